/*
 * Serializes a list of Pair entries as a one-key map. Key "0" holds the hex of a serialized list
 * of each Pair's bytes. fromBytes returns null when the outer map can't be read. Inner-list
 * problems give an empty entry list, and Pairs that fail to parse are dropped.
 */
package com.netease.mpay.oversea.storage.base;

import com.netease.mpay.oversea.security.ByteUtils;
import com.netease.mpay.oversea.data.Codec;
import com.netease.mpay.oversea.session.model.Pair;
import com.netease.mpay.oversea.tools.Logging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class EntryList {
    public ArrayList<Pair> entries;

    public static EntryList fromBytes(byte[] src) {
        EntryList result = null;

        HashMap<String, String> map;
        try {
            // A ClassCastException or NullPointerException here gives null; only the latter is
            // logged.
            map = Codec.checkedMap((HashMap) Codec.deserialize(src), String.class, String.class);
            if (map == null) {
                return result;
            }
        } catch (ClassCastException e) {
            return result;
        } catch (NullPointerException e) {
            Logging.logStackTrace(e);
            return result;
        }

        EntryList entryList = new EntryList();

        ArrayList<byte[]> bytesList = null;
        try {
            // Only key "0" is used. A ClassCastException leaves bytesList null, which gives empty
            // entries.
            bytesList = Codec.checkedList((ArrayList) Codec.deserialize(ByteUtils.hexToBytes(map.remove("0"))), byte[].class);
        } catch (ClassCastException e) {
            // a malformed list leaves the entries empty
        }

        entryList.entries = new ArrayList<>();
        if (bytesList != null) {
            Iterator<byte[]> i = bytesList.iterator();
            while (i.hasNext()) {
                Pair entry = Pair.fromBytes(i.next());
                if (entry != null) {
                    entryList.entries.add(entry);
                }
            }
        }

        result = entryList;
        return result;
    }

    /**
     * Null entries serialize as an empty list, so fromBytes returns an EntryList with no entries.
     */
    public byte[] toBytes() {
        ArrayList<byte[]> bytesList = new ArrayList<>();
        if (entries != null) {
            Iterator<Pair> i = entries.iterator();
            while (i.hasNext()) {
                bytesList.add(i.next().toBytes());
            }
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("0", ByteUtils.bytesToHex(Codec.serialize(bytesList)));
        return Codec.serialize(map);
    }
}
