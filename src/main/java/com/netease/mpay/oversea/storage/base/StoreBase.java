/*
 * Holds the key and Context that every store uses to name its storage and derive keys.
 */
package com.netease.mpay.oversea.storage.base;

import android.content.Context;

public abstract class StoreBase {
    protected String key;
    protected Context context;

    protected StoreBase(Context context, String key) {
        this.key = key;
        // Prefers the application context, so a long-lived store does not retain an Activity. It
        // falls back to the given context when that is null.
        this.context = context.getApplicationContext();
        if (this.context == null) {
            this.context = context;
        }
    }

    protected abstract byte[] encode(byte[] data);

    protected abstract byte[] decode(byte[] data);
}
