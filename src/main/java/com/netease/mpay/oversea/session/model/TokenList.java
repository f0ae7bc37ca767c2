/*
 * Holds a list of TokenRecord items, encoded in two layers. Each record becomes its own Codec map,
 * the records are packed with Codec.encodeList, and that list is stored as hex under key "0" of an
 * outer map. fromBytes returns null only when the outer map cannot be read.
 */
package com.netease.mpay.oversea.session.model;

import com.netease.mpay.oversea.data.Codec;
import com.netease.mpay.oversea.security.ByteUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class TokenList {
    public ArrayList<TokenRecord> items;

    public TokenList() {
        items = new ArrayList<TokenRecord>();
    }

    public byte[] toBytes() {
        ArrayList<byte[]> list = new ArrayList<byte[]>();
        if (items != null) {
            for (TokenRecord item : items) {
                list.add(item.toBytes());
            }
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("0", ByteUtils.bytesToHex(Codec.encodeList(list)));
        return Codec.encodeMap(map);
    }

    public static TokenList fromBytes(byte[] data) {
        HashMap<String, String> map = null;
        TokenList ret = null;
        try {
            map = Codec.castMap((HashMap<String, String>) Codec.decode(data), String.class, String.class);
        } catch (ClassCastException e) {
            return ret;
        }
        if (map == null) {
            return ret;
        }

        ArrayList<byte[]> list = null;
        try {
            // A wrongly shaped inner list leaves list null, which gives an empty TokenList.
            list = Codec.castList((ArrayList<Object>) Codec.decode(ByteUtils.hexToBytes(map.remove("0"))), byte[].class);
        } catch (ClassCastException e) {
        }

        ret = new TokenList();
        if (list != null) {
            for (byte[] item : list) {
                TokenRecord record = TokenRecord.fromBytes(item);
                // Records that do not decode are dropped, and the order of the rest is kept.
                if (record != null) {
                    ret.items.add(record);
                }
            }
        }
        return ret;
    }
}
