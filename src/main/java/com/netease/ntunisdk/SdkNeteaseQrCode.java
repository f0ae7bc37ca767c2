/*
 * Connects a QR-code scanner library to the SDK's channel framework so that a user already logged
 * in to the game can scan a code to log in, or to pay, through a web session. init creates the
 * scanner API and its options. presentQRCodeScanner starts a web login, and the listener it
 * registers hands the result to qrCodeScanner, which builds session, sauth and pay-channel data
 * and opens the scanner. A need-pay scan goes to performPay, which places the scanned user's uid
 * in the shared UIN property and submits a web-payment order. notifyOrderFinish then reports the
 * order status back to the scanner API and writes the cached UIN back, so init must run before any
 * scan.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.mpay.oversea.MpayConfig;
import com.netease.mpay.oversea.scan.CodeScannerApi;
import com.netease.mpay.oversea.scan.PayConfirmCallback;
import com.netease.mpay.oversea.scan.PayStatus;
import com.netease.mpay.oversea.scan.ScannerCallback;
import com.netease.mpay.oversea.scan.ScannerOptions;
import com.netease.ntunisdk.base.ConstProp;
import com.netease.ntunisdk.base.OnCodeScannerListener;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OnLoginDoneListener;
import com.netease.ntunisdk.base.OnOrderCheckListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A channel whose login, account and order hooks do nothing of their own; the only work it does is
 * scanning and the web payment a scan can start.
 */
public class SdkNeteaseQrCode extends SdkBase {

    /**
     * Returned by getSDKVersion, and through it by getUniSDKVersion.
     */
    private static final String VER = "1.5.0";
    private static final String TAG = "SdkNeteaseQrCode";
    private static final String CHANNEL = "netease_oversea_qrcode";
    /**
     * Property set to 1 by init; nothing in this class reads it.
     */
    private static final String KEY_QRCODE_UID_IGNORE = "QRCODE_UID_IGNORE";

    /**
     * Created in init and used later for openScanner, setLanguage and confirmPay.
     */
    private CodeScannerApi mScannerApi;
    /**
     * Carries the external QR-code callback and is passed to every openScanner call.
     */
    private ScannerOptions mOptions;
    /**
     * UIN value saved by performPay before it puts the scanned uid in its place; notifyOrderFinish
     * writes this value back.
     */
    private String mCacheUid;

    public SdkNeteaseQrCode(Context ctx) {
        super(ctx);
        // These two features mark the channel as a secondary channel that takes no payments of its
        // own.
        setFeature("INNER_MODE_SECOND_CHANNEL", true);
        setFeature("INNER_MODE_NO_PAY", true);
    }
    
    /**
     * Needs myCtx to be an Activity, because the cast throws ClassCastException otherwise. Reports
     * success (0) to the listener right away, and a null listener is allowed.
     */
    @Override
    public void init(OnFinishInitListener listener) {
        UniSdkUtils.d(TAG, "init");
        String appId = SdkMgr.getInst().getPropStr("JF_GAMEID");
        UniSdkUtils.d(TAG, "appid(jf_gameid)=" + appId);
        mScannerApi = new CodeScannerApi((Activity)myCtx, SdkMgr.getInst().getAppChannel(), appId,
                SdkMgr.getInst().getUdid(), getLanguage());
        mOptions = new ScannerOptions.Builder().add(mScannerExtQrCodeCallback).build();

        SdkMgr.getInst().setPropInt(KEY_QRCODE_UID_IGNORE, 1);
        
        if (null != listener) {
            listener.finishInit(0);
        }
    }

