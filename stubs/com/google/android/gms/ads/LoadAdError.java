// Stand-in for Google Mobile Ads: the error of an ad that failed to load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
