// Stand-in for Google Play Games' LeaderboardsClient (play-services-games is not served): keeps the best score submitted to each leaderboard.
package com.google.android.gms.games;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LeaderboardsClient {
    private static final Map<String, Long> BEST_SCORES = new ConcurrentHashMap<>();

    LeaderboardsClient() {
    }

    public void submitScore(String leaderboardId, long score) {
        BEST_SCORES.merge(leaderboardId, score, Math::max);
    }

    /** The best score submitted to the leaderboard in this process, or null if none was. */
    public static Long submittedScore(String leaderboardId) {
        return BEST_SCORES.get(leaderboardId);
    }
}
