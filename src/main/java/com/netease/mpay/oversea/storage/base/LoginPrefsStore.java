/*
 * Selects the preferences file named from the login resource prefix. LoginStore and SdkConfigStore
 * share it for the same key.
 */
package com.netease.mpay.oversea.storage.base;

import android.content.Context;

import com.netease.mpay.oversea.R;

public class LoginPrefsStore extends PrefsStore {
    protected LoginPrefsStore(Context context, String key) {
        super(context, key, R.string.netease_mpay_oversea__login_shared_preference_file_key_prefix);
    }
}
