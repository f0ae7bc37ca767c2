/*
 * Holds a key and a value, stored under "0" and "1" of a Codec string map.
 */
package com.netease.mpay.oversea.session.model;

import com.netease.mpay.oversea.data.Codec;

import java.util.HashMap;

public class Pair {
    public String key;
    public String value;

    public byte[] toBytes() {
        HashMap<String, String> map = new HashMap<String, String>();
        // A null key or value is put as-is, so how it is encoded depends on Codec.encodeMap.
        map.put("0", key);
        map.put("1", value);

        return Codec.encodeMap(map);
    }

    public static Pair fromBytes(byte[] data) {
        HashMap<String, String> map = null;
        Pair ret = null;
        try {
            map = Codec.castMap((HashMap<String, String>) Codec.decode(data), String.class, String.class);
        } catch (ClassCastException e) {
            return ret;
        }
        if (map == null) {
            return ret;
        }

        // Missing entries leave key or value null; only an empty or non-string-map payload yields null.
        ret = new Pair();
        ret.key = map.remove("0");
        ret.value = map.remove("1");
        return ret;
    }
}
