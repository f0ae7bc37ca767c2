/*
 * Registers the device with the server: the body describes brand, model, phone or tablet type, OS
 * name and version, and the device uuid, and the reply's device.id comes back wrapped in a
 * StringResponse. Query data, headers and URL come from CommonRequest.
 */
package com.netease.mpay.oversea.task.modules.request;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.netease.mpay.oversea.common.SdkGlobals;
import com.netease.mpay.oversea.security.CipherKey;
import com.netease.mpay.oversea.task.modules.response.StringResponse;
import com.netease.mpay.oversea.task.net.BasicNameValuePair;
import com.netease.mpay.oversea.task.net.NameValuePair;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInitRequest extends CommonRequest {

    public DeviceInitRequest() {
        super(1, "/api/devices/init");
    }

    @Override
    protected ArrayList<NameValuePair> getDatas(Context context) {
        ArrayList<NameValuePair> body = new ArrayList<>();
        // Null Build fields are sent as empty strings rather than null.
        body.add(new BasicNameValuePair("device_brand", Build.BRAND == null ? "" : Build.BRAND));
        body.add(new BasicNameValuePair("device_name", Build.MODEL == null ? "" : Build.MODEL));
        body.add(new BasicNameValuePair("device_type", getDeviceType(context)));
        body.add(new BasicNameValuePair("device_model", Build.MODEL == null ? "" : Build.MODEL));
        body.add(new BasicNameValuePair("system_name", systemName));
        String uuid = TextUtils.isEmpty(SdkGlobals.deviceId) ? CipherKey.getUuid(context) : SdkGlobals.deviceId;
        body.add(new BasicNameValuePair("uuid", uuid));
        body.add(new BasicNameValuePair("system_version", Build.VERSION.RELEASE));
        return body;
    }

    @Override
    protected Object parseContent(Context context, JSONObject json) throws JSONException {
        return parseDeviceId(context, json);
    }

    protected StringResponse parseDeviceId(Context context, JSONObject json) throws JSONException {
        // A missing device object or id throws JSONException, which parseResp reports as code 10.
        JSONObject device = getJSONObject(json, "device");
        return new StringResponse(getString(device, "id"));
    }

    /**
     * Fixed wire values for system_name and device_type.
     */
    private final String systemName = "Android";

    private final String mobileType = "mobile";
    private final String tabletType = "tablet";

    private final String blank = "";

    /**
     * Reads hidden system properties by reflection; true when either the baseband or the RIL
     * implementation property is non-blank, e.g. a blank baseband with ril-impl set gives true.
     * Any reflection failure leaves the result false.
     */
    private boolean hasTelephony() {
        boolean devicesSupportTelephony = false;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            String baseband = (String) (get.invoke(null, "gsm.version.baseband", blank));
            String rilImpl = (String) (get.invoke(null, "gsm.version.ril-impl", blank));
            if (!(baseband.trim().equals(blank) && rilImpl.trim().equals(blank))) {
                // Then it must have telephony hardware.
                devicesSupportTelephony = true;
            }
        } catch (SecurityException e) {

        } catch (NoSuchMethodException e) {

        } catch (ClassNotFoundException e) {

        } catch (IllegalAccessException e) {

        } catch (IllegalArgumentException e) {

        } catch (InvocationTargetException e) {
        }
        return devicesSupportTelephony;
    }

    private String getDeviceType(Context context) {
        // Large and extra-large screen buckets count as tablets whatever the radio, since the
        // masked size is compared with >= LARGE.
        boolean isTablet = (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        if (isTablet) {
            return tabletType;
        } else {
            // Smaller screens count as mobile only with telephony, so a small device without a
            // radio reports tablet.
            return hasTelephony() ? mobileType : tabletType;
        }
    }
}
