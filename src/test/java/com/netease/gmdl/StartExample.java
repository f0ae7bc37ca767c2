package com.netease.gmdl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.netease.ntunisdk.base.ConstProp;
import com.netease.ntunisdk.base.R;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.update.common.LogReq;
import com.netease.ntunisdk.base.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.ProtocolServer;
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

    /** Idles the UI thread for up to 5 s, until done says so. */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer();
        print("stand-in server at " + server.url());
        ProtocolServer protocol = ProtocolServer.install(server);
        protocol.protocolId = 1;
        protocol.version = 1;
        protocol.text = "<p>Example user agreement: accept to play.</p>";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA");
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        print("Launcher up: " + launcher.getLocalClassName());
        SdkBase sdk = SdkMgr.getInst();
        print("main channel: " + (sdk == null ? "none packaged" : sdk.getChannel()));
        shadowOf(Looper.getMainLooper()).idle();

        if (sdk != null) {
            sdk.setPropStr("COMPACT_URL", server.url() + ProtocolServer.LATEST);
            sdk.setProtocolFinishListener(code -> print("protocolFinish: " + code), ConstProp.LISTENER_CB_UI);
            sdk.showProtocol("example-uid", false);
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog agreement = ShadowDialog.getLatestDialog();
            print("agreement shown: " + (agreement != null));
            if (agreement != null) {
                agreement.findViewById(R.id.unisdk_protocol_accept_btn).performClick();
            }
        }

        // The update log goes out within the bound the unipatch_logtime file sets (here 500 ms).
        FileUtil.writeFile(new File(launcher.getExternalFilesDir(null), "unipatch_logtime").getPath(), "500", false);
        LogReq.init(launcher);
        LogReq.resetUrl(server.url() + ProtocolServer.LOG);
        LogReq.append("example_update", LogReq.Event.DOWNLOADED_PATCH, "patch.zip", server.url() + "/patch.zip");
        await(() -> !protocol.logs.isEmpty());
        print("update log sent: " + protocol.logs);
        server.stop();
    }
}
