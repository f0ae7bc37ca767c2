/*
 * Loads advertising and tracking SDK integrations at run time and routes app events to them
 * through reflection. init finds SDK class names in one of two ways: from a semicolon-separated
 * list in the ntadvert_data asset, or from every class in the app's dex file. For each known SDK
 * it records a handler key in adSdkMap, copies settings from that SDK's JSON asset into propDict,
 * and runs the handler with INIT. Afterwards activateApp, completedRegistration and the trackEvent
 * overloads look up handler methods of this class by name and invoke them with class name, event,
 * param and bundle. Each handler loads its SDK class with Class.forName and calls into it
 * reflectively, so an SDK that is absent produces a printed stack trace instead of a link error.
 */
package com.netease.advertSdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import dalvik.system.DexFile;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Every handler below is public, returns void and takes (className, event, param, bundle), and its
 * name equals its key in adSdkMap. invokeEventAll and invokeEvent find handlers with getMethod on
 * exactly that name and signature. Changing a handler's name or parameters without its key drops
 * it from event dispatch, leaving only a NoSuchMethodException stack trace.
 */
public class AdvertMgr
{
    private static final String TAG = "AdvertMgr";

    /**
     * Created eagerly at class load. The private constructor makes this the only instance, so
     * propDict, adSdkMap and myCtx are shared by every caller of getInst.
     */
    private static final AdvertMgr inst = new AdvertMgr();

    private static final String AD_SDK_PREFFIX = "com.netease.advertSdk.";

    /**
     * Set by init and passed to SDK init calls. chartboost, appang, cashslide and partytrack cast
     * it to Activity, so those SDKs need init to receive an Activity. pinyou passes
     * getApplicationContext() instead.
     */
    protected Context myCtx;
    /**
     * Written only by setChannel and read only by getChannel; no event routing here uses it.
     */
    private String channel;

    /**
     * Settings keyed by the upper-case names readConfig copies from assets (for example
     * ADJUST_APP_TOKEN), plus anything set through setPropStr. Hashtable accepts no null keys or
     * values, which is why setPropStr turns a null value into a removal.
     */
    private Hashtable<String, String> propDict = new Hashtable<String, String>();
    /**
     * Maps a handler key, which is also a handler method name such as "adjust", to the SDK class
     * name matched during the scan. Filled only by initClass; a later match for the same key
     * replaces the stored class name.
     */
    private Map<String, String> adSdkMap = new HashMap<String, String>();

    private static final String InMobiAnalytics = "com.inmobi.analytics.InMobiAnalytics";

    private AdvertMgr()
    {

    }

    /**
     * Can be called before init, but event methods only log an error until init has filled
     * adSdkMap.
     */
    public static AdvertMgr getInst() {
        return inst;
    }

    /**
     * Scans for SDKs and runs each match's INIT synchronously on the calling thread, including a
     * full dex scan when no class list exists. A second call repeats the scan and every INIT;
     * settings already in propDict are kept, because doConfigVal never overwrites. A value meant
     * to win over the asset files must be set with setPropStr before this call.
     */
    public void init(Context ctx) {
        Log.i(TAG, "init");
        myCtx = ctx;
        this.checkCurrentPlatform(myCtx);
    }

    /**
     * Copies one key from a parsed config object into propDict. A key absent from the JSON does
     * nothing; a JSONException from getString is only logged and leaves the key unset.
     */
    protected void doConfigVal(JSONObject json, String tag) {
        String val = null;
        if (json.has(tag)) {
            try {
                val = json.getString(tag);
            } catch (JSONException e) {
                Log.d(TAG, "no tag:" + tag);
            }
            // First value wins: a key already present, from setPropStr or an earlier asset, is
            // kept. For example, INMOBI_PROPERTY_ID set through setPropStr before init survives
            // even when inmobi_data holds another value.
            if (val != null && getPropStr(tag) == null) {
                Log.d(TAG, "doConfigVal:" + tag + "->" + val);
                setPropStr(tag, val);
            }
        }
    }
    /**
     * Returns false only when the asset cannot be opened or read. A found asset yields true
     * whether or not it is JSON and whether or not it parses. initClass relies on this to choose
     * an SDK variant from the mere presence of an *_ad_data asset.
     */
    protected boolean readConfig(String fileName) {
        Log.i(TAG, "readConfig");
        Log.d(TAG, "fileName=" + fileName);
        InputStream is;
        String jsonStr = null;
        try {
            is = myCtx.getAssets().open(fileName, AssetManager.ACCESS_BUFFER);
            int size = is.available();
            byte[] data = new byte[size];
            is.read(data);
            is.close();

            // 以 {" 开头的内容才按json解析
            if (data.length >= 2 && data[0] == '{' && data[1] == '\"') {
                jsonStr = new String(data, "UTF-8");
            }
            if (jsonStr == null) {
                return true; // 不是json文件
            }
        } catch (IOException e) {
            Log.i(TAG, fileName + " config not found");
            return false;
        }
        JSONTokener tokener = new JSONTokener(jsonStr);
        try {
            // The {" prefix means the first token is an object, so nextValue returns a JSONObject
            // or throws JSONException.
            JSONObject conf = (JSONObject) tokener.nextValue();

            // 品友
            this.doConfigVal(conf, "PINYOU_PARAM_A");
            this.doConfigVal(conf, "PINYOU_CONVERSION_TYPE");

            // 智云赚
            this.doConfigVal(conf, "ZYZ_SID");

            // facebook
            this.doConfigVal(conf, "FACEBOOK_APPID");

            // chartboost
            this.doConfigVal(conf, "CHARTBOOST_APPID");
            this.doConfigVal(conf, "CHARTBOOST_APP_SIGNATURE");

            // appsflyer, 参数为key和币种
            this.doConfigVal(conf, "APPSFLYER_DEV_KEY");
            this.doConfigVal(conf, "APPSFLYER_CURRENCY_CODE");

            // inmobi
            this.doConfigVal(conf, "INMOBI_PROPERTY_ID");
            this.doConfigVal(conf, "INMOBI_DEBUG_MODE");

            this.doConfigVal(conf, "INMOBI2_PROPERTY_ID");

            // advertiser
            this.doConfigVal(conf, "ADVERTISER_APPID");

            // appang
            this.doConfigVal(conf, "APPANG_KEY");

            // cashslider
            this.doConfigVal(conf, "CASHSLIDER_APPID");
            
            // partytrack
            this.doConfigVal(conf, "PARTYTRACK_APPID");
            this.doConfigVal(conf, "PARTYTRACK_APPKEY");
            
            // vpon
            this.doConfigVal(conf, "VPON_GOAL_ID");

            // google analytics
            this.doConfigVal(conf, "GOOGLE_ANALYTICS_CONFIG_XML");
            this.doConfigVal(conf, "GOOGLE_ANALYTICS_TRACKING_ID");

            // Adbert
            this.doConfigVal(conf, "ADBERT_GAMEID");
            this.doConfigVal(conf, "ADBERT_APPLYID");

            // Nanigans
            this.doConfigVal(conf, "NANIGANS_APP_ID");
            this.doConfigVal(conf, "NANIGANS_DEBUG_MODE");
            this.doConfigVal(conf, "NANIGANS_FB_APP_ID");

            // admob
            this.doConfigVal(conf, "ADMOB_CONVERSION_ID");

            // mobile app tracking
            this.doConfigVal(conf, "MAT_ADVERTISER_ID");
            this.doConfigVal(conf, "MAT_CONVERSION_KEY");

            // adjust
            this.doConfigVal(conf, "ADJUST_APP_TOKEN");
            this.doConfigVal(conf, "ADJUST_DEBUG_MODE");

            this.doConfigVal(conf, "OPEN_SESSION");
            this.doConfigVal(conf, "INSTALL");
            this.doConfigVal(conf, "REGISTRATION");
            this.doConfigVal(conf, "LAUNCH");

        } catch (JSONException e) {
            // Malformed JSON copies nothing, because nextValue fails before any doConfigVal call.
            // The method still returns true, so the asset still counts as present when a variant
            // is chosen.
            Log.i(TAG, fileName + " config parse to json error");
        }
        return true;
    }

