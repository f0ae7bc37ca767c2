/*
 * Checks the framework as the Launcher activity leaves it: which channels join, what ntInit sets,
 * and how props read back. It also checks how results raised on any channel reach listeners set on
 * the main channel. setUp builds a fresh launcher for each test and takes the main channel from
 * SdkMgr.getInst(). Listeners are set on that instance and are fed by calling loginDone or
 * checkOrderDone directly on another channel.
 */
package com.netease.ntunisdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.gmdl.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The framework as Launcher starts it: the channels it joins, init, props and the listeners the
 * game sets on the main channel.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkMgrTest {
    private SdkBase main;

    @Before
    public void setUp() {
        Robolectric.buildActivity(Launcher.class).setup();
        main = SdkMgr.getInst();
    }

    @Test
    public void launcherJoinsTheChannelsAndInitReportsFinishInit() {
        assertEquals("netease_global", main.getChannel());
        // Keys are compared in iteration order, so the order of the channels in each map is part
        // of what is checked.
        assertEquals(Arrays.asList("facebook_sdk", "google"), new ArrayList<>(SdkBase.loginSdkInstMap.keySet()));
        assertEquals(Arrays.asList("netease_oversea_qrcode", "google_play"), new ArrayList<>(SdkBase.sdkInstMap.keySet()));
        List<Integer> finished = new ArrayList<>();
        main.setPropStr("APPID", "game");
        // finishInit has run by the time ntInit returns, since the list is read with no looper
        // idling in between.
        main.ntInit(finished::add);
        assertEquals(Arrays.asList(0), finished);
        assertEquals(1, main.getPropInt("FEATURE_HAS_GUEST", 0));
        assertEquals(1, SdkBase.loginSdkInstMap.get("facebook_sdk").getPropInt("FEATURE_HAS_SHARE", 0));
        // A null value is stored as such and reads back as null, not as the earlier "game".
        main.setPropStr("APPID", null);
        assertNull(main.getPropStr("APPID"));
        assertEquals("google_play", main.getPayChannelByPid("gem"));
    }

    @Test
    public void aResultFromAnyChannelReachesTheMainChannelsListenerOnItsThread() throws Exception {
        final List<String> heard = new ArrayList<>();
        // Each result records its code and whether it ran on the main looper, which tells the two
        // callback modes apart.
        main.setLoginListener(code -> heard.add(code + (Looper.myLooper() == Looper.getMainLooper() ? " ui" : " caller")),
                ConstProp.LISTENER_CB_UI);
        Thread worker = new Thread(() -> SdkBase.loginSdkInstMap.get("google").loginDone(10));
        worker.start();
        worker.join();
        // With LISTENER_CB_UI the result from the worker is only posted, so nothing is heard until
        // the main looper runs.
        assertEquals(0, heard.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("10 ui"), heard);

        main.setLoginListener(code -> heard.add(code + (Looper.myLooper() == Looper.getMainLooper() ? " ui" : " caller")),
                ConstProp.LISTENER_CB_CALLER);
        worker = new Thread(() -> SdkBase.loginSdkInstMap.get("facebook_sdk").loginDone(1));
        worker.start();
        // join() orders the worker's write to the plain ArrayList before the read below.
        worker.join();
        // With LISTENER_CB_CALLER the listener runs on the worker that called loginDone, so no
        // idling is needed and the entry says caller.
        assertEquals(Arrays.asList("10 ui", "1 caller"), heard);
    }

    @Test
    public void webOrdersReportToTheWebOrderListenerAndOthersToTheOrderListener() {
        final List<String> heard = new ArrayList<>();
        main.setOrderListener(new Orders("game", heard), ConstProp.LISTENER_CB_CALLER);
        main.setWebOrderByCodeScannerListener(new Orders("web", heard), ConstProp.LISTENER_CB_CALLER);
        SdkBase billing = SdkBase.sdkInstMap.get("google_play");
        OrderInfo order = new OrderInfo("gem");
        billing.checkOrderDone(order);
        // The same order, now flagged as a web payment, goes to the web order listener instead of
        // the order listener.
        order.setIsWebPayment(true);
        billing.checkOrderDone(order);
        assertEquals(Arrays.asList("game gem", "web gem"), heard);
        // getInst keeps returning the one instance the launcher set up.
        assertSame(SdkMgr.getInst(), main);
    }

    /**
     * Adds "name productId" to the shared list for each check, so calls to both listeners appear
     * in a single order.
     */
    private static class Orders implements OnOrderCheckListener {
        private final String name;
        private final List<String> heard;

        Orders(String name, List<String> heard) {
            this.name = name;
            this.heard = heard;
        }

        public void orderCheckDone(OrderInfo order) {
            heard.add(name + " " + order.getProductId());
        }

        public void orderConsumeDone(OrderInfo order) {
        }
    }
}
