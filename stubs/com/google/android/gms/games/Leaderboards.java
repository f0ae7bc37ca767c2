/*
 * Stand-in for Google Play Games' leaderboards: keeps the player's best submitted score per
 * leaderboard; the leaderboard screen is an intent (ACTION) for the board and that score. Calls
 * need a client connected to Games.API.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Leaderboards {
    public static final String ACTION = "com.google.android.gms.games.VIEW_LEADERBOARDS";
    /** The best score submitted to each leaderboard. */
    public final Map<String, Long> scores = new ConcurrentHashMap<>();

    Leaderboards() {
    }

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        Games.checkConnected(client);
        // Always keeps the higher score, though Play Games boards may rank lower scores better.
        scores.merge(leaderboardId, score, Math::max);
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        Games.checkConnected(client);
        Intent intent = new Intent(ACTION).putExtra("leaderboard", leaderboardId);
        return scores.containsKey(leaderboardId) ? intent.putExtra("score", scores.get(leaderboardId)) : intent;
    }
}
