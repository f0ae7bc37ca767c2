/*
 * Runs one launch-to-login pass and prints each step prefixed "[engine]". The order of steps
 * matters. The account host is pointed at the local server before Launcher starts, and the
 * permissions are granted first so start-up is not held by the notification. The login listener is
 * registered before ntInit and login, and the network-time URL is set after ntInit, as Game.init
 * also does.
 */
package com.netease.gmdl;

import static org.robolectric.Shadows.shadowOf;

import com.netease.mpay.oversea.Screens;
import com.netease.mpay.oversea.common.SdkGlobals;
import com.netease.mpay.oversea.task.net.NetConsts;
import com.netease.ntunisdk.base.ConstProp;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.AccountServer;
import standin.StandInServer;

/**
 * The start example: runs Launcher on the Android host and plays the engine's part. It starts the
 * stand-in server, registers the SDK listeners, calls init and login, and prints each result.
 * Run it with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    private static void print(String line) {
        System.out.println("[engine] " + line);
    }

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer();
        AccountServer.install(server);
        SdkGlobals.defaultHost = server.url();
        print("stand-in server at " + server.url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA");
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        print("Launcher up");
        SdkBase sdk = SdkMgr.getInst();
        print("main channel: " + sdk.getChannel());

        // Filled by the login listener on the UI callback, and polled by runUntil.
        final List<Integer> results = new ArrayList<>();
        sdk.setPropStr("APPID", "example-game");
        sdk.setLoginListener(code -> results.add(code), ConstProp.LISTENER_CB_UI);
        sdk.ntInit(code -> print("finishInit: " + code));
        NetConsts.GET_NETWORK_TIME_URL = server.url() + "/version";

        sdk.login();
        // Screens steps the UI until the listener has recorded a login code. The print then reads
        // that code along with the session props.
        new Screens(launcher).runUntil(() -> !results.isEmpty());
        print("loginDone: " + results.get(0) + " UIN=" + sdk.getPropStr("UIN") + " DEVICE_ID="
                + sdk.getPropStr("DEVICE_ID") + " BOUND_TYPES=" + sdk.getPropStr("BOUND_TYPES")
                + " auth=" + sdk.getAuthTypeName());
        // Stops the server started at the top of run.
        server.stop();
    }
}
