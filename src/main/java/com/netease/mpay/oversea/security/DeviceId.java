/*
 * Keeps a persistent device id for one app key, stored AES-encrypted in an app-private file and
 * mirrored into an external file through the inner ExternalIdStore. Reading tries the private file
 * first; if that file is missing, it uses the external copy or else a freshly generated id. Shared
 * preferences are the last fallback when reading or decrypting fails. Every path that yields an id
 * writes it back, so the copies stay in step.
 */
package com.netease.mpay.oversea.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.netease.mpay.oversea.storage.base.FileStore;
import com.netease.mpay.oversea.tools.Logging;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DeviceId {

    private final String fileName = "device3247353318869876128";
    /**
     * The MD5 of the file name as hex is 32 characters, which deriveKey turns into a 16-byte
     * AES-128 key.
     */
    private final String key = ByteUtils.bytesToHex(ByteUtils.md5(fileName.getBytes()));

    // Uses the per-app-key file name when that file already exists, otherwise the shared one
    public static String fileNameFor(String appKey) {
        // Writes through ExternalIdStore go to the shared name unless a file with the app-key
        // suffix already exists.
        File file = new File(FileStore.Paths.getFilePath("device3247353318869876128_" + appKey));
        if (file.exists()) {
            return "device3247353318869876128_" + appKey;
        }
        return "device3247353318869876128";
    }

    private Context context;
    private String appKey;

    // The device id is kept encrypted in a private file and mirrored to an external file.
    // If neither can be read, the value in shared preferences or a newly generated id is used.
    public DeviceId(Context context, @NonNull String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    // Generates a new device id and stores it in both places
    private String createDeviceId() {
        String value = CipherKey.newDeviceId(context);
        saveDeviceId(value);
        new ExternalIdStore(context, appKey).saveExternalId(value);
        return value;
    }

    private void saveDeviceId(String deviceId){
        try {
            DataOutputStream dos = new DataOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
            dos.write(Aes.encryptStored(deviceId.getBytes(), key));
            dos.close();

            // Returning here skips the preferences fallback, so only a failed write reaches it,
            // including a null from encryptStored passed to write.
            return;
        } catch (IOException e) {
            Logging.logStackTrace(e);
            // fall through
        } catch (NullPointerException e) {
            Logging.logStackTrace(e);
        }
        SharedPreferences pre = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("mpay3247353318869876128", deviceId);
        editor.commit();
    }

    private String loadDeviceId() {
        String deviceId = null;

        try {
            FileInputStream fis = context.openFileInput(fileName);
            byte[] data = new byte[fis.available()];
            fis.read(data);
            fis.close();
            // If decryption fails, decryptStored returns null and new String throws
            // NullPointerException, which is caught below and leads to the preferences fallback.
            deviceId = new String(Aes.decryptStored(data, key));

            // The id is mirrored externally on every successful read, so a deleted external copy
            // is restored.
            new ExternalIdStore(context, appKey).saveExternalId(deviceId);

        } catch (FileNotFoundException e) {
            // 第一次时可能相关文件还没创建成功，
            deviceId = new ExternalIdStore(context, appKey).getExternalId();
            if(TextUtils.isEmpty(deviceId)){
                deviceId = createDeviceId();
            }else{
                saveDeviceId(deviceId);
            }
        } catch (IOException e) {
            Logging.logStackTrace(e);
        } catch (NullPointerException e) {
            Logging.logStackTrace(e);
        }
        if(TextUtils.isEmpty(deviceId)){
            SharedPreferences pre = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            // The default argument is evaluated before the lookup, so newDeviceId runs even when a
            // stored value is found; whichever value results is then written to both files.
            deviceId = pre.getString("mpay3247353318869876128", CipherKey.newDeviceId(context));
            saveDeviceId(deviceId);
            new ExternalIdStore(context, appKey).saveExternalId(deviceId);
        }

        return deviceId;
    }

    /**
     * Each call repeats the whole load, including the file reads and external writes, with no
     * cached value.
     */
    String getDeviceId() {
        return loadDeviceId();
    }

    public class ExternalIdStore extends FileStore {
        /**
         * Derived the same way as the outer key and from the outer class's file name, so both
         * copies decrypt with one key.
         */
        private final String externalKey = ByteUtils.bytesToHex(ByteUtils.md5(fileName.getBytes()));

        public ExternalIdStore(Context context, String appKey) {
            super(context, appKey, DeviceId.fileNameFor(appKey));
        }

        public String getExternalId(){
            return loadExternalId();
        }

        public void saveExternalId(final String deviceId) {
            Logging.log("saveExtAndoridID", deviceId);
            // Nothing is written without storage permission or for an empty id.
            if (hasStoragePermission(context) && !TextUtils.isEmpty(deviceId)) {
                this.save(Aes.encryptStored(deviceId.getBytes(), externalKey));
            }
        }

        @Nullable
        protected String loadExternalId() {
            // Stays null when permission is missing, the file is absent or decryption fails.
            String externalId = null;

            if (hasStoragePermission(context)) {
                byte[] externalIdBytes = readFile();
                if (externalIdBytes != null) {
                    byte[] idBytes = Aes.decryptStored(externalIdBytes, externalKey);
                    externalId = idBytes == null ? null : new String(idBytes);
                }
            }

            return externalId;

        }
    }

}
