// Stand-in for AdMob's AdRequest (no served play-services-ads has the API the game calls): a request with no targeting.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
