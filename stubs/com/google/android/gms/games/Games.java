// Stand-in for Google Play Games (play-services-games is not served): hands out the in-memory leaderboards client.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.Objects;

public final class Games {
    private Games() {
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        Objects.requireNonNull(activity, "activity");
        Objects.requireNonNull(account, "a signed-in GoogleSignInAccount is needed");
        return new LeaderboardsClient();
    }
}
