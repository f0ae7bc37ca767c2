/*
 * Stores one enabled/disabled flag as "1" or "0" under key "1" of a Codec map.
 */
package com.netease.mpay.oversea.session.model;

import android.text.TextUtils;

import com.netease.mpay.oversea.data.Codec;

import java.util.HashMap;

public class FlagRecord {
    public boolean enabled = true;

    public byte[] toBytes() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("1", enabled ? "1" : "0");

        return Codec.encodeMap(map);
    }

    public static FlagRecord fromBytes(byte[] data) {
        HashMap<String, String> map = null;
        try {
            map = Codec.castMap((HashMap<String, String>) Codec.decode(data), String.class, String.class);
        } catch (ClassCastException e) {
            // An undecodable or empty payload yields the default record, enabled, never null.
            return new FlagRecord();
        }
        if (map == null) {
            return new FlagRecord();
        }

        // A missing or empty value keeps the default true, and any non-empty value other than "0"
        // also reads as enabled.
        String value = map.remove("1");
        FlagRecord ret = new FlagRecord();
        if (!TextUtils.isEmpty(value)) {
            ret.enabled = !(value.equals("0"));
        }
        return ret;
    }
}
