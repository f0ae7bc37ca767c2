package com.netease.mpay.oversea.task;

import android.app.Activity;

import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ServerApi;
import com.netease.mpay.oversea.task.modules.request.UserInfoRequest;
import com.netease.mpay.oversea.task.modules.response.TokenResponse;
import com.netease.mpay.oversea.widget.LoadingDialog;

/**
 * Fetches user info for a token with a blocking progress dialog.
 */
public class ProgressFetchTask extends CallbackServerTask<TokenResponse> {

    private String accessToken;
    private String requestType;

    public ProgressFetchTask(Activity activity, String gameId, String token, String requestType, DataCallback<TokenResponse> callback) {
        super(activity, gameId, callback);
        // The dialog is created in the constructor, so it is set before the task runs.
        super.setProgress(LoadingDialog.create(activity, false));
        this.accessToken = token;
        this.requestType = requestType;
    }

    /**
     * Uses the account from the token session; the request type string is passed through as given.
     */
    protected TokenResponse fetchRemote(ErrorReasonTask.TokenSession session) throws ApiCallException {
        ServerApi<TokenResponse> server = new ServerApi<>(mActivity, mGameId);
        UserInfoRequest infoRequest = new UserInfoRequest(session.fetchAccount().uid, accessToken, requestType);
        return server.fetch(infoRequest);
    }

    @Override
    protected Object runRequest(ErrorReasonTask.TokenSession session) throws ApiCallException {
        return fetchRemote(session);
    }
}
