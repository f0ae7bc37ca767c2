/*
 * Drives the mpay screens through the Game rule and checks them the way a user would meet them,
 * waiting on game.screens for views to appear before acting on them. Web screens are played from
 * the test: the page URL is fetched over HTTP from game.server, and the page's answer is passed to
 * the WebView's chrome client as the onUserLogin bridge call. Clicks first advance the main looper
 * past the single-click guard. Grids are read through fresh adapter views, so titles, visibility
 * and enabled state reflect the adapter's current data. The last test exercises MessageBar on a
 * bare Activity, without Game.
 */
package com.netease.mpay.oversea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.netease.mpay.oversea.data.ServiceProvider;
import com.netease.mpay.oversea.session.model.LoginInfo;
import com.netease.mpay.oversea.session.model.LoginType;
import com.netease.mpay.oversea.web.WebViewEx;
import com.netease.mpay.oversea.widget.LoadingDialog;
import com.netease.mpay.oversea.widget.MessageBar;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AccountServer;

/**
 * The mpay screens from Launcher: Steam and migrate-code web logins, switch account, bind centre,
 * user centre. The WebView runs no script, so the test plays the page: it fetches what the page
 * fetches from the stand-in and calls the bridge as the page's script does.
 */
@RunWith(RobolectricTestRunner.class)
public class MpayScreensTest {
    @Rule
    public final Game game = new Game();

    /**
     * Waits until at least count login callbacks have arrived; indexes into loginDone are
     * zero-based, so the second login's result is at 1.
     */
    private void waitLoginDone(int count) throws Exception {
        game.screens.runUntil(() -> game.loginDone.size() >= count);
    }

    /**
     * Polls until the top screen holds a view with this id, then returns it cast to the caller's
     * type.
     */
    private <T extends View> T screen(int id) throws Exception {
        game.screens.runUntil(() -> game.screens.top().findViewById(id) != null);
        return game.screens.top().findViewById(id);
    }

    private WebViewEx page() throws Exception {
        // Idling the main looper runs any posted load, so getLastLoadedUrl already holds the
        // page's URL afterwards.
        WebViewEx web = screen(R.id.netease_mpay_oversea__webview);
        shadowOf(Looper.getMainLooper()).idle();
        return web;
    }

