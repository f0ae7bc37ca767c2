/*
 * Skeleton of one API call and the shared response pipeline. ServerApi asks a subclass for URL,
 * headers, query and body, then calls parseResp, which first runs filterApiError over the raw
 * reply and only then hands the decoded JSON object to parseContent. filterApiError returns only
 * for code 0, so parseContent never sees an error reply. The static get and opt helpers wrap
 * org.json lookups: get forms throw JSONException when a key is missing, opt forms return a
 * fallback.
 */
package com.netease.mpay.oversea.task.modules.request;

import android.app.Activity;
import android.content.Context;

import com.netease.mpay.oversea.task.modules.AlertType;
import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.net.FetchUrl;
import com.netease.mpay.oversea.task.net.NameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class Request<Response> {

    /**
     * Opaque method code passed straight to FetchUrl; the subclasses here all use 1.
     */
    protected int method;
    protected String apiSuffix;

    public Request(int method, String apiSuffix) {
        super();
        this.method = method;
        this.apiSuffix = apiSuffix;
    }

    public int getMethod() {
        return method;
    }

    public abstract String getURL();

    public abstract HashMap<String, String> createHeaders(Context context);

    public abstract ArrayList<NameValuePair> createQueryDatas(Context context, String gameId);

    public ArrayList<NameValuePair> createDatas(Context context) {
        return getDatas(context);
    }

    protected abstract ArrayList<NameValuePair> getDatas(Context context);

    /**
     * The default yields null, so a subclass that doesn't override it gets null from a successful
     * parseResp.
     */
    protected Response parseContent(Context context, JSONObject json) throws JSONException {
        return null;
    }

    public Response parseResp(Activity activity, String gameId, FetchUrl.FetchUrlResponse in) throws ApiCallException {

        ApiError error = new ApiError();

        try {
            // Throws ApiCallException for any non-zero or unreadable code; the catches below do
            // not handle that type, so it reaches the caller unchanged.
            filterApiError(activity, in);

            String content = new String(in.content);

            JSONTokener tokener = new JSONTokener(content);
            // A top-level array or string fails the cast and is reported as code 10, like bad
            // JSON.
            JSONObject resp = (JSONObject) tokener.nextValue();

            return parseContent(activity, resp);
        } catch (ClassCastException e) {
            // 10: response could not be parsed
            error.code = 10;
            throw new ApiCallException(error);
        } catch (JSONException e) {
            error.code = 10;
            throw new ApiCallException(error);
        }
    }

    protected void filterApiError(Context context, FetchUrl.FetchUrlResponse fetchResp) throws ApiCallException {
        ApiError error = new ApiError();
        try {
            JSONTokener tokener = new JSONTokener(new String(fetchResp.content));
            JSONObject obj = (JSONObject) tokener.nextValue();
            // A missing array leaves boundTypes empty; a non-integer element throws JSONException
            // and becomes code 10.
            JSONArray boundTypesArray = optJSONArray(obj, "bound_account_types");
            ArrayList<Integer> boundTypes = new ArrayList<>();
            if (boundTypesArray != null) {
                for (int i = 0; i < boundTypesArray.length(); i++) {
                    boundTypes.add(Integer.valueOf(boundTypesArray.getInt(i)));
                }
            }
            // Android's getString turns a numeric code into text, e.g. 2002 into "2002", which
            // Integer.valueOf parses back; a code such as 1.5, or a missing key, ends as code 10.
            String codeStr = getString(obj, "code");
            String reason = optString(obj, "msg");
            // A missing alert_type defaults to -1, which convert turns into DIALOG.
            AlertType alertType = AlertType.convert(optInt(obj, "alert_type", -1));
            String helpUrl = optString(obj, "help_url");

            // If any step up to and including this constructor fails, error is still the default
            // one and only its code is set to 10, so msg and links are lost.
            error = new ApiError(Integer.valueOf(codeStr), reason, alertType, helpUrl, optString(obj, "verify_url"),
                    boundTypes);
            // Code 0 is success and the only normal return.
            if (error.code == 0) {
                return;
            }

            // checkResponse throws on every path, so the final throw is reached only from the
            // catch blocks.
            checkResponse(error);

        } catch (ClassCastException e) {
            error.code = 10;
        } catch (JSONException e) {
            error.code = 10;
        } catch (NumberFormatException e) {
            error.code = 10;
        }
        throw new ApiCallException(error);
    }

    /**
     * Maps a server code to its ApiCallException subclass and never returns; e.g. 2002 throws
     * ApiDeviceExpiredException, and an unlisted code such as 3 throws the base class.
     */
    public static void checkResponse(ApiError error) throws ApiCallException {
        switch (error.code) {
            case 1000:
                throw new ApiCallException.ParamsException(error);
            case 2001:
                throw new ApiCallException.GamesException(error);
            case 2002:
                throw new ApiCallException.ApiDeviceExpiredException(error);
            case 100:
                throw new ApiCallException.ApiLoginExpiredException(error);
            case 2003:
                throw new ApiCallException.RoleNullException(error);
            case 2006:
                throw new ApiCallException.RoleExistException(error);
            case 2007:
                throw new ApiCallException.AccountChangedException(error);
            case 5000:
                throw new ApiCallException.ServerException(error);
            case 1001:
                throw new ApiCallException.ReceiptException(error);
            case 104:
                throw new ApiCallException.LoginConflictException(error);
            case 101:
                throw new ApiCallException.BindException(error);
            case 102:
                throw new ApiCallException.ExternalErrorException(error);
            default:
                throw new ApiCallException(error);

        }
    }

    /**
     * Builds a lower-case language-country tag, e.g. en_US gives en-us; a locale missing either
     * part, such as plain fr, falls back to zh-cn.
     */
    protected String getLocale() {
        Locale lc = Locale.getDefault();
        if (lc == null) {
            return "zh-cn";
        }

        String language = lc.getLanguage();
        String country = lc.getCountry();

        if (language == null || country == null) {
            return "zh-cn";
        }

        language = language.trim().toLowerCase();
        country = country.trim().toLowerCase();

        if (language.equals("") || country.equals("")) {
            return "zh-cn";
        }

        return language + "-" + country;
    }

    /**
     * Fallbacks when no default is given: false for booleans, -1 for ints and longs, null for
     * strings.
     */
    protected static boolean optBoolean(JSONObject json, String name) {
        return json.optBoolean(name, false);
    }

    protected static boolean optBoolean(JSONObject json, String name, boolean fallback) {
        return json.optBoolean(name, fallback);
    }

    protected static boolean getBoolean(JSONObject json, String name) throws JSONException {
        return json.getBoolean(name);
    }

    protected static int getInt(JSONObject json, String name) throws JSONException {
        return json.getInt(name);
    }

    protected static int optInt(JSONObject json, String name) {
        return json.optInt(name, -1);
    }

    protected static int optInt(JSONObject json, String name, int fallback) {
        return json.optInt(name, fallback);
    }

    protected static long getLong(JSONObject json, String name) throws JSONException {
        return json.getLong(name);
    }

    protected static long optLong(JSONObject json, String name) {
        return json.optLong(name, -1);
    }

    protected static long optLong(JSONObject json, String name, long fallback) {
        return json.optLong(name, fallback);
    }

    protected static String getString(JSONObject json, String name) throws JSONException {
        return json.getString(name);
    }

    public static String getString(JSONArray arrayJSON, int index) throws JSONException {
        return arrayJSON.getString(index);
    }

    /**
     * Unlike JSONObject.optString(name), which gives an empty string for a missing key, this
     * returns null.
     */
    protected static String optString(JSONObject json, String name) {
        return json.optString(name, null);
    }

    protected static String optString(JSONObject json, String name, String fallback) {
        return json.optString(name, fallback);
    }

    protected static JSONObject getJSONObject(JSONObject json, String name) throws JSONException {
        return json.getJSONObject(name);
    }

    public static JSONObject getJSONObject(JSONArray arrayJSON, int index) throws JSONException {
        return arrayJSON.getJSONObject(index);
    }

    protected static JSONObject optJSONObject(JSONObject json, String name) {
        return json.optJSONObject(name);
    }

    protected static JSONArray getJSONArray(JSONObject json, String name) throws JSONException {
        return json.getJSONArray(name);
    }

    protected static JSONArray optJSONArray(JSONObject json, String name) {
        return json.optJSONArray(name);
    }

}
