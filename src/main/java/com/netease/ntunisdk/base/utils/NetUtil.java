package com.netease.ntunisdk.base.utils;

import com.netease.ntunisdk.base.UniSdkUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Exceptions are logged and returned as null; nothing here throws to the caller.
 */
public class NetUtil {
    private static final String TAG = "UniSDK NetUtil";

    /**
     * A synchronous GET, to be called off the UI thread. The body as UTF-8, or null when the
     * request fails or the server answers other than 200.
     */
    public static String doGet(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            // This call sends the request and blocks until the status arrives. Every code but 200
            // gives null, 204 and 206 included.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                UniSdkUtils.w(TAG, "doGet " + url + ": " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // On an exception this close is skipped, and the disconnect in finally releases the
            // connection instead.
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            UniSdkUtils.w(TAG, "doGet " + url + ": " + e);
            return null;
        } finally {
            // Runs on every return path, so the connection is always released.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
