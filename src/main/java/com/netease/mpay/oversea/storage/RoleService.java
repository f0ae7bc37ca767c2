/*
 * Keeps a list of KeyedParams in one preference string. load reads the hex text, passes the bytes
 * through the inherited decode and parses them into a KeyedParamsList. markUploaded appends an
 * entry and writes the whole list back by the reverse path. isUploaded scans that list with
 * KeyedParams.matches.
 */
package com.netease.mpay.oversea.storage;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.oversea.security.ByteUtils;
import com.netease.mpay.oversea.session.model.KeyedParams;
import com.netease.mpay.oversea.session.model.KeyedParamsList;
import com.netease.mpay.oversea.storage.base.ExtraPrefsStore;

import java.util.HashMap;

/**
 * Remembers the (user, role info) pairs already uploaded, under "role" in the extra preferences
 * file.
 */
public class RoleService extends ExtraPrefsStore {
    public RoleService(Context context, String key) {
        super(context, key);
    }

    private KeyedParamsList load() {
        String dataStr = prefs.getString("role", "");
        // A missing or empty value skips decoding, so data stays null and no parsing is attempted.
        byte[] data = TextUtils.isEmpty(dataStr) ? null : decode(ByteUtils.hexToBytes(dataStr));
        KeyedParamsList list = data == null ? null : KeyedParamsList.fromBytes(data);
        // Both a missing string and a null from fromBytes give a fresh empty list, so callers
        // never see null.
        return list == null ? new KeyedParamsList() : list;
    }

    public boolean isUploaded(String userId, HashMap<String, String> roleInfo) {
        for (KeyedParams item : load().items) {
            if (item.matches(userId, roleInfo)) {
                return true;
            }
        }
        return false;
    }

    public void markUploaded(String userId, HashMap<String, String> roleInfo) {
        // A pair that already matches is not added again. The check and the append each load the
        // list separately.
        if (!isUploaded(userId, roleInfo)) {
            KeyedParamsList list = load();
            list.items.add(new KeyedParams(userId, roleInfo));
            // commit writes synchronously and replaces the whole stored list with the re-encoded
            // one.
            prefs.edit().putString("role", ByteUtils.bytesToHex(encode(list.toBytes()))).commit();
        }
    }
}
