/*
 * Checks that LogReq queues update events in shared preferences and reports them to a local HTTP
 * server in a timed batch. setUp shortens the batch delay through the log-time file, initialises
 * LogReq, points it at the server, and stores the game id and app version that entries carry.
 * Tests append entries and advance the main looper clock until the server has seen the expected
 * requests and the counters are reset. They then read the logged JSON.
 */
package com.netease.ntunisdk.base.update.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.netease.ntunisdk.base.utils.FileUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.ProtocolServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LogReqTest {
    /**
     * Preferences file holding the three counters that batchDone reads.
     */
    private static final String SP = "unisdk_updatelog_info";
    private static final String GAME_SP = "unisdk_update_game";
    private static final String URL = "http://cdn.test/patch1.zip";

    private Application app;
    private StandInServer server;
    private ProtocolServer log;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StandInServer();
        log = ProtocolServer.install(server);
        // Reports go out within 200 ms of the first entry instead of 10 minutes.
        FileUtil.writeFile(new File(app.getExternalFilesDir(null), Const.FILE_LOGTIME).getPath(), "200", false);
        // The file is written before init, so the 200 ms setting is in place when LogReq starts.
        LogReq.init(app);
        LogReq.resetUrl(server.url() + ProtocolServer.LOG);
        UniSp.setSpString(GAME_SP, Const.KEY_GAMEID, "g42", false);
        UniSp.setSpInt(GAME_SP, Const.KEY_APP_VER, 3, true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Each round advances the main looper clock by 100 ms, so the 200 ms report timer fires
        // within a few rounds; the wall-clock limit is 15 s.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }

    private static boolean batchDone() {
        // The default of -1 keeps a missing key from passing as reset; all three keys must read 0.
        return UniSp.getSpInt(SP, Const.KEY_LOG_CNT, -1) == 0 && UniSp.getSpLong(SP, Const.KEY_TIME, -1) == 0
                && UniSp.getSpInt(SP, Const.KEY_LOGED_CNT, -1) == 0;
    }

    @Test
    public void appendedEventsAreSentOnceEachAndTheCountersReset() throws Exception {
        LogReq.append(GAME_SP, LogReq.Event.DOWNLOADED_PATCH, "patch1.zip", URL);
        // The repeated DOWNLOADED_PATCH entry for the same file and URL is sent once, so three
        // appends give two requests.
        LogReq.append(GAME_SP, LogReq.Event.DOWNLOADED_PATCH, "patch1.zip", URL);
        LogReq.append(GAME_SP, LogReq.Event.APPLIED_PATCH, "patch1.zip", URL);
        await(() -> log.logs.size() == 2 && batchDone());

        JSONObject first = new JSONObject(log.logs.get(0));
        assertEquals(LogReq.Event.DOWNLOADED_PATCH, first.getString("step"));
        assertEquals("g42", first.getString("game_id"));
        assertEquals(3, first.getInt("app_ver"));
        assertEquals(URL, first.getString("download_url"));
        assertTrue(first.getLong("time_offset") <= 0);
        assertEquals(LogReq.Event.APPLIED_PATCH, new JSONObject(log.logs.get(1)).getString("step"));
    }

    @Test
    public void aRefusedEntryStaysQueuedUntilTheNextStart() throws Exception {
        // With logSuc at 0 the server refuses each report. After five attempts the sender stops
        // and the entry stays queued with a count of 1.
        log.logSuc = 0;
        LogReq.append(GAME_SP, LogReq.Event.VERIFIED_PATCH, "patch1.zip", URL);
        await(() -> log.logs.size() == 5);
        assertEquals(1, UniSp.getSpInt(SP, Const.KEY_LOG_CNT, 0));

        log.logSuc = 1;
        // A fresh init picks up the queued entry and sends it once more, which now succeeds, for
        // six requests in all.
        LogReq.init(app);
        await(LogReqTest::batchDone);
        assertEquals(6, log.logs.size());
    }
}
