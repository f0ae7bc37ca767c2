/*
 * Holds the shared keys, file names, codes and limits used by the update code. Many keys name
 * entries in UniSp stores or fields of the JSON log records that LogReq builds, and others name
 * files under the app's external files directory. Some keys share one value: KEY_CHANNEL_EXTRA and
 * KEY_EXTRA are both "extras". Code that uses either one therefore reads and writes the same
 * entry.
 */
package com.netease.ntunisdk.base.update.common;

public class Const {
	public final static String KEY_APP_VER = "app_ver";
	public final static String KEY_MOBILE_VER = "mobile_ver";
	public final static String KEY_UNISDK_VER = "unisdk_ver";

	/**
	 * LogReq reads this file from the external files directory. Its text is parsed as an integer
	 * number of milliseconds, the upper bound of the random delay before a batch of logs is sent.
	 */
	public final static String FILE_LOGTIME = "unipatch_logtime";
	public final static String FILE_URL = "unipatch_url";
	public final static String FILE_CLOSEDEX = "unipatch_close";

	/**
	 * 24 * 3600 * 1000 = 86,400,000 ms, one day. The product is worked out in int arithmetic
	 * before it is widened to long, and it fits well below 2^31.
	 */
	public final static long VALUE_MAX_DOWNLOAD_INTERVAL = 24 * 3600 * 1000;

	public final static String KEY_UDID = "udid";
	public final static String KEY_MAC = "mac";
	public final static String KEY_PLATFORN = "platform";
	public final static String KEY_SIZE = "size";
	public final static String KEY_CLIENT_TIME_SEC = "client_time_sec";
	public final static String KEY_DOWNLOAD_URL = "download_url";

	public final static String KEY_GAMEID = "game_id";
	public final static String KEY_DIFF = "diff";
	public final static String KEY_SDK = "sdk";
	public final static String KEY_CHANNEL = "channel";
	public final static String KEY_PACKAGE_NAME = "package_name";
	public final static String KEY_APK_NAME = "apk_name";
	public final static String KEY_UNIBASE_VER = "unibase_ver";
	public final static String KEY_UNIBASE_SUB_VER = "unibase_sub_ver";
	public final static String KEY_INIT_HASH = "base_init_hash";
	public final static String KEY_CHANNEL_BASE = "base";
	public final static String KEY_CHANNEL_EXTRA = "extras";

	public final static String KEY_CNT = "KEY_PATCH_DEX_CNT";
	/**
	 * In LogReq this counts every record queued in the current batch. Record i is stored under the
	 * key i + KEY_DATA, for example "0data", "1data".
	 */
	public final static String KEY_LOG_CNT = "log_cnt";
	public final static String KEY_PATH = "KEY_PATCH_DEX_";
	public final static String KEY_NAME = "name";
	public final static String KEY_ANY = "any";
	public final static String KEY_ANY_1 = "*";
	public final static String KEY_USE_DEX = "use_dex";

	/**
	 * LogReq stores here the absolute epoch milliseconds at which the pending batch becomes due. 0
	 * means no batch is pending.
	 */
	public final static String KEY_TIME = "time";

	public final static String KEY_CONT = "cont";
	public final static String KEY_PROBABILITY = "probability";
	public final static String KEY_EXTRA = "extras";
	public final static String KEY_HEADER_RANGE_START = "START";
	public final static String KEY_DATA = "data";
	/**
	 * LogReq's resetUrl stores the report URL under this key. When it is present, send posts to it
	 * instead of the built-in default.
	 */
	public final static String KEY_CHECK_URL = "check_url";
	public final static String KEY_NOTIFY = "notify";
	public final static String KEY_STEP = "step";
	/**
	 * Added to each record at send time as (due time - now) / 1000. Records are sent only once
	 * due, so the value is zero or negative.
	 */
	public final static String KEY_TIME_OFFSET_SEC = "time_offset";

	public final static String KEY_USB_TXT = "usb_txt";
	public final static String KEY_SDK_VERSION = "sdk_version";

	/**
	 * The index of the next record LogReq has yet to deliver. sent() increments it, and it goes
	 * back to 0 once it reaches KEY_LOG_CNT.
	 */
	public final static String KEY_LOGED_CNT = "loged_cnt";

	public final static String KEY_MUST = "must";//update flag
	public final static String KEY_CACHE_PATH = "dex_cache_path";
	public final static String KEY_HASH_VALUE = "hash_value";
	public final static String KEY_HASH_TYPE = "hash_type";

	public final static String JAR_FILE_NAME_PRE = "unisdk_dynamic";
	public final static String JAR_FILE_NAME_SUF = ".jar";
	public final static String UNI_DEX_FILE_NAME = "unisdk_base.dex";

	//cont 下返回的status
	public final static int CODE_NO_DOWNLOAD = 0;
	public final static int CODE_NORMAL_UPDATE = 1;
	public final static int CODE_MUST_UPDATE = 2;
	//自定义，没有实际意义
	public final static int CODE_DEX_VALID = 10;
	public final static int CODE_DEX_INVALID = 11;

	public final static String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAo3VZKRZAARlr5UiLvjVxO3g4IflqGJycTyqJRXywfcK2+vU4xDBVKbfmpz4h82Yi106xHDrOqlS+t6x2zsC5av/kpVsszcaA4ESsPPAxtz2q7ENtU7ngNtabvJzYPWC8zpfGx/h93TPfmdrJtt2qwpkoqSJ8uG4qTMmhO0DP+bEicjYvCLHHQu1BLu+ZcjjfiU7iMhmQxuPO03rdSGrVJ0d80nG0UCT7/npxliUujYi4zmrKXNspZW4L5mMWmX5hxGpmEUh22q5+iQ7epLCi6NDuQXN3794mmvDDS2Q8U4sRUpj2T/2Dw/uvp74sYQq8j/1VR9KHQxXINz3/CVToQQIDAQAB";
}
