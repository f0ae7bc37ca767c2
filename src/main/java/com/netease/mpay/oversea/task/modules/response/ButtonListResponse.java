/*
 * Holds a list of buttons read from JSON. ButtonConfig.fromJson turns one object into a config,
 * and addButton collects the results while skipping null, so the list gains only entries that
 * carried a non-empty key.
 */
package com.netease.mpay.oversea.task.modules.response;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ButtonListResponse {

	public static class ButtonConfig {
		public String icon;
		public String url;
		public String text;
		public int status;
		public String key;

		public static ButtonConfig fromJson(JSONObject json) {
			if (json != null) {
				ButtonConfig ret = new ButtonConfig();
				ret.icon = json.optString("icon");
				ret.url = json.optString("url");
				ret.text = json.optString("text");
				ret.status = json.optInt("status");
				ret.key = json.optString("key");

				// The key alone decides validity: a missing or empty key gives null, which
				// addButton then drops.
				if (!TextUtils.isEmpty(ret.key)) {
					return ret;
				} else {
					return null;
				}

			}

			return null;
		}
	}

	public ArrayList<ButtonConfig> buttons;

	public ButtonListResponse() {
		buttons = new ArrayList<ButtonConfig>();

	}

	public void addButton(ButtonConfig config) {

		if (config != null) {
			buttons.add(config);
		}

	}

}
