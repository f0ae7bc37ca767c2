/*
 * Fetches the user-center configuration and returns its entrance buttons as a ButtonListResponse.
 * getDatas always sends the device id, and adds user id and token only when both are present.
 * parseContent passes the reply to parseEntrances, which turns each element of the entrance array
 * into a ButtonConfig with ButtonConfig.fromJson. Only non-null results are added, in array order.
 */
package com.netease.mpay.oversea.task.modules.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.oversea.task.modules.response.ButtonListResponse;
import com.netease.mpay.oversea.task.net.BasicNameValuePair;
import com.netease.mpay.oversea.task.net.NameValuePair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterConfigRequest extends CommonRequest {

    String deviceId;
    String userId;
    String token;

    public UserCenterConfigRequest(String deviceId, String userId, String token) {
        super(0, "/api/games/user_center/config");
        this.deviceId = deviceId;
        this.userId = userId;
        this.token = token;
    }

    protected ButtonListResponse parseEntrances(Context context, JSONObject jsonObject) throws JSONException {
        // getJSONObject requires user_center, so a reply without it throws JSONException. A
        // missing entrance array, by contrast, gives an empty ButtonListResponse.
        JSONObject userCenter = jsonObject.getJSONObject("user_center");
        JSONArray entrances = null;
        if (userCenter != null) {
            entrances = userCenter.optJSONArray("entrance");
        }
        ButtonListResponse response = new ButtonListResponse();
        if (entrances != null) {
            final int length = entrances.length();
            for (int i = 0; i < length; i++) {
                // Each entrance must be a JSON object, because getJSONObject throws otherwise.
                // Entries for which fromJson returns null are dropped, and the rest keep their
                // order.
                JSONObject feature = entrances.getJSONObject(i);
                ButtonListResponse.ButtonConfig buttonConfig = ButtonListResponse.ButtonConfig.fromJson(feature);
                if (buttonConfig != null) {
                    response.addButton(buttonConfig);
                }
            }
        }
        return response;
    }

    @Override
    protected ArrayList<NameValuePair> getDatas(final Context context) {
        ArrayList<NameValuePair> datas = new ArrayList<NameValuePair>();
        datas.add(new BasicNameValuePair("device_id", deviceId));
        // user_id and token are sent only as a pair. If either is empty, the request carries the
        // device id alone.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
            datas.add(new BasicNameValuePair("user_id", userId));
            datas.add(new BasicNameValuePair("token", token));
        }
        return datas;
    }

    @Override
    protected Object parseContent(Context context, JSONObject jsonObject) throws JSONException {
        return parseEntrances(context, jsonObject);
    }
}
