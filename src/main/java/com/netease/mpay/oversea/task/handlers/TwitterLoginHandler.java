/*
 * Runs a Twitter sign-in for one login request and turns the server's answer into a login, bind or
 * cancel result. launchLogin puts the request into an intent extra. onCreate reads it back, checks
 * that Twitter is configured and enabled, loads the stored login and picks one of three scene
 * handlers as currentHandler. loginWithActiveSession either reuses the active Twitter session or
 * calls authorize, and the resulting OAuth echo headers go to a LoginTask or NamedGuestTask. Those
 * tasks report through apiCallback to currentHandler, which dispatches a result, shows dialogs or
 * restarts the flow through onFinished.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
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
import com.netease.mpay.oversea.task.LoginTask;
import com.netease.mpay.oversea.task.ModuleTask;
import com.netease.mpay.oversea.task.NamedGuestTask;
import com.netease.mpay.oversea.task.ServerApiCallback;
import com.netease.mpay.oversea.task.TaskDispatcher;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.CommonRequest;
import com.netease.mpay.oversea.task.modules.request.WebUrlRequest;
import com.netease.mpay.oversea.task.modules.response.SdkLoginResponse;
import com.netease.mpay.oversea.tools.Logging;
import com.netease.mpay.oversea.widget.AlertDialogBuilder;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.OAuthSigning;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Map;

public class TwitterLoginHandler extends BaseHandler {

    private static final String TAG = TwitterLoginHandler.class.getSimpleName();


    /**
     * Set once in onCreate; every server and authorization result is routed to it.
     */
    private HandlerCallback currentHandler;
    /**
     * Read from the data extra in onCreate; the game id, scene and result callback all come from
     * it.
     */
    private LoginRequest.TypedRequest loginParams;
    private Callback<TwitterSession> authCallback;
    /**
     * Stored login loaded in onCreate. It may be null, and then the previous user id sent to the
     * server is null.
     */
    private LoginInfo loginInfo;
    /**
     * Created lazily by getAuthClient; volatile so the double-checked creation there never hands
     * out a partly built client.
     */
    volatile TwitterAuthClient twitterAuthClient;

    /**
     * True when the stored login had a non-empty token. It lets the LOGIN scene try the active
     * Twitter session, and it is cleared before any restart that must show the Twitter
     * authorization instead.
     */
    private boolean hasBoundAccount = false;

    public TwitterLoginHandler(Activity activity) {
        super(activity);
    }


    /**
     * With no device id given, falls back to the uid in the stored AuthPayload, or null if none
     * exists. The type argument is passed through unchanged; callers here use 1 for retry and
     * reselect and 5 for connect errors.
     */
    private String buildFaqUrl(String deviceId, int type) {
        if (TextUtils.isEmpty(deviceId)) {
            AuthPayload authPayload = new AccountLoader(activity, loginParams.gameId).getAuthPayload();
            deviceId = authPayload == null ? null : authPayload.uid;
        }
        // A missing stored login puts a null user id into the help URL.
        String userId = loginInfo == null ? null : loginInfo.userId;
        return WebUrlRequest.HelpClientUrlRequest.buildHelpClientUrl(activity, loginParams.gameId, deviceId, userId, type);
    }


    private String buildEchoHeaders(TwitterSession session) {
        if (session != null) {
            TwitterAuthToken authToken = session.getAuthToken();
            TwitterAuthConfig authConfig = TwitterCore.getInstance().getAuthConfig();
            // Signs a verify-credentials request with the app's auth config and the session's
            // token; these OAuth Echo headers let the server check the Twitter credentials itself.
            OAuthSigning oauthSigning = new OAuthSigning(authConfig, authToken);
            Map<String, String> authHeaders = oauthSigning.getOAuthEchoHeadersForVerifyCredentials();
            // The headers are flattened into one JSON object of header name to value, and that
            // string is what every task here receives as authHeaders.
            JsonObject jsonObject = new JsonObject();
            for (Map.Entry<String, String> entry : authHeaders.entrySet()) {
                jsonObject.addProperty(entry.getKey(), entry.getValue());
            }
            return jsonObject.toString();
        }
        // A null session yields null, which callers treat like an empty header string.
        return null;
    }

    /**
     * Shared by every LoginTask and NamedGuestTask started here; it forwards failures to onError
     * and results to onSwitchAccount of currentHandler.
     */
    private ModuleTask.ResultCallback2 apiCallback = new ModuleTask.ResultCallback2() {

        @Override
        public void onFailure(ServerApiCallback.ErrCode errCode, ApiError error) {
            currentHandler.onError(errCode, error);

        }

        @Override
        public void onResult(String deviceId, SdkLoginResponse response, boolean accountSwitched) {
            currentHandler.onSwitchAccount(deviceId, response, accountSwitched);

        }
    };

    /**
     * Shared base for the three scene handlers. onFinished() restarts the login flow, and the
     * default account switch confirms with a confirm-message dialog when the response carries one.
     */
    public abstract class AbstractStep implements HandlerCallback {
        @Override
        public void onFinished() {
            loginWithActiveSession();
        }

        @Override
        public void onSwitchAccount(final String deviceId, final SdkLoginResponse response, boolean accountSwitched) {
            final LoginType loginType = accountSwitched ? LoginType.GUEST : LoginType.TWITTER;
            // An empty confirm message dispatches success at once. Otherwise success is dispatched only
            // after the user confirms the dialog.
            if (!TextUtils.isEmpty(response.confirmMessage)) {
                new AlertDialogBuilder(activity)
                        .showConfirmDialog(response.confirmMessage, activity.getString(R.string.netease_mpay_oversea__confirm_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                resultDispatcher.dispatchResult(new ResultDispatcher.LoginSuccessResult(loginParams.loginScene, deviceId, response.userId, response.loginToken, response.loginTypes), loginParams.getCallback());
                            }
                        });
            } else {
                resultDispatcher.dispatchResult(new ResultDispatcher.LoginSuccessResult(loginParams.loginScene, deviceId, response.userId, response.loginToken, response.loginTypes), loginParams.getCallback());
            }
        }

    }

    /**
     * Handles the BIND_USER scene. Any server or authorization error ends the request with a
     * cancel result for that scene, and success takes the shared confirm-and-dispatch path.
     */
    public class BindUserHandler extends AbstractStep {

        CommonRequest.LoginScene bindUserType;

        public BindUserHandler(CommonRequest.LoginScene bindUserType) {
            this.bindUserType = bindUserType;
        }

        @Override
        public void onError(ServerApiCallback.ErrCode errCode, ApiError error) {
            if (errCode.isLogout()) {
                resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(bindUserType, error), loginParams.getCallback());
            } else {
                resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(bindUserType, error), loginParams.getCallback());
            }
        }

        @Override
        public CommonRequest.LoginScene getRequestType() {
            return bindUserType;
        }

    }


    /**
     * Handles LOGIN when RetryHandler was not chosen, and every other scene except BIND_USER.
     */
    public class LoginHandler extends AbstractStep {

        CommonRequest.LoginScene loginUserType;

        public LoginHandler(CommonRequest.LoginScene loginUserType) {
            this.loginUserType = loginUserType;
        }

        @Override
        public void onError(ServerApiCallback.ErrCode errCode, ApiError error) {
            // A logout while a stored session was being reused gets one more try. Clearing
            // hasBoundAccount makes the restarted loginWithActiveSession skip the stored session
            // and call authorize. A second logout then finds the flag false and ends with a cancel
            // result, so this cannot loop.
            if (errCode.isLogout() && hasBoundAccount) {
                hasBoundAccount = false;
                onFinished();
            } else {
                resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(loginUserType, error), loginParams.getCallback());
            }
        }

        @Override
        public CommonRequest.LoginScene getRequestType() {
            return loginUserType;
        }

    }

    /**
     * Handles LOGIN when the stored login has no credentials and SdkGlobals.loggingEnabled is set;
     * its authorized headers go to NamedGuestTask instead of LoginTask.
     */
    public class RetryHandler extends AbstractStep {

        CommonRequest.LoginScene retryUserType;

        public RetryHandler(CommonRequest.LoginScene retryUserType) {
            this.retryUserType = retryUserType;
        }

        private void showRetryDialog(final ApiError e) {
            final String sure = activity.getString(R.string.netease_mpay_oversea__confirm_retry);
            final String cancel = activity.getString(R.string.netease_mpay_oversea__confirm_cancel);
            // The first dialog shows the error reason. Retry restarts with a fresh authorization,
            // and cancel opens a second dialog offering a new guest login.
            new AlertDialogBuilder(activity).showAlertDialog(e.reason, sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cleared so the restart goes to authorize rather than the stored session.
                    hasBoundAccount = false;
                    onFinished();
                }
            }, cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String guestLoginTips = activity.getString(R.string.netease_mpay_oversea__login_new_guest_tips);
                    ApiError e = new ApiError(guestLoginTips);
                    // No device id is known here, so the FAQ link uses the stored uid.
                    e.faqUrl = buildFaqUrl(null, 1);
                    String sure = activity.getString(R.string.netease_mpay_oversea__confirm_sure);
                    String cancel = activity.getString(R.string.netease_mpay_oversea__confirm_cancel);
                    new AlertDialogBuilder(activity).showAlertDialog(e.reason, sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Starts a fresh LOGIN dispatch for the same game id and callback,
                            // then closes this handler, so the result comes from the new dispatch.
                            TaskDispatcher.dispatchQuietGuestLogin(activity, new LoginRequest.TypedRequest(loginParams.gameId, CommonRequest.LoginScene.LOGIN, loginParams.getCallback()));
                            finish();
                        }
                    }, cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining the guest login as well ends the request with a cancel
                            // result whose ApiError holds a null message.
                            resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(retryUserType, new ApiError(null)), loginParams.getCallback());
                        }
                    }, e.faqUrl, false);
                }
            }, e.faqUrl, false);
        }

        private void showReselectDialog(final String deviceId, final SdkLoginResponse response) {
            final String faqUrl = buildFaqUrl(deviceId, 1);
            final String newAccount = activity.getString(R.string.netease_mpay_oversea__login_reselect_account);
            final String sure = activity.getString(R.string.netease_mpay_oversea__confirm_sure);
            final String cancel = activity.getString(R.string.netease_mpay_oversea__confirm_cancel);
            // Confirming restarts with a fresh authorization. Cancelling keeps the newly returned
            // Twitter account, after an explanatory error dialog.
            new AlertDialogBuilder(activity).showAlertDialog(newAccount, sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    hasBoundAccount = false;
                    onFinished();
                }
            }, cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String loginAccountTips = activity.getString(R.string.netease_mpay_oversea__login_new_account_tips);
                    ApiError e = new ApiError(loginAccountTips);
                    e.faqUrl = buildFaqUrl(deviceId, 1);
                    new AlertDialogBuilder(activity).showError(e, new AlertDialogBuilder.DialogCallback() {
                        @Override
                        public void onDismissed() {
                            // Runs only once the error dialog is dismissed, so the stored login is
                            // replaced just before success is dispatched, with the old login
                            // chained in through withPrevious.
                            LoginInfo previousInfo = new ServiceProvider(activity, loginParams.gameId).getLoginService().getLoginInfo();
                            LoginInfo newInfo = new LoginInfo.Builder(response.userId, response.token, response.loginToken, response.account, LoginType.TWITTER, response.loginTypes).withPrevious(previousInfo).withRequestType(loginParams.loginScene).build();
                            new ServiceProvider(activity, loginParams.gameId).getLoginService().saveLoginInfo(newInfo);
                            resultDispatcher.dispatchResult(new ResultDispatcher.LoginSuccessResult(loginParams.loginScene, deviceId, response.userId, response.loginToken, response.loginTypes), loginParams.getCallback());
                        }
                    });
                }
            }, faqUrl, false);

        }

        @Override
        public void onError(ServerApiCallback.ErrCode errCode, ApiError error) {
            // Only ERR_RETRY, which authorize's failure callback sets for this handler, opens the
            // retry dialog; every other error cancels.
            if (errCode.equals(ServerApiCallback.ErrCode.ERR_RETRY)) {//提示重试框
                showRetryDialog(error);
            } else {
                resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(retryUserType, error), loginParams.getCallback());
            }
        }

        @Override
        public void onSwitchAccount(String deviceId, SdkLoginResponse response, boolean accountSwitched) {
            if (accountSwitched) {//游客直接登录成功，不再弹框
                // accountSwitched means the server answered with a guest account, which is
                // reported at once with no dialog.
                resultDispatcher.dispatchResult(new ResultDispatcher.LoginSuccessResult(loginParams.loginScene, deviceId, response.userId, response.loginToken, response.loginTypes), loginParams.getCallback());
            } else {
                // A user id matching the stored userId means the same account came back, so it is
                // saved and reported with no prompt. Any other account needs the reselect dialog
                // first. loginInfo is non-null here because RetryHandler is only built when
                // loginInfo != null.
                if (response.userId.equals(loginInfo.userId)) {
                    LoginInfo previousInfo = new ServiceProvider(activity, loginParams.gameId).getLoginService().getLoginInfo();
                    LoginInfo newInfo = new LoginInfo.Builder(response.userId, response.token, response.loginToken, response.account, LoginType.TWITTER, response.loginTypes).withPrevious(previousInfo).withRequestType(loginParams.loginScene).build();
                    new ServiceProvider(activity, loginParams.gameId).getLoginService().saveLoginInfo(newInfo);
                    resultDispatcher.dispatchResult(new ResultDispatcher.LoginSuccessResult(loginParams.loginScene, deviceId, response.userId, response.loginToken, response.loginTypes), loginParams.getCallback());
                } else {
                    //二次确认
                    showReselectDialog(deviceId, response);
                }
            }

        }

        @Override
        public CommonRequest.LoginScene getRequestType() {
            return retryUserType;
        }

    }

    /**
     * Reuses the stored Twitter session only for the LOGIN scene while an account is bound. Every
     * other case, or a missing session or empty echo headers, falls through to a fresh
     * authorize() so the user always gets a way to sign in.
     */
    private void loginWithActiveSession() {
        initTwitter(activity);
        if (currentHandler.getRequestType().equals(CommonRequest.LoginScene.LOGIN) && hasBoundAccount) {
            TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
            if (session != null) {
                String authHeaders = buildEchoHeaders(session);
                if (!TextUtils.isEmpty(authHeaders)) {
                    // A bind request also passes its user id and token; other request types pass
                    // null for both.
                    new LoginTask(activity, loginParams.gameId, authHeaders, loginInfo == null ? null : loginInfo.userId,
                            loginParams instanceof LoginRequest.BindUserRequest ? ((LoginRequest.BindUserRequest) loginParams).userId : null,
                            loginParams instanceof LoginRequest.BindUserRequest ? ((LoginRequest.BindUserRequest) loginParams).token : null, currentHandler.getRequestType(), apiCallback).execute();
                    // Returning skips authorize; the task's result arrives through apiCallback.
                    return;
                }
            }
        }
        authorize();

    }

    private void authorize() {
        authCallback = new Callback<TwitterSession>() {
            @Override
            public void failure(TwitterException e) {
                Log.d(TAG, "error:" + e.getMessage());
                int resId = R.string.netease_mpay_oversea__login_twitter_connect_err;
                ServerApiCallback.ErrCode errCode = ServerApiCallback.ErrCode.ERR_DEFAULT;
                // Only the retry scene maps an auth failure to ERR_RETRY, which
                // RetryHandler.onError turns into the retry dialog. The other scenes get
                // ERR_DEFAULT and a plain error result.
                if (currentHandler instanceof RetryHandler) {
                    resId = R.string.netease_mpay_oversea__login_twitter_connect_retry;
                    errCode = ServerApiCallback.ErrCode.ERR_RETRY;
                }
                // The message comes from the chosen resource through CacheKey with a null suffix.
                String errMsg = new CacheKey.Builder(loginParams.gameId).setPrefixFromResource(activity, resId).appendSuffix(activity, null).build().getReason();
                ApiError apiError = new ApiError(errMsg);
                apiError.faqUrl = buildFaqUrl(null, 5);
                currentHandler.onError(errCode, apiError);

            }

            @Override
            public void success(Result<TwitterSession> result) {
                String authHeaders = buildEchoHeaders(result.data);
                if (!TextUtils.isEmpty(authHeaders)) {
                    // The retry scene asks for a named guest through NamedGuestTask and sends no
                    // bind credentials. Other scenes use LoginTask, adding the bind user id and
                    // token only for a bind request.
                    if (currentHandler instanceof RetryHandler) {
                        new NamedGuestTask(activity, loginParams.gameId, authHeaders, loginInfo == null ? null : loginInfo.userId,
                                currentHandler.getRequestType(), apiCallback).execute();
                    } else {
                        new LoginTask(activity, loginParams.gameId, authHeaders, loginInfo == null ? null : loginInfo.userId,
                                loginParams instanceof LoginRequest.BindUserRequest ? ((LoginRequest.BindUserRequest) loginParams).userId : null,
                                loginParams instanceof LoginRequest.BindUserRequest ? ((LoginRequest.BindUserRequest) loginParams).token : null, currentHandler.getRequestType(), apiCallback).execute();
                    }
                } else {
                    // Missing headers count as a connect error with ERR_DEFAULT even in the retry
                    // scene, so RetryHandler cancels here instead of offering a retry.
                    ServerApiCallback.ErrCode errCode = ServerApiCallback.ErrCode.ERR_DEFAULT;
                    String errMsg = new CacheKey.Builder(loginParams.gameId).setPrefixFromResource(activity, R.string.netease_mpay_oversea__login_twitter_connect_err).appendSuffix(activity, null).build().getReason();
                    ApiError apiError = new ApiError(errMsg);
                    apiError.faqUrl = buildFaqUrl(null, 5);
                    currentHandler.onError(errCode, apiError);
                }
            }
        };
        // The authorization result comes back through onActivityResult, which forwards it to this
        // client and so to authCallback.
        getAuthClient().authorize(activity, authCallback);
    }

    /**
     * Init Twitter Sdk
     */
    public static void initTwitter(Activity activity) {
        // Runs before every attempt, so each try initialises Twitter again with the app's key and
        // secret; debug mode follows SdkGlobals.testMode.
        String key = PlatformChecker.getTwitterKey(activity);
        String secret = PlatformChecker.getTwitterSecret(activity);
        TwitterAuthConfig authConfig = new TwitterAuthConfig(key, secret);
        Twitter.initialize(new TwitterConfig.Builder(activity).twitterAuthConfig(authConfig).debug(SdkGlobals.testMode).build());
    }

    /**
     * Twitter login entry
     */
    public static void launchLogin(Activity context, LoginRequest.TypedRequest loginParams) {
        Intent intent = new Intent();
        // onCreate reads this back with getSerializableExtra under the same data key.
        intent.putExtra("data", loginParams);
        MpayActivity.launchTwitterLogin(context, intent);
    }

    private TwitterAuthClient getAuthClient() {
        // Double-checked creation: the unlocked check avoids locking once the client exists, and
        // the second check inside the lock keeps two threads from both creating one.
        if (twitterAuthClient == null) {
            synchronized (TwitterLoginHandler.class) {
                if (twitterAuthClient == null) {
                    twitterAuthClient = new TwitterAuthClient();
                }
            }
        }
        return twitterAuthClient;
    }

    @Override
    public boolean onBackPressed() {
        // Back ends the request with a cancel for its scene and reports the key as consumed.
        resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(loginParams.loginScene), loginParams.getCallback());
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for the Twitter client's request code are forwarded; all others are
        // ignored.
        if (requestCode == getAuthClient().getRequestCode()) {
            getAuthClient().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = activity.getIntent();
        // A missing or wrongly typed extra is logged and leaves loginParams null, and the next
        // check turns that into a cancel.
        try {
            loginParams = (LoginRequest.TypedRequest) intent.getSerializableExtra("data");

        } catch (Exception e) {
            Logging.logStackTrace(e);
        }
        if (loginParams == null || !(loginParams instanceof LoginRequest.TypedRequest)) {
            // With no request there is no callback, so the cancel is dispatched for LOGIN with a
            // null callback.
            resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(CommonRequest.LoginScene.LOGIN), null);
            return;
        }

        if (!PlatformChecker.isTwitterConfigured(activity) || !LoginManager2.getInstance().getResponse().isProviderEnabled(LoginType.TWITTER)) {
            // The unavailable message is the connect-error text with suffix 30.
            String twitterUnavailableErrMsg = new CacheKey.Builder(loginParams.gameId).setPrefixFromResource(activity, R.string.netease_mpay_oversea__login_twitter_connect_err).appendSuffix(activity, 30).build().getReason();
            // A missing scene falls back to LOGIN for the cancel result.
            resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(loginParams.loginScene == null ? CommonRequest.LoginScene.LOGIN : loginParams.loginScene, new ApiError(twitterUnavailableErrMsg)), loginParams.getCallback());
            return;
        }

        loginInfo = new ServiceProvider(activity, loginParams.gameId).getLoginService().getLoginInfo();
        // For example, a stored login lacking credentials, scene LOGIN and loggingEnabled set
        // gives RetryHandler. The same case with loggingEnabled unset gives LoginHandler.
        // BIND_USER gives BindUserHandler whatever the stored login holds.
        if (loginParams.loginScene == CommonRequest.LoginScene.BIND_USER) {
            currentHandler = new BindUserHandler(loginParams.loginScene);
        } else {
            if (loginInfo != null && !loginInfo.hasCredentials() && loginParams.loginScene == CommonRequest.LoginScene.LOGIN && SdkGlobals.loggingEnabled) {
                currentHandler = new RetryHandler(loginParams.loginScene);
            } else {
                currentHandler = new LoginHandler(loginParams.loginScene);
            }
        }

        // Set after the handler is chosen but before the first attempt, which reads the flag in
        // loginWithActiveSession.
        if (loginInfo != null && !TextUtils.isEmpty(loginInfo.token)) {
            hasBoundAccount = true;
        }
        // Starts the first attempt through the same path that later restarts use.
        currentHandler.onFinished();

    }

}
