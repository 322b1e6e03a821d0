// Stand-in for AdMob's InitializationStatus (no served play-services-ads has the API the game calls).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
