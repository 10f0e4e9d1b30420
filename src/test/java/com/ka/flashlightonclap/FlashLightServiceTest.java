/*
 * Checks the home screen's button and the clap service under Robolectric. The first test clicks
 * the button twice, reading the started and stopped service from the activity's shadow and the
 * button state from its top-left pixel, then reports the service as running so a new screen starts
 * in the on state. The second feeds the service a fake microphone whose level the test thread
 * sets, claps three times and destroys the service.
 */
package com.ka.flashlightonclap;

import static android.hardware.Camera.Parameters.FLASH_MODE_OFF;
import static android.hardware.Camera.Parameters.FLASH_MODE_TORCH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.hardware.Camera;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
public class FlashLightServiceTest {

    /**
     * Expected top-left pixels of the button background with the service on and off.
     */
    private static final int ON = 0xFFE65100;
    private static final int OFF = 0xFF616161;

    /**
     * Written by the test thread and read by the service's listener thread inside the fake
     * microphone, hence volatile.
     */
    private volatile int level;

    @Test
    public void buttonStartsAndStopsTheServiceAndANewScreenShowsItRunning() {
        HomePgFlashClap activity = Robolectric.setupActivity(HomePgFlashClap.class);
        View button = activity.findViewById(R.id.button1);
        assertEquals(OFF, Host.colour(button.getBackground()));
        button.performClick();
        assertEquals(ON, Host.colour(button.getBackground()));
        assertEquals(FlashLightService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        button.performClick();
        assertEquals(OFF, Host.colour(button.getBackground()));
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = shadowOf(activity).getNextStoppedService().getComponent();
        assertEquals(FlashLightService.class.getName(), running.service.getClassName());

        // Reports the stopped service as running, so the screen set up next must start with the on
        // colour.
        shadowOf(activity.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        button = Robolectric.setupActivity(HomePgFlashClap.class).findViewById(R.id.button1);
        assertEquals(ON, Host.colour(button.getBackground()));
    }

    /** A loud sound held past the clap interval, then as long a quiet. */
    private void clap(Camera camera, String expected) throws Exception {
        level = FlashLightService.CLAP_THRESHOLD + 1;
        Host.waitFor(() -> expected.equals(camera.getParameters().getFlashMode()));
        // 500 ms of unbroken loudness, longer than the clap interval, must not flip the torch
        // back, because each loud read moves the service's last-loud time on.
        Thread.sleep(FlashLightService.CLAP_INTERVAL_MS + 200);
        assertEquals(expected, camera.getParameters().getFlashMode());
        level = FlashLightService.CLAP_THRESHOLD / 2;
        // An equal quiet spell lets the next loud read count as a new clap.
        Thread.sleep(FlashLightService.CLAP_INTERVAL_MS + 200);
    }

    @Test
    public void clapsSwitchTheTorchAndStoppingSwitchesItOff() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, (short) level);
                // Each read takes about 10 ms and fills the whole requested range with the current
                // level, like a steady sound.
                LockSupport.parkNanos(10_000_000);
                return sizeInShorts;
            }
        });
        ServiceController<FlashLightService> service = Robolectric.buildService(FlashLightService.class).create().startCommand(0, 1);
        Camera camera = service.get().camera;
        // level is still 0 here, so after 200 ms of silent reads the torch must not be on.
        Thread.sleep(200);
        assertNotEquals(FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        clap(camera, FLASH_MODE_TORCH);
        clap(camera, FLASH_MODE_OFF);
        clap(camera, FLASH_MODE_TORCH);
        service.destroy();
        assertEquals(FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isReleased());
    }
}
