/*
 * Silently re-logs in a Twitter account from the active session stored by the Twitter SDK.
 * execute2 initializes Twitter and builds OAuth Echo headers for the verify-credentials call from
 * the session token and the app's auth config. It serializes those headers as a JSON object
 * string. That string is sent, with the game id and the stored user id, through the server
 * LoginTask in the refresh scene. With no session, or an empty header string, it fails with
 * ERR_LOGOUT and the connect-error message.
 */
package com.netease.mpay.oversea.task.login;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.session.model.LoginInfo;
import com.netease.mpay.oversea.task.DataStructure;
import com.netease.mpay.oversea.task.ServerApiCallback;
import com.netease.mpay.oversea.task.handlers.LoginRequest;
import com.netease.mpay.oversea.task.handlers.TwitterLoginHandler;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.CommonRequest;
import com.netease.mpay.oversea.task.modules.response.SdkLoginResponse;
import com.netease.mpay.oversea.tools.Logging;
import com.twitter.sdk.android.core.OAuthSigning;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.Map;

public class TwitterLoginTask extends LoginTask {
    /**
     * Holds the header string built during execute2 and is read only there.
     */
    private String authHeaders;

    public TwitterLoginTask(Activity activity, LoginRequest.TypedRequest request, LoginInfo account) {
        super(activity, request, account);
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(ServerApiCallback.ErrCode errCode, ApiError errData) {
    }

    @Override
    public DataStructure.StInfo<SdkLoginResponse> execute2() {
        // Twitter is initialized before TwitterCore's session manager is queried.
        TwitterLoginHandler.initTwitter(activity);

        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();

        if (session != null) {
            authHeaders = buildAuthHeaders(session);

            if (!TextUtils.isEmpty(authHeaders)) {
                // The fully qualified name is needed because this class's superclass has the same
                // simple name.
                com.netease.mpay.oversea.task.LoginTask task = new com.netease.mpay.oversea.task.LoginTask(activity, request.gameId, authHeaders,
                        account.userId, null, null, CommonRequest.LoginScene.REFRESH, null);
                return task.executeWithoutThread();
            }
        }

        Logging.log("QA", activity.getString(R.string.netease_mpay_oversea__login_twitter_connect_err));
        return new DataStructure.StInfo<SdkLoginResponse>().fail(ServerApiCallback.ErrCode.ERR_LOGOUT, new ApiError(activity.getString(R.string.netease_mpay_oversea__login_twitter_connect_err)));
    }

    private String buildAuthHeaders(TwitterSession session) {
        // A null session yields null, which execute2's empty check treats the same as an empty
        // string.
        if (session == null) {
            return null;
        }

        TwitterAuthToken authToken = session.getAuthToken();
        TwitterAuthConfig authConfig = TwitterCore.getInstance().getAuthConfig();
        OAuthSigning oauthSigning = new OAuthSigning(authConfig, authToken);

        Map<String, String> authHeaders = oauthSigning.getOAuthEchoHeadersForVerifyCredentials();

        JsonObject json = new JsonObject();

        // Each header becomes a string property named after it. For example, a map {k1=v1, k2=v2}
        // becomes {"k1":"v1","k2":"v2"}, with the order following the map's iteration order.
        for (Map.Entry<String, String> entry : authHeaders.entrySet()) {
            json.addProperty(entry.getKey(), entry.getValue());
        }

        return json.toString();
    }
}
