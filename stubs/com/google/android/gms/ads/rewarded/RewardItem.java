// Stand-in for the Google Mobile Ads SDK, which no registry here serves: the reward of a watched ad.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
