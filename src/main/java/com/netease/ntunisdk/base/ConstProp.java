/*
 * Declares constants only: String constants, most of which hold their own field name as their
 * value, and small int codes grouped by shared name prefixes such as AUTH_, NT_SHARE_TYPE_ and
 * FLOAT_BTN_POS_. A few String constants hold literal values rather than names, for example the
 * login status strings "1" and "0", the session value "not_login" and the default switcher
 * address. No methods or mutable state exist, so nothing depends on call order. Where a field name
 * and its value differ, as with UID holding "UIN" or the MODE_ fields holding FEATURE_ values,
 * only the value counts at run time.
 */
package com.netease.ntunisdk.base;

/**
 * Every field of an interface is implicitly public, static and final, and each initializer here is
 * a compile-time constant. Java copies such values into the class files that use them, so changing
 * a value here only reaches code that is compiled again against this interface.
 */
public interface ConstProp {
    String APP_KEY = "APP_KEY";
    String APP_SECRET = "APP_SECRET";
    String USER_KEY = "USER_KEY";// 用户信息
    String EXTRA_DATA = "EXTRA_DATA";// 用户信息
    String USER_ID = "USER_ID"; // 玩家UID
    String USER_TYPE = "USER_TYPE"; // 游客、网络登录
    String NT_CALLBACK_MESSAGE = "NT_CALLBACK_MESSAGE";
    String CHANNEL_UNKNOW = "CHANNEL_UNKNOW"; // 数据上报用到,登录渠道未知
    /**
     * The value is "FULL_UIN", not the field name. Anything stored under this key is found under
     * the string "FULL_UIN", so renaming the field is harmless while editing the string changes
     * the key itself.
     */
    String FULL_UID = "FULL_UIN";
    /**
     * This is the only key in the interface that uses hyphens instead of underscores. Its value
     * must be kept exactly as written, letter case included.
     */
    String X_LBS_TOKEN = "X-LBS-TOKEN";
    /**
     * This is a literal user id rather than a key name. It is the String "0", so a comparison
     * through equals with the int 0 or the Integer 0 is false.
     */
    String PSEUDO_UID = "0"; // 渠道不支持登出的,在SDK核心层填充一个UID
    String WEB_UID = "WEB_UID"; // Web登录渠道的UID
    String WEB_SESSION = "WEB_SESSION"; // Web登录渠道的SESSION
    /**
     * This holds a lowercase literal session value rather than a key. A test for the signed-out
     * state has to compare against this exact string.
     */
    String S_NOT_LOGIN_SESSION = "not_login"; // 未登录状态的SESSION
    String ORIGIN_GUEST_UID = "ORIGIN_GUEST_UID"; // 游客原始UID
    String ORIGIN_GUEST_SESSION = "ORIGIN_GUEST_SESSION"; // 游客原始SESSION
    String SESSION = "SESSION";// 关键参数,用来确定用户身份
    String EB = "EB";// 关键参数
    String PAY_TOKEN = "PAY_TOKEN";// 关键参数,支付防篡改
    String REFRESH_TOKEN = "REFRESH_TOKEN";
    String SAUTH_JSON = "SAUTH_JSON";
    String SAUTH_STR = "SAUTH_STR";
    String RETRIEVE_USER = "RETRIEVE_USER"; // 若主渠道sdk支持渠道对接, 则需要向渠道服务器查询玩家注册信息，若查询失败，是否允许使用匿名用户身份登入游戏
    /**
     * RETRIEVE_USER takes int flags, 1 to query and 0 not to, while the web login status values
     * further down are Strings. The two kinds must not be mixed in comparisons.
     */
    int RETRIEVE_USER_TRUE = 1;// 向渠道查询玩家注册信息
    int RETRIEVE_USER_FALSE = 0; // 不查询，直接以匿名用户登入游戏

    String WEB_LOGIN_STATUS = "WEB_LOGIN_STATUS";
    /**
     * The status values are the Strings "1" and "0". A stored Integer 1 compared through equals
     * with WEB_LOGIN_SUCCESS gives false, so the status has to be kept as text.
     */
    String WEB_LOGIN_SUCCESS = "1"; // 1 success
    String WEB_LOGIN_FAIL = "0"; // 0 fail

    /**
     * These are three login-state codes from 0 to 2, and 0 is the signed-out state. A
     * zero-initialised int field therefore starts out as E_LS_NOT_LOGIN.
     */
    int E_LS_NOT_LOGIN = 0;
    int E_LS_LOGIN_OK = 1;
    int E_LS_NEED_GS_CONFIRM = 2;

    /**
     * Like FULL_UID, this field's value differs from its name: UID holds "UIN". It is a separate
     * key from USER_ID, whose value is "USER_ID", so the two never share a stored entry.
     */
    String UID = "UIN";// 关键参数,在已登录状态标识玩家
    String CHANNEL_ID = "CHANNEL_ID";// 登录渠道ID
    String LOGIN_CHANNEL = "LOGIN_CHANNEL";//SDK内部登录结果,SDK渠道名称
    String LOGIN_TYPE = "LOGIN_TYPE";
    String DERIVE_CHANNEL = "DERIVE_CHANNEL";
    String UDID = "UDID"; // 匿名用户防多账号ID
    String APP_NAME = "APP_NAME"; //APP名称
    String GAME_NAME = "GAME_NAME";
    String SDK_NAME = "SDK_NAME";
    String LAUNCHER_NAME = "LAUNCHER_NAME";//游戏启动类
    String CHANNEL_EXT_INFO = "CHANNEL_EXT_INFO";//渠道扩展信息
    String ECHOES_TID = "ECHOES_TID";
    String ECHOES_SERVERLIST = "ECHOES_SERVERLIST";
    String ECHOES_DUMPID = "ECHOES_DUMPID";
    String ECHOES_USR_AVATARID = "ECHOES_USR_AVATARID";
    String ECHOES_USR_STATUS = "ECHOES_USR_STATUS";
    String APP_VERSION = "APP_VERSION";
    String GAMEID = "GAMEID";
    String APPID = "APPID";
    String CPID = "CPID";
    String USR_NAME = "USR_NAME";// 用户名称
    String UAGE = "UAGE";
    String UBIRTHDAY = "UBIRTHDAY";
    String UEMAIL = "UEMAIL";
    String UGENDER = "UGENDER";
    String UHOMETOWN = "UHOMETOWN";
    String QQ_APPID = "QQ_APPID";
    String QQ_APP_KEY = "QQ_APP_KEY";
    String WX_APPID = "WX_APPID";
    String WX_APP_KEY = "WX_APP_KEY";
    String RSA_PRIVATE = "RSA_PRIVATE";
    String RSA_PUBLIC = "RSA_PUBLIC";
    String BUOY_PRIVATEKEY = "BUOY_PRIVATEKEY";

    String REQUEST_UNISDK_SERVER = "REQUEST_UNISDK_SERVER"; //是否提交数据到UNISDK服务器

