/*
 * Treats any non-empty response as a delivered record and calls LogReq.sent. It returns true only
 * when the data is empty or null.
 */
package com.netease.ntunisdk.base.update.common;

import android.text.TextUtils;

import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.utils.HTTPCallback;

final class SendResultCallback implements HTTPCallback {

    @Override
    public boolean processResult(String data, String extra) {
        UniSdkUtils.d("LogReq", "send callback: " + data);
        boolean success = !TextUtils.isEmpty(data);
        if (success) {
            LogReq.sent();
        }
        return !success;
    }
}
