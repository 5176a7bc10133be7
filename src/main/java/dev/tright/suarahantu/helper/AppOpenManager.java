/*
 * Registers itself with the application for activity callbacks and with ProcessLifecycleOwner for
 * process events, so one instance follows both. The activity callbacks keep currentActivity
 * pointing at the latest started or resumed activity. Each process ON_START either starts a load
 * or shows the loaded ad on that activity. A dismissed ad is dropped and the next one loaded, so
 * at most one ad is held at a time.
 */
package dev.tright.suarahantu.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import dev.tright.suarahantu.R;

/**
 * Shows an app-open ad each time the app comes to the foreground. ON_START reaches onStart through
 * AppOpenManager_LifecycleAdapter; the activity callbacks keep the activity to show the ad on.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * The tests look for the shown message under this tag.
     */
    private static final String TAG = "Ads";
    private final Application application;
    private AppOpenAd appOpenAd;
    private Activity currentActivity;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        // Process ON_START fires when the app as a whole comes to the foreground, not once per
        // activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Shows the loaded ad, or loads one for the next start when none is loaded yet.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Right after launch no ad is loaded yet, so the first start only fetches one and the ad
        // appears on a later return.
        if (appOpenAd == null) {
            fetchAd();
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                Log.d(TAG, "The app open ad was shown.");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Each ad is shown once: drop it and load the next.
                appOpenAd = null;
                fetchAd();
            }
        });
        appOpenAd.show(currentActivity);
    }

    private void fetchAd() {
        // The unit id comes from a string resource. A failure is only logged, leaving the ad null,
        // so the next start fetches again.
        AppOpenAd.load(application, application.getString(R.string.admob_open), new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(TAG, loadAdError.getMessage());
                    }
                });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the current one, so ending an older activity
        // keeps the reference.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
