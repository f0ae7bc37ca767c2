/*
 * Injects a JavaScript bridge into pages shown in a WebView and passes the page's alert() calls to
 * InjectedBridgeApi. The constructor turns the allowed host list into a URL regex. When
 * ProgressTracker reports that a load has passed 25 percent, onProgressChanged reads the bridge
 * script from the app's assets, fills in the SDK config, adds getSDKToken only for URLs matching
 * that regex, and runs the script through a javascript: URL. The page then calls alert() with a
 * message, and onJsAlert hands it to bridgeApi.dispatch. checkBridgeVersion reads the same asset
 * to check its version_code.
 */
package com.netease.mpay.oversea.web;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class BridgeWebChromeClient extends WebChromeClient {
    private ProgressTracker progressTracker = new ProgressTracker();

    /**
     * Fires once per load: a report at or below the threshold arms it, and the first later report
     * above the threshold disarms it and returns true. For reports 10, 30, 60, 100 only 30 returns
     * true; if the first report seen is already 50, nothing fires until progress is again 25 or
     * lower.
     */
    private class ProgressTracker {
        final int injectThreshold = 25;
        boolean injectPending = false;

        /**
         * @return true if the progress change should be taken as an indicator to inject page.
         */
        boolean shouldInject(WebView view, int newProgress) {
            if (newProgress <= injectThreshold) {
                injectPending = true;
                return false;
            } else if (injectPending) {
                WebLog.log("inject " + view.getUrl());
                injectPending = false;
                return true;
            } else {
                return false;
            }
        }
    }

    private InjectedBridgeApi bridgeApi;
    private InjectedJsInterface jsInterface;
    private Activity activity;
    private ArrayList<String> allowedHosts;
    private String urlPattern;

    protected BridgeWebChromeClient(Activity activity, Config config, ArrayList<String> allowedHosts, InjectedJsInterface jsInterface) {
        this.activity = activity;
        this.bridgeApi = new InjectedBridgeApi(activity, config, jsInterface);
        this.jsInterface = jsInterface;
        this.allowedHosts = allowedHosts;
        if (allowedHosts != null && !allowedHosts.isEmpty()) {
            StringBuilder patternBuilder = new StringBuilder("(http|https):\\/\\/").append("(");
            int i = 0;
            for (String host : allowedHosts) {
                patternBuilder.append(Pattern.quote(host));
                if (i < allowedHosts.size() - 1) {
                    patternBuilder.append("|");
                }
                i++;
            }
            this.urlPattern = patternBuilder.append("){1}(?=(:\\d*)?([/?#]|$))").toString();
            WebLog.log("regex:" + this.urlPattern);
        } else {
            this.urlPattern = null;
        }
    }

    /**
     * The message is usually a JSON string such as {"method":"getSDKToken"}. If dispatch accepts
     * it, the alert is confirmed and true is returned; otherwise the alert is cancelled and false
     * is returned.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult jsResult) {
        WebLog.log("onJsAlert : \n" + "url:" + url + "\n" + "message :" + message);
        boolean met = false;
        if (bridgeApi.dispatch(message)) {
            jsResult.confirm();
            met = true;
        } else {
            jsResult.cancel();
            met = false;
        }
        return met;
    }

    /**
     * Every progress report with a non-null view goes to jsInterface.onProgress first. Injection
     * then happens at most once per load. A null view is ignored, super call included.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (view != null) {
            jsInterface.onProgress(newProgress);
            if (progressTracker.shouldInject(view, newProgress)) {
                String currentUrl = view.getUrl();
                boolean shouldOverrideYixin = false;
                if (!TextUtils.isEmpty(this.urlPattern) && !TextUtils.isEmpty(currentUrl)) {
                    Pattern pattern = Pattern.compile(this.urlPattern);
                    Matcher matcher = pattern.matcher(currentUrl);
                    // lookingAt anchors the match at the start, so scheme and host must come
                    // first, and any path or query may follow.
                    if (matcher.lookingAt()) {
                        shouldOverrideYixin = true;
                    }
                }
                StringBuilder bridgeJsContentSb = new StringBuilder();
                try {
                    // The script is rebuilt line by line with newline separators because all of it
                    // is passed as one javascript: URL.
                    InputStream inputStream = activity.getAssets().open("netease_mpay_webview_js/netease_mpay_oversea__bridge.js");
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String aLine = null;
                    while ((aLine = bufferedReader.readLine()) != null) {
                        if (aLine.contains("sdk_config_template")) {
                            aLine = aLine.replace("sdk_config_template", bridgeApi.getSdkConfig());
                            bridgeJsContentSb.append(aLine).append("\n");
                        } else if (aLine.contains("//getSDKToken")) {
                            if (shouldOverrideYixin) {
                                bridgeJsContentSb.append("NMOJSBridgeCommon.prototype.getSDKTokenCallback = null;\n" +
                                        "        \n" +
                                        "        NMOJSBridgeCommon.prototype.setSdkToken = function (token) {\n" +
                                        "            NMOJSBridgeCommon.prototype.getSDKTokenCallback.success(token);\n" +
                                        "        };\n" +
                                        "        \n" +
                                        "        NMOJSBridgeCommon.prototype.getSDKToken = function (callback) {\n" +
                                        "            NMOJSBridgeCommon.prototype.getSDKTokenCallback = callback;\n" +
                                        "            alert(JSON.stringify({\n" +
                                        "                        \"method\": \"getSDKToken\"\n" +
                                        "                    }));\n" +
                                        "        };\n");
                            }
                            continue;
                        } else {
                            bridgeJsContentSb.append(aLine).append("\n");
                        }
                    }
                    inputStream.close();
                } catch (Exception e) {
                    WebLog.logError(e);
                }
                view.loadUrl("javascript:" + bridgeJsContentSb);
                WebLog.log("javascript:" + bridgeJsContentSb);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Reads the first line containing version_code, parses that trimmed line as a complete JSON
     * object, and returns true only when version_code is exactly 1.2.0. A missing asset, a line
     * that is not standalone JSON, or no such line gives false.
     */
    protected static boolean checkBridgeVersion(Activity activity) {
        boolean met = false;
        try {
            InputStream inputStream = activity.getAssets().open("netease_mpay_webview_js/netease_mpay_oversea__bridge.js");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String aLine = null;
            while ((aLine = bufferedReader.readLine()) != null) {
                if (aLine.contains("version_code")) {
                    aLine = aLine.trim();
                    JSONObject bridgeData = new JSONObject(aLine);
                    String apiVersion = bridgeData.optString("version_code");
                    if (!TextUtils.isEmpty(apiVersion) && TextUtils.equals(apiVersion, "1.2.0")) {
                        met = true;
                    }
                    break;
                }
            }
            inputStream.close();
        } catch (Exception e) {
            WebLog.logError(e);
        }
        return met;
    }
}
