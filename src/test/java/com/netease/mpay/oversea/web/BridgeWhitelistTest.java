/*
 * Checks that WebViewEx injects its bridge script into every loaded page and that only pages whose
 * host is whitelisted get the getSDKTokenCallback hook. The first test loads a series of URLs,
 * drives page progress through the chrome client, and reads the javascript: URL the view loaded
 * last as the injected script. The second test checks the WebView settings after regist.
 */
package com.netease.mpay.oversea.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebChromeClient;

import com.netease.mpay.oversea.task.handlers.WebHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The bridge script is injected into every page; only pages on a whitelisted host get the
 * getSDKToken call.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeWhitelistTest {

    /**
     * Drives one page load and returns the script that followed it; the assertion ties the script
     * to the version passed in Config.
     */
    private static String injected(WebViewEx web, String url) {
        web.loadUrl(url);
        WebChromeClient client = shadowOf(web).getWebChromeClient();
        // Two progress reports stand in for a page loading, which is what sets off the injection.
        client.onProgressChanged(web, 10);
        client.onProgressChanged(web, 30);
        String script = shadowOf(web).getLastLoadedUrl();
        assertTrue(script.startsWith("javascript:") && script.contains("\"sdk_version\":\"a1.9.0\""));
        return script;
    }

    @Test
    public void onlyWhitelistedHostsGetTheTokenCall() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewEx web = new WebViewEx(activity);
        web.regist(activity, new Config(false, "a1.9.0", false), new ArrayList<>(Arrays.asList("pay.example.com")), new WebHandler(activity));
        assertTrue(injected(web, "https://pay.example.com/page").contains("getSDKTokenCallback"));
        // An explicit port on a whitelisted host still matches.
        assertTrue(injected(web, "http://pay.example.com:8080").contains("getSDKTokenCallback"));
        // A host that differs from the whitelisted one only at a dot must not match.
        assertFalse(injected(web, "https://payXexample.com/page").contains("getSDKTokenCallback"));
        // The whitelisted name as a prefix of a longer host is not a match.
        assertFalse(injected(web, "https://pay.example.com.other.net/page").contains("getSDKTokenCallback"));
        // Here pay.example.com:x is user info before the @, and the host is other.net, so there is
        // no token call.
        assertFalse(injected(web, "https://pay.example.com:x@other.net/page").contains("getSDKTokenCallback"));
    }

    @Test
    public void localPagesGetNoAccessToOtherOrigins() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewEx web = new WebViewEx(activity);
        web.regist(activity, new Config(false, "a1.9.0", false), new ArrayList<>(Arrays.asList("pay.example.com")), new WebHandler(activity));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
    }
}
