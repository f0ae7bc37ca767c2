/*
 * Wraps the AppsFlyer tracking library behind static calls. init stores a context, developer key
 * and currency code in static fields, passes device identifiers to AppsFlyer, starts tracking and
 * fetches the advertising ID on a background task. The handle methods then turn game actions such
 * as login, registration, level, purchase and custom JSON events into AppsFlyer events, reading
 * the stored context. init must run first with an Activity; until then ctx is null and most
 * handlers log and return without sending anything.
 */
package com.netease.advertSdk;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.netease.advertSdk.base.AdvertConstProp;
import com.netease.advertSdk.base.AdvertMgr;
import com.netease.advertSdk.base.AdvertUtils;
import com.netease.advertSdk.base.JsonUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkAppsflyer {
	private static final String TAG = "SdkAppsflyer";

	/**
	 * Set only by init and read by most handlers; init and handleDeepLink cast it to Activity, so
	 * it must be one.
	 */
	private static Context ctx;
	private static String devKey;
	private static String currencyCode;
	public static void init(Context mCtx, String mDevKey, String mCurrencyCode) {
    	Log.i("SdkAppsflyer", "appsflyer init!");
		devKey = mDevKey;
		ctx = mCtx;
		currencyCode = mCurrencyCode;

		// The fields are assigned before these checks, so an empty key still leaves ctx set, and
		// later handlers send events even though startTracking was never called.
		if (TextUtils.isEmpty(devKey) ) {
			Log.e(SdkAppsflyer.TAG, "devKey is null");
			return;
		}
    	
    	if(ctx == null){
    		Log.e(SdkAppsflyer.TAG, "ctx is null");
			return;
		}
		
		// If the phone permission is missing, getMobileIMEI catches the SecurityException and the
		// IMEI passed here is an empty string.
		AppsFlyerLib.getInstance().setImeiData(AdvertUtils.getMobileIMEI(ctx));
		AppsFlyerLib.getInstance().setAndroidIdData(AdvertUtils.getAndroidId(ctx));
    	// The Application is taken from ctx as an Activity, so any other Context type throws
    	// ClassCastException here.
    	AppsFlyerLib.getInstance().startTracking(((Activity)ctx).getApplication(), devKey);

		Log.d(SdkAppsflyer.TAG, "CurrencyCode = " + currencyCode);
		// The currency code is optional; null or empty skips setCurrencyCode entirely.
		if (!TextUtils.isEmpty(currencyCode)) {
			AppsFlyerLib.getInstance().setCurrencyCode(currencyCode);
		}

    	_getAdvertisingId();
    }
	
	
	/**
	 * The lookup runs on an AsyncTask because getAdvertisingIdInfo blocks and must not be called
	 * on the main thread. The result is published through AdvertMgr inside doInBackground;
	 * onPostExecute does nothing with it.
	 */
	private static void _getAdvertisingId() {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String android_advertising_id = "";
				AdvertisingIdClient.Info adInfo = null;
				try {
					adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
				} catch (IllegalStateException e) {
					Log.e(SdkAppsflyer.TAG, "get android_advertising_id fail");
					e.printStackTrace();
				} catch (GooglePlayServicesRepairableException e) {
					Log.e(SdkAppsflyer.TAG, "get android_advertising_id fail");
					e.printStackTrace();
				} catch (IOException e) {
					Log.e(SdkAppsflyer.TAG, "get android_advertising_id fail");
					e.printStackTrace();
				} catch (GooglePlayServicesNotAvailableException e) {
					Log.e(SdkAppsflyer.TAG, "get android_advertising_id fail");
					e.printStackTrace();
				}
				// Any of the four caught failures leaves adInfo null, so no property is stored and
				// the task returns an empty string.
				if (adInfo != null) {
					android_advertising_id = adInfo.getId();
					AdvertMgr.getInst().setPropStr(
							AdvertConstProp.ANDROID_ADVERTISING_ID,
							android_advertising_id);
					Log.d(SdkAppsflyer.TAG, "=====" + android_advertising_id);
				}

				return android_advertising_id;
			};

			@Override
			protected void onPostExecute(String result) {

			};

		};
		task.execute();
	}

    /**
     * userId is not used; the login event is sent with no values.
     */
    public static void handleLogin(String userId)
    {
		if(ctx == null){
			Log.e(SdkAppsflyer.TAG, "ctx is null");
			return;
		}

		AppsFlyerLib.getInstance().trackEvent(ctx, "af_login", null);
    }

	public static void handleRegister(String method)
    {
		if(ctx == null){
			Log.e(SdkAppsflyer.TAG, "ctx is null");
			return;
		}

		Log.d(SdkAppsflyer.TAG, "method = " + method);
		Map<String, Object> eventValues = new HashMap<String, Object>();
		// An empty method still sends the registration event, just with an empty value map.
		if (!TextUtils.isEmpty(method)) {
			eventValues.put("af_registration_method", method);
		}
		AppsFlyerLib.getInstance().trackEvent(ctx, "af_complete_registration", eventValues);
    }
    
    public static void handleLevel(String level){
		if (TextUtils.isEmpty(level)) {
			Log.e(SdkAppsflyer.TAG, "level is null");
			return;
		}

		if (ctx == null) {
			Log.e(SdkAppsflyer.TAG, "ctx is null");
			return;
		}

		Log.d(SdkAppsflyer.TAG, "level = " + level);
		Map<String, Object> eventValues = new HashMap<String, Object>();
		eventValues.put("af_level", level);
		AppsFlyerLib.getInstance().trackEvent(ctx, "af_level_achieved", eventValues);
	}

    public static void handlePurchase(String money)
    {
		if (TextUtils.isEmpty(money)) {
			Log.e(SdkAppsflyer.TAG, "money is null");
			return;
		}

		if (ctx == null) {
			Log.e(SdkAppsflyer.TAG, "ctx is null");
			return;
		}

		Map<String, Object> eventValues = new HashMap<String, Object>();
		// The amount goes in as the raw string, e.g. "6.99", without being parsed to a number.
		eventValues.put("af_revenue", money);
		AppsFlyerLib.getInstance().trackEvent(ctx, "af_purchase", eventValues);
    }
    
    /**
     * Does not read ctx, so unlike the other handlers it works before init.
     */
    public static void handleCustomerUserId(String userId) {
		if (TextUtils.isEmpty(userId)) {
			Log.e(SdkAppsflyer.TAG, "userId is null");
			return;
		}

		AppsFlyerLib.getInstance().setCustomerUserId(userId);
    }
	
	public static void handleCustomEvent(String eventName, String eventValue) {
		if (TextUtils.isEmpty(eventName)) {
			Log.e(SdkAppsflyer.TAG, "eventName is null");
			return;
		}

		if (ctx == null) {
			return;
		}

		// The value must pass JsonUtils.isJson and parse as a JSONObject, whose entries
		// JsonUtils.jsonToMap turns into event values; otherwise, or on a JSONException, the event
		// is dropped.
		if (JsonUtils.isJson(eventValue)) {
			Log.d(SdkAppsflyer.TAG, "=====" + "eventValue:" + eventValue);
			JSONObject json;
			try {
				json = new JSONObject(eventValue);
				// Uses the application context, whereas the other handlers pass ctx itself.
				AppsFlyerLib.getInstance().trackEvent(ctx.getApplicationContext(),
						eventName, JsonUtils.jsonToMap(json));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(SdkAppsflyer.TAG, "eventValue is not json");
		}
	}
    
    /**
     * Both lifecycle hooks are empty, so pausing or resuming sends nothing to AppsFlyer.
     */
    public static void onResume(){
    	
    }

    public static void onPause(){
    	
    }

	/**
	 * Does nothing before init; like init, it casts ctx to Activity.
	 */
	public static void handleDeepLink() {
		if (ctx != null) {
			AppsFlyerLib.getInstance().sendDeepLinkData((Activity)ctx);
		}
	}

}
