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
import java.util.Arrays;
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
    private final Map<String, List<String>> received = new HashMap<>();

    interface Handler {
        Object handle(Request request);
    }

    /**
     * The path's name/value pairs (a value right after the endpoint name is kept under ""), the
     * query and form fields, the request headers and the uploaded file of a multipart body.
     */
    static class Request {
        final Map<String, String> params = new HashMap<>();
        HttpExchange exchange;
        byte[] file;

        String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null ? "" : decode(value);
        }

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
        for (String table : new String[]{"groups", "users", "posts", "notifications", "blocks", "spamreports", "userreports", "articles", "comments"}) {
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
        handlers.put("notificationcount", r -> result("notificationcount", unread(r.getInt("userid")).size()));
        handlers.put("alertcount", r -> result("alertcount", unread(r.getInt("userid")).size()));
        handlers.put("notificationsv11", this::notifications);
        handlers.put("sendpost", this::sendPost);
        handlers.put("sendpoll", this::sendPost);
        handlers.put("sendpostimage", this::sendPostImage);
        handlers.put("sendpolloption2", this::sendPollOption);
        handlers.put("finishpost", this::finishPost);
        handlers.put("deletepost", this::deletePost);
        handlers.put("putdeletecomment", this::deletePost);
        handlers.put("putcommunityvote", this::vote);
        handlers.put("putcommunityspamreport", r -> addRow("spamreports", "userid", r.getInt("userid"), "postid", r.getInt("postid")));
        handlers.put("putreportuser", r -> addRow("userreports", "userid", r.getInt("userid"), "reportedid", r.getInt("reportedid")));
        handlers.put("putblockuser", r -> block(r, false));
        handlers.put("putmuteuser", r -> block(r, true));
        handlers.put("putunblockuser", this::unblock);
        handlers.put("adduser2", this::addUser);
        handlers.put("updateusername", this::rename);
        handlers.put("updatebanned", r -> setOnUser(r.getInt("userid"), "banned", 1));
        handlers.put("updatetransaction", this::updateTransaction);
        handlers.put("updategcmid", r -> setOnUser(r.getInt("userid"), "gcmid", r.get("gcmid")));
        handlers.put("uploadphoto", this::uploadPhoto);
        handlers.put("appdelete", this::deleteAccount);
        handlers.put("articles", this::articles);
        handlers.put("searchhint", r -> articlePage(a -> matches(text(a, "title") + " " + text(a, "subtitle") + " " + text(a, "body"),
                r.get("searchquery")), r));
        handlers.put("favorites", this::favorites);
        handlers.put("searchhintfavorites", r -> articlePage(a -> ids(r.get("ids")).contains(num(a, "articleid"))
                && matches(text(a, "title") + " " + text(a, "subtitle") + " " + text(a, "body"), r.get("searchquery")), r));
        handlers.put("comments", this::comments);
        handlers.put("putcomment", this::putComment);
        handlers.put("putlike", r -> like(r, 1));
        handlers.put("removelike", r -> like(r, -1));
        handlers.put("putcommentlike", r -> {
            JsonObject comment = find("comments", "idcomments", r.getInt("commentid"));
            return comment == null ? null : setCount(comment, "likes", num(comment, "likes") + 1);
        });
        handlers.put("putspamreport", r -> {
            JsonObject comment = find("comments", "idcomments", r.getInt("commentid"));
            if (comment != null) {
                comment.addProperty("reported", r.getInt("userid"));
            }
            return comment == null ? null : result("result", 1);
        });
        handlers.put("newarticlescountforum", this::newCounts);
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

    /** The paths (with query) received so far for one endpoint, oldest first, for tests to check what reached the server. */
    public List<String> requests(String endpoint) {
        synchronized (db) {
            return new ArrayList<>(received.getOrDefault(endpoint, List.of()));
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String[] segments = exchange.getRequestURI().getRawPath().replaceFirst("^/+", "").split("/", -1);
        Handler handler = handlers.get(segments[0]);
        Object answer = null;
        byte[] input = exchange.getRequestBody().readAllBytes();
        if (handler != null) {
            Request request = new Request();
            request.exchange = exchange;
            readFields(request, exchange.getRequestURI().getRawQuery());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                readFields(request, new String(input, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/form-data")) {
                request.file = uploadedFile(input, "--" + type.replaceAll(".*boundary=", ""));
            }
            int first = segments.length % 2 == 0 ? 2 : 1;
            if (first == 2) {
                request.params.put("", decode(segments[1]));
            }
            for (int i = first; i + 1 < segments.length; i += 2) {
                request.params.put(segments[i], decode(segments[i + 1]));
            }
            synchronized (db) {
                received.computeIfAbsent(segments[0], k -> new ArrayList<>()).add(exchange.getRequestURI().toString());
                try {
                    answer = handler.handle(request);
                } catch (RuntimeException e) {
                    answer = 500;
                }
            }
        }
        int status = answer instanceof Integer ? (Integer) answer : answer == null ? 404 : 200;
        byte[] body = answer instanceof byte[] ? (byte[]) answer
                : answer instanceof JsonElement ? answer.toString().getBytes(StandardCharsets.UTF_8) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", !(answer instanceof byte[]) ? "application/json; charset=utf-8"
                : segments[segments.length - 1].endsWith(".png") ? "image/png" : "image/jpeg");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }

    private static void readFields(Request request, String fields) {
        if (fields != null && !fields.isEmpty()) {
            for (String field : fields.split("&")) {
                String[] pair = field.split("=", 2);
                request.params.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
                        pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
            }
        }
    }

    /** The content of the first part of a multipart body (the app sends one part, "upfile"). */
    private static byte[] uploadedFile(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n"), end = text.indexOf("\r\n" + boundary, start);
        return start < 0 || end < 0 ? new byte[0] : Arrays.copyOfRange(body, start + 4, end);
    }

    private static String decode(String segment) {
        return URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    // ---- the data ----

    private List<JsonObject> table(String name) {
        return table(db.getAsJsonArray(name));
    }

    private static List<JsonObject> table(JsonArray array) {
        List<JsonObject> rows = new ArrayList<>();
        array.forEach(e -> rows.add(e.getAsJsonObject()));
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

    /** Posts that are published: a post sent with images shows once finishpost comes. */
    private java.util.stream.Stream<JsonObject> live() {
        return table("posts").stream().filter(p -> !p.has("published") || p.get("published").getAsInt() == 1);
    }

    private List<JsonObject> replies(int postId) {
        return live().filter(p -> num(p, "parent") == postId)
                .sorted(Comparator.comparingLong(p -> time(p, "datecreated"))).collect(Collectors.toList());
    }

    /** Hidden from the viewer: a post they reported as spam, or one by a user they blocked. */
    private boolean hidden(JsonObject post, int viewer) {
        return viewer > 0 && (table("spamreports").stream().anyMatch(s -> num(s, "userid") == viewer && num(s, "postid") == num(post, "post_id"))
                || blocked(viewer, num(post, "postedby"), false));
    }

    private boolean blocked(int userId, int otherId, boolean orMuted) {
        return table("blocks").stream().anyMatch(b -> num(b, "userid") == userId && num(b, "blockedid") == otherId
                && (orMuted || !muted(b)));
    }

    private static boolean muted(JsonObject block) {
        return block.has("mute") && block.get("mute").getAsBoolean();
    }

    /** A post's or article's media in the shape parseArticleMedia reads, with full image URLs. */
    private JsonArray media(JsonObject row) {
        JsonArray media = new JsonArray();
        if (row.has("media")) {
            for (JsonObject item : table(row.getAsJsonArray("media"))) {
                JsonObject copy = item.deepCopy();
                for (String field : new String[]{"thumbpath", "fullpath", "microthumbpath"}) {
                    copy.addProperty(field, link(text(copy, field)));
                }
                media.add(copy);
            }
        }
        return media;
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
        out.add("media", media(p));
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
        live().filter(filter)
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
        return result("postcount", (int) live().filter(p -> num(p, "postedby") == r.getInt("userid")).count());
    }

    /** The user's unread notifications, leaving out those from users they blocked or muted. */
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

    // ---- the forum's writes ----

    private int nextId(String table, String idField) {
        return Math.max(2, table(table).stream().mapToInt(r -> num(r, idField)).max().orElse(0) + 1);
    }

    private static JsonObject result(String name, Object value) {
        JsonObject out = new JsonObject();
        out.add(name, value instanceof JsonElement ? (JsonElement) value : new com.google.gson.Gson().toJsonTree(value));
        return out;
    }

    /** Keeps an uploaded image and answers the full URL it is served at. */
    private String keepPhoto(String prefix, byte[] image) {
        String name = prefix + "-" + (photos.size() + 1) + ".jpg";
        photos.put(name, image);
        return "/photos/" + name;
    }

    /** Stores a value on a known user; unknown users answer 404. */
    private Object setOnUser(int userId, String field, Object value) {
        JsonObject user = find("users", "idusers", userId);
        if (user == null) {
            return null;
        }
        user.add(field, new com.google.gson.Gson().toJsonTree(value));
        return result("userid", userId);
    }

    private Object addRow(String table, String userField, int userId, String otherField, int otherId) {
        JsonObject row = new JsonObject();
        row.addProperty(userField, userId);
        row.addProperty(otherField, otherId);
        db.getAsJsonArray(table).add(row);
        return result("result", 1);
    }

    /**
     * /sendpost/apikey/K/apisecret/S/applicationid/A/userid/U/groupid/G/parentpost/P/published/0|1/title/T/body/B/links/L
     * and /sendpoll/.../userid/U/groupid/G/title/T: a new post or reply (poll: posttype 1, shown
     * after finishpost); answers {"postid": id} or {"pollid": id}, id 1 for a banned user.
     */
    private Object sendPost(Request r) {
        JsonObject user = find("users", "idusers", r.getInt("userid"));
        boolean poll = !r.params.containsKey("body");
        if (user == null) {
            return 403;
        }
        if (num(user, "banned") == 1) {
            return result(poll ? "pollid" : "postid", 1);
        }
        JsonObject parent = find("posts", "post_id", r.getInt("parentpost"));
        long now = System.currentTimeMillis();
        JsonObject post = new JsonObject();
        int id = nextId("posts", "post_id");
        post.addProperty("post_id", id);
        post.addProperty("groupid", parent != null ? num(parent, "groupid") : r.getInt("groupid"));
        post.addProperty("parent", parent != null ? num(parent, "post_id") : 0);
        post.addProperty("posttype", poll ? 1 : 0);
        post.addProperty("postedby", num(user, "idusers"));
        post.addProperty("title", r.get("title"));
        post.addProperty("body", r.get("body"));
        post.addProperty("links", r.get("links"));
        post.addProperty("datecreated", now);
        post.addProperty("lastactivity", now);
        post.addProperty("likes", 0);
        post.add("media", new JsonArray());
        post.add("polldata", new JsonArray());
        post.addProperty("published", 0);
        db.getAsJsonArray("posts").add(post);
        if (r.getInt("published") == 1) {
            publish(post);
        }
        return result(poll ? "pollid" : "postid", id);
    }

    /** Shows the post; a reply moves its thread up and tells the thread's author. */
    private void publish(JsonObject post) {
        post.addProperty("published", 1);
        JsonObject thread = find("posts", "post_id", num(post, "parent"));
        if (thread != null) {
            thread.addProperty("lastactivity", time(post, "datecreated"));
            if (num(thread, "postedby") != num(post, "postedby")) {
                JsonObject note = new JsonObject();
                note.addProperty("notificationid", nextId("notifications", "notificationid"));
                note.addProperty("userid", num(thread, "postedby"));
                note.addProperty("fromuser", num(post, "postedby"));
                note.addProperty("post_id", num(thread, "post_id"));
                note.addProperty("timestamp", time(post, "datecreated"));
                db.getAsJsonArray("notifications").add(note);
            }
        }
    }

    /** /finishpost/.../postid/P/parentpost/Q: publishes post P. */
    private Object finishPost(Request r) {
        JsonObject post = find("posts", "post_id", r.getInt("postid"));
        if (post == null) {
            return null;
        }
        if (post.has("published") && num(post, "published") == 0) {
            publish(post);
        }
        return result("postid", num(post, "post_id"));
    }

    /** POST /sendpostimage/ (headers x-postid, multipart "upfile"): adds the image to the post; answers {"fullpath": url}. */
    private Object sendPostImage(Request r) {
        JsonObject post = find("posts", "post_id", Integer.parseInt("0" + r.header("x-postid").trim()));
        if (post == null || r.file == null || r.file.length == 0) {
            return post == null ? null : 400;
        }
        String path = keepPhoto("post" + num(post, "post_id"), r.file);
        String width = "0", height = "0";
        try {
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(r.file));
            width = String.valueOf(image.getWidth());
            height = String.valueOf(image.getHeight());
        } catch (Exception ignored) {
        }
        JsonObject media = new JsonObject();
        media.addProperty("mediatype", 0);
        for (String kind : new String[]{"thumb", "full", "microthumb"}) {
            media.addProperty(kind + "path", path);
            media.addProperty(kind + "width", width);
            media.addProperty(kind + "height", height);
        }
        post.getAsJsonArray("media").add(media);
        return result("fullpath", link(path));
    }

    /**
     * POST /sendpolloption2/ (headers x-postid, x-optiontext, multipart "upfile", empty when the
     * choice has no image): adds a choice; answers {"fullpath": url or "null", "pollchoiceid": id}.
     */
    private Object sendPollOption(Request r) {
        JsonObject post = find("posts", "post_id", Integer.parseInt("0" + r.header("x-postid").trim()));
        if (post == null) {
            return null;
        }
        int id = table("posts").stream().filter(p -> p.has("polldata"))
                .flatMap(p -> table(p.getAsJsonArray("polldata")).stream()).mapToInt(o -> num(o, "id")).max().orElse(0) + 1;
        String path = r.file != null && r.file.length > 0 ? keepPhoto("poll" + num(post, "post_id"), r.file) : "";
        JsonObject option = new JsonObject();
        option.addProperty("id", id);
        option.addProperty("option_title", r.header("x-optiontext"));
        option.addProperty("option_image", path);
        option.addProperty("votes", 0);
        post.getAsJsonArray("polldata").add(option);
        JsonObject out = result("fullpath", path.isEmpty() ? "null" : link(path));
        out.addProperty("pollchoiceid", id);
        return out;
    }

    /** /updatetransaction/.../userid/U/transaction/X/status/S: keeps X, and S 1 marks U banned, 0 not. */
    private Object updateTransaction(Request r) {
        setOnUser(r.getInt("userid"), "transaction", r.get("transaction"));
        return setOnUser(r.getInt("userid"), "banned", r.getInt("status") == 1 ? 1 : 0);
    }

    /** /putcommunityvote/.../voteid/V/up/1|0: one vote more, or one less, for poll choice V. */
    private Object vote(Request r) {
        for (JsonObject post : table("posts")) {
            if (post.has("polldata")) {
                for (JsonObject option : table(post.getAsJsonArray("polldata"))) {
                    if (num(option, "id") == r.getInt("voteid")) {
                        option.addProperty("votes", Math.max(0, num(option, "votes") + (r.getInt("up") == 1 ? 1 : -1)));
                        return result("votes", num(option, "votes"));
                    }
                }
            }
        }
        return null;
    }

    /** /deletepost/.../userid/U/postid/P and /putdeletecomment/.../postid/P/userid/U: U's post or reply P goes, with its replies and notifications. */
    private Object deletePost(Request r) {
        JsonObject post = find("posts", "post_id", r.getInt("postid"));
        if (post == null) {
            return null;
        }
        if (num(post, "postedby") != r.getInt("userid")) {
            return 403;
        }
        removePosts(p -> p == post);
        return result("postid", num(post, "post_id"));
    }

    /** Removes the posts that pass, their replies, and the notifications about them. */
    private void removePosts(Predicate<JsonObject> which) {
        List<Integer> gone = table("posts").stream().filter(which).map(p -> num(p, "post_id")).collect(Collectors.toList());
        db.getAsJsonArray("posts").asList().removeIf(e -> gone.contains(num(e.getAsJsonObject(), "post_id"))
                || gone.contains(num(e.getAsJsonObject(), "parent")));
        db.getAsJsonArray("notifications").asList().removeIf(e -> gone.contains(num(e.getAsJsonObject(), "post_id")));
    }

    /** /putblockuser|putmuteuser/.../blockedid/B/userid/U: U no longer sees B's posts (block) or notifications (both). */
    private Object block(Request r, boolean mute) {
        if (!blocked(r.getInt("userid"), r.getInt("blockedid"), mute)) {
            addRow("blocks", "userid", r.getInt("userid"), "blockedid", r.getInt("blockedid"));
            List<JsonObject> blocks = table("blocks");
            blocks.get(blocks.size() - 1).addProperty("mute", mute);
        }
        return result("result", 1);
    }

    /** /putunblockuser/.../blockedid/B/userid/U: undoes U's block and mute of B. */
    private Object unblock(Request r) {
        db.getAsJsonArray("blocks").asList().removeIf(e -> num(e.getAsJsonObject(), "userid") == r.getInt("userid")
                && num(e.getAsJsonObject(), "blockedid") == r.getInt("blockedid"));
        return result("result", 1);
    }

    /**
     * POST /adduser2/.../name/N/email/E/thumbpath/T/gender/G/dob/D/phone/F/banflag/0|1/transaction/X (form password=P):
     * finds the user by email (else stores a new one) and answers {userid, name, banned, blocked_list: [{blocked_user}]}.
     */
    private Object addUser(Request r) {
        JsonObject user = r.get("email").isEmpty() ? null : table("users").stream()
                .filter(u -> text(u, "email").equalsIgnoreCase(r.get("email"))).findFirst().orElse(null);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("idusers", nextId("users", "idusers"));
            user.addProperty("name", r.get("name"));
            user.addProperty("email", r.get("email"));
            db.getAsJsonArray("users").add(user);
        }
        for (String field : new String[]{"thumbpath", "gender", "dob", "phone", "transaction"}) {
            user.addProperty(field, r.get(field));
        }
        if (r.getInt("banflag") == 1) {
            user.addProperty("banned", 1);
        }
        int userId = num(user, "idusers");
        JsonObject out = result("userid", userId);
        out.addProperty("name", text(user, "name"));
        out.addProperty("banned", num(user, "banned"));
        JsonArray blockedList = new JsonArray();
        table("blocks").stream().filter(b -> num(b, "userid") == userId && !muted(b))
                .forEach(b -> blockedList.add(result("blocked_user", num(b, "blockedid"))));
        out.add("blocked_list", blockedList);
        return out;
    }

    /** /updateusername/.../userid/U/name/N: 200 renamed, 422 when another user has N, 403 for an empty name or unknown user. */
    private Object rename(Request r) {
        JsonObject user = find("users", "idusers", r.getInt("userid"));
        String name = r.get("name").trim();
        if (user == null || name.isEmpty()) {
            return 403;
        }
        if (table("users").stream().anyMatch(u -> u != user && text(u, "name").equalsIgnoreCase(name))) {
            return 422;
        }
        user.addProperty("name", name);
        return result("name", name);
    }

    /** POST /uploadphoto/ (header x-userid, multipart "upfile"): keeps the image as the user's avatar; answers {"fullpath": url}. */
    private Object uploadPhoto(Request r) {
        JsonObject user = find("users", "idusers", Integer.parseInt("0" + r.header("x-userid").trim()));
        if (r.file == null || r.file.length == 0) {
            return 400;
        }
        String path = keepPhoto("user" + r.header("x-userid").trim(), r.file);
        if (user != null) {
            user.addProperty("thumbpath", path);
        }
        return result("fullpath", link(path));
    }

    /**
     * POST /appdelete (form userId, authToken, accountDelete, dataDelete, applicationid, apikey,
     * apisecret): removes the user's posts (dataDelete) and the user (accountDelete); 400 without
     * a token, 401 for an unknown user.
     */
    private Object deleteAccount(Request r) {
        int userId = r.getInt("userId");
        if (r.get("authToken").isEmpty()) {
            return 400;
        }
        if (find("users", "idusers", userId) == null) {
            return 401;
        }
        if (Boolean.parseBoolean(r.get("dataDelete"))) {
            removePosts(p -> num(p, "postedby") == userId);
        }
        if (Boolean.parseBoolean(r.get("accountDelete"))) {
            db.getAsJsonArray("users").asList().removeIf(e -> num(e.getAsJsonObject(), "idusers") == userId);
            db.getAsJsonArray("notifications").asList().removeIf(e -> num(e.getAsJsonObject(), "userid") == userId);
        }
        return result("result", 1);
    }

    // ---- the news ----

    private static JsonObject setCount(JsonObject row, String field, int value) {
        row.addProperty(field, value);
        return result(field, value);
    }

    /** An article's comments that are shown (a spam-reported one is held back), newest first. */
    private List<JsonObject> articleComments(int articleId) {
        return table("comments").stream().filter(c -> num(c, "articleid") == articleId && !c.has("reported"))
                .sorted(Comparator.comparingInt((JsonObject c) -> num(c, "idcomments")).reversed()).collect(Collectors.toList());
    }

    private JsonObject comment(JsonObject c) {
        JsonObject author = user(num(c, "idusers"));
        JsonObject out = new JsonObject();
        out.addProperty("idcomments", num(c, "idcomments"));
        out.addProperty("idusers", String.valueOf(num(c, "idusers")));
        out.addProperty("name", text(author, "name"));
        out.addProperty("thumbpath", link(text(author, "thumbpath")));
        out.addProperty("comment", text(c, "comment"));
        out.addProperty("likes", num(c, "likes"));
        out.addProperty("timestamp", String.valueOf(time(c, "timestamp")));
        return out;
    }

    /** An article in the shape JsonModelParser.parseArticle and ArticleRequestTask read. */
    private JsonObject article(JsonObject a) {
        List<JsonObject> comments = articleComments(num(a, "articleid"));
        JsonObject out = new JsonObject();
        out.addProperty("articleid", num(a, "articleid"));
        for (String field : new String[]{"title", "subtitle", "body", "categoryname"}) {
            out.addProperty(field, text(a, field));
        }
        out.addProperty("categorythumb", link(text(a, "categorythumb")));
        out.addProperty("pinned", num(a, "pinned"));
        out.addProperty("datecreated", String.valueOf(time(a, "datecreated")));
        out.addProperty("validfrom", String.valueOf(time(a, "validfrom")));
        out.addProperty("likes", num(a, "likes"));
        out.addProperty("comments", comments.size());
        JsonArray latest = new JsonArray();
        comments.stream().limit(3).forEach(c -> latest.add(comment(c)));
        out.add("commentstext", latest);
        out.add("media", media(a));
        return out;
    }

    private List<JsonObject> newestArticles(Predicate<JsonObject> filter) {
        return table("articles").stream().filter(filter)
                .sorted(Comparator.comparingLong((JsonObject a) -> time(a, "validfrom")).reversed()).collect(Collectors.toList());
    }

    /** Articles that pass, newest first, skipping loadedsofar (when sent) and up to rownum. */
    private JsonArray articlePage(Predicate<JsonObject> filter, Request r) {
        JsonArray out = new JsonArray();
        newestArticles(filter).stream().skip(r.getInt("loadedsofar")).limit(r.getInt("rownum") > 0 ? r.getInt("rownum") : Long.MAX_VALUE)
                .forEach(a -> out.add(article(a)));
        return out;
    }

    /** /articles/F/apikey/K/apisecret/S/applicationid/A/validfrom/V/rownum/R/locale/L: newest first, older than V when V is not 0. */
    private Object articles(Request r) {
        long before = r.getLong("validfrom");
        return articlePage(a -> before == 0 || time(a, "validfrom") < before, r);
    }

    /**
     * /favorites/.../applicationid/A/articleid/X/rownum/R/ids/1,2: the listed articles (forum
     * posts when A is a forum category), newest first, after the one with id X when X is not 0.
     */
    private Object favorites(Request r) {
        List<Integer> ids = ids(r.get("ids"));
        boolean forum = isForum(r);
        String idField = forum ? "post_id" : "articleid";
        List<JsonObject> listed = forum ? live().filter(p -> ids.contains(num(p, "post_id")))
                .sorted(Comparator.comparingLong((JsonObject p) -> time(p, "lastactivity")).reversed()).collect(Collectors.toList())
                : newestArticles(a -> ids.contains(num(a, "articleid")));
        int after = r.getInt("articleid"), start = 0;
        for (int i = 0; after != 0 && i < listed.size(); i++) {
            if (num(listed.get(i), idField) == after) {
                start = i + 1;
            }
        }
        JsonArray out = new JsonArray();
        listed.stream().skip(start).limit(r.getInt("rownum") > 0 ? r.getInt("rownum") : Long.MAX_VALUE)
                .forEach(row -> out.add(forum ? post(row, true) : article(row)));
        return out;
    }

    private boolean isForum(Request r) {
        return table("groups").stream().anyMatch(g -> num(g, "applicationid") == r.getInt("applicationid"));
    }

    /** /comments/C/apikey/K/apisecret/S/applicationid/A/userkey/ARTICLE/rownum/R: newest first, below comment id C when C is not 0. */
    private Object comments(Request r) {
        int below = r.getInt("");
        JsonArray out = new JsonArray();
        articleComments(r.getInt("userkey")).stream().filter(c -> below == 0 || num(c, "idcomments") < below)
                .limit(r.getInt("rownum") > 0 ? r.getInt("rownum") : Long.MAX_VALUE).forEach(c -> out.add(comment(c)));
        return out;
    }

    /** /putcomment/.../userkey/ARTICLE/userid/U/text/T: U's comment on the article → {"idcomments": id}. */
    private Object putComment(Request r) {
        if (find("articles", "articleid", r.getInt("userkey")) == null) {
            return null;
        }
        if (find("users", "idusers", r.getInt("userid")) == null || r.get("text").isBlank()) {
            return 403;
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("idcomments", nextId("comments", "idcomments"));
        comment.addProperty("articleid", r.getInt("userkey"));
        comment.addProperty("idusers", r.getInt("userid"));
        comment.addProperty("comment", r.get("text"));
        comment.addProperty("likes", 0);
        comment.addProperty("timestamp", System.currentTimeMillis());
        db.getAsJsonArray("comments").add(comment);
        return result("idcomments", num(comment, "idcomments"));
    }

    /**
     * /putlike|removelike/.../applicationid/A/userkey/K: one like more or less for forum post K
     * when A is a forum category, else for article K → {"likes": n}.
     */
    private Object like(Request r, int change) {
        JsonObject row = isForum(r) ? find("posts", "post_id", r.getInt("userkey")) : find("articles", "articleid", r.getInt("userkey"));
        return row == null ? null : setCount(row, "likes", Math.max(0, num(row, "likes") + change));
    }

    /**
     * /newarticlescountforum/F/.../lastarticletimestap/T1/lastcommunitytimestamp/T2/forumid/G:
     * {"count": articles newer than T1, "postcount": forum posts newer than T2, "communitylive": 1}.
     */
    private Object newCounts(Request r) {
        JsonObject out = result("count", (int) table("articles").stream().filter(a -> time(a, "validfrom") > r.getLong("lastarticletimestap")).count());
        out.addProperty("postcount", (int) live().filter(p -> time(p, "datecreated") > r.getLong("lastcommunitytimestamp")).count());
        out.addProperty("communitylive", 1);
        return out;
    }
}
