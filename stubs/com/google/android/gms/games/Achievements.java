/*
 * Stand-in for Google Play Games' achievements: keeps the steps made toward each incremental
 * achievement and the unlocked ones; the achievements screen is an intent (ACTION) listing the
 * unlocked ones. Calls need a client connected to Games.API.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Achievements {
    public static final String ACTION = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
    /** Steps made toward each incremental achievement. */
    public final Map<String, Integer> steps = new ConcurrentHashMap<>();
    public final Set<String> unlocked = ConcurrentHashMap.newKeySet();

    Achievements() {
    }

    public void increment(GoogleApiClient client, String id, int numSteps) {
        Games.checkConnected(client);
        // Steps are never capped and never unlock; Play Games unlocks at the total steps.
        steps.merge(id, numSteps, Integer::sum);
    }

    public void unlock(GoogleApiClient client, String id) {
        Games.checkConnected(client);
        unlocked.add(id);
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        Games.checkConnected(client);
        return new Intent(ACTION).putStringArrayListExtra("unlocked", new ArrayList<>(unlocked));
    }
}
