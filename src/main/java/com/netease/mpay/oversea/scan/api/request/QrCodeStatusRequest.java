/*
 * Fetches the current state of one QR code from a URL the caller gives and turns the JSON reply
 * into a QrCodeStatus, with parseContent handing the reply to parseStatus.
 */
package com.netease.mpay.oversea.scan.api.request;

import android.content.Context;

import com.netease.mpay.oversea.scan.api.response.QrCodeStatus;
import com.netease.mpay.oversea.task.net.NameValuePair;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

// 查询二维码码状态的请求，用来一次性查询二维码的状态。
public class QrCodeStatusRequest extends ScanRequest {
	private String url;
	
	public QrCodeStatusRequest(String url) {
		super(0, null);
		this.url = url;
	}
	
	/**
	 * Takes uuid, status and data from the nested qrcode object, confirm_url from the top level
	 * and the app name from app_data.name. getString and getInt throw JSONException when a key is
	 * missing, so a reply lacking any of these fails as a whole.
	 */
	protected QrCodeStatus parseStatus(Context context, JSONObject json) throws JSONException {
		JSONObject qrcode = getJSONObject(json, "qrcode");
		QrCodeStatus qrCodeStatus = new QrCodeStatus();
		qrCodeStatus.uuid = qrcode.getString("uuid");
		qrCodeStatus.status = qrcode.getInt("status");
		qrCodeStatus.data = qrcode.getString("data");
		
		qrCodeStatus.confirmUrl = json.getString("confirm_url");
		JSONObject appData = getJSONObject(json, "app_data");
		qrCodeStatus.appName = appData.getString("name");

		return qrCodeStatus;
	}

	@Override
	protected ArrayList<NameValuePair> getDatas(Context context) {
		// Supplies no form fields of its own; only the common query data goes with this request.
		return null;
	}

	@Override
	public String getURL() {
		return url;
	}

	@Override
	protected Object parseContent(Context context, JSONObject response) throws JSONException {
		return parseStatus(context, response);
	}
}
