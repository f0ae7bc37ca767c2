package com.netease.mpay.oversea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.dmm.android.sdk.olgid.DmmOlgId;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.netease.gmdl.Launcher;
import com.netease.mpay.oversea.common.SdkGlobals;
import com.netease.mpay.oversea.task.net.NetConsts;
import com.netease.ntunisdk.base.ConstProp;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.AccountServer;
import standin.FacebookService;
import standin.StandInServer;

/**
 * The game as the mpay tests play it, launched before each test: Launcher against the account
 * server stand-in, with no provider account on the device, and the main channel's login results
 * in loginDone.
 */
public class Game extends ExternalResource {
    /**
     * The APPID of every launch. Tests pass it to ServiceProvider to reach the data this game
     * stored.
     */
    public static final String ID = "g-test";

    /**
     * The props alternate key and value, so an odd count throws at props[i + 1].
     */
    private final String[] props;
    public final List<Integer> loginDone = new ArrayList<>();
    public Application app;
    public StandInServer server;
    public AccountServer api;
    public Launcher launcher;
    public Screens screens;
    public SdkBase sdk;

    /** Props: key, value pairs the game sets before each init. */
    public Game(String... props) {
        this.props = props;
    }

    @Override
    protected void before() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA");
        server = new StandInServer();
        api = AccountServer.install(server);
        // Play services missing and no Google account: a test that needs Google sets both itself.
        GoogleApiAvailability.setStatus(ConnectionResult.SERVICE_MISSING);
        GoogleSignInApi.setDeviceAccount(null);
        FacebookService.reset();
        TwitterAuthClient.user = null;
        // These are static sessions and accounts that outlive a test in the same process, so each
        // is cleared here.
        TwitterCore.getInstance().getSessionManager().setActiveSession(null);
        DmmOlgId.account = null;
        DmmOlgId.getInstance().logout();
        // Set before launch so the first config fetch already goes to the local server.
        SdkGlobals.defaultHost = server.url();
        launch();
    }

    /** Starts the game, also as after a relaunch: a new Launcher, channels and config fetch. */
    public void launch() {
        // Reset so the relaunch fetches the config again and the login throttle starts anew.
        LoginManager2.getInstance().reset();
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        screens = new Screens(launcher);
        sdk = SdkMgr.getInst();
        sdk.setPropStr("APPID", ID);
        // The props are applied after APPID, so an "APPID" pair would override ID.
        for (int i = 0; i < props.length; i += 2) {
            sdk.setPropStr(props[i], props[i + 1]);
        }
        sdk.setLoginListener(code -> loginDone.add(code), ConstProp.LISTENER_CB_UI);
        init();
    }

    public void init() {
        sdk.ntInit(code -> { });
        NetConsts.GET_NETWORK_TIME_URL = server.url() + "/version";
    }

    /** Logs in and returns the code the login reports. */
    public int login() throws Exception {
        // Earlier results stay in loginDone, so this login's code is the first one added at index
        // before.
        int before = loginDone.size();
        sdk.login();
        screens.runUntil(() -> loginDone.size() > before);
        return loginDone.get(before);
    }

    @Override
    protected void after() {
        server.stop();
    }
}
