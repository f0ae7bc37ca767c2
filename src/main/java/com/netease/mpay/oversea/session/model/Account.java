/*
 * Holds an account's login token, user id, account name and login type, plus free-form extras, and
 * converts the whole object to and from a Codec string map. toBytes flattens the extras and the
 * four fixed fields into one map, and fromBytes takes the fixed fields back out by key and keeps
 * whatever is left as extras, so extras survive a round trip.
 */
package com.netease.mpay.oversea.session.model;

import com.netease.mpay.oversea.data.Codec;

import java.util.HashMap;

public class Account {
    public String loginToken;
    public String userId;
    public String account;
    public LoginType type;
    public HashMap<String, String> extras;

    public Account(String loginToken, String userId, String account, LoginType type) {
        this.loginToken = loginToken;
        this.userId = userId;
        this.account = account;
        this.type = type;
        this.extras = new HashMap<>();
    }


    public byte[] toBytes() {
        HashMap<String, String> map = new HashMap<String, String>();
        if (extras != null) {
            map.putAll(extras);
        }
        // The fixed fields are written after the extras, so an extra that uses one of the keys "1"
        // to "4" is overwritten.
        map.put("4", loginToken);
        map.put("1", userId);
        map.put("3", account);
        map.put("2", String.valueOf(type.getCode()));

        return Codec.encodeMap(map);
    }

    public static Account fromBytes(byte[] data) {
        HashMap<String, String> map = null;
        Account ret = null;
        try {
            map = Codec.castMap((HashMap<String, String>) Codec.decode(data), String.class, String.class);
        } catch (ClassCastException e) {
            return ret;
        }
        if (map == null) {
            return ret;
        }

        String typeCode = map.remove("2");
        // The stored numeric code goes through LoginType.fromCode, so a code that matches no
        // constant becomes UNKNOWN.
        ret = new Account(map.remove("4"), map.remove("1"), map.remove("3"), LoginType.fromCode(Integer.valueOf(typeCode)));
        ret.extras = map;
        return ret;
    }

}
