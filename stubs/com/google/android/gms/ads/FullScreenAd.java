// Stand-in helper shared by AdMob's interstitial, rewarded and app-open ads (not an AdMob class): loads succeed later on the main thread, show reports at once.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Objects;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;
    private boolean shown;

    protected FullScreenAd() {
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected static <T> void deliver(Context context, String adUnitId, AdRequest request,
            AdLoadCallback<T> loadCallback, T ad) {
        Objects.requireNonNull(context, "context");
        Objects.requireNonNull(adUnitId, "adUnitId");
        Objects.requireNonNull(request, "request");
        Objects.requireNonNull(loadCallback, "loadCallback");
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(ad));
    }

    /** Shown, then whileShown (if any), then dismissed; an ad shows once, and only on an activity. */
    protected void present(Activity activity, Runnable whileShown) {
        FullScreenContentCallback callback = this.callback;
        if (shown || activity == null) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(shown
                        ? new AdError(1, "The ad has already been shown.")
                        : new AdError(2, "The ad can not be shown without an activity."));
            }
            return;
        }
        shown = true;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        if (whileShown != null) {
            whileShown.run();
        }
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
