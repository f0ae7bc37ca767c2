/*
 * Builds the form fields for a login request sent to the sdk_token path given to the parent. The
 * constructor stores the four values, and getDatas turns them into name/value pairs.
 */
package com.netease.mpay.oversea.task.modules.request;

import android.content.Context;

import com.netease.mpay.oversea.session.model.LoginType;
import com.netease.mpay.oversea.task.net.BasicNameValuePair;
import com.netease.mpay.oversea.task.net.NameValuePair;

import java.util.ArrayList;

public class LoginSdkTokenRequest extends UserLoginRequest {
    String deviceId;
    String token;
    String userId;
    LoginType accountType;

    public LoginSdkTokenRequest(String deviceId, String token, String userId, LoginType accountType) {
        super("/api/users/login/v2/sdk_token");
        this.deviceId = deviceId;
        this.token = token;
        this.userId = userId;
        this.accountType = accountType;
    }

    @Override
    protected ArrayList<NameValuePair> getDatas(Context context) {
        ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
        values.add(new BasicNameValuePair("device_id", deviceId));
        values.add(new BasicNameValuePair("user_id", userId));
        values.add(new BasicNameValuePair("token", token));
        // account_type is sent only for a known type, as its numeric code in decimal text.
        // LoginType.UNKNOWN leaves the field out, so three pairs go out instead of four.
        if (accountType != LoginType.UNKNOWN) {
            values.add(new BasicNameValuePair("account_type", "" + accountType.getCode()));
        }
        return values;
    }
}