    /**
     * Maps the LANGUAGE_CODE property to a scanner language. Null or unknown codes fall back to
     * EN, so "FR" gives EN and "ZH_HANS" gives ZH_CN. Calling equals on the literal keeps a null
     * property from throwing.
     */
    private MpayConfig.GameLanguage getLanguage() {
        String languageCode = SdkMgr.getInst().getPropStr("LANGUAGE_CODE");
        MpayConfig.GameLanguage gameLanguage = MpayConfig.GameLanguage.EN;
        if ("ZH_HANS".equals(languageCode) || "ZH_CN".equals(languageCode)) {
            gameLanguage = MpayConfig.GameLanguage.ZH_CN;
        } else if ("ZH_HANT".equals(languageCode) || "ZH_HK".equals(languageCode)) {
            gameLanguage = MpayConfig.GameLanguage.ZH_HK;
        } else if ("ZH_TW".equals(languageCode)) {
            gameLanguage = MpayConfig.GameLanguage.ZH_TW;
        } else if ("EN".equals(languageCode)) {
            gameLanguage = MpayConfig.GameLanguage.EN;
        } else if ("JA".equals(languageCode)) {
            gameLanguage = MpayConfig.GameLanguage.JA;
        } else if ("KO".equals(languageCode)) {
            gameLanguage = MpayConfig.GameLanguage.KO;
        } else if ("PT".equals(languageCode)) {
            gameLanguage = MpayConfig.GameLanguage.PT;
        } else if ("RU".equals(languageCode)) {
            gameLanguage = MpayConfig.GameLanguage.RU;
        } else if ("DE".equals(languageCode)) {
            gameLanguage = MpayConfig.GameLanguage.DE;
        } else if ("ES".equals(languageCode)) {
            gameLanguage = MpayConfig.GameLanguage.ES;
        }
        return gameLanguage;
    }

    /**
     * The login hooks and the order, account and upload hooks below are left empty, and the
     * session and uid getters return null, so this channel never reports a login of its own.
     */
    @Override
    public void login() {
        
    }

    @Override
    public String getLoginSession() {
        return null;
    }
    
    @Override
    public String getLoginUid() {
        return null;
    }

    @Override
    public void checkOrder(OrderInfo order) {
    }

    @Override
    public void logout() {
    }

