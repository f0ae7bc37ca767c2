/*
 * dispatch parses each alert message as JSON, reads the method name and the data value, and calls
 * the matching InjectedJsInterface method. getSdkConfig serializes the Config fields to a JSON
 * string for the page.
 */
package com.netease.mpay.oversea.web;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The native side of the bridge script: pages call it with
 * alert(JSON.stringify({"method": name, "data": value})), and dispatch hands each call to the
 * InjectedJsInterface.
 */
public class InjectedBridgeApi {
    private Config config;
    private InjectedJsInterface jsInterface;

    public InjectedBridgeApi(Activity activity, Config config, InjectedJsInterface jsInterface) {
        this.config = config;
        this.jsInterface = jsInterface;
    }

    /**
     * @return false when the message is not a bridge call, so the alert is left to the page.
     */
    public boolean dispatch(String message) {
        JSONObject call;
        try {
            // Any text that is not a JSON object, such as an ordinary page alert, fails to parse
            // here.
            call = new JSONObject(message);
        } catch (Exception e) {
            return false;
        }
        Object data = call.opt("data");
        // Absent data gives "". Any other value, objects and numbers included, is passed on
        // through its toString.
        String text = null == data ? "" : data.toString();
        // optString gives "" for a missing method, which falls to the default branch.
        switch (call.optString("method")) {
            case "alert":
                jsInterface.alert(text);
                break;
            case "toast":
                jsInterface.toast(text);
                break;
            case "closeWindow":
                jsInterface.closeWindow();
                break;
            case "onUserLogin":
                jsInterface.onUserLogin(text);
                break;
            case "saveToClipboard":
                jsInterface.saveToClipboard(text);
                break;
            case "getSDKToken":
                jsInterface.getSDKToken();
                break;
            case "onError":
                // onError expects data as an object. Any other shape, or missing fields, gives
                // code 0 and an empty message.
                JSONObject error = call.optJSONObject("data");
                jsInterface.onError(null == error ? 0 : error.optInt("code"), null == error ? "" : error.optString("message"));
                break;
            case "onReady":
                jsInterface.onReady();
                break;
            default:
                // An unknown method also returns false, so valid JSON with another method stays a
                // normal alert.
                return false;
        }
        return true;
    }

    public String getSdkConfig() {
        JSONObject sdkConfig = new JSONObject();
        try {
            sdkConfig.put("landscape", config.landscape);
            sdkConfig.put("sdk_version", config.sdkVersion);
            sdkConfig.put("test_mode", config.testMode);
        } catch (JSONException e) {
            // If a put fails, the fields already set are still returned.
            WebLog.logError(e);
        }
        return sdkConfig.toString();
    }
}
