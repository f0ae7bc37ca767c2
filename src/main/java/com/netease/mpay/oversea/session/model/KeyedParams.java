/*
 * Pairs a key with a parameter map, can test whether another key and map match it, and converts it
 * to a Codec map. The key is stored under one fixed reserved entry, and the remaining entries are
 * the parameters.
 */
package com.netease.mpay.oversea.session.model;

import com.netease.mpay.oversea.data.Codec;

import java.util.HashMap;
import java.util.Map;

public class KeyedParams {
    public String key;
    public HashMap<String, String> params;

    public KeyedParams(String key, HashMap<String, String> params) {
        this.key = key;
        this.params = params;
    }

    /**
     * Two nulls count as equal, and a null never equals a non-null string.
     */
    private boolean equalStrings(String a, String b) {
        return a != null && b != null ? a.equals(b) : a == b;
    }

    /**
     * Null maps are equal only to each other. Otherwise the sizes must match and each entry of a
     * must have an equal value in b, so {x:1} matches {x:1} but not {x:2} or {x:1, y:2}.
     */
    private boolean mapsEqual(HashMap<String, String> a, HashMap<String, String> b) {
        boolean ret = false;
        if (a == null || b == null) {
            ret = (a == b);
        } else if (a.size() == b.size()) {
            ret = true;
            for (Map.Entry<String, String> e : a.entrySet()) {
                if (!equalStrings(e.getValue(), b.get(e.getKey()))) {
                    ret = false;
                    break;
                }
            }
        }
        return ret;
    }

    public boolean matches(String key, HashMap<String, String> params) {
        return equalStrings(key, this.key) && mapsEqual(params, this.params);
    }

    public byte[] toBytes() {
        HashMap<String, String> p = new HashMap<String, String>();
        if (params != null) {
            p.putAll(params);
        }
        // The reserved key is written last, so a parameter with the same name is overwritten.
        p.put("61607af4a69be530e281ff00a9bb1cf4", key);
        return Codec.encodeMap(p);
    }

    public static KeyedParams fromBytes(byte[] data) {
        HashMap<String, String> map = null;
        KeyedParams ret = null;
        try {
            map = Codec.castMap((HashMap<String, String>) Codec.decode(data), String.class, String.class);
        } catch (ClassCastException e) {
            return ret;
        }
        if (map == null) {
            return ret;
        }

        String key = map.remove("61607af4a69be530e281ff00a9bb1cf4");
        // After the reserved entry is removed, the decoded map itself becomes params.
        ret = new KeyedParams(key, map);
        return ret;
    }
}
