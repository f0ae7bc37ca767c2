/*
 * Stand-in for the Facebook SDK's Graph response (the Facebook SDK cannot be had here): the body
 * the service answered, or its error.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject raw;

    GraphResponse(JSONObject raw) {
        this.raw = raw;
    }

    /** The body; null when the request failed. */
    public JSONObject getJSONObject() {
        return raw.has("error") ? null : raw;
    }

    /** The error's message; null when the request succeeded. */
    public String getErrorMessage() {
        JSONObject error = raw.optJSONObject("error");
        return error == null ? null : error.optString("message");
    }

    @Override
    public String toString() {
        return "{Response: " + raw + "}";
    }
}