    String CC_SHOW_FPS_SETTING = "CC_SHOW_FPS_SETTING"; //是否显示帧率
    String CC_PERFORMANCE = "CC_PERFORMANCE"; //游戏性能评级
    String CC_DEFAULT_FPS = "CC_DEFAULT_FPS"; //游戏最佳性能帧率
    String MEDIA_PROJECTION_MANAGER_IN_USE = "MEDIA_PROJECTION_MANAGER_IN_USE"; //全局会话是否已经在使用
    String SPLASH = "SPLASH"; //是否有闪屏
    /**
     * These are the two int values for the SPLASH key: 0 means none and 1 means present. They are
     * separate from SPLASH_TYPE_PNG and SPLASH_TYPE_MEDIA further down, which start at 1.
     */
    int NOT_HAS_SPLASH = 0;
    int HAS_SPLASH = 1;
    String SHOULDSCCPAUSED = "SHOULDSCCPAUSED"; // 录屏是否需要暂停主游戏
    String PLATFORM_KEY = "PLATFORM_KEY";
    String USERINFO_ORG = "USERINFO_ORG"; //游戏上报的原始用户信息
    String EXTERNAL_OP_LIST = "EXTERNAL_OP_LIST"; //扩展接口列表
    /**
     * This is a literal sentinel value rather than a key name. A device id equal to
     * "unknown_device" is the marker described in the comment.
     */
    String INVALID_DEVICE_ID = "unknown_device"; //无效的deviceid(防多)
    String INVALID_UID = ""; //无效的uid
    String GAME_UID = "GAME_UID";
    String APP_LOCATION = "APP_LOCATION";
    String VERIFY_MODE = "VERIFY_MODE";//实名认证模式值
    String VERIFY_TYPE = "VERIFY_TYPE";//实名认证类型
    /**
     * The verification levels run upward from 0 to 2. A check for an adult can therefore test for
     * a value of 2, and a check for any verification can test for a value above 0.
     */
    int REAL_NAME_VERIFIED_NO = 0;//未认证
    int REAL_NAME_VERIFIED_UNDER_18 = 1;//未满18岁
    int REAL_NAME_VERIFIED_18_AND_ABOVE = 2;//已满18岁

    //结果回调线程
    String QRCODE_CALLER_THREAD = "QRCODE_CALLER_THREAD";
    /**
     * Every caller-thread constant in this run, from QRCODE_CALLER_THREAD through
     * CONTROLLER_CALLER_THREAD, holds exactly its own field name. Each one is a distinct key.
     */
    String SHARE_CALLER_THREAD = "SHARE_CALLER_THREAD";
    String FRIEND_CALLER_THREAD = "FRIEND_CALLER_THREAD";
    String ORDER_CALLER_THREAD = "ORDER_CALLER_THREAD";
    String LOGIN_CALLER_THREAD = "LOGIN_CALLER_THREAD";
    String RANK_CALLER_THREAD = "RANK_CALLER_THREAD";
    String VERIFY_CALLER_THREAD = "VERIFY_CALLER_THREAD";
    String PROTOCOL_FINISH_CALLER_THREAD = "PROTOCOL_FINISH_CALLER_THREAD";
    String EXTEND_FUNC_CALLER_THREAD = "EXTEND_FUNC_CALLER_THREAD";
    String QUEST_CALLER_THREAD = "QUEST_CALLER_THREAD";
    String SHOW_VIEW_THREAD = "SHOW_VIEW_THREAD";
    String EXIT_CALLER_THREAD = "EXIT_CALLER_THREAD";
    String WEBVIEW_CALLER_THREAD = "WEBVIEW_CALLER_THREAD";
    String WEB_LOGIN_CALLER_THREAD = "WEB_LOGIN_CALLER_THREAD";
    String LOGOUT_CALLER_THREAD = "LOGOUT_CALLER_THREAD";
    String LEAVE_SDK_CALLER_THREAD = "LEAVE_SDK_CALLER_THREAD";
    String CONTINUE_CALLER_THREAD = "CONTINUE_CALLER_THREAD";
    String PUSH_CALLER_THREAD = "PUSH_CALLER_THREAD";
    String QUERYSKUDETAILS_CALLER_THREAD = "QUERYSKUDETAILS_CALLER_THREAD"; //GOOGLE内购查询商品
    String CODESCANNER_CALLER_THREAD = "CODESCANNER_CALLER_THREAD";
    String CONTROLLER_CALLER_THREAD = "CONTROLLER_CALLER_THREAD";//QUEST、RANK、外设、第三方独立账号切换（如七匣）等

    String CMCC_PAYTYPE_URL = "CMCC_PAYTYPE_URL";
    String DEFAULT_CMCC_PAYTYPE = "DEFAULT_CMCC_PAYTYPE";
    String REQUEST_CMCC_PAYTYPE = "REQUEST_CMCC_PAYTYPE";
    String CODE_SCANNER_PAY_URL = "CODE_SCANNER_PAY_URL";
    String PROTOCOL_GAMEID = "PROTOCOL_GAMEID";

    String LOGIN_STAT = "LOGIN_STAT";
    String UNISDK_SERVER_PRIVATEPARAM = "UNISDK_SERVER_PRIVATEPARAM";
    String UNISDK_SERVER_KEY = "UNISDK_SERVER_KEY";
    String NT_CDN_SERVER = "NT_CDN_SERVER"; //CDN服务器地址
    String CPCODE = "CPCODE"; //CPCODE
    String SERVER_ID = "SERVER_ID"; //游戏服区ID
    String NT_ERROR_CODE = "NT_ERROR_CODE";// 错误码

    String NT_OAUTH_ACCESS_TOKEN = "NT_OAUTH_ACCESS_TOKEN"; //OAUTH_ACCESS_TOKEN
    /**
     * The START_INDEX, TOTAL and COUNT keys come as one set for the friend query and a parallel
     * set with IN_GAME in the name. Because the values differ, entries for the two queries never
     * overwrite each other.
     */
    String NT_QUERY_FRIENDS_START_INDEX = "NT_QUERY_FRIENDS_START_INDEX";
    String NT_QUERY_FRIENDS_TOTAL = "NT_QUERY_FRIENDS_TOTAL";
    String NT_QUERY_FRIENDS_COUNT = "NT_QUERY_FRIENDS_COUNT";
    String NT_QUERY_FRIENDS_IN_GAME_START_INDEX = "NT_QUERY_FRIENDS_IN_GAME_START_INDEX";
    String NT_QUERY_FRIENDS_IN_GAME_TOTAL = "NT_QUERY_FRIENDS_IN_GAME_TOTAL";
    String NT_QUERY_FRIENDS_IN_GAME_COUNT = "NT_QUERY_FRIENDS_IN_GAME_COUNT";


    /**
     * The orientation codes are declared out of numeric order. Portrait is 1, landscape 2, reverse
     * landscape 3, auto 4, landscape sensor 5 and portrait sensor 6. No orientation uses 0, so a
     * zero value matches none of them.
     */
    int E_SO_AUTO = 4;
    int E_SO_PORTRAIT = 1;
    int E_SO_LANDSCAPE = 2;
    int E_SO_LANDSCAPE_REVERSE = 3;
    int E_SO_LANDSCAPE_SENSOR = 5;
    int E_SO_PORTRAIT_SENSOR = 6;

