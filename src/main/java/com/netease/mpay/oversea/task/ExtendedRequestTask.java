package com.netease.mpay.oversea.task;

import android.app.Activity;

import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ServerApi;
import com.netease.mpay.oversea.task.modules.request.CommonRequest;
import com.netease.mpay.oversea.task.modules.request.FacebookLoginRequest;
import com.netease.mpay.oversea.task.modules.response.SdkLoginResponse;

/**
 * Sends a Facebook-shaped request with the account and access token only, without saving the login.
 */
public class ExtendedRequestTask extends ModuleTask {
    private String account;
    private String extraData;
    private String accessToken;
    private CommonRequest.LoginScene requestType;

    public ExtendedRequestTask(Activity activity, String gameId, String account, String accessToken, CommonRequest.LoginScene requestType, String extraData, ResultCallback2 callback) {
        // Any scene other than LOGIN selects global storage.
        super(activity, gameId, false, requestType != CommonRequest.LoginScene.LOGIN, callback);
        this.account = account;
        this.accessToken = accessToken;
        this.requestType = requestType;
        this.extraData = extraData;
        this.resultCallback = callback;
    }

    @Override
    protected SdkLoginResponse perform(SessionContext context) throws ApiCallException {
        // The bind id and token are passed as null, so the server sees only the account and
        // access token.
        FacebookLoginRequest loginRequest = new FacebookLoginRequest(context.account.uid,
                account, accessToken, null, null, requestType, extraData);
        ServerApi<SdkLoginResponse> server = new ServerApi<>(mActivity, mGameId);
        return server.fetch(loginRequest);
    }
}
