/*
 * Connects the base SDK class to MpayOverseaApi for login, account binding, role sync and purchase
 * receipts, and hands payment, sharing and game-service calls to sub-SDK instances looked up by
 * channel key in sdkInstMap and loginSdkInstMap. init must run first: it builds the API instance,
 * and most other methods log an error and return a default while that instance is null. Login,
 * bind and logout results arrive in LoginCallback, which writes uid, session, device id and bound
 * types into props before reporting through loginDone or logoutDone. For the google_play instance,
 * the order and SKU-query listeners are swapped through reflection for wrappers. Paid orders then
 * get price details and are sent with setReceiptInfo, and records that still lack details wait in
 * mCachedSet until the query callback fills mCachedSkuDetails.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.oversea.MpayConfig;
import com.netease.mpay.oversea.MpayLoginCallback;
import com.netease.mpay.oversea.MpayOverseaApi;
import com.netease.mpay.oversea.User;
import com.netease.ntunisdk.base.ConstProp;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OnOrderCheckListener;
import com.netease.ntunisdk.base.OnQuerySkuDetailsListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.ShareInfo;
import com.netease.ntunisdk.base.SkuDetailsInfo;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class SdkNeteaseGlobal extends SdkBase {
    private static final String TAG = "UniSDK netease_global";
    private static final String VER = "1.9.0";
    private static final String CHANNEL = "netease_global";
    private static final String GOOGLE_PLAY = "google_play";
    private static final String GOOGLE = "google";
    private static final String FACEBOOK_SDK = "facebook_sdk";
    private static final String TWITTER = "twitter";
    private static final String LINE = "line";
    private static final String AMAZON = "amazon";
    private static final String MYCARD = "mycard";
    /**
     * Fallback priority for checkOrder when the order's own channel has no instance; the first key
     * present wins, so with both mycard and google_play in sdkInstMap, mycard is used.
     */
    private static final String[] PAY_CHANNELS_ORDER = {AMAZON, MYCARD, GOOGLE_PLAY};

    private MpayOverseaApi mSdkInstance;
    /**
     * mBoundTypes and mBoundTypeNames are parallel arrays written together by setLoginType, index
     * i describing the same bound type in both; both are null before the first login and after a
     * non-bind failure.
     */
    private int[] mBoundTypes = null;
    private String[] mBoundTypeNames = null;
    /**
     * Read only inside init, so setDebugMode has to be called before init to reach the API
     * instance.
     */
    private boolean debugMode = false;
    /**
     * Product id to SKU details, filled only by the wrapped query listener; entries are added and
     * never removed here.
     */
    private Map<String, SkuDetailsInfo> mCachedSkuDetails = new HashMap<>();
    /**
     * Paid order records still waiting for SKU details; PayRecord has no equals or hashCode, so
     * each record is a distinct entry even for the same order.
     */
    private Set<PayRecord> mCachedSet = new HashSet<>();
    /**
     * Becomes true once resetQuerySkuCallback finds a google_play instance, so orderCheckDone
     * installs the query wrapper itself only when no earlier attempt was made.
     */
    private boolean queryRewrite = false;

    /**
     * Each callback object is created once and reused for every API call; CenterCallback differs
     * only in ignoring failures.
     */
    private LoginCallback mLoginCallback = new LoginCallback();
    private CenterCallback mCenterCallback = new CenterCallback();

    public SdkNeteaseGlobal(Context ctx) {
        super(ctx);
    }

    /**
     * Sets feature flags, builds the API instance from the APPID prop, region, language, app
     * channel and the base device id, and then reports finishInit(0) on the calling thread. Debug
     * mode is turned on if setDebugMode(true) came earlier or if a file named
     * netease_global_debug_on exists in the app's external files directory.
     */
    @Override
    public void init(OnFinishInitListener listener) {
        UniSdkUtils.i(TAG, "try netease init current thread:"+Thread.currentThread().getId());
        setFeature("FEATURE_HAS_GUEST", true);
        setFeature("FEATURE_HAS_GUEST_BIND", true);
        setFeature("FEATURE_HAS_SHARE", true);
        setFeature("FEATURE_NEED_UNITED_LOGIN", true);

        setFeature("FEATURE_HAS_QUERYSKUDETAILS", true);
        setFeature("FEATURE_HAS_ACHIEVEMENT", true);
        setFeature("FEATURE_HAS_MANAGER", true);
        setFeature("FEATURE_HAS_SWITCH_ACCOUNT", true);

        String appId = getPropStr("APPID");
        MpayConfig.GameRegion gameRegion = getGameRegion();

        MpayConfig.GameLanguage language = getLanguage();
        // myCtx must be an Activity or this cast throws; super.getDeviceId is called because this
        // class's own getDeviceId returns the login device id, which is empty before login.
        mSdkInstance = new MpayOverseaApi((Activity) myCtx, appId, getAppChannel(),
            super.getDeviceId(), gameRegion, language);

        boolean openDebug = debugMode;
        if (!openDebug) {
            File switcher = new File(myCtx.getExternalFilesDir(null), CHANNEL +"_debug_on");
            openDebug = switcher.exists();
        }
        UniSdkUtils.d(TAG, "openDebug="+openDebug);
        mSdkInstance.enableDebugMode(openDebug);
        if (null != listener) {
            listener.finishInit(0);
        }
    }

    @Override
    public void setOrderListener(OnOrderCheckListener listener, int thread) {
        super.setOrderListener(listener, thread);
        resetOrderCallback();
    }

    @Override
    public void setQuerySkuDetailsListener(OnQuerySkuDetailsListener listener, int thread) {
        super.setQuerySkuDetailsListener(listener, thread);
        resetQuerySkuCallback();
    }

    private MpayConfig.GameRegion getGameRegion() {
        return getGameRegionNormal();
    }

    /**
     * Only the exact, case-sensitive values "US" and "JP" change the region, so a missing, empty
     * or lowercase GAME_REGION such as "us" yields RegionSG.
     */
    private MpayConfig.GameRegion getGameRegionNormal() {
        final String key = "GAME_REGION";
        String regionPass = getPropStr(key);
        MpayConfig.GameRegion gameRegion = MpayConfig.GameRegion.RegionSG;
        if ("US".equals(regionPass)) {
            gameRegion = MpayConfig.GameRegion.RegionUS;
        } else if ("JP".equals(regionPass)) {
            gameRegion = MpayConfig.GameRegion.RegionJP;
        }
        return gameRegion;
    }

    /**
     * Case-sensitive mapping of LANGUAGE_CODE, with two aliases each for ZH_CN and ZH_HK; any
     * unmatched code, including a missing prop, falls back to EN.
     */
    private MpayConfig.GameLanguage getLanguage() {
        String languageCode = getPropStr("LANGUAGE_CODE");
        MpayConfig.GameLanguage language = MpayConfig.GameLanguage.EN;
        if ("ZH_HANS".equals(languageCode) || "ZH_CN".equals(languageCode)) {
            language = MpayConfig.GameLanguage.ZH_CN;
        } else if ("ZH_HANT".equals(languageCode) || "ZH_HK".equals(languageCode)) {
            // 融合的繁体从港澳台区获取
            language = MpayConfig.GameLanguage.ZH_HK;
        } else if ("ZH_TW".equals(languageCode)) {
            language = MpayConfig.GameLanguage.ZH_TW;
        } else if ("EN".equals(languageCode)) {
            language = MpayConfig.GameLanguage.EN;
        } else if ("JA".equals(languageCode)) {
            language = MpayConfig.GameLanguage.JA;
        }
        return language;
    }

    /**
     * There is no init check here, so before init the NullPointerException is caught and only
     * logged as a warning.
     */
    @Override
    public void switchAccount() {
        UniSdkUtils.d(TAG, "switchAccount");
        try {
            mSdkInstance.presentAccountSwitch(mLoginCallback);
        } catch (Exception e) {
            UniSdkUtils.w(TAG, e.getMessage());
        }
    }

    /**
     * Only stores the flag; init reads it, so a change made after init does not reach the API
     * instance.
     */
    @Override
    public void setDebugMode(final boolean isDebug) {
        UniSdkUtils.i(TAG, "setDebugMode to " + isDebug);

        debugMode = isDebug;
    }

    /**
     * SESSION holds the token stored by onLoginSuccess; "not_login" is returned both before init
     * and whenever hasLogin is false.
     */
    @Override
    public String getLoginSession() {
        if (null == mSdkInstance) {
            UniSdkUtils.e(TAG, "SDK is uninitialized!");
            return "not_login";
        }

        if (hasLogin()) {
            return getPropStr("SESSION");
        }
        return "not_login";
    }

    /**
     * Returns the device id that the API reported at login, not the base class device id that init
     * passed to the API.
     */
    @Override
    public String getDeviceId() {
        if (null == mSdkInstance) {
            UniSdkUtils.e(TAG, "SDK is uninitialized!");
            return "";
        }

        if (hasLogin()) {
            return getPropStr("DEVICE_ID");
        }
        return "";
    }

    @Override
    public String getLoginUid() {
        if (null == mSdkInstance) {
            UniSdkUtils.e(TAG, "SDK is uninitialized!");
            return "";
        }

        if (hasLogin()) {
            return getPropStr("UIN");
        }
        return "";
    }

    /**
     * When the order names a channel with no instance, the first available key from
     * PAY_CHANNELS_ORDER is written into the order before delegating. For example, with only
     * google_play present, channel "foo" becomes google_play. When no key matches, only a warning
     * is logged and no listener is called.
     */
    @Override
    public void checkOrder(OrderInfo orderInfo) {
        UniSdkUtils.d(TAG, "checkOrder: "+OrderInfo.obj2Json(orderInfo));
        String orderChannel = orderInfo.getOrderChannel();
        if (!sdkInstMap.containsKey(orderChannel)) {
            for (String channel : PAY_CHANNELS_ORDER) {
                if (sdkInstMap.containsKey(channel)) {
                    UniSdkUtils.d(TAG, channel+" checkOrder");
                    orderInfo.setOrderChannel(channel);
                    sdkInstMap.get(channel).checkOrder(orderInfo);
                    return;
                }
            }
            UniSdkUtils.w(TAG, "No pay way");
        } else {
            UniSdkUtils.d(TAG, orderChannel+" checkOrder");
            orderInfo.setOrderChannel(orderChannel);
            sdkInstMap.get(orderChannel).checkOrder(orderInfo);
        }
    }

    /**
     * A missing MIGRATE_CODE_LOGIN reads as 0 and selects normal login; any other value selects
     * migrate-code login. Results arrive in mLoginCallback, and an exception is only printed, with
     * no loginDone call.
     */
    @Override
    public void login() {
        UniSdkUtils.d(TAG, "login");
        if (null == mSdkInstance) {
            UniSdkUtils.e(TAG, "SDK is uninitialized!");
            return;
        }

        try {
            if (0 == getPropInt("MIGRATE_CODE_LOGIN", 0)) {
                mSdkInstance.login(mLoginCallback);
            } else {
                mSdkInstance.migrateCodeLogin(mLoginCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logout() {
    }

    /**
     * Uses CenterCallback, so a successful bind updates bound types and reports loginDone(13),
     * while a failed or closed bind dialog reports nothing.
     */
    @Override
    public void guestBind() {
        UniSdkUtils.d(TAG, "bind guest");
        if (null == mSdkInstance) {
            UniSdkUtils.e(TAG, "SDK is uninitialized!");
            return;
        }

        try {
            mSdkInstance.openBindCenter(mCenterCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares against the names produced by getUniAuthTypeName, such as "facebook" or "guest",
     * case-sensitively; before any login it is always false.
     */
    @Override
    public boolean isBinded(String type) {
        return hasAuthTypeName(type);
    }

    /**
     * Shares CenterCallback with guestBind, so logout or bind events raised from the user center
     * go through the same handlers.
     */
    @Override
    public void openManager() {
        UniSdkUtils.d(TAG, "user center");
        if (null == mSdkInstance) {
            UniSdkUtils.e(TAG, "SDK is uninitialized!");
            return;
        }

        try {
            mSdkInstance.openUserCenter(mCenterCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    /**
     * Maps game USERINFO_* props onto the role field names the API expects; region_id and
     * region_name are read from lowercase prop keys. The uid comes from getLoginUid, which is
     * empty when not logged in.
     */
    @Override
    public void upLoadUserInfo() {

        if (mSdkInstance == null) {
            UniSdkUtils.e(TAG, "SDK not init.");
            return;
        }

        UniSdkUtils.d(TAG, "call upLoadUserInfo...");
        Map<String, String> roleInfo = new HashMap<String, String>();
        roleInfo.put("role_id", getPropStr("USERINFO_UID"));
        roleInfo.put("nickname", getPropStr("USERINFO_NAME"));
        roleInfo.put("grade", getPropStr("USERINFO_GRADE"));
        roleInfo.put("host_id", getPropStr("USERINFO_HOSTID"));
        roleInfo.put("host_name", getPropStr("USERINFO_HOSTNAME"));
        roleInfo.put("type_id", getPropStr("USERINFO_ROLE_TYPE_ID"));
        roleInfo.put("type_name", getPropStr("USERINFO_ROLE_TYPE_NAME"));
        roleInfo.put("menpai_id", getPropStr("USERINFO_MENPAI_ID"));
        roleInfo.put("menpai_name", getPropStr("USERINFO_MENPAI_NAME"));
        roleInfo.put("capability", getPropStr("USERINFO_CAPABILITY"));
        roleInfo.put("vip", getPropStr("USERINFO_VIP"));
        roleInfo.put("gang_id", getPropStr("USERINFO_GANG_ID"));
        roleInfo.put("gang_name", getPropStr("USERINFO_ORG"));
        roleInfo.put("region_id", getPropStr("region_id"));
        roleInfo.put("region_name", getPropStr("region_name"));

        mSdkInstance.syncRoleInfo(getLoginUid(), roleInfo);

        UniSdkUtils.d(TAG, "upLoadUserInfo roleInfo:" + roleInfo);
    }

    /**
     * No bound types gives AUTH_UNLOGIN, exactly one gives that type, and two or more give
     * AUTH_NATIVE; for example, guest plus facebook reports AUTH_NATIVE.
     */
    @Override
    public int getAuthType() {
        if (null == mBoundTypes || 0 == mBoundTypes.length) {
            return ConstProp.AUTH_UNLOGIN;
        } else if (mBoundTypes.length < 2) {
            return mBoundTypes[mBoundTypes.length - 1];
        }
        return ConstProp.AUTH_NATIVE;
    }

    /**
     * Same rule as getAuthType applied to the names: "unlogin" for none, the single name for one,
     * and "native" for two or more.
     */
    @Override
    public String getAuthTypeName() {
        if (null == mBoundTypeNames || 0 == mBoundTypeNames.length) {
            return "unlogin";
        } else if (mBoundTypeNames.length < 2) {
            return mBoundTypeNames[mBoundTypeNames.length - 1];
        }
        return "native";
    }

    @Override
    public String getSDKVersion() {
        return VER;
    }

    @Override
    public String getUniSDKVersion() {
        return getSDKVersion();
    }

    /**
     * Only methodId "setLanguage" (any case) is acted on, and it re-reads the LANGUAGE_CODE prop,
     * so the caller must update that prop first. Malformed JSON and other method ids are ignored
     * silently.
     */
    @Override
    public void extendFunc(String jsonStr) {
        UniSdkUtils.d(TAG, "extendFunc: "+jsonStr);
        try {
            String methodId = new JSONObject(jsonStr).optString("methodId");

            if ("setLanguage".equalsIgnoreCase(methodId)) {
                if (mSdkInstance != null) {
                    mSdkInstance.setLanguage(getLanguage());
                }
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Routes by share channel to the matching login sub-instance; the three Facebook share types
     * all go to facebook_sdk, and an absent instance or an unknown channel only logs a warning.
     */
    @Override
    public void share(ShareInfo shareInfo) {
        //获取分享渠道
        UniSdkUtils.d(TAG, "share: " + ShareInfo.obj2JsonStr(shareInfo));
        int channel =  shareInfo.getShareChannel();

        switch (channel) {
            case ConstProp.NT_SHARE_TYPE_TWITTER:
                if (loginSdkInstMap.containsKey(TWITTER)) {
                    loginSdkInstMap.get(TWITTER).share(shareInfo);
                } else {
                    UniSdkUtils.w(TAG, "没有打包twitter sdk");
                }
                break;
            case ConstProp.NT_SHARE_TYPE_LINE:
                if (loginSdkInstMap.containsKey(LINE)) {
                    loginSdkInstMap.get(LINE).share(shareInfo);
                } else {
                    UniSdkUtils.w(TAG, "没有打包line sdk");
                }
                break;
            case ConstProp.NT_SHARE_TYPE_FACEBOOK:
            case ConstProp.NT_SHARE_TYPE_FACEBOOK_MESSENGER:
            case ConstProp.NT_SHARE_TYPE_FACEBOOK_LIKE:
                if (loginSdkInstMap.containsKey(FACEBOOK_SDK)) {
                    loginSdkInstMap.get(FACEBOOK_SDK).share(shareInfo);
                } else {
                    UniSdkUtils.w(TAG, "没有打包facebook sdk");
                }
                break;
            default:
                UniSdkUtils.w(TAG, "没有设置分享渠道：shareInfo.setShareChannel");
                break;
        }
    }

    /**
     * Translates each API bound type into the parallel arrays and publishes both as comma-joined
     * props. For example, guest then google gives BOUND_TYPES "AUTH_GUEST,AUTH_GOOGLE" as numbers
     * and BOUND_TYPES_NAME "guest,google". Unknown types still take a slot as unlogin, and an
     * empty boundTypes gives empty strings; user.boundTypes must not be null.
     */
    private void setLoginType(User user) {
        mBoundTypes = new int[user.boundTypes.length];
        mBoundTypeNames = new String[user.boundTypes.length];
        for (int i = 0; i != user.boundTypes.length; ++i) {
            mBoundTypes[i] = getUniAuthType(user.boundTypes[i]);
            mBoundTypeNames[i] = getUniAuthTypeName(user.boundTypes[i]);
        }
        StringBuilder intTypeBuilder = new StringBuilder();
        for (int type : mBoundTypes) {
            if (intTypeBuilder.length() > 0) {
                intTypeBuilder.append(",");
            }
            intTypeBuilder.append(type);
        }
        setPropStr("BOUND_TYPES", intTypeBuilder.toString());

        StringBuilder strTypeBuilder = new StringBuilder();
        for (String type : mBoundTypeNames) {
            if (strTypeBuilder.length() > 0) {
                strTypeBuilder.append(",");
            }
            strTypeBuilder.append(type);
        }
        setPropStr("BOUND_TYPES_NAME", strTypeBuilder.toString());
    }

    /**
     * Entries are never null because getUniAuthTypeName returns a literal for every input, so a
     * null type simply yields false.
     */
    private boolean hasAuthTypeName(String type) {
        if (null != mBoundTypeNames) {
            for (String s : mBoundTypeNames) {
                if (s.equals(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Its cases must stay in step with getUniAuthType so that the name and number at each index
     * describe the same login type.
     */
    private String getUniAuthTypeName(int type) {
        String authType;
        switch (type) {
            case User.LOGIN_TYPE_GUEST:
                authType = "guest";
                break;
            case User.LOGIN_TYPE_FACEBOOK:
                authType = "facebook";
                break;
            case User.LOGIN_TYPE_TWITTER:
                authType = "twitter";
                break;
            case User.LOGIN_TYPE_GOOGLE:
                authType = "google";
                break;
            case User.LOGIN_TYPE_DMM:
                authType = "dmm";
                break;
            case User.LOGIN_TYPE_STEAM:
                authType = "steam";
                break;
            default:
                authType = "unlogin";
                break;
        }
        return authType;
    }

    private int getUniAuthType(int type) {
        int uniAuthType;
        switch (type) {
            case User.LOGIN_TYPE_GUEST:
                uniAuthType = ConstProp.AUTH_GUEST;
                break;
            case User.LOGIN_TYPE_FACEBOOK:
                uniAuthType = ConstProp.AUTH_FACEBOOK;
                break;
            case User.LOGIN_TYPE_TWITTER:
                uniAuthType = ConstProp.AUTH_TWITTER;
                break;
            case User.LOGIN_TYPE_GOOGLE:
                uniAuthType = ConstProp.AUTH_GOOGLE;
                break;
            case User.LOGIN_TYPE_DMM:
                uniAuthType = ConstProp.AUTH_DMM;
                break;
            case User.LOGIN_TYPE_STEAM:
                uniAuthType = ConstProp.AUTH_STEAM;
                break;
            default:
                uniAuthType = ConstProp.AUTH_UNLOGIN;
                break;
        }
        return uniAuthType;
    }

    /**
     * onLoginSuccess stores UIN, SESSION, DEVICE_ID, bound types and LOGIN_STAT before
     * loginDone(0), so code reacting to loginDone already sees the new values through getLoginUid
     * and getLoginSession.
     */
    private class LoginCallback implements MpayLoginCallback {
        @Override
        public void onLoginSuccess(User user) {
            UniSdkUtils.d(TAG, String.format("onLoginSuccess, thread=%d, uid=%s, devId=%s",
                    Thread.currentThread().getId(), user.uid, user.deviceId));
            UniSdkUtils.d(TAG, "onLoginSuccess, boundTypes=" + Arrays.toString(user.boundTypes));
            setPropStr("UIN", user.uid);
            setPropStr("SESSION", user.token);
            setPropStr("DEVICE_ID", user.deviceId);
            setLoginType(user);
            setPropInt("LOGIN_STAT", 1);
            setJFSauth("deviceid", user.deviceId, false);
            loginDone(0);
        }

        /**
         * A bind changes only the bound types; uid, session and device id props keep their login
         * values.
         */
        @Override
        public void onBindSuccess(User user) {
            UniSdkUtils.d(TAG, String.format("onBindSuccess, thread=%d, uid=%s, devId=%s",
                    Thread.currentThread().getId(), user.uid, user.deviceId));
            UniSdkUtils.d(TAG, "onBindSuccess, boundTypes=" + Arrays.toString(user.boundTypes));
            setLoginType(user);
            loginDone(13);
        }

        @Override
        public void onFailure(int code, String msg) {
            UniSdkUtils.d(TAG, String.format("onFailure, code=%d, msg=%s", code, msg));
            // Code 1003 is a bind that was cancelled or failed, so the logged-in state is kept.
            // Any other code clears the bound types and common props and reports login code 10.
            switch (code) {
                case 1003:
                    UniSdkUtils.d(TAG, "bind cancel or failure.");
                    // Do not reset common prop for account-bind failure.
                    break;
                default:
                    mBoundTypes = null;
                    mBoundTypeNames = null;
                    resetCommonProp();
                    loginDone(10);
            }
        }

        /**
         * Clears common props, but mBoundTypes and mBoundTypeNames are left as they were until the
         * next login success or non-bind failure.
         */
        @Override
        public void onUserLogout() {
            UniSdkUtils.d(TAG, "onUserLogout");
            resetCommonProp();
            logoutDone(3);
        }
    }

    /**
     * Overrides only onFailure, so a failed or closed bind or user-center dialog leaves login
     * state alone, while success and logout are handled as in LoginCallback.
     */
    private class CenterCallback extends LoginCallback {
        @Override
        public void onFailure(int code, String msg) {
            // Do nothing since it's just call the bind dialog.
        }
    }

    /**
     * This and the following five methods pass straight to the "google" login instance and do
     * nothing when it is absent.
     */
    @Override
    public void updateRank(String leaderboardId, double score) {
        if (loginSdkInstMap.containsKey(GOOGLE)) {
            loginSdkInstMap.get(GOOGLE).updateRank(leaderboardId, score);
        }
    }

    @Override
    public void displayLeaderboard(String boardId) {
        if (loginSdkInstMap.containsKey(GOOGLE)) {
            loginSdkInstMap.get(GOOGLE).displayLeaderboard(boardId);
        }
    }

    @Override
    public void displayAchievement() {
        if (loginSdkInstMap.containsKey(GOOGLE)) {
            loginSdkInstMap.get(GOOGLE).displayAchievement();
        }
    }

    @Override
    public void updateAchievement(String achvId, int step) {
        if (loginSdkInstMap.containsKey(GOOGLE)) {
            loginSdkInstMap.get(GOOGLE).updateAchievement(achvId, step);
        }
    }

    @Override
    public void updateEvent(String eventId, int amount) {
        if (loginSdkInstMap.containsKey(GOOGLE)) {
            loginSdkInstMap.get(GOOGLE).updateEvent(eventId, amount);
        }
    }

    @Override
    public void displayQuests(int[] toDisplay) {
        if (loginSdkInstMap.containsKey(GOOGLE)) {
            loginSdkInstMap.get(GOOGLE).displayQuests(toDisplay);
        }
    }

    /**
     * Reads the private querySkuDetailsListener field declared on SdkBase from the google_play
     * instance and replaces it with a wrapper. The wrapper caches details for each new product id,
     * flushes pending records for that id, and then forwards the whole list to the original
     * listener. It must run after the google_play instance is in sdkInstMap.
     */
    private void resetQuerySkuCallback() {
        UniSdkUtils.d(TAG, "resetQuerySkuCallback: map="+sdkInstMap);
        if (sdkInstMap.containsKey(GOOGLE_PLAY)) {
            // Set before the reflection attempt, so even a failed lookup stops orderCheckDone from
            // trying again.
            queryRewrite = true;
            UniSdkUtils.d(TAG, "to resetQuerySkuCallback");
            final SdkBase googleInst = sdkInstMap.get(GOOGLE_PLAY);
            try {
                Field listenerField = SdkBase.class.getDeclaredField("querySkuDetailsListener");
                listenerField.setAccessible(true);
                final OnQuerySkuDetailsListener originalListener = (OnQuerySkuDetailsListener) listenerField.get(googleInst);
                OnQuerySkuDetailsListener replaceListener = new OnQuerySkuDetailsListener() {
                    @Override
                    public void querySkuDetailsFinished(List<SkuDetailsInfo> skuList) {
                        UniSdkUtils.d(TAG, "querySkuDetailsFinished: "+skuList);
                        UniSdkUtils.d(TAG, "orderCheckDone-mCachedSkuDetails: "+mCachedSkuDetails);
                        UniSdkUtils.d(TAG, "orderCheckDone-mCachedSet: "+mCachedSet);

                        if (null != skuList && !skuList.isEmpty()) {
                            for (SkuDetailsInfo sku : skuList) {
                                // Only the first details seen for a product id are kept; a later
                                // query with a different price does not replace them.
                                if (!mCachedSkuDetails.containsKey(sku.getProductId())) {
                                    mCachedSkuDetails.put(sku.getProductId(), sku);
                                    uploadRecordById(sku.getProductId());
                                }
                            }
                        }
                        // The original listener may be null when the game never set one, which
                        // happens when orderCheckDone installed this wrapper itself.
                        if (null != originalListener) {
                            originalListener.querySkuDetailsFinished(skuList);
                        }
                    }
                };

                listenerField.set(googleInst, replaceListener);
                UniSdkUtils.d(TAG, "resetQuerySkuCallback set field done");
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps whatever order listener the google_play instance currently holds, read through
     * reflection, so receipts are sent before the game's own listener is told of the order.
     */
    private void resetOrderCallback() {
        UniSdkUtils.d(TAG, "resetOrderCallback: map="+sdkInstMap);
        if (sdkInstMap.containsKey(GOOGLE_PLAY)) {
            UniSdkUtils.d(TAG, "to resetOrderCallback");
            final SdkBase googleInst = sdkInstMap.get(GOOGLE_PLAY);
            try {
                Field orderField = SdkBase.class.getDeclaredField("orderListener");
                orderField.setAccessible(true);
                final OnOrderCheckListener originalListener = (OnOrderCheckListener) orderField.get(googleInst);
                OnOrderCheckListener replaceListener = new OnOrderCheckListener() {
                    @Override
                    public void orderCheckDone(OrderInfo orderInfo) {
                        UniSdkUtils.d(TAG, "orderCheckDone: "+OrderInfo.obj2Json(orderInfo));
                        UniSdkUtils.d(TAG, "orderCheckDone-mCachedSkuDetails: "+mCachedSkuDetails);
                        UniSdkUtils.d(TAG, "orderCheckDone-mCachedSet: "+mCachedSet);

                        // Only orders whose status equals 2 produce a receipt; every order,
                        // whatever its status, is still forwarded below.
                        if (2 == orderInfo.getOrderStatus()) {
                            PayRecord record = PayRecord.newObj(orderInfo, googleInst, SdkNeteaseGlobal.this);
                            // On the first purchase of a product, the record is parked and details
                            // are queried; the upload happens later in the query wrapper. On later
                            // purchases of the same product, the cached details are used and the
                            // upload happens here at once.
                            if (mCachedSkuDetails.containsKey(record.productId)) {
                                SkuDetailsInfo skuInfo = mCachedSkuDetails.get(record.productId);
                                record.price = skuInfo.getPrice();
                                record.currencyCode = skuInfo.getPriceCurrencyCode();
                                record.productTitle = skuInfo.getTitle();
                                uploadRecord(record);
                            } else {
                                mCachedSet.add(record);
                                List<String> skuIds = new LinkedList<>();
                                skuIds.add(record.productId);
                                // Installs the query wrapper if it is not yet in place, so the
                                // result of the query below reaches uploadRecordById.
                                if (!queryRewrite) {
                                    // Add protection when SkuDetails callback is not rewrite.(game dev to call querySkuDetails)
                                    resetQuerySkuCallback();
                                }
                                // Queries only this one product id of type "inapp"; when the
                                // result arrives, every parked record for that id is uploaded.
                                googleInst.querySkuDetails("inapp", skuIds);
                            }
                        }
                        if (null != originalListener) {
                            originalListener.orderCheckDone(orderInfo);
                        }
                    }
                    // Consumption is passed through unchanged and produces no receipt.
                    @Override
                    public void orderConsumeDone(OrderInfo orderInfo) {
                        if (null != originalListener) {
                            originalListener.orderConsumeDone(orderInfo);
                        }
                    }
                };

                orderField.set(googleInst, replaceListener);
                UniSdkUtils.d(TAG, "resetOrderCallback set field done");
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Flushes every parked record for the id, not just one, removing each through the iterator
     * while looping. It is called only right after the id is put in mCachedSkuDetails, so the
     * lookup finds details.
     */
    private void uploadRecordById(String productId) {
        Iterator<PayRecord> iterator = mCachedSet.iterator();
        while (iterator.hasNext()) {
            PayRecord record = iterator.next();
            if (record.productId.equals(productId)) {
                SkuDetailsInfo skuInfo = mCachedSkuDetails.get(record.productId);
                record.price = skuInfo.getPrice();
                record.currencyCode = skuInfo.getPriceCurrencyCode();
                record.productTitle = skuInfo.getTitle();
                uploadRecord(record);
                iterator.remove();
            }
        }
    }

    /**
     * Sends the record under the current login uid; mSdkInstance must already exist, so init has
     * to have run.
     */
    private void uploadRecord(PayRecord record) {
        UniSdkUtils.d(TAG, "uploadRecord:"+record);
        mSdkInstance.setReceiptInfo(getLoginUid(), record.get());
    }

    static final class PayRecord {
        String orderId;
        String productId;
        String productTitle;
        String purchaseTime;
        String roleId;
        String price;
        String currencyCode;

        /**
         * The product id prefers the sdkPids entry keyed by the instance's channel, such as
         * google_play, and falls back to the order's own product id when that entry is missing or
         * empty. That id is also the SKU cache key. purchaseTime is when this record is built, in
         * milliseconds, and roleId is read from the outer props at that moment.
         */
        static PayRecord newObj(OrderInfo orderInfo, SdkBase inst, SdkBase outer) {
            PayRecord payRecord = new PayRecord();
            payRecord.orderId = orderInfo.getOrderId();
            String appPid = orderInfo.getSdkPids().get(inst.getChannel());
            if (TextUtils.isEmpty(appPid)) {
                appPid = orderInfo.getProductId();
            }
            payRecord.productId = appPid;
            payRecord.productTitle = orderInfo.getProductName();
            payRecord.purchaseTime = String.valueOf(System.currentTimeMillis());
            payRecord.roleId = outer.getPropStr("USERINFO_UID");
            return payRecord;
        }

        /**
         * price and currency stay null until copied from SKU details, and productTitle is
         * overwritten with the SKU title at that point; both upload paths fill them before calling
         * this.
         */
        private HashMap<String, String> get() {
            HashMap<String, String> map = new HashMap<>();
            map.put("role_id", roleId);
            map.put("product_id", productId);
            map.put("order_id", orderId);                   // 游戏订单号，此号应唯一且能与充值请求进行匹配
            map.put("product_name", productTitle);          // 商品名称
            map.put("price", price);                        // 商品真实价格, 获取结果: 19.90
            map.put("currency", currencyCode);              // 商品对应价格币种缩写, USD/CNY...
            map.put("purchase_time", purchaseTime);
            return map;
        }

        @Override
        public String toString() {
            return "PayRecord{" +
                    "orderId='" + orderId + '\'' +
                    ", productId='" + productId + '\'' +
                    ", productTitle='" + productTitle + '\'' +
                    ", purchaseTime='" + purchaseTime + '\'' +
                    ", roleId='" + roleId + '\'' +
                    ", price='" + price + '\'' +
                    ", currencyCode='" + currencyCode + '\'' +
                    '}';
        }
    }
}
