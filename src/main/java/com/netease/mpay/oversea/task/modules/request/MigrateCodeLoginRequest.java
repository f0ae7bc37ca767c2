/*
 * Builds a migration-code login URL instead of being sent and parsed as a normal request.
 * buildMigrateLoginUrl checks its inputs, then creates a request whose buildUrl takes the list
 * from createDatas, adds the token-bearing list from createQueryDatas, and appends the encoded
 * result to the caller's url. The context and device id are held as fields so buildUrl can run
 * without further arguments.
 */
package com.netease.mpay.oversea.task.modules.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.oversea.task.modules.response.Response;
import com.netease.mpay.oversea.task.net.BasicNameValuePair;
import com.netease.mpay.oversea.task.net.NameValuePair;
import com.netease.mpay.oversea.task.net.NetUtils;

import java.util.ArrayList;

public class MigrateCodeLoginRequest extends CommonRequest<Response> {
    private Context context;
    private String accountToken;
    private String deviceId;

    public MigrateCodeLoginRequest(Context context, String accountToken, String deviceId) {
        super(1, "user_center/migrate_code/login");
        this.context = context;
        this.deviceId = deviceId;
        this.accountToken = accountToken;
    }

    public static String buildMigrateLoginUrl(Context context, String token, String deviceId, String url) {
        // A null context, or an empty token, device id or url, returns null instead of a URL.
        if (context == null || TextUtils.isEmpty(token) || TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(url)) {
            return null;
        }

        MigrateCodeLoginRequest request = new MigrateCodeLoginRequest(context, token, deviceId);
        return request.buildUrl(url);
    }

    public String buildUrl(String url) {
        // The account token goes only into the query-data list. If either list is null the merge
        // is skipped, and only datas is encoded.
        ArrayList<NameValuePair> qsDatas = createQueryDatas(context, this.accountToken);
        ArrayList<NameValuePair> datas = createDatas(context);
        if (datas != null && qsDatas != null) {
            datas.addAll(qsDatas);
        }
        String encodedQS = NetUtils.encodeQs(datas);
        // When there is nothing to encode, null is returned rather than a bare url ending in "?".
        if (TextUtils.isEmpty(encodedQS)) {
            return null;
        }
        // "?" is always appended here, unlike WebUrlRequest.buildUrl, which checks for an existing
        // query. For example, url "base" with encoded "device_id=d1" gives "base?device_id=d1".
        return new StringBuilder(url).append("?").append(encodedQS).toString();
    }

    @Override
    protected ArrayList<NameValuePair> getDatas(final Context context) {
        ArrayList<NameValuePair> result = new ArrayList<NameValuePair>();
        result.add(new BasicNameValuePair("device_id", deviceId));
        return result;
    }
}
