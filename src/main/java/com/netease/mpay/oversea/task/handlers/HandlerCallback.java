package com.netease.mpay.oversea.task.handlers;

import com.netease.mpay.oversea.task.ServerApiCallback;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.CommonRequest;
import com.netease.mpay.oversea.task.modules.response.SdkLoginResponse;

/**
 * Callback from login handlers back to the caller flow.
 */
public interface HandlerCallback {
    void onFinished();

    void onError(ServerApiCallback.ErrCode code, ApiError error);

    /**
     * accountSwitched tells the caller whether the result was reached through an account switch.
     */
    void onSwitchAccount(String deviceId, SdkLoginResponse response, boolean accountSwitched);

    CommonRequest.LoginScene getRequestType();
}
