// Stand-in for AdMob's AdListener (no served play-services-ads has the API the game calls).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
