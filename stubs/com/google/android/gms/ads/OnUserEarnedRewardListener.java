// Stand-in for AdMob's OnUserEarnedRewardListener (no served play-services-ads has the API the game calls).
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem reward);
}
