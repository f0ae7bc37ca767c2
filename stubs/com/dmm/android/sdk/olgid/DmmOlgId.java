/*
 * Stand-in for the DMM OLG-ID SDK's DmmOlgId (the DMM sign-in service cannot be had here). It shows
 * no login screen: once initialised, login signs in the account the run set (account; null means
 * the user gives up) and returns false, as when no screen is needed. A published session then gives
 * the account's OLG id; the callbacks answer at once.
 */
package com.dmm.android.sdk.olgid;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dmm.android.sdk.olgid.error.DmmOlgIdInitializeException;

import org.json.JSONException;
import org.json.JSONObject;

public class DmmOlgId {
    private static final DmmOlgId INSTANCE = new DmmOlgId();
    /** The DMM account (its OLG id) that signs in on the next login; null cancels it. */
    public static String account;
    private String appId;
    private String loggedIn;
    private boolean published;

    public static DmmOlgId getInstance() {
        return INSTANCE;
    }

    public static void initializeSDK(Context context, String appId, String consumerKey, String consumerSecret,
                                     String clientId, String clientSecret, String a, String b, String c) throws DmmOlgIdInitializeException {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(consumerKey) || TextUtils.isEmpty(consumerSecret)
                || TextUtils.isEmpty(clientId) || TextUtils.isEmpty(clientSecret)) {
            throw new DmmOlgIdInitializeException("missing app credentials");
        }
        INSTANCE.appId = appId;
    }

    public boolean isLoggedIn() {
        return loggedIn != null;
    }

    public boolean login(Activity activity) {
        loggedIn = appId == null ? null : account;
        return false;
    }

    public void logout() {
        loggedIn = null;
        published = false;
    }

    public boolean registerProfile(Activity activity) {
        return false;
    }

    public void publishInternalSession(DmmOlgIdAccessTokenCallback callback) {
        published = isLoggedIn();
        if (published) {
            callback.onSuccess(this, DmmOlgIdAccessTokenCallback.Kind.INTERNAL_SESSION);
        } else {
            callback.onFailure(this, DmmOlgIdAccessTokenCallback.Kind.INTERNAL_SESSION, DmmOlgIdAccessTokenCallback.ErrorKind.REQUIRE_LOGIN);
        }
    }

    public void getOlgId(DmmGetOlgIdCallback callback, String label) {
        if (!isLoggedIn()) {
            callback.onFailure(this, DmmGetOlgIdProgress.CHECK_SESSION, new DmmOlgIdResult(DmmOlgIdResult.ErrorKind.RequireLogin, 0, null));
        } else if (!published) {
            callback.onFailure(this, DmmGetOlgIdProgress.CHECK_SESSION, new DmmOlgIdResult(DmmOlgIdResult.ErrorKind.NotPublishedIntSession, 0, null));
        } else {
            try {
                JSONObject body = new JSONObject().put("olg_id", loggedIn).put("app_id", appId).put("label", label);
                callback.onSuccess(this, new DmmOlgIdResult(null, 0, body));
            } catch (JSONException e) {
                callback.onFailure(this, DmmGetOlgIdProgress.GET_OLG_ID, new DmmOlgIdResult(DmmOlgIdResult.ErrorKind.OlgIdValidityError, 0, null));
            }
        }
    }
}
