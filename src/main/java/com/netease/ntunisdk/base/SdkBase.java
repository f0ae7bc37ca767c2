/*
 * Base for every unisdk channel: subclasses supply login, payment and the other abstract calls,
 * while this class keeps per-channel props, fans listener settings out to all joined channels and
 * routes each result to the game. SdkMgr fills the two static maps and holds the main channel,
 * which it keeps in neither map. The main channel forwards lifecycle calls and the QR scanner to
 * the joined channels, which do not forward further. Results pass through one private deliver step
 * that either runs the listener at once or posts it to the main looper.
 */
package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.netease.ntunisdk.base.protocol.ProtocolManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One unisdk channel. SdkMgr creates the main channel and joins the others to it through the two
 * shared maps. The game talks to the main channel: it sets its listeners there (they reach every
 * channel) and each channel's results come back through them, on the thread the game chose
 * (ConstProp LISTENER_CB_*).
 */
public abstract class SdkBase {
    private static final String TAG = "UniSDK Base";

    /** Pay and other channels by channel name, in the order they were joined. */
    protected static final Map<String, SdkBase> sdkInstMap = new LinkedHashMap<>();
    /** Login and social channels by channel name, in the order they were joined. */
    protected static final Map<String, SdkBase> loginSdkInstMap = new LinkedHashMap<>();

    /**
     * Kept as given; getProtocolManager casts it to Activity and runOnUi checks for one, so a
     * non-Activity context only works with runOnUi.
     */
    protected Context myCtx;
    /**
     * Null until the first getProtocolManager call creates it.
     */
    private ProtocolManager protocolManager;
    /**
     * Each channel's own string settings; ints are stored as decimal text, and since Hashtable
     * refuses null values the setters remove a key instead of storing null.
     */
    private final Hashtable<String, String> props = new Hashtable<>();
    /**
     * Per channel, not shared; keys keep the order they were first added, and a later setJFSauth
     * on the same key replaces the value in place.
     */
    private final Map<String, String> jfSauthChannelMap = new LinkedHashMap<>();

    /**
     * Each listener is paired with the thread value it was set with; the value starts at 0 and
     * deliver only tests it against ConstProp.LISTENER_CB_UI.
     */
    private OnOrderCheckListener orderListener;
    private int orderThread;
    private OnQuerySkuDetailsListener querySkuDetailsListener;
    private int querySkuDetailsThread;
    private OnLoginDoneListener loginListener;
    private int loginThread;
    private OnLogoutDoneListener logoutListener;
    private int logoutThread;
    private OnShareListener shareListener;
    private int shareThread;
    private OnQueryFriendListener queryFriendListener;
    private int queryFriendThread;
    private OnQueryRankListener queryRankListener;
    private int queryRankThread;
    private OnAchievementListener achievementListener;
    private int achievementThread;
    private OnCodeScannerListener codeScannerListener;
    private int codeScannerThread;
    private OnProtocolFinishListener protocolFinishListener;
    private int protocolFinishThread;
    /**
     * Unlike the other pairs, the web login pair is set on one channel only, so
     * webLoginByCodeScanner reaches a listener only on the channel where the game set it.
     */
    private OnLoginDoneListener webLoginListener;
    private int webLoginThread;
    private OnOrderCheckListener webOrderListener;
    private int webOrderThread;

    public SdkBase(Context ctx) {
        myCtx = ctx;
    }

    public abstract void init(OnFinishInitListener listener);

    public abstract void login();

    public abstract void logout();

    public abstract String getLoginSession();

    public abstract String getLoginUid();

    public abstract void checkOrder(OrderInfo orderInfo);

    public abstract String getChannel();

    public abstract void openManager();

    public abstract void upLoadUserInfo();

    public abstract String getSDKVersion();

    protected abstract String getUniSDKVersion();

    // ---- game-facing calls on the main channel

