/*
 * Switches the camera torch by claps heard through the microphone. onStartCommand opens the camera
 * and recorder once and starts a thread that reads sample buffers and flips the torch at the start
 * of each loud burst. onDestroy stops that thread, waits for it to release the recorder, then
 * turns the torch off and releases the camera.
 */
package com.ka.flashlightonclap;

import android.app.Service;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.IBinder;

/**
 * Listens to the microphone while it runs; each clap switches the torch on, the next one off.
 */
public class FlashLightService extends Service {

    /** A 16-bit sample louder than this is a clap. */
    static final int CLAP_THRESHOLD = 20000;
    /** Loud peaks that follow each other within this many milliseconds belong to one clap. */
    static final long CLAP_INTERVAL_MS = 300;
    private static final int SAMPLE_RATE = 44100;

    Camera camera;
    private AudioRecord recorder;
    private Thread listener;
    /**
     * Volatile because onDestroy clears it on the main thread while the listener thread polls it.
     */
    private volatile boolean listening;
    private boolean torchOn;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (listener == null) {
            camera = Camera.open();
            int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            listening = true;
            listener = new Thread(new Runnable() {
                public void run() {
                    // getMinBufferSize counts bytes and each 16-bit sample takes two, so for
                    // example 3584 bytes give a buffer of 1792 shorts.
                    listen(new short[bufferSize / 2]);
                }
            });
            listener.start();
        }
        return START_STICKY;
    }

    private void listen(short[] buffer) {
        recorder.startRecording();
        long lastLoud = 0;
        while (listening) {
            int read = recorder.read(buffer, 0, buffer.length);
            int peak = 0;
            for (int i = 0; i < read; ++i) {
                peak = Math.max(peak, Math.abs(buffer[i]));
            }
            if (peak > CLAP_THRESHOLD) {
                long now = System.currentTimeMillis();
                // lastLoud moves on with every loud buffer, so a sound held loud toggles only
                // once; the torch flips again only after more than 300 ms without a loud buffer,
                // e.g. loud reads at 0 and 250 ms then at 600 ms count as two claps.
                if (now - lastLoud > CLAP_INTERVAL_MS) {
                    setTorch(!torchOn);
                }
                lastLoud = now;
            }
        }
        recorder.stop();
        recorder.release();
    }

    private void setTorch(boolean on) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        if (on) {
            camera.startPreview();
        } else {
            camera.stopPreview();
        }
        torchOn = on;
    }

    @Override
    public void onDestroy() {
        if (listener != null) {
            listening = false;
            try {
                // Waiting here keeps the listener thread from calling setTorch on the camera after
                // it is released below.
                listener.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            setTorch(false);
            camera.release();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
