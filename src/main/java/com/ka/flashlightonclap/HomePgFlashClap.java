/*
 * Lets the user start and stop FlashLightService with one button, and shows a banner and an
 * interstitial ad. onCreate scans the running services so the button image and flashState match a
 * service that was started before this screen opened. Each click then starts or stops the service
 * and flips flashState between 0 and 1. The interstitial is shown as soon as it loads; if it
 * fails, a StartApp ad is shown one second later instead, and onDestroy releases both ad objects.
 */
package com.ka.flashlightonclap;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class HomePgFlashClap extends Activity implements InterstitialAdListener {

    StartAppAd startAppAd;
    TextView t1;
    Button b1;
    TextView text_rs;
    AdView adViewFB;
    /**
     * 0 means the service is treated as stopped and 1 as running; the field starts at 0 until the
     * running-services scan in onCreate sets it.
     */
    int flashState;

    public static final String bannerIDFB = "YOUR_FB_BANNER_PLACEMENT_ID";
    public static final String innerstialIDFB = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";

    /**
     * The listener is set before loadAd so that onAdLoaded or onError reach this activity;
     * onCreate calls this once.
     */
    private void loadInterstitialAdFB() {
        interstitialAd_fb = new InterstitialAd(getApplicationContext(), innerstialIDFB);
        interstitialAd_fb.setAdListener(this);
        interstitialAd_fb.loadAd();
    }

    private InterstitialAd interstitialAd_fb; // fb interstial ad variable declaration

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID_HOME", false);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_pg_flashclap);

        startAppAd = new StartAppAd(this);

        loadInterstitialAdFB(); //load FB interstial ad

        // The banner is built in code and added to home_layout2 before loadAd is called on it.
        adViewFB = new AdView(this, bannerIDFB, AdSize.BANNER_HEIGHT_50);
        RelativeLayout layout = findViewById(R.id.home_layout2);
        layout.addView(adViewFB);
        adViewFB.loadAd();

        b1 = findViewById(R.id.button1);
        text_rs = findViewById(R.id.text_sr_id);

        // Starts from the off image; the loop below switches to on only if the service class is
        // found running.
        b1.setBackgroundResource(R.drawable.off_btn_1);
        // Show the "on" state if the clap service is already running
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // The match is on the exact class-name string, so renaming or moving FlashLightService
            // would leave the button showing off even while it runs.
            if ("com.ka.flashlightonclap.FlashLightService".equals(service.service.getClassName())) {
                b1.setBackgroundResource(R.drawable.on_btn_1);
                flashState = 1;
            }
        }
        t1 = findViewById(R.id.textView1);
        b1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabled and re-enabled within one UI-thread call, so a second tap cannot be
                // handled halfway through a toggle.
                b1.setEnabled(false);
                if (flashState == 0) {
                    b1.setBackgroundResource(R.drawable.on_btn_1);
                    Intent i = new Intent(HomePgFlashClap.this, FlashLightService.class);
                    i.putExtra("name", "SurvivingwithAndroid");
                    startService(i);
                    flashState = 1;
                } else {
                    b1.setBackgroundResource(R.drawable.off_btn_1);
                    // Uses the same explicit component as the start intent, so stopService ends
                    // the instance started here or one found running earlier.
                    Intent i = new Intent(HomePgFlashClap.this, FlashLightService.class);
                    stopService(i);
                    flashState = 0;
                }
                b1.setEnabled(true);
            }
        });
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
        // The Handler posts to the main thread after 1000 ms; showAd comes before loadAd, so a
        // fresh StartApp ad is fetched for a later show.
        handler.postDelayed(new Runnable() {
            public void run() {
                startAppAd.showAd();
                startAppAd.loadAd();


            }
        }, 1000);

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Shown as soon as loading finishes, so the interstitial can appear at any point after
        // onCreate.
        interstitialAd_fb.show();
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    protected void onDestroy() {
        // Both ads are created in onCreate; the null checks guard a destroy that happens before
        // they are assigned.
        if (interstitialAd_fb != null) {
            interstitialAd_fb.destroy();
        }
        if (adViewFB != null) {
            adViewFB.destroy();
        }
        super.onDestroy();
    }
}
