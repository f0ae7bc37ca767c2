package com.netease.advertSdk.base;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	/**
	 * True only for a string holding a JSON object.
	 */
	public static boolean isJson(String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		try {
			// Any parse failure, including a JSON array or a bare value, lands in the catch and
			// gives false.
			new JSONObject(str);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * Nested objects become maps too; other values are kept as parsed.
	 */
	public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = json.get(key);
			// Only objects are converted; arrays stay JSONArray and JSON null stays
			// JSONObject.NULL.
			map.put(key, value instanceof JSONObject ? jsonToMap((JSONObject) value) : value);
		}
		return map;
	}
}
