// Stand-in for AdMob's LoadAdError (no served play-services-ads has the API the game calls).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
