/*
 * Base for requests to the SDK host, filling in everything that is the same for every call. It
 * builds form-encoded headers with an Accept-Language and a User-agent, a common query string
 * identifying the game, SDK version, app version, time zone, language, region, channel and device,
 * and a URL made of SdkGlobals.selectedHost plus the request's suffix. Subclasses supply only the
 * body and the response parsing. AppInfo caches package data for the whole process.
 */
package com.netease.mpay.oversea.task.modules.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.netease.mpay.oversea.common.PlatformChecker;
import com.netease.mpay.oversea.common.SdkGlobals;
import com.netease.mpay.oversea.security.CipherKey;
import com.netease.mpay.oversea.task.net.BasicNameValuePair;
import com.netease.mpay.oversea.task.net.NameValuePair;
import com.netease.mpay.oversea.tools.Logging;
import com.netease.mpay.oversea.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class CommonRequest<Response> extends Request<Response> {

    public CommonRequest(int method, String apiSuffix) {
        super(method, apiSuffix);
    }

    @Override
    public HashMap<String, String> createHeaders(Context context) {

        HashMap<String, String> headers = new HashMap<String, String>();

        headers.put("Content-Type", "application/x-www-form-urlencoded");
        // Comes from getLocale, e.g. en-us, or zh-cn when the locale lacks a language or country.
        headers.put("Accept-Language", getLocale());
        try {
            // packageName/versionCode NeteaseMobileGame/a1.9.0 (model;sdk)
            String model = Build.MODEL;
            String sdkVer = String.valueOf(Build.VERSION.SDK_INT);
            String appStr = AppInfo.getInstance(context).packageName + "/"
                    + AppInfo.getInstance(context).versionCode;
            String sdkStr = "NeteaseMobileGame" + "/" + "a1.9.0";
            // Model names longer than 50 characters are cut to 50; e.g. a model X1 on API 33 gives
            // (X1;33).
            String modelStr = "(" + (model.length() > 50 ? model.substring(0, 50) : model) + ";" + sdkVer + ")";
            headers.put("User-agent", appStr + " " + sdkStr + " " + modelStr);
        } catch (Exception _e) {
            // Reached if building the full string throws, e.g. a null Build.MODEL failing at
            // length(); only the SDK token is then sent.
            headers.put("User-agent", "NeteaseMobileGame" + "/" + "a1.9.0");
        }
        return headers;
    }

    @Override
    public ArrayList<NameValuePair> createQueryDatas(Context context, String gameId) {
        ArrayList<NameValuePair> items = new ArrayList<NameValuePair>();
        items.add(new BasicNameValuePair("game_id", gameId));
        items.add(new BasicNameValuePair("cp", "a"));
        items.add(new BasicNameValuePair("cv", "1.9.0"));
        String gv = AppInfo.getInstance(context).versionCode;
        // versionCode is empty only when AppInfo's package lookup failed, and gv is then left out.
        if (!TextUtils.isEmpty(gv)) {
            items.add(new BasicNameValuePair("gv", gv));
        }
        String timezone = Utils.getTimeZone();
        if (!TextUtils.isEmpty(timezone)) {
            items.add(new BasicNameValuePair("time_zone", timezone));
        }
        items.add(new BasicNameValuePair("time_offset", Utils.getTimeOffset()));

        items.add(new BasicNameValuePair("lang", PlatformChecker.getLanguageTag()));
        items.add(new BasicNameValuePair("region", SdkGlobals.getRegionName()));
        if (!TextUtils.isEmpty(SdkGlobals.appChannel)) {
            items.add(new BasicNameValuePair("app_channel", SdkGlobals.appChannel));
        }
        // deviceId wins when set; otherwise the value comes from CipherKey.getUuid, the same choice
        // as the device init uuid.
        String ci = TextUtils.isEmpty(SdkGlobals.deviceId) ? CipherKey.getUuid(context) : SdkGlobals.deviceId;
        items.add(new BasicNameValuePair("ci", ci));
        return items;
    }

    @Override
    public String getURL() {
        // Joined without a separator; the suffixes in this code start with a slash.
        return SdkGlobals.selectedHost + apiSuffix;
    }

    /**
     * Only five of the seven scenes have a wire value; DYNAMIC_WEB and INHERIT_LOGIN give null,
     * and the login requests then omit the scene field.
     */
    public enum LoginScene {
        BIND_USER,
        LOGIN,
        QUERY,
        SWITCH_ACCOUNT,
        DYNAMIC_WEB,
        INHERIT_LOGIN,
        REFRESH;

        String getValue() {
            switch (this) {
                case BIND_USER:
                    return "bind_user";
                case LOGIN:
                    return "login";
                case QUERY:
                    return "query";
                case SWITCH_ACCOUNT:
                    return "switch_account";
                case REFRESH:
                    return "refresh";
                default:
                    return null;
            }
        }
    }

    protected static class AppInfo {
        String packageName;
        String versionCode;
        String versionName;

        AppInfo(Context context) {
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                packageName = pi.packageName;
                versionCode = String.valueOf(pi.versionCode);
                versionName = String.valueOf(pi.versionName);
            } catch (Exception e) {
                Logging.logStackTrace(e);
                // On lookup failure the fields are set to empty strings, so callers such as the gv
                // check see empty rather than null.
                packageName = "";
                versionCode = "";
                versionName = "";
            }
        }

        static AppInfo instance;

        /**
         * The first call builds the shared instance from its context; later calls return it
         * whatever context they pass, so the values never refresh.
         */
        static AppInfo getInstance(Context context) {
            synchronized (context) {
                if (instance == null) {
                    instance = new AppInfo(context);
                }
            }
            return instance;
        }
    }
}