    /**
     * SCR_ORIENTATION is the key that goes with the E_SO_ codes declared just above.
     */
    String SCR_ORIENTATION = "SCR_ORIENTATION";

    /**
     * 渠道授权类型,登录方式定义
     */
    int AUTH_UNLOGIN = 0;// 未登录
    /**
     * The AUTH_ codes are not declared in numeric order: QQ is 7, WEIXIN 8, DUOKU 9 and 91 is 10.
     * Across the whole group the values cover 0 to 17 except 12, which no constant here uses. A
     * new code must avoid all the values already taken.
     */
    int AUTH_NATIVE = 1;// 单机登陆
    int AUTH_GUEST = 2;// 游客登陆
    int AUTH_WEIBO = 3;// 微博登陆
    int AUTH_FACEBOOK = 4;// facebook登陆
    int AUTH_GOOGLE = 5;// google、googleplus登录
    int AUTH_MOBILE = 6;// 网易手机登陆
    int AUTH_91 = 10;
    int AUTH_DUOKU = 9;// duoku多酷登录
    int AUTH_QQ = 7;
    int AUTH_WEIXIN = 8;//wechat微信登录
    int AUTH_BEETALK = 11;//beetalk 登录
    int AUTH_KAKAO = 13;//kakao登录
    int AUTH_TWITTER = 14;//twitter登录
    int AUTH_DMM = 15;//DMM登录
    int AUTH_STEAM = 16;//STEAM登录
    /**
     * The int constant is spelled AMAZONE, while the matching name constant is NT_AUTH_NAME_AMAZON
     * with the value "amazon". Searches that go by spelling will miss one of the two.
     */
    int AUTH_AMAZONE = 17;//AMAZONE登录

    /**
     * 登录渠道 渠道提供给netease的名称定义
     */
    String NT_AUTH_NAME_UNLOGIN = "unlogin";
    /**
     * Every login-name value is lowercase. Three of them, "gamecenter", "garena" and "joybomb",
     * have no AUTH_ int counterpart, and AUTH_WEIXIN pairs with the name "wechat". So ints and
     * names cannot be mapped onto each other by spelling alone.
     */
    String NT_AUTH_NAME_NATIVE = "native";
    String NT_AUTH_NAME_GUEST = "guest";
    String NT_AUTH_NAME_WEIBO = "weibo";
    String NT_AUTH_NAME_FACEBOOK = "facebook";
    String NT_AUTH_NAME_GOOGLE = "google";
    String NT_AUTH_NAME_MOBILE = "mobile";
    String NT_AUTH_NAME_91 = "91";
    String NT_AUTH_NAME_DUOKU = "duoku";
    String NT_AUTH_NAME_QQ = "qq";
    String NT_AUTH_NAME_WECHAT = "wechat";
    String NT_AUTH_NAME_BEETALK = "beetalk";
    /**
     * The field name is in mixed case, but its value is the lowercase "gamecenter", matching the
     * other login names.
     */
    String NT_AUTH_NAME_GameCenter = "gamecenter";
    String NT_AUTH_NAME_KAKAO = "kakao";
    String NT_AUTH_NAME_TWITTER = "twitter";
    String NT_AUTH_NAME_GARENA = "garena";
    String NT_AUTH_NAME_DMM = "dmm";
    String NT_AUTH_NAME_STEAM = "steam";
    String NT_AUTH_NAME_AMAZON = "amazon";
    String NT_AUTH_NAME_JOYBOMB = "joybomb";

    /**
     * 分享渠道
     */
    int NT_SHARE_TYPE_ANY = 99; //账号中心自使用
    /**
     * The share codes run without a gap from 99 to 123, with 99 declared first. That range does
     * not overlap the AUTH_ values 0 to 17, so a share code cannot be mistaken for a login code by
     * value.
     */
    int NT_SHARE_TYPE_WEIBO = 100;// weibo分享
    int NT_SHARE_TYPE_WEIXIN_FRIEND = 101; //微信好友
    int NT_SHARE_TYPE_WEIXIN_TIMELINE = 102; //微信朋友圈
    int NT_SHARE_TYPE_YIXIN_FRIEND = 103; //yixin
    int NT_SHARE_TYPE_YIXIN_TIMELINE = 104; //yixin
    int NT_SHARE_TYPE_QQ = 105; //腾讯QQ好友分享
    int NT_SHARE_TYPE_QZONE = 106; //腾讯QQ空间分享
    int NT_SHARE_TYPE_PLUS = 107; //GooglePlus分享
    int NT_SHARE_TYPE_FACEBOOK = 108; //Facebook分享
    int NT_SHARE_TYPE_GARENA = 109; //Garena分享
    int NT_SHARE_TYPE_KAKAO = 110; //Kakao分享
    int NT_SHARE_TYPE_TWITTER = 111; //Twitter分享
    int NT_SHARE_TYPE_ZALO = 112; //Zalo分享
    int NT_SHARE_TYPE_VK = 113; //VK分享
    int NT_SHARE_TYPE_LINE = 114; //Line分享
    int NT_SHARE_TYPE_FACEBOOK_MESSENGER = 115; //facebook messeger分享
    int NT_SHARE_TYPE_FACEBOOK_LIKE = 116; //facebook like
    int NT_SHARE_TYPE_WEIBO_ATTENTION = 117; //weibo 关注
    int NT_SHARE_TYPE_WEIXIN_ATTENTION = 118; //weixin 关注
    int NT_SHARE_TYPE_NAVER_CAFE = 119; //naver cafe分享
    int NT_SHARE_TYPE_WHATSAPP = 120; //whatsapp分享
    int NT_SHARE_TYPE_INSTAGRAM = 121; //instagram分享
    int NT_SHARE_TYPE_YOUTUBE = 122; //youtube分享
    int NT_SHARE_TYPE_BAIDU_TIEBA = 123; //百度贴吧分享

    String SHIP_SINAWEIBO_SSO_CHECK = "SHIP_SINAWEIBO_SSO_CHECK";// 渠道是否支持SSO登录,设置过则以该设置为准
    String SHIP_QQ_SSO_CHECK = "SHIP_QQ_SSO_CHECK";// 渠道是否支持SSO登录,设置过则以该设置为准
    String SHIP_WEIXIN_SSO_CHECK = "SHIP_WEIXIN_SSO_CHECK";// 渠道是否支持SSO登录,设置过则以该设置为准
    /**
     * The SDC_LOG_ keys all hold their own names. They are distinct from the SHIP_ SSO keys above
     * and the COLLECT_ codes below.
     */
    String SDC_LOG_APP_NETWORK = "SDC_LOG_APP_NETWORK";
    String SDC_LOG_APP_CHANNEL = "SDC_LOG_APP_CHANNEL";
    String SDC_LOG_APP_VER = "SDC_LOG_APP_VER";
    String SDC_LOG_APP_ISP = "SDC_LOG_APP_ISP";
    String SDC_LOG_MAC_ADDR = "SDC_LOG_MAC_ADDR";
    String SDC_LOG_UDID = "SDC_LOG_UDID";
    String SDC_LOG_OS_NAME = "SDC_LOG_OS_NAME";
    String SDC_LOG_OS_VER = "SDC_LOG_OS_VER";
    String SDC_LOG_DEVICE_MODEL = "SDC_LOG_DEVICE_MODEL";
    String SDC_LOG_DEVICE_WIDTH = "SDC_LOG_DEVICE_WIDTH";
    String SDC_LOG_DEVICE_HEIGHT = "SDC_LOG_DEVICE_HEIGHT";