    /**
     * Initialises every joined channel, then this one, whose result reaches the game.
     */
    public void ntInit(final OnFinishInitListener listener) {
        // Joined channels start first, each with a listener that only logs its code, so the game
        // never hears their init results.
        for (final SdkBase inst : children()) {
            inst.init(new OnFinishInitListener() {
                @Override
                public void finishInit(int code) {
                    UniSdkUtils.i(TAG, inst.getChannel() + " finishInit: " + code);
                }
            });
        }
        // Only this channel's init reports to the game's listener.
        init(listener);
    }

    public void ntShare(final ShareInfo shareInfo) {
        // Share and order checks are handed to the UI thread before the channel runs them,
        // whatever thread the game called from.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                share(shareInfo);
            }
        });
    }

    public void ntCheckOrder(final OrderInfo orderInfo) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                checkOrder(orderInfo);
            }
        });
    }

    /**
     * Shows the user agreement to uid unless uid accepted the current one; force shows it with the
     * confirm button only. The result reaches the protocol finish listener.
     */
    public void showProtocol(String uid, boolean force) {
        getProtocolManager().showProtocol(uid, force);
    }

    /**
     * The user agreement dialog's manager for this channel's Activity.
     */
    public ProtocolManager getProtocolManager() {
        // Created once and reused; myCtx must be an Activity here or the cast throws
        // ClassCastException.
        if (protocolManager == null) {
            protocolManager = new ProtocolManager((Activity) myCtx);
        }
        return protocolManager;
    }

    // ---- props

    public String getPropStr(String key) {
        return props.get(key);
    }

    private String getPropStr(String key, String def) {
        // An unset key gives def; any stored value is returned as is.
        String value = props.get(key);
        return value == null ? def : value;
    }

    /**
     * A null value removes the key.
     */
    public void setPropStr(String key, String value) {
        // Hashtable.put throws on a null value, so null is turned into a removal.
        if (value == null) {
            props.remove(key);
        } else {
            props.put(key, value);
        }
    }

    public int getPropInt(String key, int def) {
        // A missing key makes parseInt see null, which also throws NumberFormatException, so both
        // an unset key and text such as "abc" give def, while "7" gives 7.
        try {
            return Integer.parseInt(props.get(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public void setPropInt(String key, int value) {
        props.put(key, String.valueOf(value));
    }

    public void setFeature(String key, boolean on) {
        // Stored as "1" or "0"; hasFeature is true only when the prop parses to 1, so a key never
        // set reads as off.
        setPropInt(key, on ? 1 : 0);
    }

    private boolean hasFeature(String key) {
        return getPropInt(key, 0) == 1;
    }

    // ---- login state

    public void setLoginStat(int stat) {
        setPropInt("LOGIN_STAT", stat);
    }

    public boolean hasLogin() {
        // True only when LOGIN_STAT parses to 1; an unset key gives the default 0, and any other
        // number, 2 for example, also counts as logged out.
        return getPropInt("LOGIN_STAT", 0) == 1;
    }

    /**
     * Drops what a login set, before a failure or a logout is reported.
     */
    protected void resetCommonProp() {
        // UIN and SESSION are removed outright, while LOGIN_STAT is kept as 0 rather than removed.
        setPropStr("UIN", null);
        setPropStr("SESSION", null);
        setLoginStat(0);
    }

    // ---- device and channel info

    /**
     * The Android id of the device.
     */
    public String getDeviceId() {
        // Read afresh from the secure settings on every call; getUdid returns the same value.
        return Settings.Secure.getString(myCtx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getUdid() {
        return getDeviceId();
    }

    /**
     * "ad" for Android, as the servers name the platform.
     */
    public String getPlatform() {
        return "ad";
    }

    /**
     * The APP_CHANNEL prop, or the channel's own name when the game set none.
     */
    public String getAppChannel() {
        // Any APP_CHANNEL value the game set wins, so the channel name is only the fallback.
        return getPropStr("APP_CHANNEL", getChannel());
    }

    /**
     * The version of the joined channel with that name.
     */
    public String getSDKVersion(String channel) {
        // Looks through this channel first, then the joined ones, and returns the first whose name
        // matches; an unknown or null name gives null.
        for (SdkBase inst : all()) {
            if (inst.getChannel().equals(channel)) {
                return inst.getSDKVersion();
            }
        }
        return null;
    }

    /**
     * The first joined channel that takes payments; the QR channel and others flagged
     * INNER_MODE_NO_PAY are passed over.
     */
    public String getPayChannelByPid(String pid) {
        // Walks sdkInstMap in join order, so with a flagged channel joined before an unflagged one
        // the second is chosen; when every joined channel is flagged, or none is joined, this
        // channel's own name is returned.
        for (SdkBase inst : sdkInstMap.values()) {
            if (!inst.hasFeature("INNER_MODE_NO_PAY")) {
                return inst.getChannel();
            }
        }
        return getChannel();
    }

    /**
     * Adds a game-defined entry to the sauth data the QR channel sends. The last flag is kept for
     * the callers; the map holds the latest value of each key.
     */
    public void setJFSauth(String key, String value, boolean flag) {
        // A null value is dropped, leaving any earlier value for that key in place.
        if (value != null) {
            jfSauthChannelMap.put(key, value);
        }
    }

    public Map<String, String> getJfSauthChannelMap() {
        // The map itself is returned, not a copy, so a caller's changes show in later reads.
        return jfSauthChannelMap;
    }

    // ---- calls a channel answers when it can; the defaults report "not supported"

    public void share(ShareInfo shareInfo) {
        // Even the unsupported case reports through shareFinished, so a game waiting on the share
        // listener still gets false.
        UniSdkUtils.w(TAG, getChannel() + " cannot share");
        shareFinished(false);
    }

    public boolean hasPlatform(String platform) {
        return false;
    }

    public void querySkuDetails(String type, List<String> skuIds) {
        // These defaults answer at once with an empty list, null or false through the matching
        // result method, so the game's listener is called back even on a channel without the
        // feature.
        querySkuDetailsFinished(new ArrayList<SkuDetailsInfo>());
    }

    public void queryMyAccount() {
        queryMyAccountFinished(null);
    }

    public void queryAvailablesInvitees() {
        queryAvailablesInviteesFinished(new ArrayList<AccountInfo>());
    }

    public void queryFriendList() {
        queryFriendListFinished(new ArrayList<AccountInfo>());
    }

    public void queryFriendListInGame() {
        queryFriendListInGameFinished(new ArrayList<AccountInfo>());
    }

    public void queryRank(QueryRankInfo info) {
        queryRankFinished(new ArrayList<AccountInfo>());
    }

    public void updateRank(String leaderboardId, double score) {
        updateRankFinished(false);
    }

    public void updateAchievement(String achievementId, int step) {
        updateAchievementFinished(false);
    }

    public void displayLeaderboard(String boardId) {
        UniSdkUtils.w(TAG, getChannel() + " has no leaderboard");
    }

    public void displayAchievement() {
        UniSdkUtils.w(TAG, getChannel() + " has no achievements");
    }

    public void updateEvent(String eventId, int amount) {
        UniSdkUtils.w(TAG, getChannel() + " has no events");
    }

    public void displayQuests(int[] toDisplay) {
        // Reported through the achievement listener as a finished quest, so a waiting game still
        // gets an answer.
        onQuestCompleted("");
    }

    public void setFloatBtnVisible(boolean visible) {
        UniSdkUtils.d(TAG, getChannel() + " has no float button");
    }

    public void extendFunc(String json) {
        UniSdkUtils.w(TAG, getChannel() + " extendFunc not handled: " + json);
    }

    public void switchAccount() {
        // Runs this channel's logout and then its login, in that order, within the same call.
        logout();
        login();
    }

    public void setDebugMode(boolean debug) {
        UniSdkUtils.d(TAG, getChannel() + " setDebugMode " + debug);
    }

    public void guestBind() {
        UniSdkUtils.w(TAG, getChannel() + " has no guest bind");
    }

    public boolean isBinded(String type) {
        return false;
    }

    public int getAuthType() {
        return 0;
    }

    public String getAuthTypeName() {
        return "unlogin";
    }

    /**
     * On the main channel this reaches the joined channels, the QR channel among them.
     */
    public void presentQRCodeScanner(String extra, int requestCode) {
        // Only the main channel forwards, and only to sdkInstMap; a joined channel reaching this
        // default does nothing, so forwarding stops after one level.
        if (this == SdkMgr.getInst()) {
            for (SdkBase inst : sdkInstMap.values()) {
                inst.presentQRCodeScanner(extra, requestCode);
            }
        }
    }

    /**
     * The web session for the QR channel is the current login's session.
     */
    public void webLoginByCodeScanner() {
        // Logged in means LOGIN_STAT is 1; the current UIN and SESSION are copied to WEB_UID and
        // WEB_SESSION, a null one removing the web key, and code 0 is reported.
        if (hasLogin()) {
            setPropStr("WEB_UID", getPropStr("UIN"));
            setPropStr("WEB_SESSION", getPropStr("SESSION"));
            deliver(webLoginThread, webLoginListener == null ? null : new Runnable() {
                @Override
                public void run() {
                    webLoginListener.loginDone(0);
                }
            });
        } else {
            // Without a login the web props are left as they were and code 10 is reported.
            deliver(webLoginThread, webLoginListener == null ? null : new Runnable() {
                @Override
                public void run() {
                    webLoginListener.loginDone(10);
                }
            });
        }
    }

    // ---- lifecycle: the main channel hands it on to the joined channels

    public void exit() {
        UniSdkUtils.d(TAG, getChannel() + " exit");
    }

    public void sdkOnResume() {
        // The three lifecycle calls forward only from the main channel, to every joined channel in
        // either map; a joined channel is not the main one, so its own call does not forward
        // again.
        if (this == SdkMgr.getInst()) {
            for (SdkBase inst : children()) {
                inst.sdkOnResume();
            }
        }
    }

    public void sdkOnPause() {
        if (this == SdkMgr.getInst()) {
            for (SdkBase inst : children()) {
                inst.sdkOnPause();
            }
        }
    }

    public void sdkOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (this == SdkMgr.getInst()) {
            for (SdkBase inst : children()) {
                inst.sdkOnActivityResult(requestCode, resultCode, data);
            }
        }
    }

    // ---- listeners: set on one channel, they reach every joined channel

    public void setOrderListener(OnOrderCheckListener listener, int thread) {
        // all() puts this channel first, then each joined channel, so setting a listener on any
        // channel replaces it on every channel; the last call wins.
        for (SdkBase inst : all()) {
            inst.orderListener = listener;
            inst.orderThread = thread;
        }
    }

    public void setQuerySkuDetailsListener(OnQuerySkuDetailsListener listener, int thread) {
        for (SdkBase inst : all()) {
            inst.querySkuDetailsListener = listener;
            inst.querySkuDetailsThread = thread;
        }
    }

    public void setLoginListener(OnLoginDoneListener listener, int thread) {
        for (SdkBase inst : all()) {
            inst.loginListener = listener;
            inst.loginThread = thread;
        }
    }

    public void setLogoutListener(OnLogoutDoneListener listener, int thread) {
        for (SdkBase inst : all()) {
            inst.logoutListener = listener;
            inst.logoutThread = thread;
        }
    }

    public void setShareListener(OnShareListener listener, int thread) {
        for (SdkBase inst : all()) {
            inst.shareListener = listener;
            inst.shareThread = thread;
        }
    }

    public void setQueryFriendListener(OnQueryFriendListener listener, int thread) {
        for (SdkBase inst : all()) {
            inst.queryFriendListener = listener;
            inst.queryFriendThread = thread;
        }
    }

    public void setQueryRankListener(OnQueryRankListener listener, int thread) {
        for (SdkBase inst : all()) {
            inst.queryRankListener = listener;
            inst.queryRankThread = thread;
        }
    }

    public void setAchievementListener(OnAchievementListener listener, int thread) {
        for (SdkBase inst : all()) {
            inst.achievementListener = listener;
            inst.achievementThread = thread;
        }
    }

    public void setCodeScannerListener(OnCodeScannerListener listener, int thread) {
        for (SdkBase inst : all()) {
            inst.codeScannerListener = listener;
            inst.codeScannerThread = thread;
        }
    }

    public void setProtocolFinishListener(OnProtocolFinishListener listener, int thread) {
        for (SdkBase inst : all()) {
            inst.protocolFinishListener = listener;
            inst.protocolFinishThread = thread;
        }
    }

    public void setWebLoginByCodeScannerListener(OnLoginDoneListener listener, int thread) {
        // Only this channel gets the web login pair.
        webLoginListener = listener;
        webLoginThread = thread;
    }

    /**
     * Web orders (OrderInfo.isWebPayment) report here instead of to the order listener.
     */
    public void setWebOrderByCodeScannerListener(OnOrderCheckListener listener, int thread) {
        for (SdkBase inst : all()) {
            inst.webOrderListener = listener;
            inst.webOrderThread = thread;
        }
    }

    // ---- results

    protected void loginDone(final int code) {
        UniSdkUtils.i(TAG, getChannel() + " loginDone: " + code);
        // Whether a listener exists is checked when the result arrives, not when it was set; with
        // none, deliver only logs.
        deliver(loginThread, loginListener == null ? null : new Runnable() {
            @Override
            public void run() {
                loginListener.loginDone(code);
            }
        });
    }

    protected void logoutDone(final int code) {
        UniSdkUtils.i(TAG, getChannel() + " logoutDone: " + code);
        deliver(logoutThread, logoutListener == null ? null : new Runnable() {
            @Override
            public void run() {
                logoutListener.logoutDone(code);
            }
        });
    }

    protected void checkOrderDone(final OrderInfo orderInfo) {
        UniSdkUtils.i(TAG, getChannel() + " checkOrderDone: " + OrderInfo.obj2Json(orderInfo));
        // The web flag picks both the listener and its thread; a web order with no web listener is
        // only logged even when an order listener is set.
        final OnOrderCheckListener listener = orderInfo.isWebPayment() ? webOrderListener : orderListener;
        deliver(orderInfo.isWebPayment() ? webOrderThread : orderThread, listener == null ? null : new Runnable() {
            @Override
            public void run() {
                listener.orderCheckDone(orderInfo);
            }
        });
    }

    protected void querySkuDetailsFinished(final List<SkuDetailsInfo> skuDetailsList) {
        deliver(querySkuDetailsThread, querySkuDetailsListener == null ? null : new Runnable() {
            @Override
            public void run() {
                querySkuDetailsListener.querySkuDetailsFinished(skuDetailsList);
            }
        });
    }

    public void shareFinished(final boolean success) {
        UniSdkUtils.i(TAG, getChannel() + " shareFinished: " + success);
        deliver(shareThread, shareListener == null ? null : new Runnable() {
            @Override
            public void run() {
                shareListener.onShareFinished(success);
            }
        });
    }

    protected void queryMyAccountFinished(final AccountInfo myAccount) {
        // All four friend results share one listener and thread, told apart by the callback
        // method.
        deliver(queryFriendThread, queryFriendListener == null ? null : new Runnable() {
            @Override
            public void run() {
                queryFriendListener.queryMyAccountFinished(myAccount);
            }
        });
    }

    protected void queryAvailablesInviteesFinished(final List<AccountInfo> invitees) {
        deliver(queryFriendThread, queryFriendListener == null ? null : new Runnable() {
            @Override
            public void run() {
                queryFriendListener.queryAvailablesInviteesFinished(invitees);
            }
        });
    }

    protected void queryFriendListFinished(final List<AccountInfo> friends) {
        deliver(queryFriendThread, queryFriendListener == null ? null : new Runnable() {
            @Override
            public void run() {
                queryFriendListener.queryFriendListFinished(friends);
            }
        });
    }

    protected void queryFriendListInGameFinished(final List<AccountInfo> friends) {
        deliver(queryFriendThread, queryFriendListener == null ? null : new Runnable() {
            @Override
            public void run() {
                queryFriendListener.queryFriendListInGameFinished(friends);
            }
        });
    }

    protected void queryRankFinished(final List<AccountInfo> rankList) {
        deliver(queryRankThread, queryRankListener == null ? null : new Runnable() {
            @Override
            public void run() {
                queryRankListener.queryRankFinished(rankList);
            }
        });
    }

    protected void updateRankFinished(final boolean success) {
        // Rank updates report through the rank query's listener and thread.
        deliver(queryRankThread, queryRankListener == null ? null : new Runnable() {
            @Override
            public void run() {
                queryRankListener.updateRankFinished(success);
            }
        });
    }

    protected void updateAchievementFinished(final boolean success) {
        deliver(achievementThread, achievementListener == null ? null : new Runnable() {
            @Override
            public void run() {
                achievementListener.updateAchievementFinished(success);
            }
        });
    }

    protected void onQuestCompleted(final String questId) {
        // Quest completion shares the achievement listener and thread.
        deliver(achievementThread, achievementListener == null ? null : new Runnable() {
            @Override
            public void run() {
                achievementListener.onQuestCompleted(questId);
            }
        });
    }

    protected void codeScannerDone(final int code, final String msg) {
        UniSdkUtils.i(TAG, getChannel() + " codeScannerDone: " + code + " " + msg);
        deliver(codeScannerThread, codeScannerListener == null ? null : new Runnable() {
            @Override
            public void run() {
                codeScannerListener.codeScannerFinish(code, msg);
            }
        });
    }

    /**
     * The user agreement's result: 0 confirmed, 1 accepted, 2 rejected, 3 not shown.
     */
    public void protocolFinish(final int code) {
        UniSdkUtils.i(TAG, getChannel() + " protocolFinish: " + code);
        deliver(protocolFinishThread, protocolFinishListener == null ? null : new Runnable() {
            @Override
            public void run() {
                protocolFinishListener.protocolFinish(code);
            }
        });
    }

    // ---- helpers

    private List<SdkBase> children() {
        // Joined channels without this one: sdkInstMap first, then login channels not already
        // listed, so a channel in both maps appears once; this order is the order of init and
        // lifecycle calls.
        List<SdkBase> list = new ArrayList<>();
        for (SdkBase inst : sdkInstMap.values()) {
            if (inst != this) {
                list.add(inst);
            }
        }
        for (SdkBase inst : loginSdkInstMap.values()) {
            if (inst != this && !list.contains(inst)) {
                list.add(inst);
            }
        }
        return list;
    }

    private List<SdkBase> all() {
        List<SdkBase> list = children();
        // This channel goes in front, so listener setters update it first.
        list.add(0, this);
        return list;
    }

    private void runOnUi(Runnable task) {
        // Activity.runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise; without an Activity the task is always posted to the main looper, even from
        // the main thread.
        if (myCtx instanceof Activity) {
            ((Activity) myCtx).runOnUiThread(task);
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    /**
     * Runs a result on the thread its listener asked for: the UI thread for LISTENER_CB_UI, else
     * the thread that has the result. A result nobody listens for is only logged.
     */
    private void deliver(int thread, Runnable call) {
        // For example, LISTENER_CB_UI from a worker thread posts the call, so it runs after
        // deliver returns; on the main thread it runs at once, as does any other thread value on
        // the caller's thread.
        if (call == null) {
            UniSdkUtils.d(TAG, getChannel() + ": no listener for this result");
        } else if (thread == ConstProp.LISTENER_CB_UI && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(call);
        } else {
            call.run();
        }
    }
}
