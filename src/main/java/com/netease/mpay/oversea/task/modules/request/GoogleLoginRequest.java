/*
 * Sends a Google sign-in to the v2 login endpoint, passing the auth code with the device id and
 * scene. getDatas adds optional fields only when they can be used. origin_user_id is added when it
 * is non-empty, and the bind user id and token are added only as a pair.
 */
package com.netease.mpay.oversea.task.modules.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.oversea.task.net.BasicNameValuePair;
import com.netease.mpay.oversea.task.net.NameValuePair;

import java.util.ArrayList;

public class GoogleLoginRequest extends UserLoginRequest {

    String scene;
    String deviceId;
    String authCode;
    String bindUserId;
    String bindUserToken;
    String originUserId;

    public GoogleLoginRequest(String deviceId, String scene, String authCode, String bindUserId, String bindToken, String originUserId) {
        super("/api/users/login/v2/google");
        this.deviceId = deviceId;
        this.scene = scene;
        this.authCode = authCode;
        this.bindUserId = bindUserId;
        this.bindUserToken = bindToken;
        this.originUserId = originUserId;
    }

    @Override
    protected ArrayList<NameValuePair> getDatas(Context context) {
        ArrayList<NameValuePair> datas = new ArrayList<NameValuePair>();
        datas.add(new BasicNameValuePair("device_id", deviceId));
        datas.add(new BasicNameValuePair("auth_code", authCode));
        datas.add(new BasicNameValuePair("scene", scene));
        if (!TextUtils.isEmpty(originUserId)) {
            datas.add(new BasicNameValuePair("origin_user_id", originUserId));
        }
        // Both bind values must be non-empty. For example, id "42" with an empty token sends
        // neither value, so a half-filled binding never reaches the server.
        if (!TextUtils.isEmpty(bindUserId) && !TextUtils.isEmpty(bindUserToken)) {
            datas.add(new BasicNameValuePair("bind_user_id", bindUserId));
            datas.add(new BasicNameValuePair("bind_user_token", bindUserToken));
        }
        return datas;
    }
}
