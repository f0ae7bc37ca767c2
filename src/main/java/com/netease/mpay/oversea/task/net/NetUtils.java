package com.netease.mpay.oversea.task.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

public class NetUtils {
    /**
     * A device clock further than this from the server's counts as wrong.
     */
    private static final long MAX_CLOCK_DIFF = 60 * 60 * 1000L;

    /**
     * name=value pairs joined with '&', URL-encoded; pairs whose value is null are left out. An
     * empty or null list gives "".
     */
    public static String encodeQs(ArrayList<NameValuePair> pairs) {
        StringBuilder builder = new StringBuilder();
        if (pairs != null) {
            for (NameValuePair pair : pairs) {
                // The pair is skipped before any separator is written, so a left-out pair never
                // leaves a stray '&'.
                if (pair.getValue() == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append('&');
                }
                try {
                    // URLEncoder applies form encoding, so a space becomes '+', not "%20".
                    builder.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always supported
                }
            }
        }
        return builder.toString();
    }

    /**
     * Compares the device clock with the Date the time server answers with. When the server cannot
     * be asked, the clock is taken as correct.
     */
    public static Boolean isLocalDateCorrectAtRequest() {
        try {
            FetchUrl.FetchUrlResponse response = FetchUrl.fetchUrl(0, NetConsts.GET_NETWORK_TIME_URL, null, null, null,
                    NetConsts.NETWORK_CONNECTION_TIMEOUT, NetConsts.NETWORK_SOCKET_TIMEOUT);
            // Only the Date response header is used. With no headers, or no Date header, the clock
            // counts as correct.
            String date = response.headers == null ? null : response.headers.get("Date");
            if (date == null) {
                return true;
            }
            @SuppressWarnings("deprecation")
            long serverTime = Date.parse(date);
            // The gap counts in either direction. A clock 59 minutes ahead or behind passes; one
            // 61 minutes off fails.
            return Math.abs(System.currentTimeMillis() - serverTime) <= MAX_CLOCK_DIFF;
        } catch (FetchUrl.FetchUrlException | IllegalArgumentException e) {
            // An unparsable Date header, which makes Date.parse throw IllegalArgumentException,
            // also counts as correct.
            return true;
        }
    }

    public static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until end of stream and then closes the stream it was given.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
