package com.netease.mpay.oversea.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.netease.codescanner.CodeScanner;
import com.netease.mpay.oversea.Game;
import com.netease.ntunisdk.base.ConstProp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import standin.ScanServer;

/**
 * The QR scanner from the game (presentQRCodeScanner on the main channel) for a logged-in player,
 * against the scan and account server stand-ins, the camera reading the QR image the test makes.
 */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {
    @Rule
    public final Game game = new Game("JF_GAMEID", "jf-test");
    /**
     * Installed on the game's server in setUp; issues codes and keeps each code's confirm body.
     */
    private ScanServer scan;
    /**
     * Every listener callback, as "<code> <msg>", in the order heard.
     */
    private final List<String> scanned = new ArrayList<>();

    @Before
    public void setUp() {
        scan = ScanServer.install(game.server);
        // Points the scanner's requests at the same local server the account calls use.
        ScannerConfig.baseUrl = game.server.url();
        game.sdk.setCodeScannerListener((code, msg) -> scanned.add(code + " " + msg), ConstProp.LISTENER_CB_UI);
    }

    /** Puts a QR image of the text in front of the camera. */
    private static void showCamera(String text) throws Exception {
        // A 240 by 240 module matrix, drawn below at one pixel per module.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // Set modules become black and the rest white, giving a plain two-tone image the
                // scanner can read.
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
            }
        }
        File file = File.createTempFile("frame", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        // A static field, so every scanner opened later reads this frame until another image is
        // set.
        CodeScanner.frame = file;
    }

    private String scan(String text) throws Exception {
        // Remembers the count so the returned entry is the first one heard after this scan.
        int before = scanned.size();
        showCamera(text);
        game.sdk.presentQRCodeScanner("{\"from\":\"game\"}", 7);
        game.screens.runUntil(() -> scanned.size() > before);
        return scanned.get(before);
    }

    /** Scans a code; its confirm screen opens and the player confirms. */
    private String scanAndConfirm(String code) throws Exception {
        int before = scanned.size();
        showCamera(code);
        game.sdk.presentQRCodeScanner("{\"from\":\"game\"}", 7);
        // The confirm screen opens on top of the scanner; waiting for its button means that screen
        // exists before the click.
        game.screens.runUntil(() -> game.screens.top().findViewById(R.id.netease_mpay_oversea__codescanner_confirm_positive) != null);
        game.screens.top().findViewById(R.id.netease_mpay_oversea__codescanner_confirm_positive).performClick();
        game.screens.runUntil(() -> scanned.size() > before);
        return scanned.get(before);
    }

    @Test
    public void scannedLoginCodeIsConfirmedOnTheServerAndReportedToTheGame() throws Exception {
        assertEquals(0, game.login());
        String code = scan.issue("Web shop", "{\"type\":1}");
        String result = scanAndConfirm(code);
        // Code 0, with the game's "from" field echoed back, an empty uid and the code's data as a
        // string in data_id.
        assertEquals("0 {\"from\":\"game\",\"uid\":\"\",\"data_id\":\"{\\\"type\\\":1}\"}", result);
        JSONObject confirmed = new JSONObject(scan.confirmData(code));
        assertEquals(game.sdk.getPropStr("UIN"), confirmed.getString("user_id"));
        assertEquals(game.sdk.getPropStr("SESSION"), confirmed.getString("session"));
        assertEquals("jf-test", confirmed.getString("jf_game_id"));
    }

    @Test
    public void scannedPayCodeIsCheckedAsAWebOrderAndItsOutcomeConfirmed() throws Exception {
        assertEquals(0, game.login());
        String uin = game.sdk.getPropStr("UIN");
        String data = "{\"type\":2,\"user_id\":\"web-7\",\"item_id\":\"gem_60\",\"item_numbers\":\"2\","
                + "\"currency\":\"USD\",\"host_id\":\"3\",\"role_id\":\"r1\",\"aid\":\"11\",\"ext_info\":\"srv\"}";
        String code = scan.issue("Web shop", data);
        // substring(2) drops the one-digit code and its space, e.g. "0 {...}" becomes "{...}".
        JSONObject reported = new JSONObject(scan(code).substring(2));
        assertEquals(uin, reported.getString("uid"));
        assertEquals(data, reported.getString("data_id"));

        // The billing stand-in reports the order unpaid: the code is confirmed as a failed pay.
        game.screens.runUntil(() -> scan.confirmData(code) != null);
        JSONObject confirmed = new JSONObject(scan.confirmData(code));
        // The status field is sent as the ordinal of the pay status, written as a string.
        assertEquals(String.valueOf(PayStatus.FAILURE.ordinal()), confirmed.getString("status"));
        assertEquals("gem_60", confirmed.getString("item_id"));
        assertEquals("web-7", confirmed.getString("user_id"));
        assertEquals(uin, game.sdk.getPropStr("UIN"));
        assertEquals("srv", game.sdk.getPropStr("UNISDK_SERVER_PRIVATEPARAM"));
    }

    @Test
    public void aConfirmedCodeReadsAsOutdatedAndLeavingReturnsToTheGame() throws Exception {
        assertEquals(0, game.login());
        String code = scan.issue("Web shop", "{\"type\":1}");
        assertTrue(scanAndConfirm(code).startsWith("0 "));

        // The camera still holds the same image, so this scans the code that was just confirmed.
        game.sdk.presentQRCodeScanner("{\"from\":\"game\"}", 7);
        String outdated = RuntimeEnvironment.getApplication().getString(R.string.netease_mpay_oversea__codescanner_outdated_qrcode);
        game.screens.runUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null || !dialog.isShowing() ? null
                    : (TextView) dialog.findViewById(R.id.netease_mpay_oversea__codescanner_alert_message);
            return message != null && outdated.equals(message.getText().toString());
        });
        Activity scanner = game.screens.top();
        scanner.onBackPressed();
        // Index 1, because entry 0 is the result of the first, confirmed scan.
        game.screens.runUntil(() -> scanned.size() > 1);
        assertEquals("3 onScannerCancel", scanned.get(1));
    }

    @Test
    public void aTouchBeforeTheCameraIsReadyIsIgnored() {
        Intent intent = new Intent().putExtra("launch_type", 1);
        Activity scanner = Robolectric.buildActivity(QrScannerActivity.class, intent).setup().get();
        // A touch before the camera is ready is not handled, so onTouchEvent reports false.
        assertFalse(scanner.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }

    @Test
    public void aCodeFromElsewhereGoesToTheGameAndNoLoginFailsAtOnce() throws Exception {
        game.sdk.presentQRCodeScanner("{}", 7);
        // With no login the listener hears code 1 at once, without any screen being run.
        assertEquals("[1 没有登陆]", scanned.toString());

        assertEquals(0, game.login());
        // A code the scan server did not issue goes to the game with code 21 and its raw text.
        assertEquals("21 https://elsewhere.example/qrcode/abc", scan("https://elsewhere.example/qrcode/abc"));
    }
}
