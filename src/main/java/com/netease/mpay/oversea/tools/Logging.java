/*
 * Each method checks the global flag at call time, so turning it on later affects only subsequent
 * calls. All output shares the single tag "mpay".
 */
package com.netease.mpay.oversea.tools;

import android.util.Log;

import com.netease.mpay.oversea.common.SdkGlobals;

/**
 * The SDK's log, written only while SdkGlobals.debugEnabled is on.
 */
public class Logging {
    private static final String TAG = "mpay";

    public static void log(String msg) {
        if (SdkGlobals.debugEnabled) {
            // String.valueOf turns a null message into the text "null".
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void log(String tag, Object value) {
        if (SdkGlobals.debugEnabled) {
            Log.d(TAG, tag + ": " + value);
        }
    }

    public static void logStackTrace(Throwable t) {
        if (SdkGlobals.debugEnabled) {
            // Written at warning level with the full stack trace.
            Log.w(TAG, t);
        }
    }
}
