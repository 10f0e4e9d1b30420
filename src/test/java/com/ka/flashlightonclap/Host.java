package com.ka.flashlightonclap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The host's part in the tests and the start. */
final class Host {

    /** Names Robolectric's network entries, which have no type name, and connects them or not. */
    static void online(boolean connected) {
        for (NetworkInfo info : RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            shadowOf(info).setConnectionStatus(connected);
        }
    }

    /** Serves stubs/server on the port of the app's setting, once it listens. */
    static Process server() throws Exception {
        int port = new URL(RuntimeEnvironment.getApplication().getString(R.string.rec_apps_url)).getPort();
        Process server = new ProcessBuilder("python3", "-u", "-m", "http.server", "" + port, "-b", "localhost", "-d", "stubs/server")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine(); // "Serving HTTP on …"
        return server;
    }

    /** Runs the main looper and its clock until the condition holds, for 10 s at most. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    static int colour(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
    }

    /** The app's screen, or else the action and data, that the next started activity names. */
    static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() == null ? intent.getAction() + " " + intent.getDataString() : intent.getComponent().getClassName();
    }
}
