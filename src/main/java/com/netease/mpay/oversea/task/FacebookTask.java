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
 * Full Facebook sign-in that stores the session along with the Facebook session and user ids.
 */
public class FacebookTask extends ModuleTask {
    private String accessToken;
    private String refreshToken;
    private String sessionId;
    private String extraData;
    private String userId;
    private CommonRequest.LoginScene requestType;

    public FacebookTask(Activity activity, String gameId, String sessionId, String userId,
                        String accessToken, String refreshToken, CommonRequest.LoginScene requestType, String extraData,
                        boolean useGlobalStorage, ResultCallback2 callback) {
        // The third flag needs both the access and refresh tokens to be non-empty.
        super(activity, gameId, !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken), useGlobalStorage, callback);
        this.sessionId = sessionId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.callback2 = callback;
        this.extraData = extraData;
        this.requestType = requestType;
    }

    @Override
    protected SdkLoginResponse perform(SessionContext context) throws ApiCallException {
        FacebookLoginRequest loginRequest = new FacebookLoginRequest(context.account.uid,
                sessionId, userId, accessToken, refreshToken, requestType, extraData);
        ServerApi<SdkLoginResponse> server = new ServerApi<>(mActivity, mGameId);
        SdkLoginResponse data = server.fetch(loginRequest);
        // Kept with the login record so the Facebook ids survive alongside the server token.
        LoginInfo.FacebookExtra extra = new LoginInfo.FacebookExtra(sessionId, userId);
        // Read before saving so the previous login is the one being replaced, not the new one.
        LoginInfo previous = new ServiceProvider(mActivity, mGameId).getLoginService().getLoginInfo();
        LoginInfo info = new LoginInfo.Builder(data.userId, data.token, data.loginToken, data.account,
                LoginType.FACEBOOK, data.loginTypes).withPrevious(previous).withExtra(extra).withRequestType(requestType).build();
        // Writes to the context storage chosen by useGlobalStorage.
        context.storage.getLoginService().saveLoginInfo(info);
        return data;
    }
}
