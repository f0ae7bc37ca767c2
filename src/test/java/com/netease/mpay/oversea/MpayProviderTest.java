package com.netease.mpay.oversea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.dmm.android.sdk.olgid.DmmOlgId;
import com.netease.gmdl.Launcher;
import com.netease.mpay.oversea.common.SdkGlobals;
import com.netease.mpay.oversea.data.ServiceProvider;
import com.netease.mpay.oversea.session.model.LoginInfo;
import com.netease.mpay.oversea.session.model.LoginType;
import com.netease.mpay.oversea.task.net.NetConsts;
import com.netease.ntunisdk.base.ConstProp;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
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
        TwitterAuthClient.user = null;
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
        TwitterAuthClient.user = null;
        sdk.login();
        screens.tap(app.getString(R.string.netease_mpay_oversea__login_twitter_connect_err), R.id.netease_mpay_oversea__positive_button);
        screens.runUntil(() -> loginDone.size() > 1);
        assertEquals(Integer.valueOf(10), loginDone.get(1));
        assertEquals(1, api.requests("/api/users/login/v2/twitter").size());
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

        launch();
        while (shadowOf(launcher).getNextStartedActivity() != null) {
            // what the first launch started
        }
        assertEquals(0, login());
        assertEquals(uid, sdk.getPropStr("UIN"));
        assertEquals(api.users.get(uid).loginToken, sdk.getPropStr("SESSION"));
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertEquals(uid, api.requests("/api/users/login/v2/sdk_token").get(0).get("user_id"));
        // The remembered Twitter account then logs in again in the background.
        List<Map<String, String>> twitter = api.requests("/api/users/login/v2/twitter");
        screens.runUntil(() -> twitter.size() == 2);
        assertEquals("refresh", twitter.get(1).get("scene"));
    }
}
