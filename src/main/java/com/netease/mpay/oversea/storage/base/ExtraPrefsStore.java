/*
 * Selects the preferences file named from the extra resource prefix; ReceiptStore uses it.
 */
package com.netease.mpay.oversea.storage.base;

import android.content.Context;

import com.netease.mpay.oversea.R;

public class ExtraPrefsStore extends PrefsStore {
    protected ExtraPrefsStore(Context context, String key) {
        super(context, key, R.string.netease_mpay_oversea__extra_shared_preference_file_key_prefix);
    }
}
