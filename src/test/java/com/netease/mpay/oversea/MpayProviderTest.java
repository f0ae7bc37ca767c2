/*
 * Drives the SDK from Launcher through Facebook, Twitter and DMM logins, a relaunch that reuses
 * the stored token, role upload and Google Play receipt upload. It checks both what the game is
 * told (login callback codes, UIN, SESSION, BOUND_TYPES) and what AccountServer recorded. Each
 * test goes through the Game rule: game.sdk makes the SDK calls, game.screens runs and answers the
 * shown screens, and game.api holds the server's users, requests and receipts. Provider libraries
 * are steered through static fields, such as TwitterAuthClient.user, DmmOlgId.account and
 * SdkGooglePlay's SKU details, set before the SDK call that reads them. The local login record
 * saved under Game.ID is shared between launches: lastPlayedWith seeds it and wipeLoginToken
 * strips its token before a relaunch.
 */
package com.netease.mpay.oversea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dmm.android.sdk.olgid.DmmOlgId;
import com.facebook.login.LoginManager;
import com.netease.mpay.oversea.data.ServiceProvider;
import com.netease.mpay.oversea.session.model.LoginInfo;
import com.netease.mpay.oversea.session.model.LoginType;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.netease.ntunisdk.SdkGooglePlay;
import com.netease.ntunisdk.base.ConstProp;
import com.netease.ntunisdk.base.OnOrderCheckListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SkuDetailsInfo;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.AccountServer;
import standin.FacebookService;

