/*
 * Keeps the signed-in user's LoginInfo in the login-scoped preferences file as hex of encoded
 * bytes under "data". When that key is empty, loadLogin rebuilds a partial login from AccountStore
 * instead. Saving also writes the account to AccountStore and, while the global logging flag is
 * on, switches it off through SdkConfigStore. SdkConfigStore shares this preferences file when it
 * is given the same key. wipeLoginToken goes through loadLogin and saveLoginInfo, so it triggers
 * the same side effects.
 */
package com.netease.mpay.oversea.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.mpay.oversea.common.SdkGlobals;
import com.netease.mpay.oversea.security.ByteUtils;
import com.netease.mpay.oversea.session.model.Account;
import com.netease.mpay.oversea.session.model.FlagRecord;
import com.netease.mpay.oversea.session.model.LoginInfo;
import com.netease.mpay.oversea.storage.base.LoginPrefsStore;
import com.netease.mpay.oversea.tools.Logging;

public class LoginStore extends LoginPrefsStore {
    public LoginStore(Context context, String key) {
        super(context, key);
    }

    /**
     * Hex is turned to bytes, then decoded by PrefsStore's Codec-based decode, then parsed. A null
     * at any step gives null rather than an exception.
     */
    private LoginInfo decodeLogin(String dataStr, int version) {
        LoginInfo loginInfo = null;

        byte[] data = ByteUtils.hexToBytes(dataStr);
        if (data != null) {
            byte[] decodedData = decode(data);
            if (decodedData != null) {
                loginInfo = LoginInfo.fromBytes(decodedData);
            }
        }

        return loginInfo;
    }

    public LoginInfo loadLogin() {
        LoginInfo loginInfo = null;

        String dataStr = prefs.getString("data", "");
        int version = prefs.getInt("version", 1);
        // With no stored login, a partial login is built from the account store; only user id,
        // account and type carry over.
        if (TextUtils.isEmpty(dataStr)) {
            AccountStore accountStore = new AccountStore(context, key);
            Account account = accountStore.loadAccount();
            if (account != null) {
                loginInfo = new LoginInfo.Builder(account.userId, null, null, account.account, account.type, null).build();
            }
        } else {
            loginInfo = decodeLogin(dataStr, version);
        }

        return loginInfo;
    }

    public void saveLoginInfo(LoginInfo loginInfo) {
        Logging.log("saveLogin", loginInfo);

        // encode resolves to PrefsStore.encode, because LoginPrefsStore extends PrefsStore.
        byte[] encodedData = encode(loginInfo.toBytes());

        SharedPreferences.Editor editor = prefs.edit();
        // Writes the same version that loadLogin assumes when the key is absent.
        editor.putInt("version", 1);
        editor.putString("data", ByteUtils.bytesToHex(encodedData));
        // commit writes synchronously, so "data" is on disk before the account and flag stores
        // write.
        editor.commit();

        AccountStore accountStore = new AccountStore(context, key);
        accountStore.saveAccount(loginInfo);
        // Both the persisted record and the in-memory global are turned off. The global is copied
        // from the record so the two agree.
        if (SdkGlobals.loggingEnabled) {
            SdkConfigStore sdkConfigStore = new SdkConfigStore(context, key);
            FlagRecord flagRecord = sdkConfigStore.loadSdkConfig();
            flagRecord.enabled = false;
            sdkConfigStore.saveSdkConfig(flagRecord);
            SdkGlobals.loggingEnabled = flagRecord.enabled;
        }
    }

    /**
     * Does nothing when loadLogin returns null. A login rebuilt from the account store is saved
     * under "data" afterwards.
     */
    public void wipeLoginToken() {
        Logging.log("wipeLoginToken");

        LoginInfo loginInfo = loadLogin();
        if (loginInfo != null) {
            loginInfo.token = null;
            loginInfo.clearCredentials();
            saveLoginInfo(loginInfo);
        }
    }

    public LoginInfo getLoginInfo() {
        return loadLogin();
    }
}