    /**
     * Returns null for an absent key. Hashtable holds no null values, so null here always means
     * absent. A null prop throws NullPointerException from Hashtable.
     */
    public String getPropStr(String prop) {
        if (propDict.containsKey(prop)) {
            return propDict.get(prop);
        } else {
            return null;
        }
    }
    /**
     * A null val removes the key, which lets a later readConfig fill it again from an asset; a
     * non-null val replaces any existing value.
     */
    public void setPropStr(String prop, String val) {
        if (val == null)
        {
            propDict.remove(prop);
        }
        else
        {
            propDict.put(prop, val);
        }
    }
    
    public String getChannel() {
    	return this.channel;
    }
    public void setChannel(String channel) {
    	this.channel = channel;
    }

    /**
     * Recognizes one fully qualified SDK class name, compared case-insensitively. On a match it
     * registers the handler key, loads that SDK's asset settings and immediately runs the handler
     * with INIT, an empty param and a null bundle. The key is stored before INIT runs, so the SDK
     * stays listed in adSdkMap even when its INIT does nothing or fails.
     */
    private void initClass(String className) {
        if ("com.ipinyou.sdk.ad.factories.AdConversionFactory".equalsIgnoreCase(className)) {
            // 品友
            adSdkMap.put("pinyou", className);
            this.readConfig("pinyou_data");
            this.pinyou(className, "INIT", "", null);
        } else if ("com.optaim.receiver.AppInstallReceiver".equalsIgnoreCase(className)) {
            // 智云赚
            adSdkMap.put("zyz", className);
            this.readConfig("zyz_data");
            this.zyz(className, "INIT", "", null);
        } else if ("com.netease.advertSdk.SdkFacebook".equalsIgnoreCase(className)) {
            // facebook
            if (this.readConfig("facebook_ad_data")) {
                adSdkMap.put("facebook_ad", className);
                this.facebook_ad(className, "INIT", "", null);
            } else {
                adSdkMap.put("facebook", className);
                this.readConfig("facebook_data");
                this.facebook(className, "INIT", "", null);
            }
        } else if ("com.netease.advertSdk.SdkAppsflyer".equalsIgnoreCase(className)) {
            // appsflyer
            adSdkMap.put("appsflyer", className);
            this.readConfig("appsflyer_data");
            this.appsflyer(className, "INIT", "", null);
        } else if ("com.netease.advertSdk.SdkAdjust".equalsIgnoreCase(className)) {
            // adjust
            adSdkMap.put("adjust", className);
            this.readConfig("adjust_data");
            this.adjust(className, "INIT", "", null);
        } else if ("com.chartboost.sdk.Chartboost".equalsIgnoreCase(className)) {
            // chartboost
            adSdkMap.put("chartboost", className);
            this.readConfig("chartboost_data");
            this.chartboost(className, "INIT", "", null);
        } else if ("com.netease.advertSdk.SdkAdmob".equalsIgnoreCase(className)) {
            // admob
            if (this.readConfig("admob_ad_data")) {
                adSdkMap.put("admob_ad", className);
                this.admob_ad(className, "INIT", "", null);
            } else {
                // Here the asset is read before the key is stored. Both happen before INIT, so
                // INIT sees the same settings either way.
                this.readConfig("admob_data");
                adSdkMap.put("admob", className);
                this.admob(className, "INIT", "", null);
            }
        } else if ("com.netease.advertSdk.SdkInmobi".equalsIgnoreCase(className)) {
            // inmobi
            if (this.readConfig("inmobi_ad_data")) {
                adSdkMap.put("inmobi_ad", className);
                this.inmobi_ad(className, "INIT", "", null);
            } else {
                adSdkMap.put("inmobi", className);
                this.readConfig("inmobi_data");
                this.inmobi(className, "INIT", "", null);
            }

        } else if ("com.mobvista.Tracker".equalsIgnoreCase(className)) {
            // Advertiser 秒云
            adSdkMap.put("advertiser", className);
            this.readConfig("advertiser_data");
            this.advertiser(className, "INIT", "", null);
        } else if ("com.nextapps.nasrun.NASRun".equalsIgnoreCase(className)) {
            // Appang
            adSdkMap.put("appang", className);
            this.readConfig("appang_data");
            this.appang(className, "INIT", "", null);
        } else if ("kr.co.cashslide.Cashslide".equalsIgnoreCase(className)) {
            // cashslide
            adSdkMap.put("cashslide", className);
            this.readConfig("cashslide_data");
            this.cashslide(className, "INIT", "", null);
        } else if ("it.partytrack.sdk.Track".equalsIgnoreCase(className)) {
            // partytrack
            adSdkMap.put("partytrack", className);
            this.readConfig("partytrack_data");
            this.partytrack(className, "INIT", "", null);
        } else if ("com.netease.advertSdk.VponAdvert".equalsIgnoreCase(className)) {
            // vpon
            adSdkMap.put("vpon", className);
            this.readConfig("vpon_data");
            this.vpon(className, "INIT", "", null);
        } else if ("com.netease.advertSdk.SdkGoogleAnalytics".equalsIgnoreCase(className)) {
            // google analyitcx
            adSdkMap.put("google_analytics", className);
            this.readConfig("google_analytics_data");
            this.google_analytics(className, "INIT", "", null);
        } else if ("com.adbert.AdbertTrace".equalsIgnoreCase(className)) {
            // Adbert
            adSdkMap.put("adbert", className);
            this.readConfig("adbert_data");
            this.adbert(className, "INIT", "", null);
        } else if ("com.netease.advertSdk.SdkNanigans".equalsIgnoreCase(className)) {
            // Nanigans
            adSdkMap.put("nanigans", className);
            this.readConfig("nanigans_data");
            this.nanigans(className, "INIT", "", null);
        } else if ("com.netease.advertSdk.SdkMAT".equalsIgnoreCase(className)) {
            // Mobile App Tracking
            adSdkMap.put("mat", className);
            this.readConfig("mat_data");
            this.mat(className, "INIT", "", null);
        } else if ("com.netease.advertSdk.SdkFirebase".equalsIgnoreCase(className)) {
            // Firebase
            adSdkMap.put("firebase", className);
            this.readConfig("firebase_data");
            this.firebase(className, "INIT", "", null);
        } else {
            // During a dex scan most classes end here, so the log lines below appear only for
            // recognized SDKs.
            return;
        }

        Log.i(TAG, "initClass");
        Log.d(TAG, "class name:" + className);
    }
    /**
     * Chooses which class names initClass tests. A non-empty ntadvert_data asset is taken as the
     * exact list. Otherwise every class name in the installed APK is tested, which needs no
     * configuration.
     */
    private void checkCurrentPlatform(Context ctx) {
        Log.i(TAG, "checkCurrentPlatform");
        // Expected content is fully qualified class names separated by semicolons, for example
        // com.netease.advertSdk.SdkAdjust;com.chartboost.sdk.Chartboost.
        String fileName = "ntadvert_data";

        InputStream is;
        String classList = null;
        try {
            is = ctx.getAssets().open(fileName, AssetManager.ACCESS_BUFFER);
            int size = is.available();
            // An empty file only logs here. It leaves classList with zero length, so the dex scan
            // below takes over.
            if (size == 0) {
                Log.d(TAG, fileName + " empty");
            }
            byte[] data = new byte[size];
            is.read(data);
            is.close();

            // classList stays null only when the asset is missing or unreadable, and becomes an
            // empty string for an empty asset; both lead to the dex scan.
            classList = new String(data, "UTF-8");
        } catch (IOException e) {
            Log.i(TAG, fileName + " config not found");
        }

        String[] names;
        // 配置文件不存在/空，遍历真个dex文件
        if (classList == null || classList.length() <= 0) {
            Log.i(TAG, "read class from dex");

            dalvik.system.DexFile dexFile = null;
            PackageManager pm = ctx.getPackageManager();
            Enumeration<String> classes = null;
            try {
                // sourceDir is the path of the installed APK, and DexFile.entries enumerates the
                // class names in its dex data.
                PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
                dexFile = new dalvik.system.DexFile(packageInfo.applicationInfo.sourceDir);
                classes = dexFile.entries();
            } catch (Throwable e) {
                // If the package info or the dex file cannot be obtained, the scan stops here and
                // no SDK is registered. Later events then only log that no SDK information was
                // read.
                e.printStackTrace();
                return;
            }

            // Each enumerated name goes through initClass, which ignores everything but the
            // recognized SDK class names.
            while (classes != null && classes.hasMoreElements()) {
                String className = classes.nextElement();
                this.initClass(className);
            } // end while

            // Closed only on API level 14 and above; an error while closing is printed and
            // ignored.
            if (dexFile != null && Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                try {
					dexFile.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
            }
        } else {
            Log.d(TAG, fileName + ":" + classList);
            // For example "com.netease.advertSdk.SdkAdjust; com.chartboost.sdk.Chartboost;" gives
            // two names, since split drops the trailing empty piece. A name listed twice is
            // registered and initialized twice.
            names = classList.split(";");
            for (String name : names) {
                // Trimming removes spaces or line breaks around a name, which would otherwise fail
                // the exact match in initClass.
                name = name.trim();
                initClass(name);
            }
        }
    }

    // -------------------------------------------------------------------------
    public void pinyou(String className, String event, String param, Bundle bundle) {
        // Handles only INIT: it builds a conversion object from PINYOU_PARAM_A and
        // PINYOU_CONVERSION_TYPE and notifies it. Any other event, listed or not, does nothing
        // once the class loads.
        Log.d(TAG, "pinyou");
        Log.d(TAG, "className=" + className);
        Log.d(TAG, "event=" + event);
        Log.d(TAG, "param=" + param);
        if (bundle != null) {
            Log.d(TAG, "bundle=" + bundle.toString());
        } else {
            Log.d(TAG, "bundle=null");
        }
        try {
            // The load confirms the SDK class is present. ClassNotFoundException ends the call
            // with a stack trace before any event is handled.
            Class.forName(className);
            if ("INIT".equals(event)) {
                Class<?> clazz = Class.forName(className);
                // createAdConversion is a static method, hence the null receiver in the invoke
                // below.
                Method method = clazz.getMethod("createAdConversion", Context.class, String.class, String.class);

                String paramA = this.getPropStr("PINYOU_PARAM_A");
                String conversionType = this.getPropStr("PINYOU_CONVERSION_TYPE");
                Object obj = method.invoke(null, myCtx.getApplicationContext(), paramA, conversionType);

                Log.i(TAG, "calling pinyou noticeToPinyou, param_a:" + paramA + ";conversionType:" + conversionType);
                // noticeToPinyou is looked up on the runtime class of the returned object and
                // called on that instance, not statically.
                method = obj.getClass().getMethod("noticeToPinyou");
                method.invoke(obj);
            } else if ("OPEN_SESSION".equals(event)) {
            } else if ("REGISTRATION".equals(event)) {
            } else if ("INSTALL".equals(event)) {
            } else if ("LAUNCH".equals(event)) {
            } else if ("PURCHASE".equals(event)) {
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    // -------------------------------------------------------------------------
    public void zyz(String className, String event, String param, Bundle bundle) {
        // Handles only INIT, by broadcasting a setup intent; the SDK class itself is never called.
        Log.d(TAG, "zyz");
        Log.d(TAG, "className=" + className);
        Log.d(TAG, "event=" + event);
        Log.d(TAG, "param=" + param);
        if (bundle != null) {
            Log.d(TAG, "bundle=" + bundle.toString());
        } else {
            Log.d(TAG, "bundle=null");
        }
        try {
            // The returned class is discarded. The load only checks that the receiver class exists
            // before the broadcast.
            Class.forName(className);
            if ("INIT".equals(event)) {
                Log.i(TAG, "calling zyz interface, SID:" + this.getPropStr("ZYZ_SID"));

                Intent intent = new Intent("com.optaim.zyzservice.SETUP");
                // ZYZ_SID may be null if no asset or setPropStr supplied it; the intent is sent
                // either way.
                intent.putExtra("com.optaim.zyzservice.SID", this.getPropStr("ZYZ_SID"));
                // sendBroadcast is asynchronous, so the receiver handles the intent after this
                // method returns.
                myCtx.sendBroadcast(intent);
            } else if ("OPEN_SESSION".equals(event)) {
            } else if ("REGISTRATION".equals(event)) {
            } else if ("INSTALL".equals(event)) {
            } else if ("LAUNCH".equals(event)) {
            } else if ("PURCHASE".equals(event)) {
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    // -------------------------------------------------------------------------
    public void appsflyer(String className, String event, String param, Bundle bundle) {
        // Forwards lifecycle, login, registration, purchase, level, user-ID and deep-link events
        // to static methods of the SDK wrapper class. Any other event goes to handleCustomEvent
        // with its name and param. INSTALL and LAUNCH are ignored.
        Log.d(TAG, "appsflyer");
        Log.d(TAG, "className=" + className);
        Log.d(TAG, "event=" + event);
        Log.d(TAG, "param=" + param);
        if (bundle != null) {
            Log.d(TAG, "bundle=" + bundle.toString());
        }
        try {
        	Class<?> clazz = Class.forName(className);
            Method method;
            if ("INIT".equals(event)) {
            	// param overrides the configured currency. INIT with param "USD" passes USD; an
            	// empty param, as initClass sends, falls back to APPSFLYER_CURRENCY_CODE, which
            	// may be null.
            	String currencyCode = param;
            	if (TextUtils.isEmpty(currencyCode)) {
            		currencyCode = this.getPropStr("APPSFLYER_CURRENCY_CODE");
            	}
                method = clazz.getMethod("init", Context.class, String.class, String.class);
                String devkey = this.getPropStr("APPSFLYER_DEV_KEY");
                // init receives myCtx itself, not the application context.
                method.invoke(null, this.myCtx, devkey, currencyCode);
            } else if ("INSTALL".equals(event)) {
            } else if ("LAUNCH".equals(event)) {
            } else if ("ON_PAUSE".equals(event)) {
                method = clazz.getMethod("onPause");
                method.invoke(null);
            } else if ("ON_RESUME".equals(event)) {
                 method = clazz.getMethod("onResume");
                 method.invoke(null);
            } else if ("OPEN_SESSION".equals(event)) {
                method = clazz.getMethod("handleLogin", String.class);
                method.invoke(null, param);
            } else if ("REGISTRATION".equals(event)) {
                method = clazz.getMethod("handleRegister", String.class);
                method.invoke(null, param);
            } else if ("PURCHASE".equals(event)) {
                method = clazz.getMethod("handlePurchase", String.class);
                method.invoke(null, param);
            } else if ("LEVEL".equals(event) || event.startsWith("LEVE") || event.startsWith("leve")) {
                method = clazz.getMethod("handleLevel", String.class);
                method.invoke(null, param);
            } else if ("AD_SDK_CUSTOM_USERID".equals(event)) {
                method = clazz.getMethod("handleCustomerUserId", String.class);
                method.invoke(null, param);
            } else if ("AD_SDK_DEEP_LINK".equals(event)){
                // The deep-link call takes no arguments; param and bundle are not passed on.
                method = clazz.getMethod("handleDeepLink");
                method.invoke(null);
            } else {
                // Reached by every name not matched above, for example "TUTORIAL", which is passed
                // with its param.
                method = clazz.getMethod("handleCustomEvent", String.class, String.class);
                method.invoke(null, event, param);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards INIT and Activity lifecycle events to static SDK methods; events not listed are
     * ignored. Every call except onBackPressed receives myCtx cast to Activity.
     */
    public void chartboost(String className, String event, String param, Bundle bundle) {
        Log.d(TAG, "chartboost");
        Log.d(TAG, "className=" + className);
        Log.d(TAG, "event=" + event);
        Log.d(TAG, "param=" + param);
        if (bundle != null) {
            Log.d(TAG, "bundle=" + bundle.toString());
        }
        try {
            Class<?> clazz = Class.forName(className);
            Method method;
            if ("INIT".equals(event)) {
                // INIT starts the SDK with CHARTBOOST_APPID and CHARTBOOST_APP_SIGNATURE, then
                // calls onCreate for the same Activity. Both calls share one try, so onCreate is
                // skipped when startWithAppId throws.
                method = clazz.getMethod("startWithAppId", android.app.Activity.class, String.class, String.class);
                String appID = this.getPropStr("CHARTBOOST_APPID");
                String appSignature = this.getPropStr("CHARTBOOST_APP_SIGNATURE");
                method.invoke(null,(android.app.Activity) myCtx, appID, appSignature);

                method = clazz.getMethod("onCreate", Activity.class);
                method.invoke(null, (Activity) myCtx);
            } else if ("ON_START".equals(event)) {
                method = clazz.getMethod("onStart",Activity.class);
                method.invoke(null,(Activity) myCtx);
            } else if ("ON_STOP".equals(event)) {
                method = clazz.getMethod("onStop",Activity.class);
                method.invoke(null,(Activity) myCtx);
            } else if ("ON_PAUSE".equals(event)) {
                method = clazz.getMethod("onPause", Activity.class);
                method.invoke(null, (Activity) myCtx);
            } else if ("ON_RESUME".equals(event)) {
                method = clazz.getMethod("onResume", Activity.class);
                method.invoke(null, (Activity) myCtx);
            } else if ("ON_DESTROY".equals(event)) {
                method = clazz.getMethod("onDestroy", Activity.class);
                method.invoke(null, (Activity) myCtx);
            } else if ("ON_BACKPRESSED".equals(event)) {
                method = clazz.getMethod("onBackPressed");
                method.invoke(null);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    // -------------------------------------------------------------------------
    public void adjust(String className, String event, String param, Bundle bundle) {
        // INIT requires ADJUST_APP_TOKEN. Pause and resume are forwarded, the listed standard
        // events are ignored, and any other event goes to handleCustomEvent.
        Log.d(TAG, "adjust");
        Log.d(TAG, "className=" + className);
        Log.d(TAG, "event=" + event);
        Log.d(TAG, "param=" + param);
        if (bundle != null) {
            Log.d(TAG, "bundle=" + bundle.toString());
        }
        try {
        	Class<?> clazz = Class.forName(className);
            Method method;
            if ("INIT".equals(event)) {
            	String appToken = this.getPropStr("ADJUST_APP_TOKEN");
            	// An empty or absent token ends INIT before the SDK is touched. The key stays in
            	// adSdkMap, so later events still reach this method.
            	if(TextUtils.isEmpty(appToken)){
            		Log.e(TAG, "appToken is null");
            		return;
            	}

            	// Only the exact string "1" enables debug mode; "true" or "yes" give false.
            	boolean isDebug = "1".equals(this.getPropStr("ADJUST_DEBUG_MODE"));

                // The lookup uses primitive boolean.class; invoke unwraps the autoboxed Boolean to
                // match it.
                method = clazz.getMethod("init", Context.class, String.class, boolean.class);
                method.invoke(null, this.myCtx, appToken, isDebug);
            } else if ("INSTALL".equals(event)) {
            } else if ("REGISTRATION".equals(event)) {
            } else if ("OPEN_SESSION".equals(event)) {
            } else if ("LAUNCH".equals(event)) {
            }else if ("ON_PAUSE".equals(event)) {
                method = clazz.getMethod("onPause");
                method.invoke(null);
            } else if ("ON_RESUME".equals(event)) {
                method = clazz.getMethod("onResume");
                method.invoke(null);
            } else if ("PURCHASE".equals(event)) {
            } else if ("LEVEL".equals(event)) {
            } else {
                // Reached only by event names not listed above. PURCHASE, LEVEL, INSTALL, LAUNCH
                // and the session events stop earlier and send nothing.
                method = clazz.getMethod("handleCustomEvent", String.class, String.class);
                method.invoke(null, event, param);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    // -------------------------------------------------------------------------
    public void facebook(String className, String event, String param, Bundle bundle) {
        // Registered when facebook_ad_data is absent. INIT, REGISTRATION, LEVEL and PURCHASE go to
        // named static methods, and any other non-null event goes to logEvent. OPEN_SESSION,
        // INSTALL, LAUNCH, ON_PAUSE and ON_RESUME are ignored.
        Log.d(TAG, "facebook");
        Log.d(TAG, "className=" + className);
        Log.d(TAG, "event=" + event);
        Log.d(TAG, "param=" + param);
        if (bundle != null) {
            Log.d(TAG, "bundle=" + bundle.toString());
        }

        try {
            Class<?> clazz = Class.forName(className);
            Method method;
            if ("INIT".equals(event)) {
            	method = clazz.getMethod("init", Context.class);
            	method.invoke(null, myCtx);
            } else if ("OPEN_SESSION".equals(event)) {
            } else if ("REGISTRATION".equals(event)) {
            	// The caller's bundle is passed on as given, so REGISTRATION from
            	// completedRegistration sends null.
            	method = clazz.getMethod("handleRegistration", Bundle.class);
            	method.invoke(null, bundle);
            } else if ("INSTALL".equals(event)) {
            } else if ("LAUNCH".equals(event)) {
            } else if ("LEVEL".equals(event)) {
            	method = clazz.getMethod("handleLevel", String.class);
            	method.invoke(null, param);
            } else if ("ON_PAUSE".equals(event)) {
            } else if ("ON_RESUME".equals(event)) {
            } else if ("PURCHASE".equals(event)) {
            	// A boxed Double is needed because handlePurchase is looked up with Double.class,
            	// not double.class. For example param "9.99" sends 9.99, and "abc" sends 0.0.
            	Double val = 0.0;
            	try{
            		val = Double.parseDouble(param);
            	}catch (NumberFormatException e) {
            		// 金额无法解析时按0处理
				}
            	
            	method = clazz.getMethod("handlePurchase", Double.class, Bundle.class);
            	method.invoke(null, val, bundle);
            } else {
            	// All earlier tests call equals on literals, so a null event lands in this branch,
            	// and the check keeps it from reaching logEvent.
            	if (event != null) {
            		method = clazz.getMethod("logEvent", String.class, String.class, Bundle.class);
              		method.invoke(null, event, param, bundle);
            	}
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same routing as facebook, except that ON_PAUSE and ON_RESUME are forwarded to onPause and
     * onResume. This handler is registered instead of facebook when the facebook_ad_data asset
     * exists.
     */
    public void facebook_ad(String className, String event, String param, Bundle bundle) {
        Log.d(TAG, "facebook_ad");
        Log.d(TAG, "className=" + className);
        Log.d(TAG, "event=" + event);
        Log.d(TAG, "param=" + param);
        if (bundle != null) {
            Log.d(TAG, "bundle=" + bundle.toString());
        }

        try {
            Class<?> clazz = Class.forName(className);
            Method method;
            if ("INIT".equals(event)) {
            	method = clazz.getMethod("init", Context.class);
            	method.invoke(null, myCtx);
            } else if ("OPEN_SESSION".equals(event)) {
            } else if ("REGISTRATION".equals(event)) {
            	method = clazz.getMethod("handleRegistration", Bundle.class);
            	method.invoke(null, bundle);
            } else if ("INSTALL".equals(event)) {
            } else if ("LAUNCH".equals(event)) {
            } else if ("LEVEL".equals(event)) {
            	method = clazz.getMethod("handleLevel", String.class);
            	method.invoke(null, param);
            } else if ("ON_PAUSE".equals(event)) {
            	method = clazz.getMethod("onPause");
            	method.invoke(null);
            } else if ("ON_RESUME".equals(event)) {
            	method = clazz.getMethod("onResume");
            	method.invoke(null);
            } else if ("PURCHASE".equals(event)) {
            	Double val = 0.0;
            	try{
            		val = Double.parseDouble(param);
            	}catch (NumberFormatException e) {
            		// 金额无法解析时按0处理
				}
            	
            	method = clazz.getMethod("handlePurchase", Double.class, Bundle.class);
            	method.invoke(null, val, bundle);
            } else {
            	if (event != null) {
            		method = clazz.getMethod("logEvent", String.class, String.class, Bundle.class);
              		method.invoke(null, event, param, bundle);
            	}
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    // -------------------------------------------------------------------------
    public void admob(String className, String event, String param, Bundle bundle) {
        // Registered when admob_ad_data is absent. INIT needs ADMOB_CONVERSION_ID. OPEN_SESSION,
        // CREATEROLE and LEVEL have dedicated methods, the listed standard events are ignored, and
        // unlisted events go to handleCustomEvent.
        Log.d(TAG, "admob");
        Log.d(TAG, "className=" + className);
        Log.d(TAG, "event=" + event);
        Log.d(TAG, "param=" + param);
        if (bundle != null) {
            Log.d(TAG, "bundle=" + bundle.toString());
        }
        try {
        	Class<?> clazz = Class.forName(className);
            Method method;
            if ("INIT".equals(event)) {
            	String conversionId = this.getPropStr("ADMOB_CONVERSION_ID");
            	// A missing conversion ID ends INIT without calling the SDK. The key stays
            	// registered, so later events are still forwarded.
            	if(TextUtils.isEmpty(conversionId)){
            		Log.e(TAG, "conversionId is null");
            		return;
            	}
            	method = clazz.getMethod("init", Context.class, String.class);
            	method.invoke(null, myCtx, conversionId);
            } else if ("OPEN_SESSION".equals(event)) {
            	// handleLogin gets param and bundle; activateApp supplies "" and null.
            	method = clazz.getMethod("handleLogin", String.class, Bundle.class);
            	method.invoke(null, param, bundle);
            } else if ("REGISTRATION".equals(event)) {
            } else if ("INSTALL".equals(event)) {
            } else if ("LAUNCH".equals(event)) {
            } else if ("ON_PAUSE".equals(event)) {
            } else if ("ON_RESUME".equals(event)) {
            } else if ("PURCHASE".equals(event)) {
            } else if ("CREATEROLE".equals(event)) {
               	method = clazz.getMethod("handleCreateRole", String.class, Bundle.class);
            	method.invoke(null, param, bundle);
            } else if ("LEVEL".equals(event)) {
               	method = clazz.getMethod("handleLevel", String.class);
            	method.invoke(null, param);
            } else {
            	method = clazz.getMethod("handleCustomEvent", String.class, String.class);
            	method.invoke(null, event, param);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Same body as admob. Only the registered key differs, chosen by whether admob_ad_data exists;
     * both read ADMOB_CONVERSION_ID.
     */
    public void admob_ad(String className, String event, String param, Bundle bundle) {
        Log.d(TAG, "admob_ad");
        Log.d(TAG, "className=" + className);
        Log.d(TAG, "event=" + event);
        Log.d(TAG, "param=" + param);
        if (bundle != null) {
            Log.d(TAG, "bundle=" + bundle.toString());
        }
        try {
        	Class<?> clazz = Class.forName(className);
            Method method;
            if ("INIT".equals(event)) {
            	String conversionId = this.getPropStr("ADMOB_CONVERSION_ID");
            	if(TextUtils.isEmpty(conversionId)){
            		Log.e(TAG, "conversionId is null");
            		return;
            	}
            	method = clazz.getMethod("init", Context.class, String.class);
            	method.invoke(null, myCtx, conversionId);
            } else if ("OPEN_SESSION".equals(event)) {
            	method = clazz.getMethod("handleLogin", String.class, Bundle.class);
            	method.invoke(null, param, bundle);
            } else if ("REGISTRATION".equals(event)) {
            } else if ("INSTALL".equals(event)) {
            } else if ("LAUNCH".equals(event)) {
            } else if ("ON_PAUSE".equals(event)) {
            } else if ("ON_RESUME".equals(event)) {
            } else if ("PURCHASE".equals(event)) {
            } else if ("CREATEROLE".equals(event)) {
               	method = clazz.getMethod("handleCreateRole", String.class, Bundle.class);
            	method.invoke(null, param, bundle);
            } else if ("LEVEL".equals(event)) {
               	method = clazz.getMethod("handleLevel", String.class);
            	method.invoke(null, param);
            } else {
            	method = clazz.getMethod("handleCustomEvent", String.class, String.class);
            	method.invoke(null, event, param);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    // -------------------------------------------------------------------------
    public void inmobi(String className, String event, String param, Bundle bundle) {
        // INIT calls init only when INMOBI_PROPERTY_ID is non-empty, with debug on only when
        // INMOBI_DEBUG_MODE equals "1". CREATEROLE and unlisted events go to handleCustomEvent.
        // The other listed events, END_SESSION included, are ignored.
        Log.d(TAG, "inmobi");
        Log.d(TAG, "className=" + className);
        Log.d(TAG, "event=" + event);
        Log.d(TAG, "param=" + param);
        if (bundle != null) {
            Log.d(TAG, "bundle=" + bundle.toString());
        }
        try {
        	Class<?> clazz = Class.forName(className);
            Method method;
            if ("INIT".equals(event)) {
            	String propertyId = this.getPropStr("INMOBI_PROPERTY_ID");
            	boolean isDebug = "1".equals(this.getPropStr("INMOBI_DEBUG_MODE"));
            	if (TextUtils.isEmpty(propertyId)) {
        			Log.e(TAG, "PROPERTY_ID为空");
        		} else {
            		method = clazz.getMethod("init", Context.class, String.class, boolean.class);
            		method.invoke(null, this.myCtx, propertyId, isDebug);
        		}
            } else if ("OPEN_SESSION".equals(event)) {
            } else if ("END_SESSION".equals(event)) {
            } else if ("REGISTRATION".equals(event)) {
            } else if ("INSTALL".equals(event)) {
            } else if ("LAUNCH".equals(event)) {
            } else if ("ON_PAUSE".equals(event)) {
            } else if ("ON_RESUME".equals(event)) {
            } else if ("PURCHASE".equals(event)) {
            } else if ("CREATEROLE".equals(event)) {
            	// CREATEROLE passes null as the param, whereas the fallback below passes on the
            	// caller's param.
            	method = clazz.getMethod("handleCustomEvent", String.class, String.class);
            	method.invoke(null, event, null);
            } else {
            	method = clazz.getMethod("handleCustomEvent", String.class, String.class);
            	method.invoke(null, event, param);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same body as inmobi, registered instead of it when inmobi_ad_data exists; both read
     * INMOBI_PROPERTY_ID.
     */
    public void inmobi_ad(String className, String event, String param, Bundle bundle) {
        Log.d(TAG, "inmobi_ad");
        Log.d(TAG, "className=" + className);
        Log.d(TAG, "event=" + event);
        Log.d(TAG, "param=" + param);
        if (bundle != null) {
            Log.d(TAG, "bundle=" + bundle.toString());
        }
        try {
        	Class<?> clazz = Class.forName(className);
            Method method;
            if ("INIT".equals(event)) {
            	String propertyId = this.getPropStr("INMOBI_PROPERTY_ID");
            	boolean isDebug = "1".equals(this.getPropStr("INMOBI_DEBUG_MODE"));
            	if (TextUtils.isEmpty(propertyId)) {
        			Log.e(TAG, "PROPERTY_ID为空");
        		} else {
            		method = clazz.getMethod("init", Context.class, String.class, boolean.class);
            		method.invoke(null, this.myCtx, propertyId, isDebug);
        		}
            } else if ("OPEN_SESSION".equals(event)) {
            } else if ("END_SESSION".equals(event)) {
            } else if ("REGISTRATION".equals(event)) {
            } else if ("INSTALL".equals(event)) {
            } else if ("LAUNCH".equals(event)) {
            } else if ("ON_PAUSE".equals(event)) {
            } else if ("ON_RESUME".equals(event)) {
            } else if ("PURCHASE".equals(event)) {
            } else if ("CREATEROLE".equals(event)) {
            	method = clazz.getMethod("handleCustomEvent", String.class, String.class);
            	method.invoke(null, event, null);
            } else {
            	method = clazz.getMethod("handleCustomEvent", String.class, String.class);
            	method.invoke(null, event, param);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * INIT and ON_RESUME both report a conversion with ADVERTISER_APPID, and every other event is
     * ignored. An empty ID is logged on each of those two events and nothing is sent.
     */
    public void advertiser(String className, String event, String param, Bundle bundle) {
        Log.d(TAG, "advertiser");
        Log.d(TAG, "className=" + className);
        Log.d(TAG, "event=" + event);
        Log.d(TAG, "param=" + param);
        if (bundle != null) {
            Log.d(TAG, "bundle=" + bundle.toString());
        }

        try {
        	Class<?> clazz = Class.forName(className);
            Method method;
            if ("INIT".equals(event)) {
	
            	String appId = this.getPropStr("ADVERTISER_APPID");
            	if (TextUtils.isEmpty(appId)) {
    				Log.e(TAG, "ADVERTISER_APPID为空");
    			} else {
            		method = clazz.getMethod("conversionTrack", Context.class, String.class);
            		method.invoke(null, myCtx, appId);
    			}
            } else if ("ON_RESUME".equals(event)) {
            	String appId = this.getPropStr("ADVERTISER_APPID");
            	if (TextUtils.isEmpty(appId)) {
    				Log.e(TAG, "ADVERTISER_APPID为空");
    			} else {
            		method = clazz.getMethod("conversionTrack", Context.class, String.class);
            		method.invoke(null, myCtx, appId);
    			}
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only INIT, calling run with myCtx and APPANG_KEY; other events do nothing.
     */
    public void appang(String className, String event, String param, Bundle bundle) {
        Log.d(TAG, "appang");
        Log.d(TAG, "className=" + className);
        Log.d(TAG, "event=" + event);
        Log.d(TAG, "param=" + param);
        if (bundle != null) {
            Log.d(TAG, "bundle=" + bundle.toString());
        }
        try {
            Class<?> clazz = Class.forName(className);
            Method method;
            if ("INIT".equals(event)) {
            	Log.i(TAG, "calling appang interface, KEY:" + this.getPropStr("APPANG_KEY"));
            	method = clazz.getMethod("run", Context.class, String.class);
            	String appkey = this.getPropStr("APPANG_KEY");
            	// run is looked up with a Context parameter, which the cast Activity still
            	// matches; the cast requires myCtx to be an Activity.
            	method.invoke(null, (Activity) myCtx, appkey);
                Log.i(TAG, "calling " + method);
            } else if ("OPEN_SESSION".equals(event)) {
            } else if ("REGISTRATION".equals(event)) {
            } else if ("INSTALL".equals(event)) {
            } else if ("LAUNCH".equals(event)) {
            } else if ("PURCHASE".equals(event)) {
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only INIT, by creating the SDK object and reporting the first launch on it. The
     * instance is built reflectively from the class's constructors.
     */
    public void cashslide(String className, String event, String param, Bundle bundle) {
        Log.d(TAG, "cashslide");
        Log.d(TAG, "className=" + className);
        Log.d(TAG, "event=" + event);
        Log.d(TAG, "param=" + param);
        if (bundle != null) {
            Log.d(TAG, "bundle=" + bundle.toString());
        }
        try {
            Class<?> clazz = Class.forName(className);
            Method method;
            if ("INIT".equals(event)) {
            	Log.i(TAG, "calling cashslide interface, APPID:" + this.getPropStr("CASHSLIDER_APPID"));
            	String appid = this.getPropStr("CASHSLIDER_APPID");
            	// Any public constructor with exactly two parameters is called with (Activity,
            	// CASHSLIDER_APPID); the parameter types are not checked. If two such constructors
            	// exist, each creates an instance and calls appFirstLaunched. The try wraps the
            	// whole loop, so the first exception ends it.
            	Constructor<?>[] cons = clazz.getConstructors();
            	if(cons != null) {
            		// 使用两个参数的构造函数 (Activity, appid)
            		for(int i=0;i<cons.length;i++) {
            			Type[] types = cons[i].getGenericParameterTypes();
            			if (types == null) {
            				continue;
            			}
            			if (types.length == 2) {
            				
	                		Object cashslide = cons[i].newInstance((android.app.Activity) myCtx, appid);
	                		method = clazz.getMethod("appFirstLaunched");
	                    	method.invoke(cashslide);
	                    	Log.i(TAG, "calling " + method);
            			}
            		}
            	}
            } else if ("OPEN_SESSION".equals(event)) {
            } else if ("REGISTRATION".equals(event)) {
            } else if ("INSTALL".equals(event)) {
            } else if ("LAUNCH".equals(event)) {
            } else if ("PURCHASE".equals(event)) {
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * INIT starts tracking with a numeric app ID and key, PURCHASE reports a payment, and any
     * event not named here goes to event(String) with its name only. OPEN_SESSION, REGISTRATION,
     * INSTALL and LAUNCH are ignored.
     */
    public void partytrack(String className, String event, String param, Bundle bundle) {
        Log.d(TAG, "partytrack");
        Log.d(TAG, "className=" + className);
        Log.d(TAG, "event=" + event);
        Log.d(TAG, "param=" + param);
        if (bundle != null) {
            Log.d(TAG, "bundle=" + bundle.toString());
        }
        try {
            Class<?> clazz = Class.forName(className);
            Method method;
            if ("INIT".equals(event)) {
            	Log.i(TAG, "calling partytrack interface, APPID:" + this.getPropStr("PARTYTRACK_APPID"));
            	Log.i(TAG, "calling partytrack interface, APPKEY:" + this.getPropStr("PARTYTRACK_APPKEY"));
            	// start takes a primitive int, so the parsed ID is autoboxed here and unwrapped by
            	// invoke.
            	method = clazz.getMethod("start", Context.class, int.class, String.class);
            	// The partytrack app ID must be a decimal integer string, for example "1234".
            	// Anything else throws NumberFormatException, which the IllegalArgumentException
            	// catch below handles.
            	int appid = Integer.parseInt(this.getPropStr("PARTYTRACK_APPID"));
            	String appkey = this.getPropStr("PARTYTRACK_APPKEY");
            	method.invoke(null, (android.app.Activity) myCtx, appid, appkey);
            	Log.i(TAG, "calling " + method);
            } else if ("OPEN_SESSION".equals(event)) {
            } else if ("REGISTRATION".equals(event)) {
            } else if ("INSTALL".equals(event)) {
            } else if ("LAUNCH".equals(event)) {
            } else if ("PURCHASE".equals(event)) {
            	String itemName;
            	float itemPrice;
            	String itemPriceCurrency;
            	int itemNum;
            	
            	// 参数为json字符串，为空时从bundle读取
            	if(!TextUtils.isEmpty(param)){
            		try {
						JSONObject json = new JSONObject(param);
						itemName = json.getString("itemName");
						// A price that does not parse throws NumberFormatException, a subclass of
						// IllegalArgumentException, so the outer catch handles it and payment is
						// not called.
						itemPrice = Float.parseFloat(json.getString("itemPrice"));
						itemPriceCurrency = json.getString("itemPriceCurrency");
						itemNum = json.getInt("itemNum");
					} catch (JSONException e) {
						Log.e(TAG, "json parse error");
						e.printStackTrace();
						return;
					}
            	}
            	else{
            		// Here the bundle supplies all four values. Absent numeric keys read as 0 from
            		// getFloat and getInt, and absent strings as null.
            		itemName = bundle.getString("itemName");
                	itemPrice = bundle.getFloat("itemPrice");
                	itemPriceCurrency = bundle.getString("itemPriceCurrency");
                	itemNum = bundle.getInt("itemNum");
            	}
            	
            	method = clazz.getMethod("payment", String.class, float.class, String.class, int.class);
            	method.invoke(null, itemName, itemPrice, itemPriceCurrency, itemNum);
            	Log.i(TAG, "calling " + method);
            } else {
            	// Neither param nor bundle is passed; only the event name reaches the SDK.
            	method = clazz.getMethod("event", String.class);
            	method.invoke(null, event);
            	Log.i(TAG, "calling " + method);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Handles only INIT, calling onCreate with VPON_GOAL_ID when it is non-empty; every other
     * event is ignored.
     */
    public void vpon(String className, String event, String param, Bundle bundle) {
        Log.d(TAG, "vpon");
        Log.d(TAG, "className=" + className);
        Log.d(TAG, "event=" + event);
        Log.d(TAG, "param=" + param);
        if (bundle != null) {
            Log.d(TAG, "bundle=" + bundle.toString());
        }
        try {
        	// Vpon
            Class<?> clazz = Class.forName(className);
            Method method;
            if ("INIT".equals(event)) {
            	String goalID = this.getPropStr("VPON_GOAL_ID");
            	if (TextUtils.isEmpty(goalID)) {
    				Log.e(TAG, "VPON_GOAL_ID为空");
    			} else {
            		method = clazz.getMethod("onCreate", Context.class, String.class);
            		method.invoke(null, this.myCtx, goalID);
    			}
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * INIT passes GOOGLE_ANALYTICS_CONFIG_XML and GOOGLE_ANALYTICS_TRACKING_ID, either of which
     * may be null. The two GOOGLE_ANALYTICS_* events take their arguments from the bundle, and
     * other events go to handleCustomEvent.
     */
    public void google_analytics(String className, String event, String param, Bundle bundle) {
        Log.i(TAG, "google_analytics");
        Log.d(TAG, "className=" + className);
        Log.d(TAG, "event=" + event);
        Log.d(TAG, "param=" + param);
        if (bundle != null) {
            Log.d(TAG, "bundle=" + bundle.toString());
        }
        try {
        	Class<?> clazz = Class.forName(className);
        	Method method;
        	if ("INIT".equals(event)) {
				String configXml = this.getPropStr("GOOGLE_ANALYTICS_CONFIG_XML");
				String trackingId = this.getPropStr("GOOGLE_ANALYTICS_TRACKING_ID");
				Log.d(TAG, "configXml=" + configXml);
				Log.d(TAG, "trackingId=" + trackingId);

				method = clazz.getMethod("init", Context.class, String.class, String.class);
				method.invoke(null, this.myCtx, configXml, trackingId);
			} else if ("GOOGLE_ANALYTICS_EVENT".equals(event)) {
				// This branch and the screen branch read the bundle with no null check, so callers
				// must supply one. Absent string keys come through as null.
				String category = bundle.getString("category");
				String action = bundle.getString("action");
				String label = bundle.getString("label");
				Long value = null;
				// value stays null unless the key exists, so sendEvent can tell a missing value
				// from 0. getLong returns 0 when the stored value is not a long, for example one
				// put with putInt.
				if (bundle.containsKey("value")) {
					value = bundle.getLong("value");
				}
				String screenName = bundle.getString("screenName");

				method = clazz.getMethod("sendEvent", String.class, String.class, String.class, Long.class, String.class);
				method.invoke(null, category, action, label, value, screenName);
			} else if ("GOOGLE_ANALYTICS_SCREEN".equals(event)) {
				String screenName = bundle.getString("screenName");
				method = clazz.getMethod("sendScreen", String.class);
				method.invoke(null, screenName);
			} else {
				method = clazz.getMethod("handleCustomEvent", String.class, String.class);
				method.invoke(null, event, param);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Handles only INIT, sending ADBERT_GAMEID and ADBERT_APPLYID through send. Either ID empty
     * logs an error and nothing is sent; other events do nothing.
     */
    public void adbert(String className, String event, String param, Bundle bundle) {
        Log.d(TAG, "adbert");
        Log.d(TAG, "className=" + className);
        Log.d(TAG, "event=" + event);
        Log.d(TAG, "param=" + param);
        if (bundle != null) {
            Log.d(TAG, "bundle=" + bundle.toString());
        }
        try {
            Class<?> clazz = Class.forName(className);
            Method method;
            if ("INIT".equals(event)) {
            	String gameid = this.getPropStr("ADBERT_GAMEID");
            	String applyid = this.getPropStr("ADBERT_APPLYID");
            	if(TextUtils.isEmpty(gameid)){
            		Log.e(TAG, "ADBERT GAMEID 为空");
            		return;
            	}
            	if(TextUtils.isEmpty(applyid)){
            		Log.e(TAG, "ADBERT APPLYID 为空");
            		return;
            	}

            	method = clazz.getMethod("send", Context.class, String.class, String.class);
            	method.invoke(null, this.myCtx, gameid, applyid);
            }
            else if ("OPEN_SESSION".equals(event)) {
            } else if ("REGISTRATION".equals(event)) {
            } else if ("INSTALL".equals(event)) {
            } else if ("LAUNCH".equals(event)) {
            } else if ("PURCHASE".equals(event)) {
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * INIT needs NANIGANS_APP_ID and NANIGANS_FB_APP_ID. Registration, login, level and purchase
     * pass param to matching methods, and ON_DESTROY and TUTORIAL call no-argument methods. LAUNCH
     * is ignored, and any other event goes to handleCustomEvent.
     */
    public void nanigans(String className, String event, String param, Bundle bundle) {
        Log.d(TAG, "nanigans");
        Log.d(TAG, "className=" + className);
        Log.d(TAG, "event=" + event);
        Log.d(TAG, "param=" + param);
        if (bundle != null) {
            Log.d(TAG, "bundle=" + bundle.toString());
        }
        try {
        	Class<?> clazz = Class.forName(className);
        	Method method;
        	if ("INIT".equals(event)) {
				String nanAppId = this.getPropStr("NANIGANS_APP_ID");
				String nanFbAppId = this.getPropStr("NANIGANS_FB_APP_ID");
				// NANIGANS_URL is not among the keys readConfig copies, so only setPropStr can
				// supply it. A null URL is logged as a warning and still passed to init.
				String url = this.getPropStr("NANIGANS_URL");
				boolean debugMode = "1".equals(this.getPropStr("NANIGANS_DEBUG_MODE"));

				if (TextUtils.isEmpty(nanAppId)) {
					Log.e(TAG, "NANIGANS_APP_ID 为空");
				} else if (TextUtils.isEmpty(nanFbAppId)) {
					Log.e(TAG, "NANIGANS_FB_APP_ID 为空");
				} else {
					if (TextUtils.isEmpty(url)) {
						Log.w(TAG, "url 为空");
					}
					method = clazz.getMethod("init", Context.class, String.class, Integer.class,
							String.class, boolean.class);
					// The app ID goes through Integer.valueOf: "12345" becomes 12345. A
					// non-numeric value throws NumberFormatException, caught by the
					// IllegalArgumentException clause, and init is skipped. The lookup uses
					// Integer.class to match that boxed value.
					method.invoke(null, this.myCtx, nanFbAppId, Integer.valueOf(nanAppId), url, debugMode);
				}
			} else if ("LAUNCH".equals(event)) {
			} else if ("REGISTRATION".equals(event)) {
				method = clazz.getMethod("handleRegister", String.class);
            	method.invoke(null, param);
            } else if ("OPEN_SESSION".equals(event)) {
                method = clazz.getMethod("handleLogin", String.class);
            	method.invoke(null, param);
            } else if ("LEVEL".equals(event)) {
                method = clazz.getMethod("handleLevel", String.class);
            	method.invoke(null, param);
            } else if ("PURCHASE".equals(event)) {
            	method = clazz.getMethod("handlePurchase", String.class);
            	method.invoke(null, param);
            }else if ("ON_DESTROY".equals(event)) {
            	// The method is looked up by the name onDestory exactly as written, so the wrapper
            	// class must declare a public no-argument method with that name.
            	method = clazz.getMethod("onDestory");
            	method.invoke(null, null);
            }else if ("TUTORIAL".equals(event)) {
            	method = clazz.getMethod("handleTutorial");
            	method.invoke(null, null);
            } else {
            	method = clazz.getMethod("handleCustomEvent", String.class, String.class);
            	method.invoke(null, event, param);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * INIT needs both MAT_ADVERTISER_ID and MAT_CONVERSION_KEY, and either one empty ends INIT
     * with a log. ON_START, ON_STOP and ON_RESUME call no-argument methods, a fixed set of events
     * is ignored, and the rest go to handleCustomEvent.
     */
    public void mat(String className, String event, String param, Bundle bundle) {
        Log.d(TAG, "mat");
        Log.d(TAG, "className=" + className);
        Log.d(TAG, "event=" + event);
        Log.d(TAG, "param=" + param);
        if (bundle != null) {
            Log.d(TAG, "bundle=" + bundle.toString());
        }
        try {
        	Class<?> clazz = Class.forName(className);
        	Method method;
        	if ("INIT".equals(event)) {
				String adId = this.getPropStr("MAT_ADVERTISER_ID");
				String cvKey = this.getPropStr("MAT_CONVERSION_KEY");
				if(TextUtils.isEmpty(adId)){
            		Log.e(TAG, "MAT_ADVERTISER_ID is null");
            		return;
            	}
				if(TextUtils.isEmpty(cvKey)){
            		Log.e(TAG, "MAT_CONVERSION_KEY is null");
            		return;
            	}
				method = clazz.getMethod("init", Context.class, String.class, String.class);
				method.invoke(null, this.myCtx, adId, cvKey);
			} else if ("LAUNCH".equals(event)) {
			} else if ("OPEN_SESSION".equals(event)) {
            } else if ("REGISTRATION".equals(event)) {
            } else if ("ON_START".equals(event)) {
            	method = clazz.getMethod("onStart", null);
            	method.invoke(null, null);
			} else if ("ON_STOP".equals(event)) {
	            	method = clazz.getMethod("onStop", null);
	            	method.invoke(null, null);
			} else if ("ON_RESUME".equals(event)) {
            	method = clazz.getMethod("onResume", null);
            	method.invoke(null, null);
			} else if ("ON_PAUSE".equals(event)) {
            } else if ("PURCHASE".equals(event)) {
            } else if ("TUTORIAL".equals(event)){
			} else if ("LEVEL".equals(event)){
			} else if("ON_DESTROY".equals(event)){
			} else {
            	// ON_PAUSE, ON_DESTROY, PURCHASE, LEVEL and TUTORIAL stop above and send nothing;
            	// only names outside the listed set reach here.
            	method = clazz.getMethod("handleCustomEvent", String.class, String.class);
            	method.invoke(null, event, param);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * INIT passes myCtx to init. Every listed standard and lifecycle event is ignored, and any
     * other event goes to handleCustomEvent with its param.
     */
    public void firebase(String className, String event, String param, Bundle bundle) {
        Log.d(TAG, "firebase");
        Log.d(TAG, "className=" + className);
        Log.d(TAG, "event=" + event);
        Log.d(TAG, "param=" + param);
        if (bundle != null) {
            Log.d(TAG, "bundle=" + bundle.toString());
        }
        try {
        	Class<?> clazz = Class.forName(className);
        	Method method;
        	if ("INIT".equals(event)) {
				method = clazz.getMethod("init", Context.class);
            	method.invoke(null, myCtx);
			} else if ("OPEN_SESSION".equals(event)) {
			} else if ("REGISTRATION".equals(event)) {
            } else if ("LAUNCH".equals(event)) {
			} else if ("PURCHASE".equals(event)) {
			} else if ("TUTORIAL".equals(event)){
			} else if ("LEVEL".equals(event)){
			} else if("ON_DESTROY".equals(event)||
					"ON_RESUME".equals(event)||
					"ON_PAUSE".equals(event)||
					"ON_START".equals(event)||
					"ON_STOP".equals(event)){
			} else {
            	// Matching is case-sensitive, so trackEvent("tutorial", "firebase", "", null)
            	// reaches here even though TUTORIAL is ignored.
            	method = clazz.getMethod("handleCustomEvent", String.class, String.class);
            	method.invoke(null, event, param);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Sends one event to every registered handler. For each adSdkMap key it looks up the method of
     * that name and passes it the stored class name as the first argument.
     */
    public void invokeEventAll(String event, String param, Bundle bundle) {
        if (adSdkMap == null || adSdkMap.size()<1) {
        	Log.e(TAG, "没有读取到广告SDK信息");
        	return;
        }
        // HashMap iteration order is unspecified, so the order in which SDKs receive an event is
        // not fixed.
        Iterator i = adSdkMap.keySet().iterator();
        Class<?> clazz = AdvertMgr.class;
        while (i.hasNext()) {
			String key = (String)i.next();
			try {
				Method method = clazz.getMethod(key, String.class, String.class, String.class, Bundle.class);
				method.invoke(this, adSdkMap.get(key), event, param, bundle);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch(InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * 对外接口
     */
	public void activateApp() {
        // Sends OPEN_SESSION with an empty param and no bundle to all registered SDKs; handlers
        // that pass the bundle on, such as admob's handleLogin, send null.
        this.invokeEventAll("OPEN_SESSION", "", null);
	}
	/**
	 * Sends REGISTRATION the same way, so facebook's handleRegistration gets a null bundle, and
	 * appsflyer and nanigans get an empty string.
	 */
	public void completedRegistration() {
        this.invokeEventAll("REGISTRATION", "", null);
	}
	// 对外接口
	public void trackEvent(String event, String chnl, String param, Bundle bundle) {
		// chnl must be a handler key such as "appsflyer" or "facebook_ad"; it selects the single
		// handler that receives the event.
		this.invokeEvent(event, chnl, param, bundle);
	}
	/**
	 * Each map entry pairs a channel with its param. For example {"appsflyer":"100","adjust":""}
	 * sends the event to both, each with its own param and a null bundle. A null or empty map
	 * returns at once.
	 */
	public void trackEvent(String event, Map<String, String> chnlDetail) {
		if(chnlDetail == null || chnlDetail.size() <=0) {
			return;
		}
        Iterator i = chnlDetail.keySet().iterator();
        while (i.hasNext()) {
			String key = (String)i.next();
			this.invokeEvent(event, key, chnlDetail.get(key), null);
		}
	}
	/**
	 * Same as the overload above, except that the one bundle is passed to every channel in the
	 * map.
	 */
	public void trackEvent(String event, Map<String, String> chnlDetail, Bundle bundle) {
		if(chnlDetail == null || chnlDetail.size() <=0) {
			return;
		}
        Iterator i = chnlDetail.keySet().iterator();
        while (i.hasNext()) {
			String key = (String)i.next();
			this.invokeEvent(event, key, chnlDetail.get(key), bundle);
		}
	}
	
    /**
     * Rejects calls made before init has filled adSdkMap and calls with an empty event name, then
     * invokes the handler method named chnl.
     */
    private void invokeEvent(String event, String chnl, String param, Bundle bundle) {
        if (adSdkMap == null ||adSdkMap.size() < 1) {
        	Log.e(TAG, "没有读取到广告SDK信息");
        	return;
        }
        if(TextUtils.isEmpty(event)){
        	Log.e(TAG, "事件为空");
        	return;
        }
        Class<?> clazz = AdvertMgr.class;
        try {
			// A chnl that names an unregistered handler, such as "facebook" when facebook_ad was
			// chosen, yields a null class name. The handler's Class.forName(null) then throws
			// NullPointerException, which arrives here as InvocationTargetException unless the
			// handler catches it. A chnl that matches no method gives NoSuchMethodException.
			Method method = clazz.getMethod(chnl, String.class, String.class, String.class, Bundle.class);
			method.invoke(this, adSdkMap.get(chnl), event, param, bundle);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch(InvocationTargetException e) {
			e.printStackTrace();
		}
	}
}
