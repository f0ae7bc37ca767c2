/*
 * Base for the login endpoints: requests use method code 1, and replies are read from their user
 * object into an SdkLoginResponse. parseLoginResult applies the same reading to a stored JSON
 * string, returning null instead of throwing.
 */
package com.netease.mpay.oversea.task.modules.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.oversea.session.model.LoginType;
import com.netease.mpay.oversea.task.modules.response.SdkLoginResponse;
import com.netease.mpay.oversea.tools.Logging;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 对于登录接口(DMM登录，Facebook登录等)使用
 */
public abstract class UserLoginRequest extends CommonRequest {

    protected UserLoginRequest(String apiSuffix) {
        super(1, apiSuffix);
    }

    @Override
    protected Object parseContent(Context context, JSONObject json) throws JSONException {

        return parseResponse(context, json);
    }

    protected SdkLoginResponse parseResponse(Context context, JSONObject json) throws JSONException {
        return parseUser(json);
    }


    private static SdkLoginResponse parseUser(JSONObject json) throws JSONException {

        // The user object is required and its absence throws; id, account, login_token and token
        // are optional and become null when missing.
        JSONObject userJSON = getJSONObject(json, "user");
        JSONArray accountTypesJSONArray = optJSONArray(userJSON, "bound_account_types");
        ArrayList<LoginType> accountTypes = new ArrayList<LoginType>();

        if (null != accountTypesJSONArray){
            for (int i = 0; i < accountTypesJSONArray.length(); i++) {
                // Each bound account code goes through LoginType.fromCode; a non-integer entry
                // throws JSONException.
                accountTypes.add(LoginType.fromCode(accountTypesJSONArray.getInt(i)));
            }
        }
        // Read from the top level rather than from user, and through JSONObject.optString, so a
        // missing message is an empty string, not null.
        String message = json.optString("confirm_message");
        SdkLoginResponse response = new SdkLoginResponse(
                optString(userJSON, "id"),
                optString(userJSON, "account"),
                optString(userJSON, "login_token"),
                optString(userJSON, "token"),
                message,
                accountTypes);

        return response;

    }

    public static SdkLoginResponse parseLoginResult(String loginResultStr) {
        // Empty input, or JSON that throws JSONException while parsing, gives null.
        if (TextUtils.isEmpty(loginResultStr)) {
            return null;
        }

        try {
            JSONTokener tokener = new JSONTokener(loginResultStr);
            JSONObject resp = (JSONObject) tokener.nextValue();

            return parseUser(resp);
        } catch (JSONException e) {
            Logging.logStackTrace(e);
            return null;
        }
    }
}
