/*
 * Performs a guest sign-in for a given account name and stores the returned session as a guest
 * login. The shorter constructor fixes the scene to LOGIN. perform sends the lower-cased scene
 * name with the context's account uid and saves the response through the context's storage.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;

import com.netease.mpay.oversea.session.model.LoginInfo;
import com.netease.mpay.oversea.session.model.LoginType;
import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ServerApi;
import com.netease.mpay.oversea.task.modules.request.CommonRequest;
import com.netease.mpay.oversea.task.modules.request.GuestLoginRequest;
import com.netease.mpay.oversea.task.modules.response.SdkLoginResponse;

public class GuestTask extends ModuleTask {
    private String account;
    private CommonRequest.LoginScene requestType;

    public GuestTask(Activity activity, String gameId, String account,CommonRequest.LoginScene requestType, boolean useGlobalStorage, ResultCallback2 callback) {
        // The third flag is always false here.
        super(activity, gameId, false, useGlobalStorage, callback);
        this.account = account;
        this.requestType = requestType;
    }

    public GuestTask(Activity activity, String gameId, String account,boolean useGlobalStorage,ResultCallback2 callback){
        this(activity,gameId,account, CommonRequest.LoginScene.LOGIN,useGlobalStorage,callback);
    }

    @Override
    protected SdkLoginResponse perform(SessionContext context) throws ApiCallException {
        // The scene is sent lower-cased, so LOGIN goes out as "login"; a null scene would throw
        // here.
        GuestLoginRequest loginRequest = new GuestLoginRequest(context.account.uid,
                requestType.name().toLowerCase(), account);
        ServerApi<SdkLoginResponse> server = new ServerApi<>(mActivity, mGameId);
        SdkLoginResponse data = server.fetch(loginRequest);
        // Unlike the other login tasks, this record is built without a previous login or a request
        // type.
        LoginInfo info = new LoginInfo.Builder(data.userId, data.token, data.loginToken, data.account,
                LoginType.GUEST, data.loginTypes).build();
        context.storage.getLoginService().saveLoginInfo(info);
        return data;
    }
}
