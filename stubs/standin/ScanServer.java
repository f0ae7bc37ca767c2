/*
 * Stand-in for the QR scan API (the scan server cannot be had here). A web page's side is issue():
 * it makes a login (data type 1) or pay (type 2) code and gives its URL, which is what the QR image
 * holds. The API: /qrcode/config gives the pattern of the codes this server issues (from the host
 * the request reached), /qrcode/<uuid> a code's status (1 waiting, 2 confirmed) with its data and
 * the confirm URL, and /qrcode/confirm confirms a waiting code once (10002 after that).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class ScanServer {
    private final StandInServer server;
    private final Map<String, Code> codes = new ConcurrentHashMap<>();

    private static class Code {
        final String appName;
        final String data;
        volatile String confirmData;

        Code(String appName, String data) {
            this.appName = appName;
            this.data = data;
        }
    }

    private ScanServer(StandInServer server) {
        this.server = server;
    }

    public static ScanServer install(StandInServer server) {
        final ScanServer scan = new ScanServer(server);
        server.handle("/qrcode/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                try {
                    if (path.equals("/qrcode/config")) {
                        scan.config(exchange);
                    } else if (path.equals("/qrcode/confirm")) {
                        scan.confirm(exchange);
                    } else {
                        scan.status(exchange, path.substring(path.lastIndexOf('/') + 1));
                    }
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        });
        return scan;
    }

    /** A new code for the app named appName; data is a JSON object with "type". Its URL. */
    public String issue(String appName, String data) {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        codes.put(uuid, new Code(appName, data));
        return server.url() + "/qrcode/" + uuid;
    }

    /** The confirm_data a code was confirmed with, or null while it waits. */
    public String confirmData(String codeUrl) {
        Code code = codes.get(codeUrl.substring(codeUrl.lastIndexOf('/') + 1));
        return code == null ? null : code.confirmData;
    }

    private void config(HttpExchange exchange) throws IOException, JSONException {
        String appId = StandInServer.params(exchange).get("app_id");
        if (appId == null || appId.isEmpty() || "null".equals(appId)) {
            reply(exchange, 1000, "app_id is missing", null);
            return;
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host.contains(":") ? host.substring(0, host.lastIndexOf(':')) : host;
        reply(exchange, 0, null, new JSONObject().put("config", new JSONObject()
                .put("scan_domain_regex", "^https?://" + Pattern.quote(host) + "(:\\d+)?/qrcode/\\w+$")));
    }

    private void status(HttpExchange exchange, String uuid) throws IOException, JSONException {
        Code code = codes.get(uuid);
        if (code == null) {
            reply(exchange, 1001, "unknown QR code", null);
            return;
        }
        reply(exchange, 0, null, new JSONObject()
                .put("qrcode", new JSONObject().put("uuid", uuid).put("status", code.confirmData == null ? 1 : 2)
                        .put("data", code.data))
                .put("confirm_url", server.url() + "/qrcode/confirm")
                .put("app_data", new JSONObject().put("name", code.appName)));
    }

    private void confirm(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> params = StandInServer.params(exchange);
        Code code = params.get("uuid") == null ? null : codes.get(params.get("uuid"));
        String confirmData = params.get("confirm_data");
        if (code == null || confirmData == null) {
            reply(exchange, 1000, "unknown QR code or no confirm_data", null);
            return;
        }
        synchronized (code) {
            if (code.confirmData != null) {
                reply(exchange, 10002, "already confirmed", null);
                return;
            }
            code.confirmData = confirmData;
        }
        reply(exchange, 0, null, new JSONObject());
    }

    private static void reply(HttpExchange exchange, int code, String msg, JSONObject body)
            throws IOException, JSONException {
        JSONObject json = body == null ? new JSONObject() : body;
        json.put("code", code).put("msg", msg == null ? "ok" : msg);
        StandInServer.reply(exchange, 200, "application/json", json.toString());
    }
}
