/*
 * Holds process-wide mutable SDK settings as static fields that other classes such as
 * LoginManager2 read and write directly, plus two helpers that derive a region name and a prefixed
 * path from them.
 */
package com.netease.mpay.oversea.common;

import android.text.TextUtils;

import com.netease.mpay.oversea.MpayConfig;

public class SdkGlobals {
    public static String urlPrefix;
    public static Boolean testMode = false;
    public static String deviceId = null;
    public static String appChannel = null;
    public static boolean debugEnabled = false;
    public static MpayConfig.GameLanguage language = MpayConfig.GameLanguage.EN;

    public static MpayConfig.GameRegion region = MpayConfig.GameRegion.RegionUS;

    public static String getRegionName() {
        // A set region supplies its own name; with no region, urlPrefix is used, or "test" when
        // that is empty.
        return region == null ? (TextUtils.isEmpty(urlPrefix) ? "test" : urlPrefix) : region.getRegion();
    }

    /**
     * Host currently used for requests. It starts equal to defaultHost and is replaced by
     * LoginManager2.init, by failed fetches and by the host speed test.
     */
    public static String selectedHost = "https://sdk-api.example";
    public static String defaultHost = "https://sdk-api.example";
    public static boolean speedTestEnabled = true;
    public static boolean skipTimeCheck = false;
    public static boolean loggingEnabled = true;

    public static String withUrlPrefix(String path) {
        // An empty prefix returns the path unchanged; for example, prefix "/v2" with path "/login"
        // gives "/v2/login".
        return TextUtils.isEmpty(urlPrefix) ? path : urlPrefix + path;
    }

    public static void setRegion(MpayConfig.GameRegion r) {
        region = r;
    }
}
