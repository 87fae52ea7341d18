package com.google.android.gms.ads.initialization;

// Stand-in for Google Mobile Ads: told when initialization is complete.
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
