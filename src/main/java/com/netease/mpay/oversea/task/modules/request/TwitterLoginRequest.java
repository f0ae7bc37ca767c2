/*
 * Sends a Twitter sign-in to the v2 login endpoint, passing the auth credential with the device id
 * and scene. origin_user_id is added only when it is non-empty, and binding data only when both
 * the bind user id and the bind token are present.
 */
package com.netease.mpay.oversea.task.modules.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.oversea.task.net.BasicNameValuePair;
import com.netease.mpay.oversea.task.net.NameValuePair;

import java.util.ArrayList;

public class TwitterLoginRequest extends UserLoginRequest {

    String scene;
    String deviceId;
    String authCredential;
    String bindUserId;
    String bindUserToken;
    String originUserId;

    public TwitterLoginRequest(String deviceId, String scene, String authCredential, String bindUserId, String bindUserToken, String originUserId) {
        super("/api/users/login/v2/twitter");
        this.deviceId = deviceId;
        this.scene = scene;
        this.authCredential = authCredential;
        this.bindUserId = bindUserId;
        this.bindUserToken = bindUserToken;
        this.originUserId = originUserId;
    }

    @Override
    protected ArrayList<NameValuePair> getDatas(Context context) {
        ArrayList<NameValuePair> datas = new ArrayList<NameValuePair>();
        datas.add(new BasicNameValuePair("device_id", deviceId));
        datas.add(new BasicNameValuePair("auth_credential", authCredential));
        datas.add(new BasicNameValuePair("scene", scene));
        if (!TextUtils.isEmpty(originUserId)) {
            datas.add(new BasicNameValuePair("origin_user_id", originUserId));
        }
        // Both bind values must be non-empty. If either one is empty, neither is sent, so the
        // server never receives an id without its token.
        if (!TextUtils.isEmpty(bindUserId) && !TextUtils.isEmpty(bindUserToken)) {
            datas.add(new BasicNameValuePair("bind_user_id", bindUserId));
            datas.add(new BasicNameValuePair("bind_user_token", bindUserToken));
        }
        return datas;
    }
}
