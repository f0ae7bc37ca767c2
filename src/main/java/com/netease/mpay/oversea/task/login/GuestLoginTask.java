package com.netease.mpay.oversea.task.login;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.session.model.LoginInfo;
import com.netease.mpay.oversea.task.DataStructure;
import com.netease.mpay.oversea.task.GuestTask;
import com.netease.mpay.oversea.task.ServerApiCallback;
import com.netease.mpay.oversea.task.handlers.LoginRequest;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.CommonRequest;
import com.netease.mpay.oversea.task.modules.response.SdkLoginResponse;

/**
 * Guest re-login relies only on the stored account.account; no third-party SDK is involved.
 */
public class GuestLoginTask extends LoginTask {

    public GuestLoginTask(Activity activity, LoginRequest.TypedRequest request, LoginInfo account) {
        super(activity, request, account);
    }

    @Override
    public void onError(ServerApiCallback.ErrCode errCode, ApiError errData) {
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public DataStructure.StInfo<SdkLoginResponse> execute2() {
        DataStructure.StInfo<SdkLoginResponse> info;

        // A null account or an empty account.account means nothing can identify the guest, so the login is
        // reported as expired.
        if (account != null && !TextUtils.isEmpty(account.account)) {
            // Runs synchronously because execute2 already runs on TaskRunner's background thread.
            info = new GuestTask(activity, request.gameId, account.account, CommonRequest.LoginScene.REFRESH, false,
                    null).executeWithoutThread();
        } else {
            info = new DataStructure.StInfo<SdkLoginResponse>().fail(ServerApiCallback.ErrCode.ERR_LOGOUT, new ApiError(activity.getString(R.string.netease_mpay_oversea__login_expired)));
        }

        return info;
    }
}
