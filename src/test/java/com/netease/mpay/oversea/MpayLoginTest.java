package com.netease.mpay.oversea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.netease.gmdl.Launcher;
import com.netease.mpay.oversea.common.SdkGlobals;
import com.netease.mpay.oversea.data.ServiceProvider;
import com.netease.mpay.oversea.task.net.NetConsts;
import com.netease.ntunisdk.base.ConstProp;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.AccountServer;
import standin.StandInServer;

/**
 * The game's login through the main channel (netease_global), from Launcher, against the account
 * server and Play services stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class MpayLoginTest {
    private static final String GAME = "g-test";

    private Application app;
    private StandInServer server;
    private AccountServer api;
    private SdkBase sdk;
    private Screens screens;
    private final List<Integer> loginDone = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA");
        try {
            server = new StandInServer();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        api = AccountServer.install(server);
        GoogleApiAvailability.setStatus(ConnectionResult.SERVICE_MISSING);
        GoogleSignInApi.setDeviceAccount(null);
        LoginManager2.getInstance().reset();
        SdkGlobals.defaultHost = server.url();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        screens = new Screens(launcher);
        sdk = SdkMgr.getInst();
        sdk.setPropStr("APPID", GAME);
        sdk.setPropStr("GAME_REGION", "US");
        sdk.setLoginListener(code -> loginDone.add(code), ConstProp.LISTENER_CB_UI);
        init();
    }

    private void init() {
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

    /** As after a restart: the config is fetched again and the throttle starts anew. */
    private void restart() {
        LoginManager2.getInstance().reset();
    }

    private void expireStoredToken() {
        new ServiceProvider(app, GAME).getLoginService().wipeLoginToken();
    }

    private AccountServer.User only(String id) {
        assertEquals(1, api.users.size());
        return api.users.get(id);
    }

    @Test
    public void newPlayerLoginFallsBackToANewGuest() throws Exception {
        assertEquals(0, login());
        AccountServer.User user = only(sdk.getPropStr("UIN"));
        assertEquals(user.loginToken, sdk.getPropStr("SESSION"));
        assertTrue(api.devices.containsKey(sdk.getPropStr("DEVICE_ID")));
        assertEquals("2", sdk.getPropStr("BOUND_TYPES"));
        assertEquals("guest", sdk.getAuthTypeName());
        assertEquals(1, api.requests("/api/games/config").size());
        assertEquals(SdkGlobals.selectedHost, server.url());
    }

    @Test
    public void storedGuestWithoutTokenLogsInAgainAsThatGuest() throws Exception {
        assertEquals(0, login());
        String uid = sdk.getPropStr("UIN");
        String session = sdk.getPropStr("SESSION");
        expireStoredToken();
        restart();
        assertEquals(0, login());
        assertEquals(uid, sdk.getPropStr("UIN"));
        assertNotEquals(session, sdk.getPropStr("SESSION"));
        Map<String, String> request = api.requests("/api/users/login/guest").get(1);
        assertEquals(api.users.get(uid).account, request.get("account"));
        assertEquals(1, api.users.size());
    }

    @Test
    public void googleLoginBindsGoogleAndACancelledPickerFailsTheLogin() throws Exception {
        GoogleApiAvailability.setStatus(ConnectionResult.SUCCESS);
        GoogleSignInApi.setDeviceAccount(new GoogleSignInAccount("g-42", "Ann", "ann@example.com"));
        sdk.login();
        // No user has this Google account yet: the query offers to log in with it.
        screens.tap("no user", R.id.netease_mpay_oversea__positive_button);
        screens.runUntil(() -> !loginDone.isEmpty());
        assertEquals(Integer.valueOf(0), loginDone.get(0));
        assertEquals("g-42", only(sdk.getPropStr("UIN")).googleId);
        assertEquals("5", sdk.getPropStr("BOUND_TYPES"));
        assertTrue(sdk.isBinded("google"));

        expireStoredToken();
        restart();
        GoogleSignInApi.setDeviceAccount(null);
        sdk.login();
        String shown = screens.tap(app.getString(R.string.netease_mpay_oversea__login_google_cancel), R.id.netease_mpay_oversea__positive_button);
        screens.runUntil(() -> loginDone.size() > 1);
        assertEquals(Integer.valueOf(10), loginDone.get(1));
        assertTrue(shown, shown.endsWith("-13)"));
        assertFalse(sdk.hasLogin());
        assertFalse(sdk.isBinded("google"));
    }

    @Test
    public void serverErrorIsShownAndFailsTheLogin() throws Exception {
        api.failNext("/api/users/login/guest", 5000, "The server is busy");
        sdk.login();
        screens.tap("The server is busy", R.id.netease_mpay_oversea__positive_button);
        screens.runUntil(() -> !loginDone.isEmpty());
        assertEquals(Integer.valueOf(10), loginDone.get(0));
        assertFalse(sdk.hasLogin());
        assertEquals(null, sdk.getPropStr("UIN"));
    }

    @Test
    public void languageAndDebugSwitches() throws Exception {
        api.debugGame = true;
        assertEquals(0, login());
        assertEquals("en-us", api.requests("/api/games/config").get(0).get("lang"));
        assertTrue(SdkGlobals.testMode);

        // The debug switch applies at init, when the loaded config allows debugging.
        sdk.setDebugMode(false);
        init();
        assertFalse(SdkGlobals.testMode);
        assertTrue(new File(app.getExternalFilesDir(null), "netease_global_debug_on").createNewFile());
        init();
        assertTrue(SdkGlobals.testMode);

        sdk.setPropStr("LANGUAGE_CODE", "JA");
        sdk.extendFunc("{\"methodId\":\"setLanguage\"}");
        assertEquals(0, login());
        List<Map<String, String>> configs = api.requests("/api/games/config");
        assertEquals("ja-jp", configs.get(configs.size() - 1).get("lang"));
    }

    @Test
    public void aRepeatedLoginWithinTwoSecondsIsRefused() throws Exception {
        sdk.login();
        sdk.login();
        screens.runUntil(() -> loginDone.size() == 2);
        assertEquals("[10, 0]", loginDone.toString());
        assertTrue(sdk.hasLogin());
    }
}
