/*
 * Builds the body for the Facebook login endpoint, sending device id, account and access token
 * every time and parsing the reply through UserLoginRequest. Binding, scene and origin user fields
 * follow the same presence rules as the DMM request.
 */
package com.netease.mpay.oversea.task.modules.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.oversea.task.net.BasicNameValuePair;
import com.netease.mpay.oversea.task.net.NameValuePair;

import java.util.ArrayList;

public class FacebookLoginRequest extends UserLoginRequest {

    String deviceId;
    String account;
    String accessToken;

    String bindUserId;
    String bindUserToken;

    LoginScene scene;

    String originUserId;

    public FacebookLoginRequest(String deviceId, String account, String accessToken, String bindUserId, String bindUserToken, LoginScene scene, String originUserId) {
        super("/api/users/login/v2/facebook");
        this.deviceId = deviceId;
        this.account = account;
        this.accessToken = accessToken;
        this.bindUserId = bindUserId;
        this.bindUserToken = bindUserToken;
        this.scene = scene;
        this.originUserId = originUserId;
    }

    @Override
    protected ArrayList<NameValuePair> getDatas(Context context) {
        ArrayList<NameValuePair> body = new ArrayList<>();
        body.add(new BasicNameValuePair("device_id", deviceId));
        body.add(new BasicNameValuePair("account", account));
        body.add(new BasicNameValuePair("access_token", accessToken));

        // Both bind values must be non-empty; if either is empty, neither is sent.
        if (!TextUtils.isEmpty(bindUserId) && !TextUtils.isEmpty(bindUserToken)) {
            body.add(new BasicNameValuePair("bind_user_id", bindUserId));
            body.add(new BasicNameValuePair("bind_user_token", bindUserToken));
        }

        // The local scene shadows the field; INHERIT_LOGIN and DYNAMIC_WEB map to null and so send
        // no scene.
        String scene = this.scene != null ? this.scene.getValue() : null;
        if (!TextUtils.isEmpty(scene)) {
            body.add(new BasicNameValuePair("scene", scene));
        }

        if (!TextUtils.isEmpty(originUserId)) {
            body.add(new BasicNameValuePair("origin_user_id", originUserId));
        }
        return body;
    }
}
