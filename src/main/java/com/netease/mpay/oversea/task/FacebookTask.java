/*
 * Sends a Facebook account and access token to the server, optionally binding to another user, and
 * persists the returned login together with those Facebook credentials. perform overrides the
 * ModuleTask hook and receives a session context. The request carries that context's account uid.
 * The response becomes a LoginInfo chained to the previously saved login, and the context storage
 * saves it before the response is returned.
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
import com.netease.mpay.oversea.task.modules.request.FacebookLoginRequest;
import com.netease.mpay.oversea.task.modules.response.SdkLoginResponse;

/**
 * Full Facebook sign-in that stores the session along with the Facebook user id and access token.
 */
public class FacebookTask extends ModuleTask {
    private String bindUserId;
    private String bindUserToken;
    private String account;
    private String originUserId;
    private String accessToken;
    /**
     * Passed to the request and also recorded on the saved login through withRequestType.
     */
    private CommonRequest.LoginScene requestType;

    public FacebookTask(Activity activity, String gameId, String account, String accessToken,
                        String bindUserId, String bindUserToken, CommonRequest.LoginScene requestType, String originUserId,
                        boolean useGlobalStorage, ResultCallback2 callback) {
        // The third flag needs both the bind id and token to be non-empty.
        super(activity, gameId, !TextUtils.isEmpty(bindUserId) && !TextUtils.isEmpty(bindUserToken), useGlobalStorage, callback);
        this.account = account;
        this.accessToken = accessToken;
        this.bindUserId = bindUserId;
        this.bindUserToken = bindUserToken;
        this.resultCallback = callback;
        this.originUserId = originUserId;
        this.requestType = requestType;
    }

    @Override
    protected SdkLoginResponse perform(SessionContext context) throws ApiCallException {
        // Argument order matters: uid, Facebook account, access token, bind id, bind token, scene,
        // then the origin user id.
        FacebookLoginRequest loginRequest = new FacebookLoginRequest(context.account.uid,
                account, accessToken, bindUserId, bindUserToken, requestType, originUserId);
        ServerApi<SdkLoginResponse> server = new ServerApi<>(mActivity, mGameId);
        SdkLoginResponse data = server.fetch(loginRequest);
        // Kept with the login record so the Facebook id and token survive alongside the server token.
        LoginInfo.FacebookExtra extra = new LoginInfo.FacebookExtra(account, accessToken);
        // Read before saveLoginInfo, so withPrevious links the login being replaced rather than
        // the new one.
        LoginInfo previous = new ServiceProvider(mActivity, mGameId).getLoginService().getLoginInfo();
        LoginInfo info = new LoginInfo.Builder(data.userId, data.token, data.loginToken, data.account,
                LoginType.FACEBOOK, data.loginTypes).withPrevious(previous).withExtra(extra).withRequestType(requestType).build();
        // If fetch throws, nothing is saved and the exception leaves perform.
        context.storage.getLoginService().saveLoginInfo(info);
        return data;
    }
}
