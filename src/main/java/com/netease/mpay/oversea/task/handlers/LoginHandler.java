/*
 * Runs an account refresh for a stored login and reports the outcome to the request's callback
 * through one ResultDispatcher. A successful refresh always dispatches a LOGIN success result
 * built from the server response. When the account was not switched, the stored login record is
 * reloaded and may trigger a follow-up LoginTask. Failures become a logout result or a cancel
 * result, depending on the error code.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.netease.mpay.oversea.data.ServiceProvider;
import com.netease.mpay.oversea.session.model.LoginInfo;
import com.netease.mpay.oversea.session.model.LoginType;
import com.netease.mpay.oversea.task.AccountRefreshTask;
import com.netease.mpay.oversea.task.ModuleTask;
import com.netease.mpay.oversea.task.ServerApiCallback;
import com.netease.mpay.oversea.task.login.LoginTask;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.CommonRequest;
import com.netease.mpay.oversea.task.modules.response.SdkLoginResponse;

public class LoginHandler {
    /**
     * Created once from the activity in the constructor, and shared by all three result paths of
     * execute.
     */
    private ResultDispatcher resultDispatcher;
    protected Activity activity;
    protected LoginRequest.TypedRequest request;
    /**
     * Starts as the caller's record. The not-switched success branch replaces it with the stored
     * one before the follow-up check.
     */
    protected LoginInfo account;

    public LoginHandler(Activity activity, LoginRequest.TypedRequest request, @NonNull LoginInfo account) {
        this.activity = activity;
        this.request = request;
        this.account = account;
        this.resultDispatcher = new ResultDispatcher(activity);
    }

    static public void start(Activity activity, LoginRequest.TypedRequest request, LoginInfo account) {
        new LoginHandler(activity, request, account).execute();
    }

    public void execute() {
        // The refresh is scoped by request.gameId. Only one of onResult and onFailure below
        // reports to the request's callback.
        AccountRefreshTask task = new AccountRefreshTask(activity, request.gameId, account, new ModuleTask.ResultCallback2() {
            @Override
            public void onResult(String deviceId, final SdkLoginResponse response, final boolean accountSwitched) {
                if (accountSwitched) {
                    // The switched branch dispatches success straight away, and never reloads the
                    // account or starts a follow-up LoginTask.
                    resultDispatcher.dispatchResult(new ResultDispatcher.LoginSuccessResult(CommonRequest.LoginScene.LOGIN, deviceId, response.userId, response.loginToken, response.loginTypes), request.getCallback());
                } else {
                    // The stored record is reloaded so that the remember-me check below sees the
                    // state after the refresh, not the constructor argument.
                    account = new ServiceProvider(activity, request.gameId).getLoginService().getLoginInfo();
                    resultDispatcher.dispatchResult(new ResultDispatcher.LoginSuccessResult(CommonRequest.LoginScene.LOGIN, deviceId, response.userId, response.loginToken, response.loginTypes), request.getCallback());
                    // The follow-up starts only after success has been dispatched. For example,
                    // rememberMe true with type DMM or UNKNOWN starts nothing, and rememberMe
                    // false starts nothing whatever the type.
                    if (account.rememberMe && LoginType.DMM != account.loginType && LoginType.UNKNOWN != account.loginType) {
                        LoginTask.start(activity, request, account);
                    }
                }
            }

            @Override
            public void onFailure(ServerApiCallback.ErrCode errCode, ApiError err) {
                // Any error code for which isLogout is false becomes a CancelResult.
                if (errCode.isLogout()) {
                    resultDispatcher.dispatchResult(new ResultDispatcher.LogoutResult(CommonRequest.LoginScene.LOGIN, err), request.getCallback());
                } else {
                    resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(CommonRequest.LoginScene.LOGIN, err), request.getCallback());
                }
            }
        });
        // Nothing happens until here. The callbacks above fire when the task reports back.
        task.execute();
    }
}
