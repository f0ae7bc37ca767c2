package com.netease.ntunisdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.netease.gmdl.Launcher;
import com.netease.gmdl.SocialNtsdk;
import com.netease.neox.NativeInterface;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.FacebookService;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FacebookChannelTest {
    private static final String DIALOG = "com.facebook.DIALOG";
    private static final int OK = Activity.RESULT_OK;

    private Launcher launcher;
    private SdkBase main;
    private SdkBase fb;
    private Engine engine;

    @Before
    public void setUp() throws Exception {
        FacebookService.reset();
        // User 10 has every profile field the login copies into properties; birthday gives the age
        // and hometown gives UHOMETOWN.
        FacebookService.person("10", "Ann").put("email", "ann@mail.test").put("gender", "female")
                .put("birthday", "01/01/2000").put("hometown", new JSONObject().put("name", "Lisbon"));
        FacebookService.deviceUser = "10";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA");
        start();
        // Must come after start(), which is where main is assigned.
        engine = new Engine(main);
    }

    /** Starts the game and initialises the channels, as the engine does. */
    private void start() {
        // Tests that install packages call start() again, so the channels pick up the installed
        // apps when they set up.
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        main = SdkMgr.getInst();
        // The Facebook channel is looked up from the login channel map by this key.
        fb = SdkBase.loginSdkInstMap.get("facebook_sdk");
        main.setPropStr("APPID", "gmdl-test");
        main.ntInit(new OnFinishInitListener() {
            @Override
            public void finishInit(int code) {
                // Init must succeed with code 0 or the test fails inside the callback.
                assertEquals(0, code);
            }
        });
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 10 s, idling the looper each time, for work that finishes
        // off the main thread.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Answers the screen the code opened (as the Facebook app or its user) and returns its intent. */
    private Intent answer(int resultCode, Intent data) {
        // Takes the next started activity off the list, so each call answers a different screen in
        // start order.
        ShadowActivity.IntentForResult next = shadowOf(launcher).getNextStartedActivityForResult();
        shadowOf(launcher).receiveResult(next.intent, resultCode, data);
        // Idles so the result callback and any listener it calls have run before the test reads
        // them.
        idle();
        return next.intent;
    }

    private static ShareInfo info(int channel, String type) {
        ShareInfo info = new ShareInfo();
        info.setShareChannel(channel);
        info.setType(type);
        return info;
    }

    /** Shares as the game does, answers the screen it opens: "<action> <where> -> <heard>". */
    private String shareAndAnswer(ShareInfo info, int resultCode) {
        main.ntShare(info);
        idle();
        Intent i = answer(resultCode, null);
        Object where = i.getData() != null ? i.getData() : i.hasExtra("on") ? i.getStringExtra("on")
                : i.getPackage() + " " + i.getParcelableExtra(Intent.EXTRA_STREAM);
        return i.getAction() + " " + where + " -> " + engine.take();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with the shadow package manager so the code sees the app as
        // installed.
        shadowOf(launcher.getPackageManager()).installPackage(info);
    }

    @Test
    public void facebookLoginSetsUinSessionAndProfile() {
        fb.login();
        // Login opens the LoginManager screen; RESULT_OK with no data is a success.
        assertEquals(LoginManager.ACTION, answer(OK, null).getAction());
        assertEquals("login 0", engine.take());
        String token = AccessToken.getCurrentAccessToken().getToken();
        assertEquals("10 " + token, fb.getLoginUid() + " " + fb.getLoginSession());
        // Ann's birth year is 2000, so her age is the current year minus 2000.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 2000;
        assertEquals("ann@mail.test female Ann " + age + " Lisbon " + token, main.getPropStr("UEMAIL") + " "
                + main.getPropStr("UGENDER") + " " + main.getPropStr("USR_NAME") + " " + main.getPropStr("UAGE") + " "
                + main.getPropStr("UHOMETOWN") + " " + main.getPropStr("FB_SESSION"));
    }

    @Test
    public void loginCancelAndErrorAreReportedWithoutAToken() {
        fb.login();
        answer(Activity.RESULT_CANCELED, null);
        fb.login();
        answer(OK, new Intent().putExtra(CallbackManagerImpl.EXTRA_ERROR, "network down"));
        // A cancel reports code 1 and an error extra reports code 10, and neither leaves a token.
        assertEquals("login 1; login 10", engine.take());
        assertFalse(fb.hasLogin());
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void publishingSharesAskForPermissionThenPost() throws Exception {
        ShareInfo link = info(108, "TYPE_LINK");
        link.setLink("https://game.test/event");
        link.setTitle("Event");
        link.setText("Join us");
        main.ntShare(link);
        idle();
        // The first screen asks for publish permission and the second is the feed dialog that
        // posts.
        assertTrue(answer(OK, null).getBooleanExtra("publish", false));
        assertEquals(DIALOG + " feed -> share true", DIALOG + " " + answer(OK, null).getStringExtra("on") + " -> " + engine.take());
        JSONObject post = FacebookService.posts.get(0);
        assertEquals("10 link https://game.test/event Event Join us", post.getString("from") + " " + post.getString("type")
                + " " + post.getString("link") + " " + post.getString("name") + " " + post.getString("description"));

        // Without the dialog the post goes straight through the Graph API.
        main.setPropInt("FACEBOOK_SHARE_SHOW_TYPE", 0);
        main.ntShare(link);
        idle();
        assertEquals("share true", engine.take());
        assertEquals(2, FacebookService.posts.size());

        main.ntShare(info(108, "TYPE_GET_RTMP"));
        idle();
        assertEquals("share true", engine.take());
        assertEquals(FacebookService.liveVideos.get(0).getString("stream_url"), main.getPropStr("FACEBOOK_STREAM_URL"));
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), main.getPropStr("FACEBOOK_TOKEN"));
    }

    @Test
    public void socialShareToFacebookGoesThroughTheMainChannelAndReachesTheEngine() {
        install("com.facebook.katana");
        start();
        // Cleared so the only native message checked is the one this share produces.
        NativeInterface.received.clear();
        SocialNtsdk social = launcher.getSocialNtsdk();
        // The social share goes through the main channel, and the native side receives the share
        // result.
        assertTrue(social.shareToFriend(SocialNtsdk.SOCIAL_FACEBOOK, "Event", "https://game.test/event", "", false));
        idle();
        assertEquals("feed", answer(OK, null).getStringExtra("on"));
        assertEquals("[share:4:0:]", NativeInterface.received.toString());
        assertEquals("https://game.test/event", FacebookService.posts.get(0).optString("link"));
    }

    @Test
    public void shareChannelsAndTypesReachTheirScreens() throws Exception {
        install("com.facebook.katana");
        install("com.facebook.orca");
        String image = new File(launcher.getFilesDir(), "shot.png").getPath();
        String video = new File(launcher.getFilesDir(), "clip.mp4").getPath();
        // The file-provider URI the code is expected to produce for shot.png in the files dir.
        String imageUri = "content://com.netease.gmdl.fb.fileprovider/files/shot.png";

        ShareInfo photo = info(108, "TYPE_IMAGE");
        photo.setImage(image);
        assertEquals(DIALOG + " feed -> share true", shareAndAnswer(photo, OK));
        ShareInfo clip = info(108, "TYPE_VIDEO");
        clip.setVideoUrl(video);
        // A cancelled dialog reports share false.
        assertEquals(DIALOG + " feed -> share false", shareAndAnswer(clip, Activity.RESULT_CANCELED));
        photo.setShareChannel(115);
        // On channel 115 an image goes as ACTION_SEND to the Messenger package with a content URI,
        // while a video goes through the dialog.
        assertEquals(Intent.ACTION_SEND + " com.facebook.orca " + imageUri + " -> share true", shareAndAnswer(photo, OK));
        clip.setShareChannel(115);
        assertEquals(DIALOG + " messenger -> share true", shareAndAnswer(clip, OK));
        ShareInfo like = info(116, null);
        like.setToUser("123456");
        // Channel 116 with a target user opens that page as a VIEW intent.
        assertEquals(Intent.ACTION_VIEW + " fb://page/123456 -> share true", shareAndAnswer(like, OK));
        ShareInfo request = info(108, "TYPE_GAME_REQUEST");
        request.setTitle("Help");
        request.setText("Send me a life");
        assertEquals(DIALOG + " requests -> share true", shareAndAnswer(request, OK));

        List<String> posts = new ArrayList<>();
        for (JSONObject post : FacebookService.posts) {
            posts.add(post.getString("on") + " " + post.getString("type"));
        }
        // Only the dialog shares appear: the cancelled feed video, the Messenger image send and
        // the page view leave no post.
        assertEquals("[feed photo, messenger video, requests game_request]", posts.toString());
        assertEquals("[" + imageUri + "]", FacebookService.posts.get(0).getString("images"));
    }

    @Test
    public void remoteImageIsDownloadedFirstAndAFailedDownloadFailsTheShare() throws Exception {
        install("com.facebook.katana");
        StandInServer server = new StandInServer();
        server.handle("/pics/", exchange -> {
            byte[] png = java.util.Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
            // Serves a fixed PNG for paths ending in banner or banner.png, and 404 for anything
            // else.
            boolean found = exchange.getRequestURI().getPath().matches(".*/banner(\\.png)?");
            // A length of -1 tells the HTTP server there is no response body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(found ? png : new byte[0]);
            }
        });
        try {
            ShareInfo remote = info(108, "TYPE_IMAGE");
            remote.setImage(server.url() + "/pics/banner");
            main.ntShare(remote);
            // The download runs off the main thread, so the test waits until the dialog has been
            // started before answering it.
            await(() -> shadowOf(launcher).peekNextStartedActivityForResult() != null);
            answer(OK, null);
            assertEquals("share true", engine.take());
            // A URL with no suffix is cached with a .jpg suffix.
            assertEquals("[content://com.netease.gmdl.fb.fileprovider/external_files/fbcached.jpg]",
                    FacebookService.posts.get(0).getString("images"));

            // A query string is no part of the cached file's suffix.
            remote.setImage(server.url() + "/pics/banner.png?v=2");
            main.ntShare(remote);
            await(() -> shadowOf(launcher).peekNextStartedActivityForResult() != null);
            answer(OK, null);
            assertEquals("share true", engine.take());
            assertEquals("[content://com.netease.gmdl.fb.fileprovider/external_files/fbcached.png]",
                    FacebookService.posts.get(1).getString("images"));

            remote.setImage(server.url() + "/pics/missing.png");
            main.ntShare(remote);
            // A failed download opens no screen; the share fails straight to the engine.
            await(() -> !engine.heard.isEmpty());
            assertEquals("share false", engine.take());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aCancelledOrFailedPermissionPromptFailsOnlyTheRequestThatAsked() {
        fb.login();
        answer(OK, null);
        main.ntShare(info(108, "TYPE_GET_TOKEN"));
        idle();
        // Cancelling the permission prompt fails only the share that asked for it; the login
        // stays.
        answer(Activity.RESULT_CANCELED, null); // publish_actions not granted
        fb.queryFriendList();
        // This screen asks for user_friends; the error ends the query in an empty list.
        answer(OK, new Intent().putExtra(CallbackManagerImpl.EXTRA_ERROR, "network down"));
        assertEquals("login 0; share false; friends []", engine.take());
        assertTrue(fb.hasLogin());
        assertEquals("10", AccessToken.getCurrentAccessToken().getUserId());

        fb.logout();
        fb.queryMyAccount();
        // After logout the query opens a screen; cancelling it reports a null account.
        answer(Activity.RESULT_CANCELED, null);
        assertEquals("logout 0; me null", engine.take());
    }

    @Test
    public void friendsScoresAndAchievementsComeFromTheGraph() throws Exception {
        FacebookService.person("11", "Bob");
        FacebookService.person("12", "Cy");
        FacebookService.person("13", "Dee");
        // Players are 10, 11 and 13; friendships are 10-11, 10-12 and 11-13; only 11 and 13 have
        // scores.
        FacebookService.players.add("10");
        FacebookService.players.add("11");
        FacebookService.players.add("13");
        FacebookService.befriend("10", "11");
        FacebookService.befriend("10", "12");
        FacebookService.befriend("11", "13");
        FacebookService.scores.put("11", 50);
        FacebookService.scores.put("13", 70);

        fb.queryFriendList();
        answer(OK, null); // the user grants user_friends
        fb.queryFriendListInGame();
        fb.queryAvailablesInvitees();
        fb.queryMyAccount();
        idle();
        // With QUERY_FB_UID set, the in-game query lists Bob's friends who play, Ann and Dee, not
        // Ann's own friends.
        main.setPropStr("QUERY_FB_UID", "11");
        fb.queryFriendListInGame();
        // The rank shows 42, so 42.9 is reported as a whole number; the rank lists Ann and her
        // playing friend Bob by score, high first, without Dee.
        fb.updateRank("score", 42.9);
        fb.updateAchievement("https://game.test/achievements/first", 1);
        idle();
        fb.queryRank(new QueryRankInfo());
        idle();
        assertEquals("friends [11 Bob in, 12 Cy]; in game [11 Bob in]; invitees [12 Cy]; me 10 Ann; "
                + "in game [10 Ann in, 13 Dee in]; score true; achievement true; rank [11 Bob 50, 10 Ann 42]", engine.take());
        assertEquals("[https://game.test/achievements/first]", FacebookService.achievements.get("10").toString());
    }

    @Test
    public void graphErrorsEndInEmptyListsAndFailures() {
        FacebookService.declines.add("publish_actions");
        fb.login();
        answer(OK, null);
        main.ntShare(info(108, "TYPE_GET_RTMP"));
        idle();
        answer(OK, null); // publish_actions asked and declined
        // An empty achievement URL is reported as a failure.
        fb.updateAchievement("", 1);
        idle();
        assertEquals("login 0; share false; achievement false", engine.take());

        // With expired tokens, the score update fails and the rank query ends empty.
        FacebookService.expireTokens();
        fb.updateRank("score", 10);
        fb.queryRank(new QueryRankInfo());
        idle();
        assertEquals("score false; rank []", engine.take());
    }
}
