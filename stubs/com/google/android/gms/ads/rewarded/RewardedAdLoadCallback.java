// Stand-in for AdMob's RewardedAdLoadCallback (no served play-services-ads has the API the game calls).
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
