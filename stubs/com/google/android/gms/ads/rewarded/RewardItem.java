// Stand-in for Google Mobile Ads: the reward a rewarded ad hands out.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
