/*
 * Static entry points that start each login, binding, account and error flow. Each method forwards
 * the activity and request to one handler for that flow. The class holds no state and adds no
 * logic, so each handler decides what its flow does with the request type it accepts.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;

import com.netease.mpay.oversea.MpayLoginCallback;
import com.netease.mpay.oversea.session.model.LoginInfo;
import com.netease.mpay.oversea.task.handlers.DmmLoginHandler;
import com.netease.mpay.oversea.task.handlers.ErrorDialogHandler;
import com.netease.mpay.oversea.task.handlers.FacebookLoginHandler;
import com.netease.mpay.oversea.task.handlers.GoogleLoginHandler;
import com.netease.mpay.oversea.task.handlers.GuestLoginHandler;
import com.netease.mpay.oversea.task.handlers.InheritLoginHandler;
import com.netease.mpay.oversea.task.handlers.LoginHandler;
import com.netease.mpay.oversea.task.handlers.LoginRequest;
import com.netease.mpay.oversea.task.handlers.SelectBindHandler;
import com.netease.mpay.oversea.task.handlers.SteamLoginHandler;
import com.netease.mpay.oversea.task.handlers.SwitchAccountHandler;
import com.netease.mpay.oversea.task.handlers.TwitterLoginHandler;
import com.netease.mpay.oversea.task.handlers.UserCenterHandler;
import com.netease.mpay.oversea.task.modules.ApiError;

public class TaskDispatcher {
    public static void dispatchInheritLogin(Activity activity, LoginRequest.InheritLoginRequest request) {
        InheritLoginHandler.startInheritLogin(activity, request);
    }

    /**
     * Normal guest login passes false as the handler's boolean flag, while dispatchQuietGuestLogin
     * passes true with the same request type.
     */
    public static void dispatchGuestLogin(Activity activity, LoginRequest.TypedRequest request) {
        GuestLoginHandler.startGuestLogin(activity, false, request);
    }

    /**
     * Forwards the request together with an existing LoginInfo to LoginHandler.start.
     */
    public static void dispatchWithPayment(Activity activity, LoginRequest.TypedRequest request, LoginInfo info) {
        LoginHandler.start(activity, request, info);
    }

    /**
     * Takes a platform login request, unlike the typed requests used by the single-platform
     * logins.
     */
    public static void dispatchSelectBind(Activity activity, LoginRequest.PlatformLoginRequest request) {
        SelectBindHandler.launch(activity, request);
    }

    /**
     * Switching accounts uses a re-login request type.
     */
    public static void dispatchSwitchAccount(Activity activity, LoginRequest.ReLoginRequest request) {
        SwitchAccountHandler.launch(activity, request);
    }

    /**
     * The user center takes an auth request.
     */
    public static void dispatchUserCenter(Activity activity, LoginRequest.AuthRequest request) {
        UserCenterHandler.start(activity, request);
    }

    /**
     * Steam is the only platform entry here that takes an account login request.
     */
    public static void dispatchSteamLogin(Activity activity, LoginRequest.AccountLoginRequest request) {
        SteamLoginHandler.launchSteamLogin(activity, request);
    }


    /**
     * Passes the numeric code, the API error and the login callback to ErrorDialogHandler.
     */
    public static void showError(Activity activity, String gameId, int code, ApiError error, MpayLoginCallback callback) {
        ErrorDialogHandler.show(activity, gameId, code, error, callback);
    }

    /**
     * Takes the same inputs as showError, except that a dismiss callback replaces the login
     * callback.
     */
    public static void showErrorWithCallback(Activity activity, String gameId, int code, ApiError error, ErrorDialogHandler.DismissCallback callback) {
        ErrorDialogHandler.showWithDialogCallback(activity, gameId, code, error, callback);
    }

    public static void dispatchQuietGuestLogin(Activity activity, LoginRequest.TypedRequest request) {
        GuestLoginHandler.startGuestLogin(activity, true, request);
    }

    /**
     * The Google, Twitter, Facebook and DMM logins below all take a typed request.
     */
    public static void dispatchGoogleLogin(Activity activity, LoginRequest.TypedRequest request) {
        GoogleLoginHandler.startGoogleLogin(activity, request);
    }

    public static void dispatchTwitterLogin(Activity activity, LoginRequest.TypedRequest request) {
        TwitterLoginHandler.launchLogin(activity, request);
    }

    public static void dispatchFacebookLogin(Activity activity, LoginRequest.TypedRequest request) {
        FacebookLoginHandler.launch(activity, request);
    }

    public static void dispatchDmmLogin(Activity activity, LoginRequest.TypedRequest request) {
        DmmLoginHandler.launchDmmLogin(activity, request);
    }
}
