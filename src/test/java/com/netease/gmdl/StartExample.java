package com.netease.gmdl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The start example: runs Launcher on the Android host and plays the engine's part. It starts the
 * stand-in server, registers the SDK listeners, calls init and prints each result.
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
        print("stand-in server at " + server.url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA");
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        print("Launcher up: " + launcher.getLocalClassName());
        SdkBase sdk = SdkMgr.getInst();
        print("main channel: " + (sdk == null ? "none packaged" : sdk.getChannel()));
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }
}