/**
 * Facebook, Twitter and DMM logins, the relaunch with a stored token, role upload and purchase
 * receipts, from Launcher through the main channel against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class MpayProviderTest {
    /**
     * JUnit builds a new test instance, and so a new Game, for each test method; every helper
     * below reaches the SDK, screens and server only through this field.
     */
    @Rule
    public final Game game = new Game();

    /** The player last played on this device with this provider account; the token is gone. */
    private AccountServer.User lastPlayedWith(LoginType type, String account) {
        // The user is created with the login type's code, then registered under "code:account" so
        // that a later login with that provider account resolves to this same user, which the UIN
        // asserts depend on.
        AccountServer.User user = game.api.newUser(type.getCode());
        game.api.providerAccounts.put(type.getCode() + ":" + account, user);
        // The saved record carries the user and login type but a null token and login token, so
        // the next login cannot reuse a session and has to go through the provider again.
        new ServiceProvider(game.app, Game.ID).getLoginService().saveLoginInfo(
                new LoginInfo.Builder(user.id, null, null, user.account, type, null).build());
        return user;
    }

    private static TwitterSession twitterUser(String name) {
        // The token is "tok-" plus the name, the same string the Twitter tests pass to
        // lastPlayedWith as the account; the numeric user id is just name.hashCode().
        return new TwitterSession(new TwitterAuthToken("tok-" + name, "secret-" + name), name.hashCode(), name);
    }

    /** Answers Facebook's sign-in screen, once the login flow has opened it. */
    private void answerFacebookLogin(int resultCode) throws Exception {
        // Peeking leaves the started intent queued, so the next line can still take it; the wait
        // ends only when the queued activity carries LoginManager.ACTION, not at the first
        // activity started.
        game.screens.runUntil(() -> shadowOf(game.launcher).peekNextStartedActivityForResult() != null
                && LoginManager.ACTION.equals(shadowOf(game.launcher).peekNextStartedActivityForResult().intent.getAction()));
        Intent login = shadowOf(game.launcher).getNextStartedActivityForResult().intent;
        // The result goes to the current top screen rather than the launcher, because that is the
        // screen waiting for Facebook's answer.
        shadowOf(game.screens.top()).receiveResult(login, resultCode, null);
    }

    @Test
    public void facebookLoginReportsTheBoundTypeAndACancelFailsTheLogin() throws Exception {
        // fb-9 is registered with FacebookService and made the device user, so the Facebook screen
        // answers with this person.
        FacebookService.person("fb-9", "Cy");
        FacebookService.deviceUser = "fb-9";
        AccountServer.User cy = lastPlayedWith(LoginType.FACEBOOK, "fb-9");
        game.sdk.login();
        answerFacebookLogin(Activity.RESULT_OK);
        game.screens.runUntil(() -> !game.loginDone.isEmpty());
        // The first login callback carries code 0 for a successful login, and UIN then names the
        // user seeded above.
        assertEquals(Integer.valueOf(0), game.loginDone.get(0));
        assertEquals(cy.id, game.sdk.getPropStr("UIN"));
        // "4" is the unisdk code for facebook, as boundTypesMapToTheUnisdkTypes pairs codes with
        // names.
        assertEquals("4", game.sdk.getPropStr("BOUND_TYPES"));
        assertEquals("facebook", game.sdk.getAuthTypeName());

        // With the token wiped, the relaunch cannot log in silently and has to open Facebook's
        // screen again, where this time the user cancels.
        new ServiceProvider(game.app, Game.ID).getLoginService().wipeLoginToken();
        game.launch();
        game.sdk.login();
        answerFacebookLogin(Activity.RESULT_CANCELED);
        // The cancel shows an error dialog; the second callback, code 10, only arrives after its
        // positive button is tapped.
        game.screens.tap(game.app.getString(R.string.netease_mpay_oversea__login_facebook_cancel), R.id.netease_mpay_oversea__positive_button);
        game.screens.runUntil(() -> game.loginDone.size() > 1);
        assertEquals(Integer.valueOf(10), game.loginDone.get(1));
    }

    @Test
    public void twitterLoginReportsTheBoundTypeAndACancelFailsTheLogin() throws Exception {
        // The account "tok-ann" matches the token carried by twitterUser("ann"), so the Twitter
        // login lands on ann.
        AccountServer.User ann = lastPlayedWith(LoginType.TWITTER, "tok-ann");
        TwitterAuthClient.user = twitterUser("ann");
        assertEquals(0, game.login());
        assertEquals(ann.id, game.sdk.getPropStr("UIN"));
        // "14" is twitter's unisdk code; isBinded("twitter") reads the same bound list.
        assertEquals("14", game.sdk.getPropStr("BOUND_TYPES"));
        assertTrue(game.sdk.isBinded("twitter"));

        new ServiceProvider(game.app, Game.ID).getLoginService().wipeLoginToken();
        game.launch();
        // Google availability and account, Twitter's user and Twitter's active session are all
        // cleared, so the Twitter login has nothing to sign in with and ends in the connect error
        // dialog.
        GoogleApiAvailability.setStatus(ConnectionResult.SERVICE_MISSING);
        GoogleSignInApi.setDeviceAccount(null);
        TwitterAuthClient.user = null;
        TwitterCore.getInstance().getSessionManager().setActiveSession(null);
        game.sdk.login();
        game.screens.tap(game.app.getString(R.string.netease_mpay_oversea__login_twitter_connect_err), R.id.netease_mpay_oversea__positive_button);
        game.screens.runUntil(() -> game.loginDone.size() > 1);
        assertEquals(Integer.valueOf(10), game.loginDone.get(1));
        // Only the first login's request reached the server; the failed attempt sent no Twitter
        // login request.
        assertEquals(1, game.api.requests("/api/users/login/v2/twitter").size());

        // Twitter turned off by the game's config: Twitter's own error, code 30.
        game.api.accountTypes.put("twitter", new org.json.JSONObject().put("enable", false));
        // With twitter disabled in accountTypes, the relaunched login fails before Twitter is
        // reached, and the dialog text ends with Twitter's own code, -30.
        game.launch();
        game.sdk.login();
        String shown = game.screens.tap(game.app.getString(R.string.netease_mpay_oversea__login_twitter_connect_err), R.id.netease_mpay_oversea__positive_button);
        // tap returns the dialog's text, which also serves as the assertion message if the suffix
        // does not match.
        assertTrue(shown, shown.endsWith("-30)"));
        game.screens.runUntil(() -> game.loginDone.size() > 2);
        assertEquals(Integer.valueOf(10), game.loginDone.get(2));
    }

    @Test
    public void dmmLoginReportsTheBoundTypeAndACancelFailsTheLogin() throws Exception {
        AccountServer.User player = lastPlayedWith(LoginType.DMM, "olg-7");
        // DmmOlgId.account is the account the DMM library reports, so the login resolves to the
        // user stored under "olg-7".
        DmmOlgId.account = "olg-7";
        assertEquals(0, game.login());
        assertEquals(player.id, game.sdk.getPropStr("UIN"));
        // "15" is dmm's unisdk code.
        assertEquals("15", game.sdk.getPropStr("BOUND_TYPES"));
        assertEquals("dmm", game.sdk.getAuthTypeName());

        new ServiceProvider(game.app, Game.ID).getLoginService().wipeLoginToken();
        game.launch();
        // With no DMM account, the relaunch's login ends in the DMM connect error and callback
        // code 10, and the SDK afterwards reports no login.
        DmmOlgId.account = null;
        game.sdk.login();
        game.screens.tap(game.app.getString(R.string.netease_mpay_oversea__login_dmm_connect_err), R.id.netease_mpay_oversea__positive_button);
        game.screens.runUntil(() -> game.loginDone.size() > 1);
        assertEquals(Integer.valueOf(10), game.loginDone.get(1));
        assertFalse(game.sdk.hasLogin());
    }

    @Test
    public void relaunchWithAStoredTokenLogsInWithoutAProviderScreen() throws Exception {
        lastPlayedWith(LoginType.TWITTER, "tok-bo");
        TwitterAuthClient.user = twitterUser("bo");
        assertEquals(0, game.login());
        String uid = game.sdk.getPropStr("UIN");
        // the background re-login stores its new token before the relaunch
        List<Map<String, String>> twitter = game.api.requests("/api/users/login/v2/twitter");
        // The relaunch must carry the token the server currently holds; the wait ends once the
        // single Twitter login request has been answered and the locally stored token equals the
        // server's token for this user.
        game.screens.runUntil(() -> twitter.size() == 1 && game.api.users.get(uid).token.equals(
                new ServiceProvider(game.app, Game.ID).getLoginService().getLoginInfo().token));
        // Kept so the relaunch can be shown to yield a different session.
        String session = game.sdk.getPropStr("SESSION");

        game.launch();
        // The loop body is empty: each call removes one activity the first launch started, so the
        // null check further down only sees what the relaunch starts.
        while (shadowOf(game.launcher).getNextStartedActivity() != null) {
            // what the first launch started
        }
        assertEquals(0, game.login());
        assertEquals(uid, game.sdk.getPropStr("UIN"));
        // The stored token buys a new session, yet no provider activity is started and the server
        // is asked through sdk_token for the same user id.
        assertNotEquals(session, game.sdk.getPropStr("SESSION"));
        assertNull(shadowOf(game.launcher).getNextStartedActivity());
        assertEquals(uid, game.api.requests("/api/users/login/v2/sdk_token").get(0).get("user_id"));
        // The remembered Twitter account then logs in again in the background.
        game.screens.runUntil(() -> twitter.size() == 2);
        // The second Twitter request is the background re-login, tagged with scene "refresh".
        assertEquals("refresh", twitter.get(1).get("scene"));
    }

    @Test
    public void boundTypesMapToTheUnisdkTypes() throws Exception {
        assertEquals(0, game.login());
        AccountServer.User user = game.api.users.get(game.sdk.getPropStr("UIN"));
        // Adds more server binding codes to the guest user; the relaunch reads them when it logs
        // in again.
        user.bound.addAll(java.util.Arrays.asList(4, 5, 6, 7, 3));
        game.launch();
        assertEquals(0, game.login());
        // The codes and names come out in the same order, so each position pairs a unisdk code
        // with its name, for example 2 with guest and 5 with google.
        assertEquals("2,4,14,15,16,5", game.sdk.getPropStr("BOUND_TYPES"));
        assertEquals("guest,facebook,twitter,dmm,steam,google", game.sdk.getPropStr("BOUND_TYPES_NAME"));
        // The current login is still the guest one, reported as type 1, "native", whatever else is
        // bound.
        assertEquals(1, game.sdk.getAuthType());
        assertEquals("native", game.sdk.getAuthTypeName());
        // the guest's silent re-login
        game.screens.runUntil(() -> game.api.requests("/api/users/login/guest").size() == 2);
    }

    @Test
    public void roleIsUploadedOnceForTheSameRoleMap() throws Exception {
        game.api.debugGame = true; // test mode shows each upload's result
        assertEquals(0, game.login());
        String uid = game.sdk.getPropStr("UIN");
        game.sdk.setPropStr("USERINFO_UID", "r1");
        game.sdk.setPropStr("USERINFO_NAME", "Hero");
        game.sdk.setPropStr("USERINFO_GRADE", "3");
        game.sdk.upLoadUserInfo();
        // The first upload of this role map reaches the server and shows the role_uploaded
        // message.
        game.screens.tap(game.app.getString(R.string.netease_mpay_oversea__role_uploaded), R.id.netease_mpay_oversea__positive_button);
        game.sdk.upLoadUserInfo();
        // The same map uploaded again shows role_upload instead, and the server sees no second
        // request.
        game.screens.tap(game.app.getString(R.string.netease_mpay_oversea__role_upload), R.id.netease_mpay_oversea__positive_button);
        assertEquals(1, game.api.requests("/api/users/roles").size());
        assertEquals("Hero", game.api.roles.get(uid).get("r1").getString("nickname"));

        // Changing the grade makes the map differ from the one already uploaded, so this call
        // uploads again and the server stores grade "4".
        game.sdk.setPropStr("USERINFO_GRADE", "4");
        game.sdk.upLoadUserInfo();
        game.screens.tap(game.app.getString(R.string.netease_mpay_oversea__role_uploaded), R.id.netease_mpay_oversea__positive_button);
        assertEquals("4", game.api.roles.get(uid).get("r1").getString("grade"));
    }

    /**
     * Collects every orderCheckDone callback in arrival order; while empty it also means the
     * listener has not been registered yet.
     */
    private final List<OrderInfo> checked = new ArrayList<>();

    private OrderInfo checkOrder(String orderId) {
        // The listener is registered on the first call only; later calls reuse it, so checked
        // gathers the results of all checks in the test.
        if (checked.isEmpty()) {
            game.sdk.setOrderListener(new OnOrderCheckListener() {
                @Override
                public void orderCheckDone(OrderInfo orderInfo) {
                    checked.add(orderInfo);
                }

                @Override
                public void orderConsumeDone(OrderInfo orderInfo) {
                }
            }, ConstProp.LISTENER_CB_UI);
        }
        // The order is for SKU "gem", whose price and currency the tests set through
        // SdkGooglePlay.setSkuDetails.
        OrderInfo order = new OrderInfo("gem");
        order.setOrderId(orderId);
        game.sdk.checkOrder(order);
        return order;
    }

    @Test
    public void aPaidOrdersReceiptReachesTheServerWithItsSkuPriceAndAnUnpaidOneUploadsNothing() throws Exception {
        assertEquals(0, game.login());
        SdkGooglePlay.setSkuDetails(new SkuDetailsInfo("gem", "1.99", "USD", "Gems"));
        // o-1 was never paid, so its check reports status 3 and uploads nothing.
        assertEquals(3, checkOrder("o-1").getOrderStatus());
        SdkGooglePlay.pay("o-2");
        // After SdkGooglePlay.pay, the check reports status 2 and the receipt upload starts in the
        // background.
        assertEquals(2, checkOrder("o-2").getOrderStatus());
        game.screens.runUntil(() -> game.api.receipts.containsKey("o-2"));
        org.json.JSONObject receipt = game.api.receipts.get("o-2");
        // The receipt carries the SKU's 1.99 USD and the logged-in UIN as user_id.
        assertEquals("1.99", receipt.getString("price"));
        assertEquals("USD", receipt.getString("currency"));
        assertEquals(game.sdk.getPropStr("UIN"), receipt.getString("user_id"));
        // Exactly one upload request across both checks: the unpaid o-1 sent none.
        assertEquals(1, game.api.requests("/api/orders/upload/google").size());
        assertEquals(2, checked.size());
    }

    @Test
    public void receiptsTheServerDidNotTakeAreSentAgainAtTheNextInit() throws Exception {
        assertEquals(0, game.login());
        SdkGooglePlay.setSkuDetails(new SkuDetailsInfo("gem", "0.99", "EUR", "Gems"));
        String path = "/api/orders/upload/google";
        // The next upload is answered with code 5000, which MpayRecordsTest maps to ERR_RETRY, so
        // the receipt is kept and the server stores nothing.
        game.api.failNext(path, 5000, "busy");
        SdkGooglePlay.pay("o-3");
        checkOrder("o-3");
        game.screens.runUntil(() -> game.api.requests(path).size() == 1);
        assertTrue(game.api.receipts.isEmpty());
        // A new ntInit sends the kept receipt again, and this time the server takes o-3.
        game.sdk.ntInit(code -> { });
        game.screens.runUntil(() -> game.api.receipts.containsKey("o-3"));

        // A receipt the server rejects as such (1001) is dropped, not sent again.
        game.api.failNext(path, 1001, "bad receipt");
        // Three requests in all: o-3's failed upload, o-3's resend and o-4's rejected upload; the
        // wait also needs the local receipt list to be empty, so o-4 is not kept for the next
        // init.
        SdkGooglePlay.pay("o-4");
        checkOrder("o-4");
        game.screens.runUntil(() -> game.api.requests(path).size() == 3
                && new ServiceProvider(game.app, Game.ID).getReceiptService().getReceipts().isEmpty());
        assertFalse(game.api.receipts.containsKey("o-4"));
    }
}