    // 采集点
    int COLLECT_SDKINIT_FAIL = 7;
    /**
     * Each success code is its failure code plus 30. For example, COLLECT_SDKLOGIN_FAIL is 8 and
     * COLLECT_SDKLOGIN_SUCC is 8 + 30 = 38; init is 7 and 37, and pay is 9 and 39. A new pair that
     * kept this spacing would take 10 and 40.
     */
    int COLLECT_SDKLOGIN_FAIL = 8;
    int COLLECT_SDKPAY_FAIL = 9;
    int COLLECT_SDKINIT_SUCC = 37;
    int COLLECT_SDKLOGIN_SUCC = 38;
    int COLLECT_SDKPAY_SUCC = 39;

    /**
     * DATA_REPORT_MODE takes the int 1 for the default mode and 2 for reporting after login. No
     * mode uses 0.
     */
    String DATA_REPORT_MODE = "DATA_REPORT_MODE";
    int DATA_REPORT_MODE_DEFAULT = 1;
    int DATA_REPORT_MODE_AFTER_LOGIN = 2;
    String UPLOAD_DATA_TYPE = "UPLOAD_DATA_TYPE";

    String UNISDK_CREATEINDEX_URL = "UNISDK_CREATEINDEX_URL";
    String UNISDK_CONSUMEORDER_URL = "UNISDK_CONSUMEORDER_URL";
    String UNISDK_QUERYORDER_URL = "UNISDK_QUERYORDER_URL";
    String UNISDK_QRCODE_FILE = "UNISDK_QRCODE_FILE";
    String UNISDK_LOG_STATUS = "UNISDK_LOG_STATUS";
    String UNISDK_DRPF_URL = "UNISDK_DRPF_URL";
    String UNISDK_LBS_URL = "UNISDK_LBS_URL";
    String UNISDK_SERVER_URL = "UNISDK_SERVER_URL";
    String UNISDK_SERVER_MODE = "UNISDK_SERVER_MODE";
    String UNISDK_SERVER_EXTPARAM = "UNISDK_SERVER_EXTPARAM";
    String PROXYSERVER_ADDRESS = "PROXYSERVER_ADDRESS";
    String PURCHASE_REG_SERVER = "PURCHASE_REG_SERVER";
    String UNISDK_CREATEORDER_URL = "UNISDK_CREATEORDER_URL";
    String UNISDK_LOGIN_JSON = "UNISDK_LOGIN_JSON";
    String UNISDK_JF_TIMEOUT = "UNISDK_JF_TIMEOUT";
    String UNISDK_JF_GAS3 = "UNISDK_JF_GAS3";
    String UNISDK_JF_GAS3_URL = "UNISDK_JF_GAS3_URL";
    String UNISDK_JF_GAS3_WEB = "UNISDK_JF_GAS3_WEB";
    String UNISDK_JF_CREATEINDEX = "UNISDK_JF_CREATEINDEX";
    String USERINFO_DATATYPE = "USERINFO_DATATYPE";
    /**
     * These int codes, from 1 to 3, go with the USERINFO_DATATYPE key just above. They are
     * independent of the string USERINFO_STAGE_ values further down.
     */
    int USERINFO_DATATYPE_ENTER_SERVER = 1;
    int USERINFO_DATATYPE_CREATE_ROLE = 2;
    int USERINFO_DATATYPE_LEVEL_UP = 3;
    String USERINFO_ROLE_CTIME = "USERINFO_ROLE_CTIME";
    String USERINFO_ROLE_LEVELMTIME = "USERINFO_ROLE_LEVELMTIME";

    // 角色信息
    String USERINFO_UID = "USERINFO_UID";
    String USERINFO_NAME = "USERINFO_NAME";
    String USERINFO_GRADE = "USERINFO_GRADE";
    String USERINFO_EXP = "USERINFO_EXP";
    String USERINFO_VIP = "USERINFO_VIP";
    String USERINFO_AID = "USERINFO_AID";
    String USERINFO_HOSTID = "USERINFO_HOSTID";
    String USERINFO_HOSTNAME = "USERINFO_HOSTNAME";
    /**
     * Unlike the other USERINFO_ keys, the region id and region name hold lowercase values,
     * "region_id" and "region_name", that do not match their field names.
     */
    String USERINFO_REGION_ID = "region_id";
    String USERINFO_REGION_NAME = "region_name";
    String USERINFO_BALANCE = "USERINFO_BALANCE";
    String USERINFO_BALANCE_ARRAY = "USERINFO_BALANCE_ARRAY";
    String USERINFO_CAPABILITY = "USERINFO_CAPABILITY";
    String USERINFO_FRIEND = "USERINFO_FRIEND";
    String USERINFO_NUMBER = "USERINFO_NUMBER";
    String USERINFO_RANKING = "USERINFO_RANKING";
    String USERINFO_ROLE_TYPE_ID = "USERINFO_ROLE_TYPE_ID";
    String USERINFO_ROLE_TYPE_NAME = "USERINFO_ROLE_TYPE_NAME";
    String USERINFO_GANG_ID = "USERINFO_GANG_ID";
    String USERINFO_GANG_NAME = "USERINFO_GANG_NAME";
    String USERINFO_GANG_ROLE_ID = "USERINFO_GANG_ROLE_ID";
    String USERINFO_GANG_ROLE_NAME = "USERINFO_GANG_ROLE_NAME";
    String USERINFO_MENPAI_ID = "USERINFO_MENPAI_ID";
    String USERINFO_MENPAI_NAME = "USERINFO_MENPAI_NAME";
    String USERINFO_MENPAI_ROLE_ID = "USERINFO_MENPAI_ROLE_ID";
    String USERINFO_MENPAI_ROLE_NAME = "USERINFO_MENPAI_ROLE_NAME";

