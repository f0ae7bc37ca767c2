/*
 * Holds the plumbing that the scanner's API requests share: the same headers, a fixed set of
 * common query fields, and a check that turns the server's code/msg reply into an
 * ApiCallException. Subclasses supply the URL, the form data and the parsing. AppInfo reads the
 * host app's package name and version code once, for the User-agent header.
 */
package com.netease.mpay.oversea.scan.api.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.netease.mpay.oversea.scan.LanguageUtils;
import com.netease.mpay.oversea.scan.ScannerConfig;
import com.netease.mpay.oversea.task.modules.AlertType;
import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.Request;
import com.netease.mpay.oversea.task.net.BasicNameValuePair;
import com.netease.mpay.oversea.task.net.FetchUrl;
import com.netease.mpay.oversea.task.net.NameValuePair;
import com.netease.mpay.oversea.tools.Logging;
import com.netease.mpay.oversea.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class ScanRequest<Response> extends Request<Response> {
	public ScanRequest(int httpMethod, String apiSuffix) {
		super(httpMethod, apiSuffix);
	}

	/**
	 * User-agent takes the form package/versionCode NetEaseQRScanner/a1.5.0 (model;SDK_INT). For
	 * example, package com.example.app at version 12 on model ABC-1 with SDK 30 gives
	 * com.example.app/12 NetEaseQRScanner/a1.5.0 (ABC-1;30).
	 */
	@Override
	public HashMap<String, String> createHeaders(Context context) {
		HashMap<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("Content-Type", "application/x-www-form-urlencoded");
		headerMap.put("Accept-Language", getLocale());
		try{
			String subModel = android.os.Build.MODEL;
			// A model name over 50 characters keeps only its first 50, so a 60-character name
			// loses its last 10.
			int maxLen = 50;
			if (subModel.length() > maxLen)
				subModel = subModel.substring(0, maxLen);

			StringBuilder userAgent = new StringBuilder();
			String appName = AppInfo.getInstance(context).packageName + "/"
					+ AppInfo.getInstance(context).versionCode;
			userAgent.append(appName).append(" ");
			String sdkName = "NetEaseQRScanner" + "/" + "a1.5.0";
			userAgent.append(sdkName).append(" ");
			String model = "(" + subModel + ";" + android.os.Build.VERSION.SDK_INT + ")";
			userAgent.append(model);
			headerMap.put("User-agent", userAgent.toString());
		}catch (Exception e) {
			headerMap.put("User-agent", "NetEaseQRScanner" + "/" + "a1.5.0");
		}
		return headerMap;
	}

	/**
	 * Fields are added in a fixed order. time_zone, app_channel and app_id are left out when
	 * empty, while cp, cv, time_offset, lang and ci are always added. The service argument is not
	 * used.
	 */
	@Override
	public ArrayList<NameValuePair> createQueryDatas(Context context, String service) {
		ArrayList<NameValuePair> datas = new ArrayList<NameValuePair>();
		datas.add(new BasicNameValuePair("cp", "a"));

		datas.add(new BasicNameValuePair("cv", "1.5.0"));

		String timeZone = Utils.getTimeZone();
		if (!TextUtils.isEmpty(timeZone)) {
			datas.add(new BasicNameValuePair("time_zone", timeZone));
		}
		datas.add(new BasicNameValuePair("time_offset", Utils.getTimeOffset()));
		datas.add(new BasicNameValuePair("lang", LanguageUtils.getLanguage()));

		if (!TextUtils.isEmpty(ScannerConfig.appChannel)) {
			datas.add(new BasicNameValuePair("app_channel", ScannerConfig.appChannel));
		}
		if (!TextUtils.isEmpty(ScannerConfig.appId)) {
			datas.add(new BasicNameValuePair("app_id", ScannerConfig.appId));
		}
		
		datas.add(new BasicNameValuePair("ci", ScannerConfig.ci));
		return datas;
	}
	
	/**
	 * Returns quietly only when the reply's code is 0. Any other code is thrown with msg,
	 * alert_type (-1 when absent), help_url and verify_url, so a reply with code 1 throws code 1.
	 */
	protected void filterApiError(FetchUrl.FetchUrlResponse httpResp) throws ApiCallException {
		ApiError error = new ApiError();
		try {
			// new String decodes with the platform default charset. A top-level value that is not
			// an object, such as an array, fails the cast.
			JSONObject json = (JSONObject) new JSONTokener(new String(httpResp.content)).nextValue();
			error = new ApiError(Integer.valueOf(getString(json, "code")), optString(json, "msg"),
					AlertType.convert(optInt(json, "alert_type", -1)),
					optString(json, "help_url"), optString(json, "verify_url"), null);
			if (error.code == 0)
				return;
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
	 * Built once. Later getInstance calls return that first instance whatever context they pass.
	 * If the package lookup fails, the fields stay empty and the app token becomes just "/".
	 */
	protected static class AppInfo {
    	
    	static AppInfo instance;
    	
    	String packageName = "";
    	String versionCode = "";
    	@SuppressWarnings("unused")
		String versionName = "";
    	
    	AppInfo(Context context) {
            try {
                PackageManager manager = context.getPackageManager();
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                packageName = info.packageName;
                versionCode = String.valueOf(info.versionCode);
                versionName = String.valueOf(info.versionName);
            } catch (Exception e) {
            	Logging.logStackTrace(e);
            	packageName = "";
            	versionCode = "";
            	versionName = "";
            }
        }
        
        static AppInfo getInstance(Context context) {
        	synchronized (context) {
	        	if (null == instance) {
	        		instance = new AppInfo(context);
	        	}
        	}
        	
        	return instance;
        }
    };
}
