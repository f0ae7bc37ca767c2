/*
 * The callbacks WebViewEx.regist delivers: the bridge calls from InjectedJsInterface plus page
 * title, load start and finish, errors and URL-loading decisions.
 */
package com.netease.mpay.oversea.web;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebViewExListener extends InjectedJsInterface {

    void onReceivedTitle(WebView webView, String title);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);
}
