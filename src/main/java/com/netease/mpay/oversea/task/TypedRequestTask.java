/*
 * Sends a DMM-shaped login request with a DMM token, a scene and extra data, and returns the
 * server response without saving any login.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;

import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ServerApi;
import com.netease.mpay.oversea.task.modules.request.CommonRequest;
import com.netease.mpay.oversea.task.modules.request.DmmLoginRequest;
import com.netease.mpay.oversea.task.modules.response.SdkLoginResponse;

public class TypedRequestTask extends ModuleTask {
    private String dmmToken;
    /**
     * Sent in the request slot that DmmLoginTask fills with the origin user id.
     */
    private String extraData;
    private CommonRequest.LoginScene requestType;

    public TypedRequestTask(Activity activity, String gameId, String dmmToken, CommonRequest.LoginScene requestType, String extraData, ResultCallback2 callback) {
        // The fourth flag is true for every scene except LOGIN; the third flag is always false.
        super(activity, gameId, false, requestType != CommonRequest.LoginScene.LOGIN, callback);
        this.dmmToken = dmmToken;
        this.requestType = requestType;
        this.extraData = extraData;
        this.resultCallback = callback;
    }

    @Override
    protected SdkLoginResponse perform(SessionContext context) throws ApiCallException {
        // The DMM token goes in its slot and the bind id and token slots are null.
        DmmLoginRequest loginRequest = new DmmLoginRequest(context.account.uid,
                dmmToken, null, null, requestType, extraData);
        ServerApi<SdkLoginResponse> server = new ServerApi<>(mActivity, mGameId);
        // Any ApiCallException from fetch leaves perform unchanged.
        return server.fetch(loginRequest);
    }
}
