/*
 * Holds a token, secret, name and numeric timestamp, stored as strings under keys "0" to "3" of a
 * Codec map.
 */
package com.netease.mpay.oversea.session.model;

import android.text.TextUtils;

import com.netease.mpay.oversea.data.Codec;

import java.util.HashMap;

public class TokenRecord {
    public String token;
    public String secret;
    public String name;
    /**
     * Stays 0 only on records created directly. A decoded record never keeps 0 from a missing
     * field, because fromBytes substitutes the current time.
     */
    public long timestamp = 0;

    public byte[] toBytes() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("0", token);
        // The long is written as a decimal string, for example 1500 as "1500", which Long.valueOf
        // reads back.
        map.put("1", timestamp + "");
        map.put("2", secret);
        map.put("3", name);

        return Codec.encodeMap(map);
    }

    public static TokenRecord fromBytes(byte[] data) {
        HashMap<String, String> map = null;
        TokenRecord ret = null;
        try {
            map = Codec.castMap((HashMap<String, String>) Codec.decode(data), String.class, String.class);
        } catch (ClassCastException e) {
            return ret;
        }
        if (map == null) {
            return ret;
        }

        ret = new TokenRecord();
        ret.token = map.remove("0");
        ret.secret = map.remove("2");
        ret.name = map.remove("3");

        String timestamp = map.remove("1");
        // A missing, empty or non-numeric timestamp, such as "abc", is replaced by
        // System.currentTimeMillis() at decode time.
        if (!TextUtils.isEmpty(timestamp)) {
            try {
                ret.timestamp = Long.valueOf(timestamp);
            } catch (NumberFormatException e) {
                ret.timestamp = System.currentTimeMillis();
            }
        } else {
            ret.timestamp = System.currentTimeMillis();
        }
        return ret;
    }
}
