/*
 * Stand-in for the mpay account API (a sign-in service). It answers from the request and what it
 * keeps in memory: devices, users with their guest account, tokens and bound login types. Every
 * answer is the API's envelope {"code":0,...}; a run can make the next call to a path fail with
 * failNext. Other areas add their endpoints with add(path, endpoint).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class AccountServer {
    /** Login type codes as the API uses them. */
    public static final int GUEST = 1;
    public static final int GOOGLE = 3;

    /** One endpoint: the request's query and form parameters in, the answer's fields out. */
    public interface Endpoint {
        JSONObject answer(Map<String, String> params) throws Exception;
    }

    /** Thrown by an endpoint to answer with a non-zero code. */
    public static class Fail extends RuntimeException {
        final int code;
        final List<Integer> boundTypes = new ArrayList<>();

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static class User {
        public final String id;
        public String account;
        public String loginToken;
        public String token;
        public final Set<Integer> bound = new LinkedHashSet<>();
        public String googleId;

        User(String id) {
            this.id = id;
        }
    }

    private final StandInServer server;
    /** Device id to the uuid it was made for. */
    public final Map<String, String> devices = new LinkedHashMap<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    /** Each path's requests, oldest first. */
    public final Map<String, List<Map<String, String>>> requests = new HashMap<>();
    private final Map<String, Fail> failures = new HashMap<>();
    private int serial;
    /** game_config.debug_mode: whether the game may run in test mode. */
    public boolean debugGame;
    /** The server clock's distance from this machine's, in ms, as the clock check answers it. */
    public long clockSkew;

    private AccountServer(StandInServer server) {
        this.server = server;
    }

    /** Installs the account API on the server. */
    public static AccountServer install(StandInServer server) {
        AccountServer api = new AccountServer(server);
        api.add("/api/devices/init", api::initDevice);
        api.add("/api/games/config", api::gameConfig);
        api.add("/api/users/login/guest", api::guestLogin);
        api.add("/api/users/login/v2/google", api::googleLogin);
        api.add("/api/users/login/v2/sdk_token", api::tokenLogin);
        api.addProviderEndpoints();
        api.installScreens();
        server.handle("/test/echo/", exchange -> StandInServer.reply(exchange, 200, "text/plain", "ok"));
        server.handle("/version", exchange -> {
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            exchange.getResponseHeaders().set("Date", format.format(new Date(System.currentTimeMillis() + api.clockSkew)));
            StandInServer.reply(exchange, 200, "application/json", "{\"code\":0}");
        });
        return api;
    }

    public void add(String path, Endpoint endpoint) {
        server.handle(path, exchange -> answer(exchange, path, endpoint));
    }

    /** The next call to the path answers with this code and message. */
    public synchronized void failNext(String path, int code, String msg) {
        failures.put(path, new Fail(code, msg));
    }

    public synchronized List<Map<String, String>> requests(String path) {
        return requests.computeIfAbsent(path, p -> new ArrayList<>());
    }

    private void answer(HttpExchange exchange, String path, Endpoint endpoint) throws java.io.IOException {
        Map<String, String> params = StandInServer.params(exchange);
        JSONObject body;
        synchronized (this) {
            requests(path).add(params);
            try {
                Fail fail = failures.remove(path);
                if (fail != null) {
                    throw fail;
                }
                body = endpoint.answer(params);
                body.put("code", 0);
            } catch (Fail fail) {
                body = error(fail);
            } catch (Exception e) {
                body = error(new Fail(5000, String.valueOf(e)));
            }
        }
        StandInServer.reply(exchange, 200, "application/json", body.toString());
    }

    private static JSONObject error(Fail fail) {
        JSONObject body = new JSONObject();
        try {
            body.put("code", fail.code).put("msg", fail.getMessage()).put("bound_account_types", new JSONArray(fail.boundTypes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return body;
    }

    private String next(String prefix) {
        return prefix + (++serial);
    }

    /** The parameter, or a params error (1000) when it is missing. */
    public static String need(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new Fail(1000, "missing " + name);
        }
        return value;
    }

    /** The device the request names, or device expired (2002). */
    public String device(Map<String, String> params) {
        String device = need(params, "device_id");
        if (!devices.containsKey(device)) {
            throw new Fail(2002, "unknown device");
        }
        return device;
    }

    /** The user whose id and token the request carries, or login expired (100). */
    public User user(Map<String, String> params, String idName, String tokenName) {
        User user = users.get(params.get(idName));
        if (user == null || !user.token.equals(params.get(tokenName))) {
            throw new Fail(100, "login expired");
        }
        return user;
    }

    public User newUser(int type) {
        User user = new User(next("u"));
        user.account = next("acct-");
        user.bound.add(type);
        users.put(user.id, user);
        return user;
    }

    /** Gives the user new tokens and answers with it. */
    public JSONObject login(User user) throws Exception {
        user.loginToken = next("session-");
        user.token = next("token-");
        JSONObject json = new JSONObject().put("id", user.id).put("account", user.account)
                .put("login_token", user.loginToken).put("token", user.token)
                .put("bound_account_types", new JSONArray(user.bound));
        return new JSONObject().put("user", json);
    }

    private JSONObject initDevice(Map<String, String> params) throws Exception {
        String device = next("dev-");
        devices.put(device, need(params, "uuid"));
        return new JSONObject().put("device", new JSONObject().put("id", device));
    }

    private JSONObject gameConfig(Map<String, String> params) throws Exception {
        JSONObject config = new JSONObject()
                .put("debug_mode", debugGame)
                .put("verify_status", false)
                .put("account_type", new JSONObject(accountTypes.toString()))
                .put("server_list", new JSONObject().put("expire", 3600).put("version", "1")
                        .put("domains", new JSONArray().put(server.url())));
        screensConfig(config);
        return new JSONObject().put("game_config", config);
    }

    /** A guest: the stored account's user when the request names one, else a new guest. */
    private JSONObject guestLogin(Map<String, String> params) throws Exception {
        device(params);
        User user = null;
        for (User u : users.values()) {
            if (u.account.equals(params.get("account"))) {
                user = u;
            }
        }
        return login(user != null ? user : newUser(GUEST));
    }

    /**
     * The Google account is the one the auth code was issued for ("g.<id>.<n>"). Binding adds it to
     * the user the request names; a query finds its user or answers role null (2003); other scenes
     * log in its user, made on the first login.
     */
    private JSONObject googleLogin(Map<String, String> params) throws Exception {
        device(params);
        String[] code = need(params, "auth_code").split("\\.");
        if (code.length != 3 || !code[0].equals("g")) {
            throw new Fail(102, "bad auth code");
        }
        User owner = null;
        for (User u : users.values()) {
            if (code[1].equals(u.googleId)) {
                owner = u;
            }
        }
        if ("bind_user".equals(params.get("scene"))) {
            User user = user(params, "bind_user_id", "bind_user_token");
            if (owner != null && owner != user) {
                throw new Fail(101, "this Google account is bound to another user");
            }
            owner = user;
        } else if (owner == null && "query".equals(params.get("scene"))) {
            throw new Fail(2003, "no user for this Google account");
        } else if (owner == null) {
            owner = newUser(GOOGLE);
        }
        owner.googleId = code[1];
        owner.bound.add(GOOGLE);
        return login(owner);
    }

    /** Refreshes a stored login by its token. */
    private JSONObject tokenLogin(Map<String, String> params) throws Exception {
        device(params);
        return login(user(params, "user_id", "token"));
    }

    // ---- Facebook, Twitter and DMM logins, roles and purchase receipts

    public static final int FACEBOOK = 4;
    public static final int TWITTER = 5;
    public static final int DMM = 6;
    /** game_config.account_type: the login types the game offers, by name ({"enable":false} turns one off). */
    public final JSONObject accountTypes = new JSONObject();

    {
        try {
            for (String type : new String[]{"google", "facebook", "twitter", "dmm"}) {
                accountTypes.put(type, new JSONObject().put("enable", true));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** "type:account on that provider" to its user. */
    public final Map<String, User> providerAccounts = new HashMap<>();
    /** User id to role id to the role info last uploaded. */
    public final Map<String, Map<String, JSONObject>> roles = new HashMap<>();
    /** The receipts taken, by order id, each with the user it was uploaded for ("user_id"). */
    public final Map<String, JSONObject> receipts = new LinkedHashMap<>();

    private void addProviderEndpoints() {
        // The token must be one Facebook issued to that account, as Graph's /me tells.
        add("/api/users/login/v2/facebook", params -> {
            JSONObject me = FacebookService.graph(need(params, "access_token"), "GET", "/me", new android.os.Bundle());
            if (!me.optString("id").equals(need(params, "account"))) {
                throw new Fail(102, "invalid Facebook token");
            }
            return providerLogin(FACEBOOK, me.getString("id"), params);
        });
        // The Twitter user is the one the OAuth Echo header was signed for (its oauth_token).
        add("/api/users/login/v2/twitter", params -> {
            String header = new JSONObject(need(params, "auth_credential")).getString("X-Verify-Credentials-Authorization");
            java.util.regex.Matcher token = java.util.regex.Pattern.compile("oauth_token=\"([^\"]+)\"").matcher(header);
            if (!token.find()) {
                throw new Fail(102, "bad credentials");
            }
            return providerLogin(TWITTER, token.group(1), params);
        });
        add("/api/users/login/v2/dmm", params ->
                providerLogin(DMM, new JSONObject(need(params, "dmm_token")).getString("olg_id"), params));
        add("/api/users/roles", params -> {
            device(params);
            User user = user(params, "user_id", "token");
            JSONObject role = new JSONObject(need(params, "role_info"));
            roles.computeIfAbsent(user.id, id -> new LinkedHashMap<>()).put(need(params, "role_id"), role);
            return new JSONObject().put("role", role.toString());
        });
        add("/api/orders/upload/google", params -> {
            device(params);
            User user = user(params, "user_id", "token");
            JSONArray orders = new JSONArray(need(params, "orders"));
            for (int i = 0; i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                receipts.put(order.getString("order_id"), order.put("user_id", user.id));
            }
            return new JSONObject();
        });
    }

    /**
     * Binding adds the provider account to the user the request names; other scenes log in its
     * user, made on the first login.
     */
    private JSONObject providerLogin(int type, String account, Map<String, String> params) throws Exception {
        device(params);
        String key = type + ":" + account;
        User owner = providerAccounts.get(key);
        if ("bind_user".equals(params.get("scene"))) {
            User user = user(params, "bind_user_id", "bind_user_token");
            if (owner != null && owner != user) {
                throw new Fail(101, "this account is bound to another user");
            }
            owner = user;
        } else if (owner == null) {
            owner = newUser(type);
        }
        providerAccounts.put(key, owner);
        owner.bound.add(type);
        return login(owner);
    }

    // The web logins (Steam, migrate code), the bind centre and the user centre.

    public static final int STEAM = 7;
    /** game_config: whether Steam login, migrate-code login and unbinding are offered. */
    public boolean steam, migrateCode, unbindAccount;
    /** Steam ids and migrate codes to the users they name. */
    public final Map<String, User> steamUsers = new HashMap<>();
    public final Map<String, User> migrateCodes = new HashMap<>();
    /** user_center.entrance: switch, bind (logged in only), new game, and the help page. */
    public JSONArray userCenter;

    private void installScreens() {
        try {
            userCenter = new JSONArray().put(entry("switch", 1, "")).put(entry("bind", 2, ""))
                    .put(entry("new_game", 1, "")).put(entry("help", 1, server.url() + "/api/help/client"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        add("/api/games/user/info", this::userInfo);
        add("/api/users/unbind", this::unbind);
        add("/api/games/user_center/config", this::userCenterConfig);
        add("/steam/signin", this::steamSignIn);
        add("/migrate/signin", this::migrateSignIn);
        page("/steam", signInPage("Steam", "/steam/signin", "steam_id"));
        page("/migrate", signInPage("Migrate code", "/migrate/signin", "code"));
        page("/api/help/", "<html><head><title>Help</title></head><body>Help</body></html>");
    }

    public static JSONObject entry(String key, int status, String url) throws Exception {
        return new JSONObject().put("key", key).put("status", status).put("text", key).put("icon", "").put("url", url);
    }

    private void screensConfig(JSONObject config) throws Exception {
        JSONObject types = config.getJSONObject("account_type");
        if (steam) {
            types.put("steam", new JSONObject().put("url", server.url() + "/steam"));
        }
        if (migrateCode) {
            types.put("migrate_code", new JSONObject().put("url", server.url() + "/migrate"));
        }
        types.put("unbind_account", new JSONObject().put("enable", unbindAccount));
        config.put("jsbridge_whitelist", new JSONArray().put("127.0.0.1"));
    }

    private void page(String path, String html) {
        server.handle(path, exchange -> StandInServer.reply(exchange, 200, "text/html", html));
    }

    /** A form asking for the name; the page hands the sign-in's answer to the SDK's bridge. */
    private static String signInPage(String title, String action, String field) {
        return "<html><head><title>" + title + "</title></head><body>"
                + "<form onsubmit=\"signIn(this." + field + ".value); return false;\">"
                + "<input name=\"" + field + "\"><button>Sign in</button></form><script>"
                + "function signIn(name) { fetch('" + action + "' + location.search + '&" + field + "=' + encodeURIComponent(name))"
                + ".then(function (r) { return r.json(); }).then(function (j) {"
                + " if (j.code == 0) { NMOJSBridge.Common.onUserLogin(JSON.stringify(j)); } else { NMOJSBridge.Common.toast(j.msg); } }); }"
                + "</script></body></html>";
    }

    /** Binds the Steam account to the user a bind names, or logs in its user, made on the first login. */
    private JSONObject steamSignIn(Map<String, String> params) throws Exception {
        device(params);
        String steamId = need(params, "steam_id");
        User owner = steamUsers.get(steamId);
        if ("bind_user".equals(params.get("scene"))) {
            User user = user(params, "bind_user_id", "bind_user_token");
            if (owner != null && owner != user) {
                throw new Fail(101, "this Steam account is bound to another user");
            }
            owner = user;
        } else if (owner == null) {
            owner = newUser(STEAM);
        }
        steamUsers.put(steamId, owner);
        owner.bound.add(STEAM);
        return login(owner);
    }

    private JSONObject migrateSignIn(Map<String, String> params) throws Exception {
        device(params);
        User user = migrateCodes.get(need(params, "code"));
        if (user == null) {
            throw new Fail(1000, "unknown migrate code");
        }
        return login(user);
    }

    /** The user's bound accounts by type code, with the provider's account as nickname. */
    private JSONObject userInfo(Map<String, String> params) throws Exception {
        device(params);
        User user = user(params, "user_id", "token");
        JSONObject bound = new JSONObject();
        for (int type : user.bound) {
            String nickname = type == GOOGLE ? user.googleId : "";
            for (Map.Entry<String, User> steamUser : steamUsers.entrySet()) {
                nickname = type == STEAM && steamUser.getValue() == user ? steamUser.getKey() : nickname;
            }
            bound.put(String.valueOf(type), new JSONObject().put("nickname", nickname));
        }
        return new JSONObject().put("user", new JSONObject().put("bound_accounts", bound));
    }

    private JSONObject unbind(Map<String, String> params) throws Exception {
        device(params);
        User user = user(params, "user_id", "token");
        int type = Integer.parseInt(need(params, "type"));
        if (!user.bound.remove(type)) {
            throw new Fail(101, "not bound");
        }
        if (type == GOOGLE) {
            user.googleId = null;
        }
        steamUsers.values().removeIf(owner -> type == STEAM && owner == user);
        return new JSONObject().put("user", new JSONObject().put("account", user.account)
                .put("bound_account_types", new JSONArray(user.bound)));
    }

    /** The entries; a request naming a user must carry its token. */
    private JSONObject userCenterConfig(Map<String, String> params) throws Exception {
        device(params);
        if (params.containsKey("user_id")) {
            user(params, "user_id", "token");
        }
        return new JSONObject().put("user_center", new JSONObject().put("entrance", userCenter));
    }
}
