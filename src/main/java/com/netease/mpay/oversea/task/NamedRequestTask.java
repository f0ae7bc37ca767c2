/*
 * Sends a Google-shaped login request with an auth code, a scene and extra data, and hands back
 * the response without saving a login.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;

import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ServerApi;
import com.netease.mpay.oversea.task.modules.request.CommonRequest;
import com.netease.mpay.oversea.task.modules.request.GoogleLoginRequest;
import com.netease.mpay.oversea.task.modules.response.SdkLoginResponse;

public class NamedRequestTask extends ModuleTask {
    private String authCode;
    private String extraData;
    private CommonRequest.LoginScene requestType;

    public NamedRequestTask(Activity activity, String gameId, String authCode, CommonRequest.LoginScene requestType, String extraData,ResultCallback2 callback) {
        // Both flags are false whatever the scene, unlike the sibling tasks that tie the fourth
        // flag to the scene.
        super(activity, gameId, false, false, callback);
        this.authCode = authCode;
        this.requestType = requestType;
        this.extraData = extraData;
        this.resultCallback = callback;
    }

    @Override
    protected SdkLoginResponse perform(SessionContext context) throws ApiCallException {
        GoogleLoginRequest loginRequest = new GoogleLoginRequest(context.account.uid,
                requestType.name().toLowerCase(), authCode, null, null, extraData);
        ServerApi<SdkLoginResponse> server = new ServerApi<>(mActivity, mGameId);
        return server.fetch(loginRequest);
    }
}
