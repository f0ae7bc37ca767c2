/*
 * Builds URLs for web pages that the client opens, rather than parsing a server reply. buildUrl
 * merges the list from createDatas with the token-bearing list from createQueryDatas, encodes the
 * result, and joins it to getURL. Subclasses change the inputs: ActionUrlRequest swaps in a
 * caller-supplied URL and adds scene and binding fields. HelpReviewUrlRequest and
 * HelpClientUrlRequest target fixed help paths, and the latter adds an error code. Each subclass
 * has a static builder that checks the required inputs first.
 */
package com.netease.mpay.oversea.task.modules.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.oversea.common.SdkGlobals;
import com.netease.mpay.oversea.task.modules.response.Response;
import com.netease.mpay.oversea.task.net.BasicNameValuePair;
import com.netease.mpay.oversea.task.net.NameValuePair;
import com.netease.mpay.oversea.task.net.NetUtils;

import java.util.ArrayList;

public class WebUrlRequest extends CommonRequest<Response> {
    private Context context;
    private String deviceId;
    private String userId;
    private String accountToken;

    public WebUrlRequest(Context context, String accountToken, String deviceId, String userId, String path) {
        super(0, path);
        this.context = context;
        this.deviceId = deviceId;
        this.accountToken = accountToken;
        this.userId = userId;
    }

    /**
     * Joins the encoded parameters with "&" when the URL already has a query and with "?"
     * otherwise. For example, "base?lang=en" plus "device_id=d1" gives
     * "base?lang=en&device_id=d1".
     */
    public String buildUrl() {
        ArrayList<NameValuePair> qsDatas = createQueryDatas(context, this.accountToken);
        // If either list is null the merge is skipped, and only datas is encoded.
        ArrayList<NameValuePair> datas = createDatas(context);
        if (datas != null && qsDatas != null) {
            datas.addAll(qsDatas);
        }
        String encodedQS = NetUtils.encodeQs(datas);

        String result = getURL();
        // With no encoded parameters the URL is returned as it is. An empty base URL with
        // parameters returns null.
        if (!TextUtils.isEmpty(encodedQS)) {
            if (TextUtils.isEmpty(result)) {
                result = null;
            } else {
                StringBuilder builder = new StringBuilder(result);
                if (result.contains("?")) {
                    builder.append("&");
                } else {
                    builder.append("?");
                }
                result = builder.append(encodedQS).toString();
            }
        }
        return result;
    }

    @Override
    protected ArrayList<NameValuePair> getDatas(Context context) {
        ArrayList<NameValuePair> datas = new ArrayList<NameValuePair>();

        // Only non-empty device and user ids are sent, so builders that pass null for them get no
        // such parameters.
        if (!TextUtils.isEmpty(deviceId)) {
            datas.add(new BasicNameValuePair("device_id", deviceId));
        }

        if (!TextUtils.isEmpty(userId)) {
            datas.add(new BasicNameValuePair("user_id", userId));
        }

        return datas;
    }

    /**
     * Uses a fixed URL from the caller rather than a path: null is passed as the path, and getURL
     * is overridden to return url. The user id passed to the superclass is null, so user_id is
     * never sent.
     */
    public static class ActionUrlRequest extends WebUrlRequest {

        LoginScene sceneType;
        String bindUserId;
        String bindUserToken;
        String url;
        String originUserId;
        public ActionUrlRequest(final Context context, final String token, final String deviceId, final String originUserId, final String bindUserId, final String bindUserToken, final LoginScene sceneType, final String url) {
            super(context, token, deviceId, null, null);
            this.url = url;
            this.sceneType = sceneType;
            this.bindUserToken = bindUserToken;
            this.bindUserId = bindUserId;
            this.originUserId = originUserId;
        }

        /**
         * A missing token, device id or url gives null. The context, scene and binding values may
         * be absent.
         */
        public static String buildActionUrl(Context context, String token, String deviceId, String originUserId, String bindId, String bindToken, LoginScene sceneType, String url) {
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(url)) {
                return null;
            }
            ActionUrlRequest request = new ActionUrlRequest(context, token, deviceId, originUserId, bindId, bindToken, sceneType, url);
            return request.buildUrl();
        }

        @Override
        protected ArrayList<NameValuePair> getDatas(Context context) {
            ArrayList<NameValuePair> datas = super.getDatas(context);
            // The scene comes from LoginScene.getValue. A null scene type or an empty value leaves
            // it out.
            String scene = sceneType != null ? sceneType.getValue() : null;
            if (!TextUtils.isEmpty(scene)) {
                datas.add(new BasicNameValuePair("scene", scene));
            }
            if (!TextUtils.isEmpty(bindUserId) && !TextUtils.isEmpty(bindUserToken)) {
                datas.add(new BasicNameValuePair("bind_user_id", bindUserId));
                datas.add(new BasicNameValuePair("bind_user_token", bindUserToken));
            }

            // origin_user_id is sent only in the LOGIN scene, so other scenes drop it even when it
            // is provided.
            if (sceneType != null && sceneType == CommonRequest.LoginScene.LOGIN) {
                if (!TextUtils.isEmpty(originUserId)) {
                    datas.add(new BasicNameValuePair("origin_user_id", originUserId));
                }
            }

            return datas;
        }

        @Override
        public String getURL() {
            return url;
        }
    }


    public static class HelpReviewUrlRequest extends WebUrlRequest {

        public HelpReviewUrlRequest(final Context context, final String token) {
            super(context, token, null, null, "/api/help/review");
        }

        /**
         * Without a token no parameters are built, and the result is SdkGlobals.selectedHost
         * joined directly with the help path. With a token, buildUrl adds the query data, while
         * the null device and user ids add nothing through getDatas.
         */
        public static String buildHelpReviewUrl(Context context, String token) {
            if (TextUtils.isEmpty(token)) {
                return SdkGlobals.selectedHost + "/api/help/review";
            } else {
                HelpReviewUrlRequest request = new HelpReviewUrlRequest(context, token);
                return request.buildUrl();
            }
        }
    }

    public static class HelpClientUrlRequest extends WebUrlRequest {
        /**
         * -1000 is only the field's initial value, because the sole constructor always overwrites
         * it.
         */
        private int errorCode = -1000;

        public HelpClientUrlRequest(final Context context, final String token, final String deviceId, final String userId, int errorCode) {
            super(context, token, deviceId, userId, "/api/help/client");
            this.errorCode = errorCode;
        }

        public static String buildHelpClientUrl(Context context, String token, String deviceId, String userId, int code) {
            // The token and device id are required. userId may be empty, and is then omitted by
            // the parent getDatas.
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(deviceId)) {
                return null;
            }
            HelpClientUrlRequest request = new HelpClientUrlRequest(context, token, deviceId, userId, code);
            return request.buildUrl();
        }

        @Override
        protected ArrayList<NameValuePair> getDatas(Context context) {
            ArrayList<NameValuePair> datas = super.getDatas(context);
            // error_code is always sent as decimal text; for example, 7 gives "7".
            datas.add(new BasicNameValuePair("error_code", "" + errorCode));
            return datas;
        }
    }

}