    String JF_LOG_KEY = "JF_LOG_KEY";
    String JF_GAMEID = "JF_GAMEID";
    String JF_CLIENT_LOG_URL = "JF_CLIENT_LOG_URL";
    String JF_OPEN_LOG_URL = "JF_OPEN_LOG_URL";
    String JF_PAY_LOG_URL = "JF_PAY_LOG_URL";
    String JF_CLIENT_KEY = "JF_CLIENT_KEY";
    String JF_OVERSEA_CLIENT_LOG_URL = "JF_OVERSEA_CLIENT_LOG_URL";
    String JF_OVERSEA_OPEN_LOG_URL = "JF_OVERSEA_OPEN_LOG_URL";
    String JF_OVERSEA_PAY_LOG_URL = "JF_OVERSEA_PAY_LOG_URL";
    // 支付
    String PAYTYPE = "PAYTYPE";
    /**
     * PAYTYPE takes the int 1 for standalone and 2 for online, and no payment type uses 0.
     */
    int PAYTYPE_STANDALONE = 1; // 单机
    int PAYTYPE_ONLINE = 2; // 联网
    String PF = "PF";
    String PFKEY = "PFKEY";
    String ALLOW_CONTINUE_PAY = "ALLOW_CONTINUE_PAY";
    /**
     * This limit is a float. The value 10000.0F is stored exactly, but a price such as 9999.99 is
     * stored in float as about 9999.990234. Comparisons near the limit therefore depend on whether
     * the price is held as a float or a double.
     */
    float C_MAX_PRICE = 10000.0F; // 商品价格上限

    int PAY_COOLPAD = 6;
    // 支持的引擎
    int ENGINE_COCOS = 0;
    /**
     * The engine codes run from 0 to 3, and ENGINE_COCOS is 0. A zero value therefore reads as the
     * first engine rather than as unset. GAME_ENGINE below is the key.
     */
    int ENGINE_UNITY3D = 1;
    int ENGINE_NEOX = 2;
    int ENGINE_UNREAL = 3;
    String GAME_ENGINE = "GAME_ENGINE";

    /**
     * The carrier types are Strings that equal their own names. CCTYPE_UNKNOW is the one its
     * comment marks as the default.
     */
    String CCTYPE_UNKNOW = "CCTYPE_UNKNOW";// 未知(默认)
    String CCTYPE_CMCC = "CCTYPE_CMCC";// 移动
    String CCTYPE_CUCC = "CCTYPE_CUCC";// 联通
    String CCTYPE_CTCC = "CCTYPE_CTCC";// 电信

    String INNER_MODE_SECOND_CHANNEL = "INNER_MODE_SECOND_CHANNEL";// 二次登录模式
    String INNER_MODE_NO_PAY = "INNER_MODE_NO_PAY";// 未认证渠道不让使用充值功能
    String GAME_INNER_SWITCH_USER = "GAME_INNER_SWITCH_USER";// 游戏内自行进行切换账号
    String LIANYUN = "LIANYUN";
    // 外部登录开关
    String ENABLE_EXLOGIN_WECHAT = "ENABLE_EXLOGIN_WECHAT";
    /**
     * The ENABLE_EXLOGIN_ keys are all distinct strings. Each _NEW variant, for WEIBO, GUEST and
     * MOBILE, is its own key beside the older one, and GOOGL and GOOGLEPLUS are separate keys too.
     */
    String ENABLE_EXLOGIN_WEIBO = "ENABLE_EXLOGIN_WEIBO";
    String ENABLE_EXLOGIN_WEIBO_NEW = "ENABLE_EXLOGIN_WEIBO_NEW";
    String ENABLE_EXLOGIN_GUEST = "ENABLE_EXLOGIN_GUEST";
    String ENABLE_EXLOGIN_GUEST_NEW = "ENABLE_EXLOGIN_GUEST_NEW";
    String ENABLE_EXLOGIN_FACEBOOK = "ENABLE_EXLOGIN_FACEBOOK";
    String ENABLE_EXLOGIN_GOOGL = "ENABLE_EXLOGIN_GOOGL";
    String ENABLE_EXLOGIN_GOOGLEPLUS = "ENABLE_EXLOGIN_GOOGLEPLUS";
    String ENABLE_EXLOGIN_MOBILE = "ENABLE_EXLOGIN_MOBILE";
    String ENABLE_EXLOGIN_MOBILE_NEW = "ENABLE_EXLOGIN_MOBILE_NEW";
    String ENABLE_EXLOGIN_QQ = "ENABLE_EXLOGIN_QQ";
    String ENABLE_EXLOGIN_NATIVE = "ENABLE_EXLOGIN_NATIVE";
    String ENABLE_GOOGE_PLAY_PROMO_CODES = "ENABLE_GOOGE_PLAY_PROMO_CODES";
    String ENABLE_TV = "ENABLE_TV";
    String WEBVIEW_CLBTN = "WEBVIEW_CLBTN";//关闭按钮
    String WEBVIEW_BKCOLOR = "WEBVIEW_BKCOLOR";
    /**
     * The background colour choices for the WEBVIEW_BKCOLOR key are the Strings "0" and "1", not
     * ints.
     */
    String WEBVIEW_BKCOLOR_WHITE = "0";
    String WEBVIEW_BKCOLOR_TRANSPARENT = "1";
    String WEBVIEW_FULLFIT = "WEBVIEW_FULLFIT";
    String COUNTRY_CODE = "COUNTRY_CODE";
    String GAME_REGION = "GAME_REGION";
    String ENABLE_UNISDK_GUEST_UI = "ENABLE_UNISDK_GUEST_UI";
    String ENABLE_UNISDK_GUEST_DISCONNECT = "ENABLE_UNISDK_GUEST_DISCONNECT";

    /**
     * CC_PERFORMANCE ratings use -1 for not supported, then 0 for good and 1 for average. So any
     * negative value means no rating, and a lower value among the rest means better performance.
     */
    int CC_PERFORMANCE_NOT_SUPPORT = -1;
    int CC_PERFORMANCE_GOOD = 0; // 游戏性能评级-良好
    int CC_PERFORMANCE_SOSO = 1; // 游戏性能评级-一般

    String CC_WINDOW_STATE = "CC_WINDOW_STATE";

    String APPSFLYER_DEV_KEY = "APPSFLYER_DEV_KEY";
    String DK_APPID = "DK_APPID"; // 道客ID
    String ADVERTISER_APPID = "ADVERTISER_APPID";
    String DK_APP_KEY = "DK_APP_KEY"; // 道客key

    //Launcher的引导页显示类型
    String WELCOME_WINDOW_TYPE = "WELCOME_WINDOW_TYPE";
    /**
     * UNISDK_EXT_INFO sits between the WELCOME_WINDOW_TYPE key and that key's values, but it is an
     * unrelated key and not one of those values.
     */
    String UNISDK_EXT_INFO = "UNISDK_EXT_INFO";
    /**
     * The welcome window values are the ints 0 to 2, and 0 is the default.
     */
    int WELCOME_WINDOW_TYPE_DEFAULT = 0; //默认值
    int WELCOME_WINDOW_TYPE_TOAST = 1; //toast提示
    int WELCOME_WINDOW_TYPE_NONE = 2; //不做任何提示

