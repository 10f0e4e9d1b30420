/*
 * Exercises the welcome screen under Robolectric: its bundled icons, banner and permission prompt,
 * its buttons, drawer and back key, the ad fallback timing, and the download of recommended apps
 * from the stub server. Each test starts offline with a fresh welcome activity; tests that need
 * the server start it through Host, and the After method stops it. Stored data is read back
 * through RecommendedApps' check method, which also reloads its static lists.
 */
package com.ka.flashlightonclap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.ads.AdView;
import com.ka.flashlightonclap.NavigationDrawer.RecommendedApps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WelcomePgFlashTest {

    /**
     * Expected top-left pixels of the first and sixth served icons.
     */
    private static final int SERVED_FIRST = 0xFFF06292;
    private static final int SERVED_SIXTH = 0xFF78909C;
    private static final String SIXTH_PAGE = "android.intent.action.VIEW market://details?id=com.example.recommended.six";

    /**
     * The main looper's shadow, used to move its clock by exact amounts.
     */
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());
    private WelcomePgFlash activity;
    private Process server;

    @Before
    public void start() {
        Host.online(false);
        activity = Robolectric.setupActivity(WelcomePgFlash.class);
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.destroy();
            // Waiting for the process to exit frees the port before another test starts a server
            // on it.
            server.waitFor();
        }
    }

    @Test
    public void startShowsBundledIconsBannerAndAsksPermissions() throws Exception {
        ImageView app13 = activity.findViewById(R.id.app13_id);
        Host.waitFor(() -> Host.colour(app13.getDrawable()) == 0xFF4E342E);
        assertEquals(0xFF4E342E, Host.colour(app13.getDrawable()));
        assertTrue(((RelativeLayout) activity.findViewById(R.id.home_layout1)).getChildAt(0) instanceof AdView);
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), Arrays.asList(permissions));

        // All zeros, PERMISSION_GRANTED for both, must leave the activity running.
        activity.onRequestPermissionsResult(1, permissions, new int[2]); // granted
        assertFalse(activity.isFinishing());
        // Refusing one of the two is enough to finish the screen with a toast.
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}); // audio refused
        assertTrue(activity.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("not allowed"));
    }

    @Test
    public void buttonsAndDrawerEntriesOpenTheirScreens() {
        activity.findViewById(R.id.app13_id).performClick();
        assertEquals("android.intent.action.VIEW market://details?id=com.example.hidepictures", Host.nextStarted(activity));
        activity.findViewById(R.id.btnflashid).performClick();
        assertEquals(HomePgFlashClap.class.getName(), Host.nextStarted(activity));

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Drawer position i must open screens[i].
        Class<?>[] screens = {HomePgFlashClap.class, RecommendedApps.class};
        for (int i = 0; i < screens.length; ++i) {
            drawer.openDrawer(Gravity.START, false);
            shadowOf((ListView) activity.findViewById(R.id.nav_list)).performItemClick(i);
            assertEquals(screens[i].getName(), Host.nextStarted(activity));
        }

        activity.onBackPressed();
        assertEquals(RecommendedApps.class.getName(), Host.nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedInterstitialBringsStartAppAdAfterOneSecondAndLoadedOneIsShown() {
        // The stub interstitial reports an error as soon as it loads, so two seconds of looper
        // time bring the StartApp fallback.
        main.idleFor(Duration.ofSeconds(2));
        assertEquals("StartApp ad", ShadowToast.getTextOfLatestToast());
        int shown = ShadowToast.shownToastCount();
        activity.onError(null, null);
        // 999 ms after another error shows no new toast and 1 ms more shows one, so the fallback
        // waits exactly one second.
        main.idleFor(Duration.ofMillis(999));
        assertEquals(shown, ShadowToast.shownToastCount());
        main.idleFor(Duration.ofMillis(1));
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        // The stub's show() puts up the Facebook toast.
        activity.onAdLoaded(null);
        assertEquals("Facebook interstitial ad", ShadowToast.getTextOfLatestToast());
    }

    private boolean stored() {
        return RecommendedApps.isDynamicPromotionalAppImagesAndURLsDownloaded(activity);
    }

    @Test
    public void onlyAServerDownloadIsStoredAndTheNextStartShowsAndOpensIt() throws Exception {
        Host.online(true);
        Robolectric.setupActivity(WelcomePgFlash.class);
        // With no server the load fails in the background; idling the looper then delivers the
        // null result, which stores nothing.
        Thread.sleep(1000); // the server is down
        main.idle();
        assertFalse(stored());

        server = Host.server();
        Robolectric.setupActivity(WelcomePgFlash.class);
        Host.waitFor(this::stored);

        WelcomePgFlash next = Robolectric.setupActivity(WelcomePgFlash.class);
        ImageView app1 = next.findViewById(R.id.app1_id);
        // app6 holds the app13_id view, where the sixth served app appears.
        ImageView app6 = next.findViewById(R.id.app13_id);
        // Both served icons must have replaced the bundled ones before the click.
        Host.waitFor(() -> Host.colour(app1.getDrawable()) == SERVED_FIRST && Host.colour(app6.getDrawable()) == SERVED_SIXTH);
        assertEquals(SERVED_SIXTH, Host.colour(app6.getDrawable()));
        app6.performClick();
        assertEquals(SIXTH_PAGE, Host.nextStarted(next));
    }

    @Test
    public void recommendedAppsDownloadsWhenNoneStoredThenShowsAndOpensStoredApps() throws Exception {
        Host.online(true);
        server = Host.server();
        ViewGroup grid = Robolectric.setupActivity(RecommendedApps.class).findViewById(R.id.rec_apps_grid);
        // Six grid cells mean the download from the stub server has finished and been shown.
        Host.waitFor(() -> grid.getChildCount() == 6);
        assertEquals(6, grid.getChildCount());

        // With the server stopped, this screen can only show what the first one stored.
        stopServer();
        RecommendedApps screen = Robolectric.setupActivity(RecommendedApps.class);
        ViewGroup stored = screen.findViewById(R.id.rec_apps_grid);
        ImageView first = (ImageView) stored.getChildAt(0);
        Host.waitFor(() -> Host.colour(first.getDrawable()) == SERVED_FIRST);
        assertEquals(SERVED_FIRST, Host.colour(first.getDrawable()));
        stored.getChildAt(5).performClick();
        assertEquals(SIXTH_PAGE, Host.nextStarted(screen));
    }
}
