/*
 * Shows downloaded recommended-app icons in a grid and opens each one's store page on a tap.
 * onCreate first reloads the stored lists through the check method; if they are complete it shows
 * them at once, otherwise, when online, it downloads, stores and checks again in the callback. The
 * download takes three hops: the JSON arrives on the main thread, icons are fetched and written on
 * a fresh thread, and the result goes back to the activity's UI thread.
 */
package com.ka.flashlightonclap.NavigationDrawer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.ka.flashlightonclap.NavigationDrawer.loadFromServer.AsyncResult;
import com.ka.flashlightonclap.NavigationDrawer.loadFromServer.LoadJSONObject;
import com.ka.flashlightonclap.R;
import com.ka.flashlightonclap.WelcomePgFlash;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows the recommended apps from the server, and keeps them: icons in the files folder, their
 * paths and store URLs in SharedPreferences, one per line.
 */
public class RecommendedApps extends Activity {

    private static final String PREFS = "recommended_apps";
    private static final String IMAGES = "images";
    private static final String URLS = "urls";

    /** Paths of the downloaded icons, and their store URLs ("details?id=…"). */
    public static ArrayList<String> promotionalAppsDownloadedImageNamesFromSharedPref = new ArrayList<>();
    /**
     * Both lists are matched by index, entry i of one belonging to entry i of the other, and both
     * are replaced whenever the check method runs.
     */
    public static ArrayList<String> promotionalAppsPlaystoreUrlsFromSharedPref = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommended_apps);
        if (isDynamicPromotionalAppImagesAndURLsDownloaded(this)) {
            showApps();
        } else if (WelcomePgFlash.haveNetworkConnection(this)) {
            downloadDynamicRecApps(this, new AsyncResult() {
                public void onResult(JSONObject object) {
                    // Runs only after store has written the preferences, so this reload sees the
                    // new lists.
                    if (isDynamicPromotionalAppImagesAndURLsDownloaded(RecommendedApps.this)) {
                        showApps();
                    }
                }
            }, this);
        }
    }

    private void showApps() {
        GridLayout grid = findViewById(R.id.rec_apps_grid);
        // 120 dp in pixels, e.g. 240 at density 2, with a tenth of it, 24, as padding on each
        // side.
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < promotionalAppsDownloadedImageNamesFromSharedPref.size(); ++i) {
            ImageView image = new ImageView(this);
            image.setPadding(size / 10, size / 10, size / 10, size / 10);
            grid.addView(image, size, size);
            // Skipping the memory cache makes each showing decode the file as it is now, since
            // store rewrites icons under the same rec_app_i.png names.
            Picasso.with(this)
                    .load(new File(promotionalAppsDownloadedImageNamesFromSharedPref.get(i)))
                    .error(R.drawable.nav_error)
                    .skipMemoryCache()
                    .placeholder(R.drawable.nav_loading)
                    .into(image);
            final String url = promotionalAppsPlaystoreUrlsFromSharedPref.get(i);
            image.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + url)));
                }
            });
        }
    }

    /** Fills both lists from SharedPreferences; true when each holds one for every promotional view. */
    public static boolean isDynamicPromotionalAppImagesAndURLsDownloaded(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Splitting an empty string gives one empty element, so with nothing stored each list
        // still has size 1.
        promotionalAppsDownloadedImageNamesFromSharedPref = new ArrayList<>(Arrays.asList(prefs.getString(IMAGES, "").split("\n")));
        promotionalAppsPlaystoreUrlsFromSharedPref = new ArrayList<>(Arrays.asList(prefs.getString(URLS, "").split("\n")));
        return promotionalAppsDownloadedImageNamesFromSharedPref.size() >= WelcomePgFlash.promotinalAppsLength
                && promotionalAppsPlaystoreUrlsFromSharedPref.size() >= WelcomePgFlash.promotinalAppsLength;
    }

    /**
     * Loads {"apps": [{"icon": …, "url": …}, …]} from the server, downloads the icons and stores
     * them; then hands the list to result, if any, on the activity's UI thread.
     */
    public static void downloadDynamicRecApps(final Context context, final AsyncResult result, final Activity activity) {
        final String listUrl = context.getString(R.string.rec_apps_url);
        LoadJSONObject.load(listUrl, new AsyncResult() {
            public void onResult(final JSONObject object) {
                // A failed load stores nothing and leaves result uncalled.
                if (object == null) {
                    return;
                }
                // Icon downloads and file writes block, so they run off the main thread that load
                // calls back on.
                new Thread(new Runnable() {
                    public void run() {
                        // result is called only after a successful store.
                        if (store(context, listUrl, object) && result != null) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    result.onResult(object);
                                }
                            });
                        }
                    }
                }).start();
            }
        });
    }

    private static boolean store(Context context, String listUrl, JSONObject object) {
        try {
            JSONArray apps = object.getJSONArray("apps");
            ArrayList<String> images = new ArrayList<>();
            ArrayList<String> urls = new ArrayList<>();
            for (int i = 0; i < apps.length(); ++i) {
                JSONObject app = apps.getJSONObject(i);
                File file = new File(context.getFilesDir(), "rec_app_" + i + ".png");
                File part = new File(file.getPath() + ".part");
                try (FileOutputStream out = new FileOutputStream(part)) {
                    // The icon path is resolved against the list's URL, so a relative one such as
                    // "icons/1.png" loads from beside the list.
                    out.write(LoadJSONObject.read(new URL(new URL(listUrl), app.getString("icon"))));
                }
                // Renamed whole, so an icon shown from this path is never read half written.
                part.renameTo(file);
                images.add(file.getAbsolutePath());
                urls.add(app.getString("url"));
            }
            // The preferences change only after every icon is written; an exception anywhere above
            // skips this and keeps the earlier lists. apply updates the in-memory values at once,
            // and the check on the UI thread then reads them.
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(IMAGES, TextUtils.join("\n", images))
                    .putString(URLS, TextUtils.join("\n", urls))
                    .apply();
            return true;
        } catch (Exception e) {
            Log.e("RecommendedApps", "store", e);
            return false;
        }
    }
}
