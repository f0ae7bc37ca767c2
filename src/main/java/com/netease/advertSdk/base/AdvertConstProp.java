/*
 * Declares the string keys shared by the advertising modules: configuration keys for each ad
 * network, user and location fields, event payload fields, and the names of tracking and lifecycle
 * events. Each constant's value is its own name, except the AD_SDK_ event names, which drop that
 * prefix. SdkAppsflyer, for example, stores the fetched advertising ID under
 * ANDROID_ADVERTISING_ID through AdvertMgr.setPropStr.
 */
package com.netease.advertSdk.base;

/**
 * 定义常用的广告属性常量
 */
public interface AdvertConstProp
{
	// Adjust相关配置
	public static final String ADJUST_APP_TOKEN = "ADJUST_APP_TOKEN";
	/**
	 * Interface fields are implicitly public static final, so the modifiers here are redundant and
	 * an implementing class can use these names unqualified.
	 */
	public static final String ADJUST_DEBUG_MODE = "ADJUST_DEBUG_MODE";

    // Chartboost相关配置
    public static final String CHARTBOOST_APPID = "CHARTBOOST_APPID";
    public static final String CHARTBOOST_APP_SIGNATURE = "CHARTBOOST_APP_SIGNATURE";

    //APPANG相关配置
    public static final String APPANG_KEY = "APPANG_KEY";

    //CASHSLIDER相关配置
    public static final String CASHSLIDER_APPID = "CASHSLIDER_APPID";
	// adbert相关配置
	public static final String ADVERTISER_APPID = "ADVERTISER_APPID";
	public static final String ADBERT_APPLYID = "ADBERT_APPLYID";
	public static final String ADBERT_GAMEID = "ADBERT_GAMEID";
	// facebook相关配置
	public static final String FACEBOOK_APPID = "FACEBOOK_APPID";
	public static final String FB_VALUE2SUM = "FB_VALUE2SUM";
	// appsflyer相关配置
	public static final String APPSFLYER_DEV_KEY = "APPSFLYER_DEV_KEY";
	public static final String APPSFLYER_CURRENCY_CODE = "APPSFLYER_CURRENCY_CODE";

	// Vpon相关配置
	public static final String VPON_GOAL_ID = "VPON_GOAL_ID";

	// Inmobi相关配置
	public static final String INMOBI_PROPERTY_ID = "INMOBI_PROPERTY_ID";
	public static final String INMOBI_DEBUG_MODE = "INMOBI_DEBUG_MODE";

	// Inmobi2.0相关配置
	public static final String INMOBI2_PROPERTY_ID = "INMOBI2_PROPERTY_ID";

	// 谷歌分析相关配置
	  public static final String GOOGLE_ANALYTICS_TRACKING_ID = "GOOGLE_ANALYTICS_TRACKING_ID";
	  public static final String GOOGLE_ANALYTICS_CONFIG_XML = "GOOGLE_ANALYTICS_CONFIG_XML";
	  public static final String GOOGLE_ANALYTICS_SCREEN = "GOOGLE_ANALYTICS_SCREEN";
	  public static final String GOOGLE_ANALYTICS_EVENT = "GOOGLE_ANALYTICS_EVENT";
	  
	  // MAT相关配置
	  public static final String MAT_ADVERTISER_ID = "MAT_ADVERTISER_ID";
	  public static final String MAT_CONVERSION_KEY = "MAT_CONVERSION_KEY";
	  
	  // Nanigans相关配置
	  public final static String NANIGANS_URL = "NANIGANS_URL";
	  public final static String NANIGANS_USER_ID = "NANIGANS_USER_ID";
	  public final static String NANIGANS_APP_ID = "NANIGANS_APP_ID";
	  public final static String NANIGANS_FB_APP_ID = "NANIGANS_FB_APP_ID";
	  // 奈尼格斯打点日志标识
	  public final static String NANIGANS_DEBUG_MODE = "NANIGANS_DEBUG_MODE";
	  
	  // ZYZ相关配置
	  public static final String ZYZ_SID = "ZYZ_SID";
	
	// Admob相关配置
	public static final String ADMOB_CONVERSION_ID = "ADMOB_CONVERSION_ID";

	// PinYou相关配置
	public static final String PINYOU_PARAM_A = "PINYOU_PARAM_A";
	public static final String PINYOU_CONVERSION_TYPE = "PINYOU_CONVERSION_TYPE";

