/*
 * Opening screen that asks for camera and microphone permission on API 23 and above, shows a
 * banner and an interstitial ad, and fills six promotional image tiles that open store listings.
 * Each tile shows either images and links that RecommendedApps reports as downloaded or the
 * bundled drawables and promotionalUrls; one flag read in initializePromotionalApps picks the
 * source for both images and clicks. When a Wi-Fi or mobile network is connected, onCreate also
 * calls RecommendedApps.downloadDynamicRecApps. The flash button opens HomePgFlashClap, and Back
 * opens RecommendedApps and finishes this screen.
 */
package com.ka.flashlightonclap;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.ka.flashlightonclap.NavigationDrawer.NavDrawerMainActivity;
import com.ka.flashlightonclap.NavigationDrawer.RecommendedApps;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;

public class WelcomePgFlash extends NavDrawerMainActivity implements InterstitialAdListener, View.OnClickListener {

    private static final String TAG = "MainActivity";

    /**
     * Only tells this request apart when onRequestPermissionsResult is called.
     */
    private static final int REQUEST_CAMERA_AND_AUDIO = 1;
    /**
     * Both permissions go out in one request under REQUEST_CAMERA_AND_AUDIO.
     */
    private static String[] PERMISSIONS_CAMERA_AND_AUDIO = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    /**
     * Fades from full opacity to 0.2; it is created in initializePromotionalAppReferences, which
     * onCreate runs before the flash button's listener can fire.
     */
    private AlphaAnimation buttonClickeffect;

    ImageView app1, app2, app3, app4, app5, app6;
    Animation zoomin;
    TextView select_flash;
    StartAppAd startAppAd;
    boolean isDynamicPromotionalAppURLsPossible = false;


    public static final String bannerIDFB = "YOUR_FB_BANNER_PLACEMENT_ID";
    public static final String innerstialIDFB = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    AdView adViewFB;

    private void loadInterstitialAdFB() {
        interstitialAd_fb = new InterstitialAd(getApplicationContext(), innerstialIDFB);
        interstitialAd_fb.setAdListener(this);
        interstitialAd_fb.loadAd();
    }

    private InterstitialAd interstitialAd_fb; // fb interstial ad variable declaration

    /**
     * Returns true only when both permissions are already granted; otherwise it asks for both in
     * one request and returns false at once, and the user's answer arrives later in
     * onRequestPermissionsResult of the activity passed in.
     */
    public static boolean verifyCameraAndAudioPermissions(Activity activity) {
        // Check if we have camera and audio recording permissions
        int cameraPermissionStatus = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int recordAudioPermissionStatus = ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);

