/*
 * Holds the four localized dialog labels that ProtocolProvider reads from the server JSON or from
 * preferences.
 */
package com.netease.ntunisdk.base.protocol.data;

import android.text.TextUtils;

public class GlobalInfo {
    public String title;
    public String confirm;
    public String accept;
    public String reject;

    @Override
    public String toString() {
        return "GlobalInfo{" +
                "title='" + title + '\'' +
                ", confirm='" + confirm + '\'' +
                ", accept='" + accept + '\'' +
                ", reject='" + reject + '\'' +
                '}';
    }

    /**
     * True when any one label is null or empty, so the provider treats a partial set as missing.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(title)
                || TextUtils.isEmpty(confirm)
                || TextUtils.isEmpty(accept)
                || TextUtils.isEmpty(reject);
    }
}
