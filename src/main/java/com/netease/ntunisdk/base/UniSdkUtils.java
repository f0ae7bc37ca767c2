/*
 * Static helpers over android.util.Log; each passes the message through String.valueOf, so a null
 * message is logged as the text "null". The class also reads the app's own version code.
 */
package com.netease.ntunisdk.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class UniSdkUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * The version code of the app's own package, or 0 when the package manager cannot tell.
     */
    public static long getAppVersionCode(Context ctx) {
        try {
            // getLongVersionCode needs API level 28 or higher. The lookup uses the context's own
            // package name.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
