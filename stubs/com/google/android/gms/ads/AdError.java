// Stand-in for Google Mobile Ads: the error an ad reports.
package com.google.android.gms.ads;

public class AdError {
}
