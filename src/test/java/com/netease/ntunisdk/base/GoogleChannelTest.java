/*
 * Drives the google login channel through the framework that the Launcher activity sets up. The
 * tests control the Play services status, the device account and the Games score and achievement
 * stores. Each test acts on the channel or on the main channel, then idles the main looper so
 * posted callbacks run. It then reads the callbacks Engine recorded through take(), along with the
 * props or intents that resulted. setUp keeps its order: controlled state first, then the
 * launcher, which fills the channel maps, then init.
 */
package com.netease.ntunisdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.AccountPickerActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.Achievements;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Leaderboards;
import com.netease.gmdl.Launcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GoogleChannelTest {
    private Launcher launcher;
    private SdkBase main;
    private SdkBase google;
    private Engine engine;

    @Before
    public void setUp() {
        // Play services report success and a device account exists, so a login can complete
        // without the account picker.
        GoogleApiAvailability.setStatus(ConnectionResult.SUCCESS);
        GoogleSignInApi.setDeviceAccount(new GoogleSignInAccount("g-7", "Gil", "gil@mail.test"));
        // These stores are static, so they are emptied here; otherwise scores and achievements
        // from an earlier test would show up in the assertions.
        Games.Leaderboards.scores.clear();
        Games.Achievements.steps.clear();
        Games.Achievements.unlocked.clear();
        // Granted before the launcher starts, so permission checks made while it sets up see them
        // as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA");
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        main = SdkMgr.getInst();
        google = SdkBase.loginSdkInstMap.get("google");
        engine = new Engine(main);
        main.setPropStr("APPID", "gmdl-test");
        main.ntInit(new OnFinishInitListener() {
            @Override
            public void finishInit(int code) {
                assertEquals(0, code);
            }
        });
    }

    @After
    public void tearDown() {
        // Restores no Play services and no account, so the static state set in setUp does not
        // carry into other test classes.
        GoogleApiAvailability.setStatus(ConnectionResult.SERVICE_MISSING);
        GoogleSignInApi.setDeviceAccount(null);
    }

    private void idle() {
        // Login and Games results are posted to the main looper, and no callback reaches Engine
        // until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the account picker the sign-in opened and hands its answer back to the game. */
    private void pickAccount() {
        ShadowActivity.IntentForResult picker = shadowOf(launcher).getNextStartedActivityForResult();
        // 9001 is the request code the sign-in uses for the picker; any other code means some
        // other activity was started.
        assertEquals(9001, picker.requestCode);
        // Building the picker with the sign-in's intent lets its setup choose a result, which is
        // then handed to the launcher the way onActivityResult would receive it.
        Activity shown = Robolectric.buildActivity(AccountPickerActivity.class, picker.intent).setup().get();
        shadowOf(launcher).receiveResult(picker.intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
        idle();
    }

    @Test
    public void googleLogsInSilentlyAndAfterLogoutThroughThePicker() {
        google.login();
        idle();
        // No picker was started here: the device account signs in silently with code 0.
        assertEquals("login 0", engine.take());
        assertEquals("g-7 Gil gil@mail.test", main.getPropStr("UIN") + " " + main.getPropStr("USR_NAME") + " "
                + main.getPropStr("UEMAIL"));
        // The session begins with "g." followed by the uid and a dot.
        assertTrue(main.getPropStr("SESSION").startsWith("g.g-7."));

        google.logout();
        // After logout the silent path is not taken, so this login waits on the picker and reports
        // only once pickAccount returns its result.
        google.login();
        idle();
        pickAccount();
        assertEquals("logout 0; login 0", engine.take());
        assertTrue(google.hasLogin());
    }

    @Test
    public void googleLoginFailsWithoutPlayServicesOrAnAccount() {
        // With services missing the login fails with code 10 before any picker opens, which is why
        // no pickAccount follows.
        GoogleApiAvailability.setStatus(ConnectionResult.SERVICE_MISSING);
        google.login();
        idle();
        GoogleApiAvailability.setStatus(ConnectionResult.SUCCESS);
        // Services are present but no account exists, so the silent attempt fails and the picker
        // opens; its result gives the second code 10.
        GoogleSignInApi.setDeviceAccount(null);
        google.login();
        idle();
        pickAccount();
        assertEquals("login 10; login 10", engine.take());
    }

    @Test
    public void leaderboardsAndAchievementsAreSubmittedOnceConnectedAndShown() {
        // 12.9 is stored as 12, its fraction dropped, as the board map below shows.
        main.updateRank("board", 12.9);
        // A step count of 0 unlocks the achievement outright. Counts above 0 add steps, so 3 then
        // 2 leaves collector at 5.
        main.updateAchievement("first", 0);
        main.updateAchievement("collector", 3);
        main.updateAchievement("collector", 2);
        idle();
        // Each submission reports once: one score callback and three achievement callbacks, all
        // true.
        assertEquals("score true; achievement true; achievement true; achievement true", engine.take());
        assertEquals("{board=12} [first] {collector=5}", Games.Leaderboards.scores + " " + Games.Achievements.unlocked
                + " " + Games.Achievements.steps);

        main.displayLeaderboard("board");
        ShadowActivity.IntentForResult board = shadowOf(launcher).getNextStartedActivityForResult();
        // The leaderboard intent carries the board id and its stored score of 12, and is started
        // with request code 9002.
        assertEquals(Leaderboards.ACTION + " board 12 9002", board.intent.getAction() + " "
                + board.intent.getStringExtra("leaderboard") + " " + board.intent.getLongExtra("score", 0) + " " + board.requestCode);
        main.displayAchievement();
        ShadowActivity.IntentForResult achievements = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(Achievements.ACTION + " [first] 9003", achievements.intent.getAction() + " "
                + achievements.intent.getStringArrayListExtra("unlocked") + " " + achievements.requestCode);
    }
}
