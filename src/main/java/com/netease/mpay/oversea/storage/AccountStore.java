package com.netease.mpay.oversea.storage;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.oversea.security.ByteUtils;
import com.netease.mpay.oversea.session.model.Account;
import com.netease.mpay.oversea.session.model.LoginInfo;
import com.netease.mpay.oversea.storage.base.LoginPrefsStore;

/**
 * A summary of the last login under "account", which LoginStore falls back on when its record is
 * gone: user id, type, login token and account.
 */
public class AccountStore extends LoginPrefsStore {
    public AccountStore(Context context, String key) {
        super(context, key);
    }

    public Account loadAccount() {
        String dataStr = prefs.getString("account", "");
        // A missing or empty entry gives null without decoding.
        byte[] data = TextUtils.isEmpty(dataStr) ? null : decode(ByteUtils.hexToBytes(dataStr));
        return data == null ? null : Account.fromBytes(data);
    }

    public void saveAccount(LoginInfo loginInfo) {
        // Account takes the token first, then user id, account and login type. Keep this order.
        Account account = new Account(loginInfo.loginToken, loginInfo.userId, loginInfo.account, loginInfo.loginType);
        prefs.edit().putString("account", ByteUtils.bytesToHex(encode(account.toBytes()))).commit();
    }
}
