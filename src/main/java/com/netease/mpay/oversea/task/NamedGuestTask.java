/*
 * Sends a Twitter-shaped login request carrying only an auth credential and extra data, and
 * returns the server response without storing any login.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;

import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ServerApi;
import com.netease.mpay.oversea.task.modules.request.CommonRequest;
import com.netease.mpay.oversea.task.modules.request.TwitterLoginRequest;
import com.netease.mpay.oversea.task.modules.response.SdkLoginResponse;

public class NamedGuestTask extends ModuleTask {

    private String authCredential;
    private String extraData;
    private CommonRequest.LoginScene requestType;

    public NamedGuestTask(Activity activity, String gameId, String authCredential, String extraData, CommonRequest.LoginScene requestType, ResultCallback2 callback) {
        // The fourth flag, which other tasks fill with useGlobalStorage, is true for every scene
        // except LOGIN; the third flag is always false.
        super(activity, gameId, false, requestType != CommonRequest.LoginScene.LOGIN, callback);
        this.authCredential = authCredential;
        this.requestType = requestType;
        this.extraData = extraData;
        this.resultCallback = callback;
    }

    @Override
    protected SdkLoginResponse perform(SessionContext context) throws ApiCallException {
        TwitterLoginRequest loginRequest = new TwitterLoginRequest(context.account.uid,
                requestType.name().toLowerCase(), authCredential, null, null, extraData);
        ServerApi<SdkLoginResponse> server = new ServerApi<>(mActivity, mGameId);
        return server.fetch(loginRequest);
    }
}
