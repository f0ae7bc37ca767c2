/*
 * Uploads a game role for a user and returns the role the server sends back as a flat string map.
 * getDatas sends the identity fields and the role id, plus role_info as a JSON object string built
 * from the caller's map. parseContent passes the reply to parseRoles.
 */
package com.netease.mpay.oversea.task.modules.request;

import android.content.Context;

import com.netease.mpay.oversea.task.modules.response.ParamsResponse;
import com.netease.mpay.oversea.task.net.BasicNameValuePair;
import com.netease.mpay.oversea.task.net.NameValuePair;
import com.netease.mpay.oversea.tools.Logging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RolesRequest extends CommonRequest {

    String token;
    String roleId;
    String userId;
    Map<String, String> roleInfo;
    String deviceId;

    /**
     * 角色信息上传
     */
    public RolesRequest(String deviceId, String userId, String token,
                        String roleId, Map<String, String> roleInfo) {
        super(1, "/api/users/roles");
        this.deviceId = deviceId;
        this.userId = userId;
        this.token = token;
        this.roleId = roleId;
        this.roleInfo = roleInfo;
    }

    /**
     * The role field is read as a string and then parsed again with JSONTokener, so the server
     * sends the role as JSON text inside a string. The cast throws ClassCastException if that text
     * is not a JSON object.
     */
    protected ParamsResponse parseRoles(Context context, JSONObject jsonObject) throws JSONException {
        HashMap<String, String> data = new HashMap<String, String>();
        JSONTokener roleJsonTokener = new JSONTokener(getString(jsonObject, "role"));
        JSONObject role = (JSONObject)roleJsonTokener.nextValue();
        Iterator keys = role.keys();
        String key;

        while (keys.hasNext()) {
            // Every key of the role object is copied into the map through optString, so all values
            // reach the ParamsResponse as strings.
            key = keys.next().toString();
            data.put(key, optString(role, key));
        }
        return new ParamsResponse(data);
    }

    @Override
    protected ArrayList<NameValuePair> getDatas(Context context) {
        ArrayList<NameValuePair> datas = new ArrayList<NameValuePair>();
        datas.add(new BasicNameValuePair("device_id", deviceId));
        datas.add(new BasicNameValuePair("user_id", userId));
        datas.add(new BasicNameValuePair("token", token));
        datas.add(new BasicNameValuePair("role_id", roleId));
        // A null roleInfo leaves role_info out entirely. Entries with null values are dropped; for
        // example, {level=10, guild=null} becomes {"level":"10"}.
        if (roleInfo != null) {
            JSONObject roleInfoJson = new JSONObject();
            Set<String> keys = roleInfo.keySet();
            try {
                for (String key : keys) {
                    if (roleInfo.get(key) != null) {
                        roleInfoJson.put(key, roleInfo.get(key));
                    }
                }
                datas.add(new BasicNameValuePair("role_info", roleInfoJson.toString()));
            } catch (JSONException e) {
                Logging.logStackTrace(e);
            }
        }
        return datas;
    }

    @Override
    protected Object parseContent(Context context, JSONObject jsonObject) throws JSONException {
        return parseRoles(context, jsonObject);
    }
}
