package com.google.android.gms.ads.initialization;

// Stand-in for Google Mobile Ads: the state that initialization reports.
public class InitializationStatus {
}
