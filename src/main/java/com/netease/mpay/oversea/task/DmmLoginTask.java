/*
 * Signs in with a DMM token, optionally binding to an existing user, and stores the resulting
 * login locally. perform overrides the ModuleTask hook and receives a session context whose
 * account uid goes into the request. It sends the DMM request and builds a LoginInfo from the
 * response, linked to the previously stored login. It saves that record through the context's
 * storage before returning the response.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.oversea.data.ServiceProvider;
import com.netease.mpay.oversea.session.model.LoginInfo;
import com.netease.mpay.oversea.session.model.LoginType;
import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ServerApi;
import com.netease.mpay.oversea.task.modules.request.CommonRequest;
import com.netease.mpay.oversea.task.modules.request.DmmLoginRequest;
import com.netease.mpay.oversea.task.modules.response.SdkLoginResponse;

public class DmmLoginTask extends ModuleTask {
    private String bindUserId;
    private String bindUserToken;
    private String dmmToken;
    private String originUserId;
    /**
     * Sent with the request and also recorded on the saved login.
     */
    private CommonRequest.LoginScene requestType;

    public DmmLoginTask(Activity activity, String gameId, String dmmToken, String bindUserId, String bindUserToken,
                        CommonRequest.LoginScene requestType, String originUserId,
                        boolean useGlobalStorage, ResultCallback2 callback) {
        // The third flag is set only when both the bind id and the bind token are non-empty;
        // null or empty in either clears it.
        super(activity, gameId, !TextUtils.isEmpty(bindUserId) && !TextUtils.isEmpty(bindUserToken), useGlobalStorage, callback);
        this.dmmToken = dmmToken;
        this.bindUserId = bindUserId;
        this.bindUserToken = bindUserToken;
        this.requestType = requestType;
        this.originUserId = originUserId;
        this.resultCallback = callback;
    }

    @Override
    protected SdkLoginResponse perform(SessionContext context) throws ApiCallException {
        DmmLoginRequest dmmLoginRequest = new DmmLoginRequest(context.account.uid, dmmToken, bindUserId, bindUserToken, requestType, originUserId);
        ServerApi<SdkLoginResponse> loginApi = new ServerApi<>(mActivity, mGameId);
        SdkLoginResponse response = loginApi.fetch(dmmLoginRequest);
        // The previous login is read before the save below, so it still reflects the login that
        // the new one replaces.
        LoginInfo previous = new ServiceProvider(mActivity, mGameId).getLoginService().getLoginInfo();
        // The login type is fixed to DMM; the user id, tokens, account and allowed login types all
        // come from the server response.
        LoginInfo info = new LoginInfo.Builder(response.userId, response.token, response.loginToken, response.account,
                LoginType.DMM, response.loginTypes).withPrevious(previous).withRequestType(requestType).build();
        context.storage.getLoginService().saveLoginInfo(info);
        return response;
    }
}