    /**
     * Each MODE_ field holds a value that starts with FEATURE_ rather than MODE_. For example,
     * MODE_NO_LOGIN is "FEATURE_NO_LOGIN", so anything written under these keys carries the
     * FEATURE_ prefix.
     */
    String MODE_NO_LOGIN = "FEATURE_NO_LOGIN";// 不用登陆
    String MODE_HAS_QUERYSKUDETAILS = "FEATURE_HAS_QUERYSKUDETAILS";//查询商品详情
    String MODE_HAS_QUERYORDER = "FEATURE_HAS_QUERYORDER";//校验订单
    String MODE_QR_CODE = "FEATURE_QR_CODE"; // 二维码

    String MODE_HAS_GOOGLEGAMESERVICE = "FEATURE_HAS_GOOGLEGAMESERVICE";// 支持谷歌游戏服务
    String MODE_HAS_MANAGER = "FEATURE_HAS_MANAGER";// 支持渠道侧关联的多账号切换
    String MODE_HAS_HELPSHIFT = "FEATURE_HAS_HELPSHIFT";// 支持helpshift客服
    String MODE_HAS_GUEST_BIND = "FEATURE_HAS_GUEST_BIND";// 支持游客绑定
    String MODE_HAS_FEEDBACK = "FEATURE_HAS_FEEDBACK";// 支持反馈
    String MODE_HAS_FRIEND = "FEATURE_HAS_FRIEND";// 支持好友
    String MODE_HAS_ACHIEVEMENT = "FEATURE_HAS_ACHIEVEMENT";// 支持成就
    String MODE_HAS_GUEST = "FEATURE_HAS_GUEST";// 支持游客
    String MODE_HAS_LOGOUT = "FEATURE_HAS_LOGOUT";// 支持登出
    String MODE_HAS_RANK = "FEATURE_HAS_RANK";// 支持排行榜
    String MODE_HAS_SHARE = "FEATURE_HAS_SHARE";// 支持分享
    String MODE_HAS_ANNOUNCEMENT = "FEATURE_HAS_ANNOUNCEMENT";// 支持公告
    String MODE_HAS_NEARBY = "FEATURE_HAS_NEARBY";// 支持附近
    String MODE_HAS_SWRVE = "FEATURE_HAS_SWRVE";// 支持Swrve
    String MODE_HAS_FAQS = "FEATURE_HAS_FAQS";// 有自己客服的FAQS
    String MODE_HAS_CONVERSATION = "FEATURE_HAS_CONVERSATION";// 有自己客服
    String MODE_NEED_UNITED_LOGIN = "FEATURE_NEED_UNITED_LOGIN";// 需要在渠道登录前都执行联合登录
    String MODE_HAS_SWITCH_ACCOUNT = "FEATURE_HAS_SWITCH_ACCOUNT";// 支持切换账号
    //是否有实名认证
    String MODE_REAL_NAME = "FEATURE_REAL_NAME";
    //是否有自定义离场页面
    String MODE_EXIT_VIEW = "FEATURE_EXIT_VIEW";

    String MODE_HAS_PAUSE_VIEW = "FEATURE_HAS_PAUSE_VIEW";// 支持自定义游戏暂停界面

    String MODE_HAS_VERIFYMOBILE = "FEATURE_HAS_VERIFYMOBILE";//是否支持手机绑定 实名认证
    String MODE_HAS_MOREGAME_BTN = "FEATURE_HAS_MOREGAME_BTN";// 是否有更多游戏按钮
    String MODE_HAS_SHOWVIEW = "FEATURE_HAS_SHOWVIEW";// 主动弹窗
    /**
     * The value here is "FEATURE_HAS_CCRECORD", with no underscore between CC and RECORD, unlike
     * what the field name suggests.
     */
    String MODE_HAS_CC_RECORD = "FEATURE_HAS_CCRECORD";// 是否有录屏能力，某些渠道不支持。
    String SDK_SWITCHER_URL = "SDK_SWITCHER_URL";
    String SDK_SWITCHER_DATA = "SDK_SWITCHER_DATA";
    /**
     * This is a full HTTPS address rather than a key name. The SDK_SWITCHER_URL key beside it is
     * the plain name "SDK_SWITCHER_URL".
     */
    String SDK_SWITCHER_URL_DEFAULT = "https://unisdk.update.netease.com/feature/query.json";

    /**
     * These three hold the lowercase values "app_data", "rate" and "currency" rather than their
     * uppercase field names.
     */
    String APP_DATA = "app_data";
    String RATE = "rate";
    String CURRENCY = "currency";
    String PRODUCT_NAME_PREFIX = "PRODUCT_NAME_PREFIX"; //商品名称前缀
    String TIMESTAMP = "TIMESTAMP";
    String REMOVE_PERMISSION_LIST = "REMOVE_PERMISSION_LIST";

    String UNISDK_UNIPATCH_CHECK_URL = "UNISDK_UNIPATCH_CHECK_URL";
    String UNISDK_UNIPATCH_LOG_URL = "UNISDK_UNIPATCH_LOG_URL";
    String UPDATE_CHECK_URL = "UPDATE_CHECK_URL";
    String UPDATE_DOWNLOAD_URL = "UPDATE_DOWNLOAD_URL";
    String ECHOES_URL = "ECHOES_URL";
    String ECHOES_APPVER = "ECHOES_APPVER";
    String ECHOES_CUSTOM_LOG = "ECHOES_CUSTOM_LOG";
    String DEVICE_IP = "DEVICE_IP"; //上报数据，非必要，用于打点
//GOOGLE 创建商品类型
    /**
     * 消耗型
     */
    String ITEM_TYPE_CONSUMABLE = "00";
    /**
     * 非消耗型
     */
    String ITEM_TYPE_NON_CONSUMABLE = "01";
    /**
     * 包月
     */
    String ITEM_TYPE_SUBSCRIPTION = "02";
    /**
     * 包月自动续期
     */
    String ITEM_TYPE_AUTO_RECURRING_SUBSCRIPTIONS = "03";
    /**
     * 全部商品
     */
    String ITEM_TYPE_ALL = "10";

    /**
     * The MONTHTYPE values are the Strings "1" to subscribe, "2" to unsubscribe and "0" for items
     * that are not monthly. They are declared out of numeric order.
     */
    String MONTHTYPE = "MONTHTYPE";
    String MONTHTYPE_SUBMONTH = "1"; //订购
    String MONTHTYPE_UNSUBMONTH = "2";//退订
    String MONTHTYPE_OTHER = "0"; //非包月商品

    //渠道带自定义的支付界面都要配置对应信息
    String HAS_PAY_CB = "HAS_PAY_CB";
    String PAY_CB_URL = "PAY_CB_URL";
    String SUCCESS_ACTIVITY_CALSSS = "SUCCESS_ACTIVITY_CALSSS";
    String FAIL_ACTIVITY_CALSSS = "FAIL_ACTIVITY_CALSSS";

