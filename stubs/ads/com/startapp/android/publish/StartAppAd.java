// Stand-in for the StartApp SDK, which is not rebuilt here: showAd() only puts up a toast.
package com.startapp.android.publish;

import android.content.Context;
import android.widget.Toast;

public class StartAppAd {
    private final Context context;

    public StartAppAd(Context context) {
        this.context = context;
    }

    public void showAd() {
        Toast.makeText(context, "StartApp ad", Toast.LENGTH_SHORT).show();
    }

    public void loadAd() {
    }
}
