/*
 * Uploads purchase orders for a signed-in user to the Google order endpoint and expects a
 * StringResponse. All four parameters (device id, user id, token and orders) are always sent, even
 * when null. The orders value is passed through as one string, so it must already hold every order
 * to be uploaded in the form the server reads.
 */
package com.netease.mpay.oversea.task.modules.request;

import android.content.Context;

import com.netease.mpay.oversea.task.modules.response.StringResponse;
import com.netease.mpay.oversea.task.net.BasicNameValuePair;
import com.netease.mpay.oversea.task.net.NameValuePair;

import java.util.ArrayList;

public class GoogleOrderUploadRequest extends CommonRequest<StringResponse> {

    String deviceId;
    String userId;
    String token;
    String orders;

    public GoogleOrderUploadRequest(String deviceId, String userId, String token, String orders) {
        super(1, "/api/orders/upload/google");
        this.deviceId = deviceId;
        this.userId = userId;
        this.token = token;
        this.orders = orders;
    }

    @Override
    protected ArrayList<NameValuePair> getDatas(Context context) {
        ArrayList<NameValuePair> datas = new ArrayList<NameValuePair>();
        datas.add(new BasicNameValuePair("device_id", deviceId));
        datas.add(new BasicNameValuePair("user_id", userId));
        datas.add(new BasicNameValuePair("token", token));
        datas.add(new BasicNameValuePair("orders", orders));
        return datas;
    }
}
