/*
 * Refreshes an existing login by sending its token, user id and login type to the server along
 * with the device uid. A new LoginInfo is built from the reply, chained to the old one, and saved
 * before the reply is returned. The task runs neither quiet nor with a progress dialog.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.netease.mpay.oversea.session.model.LoginInfo;
import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ServerApi;
import com.netease.mpay.oversea.task.modules.request.LoginSdkTokenRequest;
import com.netease.mpay.oversea.task.modules.response.SdkLoginResponse;

public class AccountRefreshTask extends ModuleTask {

    private final LoginInfo account;

    public AccountRefreshTask(Activity activity, String gameId, @NonNull LoginInfo loginInfo, ResultCallback2 callback) {
        super(activity, gameId, false, false, callback);

        account = loginInfo;
    }

    @Override
    protected SdkLoginResponse perform(SessionContext session) throws ApiCallException {
        SdkLoginResponse response = new ServerApi<SdkLoginResponse>(mActivity, mGameId)
                .fetch(new LoginSdkTokenRequest(session.account.uid, account.token, account.userId, account.loginType));

        LoginInfo info = new LoginInfo.Builder(response.userId, response.token, response.loginToken, response.account,
                account.loginType, response.loginTypes)
                .withPrevious(account)
                .build();

        // The remember flag is set after build, copying it from the login being refreshed, so the
        // saved login keeps it.
        info.rememberMe = account.rememberMe;
        session.storage.getLoginService().saveLoginInfo(info);

        return response;
    }
}
