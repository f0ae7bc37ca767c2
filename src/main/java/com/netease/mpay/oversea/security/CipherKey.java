package com.netease.mpay.oversea.security;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Keys and ids derived from the device: the stores' encryption keys and the device uuid.
 */
public class CipherKey {
    /**
     * A hex key for Aes, the same for one app and store key on every run.
     */
    public static String derive(Context context, String storeKey) {
        // The MD5 of "package/storeKey" in hex, 32 characters for 16 bytes. getBytes uses the
        // platform charset, UTF-8 on Android.
        return ByteUtils.bytesToHex(ByteUtils.md5((context.getPackageName() + "/" + storeKey).getBytes()));
    }

    /**
     * A new device id value: the Android id, or a random one where the device has none.
     */
    public static String newDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A random id drops its dashes, leaving 32 hex characters. Each call gives a different
        // one.
        return TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString().replace("-", "") : androidId;
    }

    /**
     * The device id DeviceId keeps for this app.
     */
    public static String getUuid(Context context) {
        return new DeviceId(context, context.getPackageName()).getDeviceId();
    }
}
