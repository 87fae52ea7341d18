// Stand-in for Google Mobile Ads: a banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    // height of a standard banner in dp
    private static final int BANNER_HEIGHT = 50;

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Fixed 50 dp height; Google's adapts it.
        return new AdSize(width, BANNER_HEIGHT);
    }
}
