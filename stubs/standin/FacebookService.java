/*
 * Stand-in for the Facebook service behind the Facebook SDK stand-ins under com/facebook (sign-in,
 * the Graph API and what the Facebook and Messenger apps post cannot be had here), held in memory.
 * A run sets the people, who plays the game, who is friends with whom, the user signed in to
 * Facebook on the device and the permissions that user declines. Sign-in issues tokens for that
 * user; Graph requests are answered from these people; what the code posts (shares, game requests,
 * scores, achievements, live videos) is kept. reset() empties it.
 */
package standin;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class FacebookService {
    /** Profiles by id (id, name and whatever the run puts: email, gender, birthday, hometown). */
    public static final Map<String, JSONObject> people = new LinkedHashMap<>();
    /** Ids of the people who play the game. */
    public static final Set<String> players = new HashSet<>();
    /** The person signed in to Facebook on the device; null when nobody is. */
    public static String deviceUser;
    /** Permissions the device user turns down when asked. */
    public static final Set<String> declines = new HashSet<>();
    /** Shares, messages and game requests, in order: {"on": feed|messenger|requests|invites, "from", ...}. */
    public static final List<JSONObject> posts = new ArrayList<>();
    /** Scores in the game by person id. */
    public static final Map<String, Integer> scores = new HashMap<>();
    /** Achievements won in the game by person id. */
    public static final Map<String, Set<String>> achievements = new HashMap<>();
    /** Live videos created: {"id", "from", "title", "description", "stream_url", "secure_stream_url"}. */
    public static final List<JSONObject> liveVideos = new ArrayList<>();

    private static final Map<String, Set<String>> friends = new HashMap<>();
    /** Valid tokens: token -> [user id, granted permissions...]. */
    private static final Map<String, List<String>> tokens = new HashMap<>();

    public static void reset() {
        people.clear();
        players.clear();
        deviceUser = null;
        declines.clear();
        posts.clear();
        scores.clear();
        achievements.clear();
        liveVideos.clear();
        friends.clear();
        tokens.clear();
    }

    /** Adds a person (or returns the one with that id) with a profile picture. */
    public static JSONObject person(String id, String name) {
        JSONObject p = people.get(id);
        if (p == null) {
            p = new JSONObject();
            put(p, "id", id);
            put(p, "name", name);
            put(p, "picture", new JSONObject(Collections.singletonMap("data",
                    new JSONObject(Collections.singletonMap("url", "https://graph.facebook.com/" + id + "/picture")))));
            people.put(id, p);
        }
        return p;
    }

    public static void befriend(String a, String b) {
        friendsOf(a).add(b);
        friendsOf(b).add(a);
    }

    /** Ends every token issued so far, as when the user changes the password. */
    public static void expireTokens() {
        tokens.clear();
    }

    /** A new token for the device user with these permissions. */
    public static String issueToken(Collection<String> permissions) {
        String token = "EAA" + UUID.randomUUID().toString().replace("-", "");
        List<String> entry = new ArrayList<>();
        entry.add(deviceUser);
        entry.addAll(permissions);
        tokens.put(token, entry);
        return token;
    }

    public static JSONObject post(String on, String from, JSONObject content) {
        put(content, "on", on);
        put(content, "from", from);
        put(content, "id", from + "_" + (posts.size() + 1));
        posts.add(content);
        return content;
    }

    /**
     * Answers one Graph request as the server would: the body, or {"error": {"message", "type"}}.
     */
    public static synchronized JSONObject graph(String token, String method, String path, Bundle params) {
        List<String> entry = token == null ? null : tokens.get(token);
        if (entry == null) {
            return error("OAuthException", "Invalid OAuth access token.");
        }
        String me = entry.get(0);
        String[] parts = path.replaceAll("^/+", "").split("/");
        String node = "me".equals(parts[0]) ? me : parts[0];
        if (!people.containsKey(node)) {
            return error("GraphMethodException", "Unknown node: " + parts[0]);
        }
        String edge = parts.length > 1 ? parts[1] : "";
        String call = method + " " + edge;
        try {
            switch (call) {
                case "GET ":
                    return pick(people.get(node), params.getString("fields", "id,name"));
                case "GET friends":
                case "GET invitable_friends":
                    if (!entry.contains("user_friends")) {
                        return error("OAuthException", "Requires user_friends permission");
                    }
                    JSONArray data = new JSONArray();
                    // friends: those who play the game; invitable_friends: those who do not.
                    for (String id : friendsOf(node)) {
                        // Graph's invitable_friends gave an invite token as each entry's id, not
                        // the person's id; this stub gives the person's id.
                        if (players.contains(id) == "friends".equals(edge)) {
                            data.put(pick(people.get(id), "id,name,picture"));
                        }
                    }
                    return new JSONObject().put("data", data);
                case "GET scores":
                    JSONArray list = new JSONArray();
                    for (String id : scorers(node)) {
                        list.put(new JSONObject().put("score", scores.get(id))
                                .put("user", pick(people.get(id), "id,name")));
                    }
                    return new JSONObject().put("data", list);
                case "POST scores":
                    if (!params.containsKey("score")) {
                        return error("GraphMethodException", "score is required");
                    }
                    scores.put(node, params.getInt("score"));
                    return new JSONObject().put("success", true);
                case "POST achievements":
                case "DELETE achievements":
                    String achievement = params.getString("achievement");
                    if (achievement == null || achievement.isEmpty()) {
                        return error("GraphMethodException", "achievement is required");
                    }
                    Set<String> won = achievements.computeIfAbsent(node, k -> new LinkedHashSet<>());
                    if (method.equals("POST")) {
                        won.add(achievement);
                    } else {
                        won.remove(achievement);
                    }
                    return new JSONObject().put("success", true);
                case "POST feed":
                case "POST photos":
                case "POST videos":
                case "POST live_videos":
                    if (!node.equals(me) || !entry.contains("publish_actions")) {
                        return error("OAuthException", "Requires publish_actions permission");
                    }
                    JSONObject content = new JSONObject();
                    for (String key : params.keySet()) {
                        content.put(key, String.valueOf(params.get(key)));
                    }
                    if (!edge.equals("live_videos")) {
                        return new JSONObject().put("id", post("feed", me, content).getString("id"));
                    }
                    String id = String.valueOf(9000 + liveVideos.size());
                    content.put("id", id).put("from", me)
                            .put("stream_url", "rtmp://live-api.standin/rtmp/" + id)
                            .put("secure_stream_url", "rtmps://live-api.standin/rtmp/" + id);
                    liveVideos.add(content);
                    return new JSONObject(content.toString());
                default:
                    return error("GraphMethodException", "Unsupported " + method + " request: " + path);
            }
        } catch (JSONException e) {
            return error("GraphMethodException", e.getMessage());
        }
    }

    private static Set<String> friendsOf(String id) {
        return friends.computeIfAbsent(id, k -> new LinkedHashSet<>());
    }

    /** The person and friends who play and have a score, highest first. */
    private static List<String> scorers(String id) {
        List<String> ids = new ArrayList<>();
        for (String other : friendsOf(id)) {
            if (players.contains(other) && scores.containsKey(other)) {
                ids.add(other);
            }
        }
        if (scores.containsKey(id)) {
            ids.add(id);
        }
        ids.sort((a, b) -> scores.get(b) - scores.get(a));
        return ids;
    }

    /** The fields asked for ("picture.height(200)" asks for picture) that the profile has. */
    private static JSONObject pick(JSONObject profile, String fields) throws JSONException {
        JSONObject out = new JSONObject();
        for (String field : fields.split(",")) {
            String name = field.trim().split("[.{]")[0];
            if (profile.has(name)) {
                out.put(name, profile.get(name));
            }
        }
        return out;
    }

    /**
     * Graph errors also carry a numeric code (190 for a bad access token) and an fbtrace_id;
     * errors from this stub carry only type and message.
     */
    private static JSONObject error(String type, String message) {
        JSONObject error = new JSONObject();
        put(error, "type", type);
        put(error, "message", message);
        return new JSONObject(Collections.singletonMap("error", error));
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
