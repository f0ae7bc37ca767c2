/*
 * Performs one HTTP request with HttpURLConnection for the parent fetcher. openConnection sets the
 * timeouts, turns off caching and asks for UTF-8. fetch then sets the method, adds the headers,
 * writes any body and collects the status code, body and headers into a FetchUrlResponse. Failures
 * become FetchUrlException values with a numeric code chosen by exception type.
 */
package com.netease.mpay.oversea.task.net;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

public class HttpUrlFetcher extends BaseFetcher {
    private HttpURLConnection openConnection(String urlString, int connectTimeout, int readTimeout) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("Accept-Charset", "UTF-8");
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        return connection;
    }

    @Override
    protected FetchUrl.FetchUrlResponse fetch(int method, String url, HashMap<String, String> headers,
                                              byte[] postData, int connectTimeout, int readTimeout)
            throws FetchUrl.FetchUrlException {
        try {
            HttpURLConnection connection = openConnection(url, connectTimeout, readTimeout);
            // Method 0 is GET and 1 is POST; any other value leaves the connection's default
            // method.
            if (method == 0) {
                connection.setRequestMethod("GET");
            } else if (1 == method) {
                connection.setRequestMethod("POST");
            }
            if (headers != null && headers.size() > 0) {
                for (String key : headers.keySet()) {
                    connection.addRequestProperty(key, headers.get(key));
                }
            }
            // A non-null body, even an empty array, turns on output. It is written before the
            // response code is read, because reading the code sends the request.
            if (postData != null) {
                connection.setDoOutput(true);
                DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                os.write(postData);
                os.close();
            }
            FetchUrl.FetchUrlResponse resp = new FetchUrl.FetchUrlResponse();
            resp.code = connection.getResponseCode();
            // -1 means the reply was not valid HTTP. Raising it as IOException makes it map to
            // code 3 below.
            if (-1 == resp.code) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            InputStream input;
            // For error statuses getInputStream throws, so the body comes from the error stream
            // instead. That stream may be null, which leaves content unset.
            try {
                input = connection.getInputStream();
            } catch (IOException e) {
                input = connection.getErrorStream();
            }
            if (input != null) {
                resp.content = NetUtils.readStream(input);
            }
            resp.headers = new HashMap<String, String>();
            // A header with several values keeps only its last one, since getHeaderField returns
            // the last value.
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                resp.headers.put(entry.getKey(), connection.getHeaderField(entry.getKey()));
            }
            return resp;
        } catch (SSLException e) {
            throw toFetchException(e);
        } catch (UnsupportedEncodingException e) {
            throw new FetchUrl.FetchUrlException(1, e.getMessage());
        } catch (ProtocolException e) {
            throw new FetchUrl.FetchUrlException(4, e.getMessage());
        } catch (IllegalAccessError e) {
            throw new FetchUrl.FetchUrlException(3, e.getMessage());
        } catch (NullPointerException e) {
            throw new FetchUrl.FetchUrlException(9, e.getMessage());
        } catch (IOException e) {
            throw new FetchUrl.FetchUrlException(3, e.getMessage());
        } catch (IllegalStateException e) {
            throw new FetchUrl.FetchUrlException(2, e.getMessage());
        }
    }
}
