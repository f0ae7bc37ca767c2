/*
 * Opens a private SharedPreferences file named by the URL-prefixed resource string plus the hex
 * MD5 of the key, so each prefix and key pair gets its own file. encode and decode delegate to
 * Codec with the context and key.
 */
package com.netease.mpay.oversea.storage.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mpay.oversea.common.SdkGlobals;
import com.netease.mpay.oversea.security.ByteUtils;
import com.netease.mpay.oversea.data.Codec;

public abstract class PrefsStore extends StoreBase {
    protected SharedPreferences prefs;

    protected PrefsStore(Context context, String key, int prefix) {
        super(context, key);
        prefs = this.context.getSharedPreferences(buildPrefsName(context, key, prefix), Context.MODE_PRIVATE);
    }

    /**
     * The same key with the login prefix and the extra prefix gives two different files.
     */
    private static String buildPrefsName(Context context, String key, int prefixRes) {
        return SdkGlobals.withUrlPrefix(context.getString(prefixRes)) + ByteUtils.bytesToHex(ByteUtils.md5(key.getBytes()));
    }

    @Override
    protected byte[] encode(byte[] data) {
        return Codec.encrypt(data, context, key);
    }

    @Override
    protected byte[] decode(byte[] data) {
        return Codec.decrypt(data, context, key);
    }
}
