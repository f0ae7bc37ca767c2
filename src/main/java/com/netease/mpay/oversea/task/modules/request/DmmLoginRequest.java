/*
 * Builds the body for the DMM login endpoint; response parsing into SdkLoginResponse is inherited
 * from UserLoginRequest. device_id and dmm_token are always sent, while the binding, scene and
 * origin user fields are added only when present.
 */
package com.netease.mpay.oversea.task.modules.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.oversea.task.net.BasicNameValuePair;
import com.netease.mpay.oversea.task.net.NameValuePair;

import java.util.ArrayList;

public class DmmLoginRequest extends UserLoginRequest {

    String deviceId;
    String dmmToken;

    String bindUserId;
    String bindUserToken;

    LoginScene scene;

    String originUserId;

    public DmmLoginRequest(String deviceId, String dmmToken, String bindUserId, String bindUserToken, LoginScene scene, String originUserId) {
        super("/api/users/login/v2/dmm");
        this.deviceId = deviceId;
        this.dmmToken = dmmToken;
        this.bindUserId = bindUserId;
        this.bindUserToken = bindUserToken;
        this.scene = scene;
        this.originUserId = originUserId;
    }

    @Override
    protected ArrayList<NameValuePair> getDatas(Context context) {
        ArrayList<NameValuePair> body = new ArrayList<>();
        body.add(new BasicNameValuePair("device_id", deviceId));
        body.add(new BasicNameValuePair("dmm_token", dmmToken));

        // The bind values travel only as a pair; if either is empty, both are dropped.
        if (!TextUtils.isEmpty(bindUserId) && !TextUtils.isEmpty(bindUserToken)) {
            body.add(new BasicNameValuePair("bind_user_id", bindUserId));
            body.add(new BasicNameValuePair("bind_user_token", bindUserToken));
        }

        // A null scene, or one whose getValue is null such as DYNAMIC_WEB, leaves the field out.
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
