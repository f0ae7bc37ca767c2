/*
 * Builds the request that confirms a scanned code: the uuid and confirm data go out as form fields
 * to a URL the caller supplies. ScanRequest adds the headers and the common query fields.
 */
package com.netease.mpay.oversea.scan.api.request;

import android.content.Context;

import com.netease.mpay.oversea.task.modules.response.StringResponse;
import com.netease.mpay.oversea.task.net.BasicNameValuePair;
import com.netease.mpay.oversea.task.net.NameValuePair;

import java.util.ArrayList;

//用于用户确认扫码的请求
public class ConfirmRequest extends ScanRequest<StringResponse> {
	private String url;
	private String uuid;
	private String confirmData;

	/**
	 * Passes 1 as httpMethod and no apiSuffix; getURL returns the url given here.
	 */
	public ConfirmRequest(String uuid, String url, String confirmData) {
		super(1, null);
		this.uuid = uuid;
		this.url = url;
		this.confirmData = confirmData;
	}

	@Override
	protected ArrayList<NameValuePair> getDatas(Context context) {
		ArrayList<NameValuePair> dataList = new ArrayList<NameValuePair>();
		dataList.add(new BasicNameValuePair("uuid", uuid));
		dataList.add(new BasicNameValuePair("confirm_data", confirmData));

		return dataList;
	}

	@Override
	public String getURL() {
		return url;
	}
}
