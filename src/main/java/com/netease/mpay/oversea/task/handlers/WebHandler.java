/*
 * Hosts a WebViewEx page for an AccountLoginRequest and serves as its WebViewExListener. onCreate
 * reads the request, loads the stored LoginInfo for the game, sets up the title and progress bars,
 * registers the web view with a Config and the JS API whitelist, and loads request.token as the
 * page address. Page script then calls back into methods such as getSDKToken, onUserLogin,
 * onError, toast and saveToClipboard, which answer by loading javascript: URLs or by dispatching
 * results through resultDispatcher. In landscape a ScrollHelper resizes the content view to the
 * visible window frame and is released in onDestroy.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.netease.mpay.oversea.LoginManager2;
import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.common.SdkGlobals;
import com.netease.mpay.oversea.data.ServiceProvider;
import com.netease.mpay.oversea.session.model.AuthPayload;
import com.netease.mpay.oversea.session.model.LoginInfo;
import com.netease.mpay.oversea.session.model.LoginType;
import com.netease.mpay.oversea.task.DataStructure;
import com.netease.mpay.oversea.task.ServerApiCallback;
import com.netease.mpay.oversea.task.TaskDispatcher;
import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.Request;
import com.netease.mpay.oversea.task.modules.request.UserLoginRequest;
import com.netease.mpay.oversea.task.modules.response.SdkLoginResponse;
import com.netease.mpay.oversea.tools.ClickableTextViewUtils;
import com.netease.mpay.oversea.tools.Logging;
import com.netease.mpay.oversea.web.Config;
import com.netease.mpay.oversea.web.WebViewEx;
import com.netease.mpay.oversea.web.WebViewExListener;
import com.netease.mpay.oversea.widget.AlertDialogBuilder;
import com.netease.mpay.oversea.widget.DrawableFactory.OnSingleClickListener;
import com.netease.mpay.oversea.widget.TitleBarView;

public class WebHandler extends BaseHandler implements WebViewExListener {

    // Keeps the content view's height in step with the visible window frame in fullscreen mode.
    public static class ScrollHelper {
        private View contentView;
        private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
        /**
         * The content view's layout height at construction, restored when a small change brings
         * the visible frame back to full screen height.
         */
        private int originalHeight;
        private FrameLayout.LayoutParams layoutParams;
        /**
         * Visible frame height from the last handled layout pass, the baseline for detecting
         * changes.
         */
        private int visibleHeight;

        static ScrollHelper create(Activity activity) {
            return new ScrollHelper(activity);
        }

        private ScrollHelper(Activity activity) {
            // Only fullscreen windows are tracked; otherwise no listener is added and release does
            // nothing.
            if (isFullscreen(activity)) {
                FrameLayout viewContent = activity.findViewById(android.R.id.content);
                // The first child of the system content frame is resized; if there is none,
                // nothing is tracked.
                contentView = viewContent.getChildAt(0);
                if (null != contentView) {
                    layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            onLayoutChanged();
                        }
                    };
                    contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                    // The cast relies on the view's parent being the content FrameLayout.
                    layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
                    originalHeight = layoutParams.height;
                    visibleHeight = visibleFrameHeight();
                }
            }
        }

        /**
         * Resizes only when the visible frame height changes. With a root height of 1920, a drop
         * to 1100 differs by 820, more than 480, so the height becomes 1100; a return to 1920 is
         * also a large change and sets 1920. A small drop to 1800 sets 1800, and a small return to
         * 1920 equals the root height, so originalHeight is restored.
         */
        private void onLayoutChanged() {
            int currentVisibleHeight = visibleFrameHeight();
            if (currentVisibleHeight != visibleHeight) {
                int screenHeight = contentView.getRootView().getHeight();
                int heightDifference = Math.abs(currentVisibleHeight - visibleHeight);
                if (heightDifference > (screenHeight / 4)) {
                    layoutParams.height = currentVisibleHeight;
                    contentView.requestLayout();
                } else {
                    if (currentVisibleHeight != screenHeight) {
                        layoutParams.height = currentVisibleHeight;
                        contentView.requestLayout();
                    } else {
                        layoutParams.height = originalHeight;
                        contentView.requestLayout();
                    }
                }
                Logging.log("scroll", "screenHeight:" + screenHeight + "\nheightDifference=" + heightDifference + "\nview Height:" + layoutParams.height);
                // The stored height is the visible frame height, so the next comparison is made
                // against the frame just handled.
                visibleHeight = currentVisibleHeight;
            }
        }

        private int visibleFrameHeight() {
            Rect r = new Rect();
            contentView.getWindowVisibleDisplayFrame(r);
            // Height of the window area not covered by system windows such as the soft keyboard.
            return r.bottom - r.top;
        }

        /**
         * Removes the listener with the API 16 call where available and the older call otherwise,
         * then clears it so a second release does nothing.
         */
        public void release() {
            if (null != layoutListener) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                } else {
                    if (contentView.getViewTreeObserver().isAlive()) {
                        contentView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
                    }
                }
                layoutListener = null;
            }
        }

        public boolean isFullscreen(Activity context) {
            // True when the window's flags include FLAG_FULLSCREEN.
            return (context.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) > 0;
        }
    }

    /**
     * Read from the intent in onCreate; its token is both the page loaded and the origin that
     * getSDKToken checks against.
     */
    protected LoginRequest.AccountLoginRequest request;
    protected WebViewEx webView;
    protected ProgressBar progressBar;
    /**
     * Stored login for request.gameId, loaded once in onCreate; stays null when the game id is
     * empty, and getSDKToken then returns an empty token.
     */
    protected LoginInfo loginInfo;
    /**
     * Created only in landscape, so it may be null in onDestroy.
     */
    protected ScrollHelper landscapeHelper;

    public WebHandler(Activity activity) {
        super(activity);
    }

    /**
     * Passes the request without a null check; onCreate finishes the screen if it arrives null or
     * without a token.
     */
    public static void start(Activity activity, LoginRequest.AccountLoginRequest request) {
        Intent intent = new Intent();
        intent.putExtra("data", request);
        MpayActivity.launchWebView(activity, intent);
    }

    /**
     * The title bar's back control cancels with the request's scene, unlike the back key, which
     * finishes without a result.
     */
    protected void onTitleBack() {
        this.resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(request.loginScene), request.getCallback());
    }

    @Override
    public final void alert(String message) {
        new AlertDialogBuilder(activity).showConfirmDialog(message, activity.getString(R.string.netease_mpay_oversea__confirm_sure));
    }

    @Override
    public void closeWindow() {
        finish();
    }

    /**
     * Hands the stored token to the page only when one exists and the current page matches the
     * start page's origin; otherwise an empty string is passed to the same script setter.
     */
    @Override
    public void getSDKToken() {
        String token = "";
        if (null != loginInfo && !TextUtils.isEmpty(loginInfo.token) && isRequestOrigin(this.webView.getUrl())) {
            token = loginInfo.token;
        }
        StringBuilder sb = new StringBuilder("javascript:NMOJSBridge.Common.setSdkToken(\"");
        sb.append(token);
        sb.append("\");");
        Logging.log("QA", "getSDKToken");
        this.webView.loadUrl(sb.toString());
    }

    /**
     * Compares scheme and host ignoring case, plus port; a page on the same host over http when
     * the start page was https gets false, and a missing port on both sides compares equal.
     */
    private boolean isRequestOrigin(String url) {
        if (TextUtils.isEmpty(url) || null == request || TextUtils.isEmpty(request.token)) {
            return false;
        }
        Uri current = Uri.parse(url);
        Uri origin = Uri.parse(request.token);
        return null != current.getScheme() && current.getScheme().equalsIgnoreCase(origin.getScheme())
                && null != current.getHost() && current.getHost().equalsIgnoreCase(origin.getHost())
                && current.getPort() == origin.getPort();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from a nested web view are forwarded, with this request's callback.
        if (MpayActivity.WEB_VIEW == requestCode) {
            this.resultDispatcher.handleActivityResult(data, request.getCallback());
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back walks the page history first and finishes only when none is left, without
        // dispatching a result.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            finish();
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = activity.getIntent();
        try {
            request = (LoginRequest.AccountLoginRequest) intent.getSerializableExtra("data");
        } catch (Exception e) {
            Logging.logStackTrace(e);
        }
        // Without a request or a page address the screen finishes at once, before any layout is
        // set.
        if (null == request || TextUtils.isEmpty(request.token)) {
            this.resultDispatcher.finish();
            return;
        }
        if (!TextUtils.isEmpty(request.gameId)) {
            loginInfo = new ServiceProvider(activity, request.gameId).getLoginService().getLoginInfo();
        }

        activity.setContentView(R.layout.netease_mpay_oversea__web);
        // The landscape flag comes from a boolean resource, not the current orientation.
        boolean landscape = activity.getResources().getBoolean(R.bool.netease_mpay_oversea__orientation_landscape);
        if (landscape) {
            landscapeHelper = ScrollHelper.create(activity);
        }

        progressBar = (ProgressBar) activity.findViewById(R.id.netease_mpay_oversea__webview_progress);

        TitleBarView titleView = activity.findViewById(R.id.netease_mpay_oversea__title_bar);
        titleView.setup(new OnSingleClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                onTitleBack();
            }
        }, "");

        webView = activity.findViewById(R.id.netease_mpay_oversea__webview);
        // The config's first value is true unless the orientation resource is portrait; the page's
        // JS access is limited by the whitelist from the shared login response.
        webView.regist(activity, new Config(activity.getResources().getInteger(R.integer.netease_mpay_oversea__screen_orientation) != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, "a1.9.0", SdkGlobals.testMode), LoginManager2.getInstance().getResponse().jsApiWhitelist, this);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(request.token);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the layout listener so the finished activity's view tree no longer calls back.
        if (null != landscapeHelper) {
            landscapeHelper.release();
        }
    }

    @Override
    public void onError(int errorCode, String error) {
        Logging.log("QA", "onError:\ncode:" + errorCode + "\nmessage:" + error);
        if (TextUtils.isEmpty(error)) {
            error = activity.getString(R.string.netease_mpay_oversea__user_center_login_error);
        }
        final ApiError apiError = new ApiError(errorCode, error);
        try {
            // Only codes for which checkResponse throws are acted on; if it returns normally
            // nothing further happens.
            Request.checkResponse(apiError);
        } catch (ApiCallException e) {
            ServerApiCallback.ErrCode errCode = DataStructure.convert2StErrCode(e);
            if (errCode.isLogout()) {
                resultDispatcher.dispatchResult(new ResultDispatcher.LogoutResult(request.loginScene, apiError), request.getCallback());
            } else if (ServerApiCallback.ErrCode.ERR_LOGIN_CONFLICT == errCode) {
                AlertDialogBuilder.DialogCallback retryCallback = new AlertDialogBuilder.DialogCallback() {
                    @Override
                    public void onDismissed() {
                        TaskDispatcher.dispatchQuietGuestLogin(WebHandler.this.activity, new LoginRequest.TypedRequest(request.gameId, request.loginScene, null));
                    }
                };
                new AlertDialogBuilder(activity).showError(apiError, retryCallback);
            } else {
                resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(request.loginScene, apiError), request.getCallback());
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onProgress(int newProgress) {
        Logging.log("QA", "onProgress " + newProgress);
        if (null != this.progressBar) {
            // At 80 percent or more the bar is hidden; below that it is shown again if hidden and
            // updated, so a new page starting at 30 after a finished one brings it back.
            if (newProgress >= 80) {
                this.progressBar.setVisibility(View.GONE);
            } else {
                if (this.progressBar.getVisibility() == View.GONE) {
                    this.progressBar.setVisibility(View.VISIBLE);
                }
                this.progressBar.setProgress(newProgress);
            }
        }
    }

    @Override
    public final void onReady() {
        Logging.log("QA", "onReady");
    }

    // No action is taken on load errors.
    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (activity.isFinishing()) {
        } else if (TextUtils.isEmpty(failingUrl) || !failingUrl.startsWith(SdkGlobals.selectedHost)) {
        } else {
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        Logging.log("QA", "onReceivedTitle:" + title);
        // An empty title leaves the current title unchanged.
        if (!TextUtils.isEmpty(title)) {
            TitleBarView titleView = activity.findViewById(R.id.netease_mpay_oversea__title_bar);
            titleView.setTitle(title);
        }
    }

    @Override
    public void onUserLogin(String userLoginJson) {
        Logging.log("QA", "onUserLogin");
        SdkLoginResponse response = UserLoginRequest.parseLoginResult(userLoginJson);
        if (null == response) {
            new AlertDialogBuilder(activity).showToast(activity.getString(R.string.netease_mpay_oversea__user_center_login_error));
            return;
        }

        // The first login type becomes the platform, or UNKNOWN when the list is null or empty.
        LoginType platform = LoginType.UNKNOWN;
        if (null != response.loginTypes && !response.loginTypes.isEmpty()) {
            platform = response.loginTypes.get(0);
        }

        LoginInfo previous = new ServiceProvider(activity, request.gameId).getLoginService().getLoginInfo();
        LoginInfo info = new LoginInfo.Builder(response.userId, response.token, response.loginToken, response.account, platform, response.loginTypes)
                .withPrevious(previous)
                .withRequestType(request.loginScene)
                .build();

        // The new login is saved before success is dispatched, so the stored login already
        // reflects the new account when the callback runs.
        new ServiceProvider(activity, request.gameId).getLoginService().saveLoginInfo(info);

        AuthPayload authPayload = new ServiceProvider(activity, request.gameId).getDeviceService().getAuthPayload();
        this.resultDispatcher.dispatchResult(new ResultDispatcher.LoginSuccessResult(request.loginScene, authPayload.uid, info.userId, info.loginToken, info.providers), request.getCallback());

    }

    @Override
    public void saveToClipboard(String text) {
        boolean ret = ClickableTextViewUtils.copy(activity, text);
        // Reports whether the copy succeeded back to the page as a boolean.
        this.webView.loadUrl("javascript:NMOJSBridgeCommon.prototype.setCopyStatus(" + ret + ")" + ";");
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returns false for every URL, leaving all navigation to the web view.
        return false;
    }

    @Override
    public final void toast(String message) {
        new AlertDialogBuilder(activity).showToast(message);
    }
}
