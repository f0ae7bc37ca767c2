/*
 * Reads, writes and removes one TokenRecord in the extra preferences. The record's bytes are
 * passed through the base store's encode and then stored as hex text under "host".
 */
package com.netease.mpay.oversea.storage;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.oversea.security.ByteUtils;
import com.netease.mpay.oversea.session.model.TokenRecord;
import com.netease.mpay.oversea.storage.base.ExtraPrefsStore;

/**
 * Keeps the chosen API host (TokenRecord.token) under "host" in the extra preferences file.
 */
public class HostService extends ExtraPrefsStore {
    public HostService(Context context, String key) {
        super(context, key);
    }

    public TokenRecord getHost() {
        String dataStr = prefs.getString("host", "");
        // A missing or empty entry returns null without decoding, and so does bytes that decode
        // rejects.
        byte[] data = TextUtils.isEmpty(dataStr) ? null : decode(ByteUtils.hexToBytes(dataStr));
        return data == null ? null : TokenRecord.fromBytes(data);
    }

    public void saveHost(TokenRecord record) {
        // commit writes at once and blocks until the value is stored.
        prefs.edit().putString("host", ByteUtils.bytesToHex(encode(record.toBytes()))).commit();
    }

    public void clearHost() {
        prefs.edit().remove("host").commit();
    }
}
