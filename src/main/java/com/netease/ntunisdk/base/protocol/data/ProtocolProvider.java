/*
 * Fetches the latest protocol description JSON and downloads the protocol text, storing it in app
 * files keyed by protocol id and version. Per-id labels, stored versions and per-uid confirmations
 * all live in one private SharedPreferences file. checkLatestProtocol must run first in each
 * cycle: it resets and then sets mProtocolId and mGlobalInfo, which the other public methods read.
 * The file name and the preference entries use the same id and version, so a confirmation matches
 * only while both stay unchanged.
 */
package com.netease.ntunisdk.base.protocol.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.utils.FileUtil;
import com.netease.ntunisdk.base.utils.NetUtil;

import java.io.File;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolProvider {

    private static final String TAG = "UniSDK-protocol-provider";
    private static final String PROTOCOL_DEFAULT_FILE_NAME = "unisdk_protocol_default_txt";
    private static final String PROTOCOL_FILE_PREFIX = "unisdk_protocol_";

    private static final String PROTOCOL_HOST_DEFAULT = "https://unisdk.update.netease.com/html/latest_default.json";
    private static final String PREFERENCES_NAME = "UniSDK_protocol_new";
    /**
     * For example, "protocol_12" holds 4 after version 4 of id 12 has been saved.
     */
    private static final String PREFERENCES_KEY_PROTOCOL_TEMPLATE = "protocol_"; // + protocolId

    private SharedPreferences mPreferences;
    private Context mContext;

    private GlobalInfo mGlobalInfo;

    /**
     * Read from VersionId.Id. A value of 0 means no usable online description this cycle, and
     * checkNeedShowProtocolByUid then returns false.
     */
    private int mProtocolId;

    public ProtocolProvider(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void checkLatestProtocol() {
        // Reset first, so a failed request or bad JSON leaves no id or labels from a previous
        // call.
        mGlobalInfo = null;
        mProtocolId = 0;
        // 获取在线最新json
        String url = getRequestUrl();
        UniSdkUtils.i(TAG, "latest protocol requestUrl = " + url);
        String result = NetUtil.doGet(url);
        UniSdkUtils.i(TAG, "latest protocol result = " + result);
        if (!TextUtils.isEmpty(result)) {
            // 解析json
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                UniSdkUtils.e(TAG, "jsonException >> " + e.getMessage());
                return;
            }
            JSONObject jVersionId = jsonObject.optJSONObject("VersionId");
            if (jVersionId != null) {
                mProtocolId = jVersionId.optInt("Id");
                UniSdkUtils.i(TAG, "get protocolId = " + mProtocolId);
                // A missing or non-positive id stops here, before labels are loaded or any text is
                // downloaded.
                if( mProtocolId <= 0) {
                    return;
                }

                JSONObject jI18n = jsonObject.optJSONObject("i18n");
                if (jI18n != null) {
                    mGlobalInfo = saveI18nObject(jI18n);
                }
                // Falls back to labels stored earlier for the same id when the online set is
                // absent or incomplete.
                if (mGlobalInfo == null) {
                    mGlobalInfo = getI18nObjectFromPreferences();
                }
                // The text version is the top-level Id, separate from the protocol id inside
                // VersionId.
                int version = jsonObject.optInt("Id");
                UniSdkUtils.i(TAG, "get version = " + version);
                // 比较版本号
                boolean needUpdateProtocol = false;
                int localVersion = mPreferences.getInt(PREFERENCES_KEY_PROTOCOL_TEMPLATE + mProtocolId, 0);
                UniSdkUtils.i(TAG, "localVersion = " + localVersion);
                // Stored 3 and online 4 triggers a download. Online 3 or lower keeps the stored
                // text. No stored entry (0) always downloads.
                if (localVersion > 0) {
                    if (version > localVersion) {
                        needUpdateProtocol = true;
                    }
                }else {
                    // 本地没有保存的版本
                    needUpdateProtocol = true;
                }
                UniSdkUtils.i(TAG, "needUpdateProtocol = " + needUpdateProtocol);
                if (needUpdateProtocol) {
                    // 如果在线版本号大于本地版本号则保存
                    String text = downProtocolText(jsonObject);
                    UniSdkUtils.i(TAG, "latest protocol text = " + text);
                    if (!TextUtils.isEmpty(text)) {
                        String path = getProtocolTextSavePath(version);
                        UniSdkUtils.i(TAG, "latest protocol path = " + path);
                        boolean writeSuccess = FileUtil.writeFile(path, text, false);
                        // The version is recorded only after a successful write, so a failed
                        // download or write leaves the previous version in use.
                        if (writeSuccess) {
                            UniSdkUtils.i(TAG, "save protocol info");
                            SharedPreferences.Editor editor = mPreferences.edit();
                            editor.putInt(PREFERENCES_KEY_PROTOCOL_TEMPLATE + mProtocolId, version);
                            editor.commit();
                        }else {
                            UniSdkUtils.e(TAG, "save ProtocolText error");
                        }
                    }else {
                        UniSdkUtils.e(TAG, "down ProtocolText error");
                    }
                }
            }
        }
    }


    /**
     * Stores the labels under the field name plus the id, e.g. "title12" for id 12. When some are
     * empty it stores nothing, keeping the stored labels for the fallback, and returns null.
     */
    private GlobalInfo saveI18nObject(JSONObject i18nObject) {
        GlobalInfo g = new GlobalInfo();
        g.title = i18nObject.optString("unisdk_protocol_title");
        g.confirm = i18nObject.optString("unisdk_protocol_confirm");
        g.accept = i18nObject.optString("unisdk_protocol_accept");
        g.reject = i18nObject.optString("unisdk_protocol_reject");
        if (g.isEmpty()) {
            return null;
        }

        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("title" + mProtocolId, g.title);
        editor.putString("confirm" + mProtocolId, g.confirm);
        editor.putString("accept" + mProtocolId, g.accept);
        editor.putString("reject" + mProtocolId, g.reject);
        editor.commit();

        UniSdkUtils.i(TAG, "I18nObjectFromJson : " + g.toString());
        return g;
    }

    private GlobalInfo getI18nObjectFromPreferences() {
        GlobalInfo g = new GlobalInfo();
        g.title = mPreferences.getString("title" + mProtocolId, null);
        g.confirm = mPreferences.getString("confirm" + mProtocolId, null);
        g.accept = mPreferences.getString("accept" + mProtocolId, null);
        g.reject = mPreferences.getString("reject" + mProtocolId, null);
        if (g.isEmpty()) {
            g = null;
        }else {
            UniSdkUtils.i(TAG, "I18nObjectFromPreferences : " + g.toString());
        }
        return g;
    }

    /**
     * Prefers the Base64 URL, which needs a Hash: the decoded UTF-8 text is returned only when its
     * MD5 hex equals Hash, ignoring case. If that URL is present but Hash is missing, the download
     * is empty, or decoding throws, it returns null without trying the plain-text URL. Text from
     * the plain-text URL is returned unchecked.
     */
    private String downProtocolText(JSONObject jsonObject) {
        String path = jsonObject.optString("FullTextBase64HttpsUrl");
        if (!TextUtils.isEmpty(path)) {
            // 支持新老两种类型的url(先判断新的，没有再尝试老的接口)
            String sign = jsonObject.optString("Hash");
            if(!TextUtils.isEmpty(sign)) {
                String base64String = NetUtil.doGet(path);
                String text = null;
                if(!TextUtils.isEmpty(base64String)) {
                    try {
                        byte[] b = Base64.decode(base64String, Base64.DEFAULT);
                        text = new String(b, "UTF-8");
                        String md5 = md5(text);
                        if (!sign.equalsIgnoreCase(md5)) {
                            // 如果验证错误，则不作为最新text返回
                            return null;
                        }
                    } catch (Exception e) {
                        return null;
                    }
                    return text;
                }else {
                    return null;
                }
            } else {
                return null;
            }
        }

        // 老接口
        path = jsonObject.optString("FullTextHttpsUrl");
        if(!TextUtils.isEmpty(path)) {
            return NetUtil.doGet(path);
        } else {
            return null;
        }
    }

    private String md5(String text) {
        String result;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, which is UTF-8 on Android, matching the
            // decoding in downProtocolText.
            md.update(text.getBytes());
            byte[] digest = md.digest();
            result = bytesToHex(digest);
        } catch (Exception e) {
            e.printStackTrace();
            // An empty result never equals the non-empty Hash, so a digest failure rejects the
            // text.
            result = "";
        }
        return result;
    }

    /**
     * Writes each byte as two lowercase hex digits, high nibble first.
     */
    private String bytesToHex(byte[] bytes) {
        final char[] hexArray = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking keeps negative bytes in 0..255. Byte 0xAB (-85) becomes 171, which gives
            // hexArray[10] 'a' and hexArray[11] 'b'.
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    private String getRequestUrl() {
        // The COMPACT_URL SDK property overrides the default description URL. A null or
        // whitespace-only value falls back to the default.
        String url = SdkMgr.getInst().getPropStr("COMPACT_URL");
        if (url == null || TextUtils.isEmpty(url.trim())) {
            url = PROTOCOL_HOST_DEFAULT;
        }
        return url;
    }


    /**
     * True when the uid has no record, or its record differs from the current "id-version" string,
     * for example stored "12-3" against id 12 with stored version 4.
     */
    public boolean checkNeedShowProtocolByUid(String uid) {
        if (mProtocolId == 0) {
            return false;
        }

        // The uid itself is the preference key, in the same file as the label and version entries.
        String uInfo =  mPreferences.getString(uid, null);
        if (uInfo != null) {
            UniSdkUtils.i(TAG, "checkProtocolByUid >> uInfo = " + uInfo);
            int version = mPreferences.getInt(PREFERENCES_KEY_PROTOCOL_TEMPLATE + mProtocolId, 0);
            if (uInfo.equals(mProtocolId + "-" + version)) {
                return false;
            }else {
                return true;
            }
        }else {
            return true;
        }
    }

    public void saveConfirmByUid(String uid) {
        // Writes the "id-version" form that checkNeedShowProtocolByUid compares, asynchronously
        // through apply.
        int version = mPreferences.getInt(PREFERENCES_KEY_PROTOCOL_TEMPLATE + mProtocolId, 0);
        String uInfo = mProtocolId + "-" + version;
        UniSdkUtils.i(TAG, String.format("saveConfirmByUid : [%s,%s]",uid,uInfo));
        mPreferences.edit().putString(uid, uInfo).apply();
    }


    /**
     * Reads the file for the stored version of the current id. If that file does not exist,
     * including when no version was ever saved, the bundled default asset is returned.
     */
    public String getProtocolText() {
        int version = mPreferences.getInt(PREFERENCES_KEY_PROTOCOL_TEMPLATE + mProtocolId, 0);
        String path = getProtocolTextSavePath(version);
        UniSdkUtils.i(TAG, "getProtocolText ,path = " + path);
        String text;
        File protoFile = new File(path);
        if (protoFile.exists()) {
            text = FileUtil.readFile(path, "UTF-8");
        }else {
            UniSdkUtils.i(TAG, "read default");
            text = FileUtil.readAssetsFileAsString(mContext, PROTOCOL_DEFAULT_FILE_NAME);
        }
        return text;
    }

    private String getProtocolTextSavePath(int version) {
        StringBuilder sb = new StringBuilder();
        sb.append(mContext.getFilesDir().getAbsolutePath());
        // Prefix, id, underscore and version are appended straight onto the files-directory path,
        // giving one name per id and version pair.
        sb.append(PROTOCOL_FILE_PREFIX).append(mProtocolId).append("_").append(version);
        return sb.toString();
    }

    /**
     * Null until checkLatestProtocol finds a complete label set online or in preferences.
     */
    public GlobalInfo getGlobalInfo() {
        return mGlobalInfo;
    }
}
