/*
 * Performs a guest login inside an activity. startGuestLogin packs the request and a
 * create-new-guest flag into the intent. onCreate reads them, loads the stored login info unless a
 * new guest is requested, picks a HandlerCallback strategy and calls its onFinished, which starts
 * a GuestTask. serverCallback forwards the task's outcome to that strategy. The strategy then
 * dispatches a success or cancel result to the request's callback, or, for a logout error that
 * names bound channels, hands over to that channel's login and finishes. gameId, params,
 * currentAccount and loginStrategy are set in onCreate and read later by the inner classes and
 * callbacks.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.LoginManager2;
import com.netease.mpay.oversea.common.SdkGlobals;
import com.netease.mpay.oversea.data.ServiceProvider;
import com.netease.mpay.oversea.session.model.AuthPayload;
import com.netease.mpay.oversea.session.model.LoginInfo;
import com.netease.mpay.oversea.session.model.LoginType;
import com.netease.mpay.oversea.task.GuestTask;
import com.netease.mpay.oversea.task.ModuleTask;
import com.netease.mpay.oversea.task.ServerApiCallback.ErrCode;
import com.netease.mpay.oversea.task.TaskDispatcher;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.CommonRequest.LoginScene;
import com.netease.mpay.oversea.task.modules.request.WebUrlRequest;
import com.netease.mpay.oversea.task.modules.response.SdkLoginResponse;
import com.netease.mpay.oversea.tools.Logging;
import com.netease.mpay.oversea.widget.AlertDialogBuilder;

import java.util.ArrayList;

public class GuestLoginHandler extends BaseHandler {

    private String gameId;
    /**
     * Read from the intent; when true, the stored account is ignored and currentAccount stays
     * null.
     */
    private boolean createNewGuest = false;
    private LoginRequest.TypedRequest params;
    /**
     * Stored session for gameId, or null for a new guest or when nothing is stored; its token and
     * account steer both the strategy choice and onFinished.
     */
    private LoginInfo currentAccount;

    /**
     * Chosen once in onCreate; serverCallback relies on it being set before any GuestTask starts,
     * which holds because onCreate calls onFinished only after assigning it.
     */
    private HandlerCallback loginStrategy;

    /**
     * Bridges GuestTask results to whichever strategy is active.
     */
    private ModuleTask.ResultCallback2 serverCallback = new ModuleTask.ResultCallback2() {
        @Override
        public void onFailure(ErrCode err, ApiError apiError) {
            loginStrategy.onError(err, apiError);
        }

        @Override
        public void onResult(String deviceId, SdkLoginResponse loginResp, boolean accountSwitched) {
            loginStrategy.onSwitchAccount(deviceId, loginResp, accountSwitched);
        }
    };

    /**
     * Maps each bound channel code through LoginType.fromCode, keeping the order; an empty list
     * yields an empty list.
     */
    private ArrayList<LoginType> toLoginChannels(ArrayList<Integer> boundTypes) {
        ArrayList<LoginType> loginTypes = new ArrayList<LoginType>();
        for (int i = 0; i < boundTypes.size(); i++) {
            loginTypes.add(LoginType.fromCode(boundTypes.get(i)));
        }

        return loginTypes;
    }

    /**
     * 账号已绑定其他渠道时，不弹确认框，直接跳转到该渠道登录 */
    class BoundAccountLoginHandler extends DefaultLoginCallback {

        public BoundAccountLoginHandler(LoginScene loginScene) {
            super(loginScene);
        }

        /**
         * Same channel matching as the default strategy, but it redirects at once without a
         * dialog. The first channel among Facebook, Google, Twitter, Steam and DMM wins. An
         * unrecognised code only sets the error reason and the loop moves on: for codes [unknown,
         * GOOGLE], the reason is set, then Google login is dispatched and true is returned. A
         * false return leaves onError to dispatch a cancel carrying that reason.
         */
        @Override
        protected boolean handleBoundAccount(ApiError apiError) {
            if (apiError.boundTypes.size() > 0) {
                ArrayList<LoginType> loginTypes =  toLoginChannels(apiError.boundTypes);

                for (LoginType loginType : loginTypes) {
                    if (loginType == LoginType.FACEBOOK) {
                        // Each redirect is a fresh LOGIN-scene request that keeps the original
                        // callback, so the final result still reaches the first caller; finish()
                        // then closes this handler.
                        TaskDispatcher.dispatchFacebookLogin(activity, new LoginRequest.TypedRequest(gameId, LoginScene.LOGIN, params.getCallback()));
                        finish();
                        return true;
                    } else if (loginType == LoginType.GOOGLE) {
                        TaskDispatcher.dispatchGoogleLogin(activity, new LoginRequest.TypedRequest(gameId, LoginScene.LOGIN, params.getCallback()));
                        finish();
                        return true;
                    }  else if (loginType == LoginType.TWITTER) {
                        TaskDispatcher.dispatchTwitterLogin(activity, new LoginRequest.TypedRequest(gameId, LoginScene.LOGIN, params.getCallback()));
                        finish();
                        return true;
                    } else if (loginType ==LoginType.STEAM){
                        // The Steam action URL is built from the device auth uid, the current user
                        // id when there is one, and the Steam URL from the login response.
                        AuthPayload authPayload = new ServiceProvider(activity, gameId).getDeviceService().getAuthPayload();
                        String actionUrl = WebUrlRequest.ActionUrlRequest.buildActionUrl(activity, gameId, authPayload.uid,
                                currentAccount != null ? currentAccount.userId : null,
                                null, null, LoginScene.LOGIN, LoginManager2.getInstance().getResponse().getSteamUrl());
                        // An empty URL stops the search at once with the unknown-type reason, even
                        // if later codes could have matched.
                        if (TextUtils.isEmpty(actionUrl)) {
                            apiError.reason = activity.getString(R.string.netease_mpay_oversea__login_unknown_type);
                            return false;
                        }
                        TaskDispatcher.dispatchSteamLogin(activity,
                                new LoginRequest.AccountLoginRequest(gameId, LoginScene.LOGIN, actionUrl, null, params.getCallback()));
                        finish();
                        return true;
                    } else if(loginType == LoginType.DMM){
                        TaskDispatcher.dispatchDmmLogin(activity, new LoginRequest.TypedRequest(gameId, LoginScene.LOGIN, params.getCallback()));
                        finish();
                        return true;
                    }
                    apiError.reason = activity.getString(R.string.netease_mpay_oversea__login_unknown_type);
                }
            }
            return false;
        }
    }

    /**
     * Default strategy: reports task results to the request's callback and, for a logout error
     * with bound channels, shows the error before redirecting to the bound channel.
     */
    public class DefaultLoginCallback implements HandlerCallback {

        private LoginScene loginScene;

        public DefaultLoginCallback(LoginScene loginScene) {
            this.loginScene = loginScene;
        }

        @Override
        public void onError(ErrCode err, ApiError apiError) {
            // Short-circuiting means handleBoundAccount runs only for ERR_LOGOUT; any other error,
            // or a logout error it could not route, ends as a cancel result carrying apiError.
            if (!err.equals(ErrCode.ERR_LOGOUT) || !handleBoundAccount(apiError)) {
                resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(params.loginScene, apiError), params.getCallback());
            }
        }

        @Override
        public void onSwitchAccount(String deviceId, SdkLoginResponse loginResp, boolean accountSwitched) {
            // Success reports the task's device id together with the user id, login token and
            // login types from the server response.
            resultDispatcher.dispatchResult(new ResultDispatcher.LoginSuccessResult(params.loginScene, deviceId, loginResp.userId,
                    loginResp.loginToken, loginResp.loginTypes), params.getCallback());
        }

        @Override
        public LoginScene getRequestType() {
            return loginScene;
        }

        /**
         * Shows apiError in a dialog and starts the matched channel's login only when the dialog
         * is dismissed. It returns true right away, so no cancel result is sent meanwhile.
         * Matching follows the same order and unknown-code handling as BoundAccountLoginHandler.
         */
        protected boolean handleBoundAccount(ApiError apiError) {
            if (apiError.boundTypes.size() > 0) {
                ArrayList<LoginType> loginTypes =  toLoginChannels(apiError.boundTypes);

                for (LoginType loginType : loginTypes) {
                    if (loginType == LoginType.FACEBOOK) {
                        new AlertDialogBuilder(activity).showError(apiError, new AlertDialogBuilder.DialogCallback() {
                            @Override
                            public void onDismissed() {
                                TaskDispatcher.dispatchFacebookLogin(activity, new LoginRequest.TypedRequest(gameId, LoginScene.LOGIN, params.getCallback()));
                                finish();
                            }
                        });
                        return true;
                    } else if (loginType == LoginType.GOOGLE) {
                        new AlertDialogBuilder(activity).showError(apiError, new AlertDialogBuilder.DialogCallback() {
                            @Override
                            public void onDismissed() {
                                TaskDispatcher.dispatchGoogleLogin(activity, new LoginRequest.TypedRequest(gameId, LoginScene.LOGIN, params.getCallback()));
                                finish();
                            }
                        });
                        return true;
                    }  else if (loginType == LoginType.TWITTER) {
                        new AlertDialogBuilder(activity).showError(apiError, new AlertDialogBuilder.DialogCallback() {
                            @Override
                            public void onDismissed() {
                                TaskDispatcher.dispatchTwitterLogin(activity, new LoginRequest.TypedRequest(gameId, LoginScene.LOGIN, params.getCallback()));
                                finish();
                            }
                        });
                        return true;
                    }else if(loginType == LoginType.DMM){
                        new AlertDialogBuilder(GuestLoginHandler.this.activity).showError(apiError, new AlertDialogBuilder.DialogCallback() {
                            @Override
                            public void onDismissed() {
                                TaskDispatcher.dispatchDmmLogin(activity, new LoginRequest.TypedRequest(gameId, LoginScene.LOGIN, params.getCallback()));
                                finish();
                            }
                        });
                        return true;
                    } else if (loginType ==LoginType.STEAM){
                        // The Steam URL is built before any dialog, so an empty URL fails at once
                        // with no dialog and a false return.
                        AuthPayload authPayload = new ServiceProvider(activity, gameId).getDeviceService().getAuthPayload();
                        final String actionUrl = WebUrlRequest.ActionUrlRequest.buildActionUrl(activity, gameId, authPayload.uid,
                                currentAccount != null ? currentAccount.userId : null,
                                null, null, LoginScene.LOGIN, LoginManager2.getInstance().getResponse().getSteamUrl());
                        if (TextUtils.isEmpty(actionUrl)) {
                            apiError.reason = activity.getString(R.string.netease_mpay_oversea__login_unknown_type);
                            return false;
                        }
                        new AlertDialogBuilder(activity).showError(apiError, new AlertDialogBuilder.DialogCallback() {
                            @Override
                            public void onDismissed() {
                                TaskDispatcher.dispatchSteamLogin(activity,
                                        new LoginRequest.AccountLoginRequest(gameId, LoginScene.LOGIN, actionUrl, null, params.getCallback()));
                                finish();
                            }
                        });
                        return true;
                    }
                    apiError.reason = activity.getString(R.string.netease_mpay_oversea__login_unknown_type);
                }
            }
            return false;
        }

        /**
         * 发起游客登录请求 */
        @Override
        public void onFinished() {
            // The switch-account scene runs GuestTask without the stored account and with its
            // fourth argument true; every other branch passes false.
            if (LoginScene.SWITCH_ACCOUNT == loginScene) {
                GuestTask guestTask = new GuestTask(activity, gameId, null, true, serverCallback);
                guestTask.execute();
            } else if (currentAccount != null && TextUtils.isEmpty(currentAccount.token)) {
                // Reached when a stored account has no token. If the response supplies
                // loadUserConfirm text, the user chooses between the stored account (confirm) and
                // a guest login without it (cancel); with no text, the stored account is reused
                // silently.
                final String tipText = LoginManager2.getInstance().getResponse().texts.loadUserConfirm;
                if (TextUtils.isEmpty(tipText)) {
                    GuestTask guestTask = new GuestTask(activity, gameId, currentAccount.account, false, serverCallback);
                    guestTask.execute();
                } else {
                    new AlertDialogBuilder(activity)
                    .showAlertDialog(tipText, activity.getString(R.string.netease_mpay_oversea__confirm_sure),
                    new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            GuestTask guestTask = new GuestTask(activity, gameId, currentAccount.account, false, serverCallback);
                            guestTask.execute();
                        }
                    }, activity.getString(R.string.netease_mpay_oversea__confirm_cancel),
                    new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            GuestTask guestTask = new GuestTask(activity, gameId, null, false, serverCallback);
                            guestTask.execute();
                        }
                    },
                    false);
                }
            } else {
                // Covers a stored account that has a token, or no stored account: the account is
                // passed when present and null otherwise.
                GuestTask guestTask = new GuestTask(activity, gameId, currentAccount != null ? currentAccount.account : null, false, serverCallback);
                guestTask.execute();
            }
        }
    }

    /**
     * The extra keys "data" and "create_new_guest" must match the ones onCreate reads.
     */
    public static void startGuestLogin(Activity activity, boolean createNewGuest, LoginRequest.TypedRequest params) {
        Intent intent = new Intent();
        intent.putExtra("data", params);
        intent.putExtra("create_new_guest", createNewGuest);
        MpayActivity.launchGuestLogin(activity, intent);
    }

    public GuestLoginHandler(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = activity.getIntent();
        // A missing or mistyped extra is logged and leaves params null, which leads to the cancel
        // branch below.
        try {
            params = (LoginRequest.TypedRequest) intent.getSerializableExtra("data");
        } catch (Exception e) {
            Logging.logStackTrace(e);
        }

        if (params != null && params instanceof LoginRequest.TypedRequest) {
            createNewGuest = intent.getBooleanExtra("create_new_guest", false);
            gameId = params.gameId;
            currentAccount = createNewGuest ? null : new ServiceProvider(activity, params.gameId).getLoginService().getLoginInfo();
            // The redirect-without-dialog strategy is used only when a stored account exists, its
            // token is empty and SdkGlobals.loggingEnabled is true; every other case gets the
            // dialog-first default.
            if (null == currentAccount || !TextUtils.isEmpty(currentAccount.token) || !SdkGlobals.loggingEnabled) {
                loginStrategy = new DefaultLoginCallback(params.loginScene);
            } else {
                loginStrategy = new BoundAccountLoginHandler(params.loginScene);
            }
            // Starts the guest login immediately; nothing waits for user input at this point.
            loginStrategy.onFinished();
        } else {
            // With no request there is no callback, so the cancel result is dispatched with null.
            resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(LoginScene.LOGIN), null);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back cancels with the request's scene and consumes the event by returning true.
        resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(params.loginScene), params.getCallback());
        return true;
    }
}
