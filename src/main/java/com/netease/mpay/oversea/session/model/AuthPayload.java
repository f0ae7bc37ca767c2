/*
 * Pairs a uid with an access token, plus extras, and converts them to and from a Codec string map.
 * fromBytes removes keys "0" and "1" and keeps the remaining entries as extras.
 */
package com.netease.mpay.oversea.session.model;

import com.netease.mpay.oversea.data.Codec;

import java.util.HashMap;

public class AuthPayload {
    public String uid;
    public String accessToken;
    public HashMap<String, String> extras;

    public byte[] toBytes() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("0", uid);
        map.put("1", accessToken);

        // Extras are merged after uid and accessToken, so an extra keyed "0" or "1" replaces that
        // field when encoded.
        if (extras != null) {
            map.putAll(extras);
        }

        return Codec.encodeMap(map);
    }

    public static AuthPayload fromBytes(byte[] data) {
        HashMap<String, String> map = null;
        AuthPayload ret = null;
        try {
            map = Codec.castMap((HashMap<String, String>) Codec.decode(data), String.class, String.class);
        } catch (ClassCastException e) {
            return ret;
        }
        if (map == null) {
            return ret;
        }

        ret = new AuthPayload();
        ret.uid = map.remove("0");
        ret.accessToken = map.remove("1");
        ret.extras = map;
        return ret;
    }
}
