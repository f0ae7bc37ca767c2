/*
 * A single lookup of the Android id in secure settings, with no fallback when it is empty.
 */
package com.netease.mpay.oversea.scan;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfo {

    /** The device's Android id. */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
