// Stand-in for the Facebook Audience Network SDK, which is not rebuilt here. With no ad network,
// loadAd reports an error to the listener; show() only puts up a toast.
package com.facebook.ads;

import android.content.Context;
import android.widget.Toast;

public class InterstitialAd implements Ad {
    private final Context context;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        listener.onError(this, new AdError());
    }

    public void show() {
        Toast.makeText(context, "Facebook interstitial ad", Toast.LENGTH_SHORT).show();
    }

    public void destroy() {
    }
}
