/*
 * fetchUrl builds the final URL and body from the pairs, then hands them to a new HttpUrlFetcher.
 * FetchUrlException carries a numeric code for the failing stage, which callers read through
 * getCode.
 */
package com.netease.mpay.oversea.task.net;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sends a request: method 0 GET, 1 POST. The query goes into the URL; the body is form-encoded for
 * a POST and joins the query for a GET.
 */
public class FetchUrl {
    public static class FetchUrlResponse {
        public int code;
        public byte[] content;
        public HashMap<String, String> headers;
    }

    public static class FetchUrlException extends Exception {
        /**
         * Stage code of the failure, for example 6, 7 or 8 from BaseFetcher's TLS mapping.
         */
        private final int code;

        public FetchUrlException(int code, String message) {
            super(message);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public static FetchUrlResponse fetchUrl(int method, String url, HashMap<String, String> headers,
                                            ArrayList<NameValuePair> query, ArrayList<NameValuePair> body,
                                            int connectTimeout, int readTimeout) throws FetchUrlException {
        // Copies the query, so adding body pairs for a GET never alters the caller's list.
        ArrayList<NameValuePair> queryPairs = new ArrayList<>();
        if (query != null) {
            queryPairs.addAll(query);
        }
        byte[] postData = null;
        if (method == 1) {
            // A POST with a null or empty body still gets an empty byte array, because encodeQs
            // returns "" for those.
            postData = NetUtils.encodeQs(body).getBytes(StandardCharsets.UTF_8);
        } else if (body != null) {
            queryPairs.addAll(body);
        }
        String qs = NetUtils.encodeQs(queryPairs);
        if (!qs.isEmpty()) {
            // Joins with '&' when the URL already has a query, else with '?'. Example: "p?a=1"
            // with qs "b=2" becomes "p?a=1&b=2". An empty qs leaves the URL unchanged.
            url = url + (url.contains("?") ? "&" : "?") + qs;
        }
        return new HttpUrlFetcher().fetch(method, url, headers, postData, connectTimeout, readTimeout);
    }
}
