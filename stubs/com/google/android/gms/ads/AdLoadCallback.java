// Stand-in for AdMob's AdLoadCallback (no served play-services-ads has the API the game calls): what a full-screen ad's load reports to.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
