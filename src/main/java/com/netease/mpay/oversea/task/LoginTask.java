/*
 * Signs in or binds with a Twitter credential for a given scene. The request carries the device
 * uid, the scene name in lower case, the credential, the bind id and token, and the original user
 * id. A Twitter-type LoginInfo is built from the reply, chained to the login already stored and
 * tagged with the scene, then saved. The reply is then returned for ModuleTask to report.
 */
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

public class LoginTask extends ModuleTask {

    private String originUserId;
    private String bindUserId;
    private String bindUserToken;
    private String authCredential;
    private LoginScene requestType;

    public LoginTask(Activity activity, String gameId, String authCredential, String originUserId, String bindUserId,
                     String bindUserToken, LoginScene requestType, ResultCallback2 callback) {
        // Quiet only when both bind id and token are given. Progress is shown for every scene
        // except LOGIN and REFRESH.
        super(activity, gameId, !TextUtils.isEmpty(bindUserId) && !TextUtils.isEmpty(bindUserToken), requestType != LoginScene.LOGIN && requestType != LoginScene.REFRESH, callback);
        this.authCredential = authCredential;
        this.bindUserId = bindUserId;
        this.bindUserToken = bindUserToken;
        resultCallback = callback;
        this.originUserId = originUserId;
        this.requestType = requestType;
    }

    @Override
    protected SdkLoginResponse perform(SessionContext session) throws ApiCallException {
        SdkLoginResponse response = new ServerApi<SdkLoginResponse>(mActivity, mGameId)
                .fetch(new TwitterLoginRequest(session.account.uid, requestType.name().toLowerCase(), authCredential, bindUserId, bindUserToken, originUserId));


        // This is read before the save below, so withPrevious gets the login stored before this
        // request.
        LoginInfo oldInfo = new ServiceProvider(mActivity, mGameId).getLoginService().getLoginInfo();

        // The login type is always TWITTER here, whatever the scene; user id, tokens, account and
        // login types come from the reply.
        LoginInfo info = new LoginInfo.Builder(response.userId, response.token, response.loginToken, response.account, LoginType.TWITTER, response.loginTypes)
                .withPrevious(oldInfo)
                .withRequestType(requestType)
                .build();


        session.storage.getLoginService().saveLoginInfo(info);

        return response;
    }
}
