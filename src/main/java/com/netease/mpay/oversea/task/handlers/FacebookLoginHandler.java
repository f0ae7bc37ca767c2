/*
 * Runs one Facebook sign-in for a login, bind or account-switch request and reports exactly one
 * result through the request's callback. onCreate reads the request from the launching intent and
 * checks that Facebook is available. It then either reuses Facebook credentials saved with the
 * current account or calls loginWithFacebook, which drives the Facebook SDK; the SDK's answer
 * comes back through onActivityResult to the registered callback. Usable credentials then go to
 * the server through startLogin, or through FacebookRetryCallback when the stored account has a
 * user id but no token. The accountState, nativeLoginAllowed, autoLogin and retryCallback fields
 * are shared between these paths and change along the way.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.netease.mpay.oversea.LoginManager2;
import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.common.CacheKey;
import com.netease.mpay.oversea.common.PlatformChecker;
import com.netease.mpay.oversea.common.SdkGlobals;
import com.netease.mpay.oversea.data.ServiceProvider;
import com.netease.mpay.oversea.session.model.AuthPayload;
import com.netease.mpay.oversea.session.model.LoginInfo;
import com.netease.mpay.oversea.session.model.LoginType;
import com.netease.mpay.oversea.storage.AccountLoader;
import com.netease.mpay.oversea.task.ExtendedRequestTask;
import com.netease.mpay.oversea.task.FacebookTask;
import com.netease.mpay.oversea.task.ModuleTask;
import com.netease.mpay.oversea.task.ServerApiCallback;
import com.netease.mpay.oversea.task.TaskDispatcher;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.CommonRequest;
import com.netease.mpay.oversea.task.modules.request.CommonRequest.LoginScene;
import com.netease.mpay.oversea.task.modules.request.WebUrlRequest;
import com.netease.mpay.oversea.task.modules.response.SdkLoginResponse;
import com.netease.mpay.oversea.tools.Logging;
import com.netease.mpay.oversea.widget.AlertDialogBuilder;

public class FacebookLoginHandler extends BaseHandler {
    /**
     * Created on the first loginWithFacebook call and null until then, which is why
     * onActivityResult checks it before forwarding SDK results.
     */
    private CallbackManager callbackManager;

    /**
     * The request read from the launching intent's "data" extra in onCreate; the results
     * dispatched here take their game id, scene and callback from it.
     */
    private LoginRequest.TypedRequest loginParams;

    /**
     * Loaded once in onCreate from the login service. It decides auto login, web-only mode and
     * whether the retry path is used, and it supplies the old user id sent to the server.
     */
    private LoginInfo accountState;//当前账号的状态

    /**
     * Cleared when a retry resolves to a different account and set again when it matches the
     * stored one; while it is false, loginWithFacebook forces the web view.
     */
    private boolean nativeLoginAllowed = true;//是否允许走native登陆

    /**
     * True only while the login with saved Facebook credentials started in onCreate is running. A
     * logout-type failure in that state falls back to the interactive Facebook login instead of
     * reporting a logout.
     */
    private boolean autoLogin;

    /**
     * Non-null only when onCreate found, in the LOGIN scene with SdkGlobals.loggingEnabled set, a
     * stored account with a user id but no token. While it is set, Facebook results go to it
     * instead of startLogin, and SDK failures become retry prompts.
     */
    private FacebookRetryCallback retryCallback;

    /**
     * Server side of the retry path: it holds the credentials from the latest SDK success, sends
     * them with ExtendedRequestTask and decides from the reply whether to save the account, report
     * success or ask the user again.
     */
    public class FacebookRetryCallback implements HandlerCallback {
        private String token;
        private String userId;

        @Override
        public CommonRequest.LoginScene getRequestType() {
            // No scene is reported here; requests and results on this path take their scene from
            // loginParams.
            return null;
        }

        /**
         * Two-step dialog for a retryable error. Confirming restarts the Facebook login.
         * Cancelling shows a second prompt offering a new guest account: its confirm dispatches a
         * quiet guest login, and its cancel reports a plain cancel.
         */
        private void showRetryDialog(ApiError faqError) {
            String yes = activity.getString(R.string.netease_mpay_oversea__confirm_retry);
            String no = activity.getString(R.string.netease_mpay_oversea__confirm_cancel);
            new AlertDialogBuilder(activity)
                    .showAlertDialog(faqError.reason, yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            loginWithFacebook();
                        }
                    }, no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            StringBuilder newGuestTips = new StringBuilder(activity.getString(R.string.netease_mpay_oversea__login_new_guest_tips));
                            ApiError newGuestFaqError = new ApiError(newGuestTips.toString());
                            // Passing null makes buildFaqUrl fall back to the uid from the stored
                            // auth payload.
                            newGuestFaqError.faqUrl = buildFaqUrl(null, 1);
                            String yes = activity.getString(R.string.netease_mpay_oversea__confirm_sure);
                            String no = activity.getString(R.string.netease_mpay_oversea__confirm_cancel);
                            new AlertDialogBuilder(activity)
                                    .showAlertDialog(newGuestFaqError.reason, yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Choosing a new guest starts a fresh LOGIN request
                                            // with the same game id and callback, then closes this
                                            // handler.
                                            TaskDispatcher.dispatchQuietGuestLogin(activity, new LoginRequest.TypedRequest(loginParams.gameId, LoginScene.LOGIN, loginParams.getCallback()));
                                            finish();
                                        }
                                    }, no, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Declining the guest offer ends the flow with a
                                            // cancel that carries no server error.
                                            resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(loginParams.loginScene), loginParams.getCallback());
                                        }
                                    }, newGuestFaqError.faqUrl, false);
                        }
                    }, faqError.faqUrl, false);
        }

        private void showReselectAccount(final String deviceId, final SdkLoginResponse response) {
            // Cleared before the dialog so that a retry through the confirm button runs in the web
            // view rather than the native Facebook app.
            nativeLoginAllowed = false;
            // The help link here is built from the device id and the user id the server returned
            // for the other account.
            String faqUrl = WebUrlRequest.HelpClientUrlRequest.buildHelpClientUrl(activity, loginParams.gameId, deviceId, response.userId, 1);
            String tips = activity.getString(R.string.netease_mpay_oversea__login_reselect_account);
            String yes = activity.getString(R.string.netease_mpay_oversea__confirm_sure);
            String no = activity.getString(R.string.netease_mpay_oversea__confirm_cancel);
            new AlertDialogBuilder(activity)
                    .showAlertDialog(tips, yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            loginWithFacebook();
                        }
                    }, no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            StringBuilder newGuestTips = new StringBuilder(activity.getString(R.string.netease_mpay_oversea__login_new_account_tips));
                            ApiError newGuestFaqError = new ApiError(newGuestTips.toString());
                            newGuestFaqError.faqUrl = buildFaqUrl(deviceId, 1);
                            // After the user dismisses the tips, the returned account is saved
                            // with its Facebook uid and token and reported as a success, even
                            // though it differs from the stored account.
                            new AlertDialogBuilder(activity).showError(newGuestFaqError, new AlertDialogBuilder.DialogCallback() {
                                @Override
                                public void onDismissed() {
                                    LoginInfo loginInfo;
                                    // Read fresh from the login service and passed as the previous
                                    // record of the login info saved below.
                                    LoginInfo accountState = new ServiceProvider(activity, loginParams.gameId).getLoginService().getLoginInfo();
                                    loginInfo = new LoginInfo.Builder(response.userId, response.token, response.loginToken, response.account, LoginType.FACEBOOK, response.loginTypes)
                                            .withPrevious(accountState)
                                            .withExtra(new LoginInfo.FacebookExtra(FacebookRetryCallback.this.userId, FacebookRetryCallback.this.token))
                                            .withRequestType(loginParams.loginScene)
                                            .build();
                                    new ServiceProvider(activity, loginParams.gameId).getLoginService().saveLoginInfo(loginInfo);
                                    resultDispatcher.dispatchResult(new ResultDispatcher.LoginSuccessResult(loginParams.loginScene, deviceId, response.userId, response.loginToken, response.loginTypes), loginParams.getCallback());
                                }
                            });
                        }
                    }, faqUrl, false);
        }

        /**
         * Sends the new Facebook credentials, plus the stored account's user id or null, to the
         * server; the reply comes back through onError or onSwitchAccount.
         */
        private void retryLogin(String userId, String token) {
            new ExtendedRequestTask(
                    activity,
                    loginParams.gameId,
                    userId,
                    token,
                    loginParams.loginScene,
                    accountState != null ? accountState.userId : null,
                    new ModuleTask.ResultCallback2() {
                        @Override
                        public void onFailure(ServerApiCallback.ErrCode code, ApiError apiError) {
                            onError(code, apiError);
                        }

                        @Override
                        public void onResult(String deviceId, SdkLoginResponse response, boolean accountSwitched) {
                            onSwitchAccount(deviceId, response, accountSwitched);
                        }
                    }
            ).execute();
        }

        @Override
        public void onFinished() {
            // Both values come from setCredentials; if either is empty, no request is sent and
            // nothing is dispatched.
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
                retryLogin(userId, token);
            }
        }

        @Override
        public void onError(ServerApiCallback.ErrCode errCode, ApiError apiError) {
            // Only ERR_RETRY leads to the retry dialog; any other code dispatches a cancel that
            // carries the server error.
            if (errCode.equals(ServerApiCallback.ErrCode.ERR_RETRY)) {
                showRetryDialog(apiError);
            } else {
                resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(loginParams.loginScene, apiError), loginParams.getCallback());
            }
        }

        @Override
        public void onSwitchAccount(String deviceId, SdkLoginResponse response, boolean accountSwitched) {
            // A switched account is reported straight away, and no login info is saved on this
            // branch.
            if (accountSwitched) {
                resultDispatcher.dispatchResult(new ResultDispatcher.LoginSuccessResult(loginParams.loginScene, deviceId, response.userId, response.loginToken, response.loginTypes), loginParams.getCallback());
            } else {
                // The Facebook login restored the stored account, so native login is allowed again
                // and the account is saved with the new Facebook uid and token as its extra.
                if (response.userId.equals(accountState.userId)) {
                    nativeLoginAllowed = true;
                    LoginInfo loginInfo;
                    LoginInfo accountState = new ServiceProvider(activity, loginParams.gameId).getLoginService().getLoginInfo();
                    loginInfo = new LoginInfo.Builder(response.userId, response.token, response.loginToken, response.account, LoginType.FACEBOOK, response.loginTypes)
                            .withPrevious(accountState)
                            .withExtra(new LoginInfo.FacebookExtra(this.userId, this.token))
                            .withRequestType(loginParams.loginScene)
                            .build();
                    new ServiceProvider(activity, loginParams.gameId).getLoginService().saveLoginInfo(loginInfo);
                    resultDispatcher.dispatchResult(new ResultDispatcher.LoginSuccessResult(loginParams.loginScene, deviceId, response.userId, response.loginToken, response.loginTypes), loginParams.getCallback());
                } else { //输入账号为新账号，提示并且不能继续走原生登陆，不登入账号
                    showReselectAccount(deviceId, response);
                }
            }
        }

        /**
         * Must be called before onFinished; the SDK success callback stores the token's user id
         * and token here first.
         */
        public void setCredentials(String userId, String token) {
            this.token = token;
            this.userId = userId;
        }
    }

    public FacebookLoginHandler(Activity activity) {
        super(activity);
    }

    /**
     * Opens the Facebook login activity with the request serialized under the "data" extra, which
     * onCreate reads back.
     */
    public static void launch(Activity activity, LoginRequest.TypedRequest loginParams) {
        Intent intent = new Intent();
        intent.putExtra("data", loginParams);
        MpayActivity.launchFacebookLogin(activity, intent);
    }

    /**
     * True only for a non-null stored account that has credentials and whose login type is the
     * given one.
     */
    private boolean isBoundTo(LoginInfo accountState, LoginType loginType) {
        return accountState != null && accountState.hasCredentials() && loginType == accountState.loginType;
    }

    /**
     * Opens the Facebook SDK login; the outcome arrives later through onActivityResult and the
     * callback registered below.
     */
    private void loginWithFacebook() {
        // SDK init and callback registration happen on the first call only, so repeated calls from
        // the retry dialogs reuse one callback manager and one registration.
        if (callbackManager == null) {
            FacebookSdk.sdkInitialize(activity);
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(final LoginResult loginResult) {

                            // The current access token is used instead of the LoginResult, and
                            // both its user id and its token must be non-empty to continue.
                            final AccessToken token = AccessToken.getCurrentAccessToken();
                            if (token != null &&
                                    !TextUtils.isEmpty(token.getUserId()) &&
                                    !TextUtils.isEmpty(token.getToken())) {
                                // On the retry path the credentials go through
                                // ExtendedRequestTask; otherwise they go through FacebookTask in
                                // startLogin.
                                if (retryCallback != null) {
                                    retryCallback.setCredentials(token.getUserId(), token.getToken());
                                    retryCallback.onFinished();
                                } else {
                                    startLogin(token.getUserId(), token.getToken());
                                }
                            } else {
                                // A success without usable credentials counts as a connection
                                // error. On the retry path it becomes ERR_RETRY with the retry
                                // text, so the retry dialog appears.
                                ApiError error = new ApiError(activity.getString(R.string.netease_mpay_oversea__login_facebook_connect_err));
                                error.faqUrl = buildFaqUrl(null, 4);
                                if (FacebookLoginHandler.this.retryCallback != null) {
                                    error.reason = activity.getString(R.string.netease_mpay_oversea__login_facebook_connect_retry);
                                    FacebookLoginHandler.this.retryCallback.onError(ServerApiCallback.ErrCode.ERR_RETRY, error);
                                } else {
                                    resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(loginParams.loginScene, error), loginParams.getCallback());
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                            // Cancelling the Facebook screen on the retry path is also turned into
                            // ERR_RETRY, which shows the retry dialog instead of ending the flow.
                            if (FacebookLoginHandler.this.retryCallback != null) {
                                String errString = new CacheKey.Builder(loginParams.gameId).
                                        setPrefixFromResource(activity, R.string.netease_mpay_oversea__login_facebook_connect_retry)
                                        .appendSuffix(activity, null).build().getReason();
                                ApiError error = new ApiError(errString);
                                error.faqUrl = buildFaqUrl(null, 4);
                                FacebookLoginHandler.this.retryCallback.onError(ServerApiCallback.ErrCode.ERR_RETRY, error);
                            } else {
                                String errString = new CacheKey.Builder(loginParams.gameId).
                                        setPrefixFromResource(activity, R.string.netease_mpay_oversea__login_facebook_cancel)
                                        .appendSuffix(activity, null)
                                        .build().getReason();
                                ApiError error = new ApiError(errString);
                                error.faqUrl = buildFaqUrl(null, 4);
                                resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(loginParams.loginScene, error), loginParams.getCallback());
                            }
                        }

                        @Override
                        public void onError(FacebookException e) {
                            String errString = new CacheKey.Builder(loginParams.gameId).
                                    setPrefixFromResource(activity, R.string.netease_mpay_oversea__login_facebook_connect_err)
                                    .appendSuffix(activity, null).build().getReason();
                            ApiError error = new ApiError(errString);
                            error.faqUrl = buildFaqUrl(null, 4);
                            // Same split as onCancel: the retry path swaps in the retry text and
                            // asks again, while otherwise the connection error ends the flow as a
                            // cancel.
                            if (FacebookLoginHandler.this.retryCallback != null) {
                                errString = new CacheKey.Builder(loginParams.gameId).
                                        setPrefixFromResource(activity, R.string.netease_mpay_oversea__login_facebook_connect_retry)
                                        .appendSuffix(activity, null).build().getReason();
                                error.reason = errString;
                                FacebookLoginHandler.this.retryCallback.onError(ServerApiCallback.ErrCode.ERR_RETRY, error);
                            } else {
                                resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(loginParams.loginScene, error), loginParams.getCallback());
                            }
                        }
                    }
            );
        }

        /**
         * 1.绑定走web
         * 2.切换账号的时候，如果之前已经绑定Facebook了，走web登陆
         * 3.不允许原生登陆时走web，其余情况走原生
         */
        boolean webOnly =
                LoginScene.BIND_USER == loginParams.loginScene ||
                        (LoginScene.SWITCH_ACCOUNT == loginParams.loginScene && isBoundTo(accountState, LoginType.FACEBOOK)) ||
                        !nativeLoginAllowed;
        // Clears the current Facebook access token first, so the success callback reads the token
        // from this login and not from an earlier one.
        LoginManager.getInstance().logOut();
        // Example: a LOGIN request normally uses NATIVE_WITH_FALLBACK, but once
        // showReselectAccount has cleared nativeLoginAllowed, it uses WEB_VIEW_ONLY.
        if (webOnly) {
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY);
        } else {
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        }
        // Reset before an interactive login so that a later logout-type failure in startLogin
        // reports a logout instead of starting this login again.
        autoLogin = false;
        LoginManager.getInstance().logInWithReadPermissions(activity, SignInHelper.getFacebookPermissions());
    }

    /**
     * An empty targetId falls back to the uid in the stored auth payload, or null if there is
     * none; the origin id is the stored account's user id when there is one.
     */
    private String buildFaqUrl(String targetId, int path) {
        if (TextUtils.isEmpty(targetId)) {
            AuthPayload authPayload = new AccountLoader(activity, loginParams.gameId).getAuthPayload();
            targetId = authPayload == null ? null : authPayload.uid;
        }
        String origin_id = accountState != null ? accountState.userId : null;
        return WebUrlRequest.HelpClientUrlRequest.buildHelpClientUrl(activity, loginParams.gameId, targetId, origin_id, path);
    }

    /**
     * Sends Facebook credentials to the server through FacebookTask. For a BindUserRequest, its
     * user id and token are sent as the current account; for any other request, both are null.
     */
    private void startLogin(String uid, String token) {
        String currentUserId = loginParams instanceof LoginRequest.BindUserRequest ? ((LoginRequest.BindUserRequest) loginParams).userId : null;
        String currentToken = loginParams instanceof LoginRequest.BindUserRequest ? ((LoginRequest.BindUserRequest) loginParams).token : null;
        new FacebookTask(
                activity,
                loginParams.gameId,
                uid,
                token,
                currentUserId,
                currentToken,
                loginParams.loginScene,
                accountState != null ? accountState.userId : null,//旧账号
                CommonRequest.LoginScene.LOGIN != loginParams.loginScene,
                new ModuleTask.ResultCallback2() {
                    // Both branches of onResult end here, so a success is dispatched once, with or
                    // without the confirm dialog first.
                    private void notifySuccess(String deviceId, SdkLoginResponse response, boolean accountSwitched) {
                        resultDispatcher.dispatchResult(new ResultDispatcher.LoginSuccessResult(loginParams.loginScene, deviceId, response.userId, response.loginToken, response.loginTypes), loginParams.getCallback());
                    }

                    @Override
                    public void onResult(final String deviceId, final SdkLoginResponse response, final boolean accountSwitched) {
                        // A non-empty confirm message in the response is shown first, and success is
                        // reported only after the user confirms.
                        if (!TextUtils.isEmpty(response.confirmMessage)) {
                            new AlertDialogBuilder(activity)
                                    .showConfirmDialog(response.confirmMessage, activity.getString(R.string.netease_mpay_oversea__confirm_sure), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            notifySuccess(deviceId, response, accountSwitched);
                                        }
                                    });
                        } else {
                            notifySuccess(deviceId, response, accountSwitched);
                        }
                    }

                    @Override
                    public void onFailure(ServerApiCallback.ErrCode errCode, ApiError apiError) {
                        // A logout-type error is reported as a logout unless auto login was
                        // running, in which case the interactive login takes over; any other error
                        // is reported as a cancel carrying the server error.
                        if (errCode.isLogout()) {
                            if (autoLogin) {//自动登陆的请求，而且出错了，需要手动执行登陆
                                loginWithFacebook();
                            } else {
                                resultDispatcher.dispatchResult(new ResultDispatcher.LogoutResult(loginParams.loginScene, apiError), loginParams.getCallback());
                            }
                        } else {
                            resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(loginParams.loginScene, apiError), loginParams.getCallback());
                        }
                    }
                }
        ).execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {//1.此处初始化Facebook
        super.onCreate(savedInstanceState);
        final Intent intent = activity.getIntent();
        try {
            // A missing extra, or one of another type, is logged and leaves loginParams null, and
            // the next check turns that into a cancel.
            loginParams = (LoginRequest.TypedRequest) intent.getSerializableExtra("data");
        } catch (Exception e) {
            Logging.logStackTrace(e);
        }
        if (loginParams == null || !(loginParams instanceof LoginRequest.TypedRequest)) {
            // When loginParams is null, the callback passed is null, so the dispatcher returns the
            // LOGIN-scene cancel as this activity's result.
            resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(LoginScene.LOGIN), loginParams != null ? loginParams.getCallback() : null);
            return;
        }

        // Ends with a connection error when the Facebook SDK is absent or the server response has
        // the Facebook provider disabled; a null scene is reported as LOGIN.
        if (!PlatformChecker.hasFacebookSdk() ||
                !LoginManager2.getInstance().getResponse().isProviderEnabled(LoginType.FACEBOOK)) {
            resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(loginParams.loginScene == null ? LoginScene.LOGIN : loginParams.loginScene,
                            new ApiError(new CacheKey.Builder(loginParams.gameId).setPrefixFromResource(activity, R.string.netease_mpay_oversea__login_facebook_connect_err).appendSuffix(activity, 30).build().getReason()
                            )
                    )
                    , loginParams.getCallback());
            return;
        }

        autoLogin = false;
        accountState = new ServiceProvider(activity, loginParams.gameId).getLoginService().getLoginInfo();
        // The retry path is set up only for a plain LOGIN over a stored account that has a user id
        // but an empty token, and only when SdkGlobals.loggingEnabled is true.
        if (accountState != null && TextUtils.isEmpty(accountState.token) && !TextUtils.isEmpty(accountState.userId) && loginParams.loginScene == LoginScene.LOGIN && SdkGlobals.loggingEnabled) {
            retryCallback = new FacebookRetryCallback();
        }

        // A LOGIN over an account already bound to Facebook first tries the uid and access token
        // saved in its Facebook extra, without showing the SDK; if either is empty, the
        // interactive login runs.
        if (LoginScene.LOGIN == loginParams.loginScene &&
                isBoundTo(accountState, LoginType.FACEBOOK)) {
            LoginInfo.FacebookExtra facebookExtra = (LoginInfo.FacebookExtra) accountState.buildExtra();
            if (facebookExtra != null && !TextUtils.isEmpty(facebookExtra.uid) && !TextUtils.isEmpty(facebookExtra.accessToken)) {
                autoLogin = true;
                startLogin(facebookExtra.uid, facebookExtra.accessToken);
                return;
            }
        }
        loginWithFacebook();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {//2.Facebook登陆结果的回调
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive before loginWithFacebook has created the manager, for example during
        // auto login, are not forwarded.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back ends the flow with a plain cancel for the request's scene and consumes the key
        // press.
        resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(loginParams.loginScene), loginParams.getCallback());
        return true;
    }
}
