/*
 * Stand-in for the Facebook SDK's access token (the Facebook SDK cannot be had here): the token a
 * sign-in issued (see standin.FacebookService), with its user and permissions. The current one is
 * saved in the app's preferences, as the SDK keeps it between launches, and the trackers hear
 * each change.
 */
package com.facebook;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AccessToken {
    private static final String PREFS = "com.facebook.AccessTokenManager";
    private static AccessToken current;
    private static final List<AccessTokenTracker> trackers = new ArrayList<>();

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final Set<String> declinedPermissions;

    /**
     * This token carries no application id or expiry date, so it never expires, unlike the SDK's
     * token, whose constructor also takes those.
     */
    public AccessToken(String token, String userId, Collection<String> permissions, Collection<String> declinedPermissions) {
        this.token = token;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
        this.declinedPermissions = Collections.unmodifiableSet(new HashSet<>(declinedPermissions));
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Trackers are called at once, on the caller's thread, even when the new token is the same as
     * the old one. The SDK instead sends a local broadcast, and only when the token changes.
     */
    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = current;
        current = token;
        Context ctx = FacebookSdk.getApplicationContext();
        if (ctx != null) {
            ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString("token", token == null ? null : token.toJson()).apply();
        }
        for (AccessTokenTracker tracker : new ArrayList<>(trackers)) {
            tracker.onCurrentAccessTokenChanged(old, token);
        }
    }

    static void load(Context ctx) {
        String json = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("token", null);
        current = null;
        try {
            if (json != null) {
                JSONObject o = new JSONObject(json);
                current = new AccessToken(o.getString("token"), o.getString("userId"),
                        list(o.getJSONArray("permissions")), list(o.getJSONArray("declined")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void track(AccessTokenTracker tracker, boolean on) {
        if (on) {
            trackers.add(tracker);
        } else {
            trackers.remove(tracker);
        }
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public Set<String> getDeclinedPermissions() {
        return declinedPermissions;
    }

    private String toJson() {
        try {
            return new JSONObject().put("token", token).put("userId", userId)
                    .put("permissions", new JSONArray(permissions)).put("declined", new JSONArray(declinedPermissions)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> list(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    @Override
    public String toString() {
        return "{AccessToken user:" + userId + " permissions:" + permissions + "}";
    }
}
