/*
 * Login tests for the main channel. Before each test the Game rule starts a fresh AccountServer,
 * resets provider accounts, and launches with GAME_REGION US. The tests check the SDK props (UIN,
 * SESSION, DEVICE_ID, BOUND_TYPES) against what the server recorded: users, devices and requests
 * per path. Calling expireStoredToken and then restart forces a real second login in the same
 * process.
 */
package com.netease.mpay.oversea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.netease.mpay.oversea.common.SdkGlobals;
import com.netease.mpay.oversea.data.ServiceProvider;
import com.netease.mpay.oversea.session.model.TokenRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.Map;

import standin.AccountServer;

/**
 * The game's login through the main channel (netease_global), from Launcher, against the account
 * server and Play services stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class MpayLoginTest {
    /**
     * The rule stops the server after each test, and each test starts with no provider account on
     * the device.
     */
    @Rule
    public final Game game = new Game("GAME_REGION", "US");

    /** As after a restart: the config is fetched again and the throttle starts anew. */
    private void restart() {
        // Resets only the LoginManager2 singleton. Unlike game.launch, it builds no new Launcher.
        LoginManager2.getInstance().reset();
    }

    private void expireStoredToken() {
        // Wipes the stored login token, so the next login must go to the server instead of reusing
        // it.
        new ServiceProvider(game.app, Game.ID).getLoginService().wipeLoginToken();
    }

    private AccountServer.User only(String id) {
        // Also asserts the server holds exactly one user, so a login that creates a second account
        // fails the test.
        assertEquals(1, game.api.users.size());
        return game.api.users.get(id);
    }

    @Test
    public void newPlayerLoginFallsBackToANewGuest() throws Exception {
        // With no stored account, login creates one guest. Its token becomes SESSION, its device
        // is registered, and BOUND_TYPES reads "2".
        assertEquals(0, game.login());
        AccountServer.User user = only(game.sdk.getPropStr("UIN"));
        assertEquals(user.loginToken, game.sdk.getPropStr("SESSION"));
        assertTrue(game.api.devices.containsKey(game.sdk.getPropStr("DEVICE_ID")));
        assertEquals("2", game.sdk.getPropStr("BOUND_TYPES"));
        assertEquals("guest", game.sdk.getAuthTypeName());
        assertEquals(1, game.api.requests("/api/games/config").size());
        assertEquals(SdkGlobals.selectedHost, game.server.url());
    }

    @Test
    public void aHostKeptFromAConfigWithoutServerListLetsTheNextLoginThrough() throws Exception {
        // What the host test keeps after a config with no server_list: no version.
        TokenRecord host = new TokenRecord();
        host.token = game.server.url();
        // A host record whose timestamp is an hour ahead of now and which carries no version.
        // Login must still succeed as guest.
        host.timestamp = System.currentTimeMillis() + 3600 * 1000L;
        new ServiceProvider(game.app, Game.ID).getHostService().saveHost(host);
        assertEquals(0, game.login());
        assertEquals("guest", game.sdk.getAuthTypeName());
    }

    @Test
    public void storedGuestWithoutTokenLogsInAgainAsThatGuest() throws Exception {
        assertEquals(0, game.login());
        String uid = game.sdk.getPropStr("UIN");
        String session = game.sdk.getPropStr("SESSION");
        expireStoredToken();
        restart();
        assertEquals(0, game.login());
        assertEquals(uid, game.sdk.getPropStr("UIN"));
        assertNotEquals(session, game.sdk.getPropStr("SESSION"));
        // Request 1 is the second guest login. It must send the account of the user created by the
        // first.
        Map<String, String> request = game.api.requests("/api/users/login/guest").get(1);
        assertEquals(game.api.users.get(uid).account, request.get("account"));
        assertEquals(1, game.api.users.size());
    }

    @Test
    public void googleLoginBindsGoogleAndACancelledPickerFailsTheLogin() throws Exception {
        // Play services are available and the device holds a Google account, so login takes the
        // Google path.
        GoogleApiAvailability.setStatus(ConnectionResult.SUCCESS);
        GoogleSignInApi.setDeviceAccount(new GoogleSignInAccount("g-42", "Ann", "ann@example.com"));
        game.sdk.login();
        // No user has this Google account yet: the query offers to log in with it.
        game.screens.tap("no user", R.id.netease_mpay_oversea__positive_button);
        // After the dialog containing "no user" is confirmed, the login creates a user with that
        // Google id, and BOUND_TYPES becomes "5".
        game.screens.runUntil(() -> !game.loginDone.isEmpty());
        assertEquals(Integer.valueOf(0), game.loginDone.get(0));
        assertEquals("g-42", only(game.sdk.getPropStr("UIN")).googleId);
        assertEquals("5", game.sdk.getPropStr("BOUND_TYPES"));
        assertTrue(game.sdk.isBinded("google"));

        expireStoredToken();
        restart();
        GoogleSignInApi.setDeviceAccount(null);
        game.sdk.login();
        // tap returns the text of the dialog it matched. The test checks that the text ends in
        // "-13)" and that login reports 10.
        String shown = game.screens.tap(game.app.getString(R.string.netease_mpay_oversea__login_google_cancel), R.id.netease_mpay_oversea__positive_button);
        game.screens.runUntil(() -> game.loginDone.size() > 1);
        assertEquals(Integer.valueOf(10), game.loginDone.get(1));
        assertTrue(shown, shown.endsWith("-13)"));
        // The failed Google login leaves the SDK logged out and not bound to Google.
        assertFalse(game.sdk.hasLogin());
        assertFalse(game.sdk.isBinded("google"));
    }

    @Test
    public void serverErrorIsShownAndFailsTheLogin() throws Exception {
        // failNext makes the next guest login answer with code 5000 and this message. The dialog
        // shows the message, and tapping it reports 10 with no UIN set.
        game.api.failNext("/api/users/login/guest", 5000, "The server is busy");
        game.sdk.login();
        game.screens.tap("The server is busy", R.id.netease_mpay_oversea__positive_button);
        game.screens.runUntil(() -> !game.loginDone.isEmpty());
        assertEquals(Integer.valueOf(10), game.loginDone.get(0));
        assertFalse(game.sdk.hasLogin());
        assertEquals(null, game.sdk.getPropStr("UIN"));
    }

    @Test
    public void languageAndDebugSwitches() throws Exception {
        // When the server marks the game as debuggable, the first login turns testMode on.
        game.api.debugGame = true;
        assertEquals(0, game.login());
        assertEquals("en-us", game.api.requests("/api/games/config").get(0).get("lang"));
        assertTrue(SdkGlobals.testMode);

        // The debug switch applies at init, when the loaded config allows debugging.
        game.sdk.setDebugMode(false);
        // After setDebugMode(false), a re-init turns testMode off. A file named
        // netease_global_debug_on in the external files dir turns it back on at the next init.
        game.init();
        assertFalse(SdkGlobals.testMode);
        assertTrue(new File(game.app.getExternalFilesDir(null), "netease_global_debug_on").createNewFile());
        game.init();
        assertTrue(SdkGlobals.testMode);

        // Setting LANGUAGE_CODE and calling setLanguage through extendFunc changes the lang of the
        // next config request from en-us to ja-jp.
        game.sdk.setPropStr("LANGUAGE_CODE", "JA");
        game.sdk.extendFunc("{\"methodId\":\"setLanguage\"}");
        assertEquals(0, game.login());
        List<Map<String, String>> configs = game.api.requests("/api/games/config");
        assertEquals("ja-jp", configs.get(configs.size() - 1).get("lang"));
    }

    @Test
    public void aRepeatedLoginWithinTwoSecondsIsRefused() throws Exception {
        // Two logins back to back. The second reports first with 10, the first then completes with
        // 0, and the SDK ends logged in.
        game.sdk.login();
        game.sdk.login();
        game.screens.runUntil(() -> game.loginDone.size() == 2);
        assertEquals("[10, 0]", game.loginDone.toString());
        assertTrue(game.sdk.hasLogin());
    }
}
