/*
 * Runs the inherit login as a web page. startInheritLogin puts the request under "data". onCreate
 * reads it, stops if the request or its token is missing, and sets up the web layout and a title
 * bar whose back button cancels. It then loads the page through loadWebPage, but only when the
 * INHERIT provider is enabled. loadWebPage uses request.token as the page URL, asking for
 * confirmation first when auto-login would replace a stored guest. The page's result arrives in
 * onUserLogin, which saves the new login info and dispatches success once the user confirms.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.LoginManager2;
import com.netease.mpay.oversea.common.SdkGlobals;
import com.netease.mpay.oversea.data.ServiceProvider;
import com.netease.mpay.oversea.session.model.AuthPayload;
import com.netease.mpay.oversea.session.model.LoginInfo;
import com.netease.mpay.oversea.session.model.LoginType;
import com.netease.mpay.oversea.task.modules.request.CommonRequest.LoginScene;
import com.netease.mpay.oversea.task.modules.request.UserLoginRequest;
import com.netease.mpay.oversea.task.modules.response.SdkLoginResponse;
import com.netease.mpay.oversea.tools.Logging;
import com.netease.mpay.oversea.web.Config;
import com.netease.mpay.oversea.web.WebViewEx;
import com.netease.mpay.oversea.widget.AlertDialogBuilder;
import com.netease.mpay.oversea.widget.ConfirmDialogHelper;
import com.netease.mpay.oversea.widget.TitleBarView;
import com.netease.mpay.oversea.widget.DrawableFactory;

public class InheritLoginHandler extends WebHandler {

    /**
     * Scene used for the cancels from the provider check and the guest warning; the title bar
     * instead cancels with request.loginScene.
     */
    private final static LoginScene inheritLoginType = LoginScene.INHERIT_LOGIN;

    public InheritLoginHandler(Activity activity) {
        super(activity);
    }

    public static void startInheritLogin(Activity activity, LoginRequest.InheritLoginRequest request) {
        Intent intent = new Intent();
        intent.putExtra("data", request);
        MpayActivity.launchInheritLogin(activity, intent);
    }

    protected void loadWebPage() {
        webView = (WebViewEx) activity.findViewById(R.id.netease_mpay_oversea__webview);
        // Any value other than portrait for the orientation resource is treated as landscape.
        boolean isLandscape = activity.getResources().getInteger(R.integer.netease_mpay_oversea__screen_orientation)
                != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Registers the web view with the orientation, a fixed version string and the test mode,
        // plus the JS API whitelist from the login response and this handler.
        webView.regist(activity, new Config(isLandscape, "a1.9.0", SdkGlobals.testMode),
                LoginManager2.getInstance().getResponse().jsApiWhitelist,
                this);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        LoginInfo loginInfo = new ServiceProvider(activity, request.gameId).getLoginService().getLoginInfo();
        // The cast requires the request to be an InheritLoginRequest, as startInheritLogin
        // supplies. The warning appears only for auto-login over a stored guest, and its text
        // depends on whether that guest has a token.
        if (((LoginRequest.InheritLoginRequest) request).autoLogin && loginInfo != null && loginInfo.loginType == LoginType.GUEST) {
            String switchWarning = activity.getString(TextUtils.isEmpty(loginInfo.token)
                    ? R.string.netease_mpay_oversea__switch_account_without_login_guest_warnning
                    : R.string.netease_mpay_oversea__login_guest_switch_account_warnning);
            new ConfirmDialogHelper(activity).showSecondConfirm(switchWarning, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming loads the page just as the direct branch does; declining cancels
                    // without loading it.
                    webView.loadUrl(request.token);
                }
            }, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(inheritLoginType), request.getCallback());
                }
            });
        } else {
            webView.loadUrl(request.token);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = activity.getIntent();
        try {
            request = (LoginRequest.AccountLoginRequest) intent.getSerializableExtra("data");
        } catch (Exception e) {
            Logging.logStackTrace(e);
        }

        // Without a request or a URL, the activity finishes with no result dispatched.
        if (request == null || TextUtils.isEmpty(request.token)) {
            resultDispatcher.finish();
            return;
        }
        // The session is looked up only for a non-empty game id; otherwise it keeps whatever value
        // it already had.
        if (!TextUtils.isEmpty(request.gameId)) {
            loginInfo = new ServiceProvider(activity, request.gameId).getLoginService().getLoginInfo();
        }
        // Replaces any extra the caller set with the inherit label.
        request.extra = activity.getString(R.string.netease_mpay_oversea__inherit);

        activity.setContentView(R.layout.netease_mpay_oversea__web);
        landscapeHelper = ScrollHelper.create(activity);
        progressBar = (ProgressBar) activity.findViewById(R.id.netease_mpay_oversea__webview_progress);

        TitleBarView titleBarView = (TitleBarView) activity.findViewById(R.id.netease_mpay_oversea__title_bar);
        titleBarView.setup(new DrawableFactory.OnSingleClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(request.loginScene), request.getCallback());
            }
        }, activity.getString(R.string.netease_mpay_oversea__inherit));

        // A disabled INHERIT provider cancels before any page is loaded.
        if (LoginManager2.getInstance().getResponse().isProviderEnabled(LoginType.INHERIT) == true) {
            loadWebPage();
        } else {
            resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(inheritLoginType), request.getCallback());
        }
    }

    /**
     * Receives the JSON login result from the page; being final, subclasses cannot change the
     * save-then-confirm flow.
     */
    @Override
    public final void onUserLogin(String userLoginJson) {
        Logging.log("QA", "onUserLogin");
        SdkLoginResponse response = UserLoginRequest.parseLoginResult(userLoginJson);
        if (response == null) {
            // A parse failure only shows a toast; the page stays open and no result is dispatched.
            new AlertDialogBuilder(activity).showToast(activity.getString(R.string.netease_mpay_oversea__user_center_login_error));
        } else {
                // The first returned login type becomes the current one; a missing or empty list
                // leaves UNKNOWN.
                LoginType currentLoginType = LoginType.UNKNOWN;
                if (response.loginTypes !=null && !response.loginTypes.isEmpty()) {
                    currentLoginType = response.loginTypes.get(0);
                }
                final LoginInfo prevLoginInfo = new ServiceProvider(activity, request.gameId).getLoginService().getLoginInfo();
                // The new info is chained to the previously stored session and tagged with the
                // request scene.
                final LoginInfo loginInfo = new LoginInfo.Builder(response.userId, response.token, response.loginToken, response.account, currentLoginType, response.loginTypes)
                        .withPrevious(prevLoginInfo).withRequestType(request.loginScene).build();
                // Saved before the dialog, so the stored session is replaced before the user
                // confirms.
                new ServiceProvider(activity, request.gameId).getLoginService().saveLoginInfo(loginInfo);

                new AlertDialogBuilder(activity).showConfirmDialog(activity.getString(R.string.netease_mpay_oversea__inherit_login_success),
                        activity.getString(R.string.netease_mpay_oversea__confirm_sure),
                        new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The device id in the success result is the uid from the device
                                // auth payload, read when the user confirms.
                                AuthPayload authPayload = new ServiceProvider(activity, request.gameId).getDeviceService().getAuthPayload();
                                resultDispatcher.dispatchResult(new ResultDispatcher.LoginSuccessResult(request.loginScene, authPayload.uid, loginInfo.userId, loginInfo.loginToken, loginInfo.providers),
                                        request.getCallback());
                            }
                        }
                );
        }
    }
}
