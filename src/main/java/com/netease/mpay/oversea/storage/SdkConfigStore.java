/*
 * Stores a FlagRecord under "sdk_config" in the login-scoped preferences file. With the same key,
 * this is the file where LoginStore keeps its login under "data". While no config is stored yet,
 * login data decides the result: if a login exists, a disabled record is saved and returned.
 * Otherwise a default record is returned and nothing is written.
 */
package com.netease.mpay.oversea.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.netease.mpay.oversea.security.ByteUtils;
import com.netease.mpay.oversea.session.model.FlagRecord;
import com.netease.mpay.oversea.storage.base.LoginPrefsStore;

public class SdkConfigStore extends LoginPrefsStore {
    public SdkConfigStore(Context context, String key) {
        super(context, key);
    }

    /**
     * Bad hex or a failed decode gives a default FlagRecord.
     */
    @NonNull
    private FlagRecord decodeSdkConfig(String dataStr) {
        FlagRecord flagRecord;

        byte[] data = ByteUtils.hexToBytes(dataStr);
        if (data == null) {
            flagRecord = new FlagRecord();
        } else {
            byte[] decodedData = decode(data);
            if (decodedData == null) {
                flagRecord = new FlagRecord();
            } else {
                flagRecord = FlagRecord.fromBytes(decodedData);
            }
        }

        return flagRecord;
    }

    @NonNull
    public FlagRecord loadSdkConfig() {
        FlagRecord flagRecord;

        String dataStr = this.prefs.getString("sdk_config", "");
        if (TextUtils.isEmpty(dataStr)) {
            // Reads LoginStore's login entry, since both stores open the same file for the same
            // key.
            dataStr = this.prefs.getString("data", "");
            flagRecord = new FlagRecord();
            if (!TextUtils.isEmpty(dataStr)) {
                flagRecord.enabled = false;
                // Saving makes the choice stick: later loads take the "sdk_config" branch.
                saveSdkConfig(flagRecord);
            }
        } else {
            flagRecord = decodeSdkConfig(dataStr);
        }

        return flagRecord;
    }

    public void saveSdkConfig(FlagRecord flagRecord) {
        byte[] encodedData = encode(flagRecord.toBytes());

        SharedPreferences.Editor editor = this.prefs.edit();
        // Shares the "version" key with LoginStore in the same file.
        editor.putInt("version", 1);
        editor.putString("sdk_config", ByteUtils.bytesToHex(encodedData));
        editor.commit();
    }
}
