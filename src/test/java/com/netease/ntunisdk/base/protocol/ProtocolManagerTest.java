/*
 * Exercises the user agreement dialog that the main channel opens through showProtocol. A local
 * HTTP server feeds it, and its ProtocolServer handle sets the agreement id, version, HTML text,
 * labels, Base64 flag and hash. The agreement is fetched over HTTP, so show polls while idling the
 * main looper until either a new dialog appears or the protocol finish listener adds a code. The
 * codes traced here are 1 for accept, 2 for reject, 0 for confirm and 3 when nothing is shown.
 * Acceptance holds per uid and per agreement version.
 */
package com.netease.ntunisdk.base.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.netease.gmdl.Launcher;
import com.netease.ntunisdk.base.ConstProp;
import com.netease.ntunisdk.base.R;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.protocol.view.ProtocolContentView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.ProtocolServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ProtocolManagerTest {
    private StandInServer server;
    private ProtocolServer protocol;
    private ActivityController<Launcher> controller;
    private SdkBase sdk;
    private final List<Integer> codes = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        protocol = ProtocolServer.install(server);
        // A non-zero id means the server has an agreement; a later test sets it to 0 for the
        // no-agreement case.
        protocol.protocolId = 7;
        protocol.version = 1;
        protocol.text = "<p>Terms v1, see <a href=\"http://127.0.0.1/terms\">the full terms</a>.</p>";
        protocol.labels = labels("Terms", "Got it", "Agree", "Disagree");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA");
        controller = Robolectric.buildActivity(Launcher.class).setup();
        sdk = SdkMgr.getInst();
        // COMPACT_URL points the agreement request at the local server.
        sdk.setPropStr("COMPACT_URL", server.url() + ProtocolServer.LATEST);
        // Codes come through the UI-thread callback mode, so they are added only while the main
        // looper is idled.
        sdk.setProtocolFinishListener(codes::add, ConstProp.LISTENER_CB_UI);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Map<String, String> labels(String title, String confirm, String accept, String reject) {
        Map<String, String> labels = new HashMap<>();
        labels.put("unisdk_protocol_title", title);
        labels.put("unisdk_protocol_confirm", confirm);
        labels.put("unisdk_protocol_accept", accept);
        labels.put("unisdk_protocol_reject", reject);
        return labels;
    }

    /** Asks for the dialog; returns it once shown, or null when a result came instead. */
    private Dialog show(String uid, boolean force) throws InterruptedException {
        // The previous dialog and code count are the baselines that tell a new dialog or a new
        // result apart from old ones.
        Dialog before = ShadowDialog.getLatestDialog();
        int results = codes.size();
        sdk.showProtocol(uid, force);
        // Polls every 10 ms for up to 10 s, idling the main looper each round so the fetched
        // agreement can be shown or its result delivered.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog counts only if it is a different object and is showing, since the earlier
            // one may still be the latest.
            if (dialog != before && dialog.isShowing()) {
                return dialog;
            }
            if (codes.size() > results) {
                return null;
            }
        }
        fail("neither dialog nor result");
        return null;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idled so the dialog's result and dismissal are delivered before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.unisdk_protocol_title_tv)).getText().toString();
    }

    private static String text(Dialog dialog) {
        // Reads the laid-out text, in which the HTML is rendered: tags and link markup no longer
        // appear.
        return ((ProtocolContentView) dialog.findViewById(R.id.unisdk_protocol_tv)).getLayout().getText().toString();
    }

    @Test
    public void agreementIsShownAndEachButtonReportsItsResult() throws Exception {
        Dialog dialog = show("u1", false);
        assertEquals("Terms", title(dialog));
        // The rendered paragraph can carry trailing line breaks, so only its start is compared.
        assertTrue(text(dialog), text(dialog).startsWith("Terms v1, see the full terms."));
        // On a first show the confirm row is hidden, and the accept and reject buttons are used
        // instead.
        assertEquals(View.GONE, dialog.findViewById(R.id.unisdk_protocol_confirm_ll).getVisibility());
        // USER_COMPACT_OPEN is 1 while the dialog is up. The default of -1 below checks that
        // accepting writes 0 rather than leaving the prop unset.
        assertEquals(1, sdk.getPropInt("USER_COMPACT_OPEN", 0));
        click(dialog, R.id.unisdk_protocol_accept_btn);
        assertEquals(0, sdk.getPropInt("USER_COMPACT_OPEN", -1));

        // u1 has accepted version 1, so this show reports code 3 and no dialog appears.
        assertNull(show("u1", false));
        // Forced, the dialog shows again with only the confirm row, and clicking confirm reports
        // 0.
        dialog = show("u1", true);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.unisdk_protocol_confirm_ll).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.unisdk_protocol_accept_ll).getVisibility());
        click(dialog, R.id.unisdk_protocol_confirm_btn);

        dialog = show("u2", false);
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The orientation change replaces the dialog: the old one is dismissed and a new one is
        // shown.
        controller.configurationChange(landscape);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing() && !dialog.isShowing());
        click(again, R.id.unisdk_protocol_reject_btn);
        // Rejecting also kills the app's own process, besides reporting 2.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(Arrays.asList(1, 3, 0, 2), codes);
    }

    @Test
    public void acceptanceHoldsPerUidUntilANewTextVersion() throws Exception {
        click(show("u1", false), R.id.unisdk_protocol_accept_btn);
        // A new version makes u1's earlier acceptance no longer count.
        protocol.version = 2;
        protocol.text = "<p>Terms v2</p>";
        protocol.labels.remove("unisdk_protocol_reject");
        Dialog dialog = show("u1", false);
        assertEquals("Terms v2", text(dialog).trim());
        // The title label is still served, so the title stays Terms after the reject label is
        // removed.
        assertEquals("Terms", title(dialog));
        click(dialog, R.id.unisdk_protocol_accept_btn);
        assertNull(show("u1", false));
        // u2 has accepted nothing, so the agreement u1 accepted is still shown to it.
        click(show("u2", false), R.id.unisdk_protocol_accept_btn);

        // No agreement from the server: not shown, unless forced, then with the packaged text.
        protocol.protocolId = 0;
        assertNull(show("u3", false));
        dialog = show("u3", true);
        // The forced dialog falls back to the text packaged with the app, which begins "User
        // Agreement".
        assertTrue(text(dialog).startsWith("User Agreement"));
        click(dialog, R.id.unisdk_protocol_confirm_btn);
        // Traced: u1 v1 accept 1, u1 v2 accept 1, u1 again 3, u2 accept 1, u3 unforced 3, u3
        // forced confirm 0.
        assertEquals(Arrays.asList(1, 1, 3, 1, 3, 0), codes);
    }

    @Test
    public void base64TextIsTakenOnlyWhenItsHashMatches() throws Exception {
        protocol.base64 = true;
        protocol.text = "<p>Terms sent in Base64</p>";
        // With this hash given, the served Base64 text is not used and the packaged text appears
        // instead.
        protocol.hash = "0123456789abcdef0123456789abcdef";
        Dialog dialog = show("u1", false);
        assertTrue(text(dialog).startsWith("User Agreement"));
        click(dialog, R.id.unisdk_protocol_accept_btn);

        // With no hash the served text is decoded and shown, and u1 gets the dialog again even
        // though it accepted the packaged one.
        protocol.hash = null;
        assertEquals("Terms sent in Base64", text(show("u1", false)).trim());
    }
}
