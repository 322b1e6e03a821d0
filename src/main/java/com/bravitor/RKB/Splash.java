/*
 * Application subclass. When the process starts it initializes the Mobile Ads SDK, whose
 * completion status is ignored. It then creates AppOpenManager and registers it for activity
 * lifecycle callbacks, so it hears about every activity the app starts.
 */
package com.bravitor.RKB;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * The application: starts the ads and the app-open ad manager, which follows the activities.
 */
public class Splash extends Application {
    /**
     * Kept in a field so the manager stays referenced for the life of the process.
     */
    private AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        appOpenManager = new AppOpenManager(this);
        registerActivityLifecycleCallbacks(appOpenManager);
    }
}
