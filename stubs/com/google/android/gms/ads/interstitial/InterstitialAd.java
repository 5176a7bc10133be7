// Stand-in for the Google Mobile Ads SDK, which no registry here serves: shown, then dismissed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        answer(new InterstitialAd(), loadCallback);
    }

    public void show(Activity activity) {
        show(() -> { });
    }
}
