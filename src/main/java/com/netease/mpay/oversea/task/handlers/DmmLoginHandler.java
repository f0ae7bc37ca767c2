/*
 * Drives a DMM account sign-in for a game and reports one outcome through resultDispatcher to the
 * request's callback. onCreate either reuses a live DMM session that matches the stored DMM
 * account or starts a fresh DMM login. Both paths lead to publishSession and then fetchOlgId,
 * whose success body goes to the game server through requestLogin or, when a retry callback
 * exists, through LoginRetryCallback.retryRequest. onActivityResult resumes that chain after the
 * DMM login screens return. DMM SDK and login-screen failures that are not retried automatically
 * go to notifyLoginError. The fields set in onCreate are read by every later step, so onCreate
 * must run first.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dmm.android.sdk.olgid.DmmGetOlgIdCallback;
import com.dmm.android.sdk.olgid.DmmGetOlgIdProgress;
import com.dmm.android.sdk.olgid.DmmOlgId;
import com.dmm.android.sdk.olgid.DmmOlgIdAccessTokenCallback;
import com.dmm.android.sdk.olgid.DmmOlgIdResult;
import com.netease.mpay.oversea.LoginManager2;
import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.common.CacheKey;
import com.netease.mpay.oversea.common.PlatformChecker;
import com.netease.mpay.oversea.common.SdkGlobals;
import com.netease.mpay.oversea.data.ServiceProvider;
import com.netease.mpay.oversea.storage.AccountLoader;
import com.netease.mpay.oversea.session.model.AuthPayload;
import com.netease.mpay.oversea.session.model.LoginInfo;
import com.netease.mpay.oversea.session.model.LoginType;
import com.netease.mpay.oversea.task.DmmLoginTask;
import com.netease.mpay.oversea.task.ModuleTask;
import com.netease.mpay.oversea.task.ServerApiCallback;
import com.netease.mpay.oversea.task.TaskDispatcher;
import com.netease.mpay.oversea.task.TypedRequestTask;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.CommonRequest;
import com.netease.mpay.oversea.task.modules.request.WebUrlRequest;
import com.netease.mpay.oversea.task.modules.response.LoginChannelsResponse;
import com.netease.mpay.oversea.task.modules.response.SdkLoginResponse;
import com.netease.mpay.oversea.tools.Logging;
import com.netease.mpay.oversea.widget.AlertDialogBuilder;
import com.netease.mpay.oversea.widget.LoadingDialog;

public class DmmLoginHandler extends BaseHandler {
    /**
     * Read back from the "data" extra in onCreate; if it is null there, the handler ends with a
     * cancel, and every later step dereferences it.
     */
    private LoginRequest.TypedRequest request;
    /**
     * Snapshot of the stored login, taken once in onCreate. It supplies the guest user id for
     * server requests, the user id compared in onSwitchAccount and the userId in help links. It is
     * non-null whenever retryCallback is set.
     */
    private LoginInfo currentAccount;
    /**
     * Login-channels response cached in onCreate; fetchOlgId reads the DMM URL from it.
     */
    private LoginChannelsResponse channelsResponse;
    /**
     * True only after onCreate reuses an existing DMM session. It lets recoverable SDK errors and
     * logout-type server errors call resetDmmLogin, which clears it. The reuse path therefore
     * falls back to a fresh login at most once before errors are reported.
     */
    private boolean dmmLoggedIn;
    /**
     * Non-null puts the handler in retry mode. A successful olgId then goes to retryRequest
     * instead of requestLogin, and notifyLoginError shows a retry dialog instead of cancelling.
     */
    private LoginRetryCallback retryCallback;

    public DmmLoginHandler(Activity activity) {
        super(activity);
    }

    /**
     * The reason is the given text followed by the stored uid wrapped in the open and close paren
     * resource strings. Nothing is appended when there is no auth payload or its uid is empty. The
     * faqUrl is a help-client link built from the game id, that uid, the current account's userId
     * and faqId, with missing values passed as null.
     */
    private ApiError buildError(String reason, int faqId) {
        AuthPayload authPayload = new AccountLoader(activity, request.gameId).getAuthPayload();
        final String uid = authPayload == null || TextUtils.isEmpty(authPayload.uid) ? "" :
                new StringBuilder(activity.getString(R.string.netease_mpay_oversea__open_paren)).append(authPayload.uid).append(activity.getString(R.string.netease_mpay_oversea__close_paren)).toString();

        reason = new StringBuilder(reason).append(uid).toString();
        ApiError error = new ApiError(reason);
        error.faqUrl = WebUrlRequest.HelpClientUrlRequest.buildHelpClientUrl(activity,
                request.gameId,
                authPayload == null ? null : authPayload.uid,
                this.currentAccount == null ? null : this.currentAccount.userId, faqId);
        return error;

    }

    /**
     * Packs the request under the "data" extra, the same key onCreate reads, and hands the intent
     * to MpayActivity.launchDmmLogin.
     */
    public static void launchDmmLogin(Activity activity, LoginRequest.TypedRequest request) {
        Intent intent = new Intent();
        intent.putExtra("data", request);
        MpayActivity.launchDmmLogin(activity, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = activity.getIntent();
        // A failed cast or deserialization is only logged, which leaves request null so the check
        // below cancels.
        try {
            this.request = (LoginRequest.TypedRequest) intent.getSerializableExtra("data");
        } catch (Exception e) {
            Logging.logStackTrace(e);
        }

        // The instanceof test only rejects a null request, so no callback can be recovered here.
        if (null == this.request || !(this.request instanceof LoginRequest.TypedRequest)) {
            resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(CommonRequest.LoginScene.LOGIN), null);
            return;
        }

        // Stops before any DMM call when DMM is not configured in the app or the channels response
        // has DMM disabled. The cancel carries an error whose reason is built from the game id and
        // the connect-error resource; a null loginScene falls back to LOGIN.
        if (!PlatformChecker.isDmmConfigured(activity) || !LoginManager2.getInstance().getResponse().isProviderEnabled(LoginType.DMM)) {
            resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(this.request.loginScene == null ? CommonRequest.LoginScene.LOGIN : this.request.loginScene, new ApiError(new CacheKey.Builder(this.request.gameId).setPrefixFromResource(activity, R.string.netease_mpay_oversea__login_dmm_connect_err).appendSuffix(activity, 30).build().getReason())), this.request.getCallback());
            return;
        }

        // These fields are set before any DMM call because every callback below reads them.
        dmmLoggedIn = false;
        channelsResponse = LoginManager2.getInstance().getResponse();
        currentAccount = new ServiceProvider(activity, request.gameId).getLoginService().getLoginInfo();
        // Retry mode is enabled only when a stored account has a userId but no token, the scene is
        // LOGIN and SdkGlobals.loggingEnabled is set. Example: userId "u1" with an empty token in
        // a LOGIN scene creates the callback; a non-empty token, or any other scene, does not.
        if (currentAccount != null && TextUtils.isEmpty(currentAccount.token) && !TextUtils.isEmpty(currentAccount.userId) && this.request.loginScene == CommonRequest.LoginScene.LOGIN && SdkGlobals.loggingEnabled) {
            retryCallback = new LoginRetryCallback();
        }
        // A live DMM SDK session is reused only in the LOGIN scene, and only when the stored
        // account is a DMM login with credentials. Every other case logs the SDK out and starts
        // over in resetDmmLogin.
        if (CommonRequest.LoginScene.LOGIN == this.request.loginScene && isSameDmmAccount(currentAccount, LoginType.DMM) && DmmOlgId.getInstance().isLoggedIn()) {
            dmmLoggedIn = true;
            publishSession();
        } else
            resetDmmLogin();
    }

    /**
     * Requests the olgId from the DMM SDK at the channels response's DMM URL. publishSession
     * passes in its already shown dialog for reuse; a null dialog, as from onActivityResult, makes
     * a new one. Each callback dismisses the dialog first.
     */
    private void fetchOlgId(LoadingDialog dialog) {
        if (dialog == null) {
            dialog = LoadingDialog.create(activity, false);
            dialog.show();
        }
        final LoadingDialog dialogRef = dialog;

        DmmOlgId.getInstance().getOlgId(new DmmGetOlgIdCallback() {
            private void dismissDialog() {
                if (dialogRef != null) {
                    dialogRef.dismiss();
                }
            }

            // Returns true when the failure has been handed off and must not be reported. On a
            // reused session, the five listed error kinds trigger a fresh login. Otherwise a
            // CheckUserError with error code 2000 goes to registerProfile, and its boolean decides
            // whether the failure counts as handled.
            private boolean handleRecoverable(DmmOlgIdResult dmmOlgIdResult) {

                DmmOlgIdResult.ErrorKind errorKind = dmmOlgIdResult != null ? dmmOlgIdResult.getErrorKind() : null;

                if (dmmLoggedIn && errorKind != null) {
                    switch (errorKind) {
                        case RequireLogin:
                        case AccessTokenExpired:
                        case NotPublishedIntSession:
                        case CheckUserError:
                        case OlgIdValidityError:
                            resetDmmLogin();
                            return true;
                    }
                } else if (DmmOlgIdResult.ErrorKind.CheckUserError == errorKind && dmmOlgIdResult != null && 2000 == dmmOlgIdResult.getErrorCode()) {
                    return DmmOlgId.getInstance().registerProfile(activity);
                }
                return false;
            }

            public void onCancel(DmmOlgId dmmOlgId) {
                dismissDialog();
                notifyLoginError(null);
            }

            public void onFailure(DmmOlgId dmmOlgId, DmmGetOlgIdProgress dmmGetOlgIdProgress, DmmOlgIdResult dmmOlgIdResult) {
                dismissDialog();
                if (handleRecoverable(dmmOlgIdResult)) {
                    return;
                }
                // The code text starts with C, then the error kind's ordinal and a dash when a
                // kind exists, then the numeric code. Example: kind ordinal 3 with code 12 gives
                // "C3-12"; a null result gives just "C".
                StringBuilder builder = new StringBuilder("C");
                if (dmmOlgIdResult != null) {
                    final DmmOlgIdResult.ErrorKind errorKind = dmmOlgIdResult.getErrorKind();

                    if (errorKind != null) {
                        builder.append(errorKind.ordinal()).append("-");
                    }
                    builder.append(dmmOlgIdResult.getErrorCode());
                }
                notifyLoginError(builder.toString());
            }

            public void onSuccess(DmmOlgId dmmOlgId, DmmOlgIdResult dmmOlgIdResult) {
                dismissDialog();
                // A success callback without a successful result is reported like a cancel, with
                // no error code.
                if (dmmOlgIdResult == null || !dmmOlgIdResult.isSuccess()) {
                    notifyLoginError(null);
                    return;
                }

                // The callback response body is the token sent to the server; in retry mode it is
                // sent together with the stored user id.
                if (retryCallback != null) {
                    retryCallback.retryRequest(dmmOlgIdResult.getCallbackResponseBody().toString());
                } else {
                    requestLogin(dmmOlgIdResult.getCallbackResponseBody().toString());
                }
            }
        }, channelsResponse.getDmmUrl());
    }

    /**
     * Only a BindUserRequest contributes the primary user id and token. The stored account's
     * userId goes as the guest id, and the flag after the scene is true for every scene except
     * LOGIN.
     */
    private void requestLogin(String dmmToken) {
        String primaryUserId = request instanceof LoginRequest.BindUserRequest ? ((LoginRequest.BindUserRequest) request).userId : null;
        String primaryUserToken = request instanceof LoginRequest.BindUserRequest ? ((LoginRequest.BindUserRequest) request).token : null;
        String guestUserId = currentAccount != null ? currentAccount.userId : null;
        DmmLoginTask task = new DmmLoginTask(activity,
                request.gameId,
                dmmToken,
                primaryUserId,
                primaryUserToken,
                request.loginScene,
                guestUserId,
                request.loginScene != CommonRequest.LoginScene.LOGIN,
                new ModuleTask.ResultCallback2() {

                    @Override
                    public void onFailure(ServerApiCallback.ErrCode errorCode, ApiError error) {
                        // On a reused session, a logout-type error restarts the DMM login instead
                        // of ending. On a fresh session it is reported as a LogoutResult. Every
                        // other error cancels with the server's error.
                        if (errorCode.isLogout()) {
                            if (dmmLoggedIn)
                                resetDmmLogin();
                            else
                                resultDispatcher.dispatchResult(new ResultDispatcher.LogoutResult(request.loginScene, error), request.getCallback());
                        } else {
                            resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(request.loginScene, error), request.getCallback());
                        }
                    }

                    @Override
                    public void onResult(final String uid, final SdkLoginResponse loginResponse, final boolean accountSwitched) {
                        // A non-empty confirmMessage must be acknowledged before success is
                        // dispatched. The account is not saved on this path (isNewAccount false).
                        if (!TextUtils.isEmpty(loginResponse.confirmMessage)) {
                            new AlertDialogBuilder(activity).showConfirmDialog(loginResponse.confirmMessage, activity.getString(R.string.netease_mpay_oversea__confirm_sure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finishLogin(uid, loginResponse, accountSwitched, false);
                                }
                            });
                        } else {
                            finishLogin(uid, loginResponse, accountSwitched, false);
                        }
                    }

                });
        task.execute();
    }

    /**
     * Dispatches success with the response's userId, loginToken and login types. Only when
     * isNewAccount is true does it first store a DMM LoginInfo built from the response, linked to
     * the previously stored info and the request's scene. The onSwitchAccount and reselect paths
     * ask for that.
     */
    private void finishLogin(String uid, SdkLoginResponse loginResponse, boolean accountSwitched, boolean isNewAccount) {
        LoginType loginType = accountSwitched ? LoginType.GUEST : LoginType.DMM;
        if (isNewAccount) {
            LoginInfo previous = new ServiceProvider(activity, request.gameId).getLoginService().getLoginInfo();
            LoginInfo info = new LoginInfo.Builder(loginResponse.userId,
                    loginResponse.token,
                    loginResponse.loginToken,
                    loginResponse.account,
                    LoginType.DMM,
                    loginResponse.loginTypes)
                    .withPrevious(previous)
                    .withRequestType(this.request.loginScene)
                    .build();
            new ServiceProvider(activity, request.gameId).getLoginService().saveLoginInfo(info);
        }

        resultDispatcher.dispatchResult(
                new ResultDispatcher.LoginSuccessResult(request.loginScene, uid, loginResponse.userId, loginResponse.loginToken, loginResponse.loginTypes),
                request.getCallback());
    }

    private boolean isSameDmmAccount(LoginInfo info, LoginType dmm) {
        // False for a null snapshot, for one without credentials, or for one of another login
        // type.
        return info != null && info.hasCredentials() && dmm == info.loginType;
    }

    /**
     * Clears the reused-session flag first, so later recoverable errors are reported instead of
     * looping. It then logs the DMM SDK out and starts its login. When login returns false the
     * flow goes straight on to publishSession. Otherwise nothing more happens here, and the
     * RESULT_OK branches of onActivityResult continue the flow.
     */
    private void resetDmmLogin() {
        dmmLoggedIn = false;

        DmmOlgId.getInstance().logout();

        if (!DmmOlgId.getInstance().login(activity)) {
            publishSession();
        }
    }

    /**
     * Appends errorCodes, when non-empty, to a message resource and attaches a help link with faq
     * id 6. In retry mode the error goes to retryCallback.onError as ERR_RETRY, which shows the
     * retry dialog. Otherwise the connect-error message cancels the login.
     */
    private void notifyLoginError(String errorCodes) {
        if (retryCallback != null) {
            StringBuilder errMsg = new StringBuilder(activity.getString(R.string.netease_mpay_oversea__login_dmm_connect_retry));
            if (!TextUtils.isEmpty(errorCodes)) {
                errMsg.append(errorCodes);
            }
            retryCallback.onError(ServerApiCallback.ErrCode.ERR_RETRY,
                    buildError(errMsg.toString(), 6));
        } else {
            StringBuilder errMsg = new StringBuilder(activity.getString(R.string.netease_mpay_oversea__login_dmm_connect_err));
            if (!TextUtils.isEmpty(errorCodes)) {
                errMsg.append(errorCodes);
            }
            resultDispatcher.dispatchResult(
                    new ResultDispatcher.CancelResult(request.loginScene, buildError(errMsg.toString(), 6)),
                    request.getCallback());
        }
    }


    /**
     * Shows a loading dialog and asks the DMM SDK to publish an internal session. On success the
     * same dialog is handed to fetchOlgId, which dismisses it.
     */
    private void publishSession() {
        final LoadingDialog dialog = LoadingDialog.create(activity, false);
        dialog.show();
        DmmOlgId.getInstance().publishInternalSession(new DmmOlgIdAccessTokenCallback() {
            private void dismissDialog() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            // Only REQUIRE_LOGIN and ACCESS_TOKEN_EXPIRED on a reused session are retried with a
            // fresh login.
            private boolean handleRecoverable(ErrorKind errorKind) {

                if (dmmLoggedIn && errorKind != null) {
                    switch (errorKind) {
                        case REQUIRE_LOGIN:
                        case ACCESS_TOKEN_EXPIRED:
                            resetDmmLogin();
                            return true;
                    }
                }
                return false;
            }

            // API failures are never retried here. The code is B, the server code, a dash and the
            // message; for example "E1" and "bad" give "BE1-bad".
            public void onApiFailure(DmmOlgId dmmOlgId, Kind kind, String errorCode, String errorMsg) {
                dismissDialog();
                StringBuilder builder = new StringBuilder("B");
                builder.append(errorCode).append("-").append(errorMsg);

                notifyLoginError(builder.toString());
            }

            public void onFailure(DmmOlgId dmmOlgId, Kind kind, ErrorKind errorKind) {
                dismissDialog();
                if (handleRecoverable(errorKind)) {
                    return;
                }
                // The code is B followed by the error kind's ordinal, or "B-1" when the kind is
                // null.
                StringBuilder builder = new StringBuilder("B");
                if (errorKind != null) {
                    builder.append(String.valueOf(errorKind.ordinal()));
                } else {
                    builder.append("-1");
                }
                notifyLoginError(builder.toString());
            }

            public void onSuccess(DmmOlgId dmmOlgId, Kind kind) {
                fetchOlgId(dialog);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request codes of the DMM login screens
        if (975914 == requestCode || 374016 == requestCode) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // 374016 resumes at fetchOlgId with a new dialog, while 975914 goes back
                    // through publishSession first.
                    if (374016 == requestCode) {
                        fetchOlgId(null);
                    } else {
                        publishSession();
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    // A cancelled screen is reported as an error with no code rather than as a
                    // plain cancel, so retry mode can offer its retry dialog.
                    notifyLoginError(null);
                    break;
                // DMM login failed; details come in the extras
                case 238499: {
                    // Builds an A-prefixed code from the error_code, error_message and failing_url
                    // extras and skips empty ones. Example: code "E1", message "timeout" and no
                    // URL give "AE1 - timeout - ".
                    StringBuilder builder = new StringBuilder("A");
                    if (data != null) {
                        Bundle extras = data.getExtras();

                        if (extras.containsKey("error_code")) {
                            String errorCode = extras.getString("error_code");
                            if (!TextUtils.isEmpty(errorCode)) {
                                builder.append(errorCode + " - ");
                            }
                        }

                        if (extras.containsKey("error_message")) {
                            String errorMessage = extras.getString("error_message");
                            if (!TextUtils.isEmpty(errorMessage)) {
                                builder.append(errorMessage + " - ");
                            }
                        }

                        if (extras.containsKey("failing_url")) {
                            String failingUrl = extras.getString("failing_url");
                            if (!TextUtils.isEmpty(failingUrl)) {
                                builder.append(failingUrl);
                            }
                        }
                    }
                    notifyLoginError(builder.toString());
                }
                break;
                // Other result codes are ignored and dispatch nothing.
                default:
                    break;
            }
        }
    }

    /**
     * Back always cancels with the request's scene and consumes the key by returning true.
     */
    @Override
    public boolean onBackPressed() {
        resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(this.request.loginScene), this.request.getCallback());
        return true;
    }

    /**
     * In retry mode this class resends the DMM token with the stored user id through retryRequest.
     * Server errors go to onError and success goes to onSwitchAccount. Its dialogs offer a retry,
     * a fallback to a guest login, or a fresh choice of account.
     */
    public class LoginRetryCallback implements HandlerCallback {

        /**
         * The dialog has two levels. Its first button restarts the DMM login. Its second opens a
         * dialog built with faq id 1: confirming there dispatches a quiet guest login and finishes
         * this handler, while cancelling there cancels the login. Both dialogs carry the error's
         * faqUrl.
         */
        private void showRetryDialog(ApiError error) {
            final String loginAgain = activity.getString(R.string.netease_mpay_oversea__confirm_retry);
            final String feedback = activity.getString(R.string.netease_mpay_oversea__confirm_cancel);

            new AlertDialogBuilder(activity).showAlertDialog(error.reason, loginAgain, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    resetDmmLogin();
                }
            }, feedback, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ApiError error = buildError(activity.getString(R.string.netease_mpay_oversea__login_new_guest_tips), 1);
                    final String continueLogin = activity.getString(R.string.netease_mpay_oversea__confirm_sure);
                    final String cancel = activity.getString(R.string.netease_mpay_oversea__confirm_cancel);

                    new AlertDialogBuilder(activity).showAlertDialog(error.reason, continueLogin, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Chooses a new plain login dispatched through TaskDispatcher, with
                            // the same game id and callback, and closes this handler.
                            TaskDispatcher.dispatchQuietGuestLogin(activity, new LoginRequest.TypedRequest(request.gameId, CommonRequest.LoginScene.LOGIN, request.getCallback()));
                            DmmLoginHandler.this.finish();
                        }
                    }, cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(request.loginScene), request.getCallback());
                        }
                    }, error.faqUrl, false);
                }
            }, error.faqUrl, false);

        }

        /**
         * A switched account is reported as is, without saving. currentAccount is non-null here,
         * because retryCallback is only created when it is.
         */
        @Override
        public void onSwitchAccount(final String uid, final SdkLoginResponse loginResponse, final boolean accountSwitched) {
            if (accountSwitched) {
                finishLogin(uid, loginResponse, accountSwitched, false);
                return;
            }

            // The user id in the response is compared with the stored userId. A match saves the
            // account as new; anything else asks the user to pick an account again.
            if (loginResponse.userId.equals(currentAccount.userId)) {
                finishLogin(uid, loginResponse, accountSwitched, true);
            } else
                showReselectAccount(uid, loginResponse);
        }


        /**
         * Asks the user to choose again. Continue restarts the DMM login. The other button shows
         * an error with faq id 1, and once that is dismissed the server's account is saved and
         * dispatched. The help link is built from the server uid and the response's userId.
         */
        private void showReselectAccount(final String uid, final SdkLoginResponse loginResponse) {

            final String helpCenterUrl = WebUrlRequest.HelpClientUrlRequest.buildHelpClientUrl(activity, request.gameId, uid, loginResponse.userId, 1);

            final String tips = activity.getString(R.string.netease_mpay_oversea__login_reselect_account);
            final String continueText = activity.getString(R.string.netease_mpay_oversea__confirm_sure);
            final String feedback = activity.getString(R.string.netease_mpay_oversea__confirm_cancel);
            new AlertDialogBuilder(activity).showAlertDialog(tips, continueText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    resetDmmLogin();
                }
            }, feedback, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ApiError error = buildError(activity.getString(R.string.netease_mpay_oversea__login_new_account_tips), 1);

                    new AlertDialogBuilder(activity).showError(error, new AlertDialogBuilder.DialogCallback() {
                        @Override
                        public void onDismissed() {
                            finishLogin(uid, loginResponse, false, true);
                        }
                    });
                }
            }, helpCenterUrl, false);


        }

        @Override
        public void onFinished() {

        }

        @Override
        public CommonRequest.LoginScene getRequestType() {
            return null;
        }


        /**
         * Sends the DMM token together with the stored user id. Success goes to onSwitchAccount
         * and errors to onError.
         */
        private void retryRequest(String updateToken) {
            // The stored user id travels with the token; it is null only without a stored account,
            // which retry mode rules out.
            TypedRequestTask task = new TypedRequestTask(activity,
                    request.gameId,
                    updateToken,
                    request.loginScene,
                    currentAccount != null ? currentAccount.userId : null,
                    new ModuleTask.ResultCallback2() {
                        @Override
                        public void onFailure(ServerApiCallback.ErrCode errCode, ApiError error) {
                            onError(errCode, error);
                        }

                        @Override
                        public void onResult(String uid, SdkLoginResponse loginResponse, boolean accountSwitched) {
                            onSwitchAccount(uid, loginResponse, accountSwitched);
                        }
                    });
            task.execute();
        }

        @Override
        public void onError(ServerApiCallback.ErrCode errCode, ApiError error) {
            // Only ERR_RETRY, which notifyLoginError always uses, gets the retry dialog; any other
            // code cancels with the given error.
            if (errCode.equals(ServerApiCallback.ErrCode.ERR_RETRY)) {
                showRetryDialog(error);
            } else
                resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(request.loginScene, error), request.getCallback());
        }
    }

}