	// PartyTrack 相关配置
	public static final String PARTYTRACK_APPKEY = "PARTYTRACK_APPKEY";
	public static final String PARTYTRACK_APPID = "PARTYTRACK_APPID";

	
	
	// Advery location
	public static final String Latitude = "Latitude";
	/**
	 * Location keys; nothing here fixes the format of the values stored under them.
	 */
	public static final String Longitude = "Longitude";
	public static final String Altitude = "Altitude";

	// user info
	public static final String RefId = "RefId";
	public static final String UserId = "UserId";
	/**
	 * Keeps the AD_SDK_ prefix in its value, unlike the event names further down.
	 */
	public static final String AD_SDK_CUSTOM_USERID = "AD_SDK_CUSTOM_USERID";
	public static final String UserEmail = "UserEmail";
	public static final String UserName = "UserName";
	public static final String Age = "Age";
	public static final String Gender = "Gender";
	public static final String FacebookUserId = "FacebookUserId";
	public static final String GoogleUserId = "GoogleUserId";
	public static final String TwitterUserId = "TwitterUserId";
	
	// extra data
	public static final String Attribute1 = "Attribute1";
	/**
	 * Five generic extra-data slots, Attribute1 to Attribute5, each keyed by its own name.
	 */
	public static final String Attribute2 = "Attribute2";
	public static final String Attribute3 = "Attribute3";
	public static final String Attribute4 = "Attribute4";
	public static final String Attribute5 = "Attribute5";
	
	// event data
	public static final String EventItems = "EventItems";
	public static final String EventItemWithName = "EventItemWithName";
	public static final String Quantity = "Quantity";
	public static final String UnitPrice = "UnitPrice";
	/**
	 * A payload field, distinct from the network-level APPSFLYER_CURRENCY_CODE key.
	 */
	public static final String CurrencyCode = "CurrencyCode";
	public static final String Revenue = "Revenue";
	
	/**
	 * These values omit the prefix, e.g. AD_SDK_PURCHASE is the string "PURCHASE", so code
	 * comparing received event names must match the value, not the constant name.
	 */
	public static final String AD_SDK_INSTALL = "INSTALL"; 
	public static final String AD_SDK_REGISTRATION = "REGISTRATION"; 
	public static final String AD_SDK_INIT = "INIT"; 
	public static final String AD_SDK_PURCHASE = "PURCHASE";
	public static final String AD_SDK_CREATEROLE = "CREATEROLE"; 
	public static final String AD_SDK_LAUNCH = "LAUNCH";
	public static final String AD_SDK_LEVEL = "LEVEL";
	public static final String AD_SDK_TUTORIAL = "TUTORIAL"; 
	/**
	 * Unlike its neighbours, this value keeps its prefix: the string is "AD_SDK_DEEP_LINK", not
	 * "DEEP_LINK".
	 */
	public static final String AD_SDK_DEEP_LINK = "AD_SDK_DEEP_LINK";
	public static final String AD_SDK_OPEN_SESSION = "OPEN_SESSION";
	public static final String AD_SDK_END_SESSION = "END_SESSION";
	/**
	 * The lifecycle names down to AD_SDK_ON_BACKPRESSED follow the prefix-less pattern, e.g.
	 * "ON_STOP".
	 */
	public static final String AD_SDK_ON_STOP = "ON_STOP";
	public static final String AD_SDK_ON_START = "ON_START";
	public static final String AD_SDK_ON_DESTROY = "ON_DESTROY";
	public static final String AD_SDK_ON_RESUME = "ON_RESUME";
	public static final String AD_SDK_ON_PAUSE = "ON_PAUSE";
	public static final String AD_SDK_ON_BACKPRESSED = "ON_BACKPRESSED";
	
	/**
	 * A general debug key, separate from the per-network ones such as ADJUST_DEBUG_MODE,
	 * INMOBI_DEBUG_MODE and NANIGANS_DEBUG_MODE.
	 */
	public static final String DEBUG = "DEBUG";
	/**
	 * SdkAppsflyer writes this only after its background advertising ID lookup succeeds; before
	 * that, or if the lookup fails, nothing is stored under it.
	 */
	public static final String ANDROID_ADVERTISING_ID = "ANDROID_ADVERTISING_ID";
}
