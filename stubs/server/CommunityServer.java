package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in for the forum server (AppPreferences.getCommUrl) and the news servers (getNewsUrl,
 * getNewsUrlSecondary): one HTTP server on 127.0.0.1 that holds groups, users, posts, notifications,
 * articles and comments in memory, starting from the JSON text of community.json, and answers each
 * endpoint that the app's client code builds, in the JSON that JsonModelParser and the loaders read.
 * Parameters come as path segments (/name/value/...), reads are computed from what it holds, and
 * writes change what later reads show. The app reaches it when the COMM_URL, NEWS_URL and
 * NEWS_URL_SECONDARY preferences name getUrl().
 */
public class CommunityServer {
    private final HttpServer server;
    private final JsonObject db;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();

    interface Handler {
        Object handle(Request request);
    }

    /** The path's name/value pairs; a value right after the endpoint name is kept under "". */
    static class Request {
        final Map<String, String> params = new HashMap<>();

        String get(String name) {
            return params.getOrDefault(name, "");
        }

        int getInt(String name) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        long getLong(String name) {
            try {
                return Long.parseLong(get(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    public CommunityServer(String data) throws IOException {
        db = JsonParser.parseString(data).getAsJsonObject();
        for (String table : new String[]{"groups", "users", "posts", "notifications", "blocks", "spamreports"}) {
            if (!db.has(table)) {
                db.add(table, new JsonArray());
            }
        }
        if (db.has("photos")) {
            db.getAsJsonObject("photos").entrySet().forEach(e -> photos.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString())));
        }
        handlers.put("photos", r -> photos.get(r.get("")));
        handlers.put("groups", this::groups);
        handlers.put("postsv11", this::posts);
        handlers.put("postsv12", this::posts);
        handlers.put("searchcommunity", this::search);
        handlers.put("searchhintcommunity", this::searchHints);
        handlers.put("searchfavorites", this::searchFavorites);
        handlers.put("photoposts", this::photoPosts);
        handlers.put("useractivityv11", this::userActivity);
        handlers.put("postcount", this::postCount);
        handlers.put("notificationcount", r -> count("notificationcount", unread(r.getInt("userid")).size()));
        handlers.put("alertcount", r -> count("alertcount", unread(r.getInt("userid")).size()));
        handlers.put("notificationsv11", this::notifications);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String[] segments = exchange.getRequestURI().getRawPath().replaceAll("^/+|/+$", "").split("/");
        Handler handler = handlers.get(segments[0]);
        Object answer = null;
        if (handler != null) {
            Request request = new Request();
            int first = segments.length % 2 == 0 ? 2 : 1;
            if (first == 2) {
                request.params.put("", decode(segments[1]));
            }
            for (int i = first; i + 1 < segments.length; i += 2) {
                request.params.put(segments[i], decode(segments[i + 1]));
            }
            synchronized (db) {
                answer = handler.handle(request);
            }
        }
        int status = answer instanceof Integer ? (Integer) answer : answer == null ? 404 : 200;
        byte[] body = answer instanceof byte[] ? (byte[]) answer
                : answer instanceof JsonElement ? answer.toString().getBytes(StandardCharsets.UTF_8) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "image/png" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }

    private static String decode(String segment) {
        return URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    // ---- the data ----

    private List<JsonObject> table(String name) {
        List<JsonObject> rows = new ArrayList<>();
        db.getAsJsonArray(name).forEach(e -> rows.add(e.getAsJsonObject()));
        return rows;
    }

    private static int num(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsInt() : 0;
    }

    private static long time(JsonObject row, String field) {
        return row.has(field) ? row.get(field).getAsLong() : 0;
    }

    private static String text(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    /** A path that this server serves ("/photos/x.png") as a full URL; other values as they are. */
    private String link(String path) {
        return path.startsWith("/") ? getUrl() + path : path;
    }

    private JsonObject find(String table, String idField, int id) {
        return table(table).stream().filter(r -> num(r, idField) == id).findFirst().orElse(null);
    }

    private JsonObject user(int id) {
        JsonObject user = find("users", "idusers", id);
        return user != null ? user : new JsonObject();
    }

    private JsonObject group(int id) {
        JsonObject group = find("groups", "groupid", id);
        return group != null ? group : new JsonObject();
    }

    private List<JsonObject> replies(int postId) {
        return table("posts").stream().filter(p -> num(p, "parent") == postId)
                .sorted(Comparator.comparingLong(p -> time(p, "datecreated"))).collect(Collectors.toList());
    }

    /** Hidden from the viewer: a post they reported as spam, or one by a user they blocked. */
    private boolean hidden(JsonObject post, int viewer) {
        return viewer > 0 && (table("spamreports").stream().anyMatch(s -> num(s, "userid") == viewer && num(s, "postid") == num(post, "post_id"))
                || blocked(viewer, num(post, "postedby"), false));
    }

    private boolean blocked(int userId, int otherId, boolean orMuted) {
        return table("blocks").stream().anyMatch(b -> num(b, "userid") == userId && num(b, "blockedid") == otherId
                && (orMuted || !b.has("mute") || !b.get("mute").getAsBoolean()));
    }

    /** A post in the shape JsonModelParser.parsePost and the loaders read. */
    private JsonObject post(JsonObject p, boolean withParent) {
        JsonObject author = user(num(p, "postedby"));
        JsonObject group = group(num(p, "groupid"));
        List<JsonObject> replies = replies(num(p, "post_id"));
        JsonObject out = new JsonObject();
        out.addProperty("post_id", num(p, "post_id"));
        out.addProperty("posttype", num(p, "posttype"));
        out.addProperty("title", text(p, "title"));
        out.addProperty("body", text(p, "body"));
        out.addProperty("links", text(p, "links"));
        out.addProperty("applicationid", num(group, "applicationid"));
        out.addProperty("explicit", num(p, "explicit"));
        out.addProperty("groupid", num(p, "groupid"));
        out.addProperty("groupname", text(group, "groupname"));
        out.addProperty("datecreated", String.valueOf(time(p, "datecreated")));
        out.addProperty("lastactivity", String.valueOf(time(p, "lastactivity")));
        out.addProperty("postedby", num(p, "postedby"));
        out.addProperty("name", text(author, "name"));
        out.addProperty("thumbpath", link(text(author, "thumbpath")));
        out.addProperty("likes", num(p, "likes"));
        out.addProperty("childposts", replies.size());
        JsonArray media = new JsonArray();
        if (p.has("media")) {
            for (JsonElement e : p.getAsJsonArray("media")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                for (String field : new String[]{"thumbpath", "fullpath", "microthumbpath"}) {
                    item.addProperty(field, link(text(item, field)));
                }
                media.add(item);
            }
        }
        out.add("media", media);
        JsonArray poll = new JsonArray();
        if (p.has("polldata")) {
            for (JsonElement e : p.getAsJsonArray("polldata")) {
                JsonObject option = e.getAsJsonObject().deepCopy();
                option.addProperty("post_id", num(p, "post_id"));
                option.addProperty("option_image", link(text(option, "option_image")));
                poll.add(option);
            }
        }
        out.add("polldata", poll);
        JsonArray parent = new JsonArray();
        JsonObject parentPost = find("posts", "post_id", num(p, "parent"));
        if (withParent && parentPost != null) {
            parent.add(post(parentPost, false));
        }
        out.add("parentpost", parent);
        JsonArray comments = new JsonArray();
        for (JsonObject reply : replies.subList(Math.max(0, replies.size() - 3), replies.size())) {
            JsonObject replier = user(num(reply, "postedby"));
            JsonObject comment = new JsonObject();
            comment.addProperty("name", text(replier, "name"));
            comment.addProperty("thumbpath", link(text(replier, "thumbpath")));
            comment.addProperty("title", text(reply, "title"));
            comment.addProperty("body", text(reply, "body"));
            comment.addProperty("datecreated", String.valueOf(time(reply, "datecreated")));
            comments.add(comment);
        }
        out.add("poststext", comments);
        return out;
    }

    /** Posts that pass the filter, newest activity first, after skipping and up to rownum. */
    private JsonArray page(Predicate<JsonObject> filter, int skip, int rows) {
        JsonArray out = new JsonArray();
        table("posts").stream().filter(filter)
                .sorted(Comparator.comparingLong((JsonObject p) -> time(p, "lastactivity")).reversed())
                .skip(skip).limit(rows > 0 ? rows : Long.MAX_VALUE).forEach(p -> out.add(post(p, true)));
        return out;
    }

    private boolean inApp(JsonObject post, int appId) {
        return num(group(num(post, "groupid")), "applicationid") == appId;
    }

    private static boolean matches(String text, String query) {
        String lower = text.toLowerCase(Locale.ROOT);
        for (String word : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!lower.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static List<Integer> ids(String list) {
        List<Integer> ids = new ArrayList<>();
        for (String id : list.split(",")) {
            try {
                ids.add(Integer.parseInt(id.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return ids;
    }

    private static JsonObject count(String name, int value) {
        JsonObject out = new JsonObject();
        out.addProperty(name, value);
        return out;
    }

    // ---- the forum's reads ----

    /** /groups/.../applicationid/A: the groups of that category, by position. */
    private Object groups(Request r) {
        JsonArray out = new JsonArray();
        table("groups").stream().filter(g -> num(g, "applicationid") == r.getInt("applicationid"))
                .sorted(Comparator.comparingInt(g -> num(g, "position"))).forEach(out::add);
        return out;
    }

    /**
     * /postsv11|postsv12/GROUP/.../parentpost/P/[userid/U/]lastactivity/T/rownum/R: with P 0 the
     * group's threads, latest activity first, older than T when T is not 0; with P a post id that
     * post's replies, oldest first, newer than T.
     */
    private Object posts(Request r) {
        int groupId = r.getInt(""), parent = r.getInt("parentpost"), viewer = r.getInt("userid");
        long token = r.getLong("lastactivity");
        int rows = r.getInt("rownum");
        if (parent > 0) {
            JsonArray out = new JsonArray();
            replies(parent).stream().filter(p -> !hidden(p, viewer) && (token == 0 || time(p, "lastactivity") > token))
                    .limit(rows > 0 ? rows : Long.MAX_VALUE).forEach(p -> out.add(post(p, false)));
            return out;
        }
        return page(p -> num(p, "parent") == 0 && num(p, "groupid") == groupId && !hidden(p, viewer)
                && (token == 0 || time(p, "lastactivity") < token), 0, rows);
    }

    /** /searchcommunity/.../applicationid/A/loadedsofar/N/searchquery/Q/rownum/R: threads with every word of Q in title or body. */
    private Object search(Request r) {
        String query = r.get("searchquery");
        return page(p -> num(p, "parent") == 0 && inApp(p, r.getInt("applicationid"))
                && matches(text(p, "title") + " " + text(p, "body"), query), r.getInt("loadedsofar"), r.getInt("rownum"));
    }

    /** /searchhintcommunity/.../applicationid/A/searchquery/Q/rownum/R: threads whose title holds Q. */
    private Object searchHints(Request r) {
        String query = r.get("searchquery");
        return page(p -> num(p, "parent") == 0 && inApp(p, r.getInt("applicationid"))
                && matches(text(p, "title"), query), 0, r.getInt("rownum"));
    }

    /** /searchfavorites/.../loadedsofar/N/searchquery/Q/rownum/R/ids/1,2: the listed posts that match Q. */
    private Object searchFavorites(Request r) {
        List<Integer> ids = ids(r.get("ids"));
        String query = r.get("searchquery");
        return page(p -> ids.contains(num(p, "post_id")) && matches(text(p, "title") + " " + text(p, "body"), query),
                r.getInt("loadedsofar"), r.getInt("rownum"));
    }

    /** /photoposts/...: threads with images. */
    private Object photoPosts(Request r) {
        return page(p -> num(p, "parent") == 0 && p.has("media") && p.getAsJsonArray("media").size() > 0, 0, 0);
    }

    /** /useractivityv11/.../loadedsofar/N/userid/U/rownum/R: U's posts and replies, newest first. */
    private Object userActivity(Request r) {
        return page(p -> num(p, "postedby") == r.getInt("userid"), r.getInt("loadedsofar"), r.getInt("rownum"));
    }

    /** /postcount/.../userid/U: {"postcount": U's posts and replies}. */
    private Object postCount(Request r) {
        return count("postcount", (int) table("posts").stream().filter(p -> num(p, "postedby") == r.getInt("userid")).count());
    }

    /** The user's unread notifications, newest first, leaving out those from users they blocked or muted. */
    private List<JsonObject> unread(int userId) {
        return table("notifications").stream().filter(n -> num(n, "userid") == userId && !n.has("read")
                && !blocked(userId, num(n, "fromuser"), true)).collect(Collectors.toList());
    }

    /**
     * /notificationsv11/.../userid/U/lastid/L/rownum/R: U's notifications, newest first, below id L
     * when L is not 0; each names who acted, and the thread in parentpost. Listed ones count as read.
     */
    private Object notifications(Request r) {
        int userId = r.getInt("userid"), lastId = r.getInt("lastid"), rows = r.getInt("rownum");
        JsonArray out = new JsonArray();
        table("notifications").stream().filter(n -> num(n, "userid") == userId && !blocked(userId, num(n, "fromuser"), true)
                        && (lastId == 0 || num(n, "notificationid") < lastId))
                .sorted(Comparator.comparingInt((JsonObject n) -> num(n, "notificationid")).reversed())
                .limit(rows > 0 ? rows : Long.MAX_VALUE).forEach(n -> {
                    JsonObject from = user(num(n, "fromuser"));
                    JsonObject post = find("posts", "post_id", num(n, "post_id"));
                    JsonObject entry = new JsonObject();
                    entry.addProperty("notificationid", num(n, "notificationid"));
                    entry.addProperty("thumbpath", link(text(from, "thumbpath")));
                    entry.addProperty("timestamp", String.valueOf(time(n, "timestamp")));
                    entry.addProperty("username", text(from, "name"));
                    JsonArray parent = new JsonArray();
                    if (post != null) {
                        entry.addProperty("groupid", num(post, "groupid"));
                        entry.addProperty("groupname", text(group(num(post, "groupid")), "groupname"));
                        parent.add(post(post, false));
                    } else {
                        entry.addProperty("groupid", 0);
                        entry.addProperty("groupname", "");
                    }
                    entry.add("parentpost", parent);
                    n.addProperty("read", true);
                    out.add(entry);
                });
        return out;
    }
}
