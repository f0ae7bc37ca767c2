/*
 * Wraps a string map, and can compare maps, encode the map with Codec, and export it as a JSON
 * object.
 */
package com.netease.mpay.oversea.session.model;

import com.netease.mpay.oversea.data.Codec;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamMap {
    public HashMap<String, String> map;

    public ParamMap(HashMap<String, String> map) {
        this.map = map;
    }

    private static boolean equalStrings(String a, String b) {
        return a != null && b != null ? a.equals(b) : a == b;
    }

    /**
     * Null maps are equal only to each other. Otherwise the sizes must match and each value in a
     * must equal b's value for the same key, with null matching null.
     */
    public static boolean mapsEqual(HashMap<String, String> a, HashMap<String, String> b) {
        boolean ret = false;
        if (a == null || b == null) {
            ret = ((a == b));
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

    public byte[] toBytes() {
        // The map is copied into a new one so that a null map encodes as an empty map.
        HashMap<String, String> src = new HashMap<String, String>();
        if (map != null) {
            src.putAll(map);
        }
        return Codec.encodeMap(src);
    }

    /**
     * Entries with null values are left out. If JSONObject.put throws, the method returns null
     * instead of a partial object.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            Set<String> keys = map.keySet();
            for (String key : keys) {
                if (map.get(key) != null) {
                    json.put(key, map.get(key));
                }

            }
        } catch (JSONException e) {
            json = null;
        }
        return json;
    }

    public static ParamMap fromBytes(byte[] data) {
        HashMap<String, String> map = null;
        ParamMap ret = null;
        try {
            map = Codec.castMap((HashMap<String, String>) Codec.decode(data), String.class, String.class);
        } catch (ClassCastException e) {
            return ret;
        }

        // Unlike the other decoders, there is no null check here, so a null decode result gives a
        // ParamMap whose map is null.
        ret = new ParamMap(map);
        return ret;
    }

}
