/*
 * Stand-in for the user agreement server (the latest-protocol JSON and the agreement text, plain
 * or Base64 with its MD5 Hash) and for the update event log endpoint. The JSON is built from what
 * the run sets here; the log endpoint keeps each POSTed entry and answers {"suc":logSuc}.
 * The code reaches it through the COMPACT_URL prop (url + LATEST) and LogReq.resetUrl (url + LOG).
 */
package standin;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProtocolServer {
    public static final String LATEST = "/protocol/latest.json";
    public static final String TEXT = "/protocol/text";
    public static final String LOG = "/update/log";

    /** VersionId.Id; 0 or less means no agreement. */
    public volatile int protocolId;
    /** The top-level Id: the text's version. */
    public volatile int version;
    public volatile String text = "";
    /** Serve the text Base64-encoded under FullTextBase64HttpsUrl, with Hash. */
    public volatile boolean base64;
    /** The Hash to send; null sends the MD5 of the text. */
    public volatile String hash;
    /** The i18n labels by key (unisdk_protocol_title ...); null leaves i18n out. */
    public volatile Map<String, String> labels;
    /** The suc value the log endpoint answers. */
    public volatile int logSuc = 1;
    /** The log entries received, in order. */
    public final List<String> logs = new CopyOnWriteArrayList<>();

    public static ProtocolServer install(StandInServer server) {
        ProtocolServer p = new ProtocolServer();
        server.handle(LATEST, exchange -> {
            try {
                String base = server.url() + TEXT;
                JSONObject json = new JSONObject().put("VersionId", new JSONObject().put("Id", p.protocolId))
                        .put("Id", p.version);
                if (p.base64) {
                    json.put("FullTextBase64HttpsUrl", base + "?base64=1")
                            .put("Hash", p.hash != null ? p.hash : md5(p.text));
                } else {
                    json.put("FullTextHttpsUrl", base);
                }
                if (p.labels != null) {
                    json.put("i18n", new JSONObject(p.labels));
                }
                StandInServer.reply(exchange, 200, "application/json", json.toString());
            } catch (Exception e) {
                StandInServer.reply(exchange, 500, "text/plain", e.toString());
            }
        });
        server.handle(TEXT, exchange -> StandInServer.reply(exchange, 200, "text/plain",
                StandInServer.params(exchange).containsKey("base64")
                        ? Base64.getEncoder().encodeToString(p.text.getBytes(StandardCharsets.UTF_8)) : p.text));
        server.handle(LOG, exchange -> {
            p.logs.add(StandInServer.body(exchange));
            StandInServer.reply(exchange, 200, "application/json", "{\"suc\":" + p.logSuc + "}");
        });
        return p;
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
