/*
 * Asks the server to unbind one login type from a user. It returns the user's account together
 * with the login types that are still bound. getDatas sends the device id, token, user id and
 * numeric type. parseContent passes the reply to parseUnbind, which reads the bound_account_types
 * array inside the user object.
 */
package com.netease.mpay.oversea.task.modules.request;

import android.content.Context;

import com.netease.mpay.oversea.session.model.LoginType;
import com.netease.mpay.oversea.task.modules.response.ChannelsResponse;
import com.netease.mpay.oversea.task.net.BasicNameValuePair;
import com.netease.mpay.oversea.task.net.NameValuePair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnbindRequest extends CommonRequest {

    private String token;
    private String userId;
    private String deviceId;
    private int type;

    /**
     * 解除绑定账号
     */
    public UnbindRequest(String deviceId, String userId, String token, int type) {
        super(1, "/api/users/unbind");
        this.userId = userId;
        this.token = token;
        this.type = type;
        this.deviceId = deviceId;
    }

    protected ChannelsResponse parseUnbind(Context context, JSONObject jsonObject) throws JSONException {
        // The user object is required, while bound_account_types and account are read with opt
        // helpers and may be absent.
        JSONObject userJsonObject = getJSONObject(jsonObject, "user");
        JSONArray bindingArray = optJSONArray(userJsonObject, "bound_account_types");
        ArrayList<LoginType> channels = new ArrayList<LoginType>();

        // A missing bound_account_types array gives an empty channel list. Otherwise each entry is
        // read as an integer code and mapped through LoginType.fromCode, keeping array order.
        if (null != bindingArray) {
            for (int i = 0; i < bindingArray.length(); ++i) {
                channels.add(LoginType.fromCode(bindingArray.getInt(i)));
            }
        }
        return new ChannelsResponse(optString(userJsonObject, "account"), channels);
    }

    @Override
    protected ArrayList<NameValuePair> getDatas(Context context) {
        ArrayList<NameValuePair> datas = new ArrayList<NameValuePair>();
        datas.add(new BasicNameValuePair("device_id", deviceId));
        datas.add(new BasicNameValuePair("token", token));
        datas.add(new BasicNameValuePair("user_id", userId));
        // The type is sent as its decimal text; for example, 3 becomes "3".
        datas.add(new BasicNameValuePair("type", "" + type));
        return datas;
    }

    @Override
    protected Object parseContent(Context context, JSONObject jsonObject) throws JSONException {
        return parseUnbind(context, jsonObject);
    }
}
