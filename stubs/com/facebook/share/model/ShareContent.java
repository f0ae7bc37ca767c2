/*
 * Stand-in for the Facebook SDK's share content (the Facebook SDK cannot be had here): what a
 * share or request posts, as the fields the service keeps.
 */
package com.facebook.share.model;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ShareContent {
    /** The post's fields: {"type": link|photo|video|app_invite|game_request, ...}. */
    public abstract JSONObject toPost();

    /** Why this content cannot be posted, or null. */
    public String invalid() {
        return null;
    }

    static JSONObject post(String type, Object... pairs) {
        JSONObject post = new JSONObject();
        try {
            post.put("type", type);
            for (int i = 0; i < pairs.length; i += 2) {
                if (pairs[i + 1] != null) {
                    post.put((String) pairs[i], String.valueOf(pairs[i + 1]));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return post;
    }
}
