/*
 * Base for login-style tasks whose server reply is an SdkLoginResponse. runRequest wraps the token
 * session in a SessionContext, records the device uid and calls the subclass's perform.
 * dispatchResult then routes the outcome through CallbackWrapper to a ResultCallback2, telling a
 * direct result from one reached through an account switch. The constructor sets quiet mode and,
 * if asked, a loading dialog.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;

import com.netease.mpay.oversea.data.ServiceProvider;
import com.netease.mpay.oversea.session.model.AuthPayload;
import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.ServerApi;
import com.netease.mpay.oversea.task.modules.response.SdkLoginResponse;
import com.netease.mpay.oversea.widget.LoadingDialog;

public abstract class ModuleTask extends CallbackServerTask<SdkLoginResponse> {

    protected boolean quiet;
    protected ResultCallback2 resultCallback;
    /**
     * Written on the background thread in performWithToken and read in onSuccess once the task has
     * finished.
     */
    private String deviceId;

    protected ModuleTask(Activity activity, String gameId, boolean quiet, boolean showProgress, ResultCallback2 callback) {
        // A null DataCallback goes up; results reach resultCallback through the adapter built in
        // dispatchResult instead.
        super(activity, gameId, null);
        this.quiet = quiet;
        if (quiet) {
            super.setQuiet();
        }
        resultCallback = callback;
        if (showProgress) {
            super.setProgress(LoadingDialog.create(activity, false));
        }
    }

    protected abstract SdkLoginResponse perform(SessionContext context) throws ApiCallException;

    /**
     * Records the account uid before perform runs, so onSuccess can report it. If getAccount
     * throws, deviceId keeps its previous value.
     */
    protected final SdkLoginResponse performWithToken(TokenSession session) throws ApiCallException {
        SessionContext context = new SessionContext(session);
        deviceId = context.account.uid;
        return perform(context);
    }

    @Override
    protected final void dispatchResult(DataStructure.StInfo<SdkLoginResponse> stInfo, DataCallback<SdkLoginResponse> callback) {
        // The incoming callback is ignored and replaced by an adapter onto resultCallback. The
        // boolean passed to onResult tells a plain success from one reached through an account
        // switch.
        super.dispatchResult(stInfo, new DataCallback<SdkLoginResponse>() {
            @Override
            public void onFailure(ServerApiCallback.ErrCode errCode, ApiError errorObj) {
                if (resultCallback != null) {
                    resultCallback.onFailure(errCode, errorObj);
                }
            }

            @Override
            public void onSuccess(SdkLoginResponse sdkLoginResponse) {
                if (resultCallback != null) {
                    // The last argument is false: this reply came from this task's own request.
                    resultCallback.onResult(deviceId, sdkLoginResponse, false);
                }
            }

            @Override
            public void onAccountSwitched(String deviceId, SdkLoginResponse sdkLoginResponse) {
                if (resultCallback != null) {
                    resultCallback.onResult(deviceId, sdkLoginResponse, true);
                }
            }
        });
    }

    @Override
    protected Object runRequest(TokenSession session) throws ApiCallException {
        return performWithToken(session);
    }

    public class SessionContext {
        protected ServiceProvider storage;
        protected ServerApi<SdkLoginResponse> api;
        protected AuthPayload account;

        /**
         * getAccount throws device expiry when no uid is stored, so perform never runs without an
         * account uid.
         */
        SessionContext(TokenSession session) throws ApiCallException {
            storage = session.storage;
            api = new ServerApi<>(mActivity, mGameId);
            account = session.getAccount();
        }
    }

    public interface ResultCallback2 {
        void onFailure(ServerApiCallback.ErrCode errCode, ApiError errorObj);

        /**
         * accountSwitched is true only when the reply came through the switch-account path after a
         * login conflict.
         */
        void onResult(String deviceId, SdkLoginResponse response, boolean accountSwitched);
    }

}
