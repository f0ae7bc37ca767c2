/*
 * Carries the outcome of a login flow back to the game. Handlers build ResultEvent objects, and
 * dispatchResult either passes each one to the MpayLoginCallback or, when there is no callback,
 * stores it as the activity result for the calling activity. handleActivityResult reads such an
 * event back out and re-dispatches it, but it only shows cancels as an error dialog. Errors are
 * shown in a dialog and reported through onFailure or onUserLogout once the dialog is dismissed.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.mpay.oversea.LoginManager2;
import com.netease.mpay.oversea.MpayLoginCallback;
import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.User;
import com.netease.mpay.oversea.session.model.LoginType;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.CommonRequest;
import com.netease.mpay.oversea.task.modules.request.CommonRequest.LoginScene;
import com.netease.mpay.oversea.task.modules.request.WebUrlRequest;
import com.netease.mpay.oversea.task.TaskDispatcher;
import com.netease.mpay.oversea.tools.Logging;
import com.netease.mpay.oversea.widget.AlertDialogBuilder;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultDispatcher {
    /**
     * The activity that shows the dialogs and gets finished; dispatchResult does nothing when it
     * is null or already finishing.
     */
    private Activity activity;

    ResultDispatcher(Activity activity) {
        this.activity = activity;
    }

    private enum ResultKey {
        RESULT
    }

    /**
     * finishWithResult uses the ordinal as the activity result code, from CANCEL 0 to
     * CLOSE_USER_CENTER 3, so reordering these values changes the codes callers receive.
     */
    enum ResultType {
        CANCEL,
        LOGIN_SUCCESS,
        LOGOUT,
        CLOSE_USER_CENTER
    }

    /**
     * Serializable so it can travel in an Intent extra under the RESULT key; subclasses add the
     * login data or the error.
     */
    static class ResultEvent implements Serializable {
        ResultType type;
        LoginScene requestType;

        ResultEvent(ResultType type, LoginScene requestType) {
            this.type = type;
            this.requestType = requestType;
        }
    }

    private static class ErrorResult extends ResultEvent {
        public ApiError error;

        ErrorResult(ResultType type, LoginScene requestType, ApiError error) {
            super(type, requestType);
            this.error = error;
        }
    }

    static class LoginSuccessResult extends ResultEvent {
        public String deviceId;
        public String userId;
        public String loginToken;
        public ArrayList<LoginType> accountTypes;

        LoginSuccessResult(LoginScene requestType, String deviceId, String userId, String loginToken, ArrayList<LoginType> accountTypes) {
            super(ResultType.LOGIN_SUCCESS, requestType);
            this.deviceId = deviceId;
            this.userId = userId;
            this.loginToken = loginToken;
            this.accountTypes = accountTypes;
        }
    }

    static class LogoutResult extends ErrorResult {
        LogoutResult(LoginScene requestType, ApiError error) {
            super(ResultType.LOGOUT, requestType, error);
        }
    }

    static class CancelResult extends ErrorResult {
        CancelResult(LoginScene requestType) {
            // A cancel built without an error gets an ApiError with no reason text, and
            // handleError then shows the default cancel message.
            this(requestType, new ApiError(""));
        }

        CancelResult(LoginScene requestType, ApiError error) {
            super(ResultType.CANCEL, requestType, error);
        }
    }

    static class CloseUserCenterResult extends ResultEvent {
        CloseUserCenterResult() {
            // No scene is attached to a user-center close.
            super(ResultType.CLOSE_USER_CENTER, null);
        }
    }

    void finish() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Looks for the event in the intent extras and then in the extras bundle. A null intent, or a
     * value of another type, is logged and leaves the result null, so nothing is dispatched.
     */
    void handleActivityResult(Intent data, MpayLoginCallback callback) {
        ResultEvent result = null;
        try {
            Bundle bundle = data.getExtras();
            result = (ResultEvent) data.getSerializableExtra(ResultKey.RESULT.name());
            if (bundle != null && result == null) {
                result = (ResultEvent) bundle.getSerializable(ResultKey.RESULT.name());
            }
        } catch (Exception ex) {
            Logging.logStackTrace(ex);
        }
        if (result != null) {
            if (ResultType.CANCEL == result.type) {//登陆错误，直接提示不返回
                new AlertDialogBuilder(activity).showError(((CancelResult) result).error);
            } else {
                // Success, logout and user-center-close events go through dispatchResult with this
                // side's callback.
                dispatchResult(result, callback);
            }
        }
    }

    private void finishWithResult(ResultEvent event) {
        // Only MpayActivity and MpayInterimActivity are finished with a result; for any other
        // activity this does nothing.
        if (activity instanceof MpayActivity || activity instanceof MpayInterimActivity) {
            Intent data = new Intent();
            data.putExtra(ResultKey.RESULT.name(), event);
            activity.setResult(event.type.ordinal(), data);
            activity.finish();
        }
    }

    /**
     * Maps each login type to its code in list order, so a list of two types gives an array of
     * their two getCode values; a null or empty list gives an empty array, never null.
     */
    public static int[] toAccountTypeIds(ArrayList<LoginType> accountTypes) {
        int[] logintypeCodes;
        if (accountTypes == null || accountTypes.isEmpty()) {
            logintypeCodes = new int[0];
        } else {
            int len = accountTypes.size();
            logintypeCodes = new int[len];
            for (int i = 0; i < len; i++) {
                logintypeCodes[i] = accountTypes.get(i).getCode();
            }
        }
        return logintypeCodes;
    }

    void dispatchResult(ResultEvent event, MpayLoginCallback callback) {
        if (event == null || activity == null || activity.isFinishing()) {
            return;
        }
        // Without a callback, the event goes back as the activity result, for the caller's
        // handleActivityResult to dispatch.
        if (callback == null) {
            finishWithResult(event);
            return;
        }
        switch (event.type) {
            case LOGIN_SUCCESS:
                // When the server response's visible flag is set, a web page with the help review
                // URL is opened before the result activity is finished.
                if (LoginManager2.getInstance().getResponse().visible) {
                    String appId = LoginManager2.getInstance().getAppId();
                    WebHandler.start(activity, new LoginRequest.AccountLoginRequest(appId, WebUrlRequest.HelpReviewUrlRequest.buildHelpReviewUrl(activity, appId)));
                }
                finishWithResult(event);
                LoginSuccessResult loginSuccessResult = (LoginSuccessResult) event;
                User user = new User(loginSuccessResult.userId, loginSuccessResult.loginToken, loginSuccessResult.deviceId, ResultDispatcher.toAccountTypeIds(loginSuccessResult.accountTypes));
                // A BIND_USER success is reported through onBindSuccess; every other scene goes
                // through onLoginSuccess.
                if (CommonRequest.LoginScene.BIND_USER == event.requestType) {
                    callback.onBindSuccess(user);
                } else {
                    callback.onLoginSuccess(user);
                }
                break;
            case CANCEL:
                handleError((CancelResult) event, callback);
                break;
            case LOGOUT:
                handleError((LogoutResult) event, callback);
                break;
            case CLOSE_USER_CENTER:
                notifyCloseUserCenter((CloseUserCenterResult) event, callback);
                break;
            default:
                break;
        }
    }

    private void notifyCloseUserCenter(CloseUserCenterResult event, MpayLoginCallback callback) {
        finishWithResult(event);
        // A closed user center is reported to the game as failure code 1004 with the cancel text.
        callback.onFailure(1004, activity.getString(R.string.netease_mpay_oversea__confirm_cancel));
    }

    private void handleError(ErrorResult event, final MpayLoginCallback callback) {
        // Inside the SDK's own activities, the error is shown first and the callback runs only
        // after the dialog is dismissed; elsewhere, TaskDispatcher.showError handles it with code
        // 1002.
        if (activity instanceof MpayActivity || activity instanceof MpayInterimActivity) {
            new AlertDialogBuilder(activity).showError(event.error, new AlertDialogBuilder.DialogCallback() {
                @Override
                public void onDismissed() {
                    // A logout outside the LOGIN scene is reported through onUserLogout; a logout
                    // during LOGIN falls through to a failure, just like a cancel.
                    if (ResultType.LOGOUT == event.type &&
                            event.requestType != LoginScene.LOGIN) {
                        finishWithResult(event);
                        callback.onUserLogout();
                    } else {
                        finishWithResult(event);
                        // Code 1003 for binding and 1002 otherwise; an empty reason is replaced by
                        // the bind or login cancel string, so a bind cancel without a reason gives
                        // 1003 with the bind-cancel text.
                        int code = CommonRequest.LoginScene.BIND_USER == event.requestType ? 1003 : 1002;
                        String msg = TextUtils.isEmpty(event.error != null ? event.error.reason : "") ?
                                CommonRequest.LoginScene.BIND_USER == event.requestType ?
                                        activity.getString(R.string.netease_mpay_oversea__bind_error_cancel) :
                                        activity.getString(R.string.netease_mpay_oversea__login_error_cancel)
                                : event.error.reason;
                        callback.onFailure(code, msg);
                    }
                }
            });
        } else {
            TaskDispatcher.showError(activity, null, 1002, event.error, callback);
        }
    }


}
