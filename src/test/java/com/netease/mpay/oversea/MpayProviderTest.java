package com.netease.mpay.oversea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dmm.android.sdk.olgid.DmmOlgId;
import com.facebook.login.LoginManager;
import com.netease.gmdl.Launcher;
import com.netease.mpay.oversea.common.SdkGlobals;
import com.netease.mpay.oversea.data.ServiceProvider;
import com.netease.mpay.oversea.session.model.LoginInfo;
import com.netease.mpay.oversea.session.model.LoginType;
import com.netease.mpay.oversea.task.net.NetConsts;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.netease.ntunisdk.SdkGooglePlay;
import com.netease.ntunisdk.base.ConstProp;
import com.netease.ntunisdk.base.OnOrderCheckListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.SkuDetailsInfo;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.AccountServer;
import standin.FacebookService;
import standin.StandInServer;

/**
 * Facebook, Twitter and DMM logins, the relaunch with a stored token, role upload and purchase
 * receipts, from Launcher through the main channel against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class MpayProviderTest {
    private static final String GAME = "g-test";

    private Application app;
    private StandInServer server;
    private AccountServer api;
    private SdkBase sdk;
    private Launcher launcher;
    private Screens screens;
    private final List<Integer> loginDone = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA");
        server = new StandInServer();
        api = AccountServer.install(server);
        GoogleApiAvailability.setStatus(ConnectionResult.SERVICE_MISSING);
        GoogleSignInApi.setDeviceAccount(null);
        FacebookService.reset();
        TwitterAuthClient.user = null;
        TwitterCore.getInstance().getSessionManager().setActiveSession(null);
        DmmOlgId.account = null;
        DmmOlgId.getInstance().logout();
        SdkGlobals.defaultHost = server.url();
        launch();
    }

    /** Starts the game as after a relaunch: a new Launcher, channels and config fetch. */
    private void launch() {
        LoginManager2.getInstance().reset();
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        screens = new Screens(launcher);
        sdk = SdkMgr.getInst();
        sdk.setPropStr("APPID", GAME);
        sdk.setLoginListener(code -> loginDone.add(code), ConstProp.LISTENER_CB_UI);
        sdk.ntInit(code -> { });
        NetConsts.GET_NETWORK_TIME_URL = server.url() + "/version";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private int login() throws Exception {
        int before = loginDone.size();
        sdk.login();
        screens.runUntil(() -> loginDone.size() > before);
        return loginDone.get(before);
    }

    /** The player last played on this device with this provider account; the token is gone. */
    private AccountServer.User lastPlayedWith(LoginType type, String account) {
        AccountServer.User user = api.newUser(type.getCode());
        api.providerAccounts.put(type.getCode() + ":" + account, user);
        new ServiceProvider(app, GAME).getLoginService().saveLoginInfo(
                new LoginInfo.Builder(user.id, null, null, user.account, type, null).build());
        return user;
    }

    private static TwitterSession twitterUser(String name) {
        return new TwitterSession(new TwitterAuthToken("tok-" + name, "secret-" + name), name.hashCode(), name);
    }

    /** Answers Facebook's sign-in screen, once the login flow has opened it. */
    private void answerFacebookLogin(int resultCode) throws Exception {
        screens.runUntil(() -> shadowOf(launcher).peekNextStartedActivityForResult() != null
                && LoginManager.ACTION.equals(shadowOf(launcher).peekNextStartedActivityForResult().intent.getAction()));
        Intent login = shadowOf(launcher).getNextStartedActivityForResult().intent;
        shadowOf(screens.top()).receiveResult(login, resultCode, null);
    }

    @Test
    public void facebookLoginReportsTheBoundTypeAndACancelFailsTheLogin() throws Exception {
        FacebookService.person("fb-9", "Cy");
        FacebookService.deviceUser = "fb-9";
        AccountServer.User cy = lastPlayedWith(LoginType.FACEBOOK, "fb-9");
        sdk.login();
        answerFacebookLogin(Activity.RESULT_OK);
        screens.runUntil(() -> !loginDone.isEmpty());
        assertEquals(Integer.valueOf(0), loginDone.get(0));
        assertEquals(cy.id, sdk.getPropStr("UIN"));
        assertEquals("4", sdk.getPropStr("BOUND_TYPES"));
        assertEquals("facebook", sdk.getAuthTypeName());

        new ServiceProvider(app, GAME).getLoginService().wipeLoginToken();
        launch();
        sdk.login();
        answerFacebookLogin(Activity.RESULT_CANCELED);
        screens.tap(app.getString(R.string.netease_mpay_oversea__login_facebook_cancel), R.id.netease_mpay_oversea__positive_button);
        screens.runUntil(() -> loginDone.size() > 1);
        assertEquals(Integer.valueOf(10), loginDone.get(1));
    }

    @Test
    public void twitterLoginReportsTheBoundTypeAndACancelFailsTheLogin() throws Exception {
        AccountServer.User ann = lastPlayedWith(LoginType.TWITTER, "tok-ann");
        TwitterAuthClient.user = twitterUser("ann");
        assertEquals(0, login());
        assertEquals(ann.id, sdk.getPropStr("UIN"));
        assertEquals("14", sdk.getPropStr("BOUND_TYPES"));
        assertTrue(sdk.isBinded("twitter"));

        new ServiceProvider(app, GAME).getLoginService().wipeLoginToken();
        launch();
        GoogleApiAvailability.setStatus(ConnectionResult.SERVICE_MISSING);
        GoogleSignInApi.setDeviceAccount(null);
        TwitterAuthClient.user = null;
        TwitterCore.getInstance().getSessionManager().setActiveSession(null);
        sdk.login();
        screens.tap(app.getString(R.string.netease_mpay_oversea__login_twitter_connect_err), R.id.netease_mpay_oversea__positive_button);
        screens.runUntil(() -> loginDone.size() > 1);
        assertEquals(Integer.valueOf(10), loginDone.get(1));
        assertEquals(1, api.requests("/api/users/login/v2/twitter").size());

        // Twitter turned off by the game's config: Twitter's own error, code 30.
        api.accountTypes.put("twitter", new org.json.JSONObject().put("enable", false));
        launch();
        sdk.login();
        String shown = screens.tap(app.getString(R.string.netease_mpay_oversea__login_twitter_connect_err), R.id.netease_mpay_oversea__positive_button);
        assertTrue(shown, shown.endsWith("-30)"));
        screens.runUntil(() -> loginDone.size() > 2);
        assertEquals(Integer.valueOf(10), loginDone.get(2));
    }

    @Test
    public void dmmLoginReportsTheBoundTypeAndACancelFailsTheLogin() throws Exception {
        AccountServer.User player = lastPlayedWith(LoginType.DMM, "olg-7");
        DmmOlgId.account = "olg-7";
        assertEquals(0, login());
        assertEquals(player.id, sdk.getPropStr("UIN"));
        assertEquals("15", sdk.getPropStr("BOUND_TYPES"));
        assertEquals("dmm", sdk.getAuthTypeName());

        new ServiceProvider(app, GAME).getLoginService().wipeLoginToken();
        launch();
        DmmOlgId.account = null;
        sdk.login();
        screens.tap(app.getString(R.string.netease_mpay_oversea__login_dmm_connect_err), R.id.netease_mpay_oversea__positive_button);
        screens.runUntil(() -> loginDone.size() > 1);
        assertEquals(Integer.valueOf(10), loginDone.get(1));
        assertFalse(sdk.hasLogin());
    }

    @Test
    public void relaunchWithAStoredTokenLogsInWithoutAProviderScreen() throws Exception {
        lastPlayedWith(LoginType.TWITTER, "tok-bo");
        TwitterAuthClient.user = twitterUser("bo");
        assertEquals(0, login());
        String uid = sdk.getPropStr("UIN");
        // the background re-login stores its new token before the relaunch
        List<Map<String, String>> twitter = api.requests("/api/users/login/v2/twitter");
        screens.runUntil(() -> twitter.size() == 1 && api.users.get(uid).token.equals(
                new ServiceProvider(app, GAME).getLoginService().getLoginInfo().token));
        String session = sdk.getPropStr("SESSION");

        launch();
        while (shadowOf(launcher).getNextStartedActivity() != null) {
            // what the first launch started
        }
        assertEquals(0, login());
        assertEquals(uid, sdk.getPropStr("UIN"));
        assertNotEquals(session, sdk.getPropStr("SESSION"));
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertEquals(uid, api.requests("/api/users/login/v2/sdk_token").get(0).get("user_id"));
        // The remembered Twitter account then logs in again in the background.
        screens.runUntil(() -> twitter.size() == 2);
        assertEquals("refresh", twitter.get(1).get("scene"));
    }

    @Test
    public void boundTypesMapToTheUnisdkTypes() throws Exception {
        assertEquals(0, login());
        AccountServer.User user = api.users.get(sdk.getPropStr("UIN"));
        user.bound.addAll(java.util.Arrays.asList(4, 5, 6, 7, 3));
        launch();
        assertEquals(0, login());
        assertEquals("2,4,14,15,16,5", sdk.getPropStr("BOUND_TYPES"));
        assertEquals("guest,facebook,twitter,dmm,steam,google", sdk.getPropStr("BOUND_TYPES_NAME"));
        assertEquals(1, sdk.getAuthType());
        assertEquals("native", sdk.getAuthTypeName());
        // the guest's silent re-login
        screens.runUntil(() -> api.requests("/api/users/login/guest").size() == 2);
    }

    @Test
    public void roleIsUploadedOnceForTheSameRoleMap() throws Exception {
        api.debugGame = true; // test mode shows each upload's result
        assertEquals(0, login());
        String uid = sdk.getPropStr("UIN");
        sdk.setPropStr("USERINFO_UID", "r1");
        sdk.setPropStr("USERINFO_NAME", "Hero");
        sdk.setPropStr("USERINFO_GRADE", "3");
        sdk.upLoadUserInfo();
        screens.tap(app.getString(R.string.netease_mpay_oversea__role_uploaded), R.id.netease_mpay_oversea__positive_button);
        sdk.upLoadUserInfo();
        screens.tap(app.getString(R.string.netease_mpay_oversea__role_upload), R.id.netease_mpay_oversea__positive_button);
        assertEquals(1, api.requests("/api/users/roles").size());
        assertEquals("Hero", api.roles.get(uid).get("r1").getString("nickname"));

        sdk.setPropStr("USERINFO_GRADE", "4");
        sdk.upLoadUserInfo();
        screens.tap(app.getString(R.string.netease_mpay_oversea__role_uploaded), R.id.netease_mpay_oversea__positive_button);
        assertEquals("4", api.roles.get(uid).get("r1").getString("grade"));
    }

    private final List<OrderInfo> checked = new ArrayList<>();

    private OrderInfo checkOrder(String orderId) {
        if (checked.isEmpty()) {
            sdk.setOrderListener(new OnOrderCheckListener() {
                @Override
                public void orderCheckDone(OrderInfo orderInfo) {
                    checked.add(orderInfo);
                }

                @Override
                public void orderConsumeDone(OrderInfo orderInfo) {
                }
            }, ConstProp.LISTENER_CB_UI);
        }
        OrderInfo order = new OrderInfo("gem");
        order.setOrderId(orderId);
        sdk.checkOrder(order);
        return order;
    }

    @Test
    public void aPaidOrdersReceiptReachesTheServerWithItsSkuPriceAndAnUnpaidOneUploadsNothing() throws Exception {
        assertEquals(0, login());
        SdkGooglePlay.setSkuDetails(new SkuDetailsInfo("gem", "1.99", "USD", "Gems"));
        assertEquals(3, checkOrder("o-1").getOrderStatus());
        SdkGooglePlay.pay("o-2");
        assertEquals(2, checkOrder("o-2").getOrderStatus());
        screens.runUntil(() -> api.receipts.containsKey("o-2"));
        org.json.JSONObject receipt = api.receipts.get("o-2");
        assertEquals("1.99", receipt.getString("price"));
        assertEquals("USD", receipt.getString("currency"));
        assertEquals(sdk.getPropStr("UIN"), receipt.getString("user_id"));
        assertEquals(1, api.requests("/api/orders/upload/google").size());
        assertEquals(2, checked.size());
    }

    @Test
    public void receiptsTheServerDidNotTakeAreSentAgainAtTheNextInit() throws Exception {
        assertEquals(0, login());
        SdkGooglePlay.setSkuDetails(new SkuDetailsInfo("gem", "0.99", "EUR", "Gems"));
        String path = "/api/orders/upload/google";
        api.failNext(path, 5000, "busy");
        SdkGooglePlay.pay("o-3");
        checkOrder("o-3");
        screens.runUntil(() -> api.requests(path).size() == 1);
        assertTrue(api.receipts.isEmpty());
        sdk.ntInit(code -> { });
        screens.runUntil(() -> api.receipts.containsKey("o-3"));

        // A receipt the server rejects as such (1001) is dropped, not sent again.
        api.failNext(path, 1001, "bad receipt");
        SdkGooglePlay.pay("o-4");
        checkOrder("o-4");
        screens.runUntil(() -> api.requests(path).size() == 3
                && new ServiceProvider(app, GAME).getReceiptService().getReceipts().isEmpty());
        assertFalse(api.receipts.containsKey("o-4"));
    }
}
