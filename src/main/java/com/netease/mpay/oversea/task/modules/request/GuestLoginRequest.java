/*
 * Logs a user in as a guest by sending the device id and scene to the guest login endpoint. An
 * account is sent only when one is given, so the same request serves calls with and without an
 * existing account.
 */
package com.netease.mpay.oversea.task.modules.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.oversea.task.net.BasicNameValuePair;
import com.netease.mpay.oversea.task.net.NameValuePair;

import java.util.ArrayList;

public class GuestLoginRequest extends UserLoginRequest {

    String scene;
    String deviceId;
    String account;

    public GuestLoginRequest(String deviceId, String scene, String account) {
        super("/api/users/login/guest");
        this.deviceId = deviceId;
        this.account = account;
        this.scene = scene;
    }

    @Override
    protected ArrayList<NameValuePair> getDatas(Context context) {
        ArrayList<NameValuePair> datas = new ArrayList<NameValuePair>();
        datas.add(new BasicNameValuePair("device_id", deviceId));
        datas.add(new BasicNameValuePair("scene", scene));
        // A null account and an empty account are treated the same, and both leave the parameter
        // out.
        if (!TextUtils.isEmpty(account)) {
            datas.add(new BasicNameValuePair("account", account));
        }
        return datas;
    }
}