    @Override
    public void openManager() {
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    @Override
    public void upLoadUserInfo() {
    }

    @Override
    public String getSDKVersion() {
        return VER;
    }
    
    @Override
    protected String getUniSDKVersion() {
        return getSDKVersion();
    }

    /**
     * Only methodId "setLanguage" is handled, in any letter case. It reads LANGUAGE_CODE again, so
     * the caller must update that property first. Malformed JSON is ignored without any result.
     */
    @Override
    public void extendFunc(String data) {
        UniSdkUtils.i(TAG, "extendFunc: " + data);
        try {
            JSONObject json = new JSONObject(data);
            String methodId = json.optString("methodId");
            // The null check keeps a call made before init from throwing.
            if ("setLanguage".equalsIgnoreCase(methodId) && mScannerApi != null) {
                mScannerApi.setLanguage(getLanguage());
            }
        } catch (Exception e) {
                // ignore
        }
    }

    /**
     * Called when the scanner reads a code it does not handle itself; the raw text goes to the
     * game unchanged.
     */
    private ScannerOptions.ScannerExtQrCodeCallback mScannerExtQrCodeCallback = new ScannerOptions.ScannerExtQrCodeCallback() {

        @Override
        public void onFetchQrCode(String qrCode) {
            UniSdkUtils.i(TAG, "外部二维码: " + qrCode);
            codeScannerDone(OnCodeScannerListener.EXT_QRCODE_SUEESS, qrCode);
        }
    };

    /**
     * Without a game login it reports code 1 at once. Otherwise the listener has to be registered
     * before webLoginByCodeScanner starts, so that the login result can reach qrCodeScanner
     * together with the captured extra and requestCode.
     */
    @Override
    public void presentQRCodeScanner(final String extra, final int requestCode) {
        UniSdkUtils.d(TAG, "presentQRCodeScanner: " + extra + "/" + requestCode);

        if (!SdkMgr.getInst().hasLogin()) {
            UniSdkUtils.d(TAG, "没有登陆");
            codeScannerDone(1, "没有登陆");
        } else {
            SdkMgr.getInst().setWebLoginByCodeScannerListener(new OnLoginDoneListener() {
                @Override
                public void loginDone(int state) {
                    qrCodeScanner(state, extra, requestCode);
                }
            }, ConstProp.LISTENER_CB_UI);

            SdkMgr.getInst().webLoginByCodeScanner();
        }
    }

    /**
     * Builds a query string from the fixed login fields and the game-defined sauth entries, then
     * Base64-encodes it and URL-encodes that so it can travel as one parameter. Only the session,
     * the SDK version and the map values are URL-encoded; the other fields go in raw. A null
     * session or version becomes the literal text "null".
     */
    private String getJFSauth() {
        String gameId = SdkMgr.getInst().getPropStr("JF_GAMEID");
        String sessionid = SdkMgr.getInst().getPropStr("WEB_SESSION");
        String sdkVersion = SdkMgr.getInst().getSDKVersion(SdkMgr.getInst().getChannel());
        StringBuilder sb = new StringBuilder();
        try {
            // username is WEB_UID, "@", the platform, ".", the channel and a fixed suffix, in that
            // order.
            String mustParam = String.format("gameid=%s&login_channel=%s&app_channel=%s&platform=%s"
                    + "&username=%s&udid=%s&sessionid=%s&sdk_version=%s", gameId,
                    SdkMgr.getInst().getChannel(), SdkMgr.getInst().getAppChannel(),
                    SdkMgr.getInst().getPlatform(),
                    SdkMgr.getInst().getPropStr("WEB_UID") + "@"
                            + SdkMgr.getInst().getPlatform() + "." + SdkMgr.getInst().getChannel()
                            + ".win.163.com", SdkMgr.getInst().getUdid(),
                    sessionid == null ? "null" : URLEncoder.encode(sessionid, "UTF-8"),
                    sdkVersion == null ? "null" : URLEncoder.encode(sdkVersion, "UTF-8"));

            sb.append(mustParam);
            // 游戏自定义数据
            Map<String, String> jfSauthMap = SdkMgr.getInst().getJfSauthChannelMap();
            for (String key : jfSauthMap.keySet()) {
                sb.append("&").append(key).append("=")
                        .append(URLEncoder.encode(jfSauthMap.get(key), "UTF-8"));
            }

        } catch (UnsupportedEncodingException e) {

            UniSdkUtils.d(TAG, "UnsupportedEncodingException" + e.getMessage());
        }
        // 打印自定义SAUTH_STR 字符串
        UniSdkUtils.d(TAG, "NeteaseCodeScanner SAUTH_STR:" + sb.toString());
        String res = "";
        try {
            // 用base64进行编码
            res = URLEncoder.encode(Base64.encodeToString(sb.toString().getBytes(), Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            UniSdkUtils.d(TAG, "URLEncoder.encode Base64.encodeToString exception:" + e.getMessage());
        }

        return res;
    }

    /**
     * Carries the same data as getJFSauth but as JSON. sdkuid holds the bare WEB_UID, not the
     * composed username. The map entries are written last, so a game key such as "gameid" replaces
     * the built-in value. A null session or version removes that key, because org.json drops keys
     * set to null.
     */
    private String getJFSauthJson() {
        String gameId = SdkMgr.getInst().getPropStr("JF_GAMEID");
        String sessionid = SdkMgr.getInst().getPropStr("WEB_SESSION");
        String sdkVersion = SdkMgr.getInst().getSDKVersion(SdkMgr.getInst().getChannel());

        JSONObject sauthJson = new JSONObject();

        try {
            sauthJson.put("gameid", gameId);
            sauthJson.put("login_channel", SdkMgr.getInst().getChannel());
            sauthJson.put("app_channel", SdkMgr.getInst().getAppChannel());
            sauthJson.put("platform", SdkMgr.getInst().getPlatform());
            sauthJson.put("sdkuid", SdkMgr.getInst().getPropStr("WEB_UID"));
            sauthJson.put("udid", SdkMgr.getInst().getUdid());
            sauthJson.put("sessionid", sessionid);
            sauthJson.put("sdk_version", sdkVersion);

            // 游戏自定义数据
            Map<String, String> jfSauthMap = SdkMgr.getInst().getJfSauthChannelMap();
            for (String key : jfSauthMap.keySet()) {
                sauthJson.put(key, jfSauthMap.get(key));
            }
        } catch (JSONException e) {
            UniSdkUtils.e(TAG, "sauthJson JSONException:" + e.getMessage());
            e.printStackTrace();
        }
        //打印自定义SAUTH_JSON 字符串
        UniSdkUtils.d(TAG, "NeteaseCodeScanner SAUTH_JSON:" + sauthJson.toString());
        String res = "";
        try {
            // 用base64进行编码
            res = URLEncoder.encode(Base64.encodeToString(sauthJson.toString().getBytes(), Base64.DEFAULT),
                    "UTF-8");
        } catch (UnsupportedEncodingException e) {
            UniSdkUtils.d(TAG, "URLEncoder.encode Base64.encodeToString exception:" + e.getMessage());
        }
        return res;
    }

    /**
     * state 0 means the web login succeeded; 1 means the user cancelled and any other value means
     * it failed, and both of those return to the game with a message. On success it builds sdkData
     * for the scanner and an ext_info JSON, chooses a pay channel and opens the scanner.
     */
    private void qrCodeScanner(int state, final String extra, int requestCode) {
        UniSdkUtils.d(TAG, "mobile uid:" + SdkMgr.getInst().getPropStr("UIN"));
        UniSdkUtils.d(TAG, "login code:" + state);
        if (state == 0) {
            final String uid = SdkMgr.getInst().getPropStr("WEB_UID");
            String token = SdkMgr.getInst().getPropStr("WEB_SESSION");
            UniSdkUtils.d(TAG, "uid:" + uid);

            Map<String, String> jfSauthMap = SdkMgr.getInst().getJfSauthChannelMap();

            // Holds the game sauth entries, the caller's extra and requestCode, sdkData and both
            // sauth encodings; it is stored as sdkData's ext_info.
            JSONObject extraUniDataJson = new JSONObject();

            Map<String, String> sdkData = new HashMap<String, String>();
            sdkData.put("gv",
                    String.valueOf(UniSdkUtils.getAppVersionCode(myCtx)));
            sdkData.put("user_id", uid);
            sdkData.put("session", token);
            sdkData.put("device_id",
                    SdkMgr.getInst().getPropStr("DEVICE_ID"));
            sdkData.put("login_channel", SdkMgr.getInst().getChannel());
            sdkData.put("app_channel", SdkMgr.getInst().getAppChannel());
            sdkData.put("jf_game_id",
                    SdkMgr.getInst().getPropStr("JF_GAMEID"));

            try {

                if (jfSauthMap != null && !jfSauthMap.isEmpty()){
                    for (String key : jfSauthMap.keySet())
                        extraUniDataJson.put(key, jfSauthMap.get(key));
                }

                extraUniDataJson.put("extra", extra);
                extraUniDataJson.put("requestCode", requestCode);
                // The JSON copy is taken here, so it lacks the ext_info and pay_channel keys that
                // are added to sdkData later.
                extraUniDataJson.put("sdkData", new JSONObject(sdkData));

                extraUniDataJson.put("SAUTH_STR", getJFSauth());
                extraUniDataJson.put("SAUTH_JSON", getJFSauthJson());

            } catch (JSONException e) {
                UniSdkUtils.e(TAG, "extraUniData JSONException:" + e.getMessage());
                e.printStackTrace();
            }
            String extraUniData = extraUniDataJson.toString();
            UniSdkUtils.d(TAG, "extraUniData:" + extraUniData);
            
            sdkData.put("ext_info", extraUniData);
            String payChannel = null;
            HashSet<String> payChannelSet = new HashSet<String>();
            // Removes the "_appchannel" marker, then keeps only the text after the first '@'. For
            // example "abc@store_appchannel" gives "abc@store", which gives "store".
            String pureAppChannel = SdkMgr.getInst().getAppChannel().replace("_appchannel", "");
            if (pureAppChannel.contains("@")) {
                pureAppChannel = pureAppChannel.substring(pureAppChannel.indexOf("@") + 1);
            }
            Hashtable<String, OrderInfo.ProductInfo> productList = OrderInfo.getProductList();
            // Hashtable iteration order is not defined, and the loop stops at the first product
            // outside netease_global, so payChannelSet holds at most one entry.
            if (!productList.isEmpty()) {
                // only the first product whose pay channel is not netease_global is taken
                for (Map.Entry<String, OrderInfo.ProductInfo> entry : productList.entrySet()) {
                    UniSdkUtils.d(TAG, "entry:" + entry);
                    String pId = entry.getKey();
                    String itemPayChannel = SdkMgr.getInst().getPayChannelByPid(pId);
                    if (itemPayChannel.equals("netease_global")) {
                        continue;
                    }
                    payChannelSet.add(itemPayChannel);
                    break;
                }
            }
            UniSdkUtils.i(TAG, "payChannelSet: " + payChannelSet);
            // Example: products A→netease_global and B→store with pureAppChannel "store" gives
            // "store". If B→other, it gives "other". If every product is netease_global, or there
            // are no products, it falls back to pureAppChannel.
            if (!payChannelSet.isEmpty()) {
                if (payChannelSet.contains(pureAppChannel)) {
                    payChannel = pureAppChannel;
                } else {
                    payChannel = payChannelSet.iterator().next();
                }
            }
            if (payChannel == null) {
                payChannel = pureAppChannel;
            }
            UniSdkUtils.d(TAG, "payChannel:" + payChannel);
            sdkData.put("pay_channel", payChannel);
            // Login success reports an empty uid. Need-pay reports the logged-in uid first and
            // only then starts the payment, so the game hears of the scan before the order flow
            // begins.
            mScannerApi.openScanner(uid, token, sdkData, new ScannerCallback() {

                @Override
                public void onScannerCancel() {
                    UniSdkUtils.d(TAG, "onScannerCancel");
                    codeScannerDone(OnCodeScannerListener.RETURN_GAME, "onScannerCancel");
                }

                @Override
                public void onScannerLoginSuccess(String data) {
                    UniSdkUtils.d(TAG, "onScannerLoginSuccess: " + data);
                    codeScannerDone(OnCodeScannerListener.SUCCESS,
                            callbackResult("", data, extra));
                }

                @Override
                public void onScannerNeedPay(String data) {
                    UniSdkUtils.d(TAG, "onScannerNeedPay: " + data);
                    codeScannerDone(OnCodeScannerListener.SUCCESS,
                            callbackResult(uid, data, extra));
                    performPay(data);
                }
            }, mOptions);

        } else if (state == 1) {
            UniSdkUtils.d(TAG, "用户取消登录");
            codeScannerDone(OnCodeScannerListener.RETURN_GAME, "用户取消登录");
        } else {
            UniSdkUtils.d(TAG, "登陆失败");
            codeScannerDone(OnCodeScannerListener.RETURN_GAME, "登陆失败");
        }
    }

    /**
     * Adds uid and data_id to the caller's extra JSON; a null or empty extra starts from an empty
     * object. Example: extra {"a":1}, uid "u", data "d" gives {"a":1,"uid":"u","data_id":"d"}. If
     * extra is not a JSON object, extra is returned unchanged.
     */
    private String callbackResult(String uid, String dataId, String extra) {
        try {
            JSONObject jsonRes = null;
            if (TextUtils.isEmpty(extra)) {
                jsonRes = new JSONObject();
            } else {
                jsonRes = new JSONObject(extra);
            }
            jsonRes.put("uid", uid);
            jsonRes.put("data_id", dataId);
            extra = jsonRes.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            UniSdkUtils.e(TAG, "数据json解析错误, extra:" + extra);
        }
        return extra;
    }

    /**
     * Turns the scanner's need-pay payload into a web-payment order. The listener is registered
     * before ntCheckOrder so the order result reaches notifyOrderFinish with the original payload.
     * Role and account fields the payload does not supply are sent as "0".
     */
    private void performPay(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            final String guid = json.optString("user_id");
            UniSdkUtils.d(TAG, "web uid:" + guid + ", mobile uid:" + SdkMgr.getInst().getPropStr("UIN"));
            SdkMgr.getInst().setWebOrderByCodeScannerListener(new WebOrderCheckListener(json), ConstProp.LISTENER_CB_UI);
            final String count = json.optString("item_numbers");

            final String serverid = json.optString("host_id");
            final String hostname = "0"; // 角色所在服务器名称
            final String left_money = "0"; // 货币余额
            final String org_name = "0"; // 公会

            final String roleid = json.optString("role_id");
            final String rolename = "0";
            final String vip_level = "0";
            final String rolelv = "0";

            final String pid = json.optString("item_id");

            final String currency = json.optString("currency");

            final String aid = json.optString("aid");
            UniSdkUtils.d(TAG, "aid:"+aid);
            final String extInfoStr = json.optString("ext_info");
            final String by_unisdk = "1";

            // Stores the payload's ext_info as the server private parameter for the order that
            // follows.
            SdkMgr.getInst().setPropStr("UNISDK_SERVER_PRIVATEPARAM", extInfoStr);
            // Starts from a full copy of the payload, so every scanner field also goes into the
            // order's QR-code params.
            JSONObject qrCodeParams = new JSONObject(msg);
            qrCodeParams.put("UIN", guid);
            qrCodeParams.put("USERINFO_HOSTID", serverid);
            qrCodeParams.put("USERINFO_HOSTNAME", hostname);
            qrCodeParams.put("USERINFO_BALANCE", left_money);
            qrCodeParams.put("USERINFO_ORG", org_name);
            qrCodeParams.put("USERINFO_UID", roleid);
            qrCodeParams.put("USERINFO_NAME", rolename);
            qrCodeParams.put("USERINFO_VIP", vip_level);
            qrCodeParams.put("USERINFO_GRADE", rolelv);
            // An aid that is not a number only leaves out USERINFO_AID; the order still goes
            // ahead.
            try {
                qrCodeParams.put("USERINFO_AID", Integer.parseInt(aid));
            } catch (NumberFormatException e) {
                UniSdkUtils.e(TAG, "aid parseInt exception");
            }
            qrCodeParams.put("GAME_UID", "");
            qrCodeParams.put("UNISDK_EXT_INFO", by_unisdk);

            final OrderInfo order = new OrderInfo(pid);

            // A missing or non-numeric item_numbers throws here. The outer catch then only logs
            // it, so no order is placed and UIN is not changed.
            order.setCount(Integer.parseInt(count));
            order.setOrderDesc(order.getProductName());
            if (TextUtils.isEmpty(currency)) {
                // When the payload gives no currency, a fixed default currency name is used.
                order.setOrderCurrency("仙玉");
            } else {
                order.setOrderCurrency(currency);
            }
            order.setIsWebPayment(true);
            order.setQrCodeParams(qrCodeParams.toString());

            // web payment runs under the scanned user's uid; the original UIN is restored in notifyOrderFinish
            mCacheUid = SdkMgr.getInst().getPropStr("UIN");
            SdkMgr.getInst().setPropStr("UIN", guid);
            SdkMgr.getInst().ntCheckOrder(order);

        } catch (Exception e) {
            UniSdkUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * Keeps the scanner payload for its order so that the check result can be sent back to the
     * scanner API with it; consume events are ignored.
     */
    class WebOrderCheckListener implements OnOrderCheckListener {
        private JSONObject mSdkDataJson;

        WebOrderCheckListener(JSONObject sdkData) {
            mSdkDataJson = sdkData;
        }

        @Override
        public void orderCheckDone(OrderInfo oi) {
            UniSdkUtils.d(TAG, "WebOrderCheckListener");
            notifyOrderFinish(mSdkDataJson, oi);
        }

        @Override
        public void orderConsumeDone(OrderInfo oi) {
        }
    }

    /**
     * Builds a synthetic failed order: status 3 maps to FAILURE in notifyOrderFinish, and product
     * id "-1" is used with the given reason.
     */
    private void orderFinishAdError(JSONObject json, String msg) {
        final OrderInfo oi = new OrderInfo("-1");
        oi.setOrderStatus(3);
        oi.setOrderErrReason(msg);
        oi.setIsWebPayment(true);

        notifyOrderFinish(json, oi);
    }

    /**
     * Fills only keys that are missing or empty, so values from the scanner payload always win.
     * status is the PayStatus ordinal, and purchase_time is in seconds, so 1234567890 ms gives
     * "1234567".
     */
    private void checkValid(Map<String, String> valueMap, OrderInfo oi, PayStatus status) {
        if (TextUtils.isEmpty(valueMap.get("gv"))) {
            valueMap.put("gv",
                    String.valueOf(UniSdkUtils.getAppVersionCode(myCtx)));
        }
        if (TextUtils.isEmpty(valueMap.get("session"))) {
            valueMap.put("session",
                    SdkMgr.getInst().getPropStr("WEB_SESSION"));
        }
        if (TextUtils.isEmpty(valueMap.get("order_id"))) {
            valueMap.put("order_id", oi.getOrderId());
        }
        if (TextUtils.isEmpty(valueMap.get("purchase_time"))) {
            valueMap.put("purchase_time", String.valueOf(System.currentTimeMillis() / 1000));
        }
        if (TextUtils.isEmpty(valueMap.get("item_name"))) {
            valueMap.put("item_name", oi.getProductName());
        }
        if (TextUtils.isEmpty(valueMap.get("status"))) {
            valueMap.put("status", String.valueOf(status.ordinal()));
        }
        if (TextUtils.isEmpty(valueMap.get("device_id"))) {
            valueMap.put("device_id",
                    SdkMgr.getInst().getPropStr("DEVICE_ID"));
        }
        if (TextUtils.isEmpty(valueMap.get("jf_game_id"))) {
            valueMap.put("jf_game_id",
                    SdkMgr.getInst().getPropStr("JF_GAMEID"));
        }
        if (TextUtils.isEmpty(valueMap.get("ext_info"))) {
            // When ext_info is missing, the whole order goes in as JSON.
            valueMap.put("ext_info", OrderInfo.obj2Json(oi).toString());
        }
        UniSdkUtils.d(TAG, "checkValid: " + valueMap);
    }

    /**
     * Maps the order status to PayStatus: 2 or 10 give SUCCESS, 3 gives FAILURE and any other
     * value gives UNKNOWN. It then flattens the payload to strings, fills gaps with checkValid and
     * confirms the result with the scanner API.
     */
    private void notifyOrderFinish(final JSONObject sdkDataJson, final OrderInfo oi) {

        UniSdkUtils.d(TAG, "notifyOrderFinish: " + OrderInfo.obj2Json(oi));
        UniSdkUtils.d(TAG, "notifyOrderFinish: " + sdkDataJson);
        PayStatus status = PayStatus.UNKNOWN;
        if (2 == oi.getOrderStatus()
                || 10 == oi.getOrderStatus()) {
            status = PayStatus.SUCCESS;
        } else if (3 == oi.getOrderStatus()) {
            status = PayStatus.FAILURE;
        }

        Iterator<String> keyIter = sdkDataJson.keys();
        Map<String, String> valueMap = new HashMap<String, String>();
        while (keyIter.hasNext()) {
            String key = keyIter.next();
            Object value = "";
            try {
                value = sdkDataJson.get(key);
            } catch (Exception e) {
                // ignore
            }
            // Nested objects become their JSON text and a JSON null becomes "null"; a key whose
            // get fails is sent as an empty string.
            valueMap.put(key, String.valueOf(value));
        }
        checkValid(valueMap, oi, status);
        // The confirm callbacks only log, so the outcome of confirmation is never passed on to the
        // game.
        mScannerApi.confirmPay(status, valueMap, new PayConfirmCallback() {
            @Override
            public void onSuccess() {
                UniSdkUtils.d(TAG, "onSuccess");
            }

            @Override
            public void onFailure() {
                UniSdkUtils.w(TAG, "onFailure");
            }
        });
        // UIN is written back as soon as confirmPay has been called, without waiting for its
        // callback.
        SdkMgr.getInst().setPropStr("UIN", mCacheUid);
    }
}
