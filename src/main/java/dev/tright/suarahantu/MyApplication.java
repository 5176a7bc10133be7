package dev.tright.suarahantu;

import android.app.Application;

import dev.tright.suarahantu.helper.AppOpenManager;

/**
 * Starts the app-open ads when the app starts.
 */
public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        new AppOpenManager(this);
    }
}
