/*
 * Game-facing entry point that sets process-wide SdkGlobals and initialises the LoginManager2
 * singleton on construction, then routes each account action through LoginManager2.login with a
 * PendingAction. Each action's run body builds a fresh ServiceProvider for this activity and game,
 * reads the stored LoginInfo where it needs it, and hands a typed request to a TaskDispatcher
 * method together with the caller's MpayLoginCallback. Steam login and migrate-code login build
 * their own URLs from the device auth payload and URLs in the LoginManager2 response. Receipt and
 * role uploads bypass LoginManager2 and start tasks only when the stored LoginInfo has
 * credentials.
 */
package com.netease.mpay.oversea;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.netease.mpay.oversea.common.SdkGlobals;
import com.netease.mpay.oversea.data.ServiceProvider;
import com.netease.mpay.oversea.session.model.AuthPayload;
import com.netease.mpay.oversea.session.model.LoginInfo;
import com.netease.mpay.oversea.session.model.LoginType;
import com.netease.mpay.oversea.task.ReceiptUploadTask;
import com.netease.mpay.oversea.task.RoleUploadTask;
import com.netease.mpay.oversea.task.ServerApiCallback;
import com.netease.mpay.oversea.task.TaskDispatcher;
import com.netease.mpay.oversea.task.handlers.ErrorDialogHandler;
import com.netease.mpay.oversea.task.handlers.LoginRequest;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.CommonRequest;
import com.netease.mpay.oversea.task.modules.request.MigrateCodeLoginRequest;
import com.netease.mpay.oversea.task.modules.request.WebUrlRequest;
import com.netease.mpay.oversea.task.modules.response.ParamsResponse;
import com.netease.mpay.oversea.tools.Logging;
import com.netease.mpay.oversea.widget.AlertDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MpayOverseaApi {
    /**
     * Passed to every ServiceProvider, task, dispatcher and dialog; when null, setReceiptInfo
     * returns false and syncRoleInfo does nothing after logging.
     */
    Activity activity;
    Context appContext;
    /**
     * Holds the appId given to the constructor; every ServiceProvider and request built here is
     * scoped to it.
     */
    String gameId;

    /**
     * Writes the SdkGlobals before building the ServiceProvider and logging, so those later calls
     * see this device and channel; debugEnabled is set to true whatever the arguments are.
     */
    public MpayOverseaApi(final Activity activity, final String appId, final String appChannel,
                          String deviceId,
                          MpayConfig.GameRegion region, MpayConfig.GameLanguage language) {
        this.activity = activity;
        appContext = activity != null ? activity.getApplicationContext() : null;
        this.gameId = appId;

        SdkGlobals.debugEnabled = true;
        SdkGlobals.deviceId = deviceId;
        SdkGlobals.appChannel = appChannel;
        final ServiceProvider provider = new ServiceProvider(this.activity, this.gameId);
        // Logging is switched by the locally stored SDK config, not by an argument, so the first
        // log call below already obeys it.
        SdkGlobals.loggingEnabled = provider.getSdkConfigService().loadSdkConfig().enabled;
        Logging.log("api url:" + SdkGlobals.selectedHost);
        // Hands region and language to the LoginManager2 singleton, whose response is later read
        // by enableDebugMode and by the Steam and migrate-code URL builders.
        LoginManager2.getInstance().init(this.activity, gameId, region, language);
        // Runs the upload path with no order and no params, so a ReceiptUploadTask starts during
        // construction whenever a credentialed login is already stored; when logged out it only
        // logs.
        submitReceiptInfo(null, null);
    }

    /**
     * Renders a map for logs, one entry per line as the key in 【】 brackets, then ': ' and the
     * value; e.g. {role_id=7, vip=2} gives 【role_id】: 7 and 【vip】: 2 on two lines, in the map's
     * iteration order.
     */
    private String formatMap(final Map<String, String> params) {
        if (null == params) {
            // String concatenation turns the null map into the text "null" instead of throwing.
            return "" + params;
        }
        final StringBuilder builder = new StringBuilder();
        for (Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator(); iterator.hasNext(); ) {
            final Map.Entry<String, String> entry = iterator.next();
            builder.append('【').append(entry.getKey()).append('】').append(':').append(' ').append(entry.getValue());
            // The newline goes only between entries, so there is no trailing newline and an empty
            // map gives an empty string.
            if (iterator.hasNext()) {
                builder.append('\n');
            }
        }
        return builder.toString();
    }

    /**
     * Shared by the constructor and setReceiptInfo: it reads the stored LoginInfo and returns the
     * result of addReceiptAndUpload, or false when no login with credentials is stored.
     */
    private boolean submitReceiptInfo(final String order, final HashMap<String, String> customPayInfo) {
        final ServiceProvider provider = new ServiceProvider(this.activity, this.gameId);
        LoginInfo loginInfo = provider.getLoginService().getLoginInfo();
        if (loginInfo != null && loginInfo.hasCredentials()) {
            return new ReceiptUploadTask(activity,
                    gameId,
                    loginInfo,
                    order,
                    customPayInfo).addReceiptAndUpload();
        } else {
            // The log text names setReceiptInfo even when this is reached from the constructor.
            Logging.log("Enter setReceiptInfo, user has logout");
            return false;
        }
    }

    /**
     * Switches test mode; ignored unless the loaded configuration allows debugging.
     *
     * @param enable enable or disable
     */
    public void enableDebugMode(final boolean enable) {
        // The testMode set here also decides whether syncRoleInfo shows its result dialogs.
        if (LoginManager2.getInstance().getResponse().debugMode) {
            SdkGlobals.testMode = enable;
        }
    }


    /**
     * The run body picks a flow from the stored LoginInfo: with no record it queries through
     * Google, with a record but no token it logs in again with the stored provider type, and with
     * a token it refreshes the session.
     */
    public void login(MpayLoginCallback callback) throws Exception {
        LoginManager2.getInstance().login(activity, gameId, callback, new LoginManager2.PendingAction(LoginManager2.ActionType.LOGIN) {
            @Override
            public void run() {
                ServiceProvider provider = new ServiceProvider(activity, gameId);
                final LoginInfo loginInfo = provider.getLoginService().getLoginInfo();
                // A missing record is treated as a new account, and it uses the Google dispatch
                // with the QUERY scene rather than LOGIN.
                if (null == loginInfo) { // new account
                    Logging.log("====new account login=====");
                    LoginRequest.TypedRequest request = new LoginRequest.TypedRequest(gameId, CommonRequest.LoginScene.QUERY, callback);
                    TaskDispatcher.dispatchGoogleLogin(activity, request);
                } else {
                    // Only whether the token is empty reaches the log; a present token is masked
                    // as asterisks.
                    Logging.log("LoginInfo:\n" +
                            "uid:" + loginInfo.userId + "\n" +
                            "token:" + (TextUtils.isEmpty(loginInfo.token) ? "" : "******") + "\n" +
                            "type:" + loginInfo.loginType.name() + "\n" +
                            "account:" + loginInfo.account);
                    // A record without a token needs a full provider login; the GOOGLE, GUEST,
                    // FACEBOOK, TWITTER and DMM branches build the same LOGIN-scene request and
                    // differ only in the dispatcher method.
                    if (TextUtils.isEmpty(loginInfo.token)) {
                        if (loginInfo.loginType.equals(LoginType.GOOGLE)) {
                            LoginRequest.TypedRequest request = new LoginRequest.TypedRequest(gameId, CommonRequest.LoginScene.LOGIN, callback);
                            TaskDispatcher.dispatchGoogleLogin(activity, request);
                        } else if (loginInfo.loginType.equals(LoginType.GUEST)) {
                            LoginRequest.TypedRequest request = new LoginRequest.TypedRequest(gameId, CommonRequest.LoginScene.LOGIN, callback);
                            TaskDispatcher.dispatchGuestLogin(activity, request);
                        } else if (loginInfo.loginType.equals(LoginType.FACEBOOK)) {
                            LoginRequest.TypedRequest request = new LoginRequest.TypedRequest(gameId, CommonRequest.LoginScene.LOGIN, callback);
                            TaskDispatcher.dispatchFacebookLogin(activity, request);
                        } else if (loginInfo.loginType.equals(LoginType.TWITTER)) {
                            LoginRequest.TypedRequest request = new LoginRequest.TypedRequest(gameId, CommonRequest.LoginScene.LOGIN, callback);
                            TaskDispatcher.dispatchTwitterLogin(activity, request);
                        } else if (loginInfo.loginType.equals(LoginType.DMM)) {
                            LoginRequest.TypedRequest request = new LoginRequest.TypedRequest(gameId, CommonRequest.LoginScene.LOGIN, callback);
                            TaskDispatcher.dispatchDmmLogin(activity, request);
                        } else if (loginInfo.loginType.equals(LoginType.STEAM)) {
                            // Steam needs a URL built here from the device payload uid, the stored
                            // user id, the LOGIN scene and the Steam URL in the LoginManager2
                            // response.
                            final AuthPayload payload = new ServiceProvider(activity, gameId).getDeviceService().getAuthPayload();
                            final String actionUrl = WebUrlRequest.ActionUrlRequest.buildActionUrl(activity,
                                    gameId,
                                    payload.uid,
                                    loginInfo.userId,
                                    null,
                                    null,
                                    CommonRequest.LoginScene.LOGIN,
                                    LoginManager2.getInstance().getResponse().getSteamUrl());
                            // An empty URL can't be opened, so the user instead sees a
                            // login-expired error, and when that dialog is dismissed the user
                            // center opens with the same callback.
                            if (!TextUtils.isEmpty(actionUrl)) {
                                LoginRequest.AccountLoginRequest request = new LoginRequest.AccountLoginRequest(gameId, CommonRequest.LoginScene.LOGIN, actionUrl, null, callback);
                                TaskDispatcher.dispatchSteamLogin(activity, request);
                            } else {
                                TaskDispatcher.showErrorWithCallback(activity,
                                        gameId,
                                        MpayLoginCallback.ERR_LOGIN_FAILED,
                                        new ApiError(MpayLoginCallback.ERR_LOGIN_FAILED, R.string.netease_mpay_oversea__login_expired, null),
                                        new ErrorDialogHandler.DismissCallback() {
                                            @Override
                                            public void onDismiss() {
                                                Log.d("onDialogDismiss", "onDialogDismiss");
                                                // openUserCenter declares Exception, and inside a
                                                // dismiss handler it can only be caught; only the
                                                // exception message is logged.
                                                try {
                                                    openUserCenter(callback);
                                                } catch (Exception e) {
                                                    Logging.log(e.getMessage());
                                                }
                                            }
                                        });
                            }
                        } else {
                            // Any login type not matched above gets the same login-expired error,
                            // and the user center opens on dismiss.
                            TaskDispatcher.showErrorWithCallback(activity,
                                    gameId,
                                    MpayLoginCallback.ERR_LOGIN_FAILED,
                                    new ApiError(MpayLoginCallback.ERR_LOGIN_FAILED, R.string.netease_mpay_oversea__login_expired, null),
                                    new ErrorDialogHandler.DismissCallback() {
                                        @Override
                                        public void onDismiss() {
                                            Log.d("onDialogDismiss", "onDialogDismiss");
                                            try {
                                                openUserCenter(callback);
                                            } catch (Exception e) {
                                                Logging.log(e.getMessage());
                                            }
                                        }
                                    });
                        }
                    } else {
                        // A stored token means a REFRESH-scene request, and the full LoginInfo
                        // goes to the dispatcher along with it.
                        LoginRequest.TypedRequest request = new LoginRequest.TypedRequest(gameId, CommonRequest.LoginScene.REFRESH, callback);
                        TaskDispatcher.dispatchWithPayment(activity, request, loginInfo);
                    }
                }

            }
        });
    }

    /**
     * Runs under the OPEN_BIND_CENTER action type, like openBindCenter, but reads no stored login:
     * the migrate URL comes from the device payload uid and the inherit URL in the LoginManager2
     * response.
     */
    public void migrateCodeLogin(MpayLoginCallback callback) throws Exception {
        LoginManager2.getInstance().login(activity, gameId, callback, new LoginManager2.PendingAction(LoginManager2.ActionType.OPEN_BIND_CENTER) {
            @Override
            public void run() {
                final AuthPayload payload = new ServiceProvider(activity, gameId).getDeviceService().getAuthPayload();
                final String actionUrl = MigrateCodeLoginRequest.buildMigrateLoginUrl(activity,
                        gameId,
                        payload.uid,
                        LoginManager2.getInstance().getResponse().getInheritUrl()
                );
                LoginRequest.InheritLoginRequest request = new LoginRequest.InheritLoginRequest(gameId, actionUrl, true, callback);
                TaskDispatcher.dispatchInheritLogin(activity, request);
            }
        });
    }

    /**
     * Binding needs a login with credentials; without one the callback receives ERR_BIND_FAILED
     * through TaskDispatcher.showError and no bind screen opens.
     */
    public void openBindCenter(MpayLoginCallback callback) throws Exception {
        LoginManager2.getInstance().login(activity, gameId, callback, new LoginManager2.PendingAction(LoginManager2.ActionType.OPEN_BIND_CENTER) {
            @Override
            public void run() {
                ServiceProvider provider = new ServiceProvider(activity, gameId);
                final LoginInfo loginInfo = provider.getLoginService().getLoginInfo();
                if (loginInfo != null && loginInfo.hasCredentials()) {
                    LoginRequest.PlatformLoginRequest request = new LoginRequest.PlatformLoginRequest(gameId, callback, loginInfo.userId, loginInfo.token, loginInfo.providers);
                    TaskDispatcher.dispatchSelectBind(activity, request);
                } else {
                    TaskDispatcher.showError(activity,
                            gameId,
                            MpayLoginCallback.ERR_BIND_FAILED,
                            new ApiError(MpayLoginCallback.ERR_BIND_FAILED, R.string.netease_mpay_oversea__bind_error_required_login, null),
                            callback);
                }
            }
        });
    }

    /**
     * Opens the user center whether or not anyone is logged in; with no stored LoginInfo the user
     * id, token, type and providers in the AuthRequest all stay null.
     */
    public void openUserCenter(MpayLoginCallback callback) throws Exception {
        LoginManager2.getInstance().login(activity, gameId, callback, new LoginManager2.PendingAction(LoginManager2.ActionType.OPEN_USER_CENTER) {
            @Override
            public void run() {
                String userId = null;
                String token = null;
                LoginType type = null;
                ArrayList<LoginType> providers = null;
                ServiceProvider provider = new ServiceProvider(activity, gameId);
                final LoginInfo loginInfo = provider.getLoginService().getLoginInfo();
                if (loginInfo != null) {
                    userId = loginInfo.userId;
                    token = loginInfo.token;
                    type = loginInfo.loginType;
                    providers = loginInfo.providers;
                }
                LoginRequest.AuthRequest request = new LoginRequest.AuthRequest(gameId, userId, token, type, providers, callback);
                TaskDispatcher.dispatchUserCenter(activity, request);
            }
        });

    }

    /**
     * Dispatches the account switch under OPEN_SWITCH_CENTER without reading the stored login; the
     * request carries only the game id, a false flag and the callback.
     */
    public void presentAccountSwitch(MpayLoginCallback callback) throws Exception {
        LoginManager2.getInstance().login(activity, gameId, callback, new LoginManager2.PendingAction(LoginManager2.ActionType.OPEN_SWITCH_CENTER) {
            @Override
            public void run() {
                LoginRequest.ReLoginRequest request = new LoginRequest.ReLoginRequest(gameId, false, callback);
                TaskDispatcher.dispatchSwitchAccount(activity, request);
            }
        });
    }

    /**
     * Returns false and touches no state.
     */
    public boolean reset() {
        return false;
    }

    /**
     * Uploads receipt info for the logged-in user.
     *
     * @param extra       receipt
     * @param customParam extra receipt params
     * @return false when an argument is missing or no user is logged in
     */
    public boolean setReceiptInfo(final String extra, final HashMap<String, String> customParam) {
        // Every argument is checked before the stored login is read; e.g. setReceiptInfo("",
        // params) returns false even when logged in, because the receipt string is tested with
        // isEmpty.
        if (activity == null || customParam == null || customParam.isEmpty() || TextUtils.isEmpty(extra)) {
            return false;
        }
        return submitReceiptInfo(extra, customParam);
    }

    /**
     * Forwards to the LoginManager2 singleton; this object keeps no language of its own.
     */
    public void setLanguage(MpayConfig.GameLanguage lang) {
        LoginManager2.getInstance().setLanguage(lang);
    }

    /**
     * sync role info
     *
     * @param userId   id of the logged-in user
     * @param roleInfo params to sync
     */
    public void syncRoleInfo(final String userId, Map<String, String> roleInfo) {
        // The role map is logged first, even when the call then does nothing.
        Logging.log("Enter syncRoleInfo \n" + formatMap(roleInfo));
        // With a null activity or an empty userId the call ends silently after the log line above.
        if (activity != null && !TextUtils.isEmpty(userId)) {
            final ServiceProvider provider = new ServiceProvider(this.activity, this.gameId);
            LoginInfo loginInfo = provider.getLoginService().getLoginInfo();
            if (loginInfo != null && loginInfo.hasCredentials()) {
                // Uploads only for the currently stored user; a userId that differs is dropped
                // with no log, unlike the logged-out branch below.
                if (loginInfo.userId.equals(userId)) {
                    new RoleUploadTask(activity,
                            gameId,
                            loginInfo,
                            roleInfo,
                            new RoleUploadTask.RoleUploadListener() {
                                // Result dialogs appear only in test mode and only when called on
                                // the main looper's thread; otherwise just the star separator
                                // lines are logged.
                                private void showDebugDialog(final String title, final String message) {
                                    Logging.log("*****************");
                                    if (SdkGlobals.testMode) {
                                        if (activity != null && Looper.myLooper() == Looper.getMainLooper()) {
                                            new AlertDialogBuilder(activity).showAlertDialog(title + '\n' + message,
                                                    activity.getString(R.string.netease_mpay_oversea__confirm_sure),
                                                    null,
                                                    null,
                                                    null,
                                                    true);
                                        }
                                    }
                                    Logging.log("*****************");
                                }

                                @Override
                                public void onFailure(ServerApiCallback.ErrCode errCode, String msg, String errDetail) {
                                    // On failure errDetail is shown on the first line of the
                                    // dialog and msg below it.
                                    showDebugDialog(errDetail, msg);
                                }

                                @Override
                                public void onSuccess(ParamsResponse params, String msg) {
                                    // A null response shows nothing; otherwise the returned params
                                    // are rendered with formatMap under the message.
                                    if (params != null) {
                                        showDebugDialog(msg, formatMap(params.params));
                                    }
                                }
                            }).execute();
                }
            } else {
                Logging.log("Enter syncRoleInfo, user has logout");
            }
        }
    }
}
