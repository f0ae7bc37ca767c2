/*
 * Exchanges a Google auth code for a server login, optionally binding it to another user, and
 * saves the result as a Google login chained to the previous one. perform overrides the ModuleTask
 * hook. The request carries the context's account uid, and the saved record goes through the
 * context's storage.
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
import com.netease.mpay.oversea.task.modules.request.GoogleLoginRequest;
import com.netease.mpay.oversea.task.modules.response.SdkLoginResponse;

public class GoogleTask extends ModuleTask {
    private String bindUserToken;
    private String originUserId;
    /**
     * A one-time code, passed straight into the request.
     */
    private String authCode;
    private String bindUserId;
    private CommonRequest.LoginScene requestType;

    public GoogleTask(Activity activity, String gameId, String authCode, String originUserId, String bindUserId, String bindUserToken,CommonRequest.LoginScene requestType, ResultCallback2 callback) {
        // The third flag needs both a non-empty bind id and token; global storage is never
        // used.
        super(activity, gameId, !TextUtils.isEmpty(bindUserId) && !TextUtils.isEmpty(bindUserToken), false, callback);
        this.authCode = authCode;
        this.bindUserId = bindUserId;
        this.bindUserToken = bindUserToken;
        this.resultCallback = callback;
        this.originUserId = originUserId;
        this.requestType = requestType;
    }

    @Override
    protected SdkLoginResponse perform(SessionContext context) throws ApiCallException {
        // The scene is sent as its lower-cased enum name, so LOGIN becomes "login"; requestType
        // must therefore not be null.
        GoogleLoginRequest loginRequest = new GoogleLoginRequest(context.account.uid,
                requestType.name().toLowerCase(), authCode, bindUserId, bindUserToken, originUserId);
        ServerApi<SdkLoginResponse> server = new ServerApi<>(mActivity, mGameId);
        SdkLoginResponse data = server.fetch(loginRequest);
        // Read before the save, so it still holds the login being replaced.
        LoginInfo previous = new ServiceProvider(mActivity, mGameId).getLoginService().getLoginInfo();
        LoginInfo info = new LoginInfo.Builder(data.userId, data.token, data.loginToken, data.account,
                LoginType.GOOGLE, data.loginTypes).withPrevious(previous).withRequestType(requestType).build();
        // A failed fetch throws before this point and leaves the stored login untouched.
        context.storage.getLoginService().saveLoginInfo(info);
        return data;
    }
}
