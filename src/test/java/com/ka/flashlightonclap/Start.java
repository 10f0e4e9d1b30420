/*
 * Runs the app's launcher activity twice with the stub HTTP server up, granting the permission
 * prompt on the first run. Each run idles three seconds for downloads, prints the visible view
 * tree and writes a screenshot to target/start-1.png or start-2.png. The server is stopped in
 * finally even when a run fails.
 */
package com.ka.flashlightonclap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;

/** The README's start, with the stub server up and Wi-Fi connected; the user grants the prompt. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Process server = Host.server();
        try {
            Host.online(true);
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ka.flashlightonclap");
            // The second run builds a fresh activity after the first is destroyed, with whatever
            // the first stored in preferences and files still present.
            for (int run = 1; run <= 2; ++run) {
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
                Activity activity = controller.get();
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                if (request != null) { // only the first start asks
                    shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                    // PERMISSION_GRANTED is 0, so a zero-filled array grants every permission.
                    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                            new int[request.requestedPermissions.length]); // all granted
                }
                long end = System.currentTimeMillis() + 3000;
                // The condition turns true only once 3 s of wall time have passed, so waitFor
                // keeps idling the main looper 100 ms at a time until then.
                Host.waitFor(() -> System.currentTimeMillis() > end); // the download and the icons come in
                View screen = activity.getWindow().getDecorView();
                System.out.println("Start " + run + ":");
                print(screen, "  ");
                Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
                screen.draw(new Canvas(bitmap));
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/start-" + run + ".png"));
                controller.pause().stop().destroy();
            }
        } finally {
            server.destroy();
        }
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() == View.VISIBLE) {
            System.out.println(indent + view.getClass().getSimpleName()
                    + (view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId()))
                    + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "")
                    + (view instanceof ImageView ? String.format(" #%06X", Host.colour(((ImageView) view).getDrawable()) & 0xFFFFFF) : ""));
            // The ViewGroup test sits in the loop condition, so plain views run no iterations.
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); ++i) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
