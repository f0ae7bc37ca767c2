package com.netease.ntunisdk.base.update.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The update module's key-value stores: SharedPreferences named by the sp argument. A write with
 * flush true is on disk when the call returns; one with false is seen at once and written soon after.
 */
public class UniSp {
    private static Context sContext;

    /**
     * Must run before any getter or setter, or sContext is still null and they throw. The
     * application context is kept so the static field never holds an Activity.
     */
    public static void initSp(Context context, String spName) {
        sContext = context.getApplicationContext();
        // Opens the named store once here so its file starts loading before the first read.
        sp(spName);
    }

    private static SharedPreferences sp(String spName) {
        // Android keeps one SharedPreferences instance per name, so this lookup on every call
        // returns the same object.
        return sContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    private static void save(SharedPreferences.Editor editor, boolean flush) {
        if (flush) {
            // commit blocks the calling thread until the write is on disk; its result is not
            // checked.
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static String getSpString(String sp, String key, String def) {
        return sp(sp).getString(key, def);
    }

    public static long getSpLong(String sp, String key, long def) {
        return sp(sp).getLong(key, def);
    }

    public static int getSpInt(String sp, String key, int def) {
        return sp(sp).getInt(key, def);
    }

    public static void setSpString(String sp, String key, String value, boolean flush) {
        save(sp(sp).edit().putString(key, value), flush);
    }

    public static void setSpLong(String sp, String key, long value, boolean flush) {
        save(sp(sp).edit().putLong(key, value), flush);
    }

    public static void setSpInt(String sp, String key, int value, boolean flush) {
        save(sp(sp).edit().putInt(key, value), flush);
    }
}
