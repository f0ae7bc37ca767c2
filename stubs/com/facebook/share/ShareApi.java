/*
 * Stand-in for the Facebook SDK's direct share (the Facebook SDK cannot be had here): posts the
 * content with the current token through the Graph API (the service keeps it) with no screen; a
 * token without publish_actions, or content that cannot be posted, fails.
 */
package com.facebook.share;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.share.model.ShareContent;

import org.json.JSONObject;

import java.util.Iterator;

public final class ShareApi {
    public static void share(ShareContent content, final FacebookCallback<Sharer.Result> callback) {
        if (content.invalid() != null) {
            callback.onError(new FacebookException(content.invalid()));
            return;
        }
        JSONObject post = content.toPost();
        Bundle params = new Bundle();
        for (Iterator<String> keys = post.keys(); keys.hasNext(); ) {
            String key = keys.next();
            params.putString(key, post.optString(key));
        }
        String type = post.optString("type");
        // One request of string fields; the SDK uploads each photo and sends videos in chunks.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/" + ("link".equals(type) ? "feed" : type + "s"),
                params, HttpMethod.POST, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (response.getJSONObject() == null) {
                    callback.onError(new FacebookException(response.getErrorMessage()));
                } else {
                    callback.onSuccess(new Sharer.Result(response.getJSONObject().optString("id")));
                }
            }
        }).executeAsync();
    }
}
