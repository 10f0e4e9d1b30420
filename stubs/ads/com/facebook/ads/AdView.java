// Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: an empty banner slot.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (50 * context.getResources().getDisplayMetrics().density)));
        setBackgroundColor(0xFFE0E0E0);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
