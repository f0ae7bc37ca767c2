/*
 * Answers, through static checks, whether optional login platforms can be offered on this device.
 * Most checks look up a platform SDK class by name with Class.forName, and some also need API
 * level 14 or higher and non-empty app meta-data values read through Utils.getMetaData under fixed
 * keys. The Google Games app check also depends on the login-channel response held by
 * LoginManager2, and getLanguageTag builds a language tag from SdkGlobals.language. No method
 * keeps state between calls.
 */
package com.netease.mpay.oversea.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.netease.mpay.oversea.LoginManager2;
import com.netease.mpay.oversea.MpayConfig;
import com.netease.mpay.oversea.tools.Logging;
import com.netease.mpay.oversea.tools.Utils;

public class PlatformChecker {
    public static boolean hasGamesSdk() {
        // Presence of the class is the only test; its version is not checked.
        boolean hasGoogleGamesSdk = true;
        try {
            Class.forName("com.google.android.gms.games.Games");
        } catch (ClassNotFoundException e) {
            hasGoogleGamesSdk = false;
        }
        return hasGoogleGamesSdk;
    }

    public static boolean isGooglePlayAvailable(Activity activity) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }

    public static boolean isGamesAppInstalled(Activity activity) {
        // When Google Games is not enabled in the response the check passes with true, so callers
        // only need the app when that mode is on.
        if (LoginManager2.getInstance().getResponse().isGoogleGamesEnabled()) {
            try {
                // getPackageInfo throws NameNotFoundException for a missing package, which the
                // catch below turns into false.
                PackageInfo info = activity.getPackageManager().getPackageInfo("com.google.android.play.games", 0);
                if (info != null) {
                    return true;
                } else {
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return true;
    }

    public static String getWebClientId(Activity activity) {
        return Utils.getMetaData(activity, "com.netease.mpay.oversea.WEB_CLIENT_ID");
    }

    public static boolean hasFacebookSdk() {
        // Both the API level and the class must be present; a missing class overrides a supported
        // level.
        boolean has = Build.VERSION.SDK_INT >= 14;
        try {
            Class.forName("com.facebook.FacebookSdkVersion");
        } catch (ClassNotFoundException e) {
            has = false;
        }
        return has;
    }

    public static boolean isTwitterConfigured(Activity activity) {
        boolean deviceSupport = Build.VERSION.SDK_INT >= 14;
        // Key and secret are read first, so a missing class still costs two meta-data lookups
        // before false is returned.
        boolean hasKey = !TextUtils.isEmpty(getTwitterKey(activity)) && !TextUtils.isEmpty(getTwitterSecret(activity));
        try {
            Class.forName("com.twitter.sdk.android.core.TwitterCore");
            return deviceSupport && hasKey;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static String getLanguageTag() {
        MpayConfig.GameLanguage gameLanguage = SdkGlobals.language;
        // "AUTO" maps to en-US; otherwise both parts are lowercased and joined, for example
        // language "ZH" with region "TW" gives "zh-tw".
        String language = gameLanguage.getLanguage().equals("AUTO") ? "en-US" :
                gameLanguage.getLanguage().toLowerCase() + "-" + gameLanguage.getRegion().toLowerCase();
        Logging.log("language:" + language);
        return language != null && language.trim().length() > 0 ? language : "en-US";
    }

    public static boolean isDmmConfigured(Context context) {
        boolean has;
        try {
            Class.forName("com.dmm.android.sdk.olgid.app.auth.DmmOlgIdAuthFragmentActivity");
            // The class must exist and all five DMM meta-data values must be non-empty; any single
            // empty value disables DMM.
            has = !TextUtils.isEmpty(getDmmAppId(context)) && !TextUtils.isEmpty(getDmmClientId(context)) &&
                    !TextUtils.isEmpty(getDmmClientSecret(context)) &&
                    !TextUtils.isEmpty(getDmmConsumerKey(context)) &&
                    !TextUtils.isEmpty(getDmmConsumerSecret(context));
        } catch (ClassNotFoundException e) {
            has = false;
            // Unlike the other checks, a missing DMM class is also logged with its stack trace.
            Logging.logStackTrace(e);
        }
        return has;
    }

    public static String getTwitterKey(Activity activity) {
        return Utils.getMetaData(activity, "com.netease.mpay.oversea.twitter.KEY");
    }

    public static String getTwitterSecret(Activity activity) {
        return Utils.getMetaData(activity, "com.netease.mpay.oversea.twitter.SECRET");
    }

    public static String getDmmAppId(Context context) {
        return Utils.getMetaData(context, "com.netease.mpay.oversea.dmm.AppId");
    }

    public static String getDmmClientId(Context context) {
        return Utils.getMetaData(context, "com.netease.mpay.oversea.dmm.ClientId");
    }

    public static String getDmmClientSecret(Context context) {
        return Utils.getMetaData(context, "com.netease.mpay.oversea.dmm.ClientSecret");
    }

    public static String getDmmConsumerKey(Context context) {
        return Utils.getMetaData(context, "com.netease.mpay.oversea.dmm.ConsumerKey");
    }

    public static String getDmmConsumerSecret(Context context) {
        return Utils.getMetaData(context, "com.netease.mpay.oversea.dmm.ConsumerSecret");
    }
}
