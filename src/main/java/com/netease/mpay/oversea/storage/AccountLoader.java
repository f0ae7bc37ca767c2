package com.netease.mpay.oversea.storage;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.oversea.security.ByteUtils;
import com.netease.mpay.oversea.session.model.AuthPayload;
import com.netease.mpay.oversea.storage.base.LoginPrefsStore;

/**
 * Keeps the device record (the server's device id) under "device" in the login preferences file.
 */
public class AccountLoader extends LoginPrefsStore {
    public AccountLoader(Context context, String key) {
        super(context, key);
    }

    /**
     * Null when none is stored or it cannot be read.
     */
    public AuthPayload getAuthPayload() {
        // Stored as hex of the encoded bytes. A missing or empty entry reads as none.
        String dataStr = prefs.getString("device", "");
        byte[] data = TextUtils.isEmpty(dataStr) ? null : decode(ByteUtils.hexToBytes(dataStr));
        return data == null ? null : AuthPayload.fromBytes(data);
    }

    public void saveAuthPayload(AuthPayload payload) {
        // commit writes before it returns, so the record is stored once this ends.
        prefs.edit().putString("device", ByteUtils.bytesToHex(encode(payload.toBytes()))).commit();
    }

    public void clear() {
        prefs.edit().remove("device").commit();
    }
}
