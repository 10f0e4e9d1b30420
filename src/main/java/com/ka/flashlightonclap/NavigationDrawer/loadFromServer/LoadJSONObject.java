package com.ka.flashlightonclap.NavigationDrawer.loadFromServer;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads a JSONObject from a URL on a background thread and hands it to an AsyncResult on the
 * main thread, or null where the server can't be read.
 */
public class LoadJSONObject {

    public static void load(final String url, final AsyncResult result) {
        new Thread(new Runnable() {
            public void run() {
                JSONObject object = null;
                try {
                    object = new JSONObject(new String(read(new URL(url)), "UTF-8"));
                } catch (Exception e) {
                    Log.e("LoadJSONObject", url, e);
                }
                final JSONObject loaded = object;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        result.onResult(loaded);
                    }
                });
            }
        }).start();
    }

    /** Reads the whole body at the URL on the calling thread. */
    public static byte[] read(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
