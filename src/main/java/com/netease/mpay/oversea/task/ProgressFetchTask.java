/*
 * Requests user information for a given user id and token, always behind a loading dialog set up
 * in the constructor. runRequest receives a token session and forwards to fetchRemote. fetchRemote
 * sends the session's account uid along with the stored id and token and returns the server's
 * TokenResponse.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;

import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ServerApi;
import com.netease.mpay.oversea.task.modules.request.UserInfoRequest;
import com.netease.mpay.oversea.task.modules.response.TokenResponse;
import com.netease.mpay.oversea.widget.LoadingDialog;

public class ProgressFetchTask extends CallbackServerTask<TokenResponse> {

    private String userId;
    private String token;

    public ProgressFetchTask(Activity activity, String gameId, String userId, String token, DataCallback<TokenResponse> callback) {
        super(activity, gameId, callback);
        // Set on every instance, unlike CachedFetchTask, which can skip the dialog.
        super.setProgress(LoadingDialog.create(activity, false));
        this.userId = userId;
        this.token = token;
    }

    /**
     * Uses the account from the token session; the user id and token are passed through as given.
     */
    protected TokenResponse fetchRemote(ErrorReasonTask.TokenSession session) throws ApiCallException {
        ServerApi<TokenResponse> server = new ServerApi<>(mActivity, mGameId);
        UserInfoRequest infoRequest = new UserInfoRequest(session.fetchAccount().uid, userId, token);
        // An ApiCallException from fetch propagates out of runRequest unchanged.
        return server.fetch(infoRequest);
    }

    @Override
    protected Object runRequest(ErrorReasonTask.TokenSession session) throws ApiCallException {
        return fetchRemote(session);
    }
}