        if (cameraPermissionStatus != PackageManager.PERMISSION_GRANTED || recordAudioPermissionStatus != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_CAMERA_AND_AUDIO,
                    REQUEST_CAMERA_AND_AUDIO
            );
            return false;
        } else
            return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The parent gets the result first, then this activity handles its own request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Both entries must be granted; any other outcome, for example [GRANTED, DENIED],
            // takes the else branch and closes the screen. The length check comes before indexing,
            // so a short array cannot throw.
            case REQUEST_CAMERA_AND_AUDIO: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    // finish only schedules the close, so the Toast below still appears.
                    finish();

                    Toast.makeText(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID_WELCOME", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_pg);

        // Called after setContentView, so the inherited onCreateOwn runs with the welcome_pg
        // layout already set.
        onCreateOwn(savedInstanceState);

        startAppAd = new StartAppAd(this);


        // Must be set before initializePromotionalApps and the download call, since both read
        // activity; moving it lower would pass null.
        activity = WelcomePgFlash.this;
        // The view references and zoomin must exist before initializePromotionalApps builds its
        // array from app1 to app6.
        initializePromotionalAppReferences();
        initializePromotionalApps();
        if (haveNetworkConnection(activity)) {
            RecommendedApps.downloadDynamicRecApps(activity, null, activity);
        }

        // Runtime permissions are only requested on Marshmallow and above
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // The result is ignored, so setup continues either way; a denial is handled only in
            // onRequestPermissionsResult.
            if (verifyCameraAndAudioPermissions(WelcomePgFlash.this)) {
            }
        }

        loadInterstitialAdFB(); //load FB interstial ad

        // Same banner setup as the home screen, added to home_layout1 here.
        adViewFB = new AdView(this, bannerIDFB, AdSize.BANNER_HEIGHT_50);
        RelativeLayout layout = findViewById(R.id.home_layout1);
        layout.addView(adViewFB);
        adViewFB.loadAd();


        select_flash = findViewById(R.id.btnflashid);
        select_flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the fade on the tapped button and then opens HomePgFlashClap.
                v.startAnimation(buttonClickeffect);
                Intent in = new Intent(getApplicationContext(), HomePgFlashClap.class);
                startActivity(in);

            }
        });

    }

    @Override
    public void onBackPressed() {

        // Back opens RecommendedApps and finishes this screen instead of just returning.
        Intent exitintent = new Intent(getApplicationContext(), RecommendedApps.class);
        startActivity(exitintent);
        finish();
        super.onBackPressed();
    }


    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Fall back to a StartApp ad when the FB interstitial fails
        Handler handler = new Handler();
        // Main-thread fallback one second after the Facebook interstitial fails; loadAd after
        // showAd fetches the next StartApp ad.
        handler.postDelayed(new Runnable() {
            public void run() {
                startAppAd.showAd();
                startAppAd.loadAd();


            }
        }, 1000);

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Shows the interstitial as soon as it has loaded.
        interstitialAd_fb.show();
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    protected void onDestroy() {
        // Releases the ads created in onCreate; the null checks cover a destroy that happens
        // before they are assigned.
        if (interstitialAd_fb != null) {
            interstitialAd_fb.destroy();
        }
        if (adViewFB != null) {
            adViewFB.destroy();
        }
        super.onDestroy();
    }

    /**
     * The view order here (app1_id, app2_id, app3_id, app11_id, app12_id, app13_id) sets indices 0
     * to 5 for icons and URLs and must match the case order in onClick.
     */
    void initializePromotionalAppReferences() {
        app1 = findViewById(R.id.app1_id);
        app2 = findViewById(R.id.app2_id);
        app3 = findViewById(R.id.app3_id);
        app4 = findViewById(R.id.app11_id);
        app5 = findViewById(R.id.app12_id);
        app6 = findViewById(R.id.app13_id);
        zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin);
        buttonClickeffect = new AlphaAnimation(1F, 0.2F);
    }

    /**
     * Parallel to promotionalUrls: icon i belongs to URL i, and both hold six entries to match the
     * six image views.
     */
    private static int[] promotionalIcons = {
            R.drawable.beauty_tips_200x200,
            R.drawable.call_recorder_200x200,
            R.drawable.ipf_200x200_black,
            R.drawable.spf_200x200_black,
            R.drawable.fba_200x200_rs_b,
            R.drawable.hp2_200x200_ka_b
    };

    private static String[] promotionalUrls = {
            "details?id=com.example.beautytips",
            "details?id=com.example.callrecorder",
            "details?id=com.example.interiorframes",
            "details?id=com.example.snowfallframes",
            "details?id=com.example.batteryalarm",
            "details?id=com.example.hidepictures"
    };

    WelcomePgFlash activity;
    /**
     * Equals 6, taken from the icon array's length.
     */
    public static final int promotinalAppsLength = promotionalIcons.length;


    /**
     * Set in initializePromotionalApps and read in onClick, so a tile's image and its link come
     * from the same source.
     */
    boolean isDynamicPromotionalAppImagesAndURLsDownloaded;

    public void initializePromotionalApps() {

        // The loop runs promotionalIcons.length times, so an extra icon without a matching view
        // here would index past this array.
        ImageView[] imagesViews = {app1, app2, app3, app4, app5, app6};

        isDynamicPromotionalAppImagesAndURLsDownloaded = RecommendedApps.isDynamicPromotionalAppImagesAndURLsDownloaded(activity);
        Log.d(TAG, "initializePromotionalApps:1234 " + isDynamicPromotionalAppImagesAndURLsDownloaded);
            /*
            If the dynamic apps have not been downloaded yet, the static arrays ('promotionalIcons' and 'promotionalUrls') are used (App images saved in drawable folder and playstore urls directly written in the 'promotionalUrls' array).
            So, check for that. */

        for (int i = 0; i < promotionalIcons.length; ++i) {
            Log.d(TAG, isDynamicPromotionalAppURLsPossible + " initializePromotionalApps: for loop i: " + i);
            imagesViews[i].setAnimation(zoomin);

            Log.d(TAG, "initializePromotionalApps: " + isDynamicPromotionalAppImagesAndURLsDownloaded);
            /* Since the images are now either downloaded from the server or picked up from locally stored static images, we shall display the respective icons */
            if (isDynamicPromotionalAppImagesAndURLsDownloaded) { // Code for displaying the downloaded images. Their file locations are stored in the shared preferences variable.
                // Index i of the stored file names gives tile i's image path; the list needs at
                // least six entries whenever the flag is true.
                File file = new File(RecommendedApps.promotionalAppsDownloadedImageNamesFromSharedPref.get(i));
                // skipMemoryCache makes Picasso read the file instead of a cached bitmap, so a
                // file replaced at the same path shows its new contents.
                Picasso
                        .with(this)
                        .load(file)
                        .error(R.drawable.nav_error)
                        .skipMemoryCache()
                        .placeholder(R.drawable.nav_loading) // display the local loading image until the custom images are loaded into the ImageView
                        .into(imagesViews[i]);
            } else { // Code for displaying the locally stored images.
                Picasso
                        .with(this)
                        .load(promotionalIcons[i])
                        .error(R.drawable.nav_error)
                        .placeholder(R.drawable.nav_loading) // display the local loading image until the images are loaded into the ImageView
                        .into(imagesViews[i]);
            }
            // All six tiles share this activity's onClick, which tells them apart by view id.
            imagesViews[i].setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {

        // Uses the same flag as the images, so tile n opens URL n from the matching source.
        if (isDynamicPromotionalAppImagesAndURLsDownloaded) { // open the downloaded promotional apps in the playstore
            switch (v.getId()) {
                case R.id.app1_id:
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + RecommendedApps.promotionalAppsPlaystoreUrlsFromSharedPref.get(0))));
                    break;
                case R.id.app2_id:
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + RecommendedApps.promotionalAppsPlaystoreUrlsFromSharedPref.get(1))));
                    break;
                case R.id.app3_id:
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + RecommendedApps.promotionalAppsPlaystoreUrlsFromSharedPref.get(2))));
                    break;


                case R.id.app11_id:
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + RecommendedApps.promotionalAppsPlaystoreUrlsFromSharedPref.get(3))));
                    break;

                case R.id.app12_id:
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + RecommendedApps.promotionalAppsPlaystoreUrlsFromSharedPref.get(4))));
                    break;
                case R.id.app13_id:
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + RecommendedApps.promotionalAppsPlaystoreUrlsFromSharedPref.get(5))));
                    break;
                default:
                    break;
            }
        } else {
            // Same id-to-index mapping as above, but it reads from the bundled promotionalUrls
            // array.
            switch (v.getId()) { // open the hardcoded promotional apps in the playstore
                case R.id.app1_id:
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + promotionalUrls[0])));
                    break;
                case R.id.app2_id:
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + promotionalUrls[1])));
                    break;
                case R.id.app3_id:
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + promotionalUrls[2])));
                    break;


                case R.id.app11_id:
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + promotionalUrls[3])));
                    break;

                case R.id.app12_id:
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + promotionalUrls[4])));
                    break;
                case R.id.app13_id:
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + promotionalUrls[5])));
                    break;
                default:
                    break;
            }
        }
    }


    /*
        Method for checking if the device has a connected Wi-Fi or mobile network
     */
    public static boolean haveNetworkConnection(Context context) {
        // Scans every network from getAllNetworkInfo and compares type names to WIFI and MOBILE
        // without regard to case. It returns true if either is connected, and other network types
        // do not count.
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) { // here net info contains all info for a given device
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    haveConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    haveConnectedMobile = true;
        }
        return haveConnectedWifi || haveConnectedMobile;
    }


}
