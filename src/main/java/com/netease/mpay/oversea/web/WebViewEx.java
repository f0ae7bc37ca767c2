/*
 * A WebView subclass that sets up scripting and caching and routes page events to one
 * WebViewExListener. Each constructor removes searchBoxJavaBridge_ on API 11 to 16, and
 * addJavascriptInterface is ignored below API 17. regist applies the settings only when the
 * activity is non-null. It installs a BridgeWebChromeClient and a WebViewClient only when a
 * listener is given, and both forward their callbacks to that listener.
 */
package com.netease.mpay.oversea.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WebViewEx extends WebView {
    /**
     * Held weakly, so this view does not keep the activity from being garbage collected.
     */
    private WeakReference<Activity> activityRef;
    private BridgeWebChromeClient chromeClient;

    public WebViewEx(Context context, AttributeSet attrs, int defStyle,
                     boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        removeSearchBoxJavaBridge();
    }

    public WebViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        removeSearchBoxJavaBridge();
    }

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        removeSearchBoxJavaBridge();
    }

    public WebViewEx(Context context) {
        super(context);
        removeSearchBoxJavaBridge();
    }

    @SuppressLint("NewApi")
    private void removeSearchBoxJavaBridge() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.removeJavascriptInterface("searchBoxJavaBridge_");
        }
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        // Below API 17 the object is not exposed at all and the caller gets no error, so page
        // scripts on those releases cannot reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            super.addJavascriptInterface(object, name);
        }
    }

    /**
     * 初始化WebView
     */
    @SuppressWarnings("deprecation")
    @SuppressLint({"SetJavaScriptEnabled"})
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void regist(Activity activity, Config config, ArrayList<String> allowedHosts, final WebViewExListener listener) {

        // A null activity returns before any setting is applied, and the view keeps its defaults.
        if (activity == null) {
            return;
        }
        activityRef = new WeakReference<Activity>(activity);

        // The cache folder is named after this class's package and sits inside the app's cache
        // directory; it is created only if absent.
        File sdkCacheDir = new File(activity.getApplicationContext().getCacheDir(), getClass().getPackage().getName());
        if (!sdkCacheDir.exists()) {
            sdkCacheDir.mkdir();
        }
        WebLog.logWithArgs("QA", "sdkCacheDir:" + sdkCacheDir.toString());

        // 1024 * 1024 * 16 = 16,777,216 bytes of application cache, stored in the folder above.
        getSettings().setAppCacheMaxSize(1024 * 1024 * 16);
        getSettings().setAppCachePath(sdkCacheDir.getAbsolutePath());
        getSettings().setDefaultTextEncodingName("UTF-8");
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAppCacheEnabled(true);
        // setAllowUniversalAccessFromFileURLs exists only from API 16, hence the version check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // Without a listener no chrome client or view client is installed, so no bridge is
        // injected and no callbacks arrive, though the settings above still apply.
        if (listener != null) {
            // Each bridge call is passed unchanged to the listener, which itself extends
            // InjectedJsInterface.
            chromeClient = new BridgeWebChromeClient(activity, config, allowedHosts, new InjectedJsInterface() {
                @Override
                public void alert(String msg) {
                    listener.alert(msg);
                }

                @Override
                public void toast(String msg) {
                    listener.toast(msg);
                }

                @Override
                public void closeWindow() {
                    listener.closeWindow();
                }

                @Override
                public void onUserLogin(String userinfo) {
                    listener.onUserLogin(userinfo);
                }

                @Override
                public void saveToClipboard(String msg) {
                    listener.saveToClipboard(msg);
                }

                @Override
                public void getSDKToken() {
                    listener.getSDKToken();
                }

                @Override
                public void onProgress(int newProgress) {
                    listener.onProgress(newProgress);
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    listener.onError(errCode, errMsg);
                }

                @Override
                public void onReady() {
                    listener.onReady();
                }
            }) {
                // Overridden on this anonymous subclass so that page titles also reach the
                // listener.
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    listener.onReceivedTitle(view, title);
                }
            };
            setWebChromeClient(chromeClient);

            setWebViewClient(new WebViewClient() {
                @Override
                public void onFormResubmission(WebView view,
                                               Message dontResend, Message resend) {
                    // Always resends the form data on reload instead of holding it back.
                    resend.sendToTarget();
                }

                @Override
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    listener.onPageFinished(webView, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    listener.onPageStarted(view, url, favicon);

                }

                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    listener.onReceivedError(view, errorCode, description, failingUrl);
                }

                // Converts the request-based error into the four-argument listener call. If
                // reading the request or the error throws, the listener still gets the values read
                // so far and the defaults -1, an empty description and a null URL for the rest.
                @SuppressLint("NewApi")
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    int errorCode = -1;
                    String desc = "";
                    String failingUrl = null;
                    try {
                        failingUrl = request.getUrl().toString();
                        errorCode = error.getErrorCode();
                        desc = String.valueOf(error.getDescription());
                    } catch (Exception e) {
                        WebLog.logError(e);
                    }
                    listener.onReceivedError(view, errorCode, desc, failingUrl);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The listener is asked first. Only if it returns false does the default
                    // WebViewClient decide, and it returns false, which lets the WebView load the
                    // URL.
                    return listener.shouldOverrideUrlLoading(view, url) || super.shouldOverrideUrlLoading(view, url);
                }
            });
        }
    }
}
