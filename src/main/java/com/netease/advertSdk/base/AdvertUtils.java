/*
 * Reads device identifiers for the advertising SDKs: the IMEI from TelephonyManager and the
 * Android ID from secure settings, logging each value.
 */
package com.netease.advertSdk.base;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

public class AdvertUtils {
	private static final String TAG = "AdvertUtils";
	
	public static String getMobileIMEI(Context ctx){
    	String deviceid = "";
    	// Without the phone-state permission a SecurityException is caught here, and the empty
    	// string is returned instead.
    	try {
    		deviceid = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getMobileIMEI, IMEI=" + deviceid);
        return deviceid;
    }
	
	public static String getAndroidId(Context ctx){
	    String android_id = Settings.Secure.getString(ctx.getContentResolver(),
	    		Settings.Secure.ANDROID_ID);
	    Log.d(TAG, "getAndroidId, android_id=" + android_id);
	    return android_id;
	}
	
	
}
