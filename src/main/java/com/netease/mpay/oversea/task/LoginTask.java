package com.netease.mpay.oversea.task;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.oversea.data.ServiceProvider;
import com.netease.mpay.oversea.session.model.LoginInfo;
import com.netease.mpay.oversea.session.model.LoginType;
import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ServerApi;
import com.netease.mpay.oversea.task.modules.request.CommonRequest.LoginScene;
import com.netease.mpay.oversea.task.modules.request.TwitterLoginRequest;
import com.netease.mpay.oversea.task.modules.response.SdkLoginResponse;

/**
 * Twitter login. The server response replaces the stored LoginInfo, chained to the previous one.
 */
public class LoginTask extends ModuleTask {

    private String deviceId;
    private String password;
    private String secondary;
    private String channel;
    private LoginScene loginType;

    public LoginTask(Activity activity, String gameId, String account, String deviceId, String token,
                     String refresh, LoginScene loginType, ResultCallback2 callback) {
        // Quiet only when both token and refresh are given. Progress is shown for every scene
        // except LOGIN and REFRESH.
        super(activity, gameId, !TextUtils.isEmpty(token) && !TextUtils.isEmpty(refresh), loginType != LoginScene.LOGIN && loginType != LoginScene.REFRESH, callback);
        this.channel = account;
        this.password = token;
        this.secondary = refresh;
        callback2 = callback;
        this.deviceId = deviceId;
        this.loginType = loginType;
    }

    @Override
    protected SdkLoginResponse perform(SessionContext session) throws ApiCallException {
        SdkLoginResponse response = new ServerApi<SdkLoginResponse>(mActivity, mGameId)
                .fetch(new TwitterLoginRequest(session.account.uid, loginType.name().toLowerCase(), channel, password, secondary, deviceId));


        // Read before the save below, so withPrevious gets the info being replaced.
        LoginInfo oldInfo = new ServiceProvider(mActivity, mGameId).getLoginService().getLoginInfo();

        LoginInfo info = new LoginInfo.Builder(response.userId, response.token, response.loginToken, response.account, LoginType.TWITTER, response.loginTypes)
                .withPrevious(oldInfo)
                .withRequestType(loginType)
                .build();


        session.storage.getLoginService().saveLoginInfo(info);

        return response;
    }
}
