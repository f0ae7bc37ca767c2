/*
 * Drives a web-based Steam login inside a WebHandler. launchSteamLogin puts the
 * AccountLoginRequest into the intent extra "data" and hands the intent to MpayActivity. onCreate
 * picks a strategy: SameAccountLoginHandler for a LOGIN scene whose session has a user id but no
 * token, and DefaultLoginHandler otherwise. onUserLogin parses the page result and either reports
 * a connection error, or passes the response to the strategy. The strategy saves a STEAM LoginInfo
 * and dispatches success, possibly after an account-conflict dialog. Back navigation walks back
 * through the web history first, then cancels.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.common.CacheKey;
import com.netease.mpay.oversea.data.ServiceProvider;
import com.netease.mpay.oversea.storage.AccountLoader;
import com.netease.mpay.oversea.session.model.AuthPayload;
import com.netease.mpay.oversea.session.model.LoginInfo;
import com.netease.mpay.oversea.session.model.LoginType;
import com.netease.mpay.oversea.task.ServerApiCallback;
import com.netease.mpay.oversea.task.TaskDispatcher;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.CommonRequest;
import com.netease.mpay.oversea.task.modules.request.UserLoginRequest;
import com.netease.mpay.oversea.task.modules.request.WebUrlRequest;
import com.netease.mpay.oversea.task.modules.response.SdkLoginResponse;
import com.netease.mpay.oversea.tools.Logging;
import com.netease.mpay.oversea.widget.AlertDialogBuilder;

public class SteamLoginHandler extends WebHandler {
    /**
     * Assigned in onCreate. onUserLogin and the conflict dialog call it, so they depend on
     * onCreate having run first.
     */
    private HandlerCallback handler;

    public SteamLoginHandler(Activity activity) {
        super(activity);
    }

    static public void launchSteamLogin(Activity activity, LoginRequest.AccountLoginRequest request) {
        Intent intent = new Intent();
        // The request travels in serialized form. Its callback stays in LoginRequest's static map
        // and is found again through the key.
        intent.putExtra("data", request);
        MpayActivity.launchSteamLogin(activity, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Example: a session with userId "u1", an empty token and scene LOGIN gets the
        // same-account strategy. A non-empty token, a missing user id or any other scene gets the
        // default one.
        if (null != loginInfo && TextUtils.isEmpty(loginInfo.token) && !TextUtils.isEmpty(loginInfo.userId) && this.request.loginScene == CommonRequest.LoginScene.LOGIN) {
            handler = new SameAccountLoginHandler();
        } else {
            handler = new DefaultLoginHandler();
        }
    }

    private class DefaultLoginHandler implements HandlerCallback {
        @Override
        public void onFinished() {
            // The history is cleared before request.token is loaded again as the login URL. The
            // earlier pages are then no longer in the back stack that onBackPressed checks.
            webView.clearHistory();
            webView.loadUrl(request.token);
        }

        @Override
        public CommonRequest.LoginScene getRequestType() {
            return request.loginScene;
        }

        @Override
        public void onError(ServerApiCallback.ErrCode errCode, ApiError error) {
            // Every error code is reported the same way, as a CancelResult for the request's
            // scene.
            resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(request.loginScene, error), request.getCallback());
        }

        @Override
        public void onSwitchAccount(String deviceId, final SdkLoginResponse data, final boolean accountSwitched) {
            // The previous record is read before saving, so the builder can link the new record to
            // it.
            LoginInfo previous = new ServiceProvider(activity, request.gameId).getLoginService().getLoginInfo();

            LoginInfo newInfo = new LoginInfo.Builder(data.userId, data.token, data.loginToken, data.account, LoginType.STEAM, data.loginTypes)
                    .withPrevious(previous)
                    .withRequestType(request.loginScene)
                    .build();

            new ServiceProvider(activity, request.gameId).getLoginService().saveLoginInfo(newInfo);

            // The success route carries the device id passed in here together with the user id,
            // login token and providers of the saved record.
            resultDispatcher.dispatchResult(new ResultDispatcher.LoginSuccessResult(request.loginScene, deviceId, newInfo.userId, newInfo.loginToken, newInfo.providers), request.getCallback());
        }
    }

    @Override
    public void onUserLogin(String result) {
        Logging.log("QA", "onUserLogin");
        final SdkLoginResponse response = UserLoginRequest.parseLoginResult(result);

        // A parsed response without a token or user id counts as a failed connection, just like a
        // null one.
        if (null == response || TextUtils.isEmpty(response.token) || TextUtils.isEmpty(response.userId)) {
            // The message comes from the Steam connect-error string, built into a reason through
            // CacheKey. The help link uses content code 7 and the stored device id.
            String cacheKey = activity.getString(R.string.netease_mpay_oversea__login_steam_connect_err);
            ApiError error = new ApiError(new CacheKey.Builder(request.gameId)
                    .setPrefix(cacheKey).appendSuffix(activity, null).build().getReason());
            error.faqUrl = buildFaqUrl(null, 7);
            handler.onError(ServerApiCallback.ErrCode.ERR_DEFAULT, error);
            return;
        }
        // The device id reported on success is the stored auth payload's uid. accountSwitched is
        // always false on this path.
        final AuthPayload authPayload = new ServiceProvider(activity, request.gameId).getDeviceService().getAuthPayload();
        handler.onSwitchAccount(authPayload.uid, response, false);
    }

    private void showAccountConflictDialog(final String deviceId, final SdkLoginResponse response, final boolean accountSwitched) {
        String faqUrl = buildFaqUrl(deviceId, 1);
        String title = activity.getString(R.string.netease_mpay_oversea__login_reselect_account);
        String sureStr = activity.getString(R.string.netease_mpay_oversea__confirm_sure);
        String cancelStr = activity.getString(R.string.netease_mpay_oversea__confirm_cancel);
        // Confirming calls handler.onFinished, which reloads the login page so another account can
        // be chosen. Cancelling shows a second error dialog, and only its dismissal saves the new
        // account and dispatches success.
        new AlertDialogBuilder(activity)
                .showAlertDialog(title, sureStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.onFinished();
                    }
                }, cancelStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuilder str = new StringBuilder(activity.getString(R.string.netease_mpay_oversea__login_new_account_tips));
                        ApiError error = new ApiError(str.toString());
                        error.faqUrl = buildFaqUrl(deviceId, 1);
                        new AlertDialogBuilder(activity).showError(error, new AlertDialogBuilder.DialogCallback() {
                            @Override
                            public void onDismissed() {
                                // Reached only after the error dialog is dismissed, so the new
                                // account is saved at that point and not when cancel is tapped.
                                LoginInfo previous = new ServiceProvider(activity, request.gameId).getLoginService().getLoginInfo();

                                LoginInfo newInfo = new LoginInfo.Builder(response.userId, response.token, response.loginToken, response.account, LoginType.STEAM, response.loginTypes)
                                        .withPrevious(previous)
                                        .withRequestType(request.loginScene)
                                        .build();

                                new ServiceProvider(activity, request.gameId).getLoginService().saveLoginInfo(newInfo);
                                // Unlike the default path, this route passes the response's user id,
                                // login token and login types rather than the fields of the saved
                                // record.
                                resultDispatcher.dispatchResult(new ResultDispatcher.LoginSuccessResult(request.loginScene, deviceId, response.userId, response.loginToken, response.loginTypes), request.getCallback());
                            }
                        });
                    }
                }, faqUrl, false);
    }

    // Help page URL; without a device id the stored one is used.
    private String buildFaqUrl(String deviceId, int contentCode) {
        // For example, a null deviceId falls back to the AccountLoader payload's uid. It stays
        // null when no payload is stored.
        if (TextUtils.isEmpty(deviceId)) {
            AccountLoader accountLoader = new AccountLoader(activity, request.gameId);
            AuthPayload authPayload = accountLoader.getAuthPayload();
            deviceId = null == authPayload ? null : authPayload.uid;
        }
        LoginInfo previous = new ServiceProvider(activity, request.gameId).getLoginService().getLoginInfo();
        // The previous user id is passed when a login record exists, and null otherwise.
        return WebUrlRequest.HelpClientUrlRequest.buildHelpClientUrl(activity, request.gameId, deviceId, null == previous ? null : previous.userId, contentCode);
    }

    // Asks for confirmation before logging into an account other than the current one.
    private class SameAccountLoginHandler extends DefaultLoginHandler {
        @Override
        public void onSwitchAccount(String deviceId, final SdkLoginResponse data, final boolean accountSwitched) {
            // The session user id is compared with the returned user id; only an equal value skips
            // the confirmation dialog.
            if (loginInfo.userId.equals(data.userId)) {
                super.onSwitchAccount(deviceId, data, accountSwitched);
            } else {
                // The dialog receives the stored device id and ignores the deviceId argument.
                AuthPayload authPayload = new ServiceProvider(activity, request.gameId).getDeviceService().getAuthPayload();
                showAccountConflictDialog(authPayload.uid, data, accountSwitched);
            }
        }
    }

    /**
     * In the LOGIN scene, the error is shown through TaskDispatcher with code 1002 and the
     * activity is finished. In other scenes, a CancelResult is dispatched instead.
     */
    private void cancelLogin() {
        ApiError error = new ApiError(new CacheKey.Builder(request.gameId).setPrefixFromResource(activity, R.string.netease_mpay_oversea__login_steam_cancel).build().getReason());
        if (request.loginScene == CommonRequest.LoginScene.LOGIN) {
            TaskDispatcher.showError(activity, null, 1002, error, request.getCallback());
            activity.finish();
        } else {
            resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(request.loginScene, error), request.getCallback());
        }
    }

    @Override
    protected void onTitleBack() {
        cancelLogin();
    }

    @Override
    public boolean onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            cancelLogin();
        }
        // Always true, so the back press is consumed whether it went back a page or cancelled.
        return true;
    }
}
