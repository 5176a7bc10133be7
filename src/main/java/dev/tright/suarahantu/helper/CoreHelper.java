/*
 * Builds and loads AdMob ads using ad unit ids taken from string resources. Banners come back as
 * AdView instances, while rewarded and interstitial ads are loaded through callbacks that are
 * forwarded to the listener interfaces declared here. getInter instead keeps one interstitial in a
 * static field and prefetches the next one on each call. Every load uses a fresh default AdRequest
 * and reports its result asynchronously, after the calling method has returned.
 */
package dev.tright.suarahantu.helper;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import dev.tright.suarahantu.R;

public class CoreHelper {
    /**
     * Sets the size and unit id but does not load; the caller must call loadAd before the banner
     * shows anything.
     */
    public static AdView getBanner(Activity context, AdSize adSize){
        AdView adView = new AdView(context);
        adView.setAdSize(adSize);
        adView.setAdUnitId(context.getString(R.string.admob_banner));
        return adView;
    }
    /**
     * Same as getBanner, plus an immediate loadAd; the view fills once the request completes.
     */
    public static AdView getBannerAndLoad(Activity context, AdSize adSize){
        AdView adView = new AdView(context);
        adView.setAdSize(adSize);
        adView.setAdUnitId(context.getString(R.string.admob_banner));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        return adView;
    }
    /**
     * A successful load goes to onRewardLoad and a failure goes to onRewardFailed. The listener is
     * dereferenced inside the callback, so it must not be null.
     */
    public static void loadRewardAds(Activity context, LoadRewardListener loadRewardListener){
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(context, context.getString(R.string.admob_reward),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        loadRewardListener.onRewardFailed(loadAdError);
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        loadRewardListener.onRewardLoad(rewardedAd);
                    }
                });
    }
    /**
     * Like loadRewardAds but for interstitials, and it also logs each outcome under the "Ads" tag.
     */
    public static void loadInterAds(Activity context, LoadInterListener loadInterListener){
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, context.getString(R.string.admob_inter), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        Log.i("Ads", "onAdLoaded");
                        loadInterListener.onInterLoad(interstitialAd);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("Ads", loadAdError.getMessage());
                        loadInterListener.onInterFailed(loadAdError);
                    }
                });
    }
    /**
     * Holds the most recently prefetched interstitial between getInter calls. Because it is
     * static, every caller shares it, and it is cleared when the ad is handed out or when a load
     * fails.
     */
    private static InterstitialAd mInterstitialAd;
    /**
     * Loading is asynchronous, so each call hands out the ad that the previous call loaded (null if
     * none has arrived yet) and starts loading the next one.
     */
    public static InterstitialAd getInter(Activity context){
        // The field is taken and cleared before the next load starts, so the same ad is never
        // returned twice. Example: the first call returns null and starts load A; if A has
        // arrived, the second call returns A and starts load B.
        InterstitialAd loaded = mInterstitialAd;
        mInterstitialAd = null;
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, context.getString(R.string.admob_inter), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i("Ads", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("Ads", loadAdError.getMessage());
                        // After a failed load there is nothing for the next call to hand out, so
                        // that call returns null.
                        mInterstitialAd = null;
                    }
                });
        return loaded;
    }
    /**
     * Callback for loadRewardAds that receives either the loaded ad or the load error.
     */
    public interface LoadRewardListener {
        void onRewardLoad(RewardedAd rewardedAd);
        void onRewardFailed(LoadAdError loadAdError);
    }
    /**
     * Callback for loadInterAds, with the same shape as LoadRewardListener.
     */
    public interface LoadInterListener {
        void onInterLoad(InterstitialAd interstitialAd);
        void onInterFailed(LoadAdError loadAdError);
    }
}
