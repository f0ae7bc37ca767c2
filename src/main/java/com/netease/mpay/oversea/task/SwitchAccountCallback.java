/*
 * Adapts the result of the switch-account guest login back to the DataCallback of the task that
 * hit the login conflict. Failures go to onFailure. Any result goes to onAccountSwitched, whatever
 * the accountSwitched flag says.
 */
package com.netease.mpay.oversea.task;

import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.response.SdkLoginResponse;

class SwitchAccountCallback implements ModuleTask.ResultCallback2 {

    final CallbackWrapper wrapper;
    final CallbackServerTask.DataCallback callback;

    SwitchAccountCallback(CallbackWrapper wrapper, CallbackServerTask.DataCallback callback) {
        this.wrapper = wrapper;
        this.callback = callback;
    }


    @Override
    public void onFailure(ServerApiCallback.ErrCode errCode, ApiError errorObj) {
        if (callback != null) {
            callback.onFailure(errCode, errorObj);
        }
    }

    @Override
    public void onResult(String deviceId, SdkLoginResponse response, boolean accountSwitched) {
        if (callback != null) {
            callback.onAccountSwitched(deviceId, response);
        }
    }
}
