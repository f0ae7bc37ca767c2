/*
 * Stand-in for Google Play Games' entry points: the Games API a client can connect to, its scope,
 * and the player's leaderboards and achievements (see Leaderboards, Achievements).
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Games {
    public static final Api<Object> API = new Api<>("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Achievements Achievements = new Achievements();

    /**
     * Does nothing here; Play Games signs the player out.
     */
    public static void signOut(GoogleApiClient client) {
    }

    static void checkConnected(GoogleApiClient client) {
        if (!client.hasConnectedApi(API)) {
            throw new IllegalStateException("GoogleApiClient is not connected to Games.API");
        }
    }
}
