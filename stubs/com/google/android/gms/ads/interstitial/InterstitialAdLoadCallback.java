// Stand-in for AdMob's InterstitialAdLoadCallback (no served play-services-ads has the API the game calls).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
