/*
 * Fetches the game's remote configuration and turns it into a LoginChannelsResponse. getDatas
 * sends a single debug_mode flag, and parseContent hands the reply to parseConfig, which reads the
 * game_config object one section at a time. Each login provider's block goes through
 * parseAccountConfig, which updates that provider's ProviderState on the same response object. The
 * response therefore acts as one shared accumulator that is built up in place. Sections missing
 * from the reply leave the matching response fields as they were.
 */
package com.netease.mpay.oversea.task.modules.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.oversea.common.SdkGlobals;
import com.netease.mpay.oversea.session.model.LoginType;
import com.netease.mpay.oversea.task.modules.ApiConsts;
import com.netease.mpay.oversea.task.modules.response.LoginChannelsResponse;
import com.netease.mpay.oversea.task.modules.response.LoginChannelsResponse.IconSet;
import com.netease.mpay.oversea.task.modules.response.LoginChannelsResponse.IconUrls;
import com.netease.mpay.oversea.task.modules.response.LoginChannelsResponse.ProviderState;
import com.netease.mpay.oversea.task.net.BasicNameValuePair;
import com.netease.mpay.oversea.task.net.NameValuePair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameConfigRequest extends CommonRequest {

    public GameConfigRequest() {
        super(0, "/api/games/config");
    }

    /**
     * Merges one provider's JSON block into the response. An existing ProviderState for the type
     * is reused, so fields set before are overwritten in place; otherwise a new one is made with
     * new ProviderState(true). A null block returns at once, so a provider key missing from the
     * reply leaves the response unchanged for that type.
     */
    private void parseAccountConfig(LoginChannelsResponse resp, JSONObject jsonObject, LoginType type) {
        if (jsonObject != null) {
            ProviderState state = resp.getProvider(type);

            if (state == null) {
                state = new ProviderState(true);
            }


            // enable defaults to true, so a provider block without an enable key counts as
            // enabled. url and api_type become null when absent.
            state.setEnabled(jsonObject.optBoolean("enable", true));
            state.setUrl(jsonObject.optString("url", null));
            state.setApiType(jsonObject.optString("api_type", null));

            JSONObject iconJsonO = jsonObject.optJSONObject("icon");
            // The icon set is replaced only when an icon object is present. Any of normal, pressed
            // or small that is missing becomes null inside the IconSet.
            if (iconJsonO != null) {
                String normal = iconJsonO.optString("normal", null);
                String pressed = iconJsonO.optString("pressed", null);
                String small = iconJsonO.optString("small", null);
                IconSet icons = new IconSet(normal, pressed, small);
                state.setIcons(icons);
            }

            JSONArray permissions = jsonObject.optJSONArray("permissions");
            if (permissions != null) {
                final int length = permissions.length();
                for (int i = 0; i < length; ++i) {
                    String permission = permissions.optString(i);
                    // Empty or non-string entries in the array are skipped, so they are never
                    // added.
                    if (!TextUtils.isEmpty(permission)) {
                        state.addPermission(permission);
                    }
                }
            }

            // Storing the state under the same type registers a newly created state; for a reused
            // state it stores the same object again.
            resp.setProvider(type, state);
        }
    }

    /**
     * Every field is read with opt* methods, so a reply without game_config still gives a
     * response: debugMode false, visible true, enabled false, and nothing else set.
     */
    protected LoginChannelsResponse parseConfig(Context context, JSONObject jsonObject) throws JSONException {

        JSONObject gameConfig = jsonObject.optJSONObject("game_config");
        JSONObject text = gameConfig != null ? gameConfig.optJSONObject("text") : null;
        JSONObject accountType = gameConfig != null ? gameConfig.optJSONObject("account_type") : null;
        JSONObject serverList = gameConfig != null ? gameConfig.optJSONObject("server_list") : null;
        JSONArray jsApiWhitelist = gameConfig != null ? gameConfig.optJSONArray("jsbridge_whitelist") : null;

        LoginChannelsResponse resp = new LoginChannelsResponse();
        // debugMode is true only when game_config exists and debug_mode is true. visible is true
        // both when game_config is missing and when verify_status is absent. enabled is set to
        // false whatever the reply holds.
        resp.debugMode = gameConfig != null && optBoolean(gameConfig, "debug_mode");
        resp.visible = gameConfig == null || optBoolean(gameConfig, "verify_status", true);
        resp.enabled = false;

        if (text != null) {
            // The three user-facing texts go into an IconUrls object in this order: bind
            // description, switch-account description, load-user confirmation.
            IconUrls defaultTips = new IconUrls(
                    optString(text, "bind_user_description"),
                    optString(text, "switch_account_description"),
                    optString(text, "load_user_confirm"));
            resp.texts = defaultTips;
        }

        // Five social providers are parsed in turn, each under its own key and LoginType. A key
        // missing from account_type leaves that provider untouched.
        if (accountType != null) {
            parseAccountConfig(resp, accountType.optJSONObject("google"), LoginType.GOOGLE);
            parseAccountConfig(resp, accountType.optJSONObject("facebook"), LoginType.FACEBOOK);
            parseAccountConfig(resp, accountType.optJSONObject("twitter"), LoginType.TWITTER);
            parseAccountConfig(resp, accountType.optJSONObject("steam"), LoginType.STEAM);
            parseAccountConfig(resp, accountType.optJSONObject("dmm"), LoginType.DMM);

            // 帐号解绑开关
            JSONObject unbindObj = accountType.optJSONObject("unbind_account");
            if (unbindObj != null) {
                // enable defaults to false here, unlike provider blocks. When unbind_account is
                // absent, unbindEnabled keeps its initial value.
                resp.unbindEnabled = unbindObj.optBoolean("enable", false);
            }

            // 迁移码
            parseAccountConfig(resp, accountType.optJSONObject("migrate_code"), LoginType.INHERIT);
        }
        // 解析服务器列表
        if (serverList != null) {
            // optLong gives 0 when expire is missing, and optString gives an empty string when
            // version is missing.
            resp.cache.expire = serverList.optLong("expire");
            resp.cache.version = serverList.optString("version");

            JSONArray domains = serverList.optJSONArray("domains");
            if (domains != null) {
                final int length = domains.length();
                for (int i = 0; i < length; ++i) {
                    String domain = domains.optString(i);
                    // Empty domain strings are skipped; the others are appended in array order.
                    if (!TextUtils.isEmpty(domain)) {
                        resp.cache.domains.add(domain);
                    }
                }
            }
        }
        // 解析js白名单
        if (jsApiWhitelist != null) {
            final int length = jsApiWhitelist.length();
            for (int i = 0; i < length; ++i) {
                String api = jsApiWhitelist.optString(i);
                // The JS bridge whitelist follows the same rule as the domains: empty entries are
                // dropped and order is kept.
                if (!TextUtils.isEmpty(api)) {
                    resp.jsApiWhitelist.add(api);
                }
            }
        }
        return resp;
    }

    @Override
    protected ArrayList<NameValuePair> getDatas(final Context context) {
        ArrayList<NameValuePair> datas = new ArrayList<NameValuePair>();
        // The only request parameter is debug_mode, taken from ApiConsts.AppMode.get applied to
        // SdkGlobals.testMode.
        datas.add(new BasicNameValuePair("debug_mode", ApiConsts.AppMode.get(SdkGlobals.testMode)));
        return datas;
    }

    @Override
    protected Object parseContent(final Context context, final JSONObject jsonObject) throws JSONException {
        return parseConfig(context, jsonObject);
    }
}