    String HAS_3N = "HAS_3N"; //表示渠道带三网支付界面
    String NEED_PLAY_GAME_SERVICE = "NEED_PLAY_GAME_SERVICE";
//活动激活
    String NT_WEB_PROMOTION_MAIN = "NT_WEB_PROMOTION_MAIN";
    String NT_WEB_PROMOTION_EVENT = "NT_WEB_PROMOTION_EVENT";
    String NT_WEB_PROMOTION_ETC = "NT_WEB_PROMOTION_ETC";
//公告
    String NT_WEB_NOTICE_INTRO = "NT_WEB_NOTICE_INTRO";
    String NT_WEB_NOTICE_INGAME = "NT_WEB_NOTICE_INGAME";
//CS
    String NT_WEB_CUSTOMER_SUPPORT_HOME = "NT_WEB_CUSTOMER_SUPPORT_HOME";
    String NT_WEB_CUSTOMER_SUPPORT_GUIDE = "NT_WEB_CUSTOMER_SUPPORT_GUIDE";
    String NT_WEB_CUSTOMER_SUPPORT_INQUIRY = "NT_WEB_CUSTOMER_SUPPORT_INQUIRY";
    String NT_WEB_CUSTOMER_SUPPORT_HISTORY = "NT_WEB_CUSTOMER_SUPPORT_HISTORY";
    String NT_WEB_CUSTOMER_SUPPORT_FAQ = "NT_WEB_CUSTOMER_SUPPORT_FAQ";

    String NT_WEB_FREE_CHARGEVIEW = "NT_WEB_FREE_CHARGEVIEW";
    String NT_WEB_COUPON = "NT_WEB_COUPON";
    String NT_WEB_GAME_REVIEW = "NT_WEB_GAME_REVIEW";

    String NT_LINE_ERROR_CODE = "NT_LINE_ERROR_CODE";

    //紧凑登录配置
    String NT_COMPACT_URL = "COMPACT_URL";
    /**
     * The compact-login fields start with NT_, but their values leave that prefix out. For
     * example, NT_COMPACT_LAN holds "COMPACT_LAN".
     */
    String NT_COMPACT_LAN = "COMPACT_LAN";//多语言
    String NT_COMPACT_SHOW_AGREE_LINE = "COMPACT_SHOW_AGREE_LINE";//是否显示同意行
    String NT_COMPACT_AGREE_LINE_TEXT = "COMPACT_AGREE_LINE_TEXT";//同意行文案
    String CLEAR_FOCUS_WHEN_STARTUP = "CLEAR_FOCUS_WHEN_STARTUP"; //启动时是否清除焦点
    String IS_ANTI_ADDICTION = "IS_ANTI_ADDICTION";
    String DOMAIN = "DOMAIN";

    String SWRVE_EVENT_NAME = "SWRVE_EVENT_NAME";
    String SWRVE_EVENT_PAYLOAD = "SWRVE_EVENT_PAYLOAD"; //Map<HashMap(String,String)>
    String SWRVE_USERUPDATE_ATTRIBUTES = "SWRVE_USERUPDATE_ATTRIBUTES"; //Map<HashMap(String,String)>
    String SWRVE_IAP_PRODUCTID = "SWRVE_IAP_PRODUCTID";
    String SWRVE_IAP_REWARDS = "SWRVE_IAP_REWARDS"; //HashMap<String,Integer>
    String SWRVE_IAP_QUANTITY = "SWRVE_IAP_QUANTITY"; //Map<int>
    String SWRVE_IAP_PRODUCTPRICE = "SWRVE_IAP_PRODUCTPRICE"; //Map<double>
    String SWRVE_IAP_CURRENCY = "SWRVE_IAP_CURRENCY"; //String
    String SWRVE_RESOURCE = "SWRVE_RESOURCE"; //String
    String SWRVE_PURCHASE_ITEM = "SWRVE_PURCHASE_ITEM"; //String
    String SWRVE_PURCHASE_QUANTITY = "SWRVE_PURCHASE_QUANTITY"; //int
    String SWRVE_PURCHASE_COST = "SWRVE_PURCHASE_COST"; //int
    String SWRVE_PURCHASE_CURRENCY = "SWRVE_PURCHASE_CURRENCY"; //String
    String SWRVE_CURRENCYGIVEN_AMOUNT = "SWRVE_CURRENCYGIVEN_AMOUNT"; //double
    String SWRVE_CURRENCYGIVEN_CURRENCY = "SWRVE_CURRENCYGIVEN_CURRENCY"; //String
    String SWRVE_FUNC = "SWRVE_FUNC";
    /**
     * The SWRVE_FUNC_ constants share a prefix with the SWRVE_FUNC key above, and each holds
     * exactly its own field name.
     */
    String SWRVE_FUNC_EVENT = "SWRVE_FUNC_EVENT";
    String SWRVE_FUNC_USERUPDATE = "SWRVE_FUNC_USERUPDATE";
    String SWRVE_FUNC_CURRENCYGIVEN = "SWRVE_FUNC_CURRENCYGIVEN";
    String SWRVE_FUNC_PURCHASE = "SWRVE_FUNC_PURCHASE";
    String SWRVE_FUNC_IAP = "SWRVE_FUNC_IAP";
    String PACKET_ID = "PACKET_ID";
    String LANGUAGE_CODE = "LANGUAGE_CODE"; //FCM配置语言
    /**
     * Each language code is an uppercase String, with the region or script after an underscore, as
     * in "ZH_TW" or "PT_EUR". LANGUAGE_CODE_AUTO is a code of its own, and NL is declared after
     * it.
     */
    String LANGUAGE_CODE_ZH_TW = "ZH_TW";
    String LANGUAGE_CODE_ZH_HK = "ZH_HK";
    String LANGUAGE_CODE_ZH_HANS = "ZH_HANS";
    String LANGUAGE_CODE_ZH_HANT = "ZH_HANT";
    String LANGUAGE_CODE_ZH_CN = "ZH_CN";
    String LANGUAGE_CODE_JA = "JA";
    String LANGUAGE_CODE_KO = "KO";
    String LANGUAGE_CODE_EN = "EN";
    String LANGUAGE_CODE_FR = "FR";
    String LANGUAGE_CODE_DE = "DE";
    String LANGUAGE_CODE_ES = "ES";
    String LANGUAGE_CODE_ES_EUR = "ES_EUR";
    String LANGUAGE_CODE_IT = "IT";
    String LANGUAGE_CODE_PT = "PT";
    String LANGUAGE_CODE_PT_EUR = "PT_EUR";
    String LANGUAGE_CODE_RU = "RU";
    String LANGUAGE_CODE_TH = "TH";
    String LANGUAGE_CODE_AR = "AR";
    String LANGUAGE_CODE_MS = "MS";
    String LANGUAGE_CODE_IN = "IN";
    String LANGUAGE_CODE_VI = "VI";
    String LANGUAGE_CODE_AUTO = "AUTO";
    String LANGUAGE_CODE_NL = "NL";

    String TIMELINE_KEY = "TIMELINE_KEY";


