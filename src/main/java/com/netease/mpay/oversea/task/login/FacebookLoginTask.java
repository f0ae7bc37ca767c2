/*
 * Silently re-logs in an account from the Facebook access token cached on the device. execute2
 * initializes the Facebook SDK and reads the current token. When the user id and the token string
 * are both present, it passes them, with the game id and the stored user id, to a FacebookTask in
 * the refresh scene and returns that task's result. Otherwise it fails with ERR_LOGOUT. The
 * success and error hooks do nothing here.
 */
package com.netease.mpay.oversea.task.login;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.session.model.LoginInfo;
import com.netease.mpay.oversea.task.DataStructure;
import com.netease.mpay.oversea.task.FacebookTask;
import com.netease.mpay.oversea.task.ServerApiCallback;
import com.netease.mpay.oversea.task.handlers.LoginRequest;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.CommonRequest;
import com.netease.mpay.oversea.task.modules.response.SdkLoginResponse;
import com.netease.mpay.oversea.tools.Logging;

public class FacebookLoginTask extends LoginTask {

    public FacebookLoginTask(Activity activity, LoginRequest.TypedRequest request, LoginInfo account) {
        super(activity, request, account);
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(ServerApiCallback.ErrCode errCode, ApiError errData) {
    }

    @Override
    public DataStructure.StInfo<SdkLoginResponse> execute2() {
        // The SDK is initialized before the token is read so the cached token can be loaded.
        FacebookSdk.sdkInitialize(activity);

        AccessToken currentToken = AccessToken.getCurrentAccessToken();
        // A missing token, or an empty user id or token string, leaves nothing to send. The
        // connect-error message is logged under the QA tag and returned with ERR_LOGOUT.
        if (currentToken == null || TextUtils.isEmpty(currentToken.getUserId()) || TextUtils.isEmpty(currentToken.getToken())) {
            Logging.log("QA", activity.getString(R.string.netease_mpay_oversea__login_facebook_connect_err));
            return new DataStructure.StInfo<SdkLoginResponse>().fail(ServerApiCallback.ErrCode.ERR_LOGOUT, new ApiError(activity.getString(R.string.netease_mpay_oversea__login_facebook_connect_err)));
        } else {
            FacebookTask task = new FacebookTask(activity, request.gameId, currentToken.getUserId(), currentToken.getToken(), null, null, CommonRequest.LoginScene.REFRESH, account.userId, false, null);
            // The task runs on the calling thread, which is the background thread when this
            // strategy is started through TaskRunner.
            return task.executeWithoutThread();
        }
    }
}