    private static String browse(String url) throws Exception {
        // Reads the whole response body as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** What the page's script does after its sign-in form: the answer goes to onUserLogin. */
    private void signInOnPage(WebViewEx web, String action, String field, String name) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        // The page must contain a form field with this name before the sign-in is sent.
        assertTrue(browse(url).contains("name=\"" + field + "\""));
        // The sign-in goes to the action path with the page's own query string plus the field, so
        // the server sees the same parameters the page was opened with.
        String answer = browse(game.server.url() + action + url.substring(url.indexOf('?')) + "&" + field + "=" + name);
        String call = new JSONObject().put("method", "onUserLogin").put("data", answer).toString();
        // The JsResult does nothing when answered; onJsAlert returning true shows the bridge took
        // the call.
        assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, url, call, new android.webkit.JsResult(r -> { })));
    }

    /** Clicks as a user would, past OnSingleClickListener's 1.5 s guard. */
    private void click(View view) {
        // Two seconds of looper time exceeds the 1.5 s guard, so even a second click on the same
        // screen is not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
    }

    private View item(GridView grid, int position) {
        // Builds a new item view from the adapter instead of reading the grid's children, so
        // callers see the adapter's state at the moment of the call.
        return grid.getAdapter().getView(position, null, grid);
    }

    private List<String> titles(GridView grid, int textId) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(((TextView) item(grid, i).findViewById(textId)).getText().toString());
        }
        return titles;
    }

    /** The guest-loss warning: type the confirm word, then confirm. */
    private void confirmTyped() throws Exception {
        // Other dialogs may show first, so the wait ends only once the latest showing dialog has
        // the text input of the typed-confirm warning.
        game.screens.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.netease_mpay_oversea__alert_input) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.netease_mpay_oversea__alert_input)).setText(game.app.getString(R.string.netease_mpay_oversea__confirm_sure));
        dialog.findViewById(R.id.netease_mpay_oversea__positive_button).performClick();
    }

    private void back(android.app.Activity to) throws Exception {
        // Presses back on the top screen and waits until the given activity is on top again.
        game.screens.top().onBackPressed();
        game.screens.runUntil(() -> game.screens.top() == to);
    }

    private String guestLogin() throws Exception {
        assertEquals(0, game.login());
        return game.sdk.getPropStr("UIN");
    }

    @Test
    public void storedSteamAccountWithoutTokenLogsInThroughTheWebPage() throws Exception {
        game.api.steam = true;
        AccountServer.User user = game.api.newUser(AccountServer.STEAM);
        game.api.steamUsers.put("steam-7", user);
        // The stored Steam record has an empty token, so the login cannot reuse it and opens the
        // Steam web page for that user instead.
        new ServiceProvider(game.app, Game.ID).getLoginService().saveLoginInfo(new LoginInfo.Builder(user.id, "", null, user.account,
                LoginType.STEAM, new ArrayList<>(Arrays.asList(LoginType.STEAM))).build());
        game.sdk.login();
        WebViewEx web = page();
        String url = shadowOf(web).getLastLoadedUrl();
        // The page URL names the stored user as origin_user_id and carries scene=login.
        assertTrue(url, url.startsWith(game.server.url() + "/steam?") && url.contains("origin_user_id=" + user.id) && url.contains("scene=login"));
        signInOnPage(web, "/steam/signin", "steam_id", "steam-7");
        waitLoginDone(1);
        assertEquals(Integer.valueOf(0), game.loginDone.get(0));
        assertEquals(user.id, game.sdk.getPropStr("UIN"));
        // SESSION is the login token the server issued to this user.
        assertEquals(user.loginToken, game.sdk.getPropStr("SESSION"));
        assertTrue(game.sdk.isBinded("steam"));
    }

    @Test
    public void migrateCodeLoginLogsInTheAccountTheCodeNames() throws Exception {
        game.api.migrateCode = true;
        AccountServer.User user = game.api.newUser(AccountServer.GUEST);
        game.api.migrateCodes.put("MC-1", user);
        // Setting MIGRATE_CODE_LOGIN to 1 makes login open the migrate page instead of the guest
        // login.
        game.sdk.setPropInt("MIGRATE_CODE_LOGIN", 1);
        game.sdk.login();
        WebViewEx web = page();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(game.server.url() + "/migrate?device_id="));
        signInOnPage(web, "/migrate/signin", "code", "MC-1");
        // The success dialog has to be dismissed before the login callback arrives.
        game.screens.tap(game.app.getString(R.string.netease_mpay_oversea__inherit_login_success), R.id.netease_mpay_oversea__positive_button);
        waitLoginDone(1);
        assertEquals(Integer.valueOf(0), game.loginDone.get(0));
        assertEquals(user.id, game.sdk.getPropStr("UIN"));
        // No guest was created along the way; the only user is the one the code names.
        assertEquals(1, game.api.users.size());
    }

    @Test
    public void switchAccountShowsTheEnabledProvidersAndAPickLogsInTheOtherAccount() throws Exception {
        game.api.steam = true;
        game.api.migrateCode = true;
        guestLogin();
        AccountServer.User other = game.api.newUser(AccountServer.GOOGLE);
        other.googleId = "g-9";
        GoogleApiAvailability.setStatus(ConnectionResult.SUCCESS);
        // The device's Google account g-9 is the other user's googleId, so picking Google Play
        // logs in that user.
        GoogleSignInApi.setDeviceAccount(new GoogleSignInAccount("g-9", "Bo", "bo@example.com"));

        game.sdk.switchAccount();
        // Switching away from a guest first shows the warning that needs the confirm word typed.
        confirmTyped();
        GridView grid = screen(R.id.netease_mpay_oversea__login_channel_list);
        // Steam and Migrate code appear because both flags were set on the server above.
        assertEquals(Arrays.asList("Google Play", "Facebook", "Twitter", "Steam", "DMM", "Migrate code"), titles(grid, R.id.netease_mpay_oversea__login_channel_name));
        click(item(grid, 0).findViewById(R.id.netease_mpay_oversea__login_icon));
        waitLoginDone(2);
        assertEquals(Integer.valueOf(0), game.loginDone.get(1));
        assertEquals(other.id, game.sdk.getPropStr("UIN"));
    }

    @Test
    public void bindCentreBindsGoogleAndUnbindsIt() throws Exception {
        game.api.unbindAccount = true;
        String uid = guestLogin();
        GoogleApiAvailability.setStatus(ConnectionResult.SUCCESS);
        GoogleSignInApi.setDeviceAccount(new GoogleSignInAccount("g-42", "Ann", "ann@example.com"));
        game.sdk.guestBind();
        GridView grid = screen(R.id.netease_mpay_oversea__bind_channel_list);
        game.screens.runUntil(() -> grid.getAdapter() != null);
        View google = item(grid, 0);
        // A visible bind_text marks Google as not yet bound.
        assertEquals(View.VISIBLE, google.findViewById(R.id.netease_mpay_oversea__bind_text).getVisibility());
        click(google);
        waitLoginDone(2);
        // The bind reports code 13 in the second callback, and BOUND_TYPES gains google's 5.
        assertEquals(Integer.valueOf(13), game.loginDone.get(1));
        assertEquals("2,5", game.sdk.getPropStr("BOUND_TYPES"));
        assertEquals("g-42", game.api.users.get(uid).googleId);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        game.sdk.guestBind();
        // The first grid object stays reachable, so the wait is for a new bind list rather than
        // the old one.
        game.screens.runUntil(() -> game.screens.top().findViewById(R.id.netease_mpay_oversea__bind_channel_list) != grid);
        GridView again = screen(R.id.netease_mpay_oversea__bind_channel_list);
        game.screens.runUntil(() -> again.getAdapter() != null);
        google = item(again, 0);
        // The bound Google item now shows its account id, g-42, in place of the bind text.
        assertEquals("g-42", ((TextView) google.findViewById(R.id.netease_mpay_oversea__bind_channel_username)).getText().toString());
        click(google);
        // Unbinding asks for confirmation first; after it the server drops GOOGLE, the item shows
        // bind_text again, and the local record's providers shrink to GUEST.
        game.screens.tap(game.app.getString(R.string.netease_mpay_oversea__unbind_warning), R.id.netease_mpay_oversea__positive_button);
        game.screens.runUntil(() -> !game.api.users.get(uid).bound.contains(AccountServer.GOOGLE));
        game.screens.runUntil(() -> item(again, 0).findViewById(R.id.netease_mpay_oversea__bind_text).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList(LoginType.GUEST), new ServiceProvider(game.app, Game.ID).getLoginService().getLoginInfo().providers);
    }

    @Test
    public void bindingTwitterRunsItsBindRequestWithoutALoadingDialog() throws Exception {
        guestLogin();
        TwitterAuthClient.user = new TwitterSession(new TwitterAuthToken("tok-cy", "secret-cy"), 7, "cy");
        game.sdk.guestBind();
        GridView grid = screen(R.id.netease_mpay_oversea__bind_channel_list);
        game.screens.runUntil(() -> grid.getAdapter() != null);
        // The dialogs already shown are counted so that only those shown after the click are
        // checked for a LoadingDialog.
        int shown = ShadowDialog.getShownDialogs().size();
        // Position 2 is Twitter in the bind list.
        click(item(grid, 2));
        waitLoginDone(2);
        assertEquals(Integer.valueOf(13), game.loginDone.get(1));
        assertEquals("2,14", game.sdk.getPropStr("BOUND_TYPES"));
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
            assertFalse(dialog instanceof LoadingDialog);
        }
    }

    @Test
    public void userCentreShowsTheServersEntriesAndEachOpensWhatItNames() throws Exception {
        String guest = guestLogin();
        game.sdk.openManager();
        GridView grid = screen(R.id.netease_mpay_oversea__user_center_entry_list);
        game.screens.runUntil(() -> grid.getAdapter() != null);
        // The entries and their order come from the server's user centre list.
        assertEquals(Arrays.asList("Switch account", "Bind account", "New game", "help"),
                titles(grid, R.id.netease_mpay_oversea__user_center_entry_title));

        // Each entry is opened in turn from this same centre, with back returning to it.
        android.app.Activity centre = game.screens.top();
        click(item(grid, 3));
        // The help entry opens a web page at the URL the server gave for it.
        assertEquals(game.server.url() + "/api/help/client", shadowOf(page()).getLastLoadedUrl());
        back(centre);
        click(item(grid, 0));
        confirmTyped();
        screen(R.id.netease_mpay_oversea__login_channel_list);
        back(centre);
        click(item(grid, 1));
        screen(R.id.netease_mpay_oversea__bind_channel_list);
        back(centre);
        // New game also asks for the typed confirm word; afterwards the server has a second user,
        // and the local record moves away from the guest.
        click(item(grid, 2));
        confirmTyped();
        game.screens.runUntil(() -> game.api.users.size() == 2);
        game.screens.runUntil(() -> !guest.equals(new ServiceProvider(game.app, Game.ID).getLoginService().getLoginInfo().userId));
    }

    @Test
    public void userCentreEntryStatusRules() throws Exception {
        // Adds a status 0 entry and one whose target is not a web URL; neither appears in the
        // list.
        game.api.userCenter.put(AccountServer.entry("hidden", 0, game.server.url() + "/api/help/client"))
                .put(AccountServer.entry("no_page", 1, "page"));
        game.sdk.openManager();
        GridView grid = screen(R.id.netease_mpay_oversea__user_center_entry_list);
        game.screens.runUntil(() -> grid.getAdapter() != null);
        List<Boolean> enabled = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            enabled.add(item(grid, i).isEnabled());
        }
        // Not logged in: the status 2 entry (bind) shows disabled; status 0 and non-web entries are left out.
        assertEquals(Arrays.asList(true, false, true, true), enabled);
        // No one is logged in here, so the id view stays invisible.
        assertEquals(View.INVISIBLE, game.screens.top().findViewById(R.id.netease_mpay_oversea__id).getVisibility());
    }

    @Test
    public void aMessageShownWhileAScreenOpensAppearsOnceItIsLaidOut() {
        // The activity is only created, not yet laid out, when the message is shown.
        ActivityController<Activity> opening = Robolectric.buildActivity(Activity.class).create();
        Activity activity = opening.get();
        MessageBar.getInstance(activity).show("Unbound");
        opening.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the activity is resumed, visible and idled, the bar's window has a real width.
        assertTrue(activity.findViewById(R.id.netease_mpay_oversea__widget_alerter_window).getWidth() > 0);
        MessageBar.getInstance(activity).show("Again");
        // The second message reuses the bar, so the content view still has only one child.
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }
}
