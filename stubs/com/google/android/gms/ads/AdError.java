package com.google.android.gms.ads;

// Stand-in for Google Mobile Ads: the error an ad reports.
public class AdError {
}
