/*
 * Base for server tasks that report to a DataCallback instead of a ServerApiCallback. The
 * constructor passes a null ServerApiCallback up. The final onPostPerform sends every result
 * through dispatchResult, which wraps the callback in a CallbackWrapper so a login conflict is
 * handled before anything reaches the callback.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;

import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.response.SdkLoginResponse;

public abstract class CallbackServerTask<Data> extends ErrorReasonTask {
    protected DataCallback callback;

    protected CallbackServerTask(Activity activity, String gameId, DataCallback<Data> callback) {
        super(activity, gameId, null);
        this.callback = callback;
    }

    /**
     * Subclasses may override this to put a different callback in place, as ModuleTask does.
     */
    protected void dispatchResult(DataStructure.StInfo<Data> stInfo, DataCallback<Data> callback) {
        super.onPostPerform(stInfo, new CallbackWrapper(this, callback));
    }

    @Override
    protected final void onPostPerform(DataStructure.StInfo stInfo, ServerApiCallback callback) {
        dispatchResult(stInfo, this.callback);
    }

    public interface DataCallback<Data> {
        void onSuccess(Data data);

        void onFailure(ServerApiCallback.ErrCode errCode, ApiError errorObj);

        /**
         * Called instead of onSuccess when a login conflict led to a switch-account guest login
         * that produced this reply.
         */
        void onAccountSwitched(String deviceId, SdkLoginResponse response);
    }

}
