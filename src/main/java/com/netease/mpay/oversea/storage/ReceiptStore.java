/*
 * Keeps a list of receipt maps in the extra-scoped preferences file as one hex string under
 * "receipt". Each public call reloads the whole list, changes it in memory and writes it back, so
 * no state is cached between calls. addReceipt skips a map equal to one already stored.
 * removeReceipts drops one equal entry per argument. getReceipts returns at most the first six
 * entries.
 */
package com.netease.mpay.oversea.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mpay.oversea.security.ByteUtils;
import com.netease.mpay.oversea.session.model.ParamMap;
import com.netease.mpay.oversea.session.model.ParamMapList;
import com.netease.mpay.oversea.storage.base.ExtraPrefsStore;
import com.netease.mpay.oversea.tools.Logging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ReceiptStore extends ExtraPrefsStore {
    public ReceiptStore(Context context, String key) {
        super(context, key);
    }

    /**
     * Bad hex, a failed decode or an unparseable list each give an empty list instead of null, so
     * callers can use items directly. The next save then replaces the unreadable value.
     */
    private ParamMapList decodeReceipts(String dataStr) {
        ParamMapList receipts = null;

        byte[] data = ByteUtils.hexToBytes(dataStr);
        if (data == null) {
            receipts = new ParamMapList();
        } else {
            byte[] decodedData = decode(data);
            if (decodedData == null) {
                receipts = new ParamMapList();
            } else {
                receipts = ParamMapList.fromBytes(decodedData);
                if (receipts == null) {
                    receipts = new ParamMapList();
                } else {
                    Logging.log("loadReceiptStore", receipts);
                }
            }
        }

        return receipts;
    }

    /**
     * Returns the commit result, which addReceipt passes back to its caller.
     */
    private boolean saveReceiptStore(ParamMapList receiptList) {
        Logging.log("saveRoleStore", receiptList);

        byte[] encodedData = encode(receiptList.toBytes());

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("version", 1);
        editor.putString("receipt", ByteUtils.bytesToHex(encodedData));
        return editor.commit();
    }

    private ParamMapList loadReceiptStore() {
        String receiptListStr = prefs.getString("receipt", "");
        if (receiptListStr != null && !receiptListStr.equals("")) {
            return decodeReceipts(receiptListStr);
        }
        return new ParamMapList();
    }

    public ArrayList<ParamMap> getReceipts() {
        ArrayList<ParamMap> paramMapArrayList = new ArrayList<>();
        ParamMapList receipts = loadReceiptStore();
        int count;
        // Only the result is capped; storage is untouched. With 9 stored receipts, items 0 to 5
        // are returned in stored order and 6 to 8 stay saved.
        if (receipts.items.size() > 6) {
            count = 6;
        } else {
            count = receipts.items.size();
        }
        for (int i = 0; i < count; i++) {
            paramMapArrayList.add(receipts.items.get(i));
        }
        return paramMapArrayList;
    }

    public void removeReceipts(ArrayList<ParamMap> list) {
        ParamMapList receipts = loadReceiptStore();
        // Each requested map removes at most the first equal stored entry. If the argument holds A
        // twice and storage holds A once, the second pass finds nothing. The list is saved even
        // when nothing matched.
        for (ParamMap receiptsMap : list) {
            for (Iterator<ParamMap> iterator = receipts.items.iterator(); iterator.hasNext(); ) {
                ParamMap map = iterator.next();
                if (ParamMap.mapsEqual(map.map, receiptsMap.map)) {
                    iterator.remove();
                    break;
                }
            }
        }
        saveReceiptStore(receipts);
    }

    /**
     * Returns true without writing when an equal map is already stored. Otherwise it appends and
     * returns whether the commit succeeded.
     */
    public boolean addReceipt(HashMap<String, String> receiptMap) {
        ParamMapList receipts = loadReceiptStore();
        for (ParamMap item : receipts.items) {
            if (ParamMap.mapsEqual(item.map, receiptMap)) {
                return true;
            }
        }
        receipts.items.add(new ParamMap(receiptMap));
        return saveReceiptStore(receipts);
    }
}