    String AVATAR_URL = "AVATAR_URL";
    String DEBUG_MODE = "DEBUG_MODE";//游戏debug模式
    String DEBUG_LOG = "DEBUG_LOG";//客户端log输出
    String SINGLE_CB = "SINGLE_CB";//回调唯一性
    String CREATE_ROLE = "CREATE_ROLE";//是否在创建角色的渠道
    String DEVICE_ID = "DEVICE_ID";
    String SPLASH_SECOND = "SPLASH_SECOND";//fcm配置闪屏秒数
    String SPLASH_TIME = "SPLASH_TIME";//启动APK的时间戳
    String SPLASH_COLOR = "SPLASH_COLOR"; //闪屏背景色
    String SPLASH_SECOND_MAXTIME = "SPLASH_SECOND_MAXTIME";
    String APP_CHANNEL = "APP_CHANNEL";
    String SPLASH_TYPE = "SPLASH_TYPE";//fcm配置闪屏样式
    /**
     * SPLASH_TYPE values start at 1, PNG being 1 and media 2, so 0 is not a splash type. In
     * contrast, NOT_HAS_SPLASH for the SPLASH key is 0.
     */
    int SPLASH_TYPE_PNG = 1;//PNG闪屏
    int SPLASH_TYPE_MEDIA = 2;//VEDIO闪屏
    String GAME_VERSION = "GAME_VERSION"; //游戏版本
    String PACKAGE_URL = "PACKAGE_URL"; //安装包下载目录
    String NOT_ENABLE_DETECT = "NOT_ENABLE_DETECT";
    String STORE_TYPE = "STORE_TYPE"; //商店类型
    String PAYCODE = "PAYCODE"; //支付渠道code

    // 皮肤
    String SKIN_TYPE = "SKIN_TYPE";
    /**
     * The skin choices for SKIN_TYPE are Strings that equal their own names.
     */
    String SKIN_DEFAULT = "SKIN_DEFAULT";
    String SKIN_BLACK = "SKIN_BLACK";
    String SKIN_CHINESE_BLACK = "SKIN_CHINESE_BLACK";
    String SKIN_CHINESE_WHITE = "SKIN_CHINESE_WHITE";

    // 论坛
    String FORUM_TITLE = "FORUM_TITLE";
    String FORUM_URL = "FORUM_URL";

    String FLOATBTN_CLOSED = "FLOATBTN_CLOSED";
    String FLOAT_BTN_POS = "FLOAT_BTN_POS"; //悬浮按钮位置

    /**
     * The button positions are numbered by column: the left side runs 1 to 3 (top, centre,
     * bottom), the right side 4 to 6 (top, centre, bottom), and the centre column has 7 for top
     * and 8 for bottom.
     */
    int FLOAT_BTN_POS_LEFT_TOP = 1;
    int FLOAT_BTN_POS_LEFT_CENTER = 2;
    int FLOAT_BTN_POS_LEFT_BOTTOM = 3;
    int FLOAT_BTN_POS_RIGHT_TOP = 4;
    int FLOAT_BTN_POS_RIGHT_BOTTOM = 6;
    /**
     * RIGHT_CENTER is 5 even though it is declared after RIGHT_BOTTOM, which is 6. The numbering
     * follows the top, centre, bottom order, not the order of declaration.
     */
    int FLOAT_BTN_POS_RIGHT_CENTER = 5;
    int FLOAT_BTN_POS_CENTER_TOP = 7;
    int FLOAT_BTN_POS_CENTER_BOTTOM = 8;

    String FLOW_KEY = "FLOW_KEY";
    String FLOW_CODE = "FLOW_CODE";
    String ENABLE_KAKAO_GAME_SHOP = "ENABLE_KAKAO_GAME_SHOP"; //启用KAKAO商城
    String WEIBO_SSO_URL = "WEIBO_SSO_URL";
    String WEIBO_SSO_APP_KEY = "WEIBO_SSO_APP_KEY";

    //分享渠道 结果
    String SHARE_ERR_CODE = "SHARE_ERR_CODE";
    String SHARE_WEIBO_API = "SHARE_WEIBO_API";
    String SHARE_WEIXIN_API = "SHARE_WEIXIN_API";
    String SHARE_YIXIN_API = "SHARE_YIXIN_API";
    String SHARE_QQ_API = "SHARE_QQ_API";

    String FB_UID = "FB_UID"; //Facebook UID
    String XM_GAMEID = "XM_GAMEID"; //小米支持,游戏管理中配置的gameid
    String YY_GAMEID = "YY_GAMEID"; //yy支持

    /**
     * The callback targets are the ints 0 to 2, with 0 as the caller. A zero-initialised int field
     * therefore selects LISTENER_CB_CALLER.
     */
    int LISTENER_CB_CALLER = 0;
    int LISTENER_CB_UI = 1;
    int LISTENER_CB_GL = 2;
    String EXCHANGE_RATE = "EXCHANGE_RATE";
    String EXCHANGE_UNIT = "EXCHANGE_UNIT";
    String CHANNEL_UID = "CHANNEL_UID";
    /**
     * These are int flags, 1 for on and 0 for off, while the DEBUG_MODE key itself is a String
     * holding its own name.
     */
    int DEBUG_MODE_TRUE = 1;
    int DEBUG_MODE_FALSE = 0;
    String REAL_NAME_VERIFIED = "REAL_NAME_VERIFIED";
    String TRANS_ID = "TRANS_ID";
    String OFFER_ID = "OFFER_ID";
    String CP_KEY = "CP_KEY";

    /**
     * Each USERINFO_STAGE_ value holds exactly its own field name, spelling included. These are
     * values, and the key for them, USERINFO_STAGE, is declared separately below.
     */
    String USERINFO_STAGE_PAY = "USERINFO_STAGE_PAY";
    String USERINFO_STAGE_PAY_SUCESS = "USERINFO_STAGE_PAY_SUCESS";
    String USERINFO_STAGE_CREATE_ROLE = "USERINFO_STAGE_CREATE_ROLE";
    String USERINFO_STAGE_ENTER_MAIN = "USERINFO_STAGE_ENTER_MAIN";
    String USERINFO_STAGE_LEVEL_UP = "USERINFO_STAGE_LEVEL_UP";

    String USERINFO_STAGE = "USERINFO_STAGE"; // SDK关卡号

    /**
     * These stage values come after the USERINFO_STAGE key, but they follow the same rule of
     * holding their own names.
     */
    String USERINFO_STAGE_ENTER_SERVER = "USERINFO_STAGE_ENTER_SERVER";
    String USERINFO_STAGE_CHOOSE_SERVER = "USERINFO_STAGE_CHOOSE_SERVER";
    String USERINFO_STAGE_LEAVE_SERVER = "USERINFO_STAGE_LEAVE_SERVER";
    String EXTERNAL_CHANNEL = "EXTERNAL_CHANNEL";
    String GAS3_UID = "GAS3_UID"; //直接回传GAS3UID
    /**
     * The region values are two-letter uppercase Strings for the GAME_REGION key, which is
     * declared further up.
     */
    String GAME_REGION_US = "US";
    String GAME_REGION_SA = "SA";
    String GAME_REGION_JP = "JP"; //日本分支
    String GAME_REGION_AS = "AS"; //亚洲分支
    String GAME_REGION_CN = "CN";
    String SDK_UPDATE_CHECK_STRICT = "SDK_UPDATE_CHECK_STRICT";
}
