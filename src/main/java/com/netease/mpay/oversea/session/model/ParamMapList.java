/*
 * Holds a list of ParamMap items, encoded in two layers. Each item becomes its own Codec map, the
 * items are packed with Codec.encodeList, and that list is stored as hex under key "0" of an outer
 * map. fromBytes reverses this and ignores any other outer keys.
 */
package com.netease.mpay.oversea.session.model;

import com.netease.mpay.oversea.data.Codec;
import com.netease.mpay.oversea.security.ByteUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ParamMapList {
    public ArrayList<ParamMap> items;

    public ParamMapList() {
        items = new ArrayList<ParamMap>();
    }

    public byte[] toBytes() {
        ArrayList<byte[]> list = new ArrayList<byte[]>();
        if (items != null) {
            for (ParamMap item : items) {
                list.add(item.toBytes());
            }
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("0", ByteUtils.bytesToHex(Codec.encodeList(list)));
        return Codec.encodeMap(map);
    }

    public static ParamMapList fromBytes(byte[] data) {
        HashMap<String, String> map = null;
        ParamMapList ret = null;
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
            // On a wrongly shaped inner list, the result is an empty list rather than null.
            list = Codec.castList((ArrayList<Object>) Codec.decode(ByteUtils.hexToBytes(map.remove("0"))), byte[].class);
        } catch (ClassCastException e) {
        }

        ret = new ParamMapList();
        if (list != null) {
            for (byte[] item : list) {
                ParamMap paramMap = ParamMap.fromBytes(item);
                // Items that decode to null are skipped. A ParamMap wrapping a null map is not
                // null, so it is kept.
                if (paramMap != null) {
                    ret.items.add(paramMap);
                }
            }
        }
        return ret;
    }

}
