// Stand-in for AdMob's RewardItem (no served play-services-ads has the API the game calls).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
