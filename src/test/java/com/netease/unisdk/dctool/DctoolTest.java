/*
 * Checks the dctool entry points once ntInitConfigOfdctool has run on a launcher. Requests made
 * with ntStart and ntManualPing are each reported by an upload id to the listener and recorded in
 * the SDK log. The device info is also read back. Settings such as product, server name, payment
 * flag and props are taken when a request is made, so queued requests keep their own values.
 * recordOf links each upload id to its log line.
 */
package com.netease.unisdk.dctool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.netease.gmdl.Launcher;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The library counts as loaded once, 8 s after the class is first used, for the whole run; the
 * queue test (first by name) is the one that sees requests made before that.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DctoolTest {
    /**
     * Upload ids arrive from another thread while recordOf polls without idling the looper, so a
     * thread-safe list is used.
     */
    private final List<String> ids = new CopyOnWriteArrayList<String>();

    private Launcher startLauncher() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        unisdkdctool.ntInitConfigOfdctool(launcher, new unisdkdctoolListener() {
            @Override
            public void onUploadID(String uploadId) {
                ids.add(uploadId);
            }
        });
        return launcher;
    }

    /** Waits for the n-th upload id; returns the stand-in's record of the request that gave it. */
    private String recordOf(int n) throws InterruptedException {
        // Waits up to 15 s, in 50 ms steps, until at least n ids have arrived.
        for (long end = System.currentTimeMillis() + 15000; ids.size() < n && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertTrue(ids.toString(), ids.size() >= n);
        for (String line : unisdkdctool.ntGetSDKLog().split("\n")) {
            // A log line reads kind, upload id, then the query string, so the id is the second
            // field.
            if (line.split(" ")[1].equals(ids.get(n - 1))) {
                return line;
            }
        }
        throw new AssertionError("no record for " + ids.get(n - 1));
    }

    @Test
    public void queuedRequestsRunOldestFirstWithTheirOwnSettings() throws Exception {
        startLauncher();
        unisdkdctool.ntSetProduct("g1");
        unisdkdctool.ntSetProp("zone", "east");
        unisdkdctool.ntStart();
        unisdkdctool.ntSetProduct("g2");
        unisdkdctool.ntSetChannelSDKPayment(true);
        unisdkdctool.ntSetProp("zone", "west");
        unisdkdctool.ntManualPing();
        // Props read back empty until the library counts as loaded, even though zone was set
        // twice.
        assertEquals("", unisdkdctool.ntGetProp("zone")); // not loaded yet: both requests wait
        String first = recordOf(1);
        String second = recordOf(2);
        // The start request keeps g1, false and east, although all three were changed before it
        // ran.
        assertTrue(first, first.startsWith("start ") && first.contains("&Product=g1&")
                && first.contains("&ChannelSDKPayment=false&") && first.endsWith("&prop.zone=east"));
        assertTrue(second, second.startsWith("ping ") && second.contains("&Product=g2&")
                && second.contains("&ChannelSDKPayment=true&") && second.endsWith("&prop.zone=west"));
        // The two records are the last two log lines, oldest first.
        assertTrue(unisdkdctool.ntGetSDKLog().endsWith(first + "\n" + second + "\n"));
    }

    @Test
    public void startAfterLauncherReportsTheUploadIdAndTheDeviceAnswers() throws Exception {
        Launcher launcher = startLauncher();
        unisdkdctool.ntSetProduct("gmdl");
        unisdkdctool.ntSetServerName("s1");
        unisdkdctool.ntSetProp("gate", "7");
        unisdkdctool.ntStart();
        String record = recordOf(1);
        assertTrue(record, record.startsWith("start ") && record.contains("&ServerName=s1&"));
        // Once the library is loaded, props read back as set.
        assertEquals("7", unisdkdctool.ntGetProp("gate"));
        unisdkdctool.ntSetServerName("s2");
        unisdkdctool.ntStart();
        record = recordOf(2);
        // Each start gets its own upload id, and the second start carries the server name set
        // since the first.
        assertNotEquals(ids.get(0), ids.get(1));
        assertTrue(record, record.contains("&ServerName=s2&"));

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // the shadow leaves the name unset
        shadowOf(launcher.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 2048 MiB total and 512 MiB free, given in bytes; the device info divides them by 2^20
        // and reports "2048.0" and "512.0".
        memory.totalMem = 2048L << 20;
        memory.availMem = 512L << 20;
        shadowOf(launcher.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // device_id reports this Android id.
        Settings.Secure.putString(launcher.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        // The network type is the type name WIFI in lower case.
        assertEquals("wifi", unisdkdctool.ntGetNetworktype());
        String info = unisdkdctool.ntGetDeviceInfo();
        assertTrue(info, info.startsWith("\"network_type\":\"wifi\",\"mem_total\":\"2048.0\",\"mem_idle\":\"512.0\",")
                && info.endsWith(",\"device_id\":\"a1b2\""));
        assertFalse(info, info.matches(".*\"cpu_model\":\"\\d+\".*")); // a model, not a processor index
    }
}
