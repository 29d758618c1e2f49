// Stand-in for the ad SDK, which is not rebuilt here: the banner stays the plain strip that the
// layout draws, as no ad network is reached.
package com.applovin.mediation.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MaxAdView extends View {
    public MaxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the SDK, loads nothing.
     */
    public void loadAd() {
    }
}
