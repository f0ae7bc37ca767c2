/*
 * Holds a list of KeyedParams plus shared common entries and encodes them in two layers. Each item
 * becomes its own Codec map, the items are packed with Codec.encodeList, and that list is stored
 * as hex under key "0" of an outer map that also carries the common entries. fromBytes reverses
 * the layers.
 */
package com.netease.mpay.oversea.session.model;

import com.netease.mpay.oversea.data.Codec;
import com.netease.mpay.oversea.security.ByteUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class KeyedParamsList {
    public ArrayList<KeyedParams> items;
    public HashMap<String, String> common;

    public KeyedParamsList() {
        items = new ArrayList<KeyedParams>();
    }

    public byte[] toBytes() {
        ArrayList<byte[]> list = new ArrayList<byte[]>();
        if (items != null) {
            for (KeyedParams item : items) {
                list.add(item.toBytes());
            }
        }

        HashMap<String, String> map = new HashMap<String, String>();
        if (common != null) {
            map.putAll(common);
        }
        // Written after the common entries, so a common entry keyed "0" is overwritten.
        map.put("0", ByteUtils.bytesToHex(Codec.encodeList(list)));
        return Codec.encodeMap(map);
    }

    public static KeyedParamsList fromBytes(byte[] data) {
        HashMap<String, String> map = null;
        KeyedParamsList ret = null;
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
            // If the inner list has the wrong shape, list stays null and the result has no items
            // but still keeps the common entries.
            list = Codec.castList((ArrayList<Object>) Codec.decode(ByteUtils.hexToBytes(map.remove("0"))), byte[].class);
        } catch (ClassCastException e) {
        }

        ret = new KeyedParamsList();
        if (list != null) {
            for (byte[] item : list) {
                KeyedParams keyedParams = KeyedParams.fromBytes(item);
                // Items that do not decode are dropped, so the result can be shorter than the
                // stored list.
                if (keyedParams != null) {
                    ret.items.add(keyedParams);
                }
            }
        }
        ret.common = map;
        return ret;
    }
}
