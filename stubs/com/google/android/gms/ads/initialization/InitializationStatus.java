// Stand-in for Google Mobile Ads: the state that initialization reports.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
