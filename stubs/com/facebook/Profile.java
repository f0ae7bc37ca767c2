/*
 * Stand-in for the Facebook SDK's profile (the Facebook SDK cannot be had here): the signed-in
 * user's id and name; the trackers hear each change.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public final class Profile {
    private static Profile current;
    private static final List<ProfileTracker> trackers = new ArrayList<>();

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        // Memory only; the SDK also saves it between launches.
        current = profile;
        for (ProfileTracker tracker : new ArrayList<>(trackers)) {
            tracker.onCurrentProfileChanged(old, profile);
        }
    }

    static void track(ProfileTracker tracker, boolean on) {
        if (on) {
            trackers.add(tracker);
        } else {
            trackers.remove(tracker);
        }
    }

    @Override
    public String toString() {
        return "{Profile " + id + " " + name + "}";
    }
}
