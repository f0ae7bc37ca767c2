/*
 * Fetches a user's profile and returns the nickname of each bound account, keyed by login type,
 * inside a TokenResponse. getDatas sends the device id, user id and token. parseContent passes the
 * reply to parseUserInfo, which walks the bound_accounts object inside user.
 */
package com.netease.mpay.oversea.task.modules.request;

import android.content.Context;

import com.netease.mpay.oversea.session.model.LoginType;
import com.netease.mpay.oversea.task.modules.response.TokenResponse;
import com.netease.mpay.oversea.task.net.BasicNameValuePair;
import com.netease.mpay.oversea.task.net.NameValuePair;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoRequest extends CommonRequest {
    String deviceId;
    String userId;
    String token;


    public UserInfoRequest(String deviceId, String userId, String token) {
        super(0, "/api/games/user/info");
        this.deviceId = deviceId;
        this.userId = userId;
        this.token = token;
    }

    protected TokenResponse parseUserInfo(Context context, JSONObject jsonObject) throws JSONException {
        // A missing user or bound_accounts object gives an empty TokenResponse.
        JSONObject userInfoJO = jsonObject.optJSONObject("user");
        JSONObject bindAccountsJO = userInfoJO != null ? userInfoJO.optJSONObject("bound_accounts") : null;
        TokenResponse response = new TokenResponse();
        if (bindAccountsJO != null) {
            Iterator<String> keys = bindAccountsJO.keys();
            while (keys.hasNext()) {
                // Each key is a login-type code written as text, for example "1". It is parsed
                // with Integer.valueOf and mapped through LoginType.fromCode. A non-numeric key
                // makes Integer.valueOf throw NumberFormatException.
                String keyStr = keys.next();
                JSONObject accountAttr = bindAccountsJO.optJSONObject(keyStr);
                // A value that is not an object gives a null nickname. An object without nickname
                // gives an empty string from optString.
                String nickName = accountAttr != null ? accountAttr.optString("nickname") : null;
                TokenResponse.TokenValue tokenValue = new TokenResponse.TokenValue(nickName);
                response.putToken(LoginType.fromCode(Integer.valueOf(keyStr)), tokenValue);
            }
        }
        return response;
    }

    @Override
    protected ArrayList<NameValuePair> getDatas(Context context) {
        ArrayList<NameValuePair> datas = new ArrayList<NameValuePair>();
        datas.add(new BasicNameValuePair("device_id", deviceId));
        datas.add(new BasicNameValuePair("user_id", userId));
        datas.add(new BasicNameValuePair("token", token));
        return datas;
    }

    @Override
    protected Object parseContent(Context context, JSONObject jsonObject) throws JSONException {
        return parseUserInfo(context, jsonObject);
    }
}
