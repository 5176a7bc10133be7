// Stand-in for the Google Mobile Ads SDK, which no registry here serves: shown, the reward earned,
// then dismissed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        answer(new RewardedAd(), loadCallback);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        show(() -> listener.onUserEarnedReward(new RewardItem()));
    }
}
