/*
 * Asks the server for the scanner configuration of one app id and keeps the domain regex from the
 * reply in a ScanConfig.
 */
package com.netease.mpay.oversea.scan.api.request;

import android.content.Context;

import com.netease.mpay.oversea.scan.ScannerConfig;
import com.netease.mpay.oversea.scan.api.response.ScanConfig;
import com.netease.mpay.oversea.task.net.BasicNameValuePair;
import com.netease.mpay.oversea.task.net.NameValuePair;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanConfigRequest extends ScanRequest {
	private String appId;

	public ScanConfigRequest(String appId) {
		super(0, "/qrcode/config");
		this.appId = appId;
	}

	/**
	 * Reads scan_domain_regex from the config object; a missing key throws JSONException.
	 */
	protected ScanConfig parseConfig(Context context, JSONObject json) throws JSONException {
		JSONObject config = getJSONObject(json, "config");
		ScanConfig c = new ScanConfig();
		c.scanDomainRegex = config.getString("scan_domain_regex");
		return c;
	}

	@Override
	protected ArrayList<NameValuePair> getDatas(Context context) {
		ArrayList<NameValuePair> dataList = new ArrayList<NameValuePair>();
		// The base query data also carries app_id when ScannerConfig.appId is set, so this
		// constructor value may be sent alongside it.
		dataList.add(new BasicNameValuePair("app_id", appId));

		return dataList;
	}

	@Override
	public String getURL() {
		// Joins ScannerConfig.baseUrl with the inherited apiSuffix.
		return ScannerConfig.baseUrl + apiSuffix;
	}

	@Override
	protected Object parseContent(Context context, JSONObject response) throws JSONException {
		return parseConfig(context, response);
	}
}
