/*
 * Native actions the injected bridge can ask for, and load progress reports; BridgeWebChromeClient
 * sends each progress report through onProgress.
 */
package com.netease.mpay.oversea.web;

public interface InjectedJsInterface {
    void alert(String msg);

    void toast(String msg);

    void closeWindow();

    void onUserLogin(String userinfo);

    void saveToClipboard(String msg);

    void getSDKToken();

    void onProgress(int newProgress);

    void onError(int errCode, String errMsg);

    void onReady();
}
