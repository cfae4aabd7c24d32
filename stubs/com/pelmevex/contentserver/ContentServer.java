package com.pelmevex.contentserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the content server of the app and of its forum library: an HTTP server on
 * 127.0.0.1 that keeps its data in memory, seeded from seed.json and the files under media/ beside
 * this class, and computes every answer from that data.
 *
 * <h3>Protocol</h3>
 * A call is a POST to one path below, relative to the base URL (the app's string resource
 * "content_server_url"), with form-encoded parameters in the body; an upload sends the file's
 * bytes as the body and its parameters in the query string. The answer is a JSON object; a call
 * that fails answers {"errorCode": code} with one of: "bad_request" (an unknown path, a parameter
 * missing or not a number), "no_such_user", "no_such_board", "no_such_topic", "no_such_category",
 * "no_such_image", "not_login" (a write for a user without a known userId), "empty_content".
 * <ul>
 * <li>Modules: forum 1, gallery 2, info 3, music 4, video 5, announcements 6, encyclopedia 7. Every
 * item of every module has a topicId that is unique on the server, so a call names an item by its
 * topicId alone; encyclopedia entries have boardId 0.</li>
 * <li>An item in an answer holds its fields of the seed file ("topicId", "boardId", "module",
 * "title", "summary", "time" in ms, "userId", "pic", and as the module has them "ratio",
 * "source", "sourceType", "link", "recommend", "singer", "audio", "lyric", "covers", "page",
 * "video", "sortNum", "categoryId", "attrs" [{"name", "value"}], "content": the blocks
 * [{"type": 0 text / 1 image / 2 weibo, "infor", "weibo": {"name", "text", "pic",
 * "retweetedName", "retweetedText", "retweetedPic"}}]) and the counters "replyNum", "favorNum",
 * "shareNum", "downloadNum", "playNum", the favour flag "isFavor" of the user named by the
 * parameter userId (optional on every call that answers items), "userNickName" and "userIcon". Every media name in an answer is made an absolute URL.</li>
 * <li>A page: parameters "page" (from 1) and "pageSize"; answer {"list": [...], "page",
 * "totalNum", "hasNext"}. Lists of items are newest first.</li>
 * </ul>
 * Paths (parameters; answer):
 * <pre>
 * user/login        nickname; {"userId", "nickname"} (an unknown nickname becomes a new user)
 * user/info         userId; {"userId", "nickname", "icon"}
 * user/icon         userId, body: image bytes; {"icon"}: the user's new icon
 * forum/key         ; {"forumKey"}
 * boards            module; {"categories": [{"boardCategoryId", "boardCategoryName", "boards":
 *                   [{"boardId", "boardName", "boardDesc", "pic", "permission", "topicTotalNum"}]}]}
 * topics            boardId, page, pageSize; a page of the board's items
 * recommend         module, boardId (-1: every board), page, pageSize; a page of recommended items
 * topic             topicId, userId; {"topic": item}
 * comments          topicId, page, pageSize; a page of comments {"commentId", "topicId", "userId",
 *                   "userNickName", "userIcon", "time", "content" (blocks), "quoteUserName",
 *                   "quoteContent" (only on a reply to a comment)}
 * comment/add       topicId, userId, content (the blocks as JSON), toReplyId (-1: none); {"commentId"}
 * favorite/add      topicId, userId; {"favorNum"}
 * favorite/remove   topicId, userId; {"favorNum"}
 * share             topicId; {"num"}: the share counter after one more
 * download          topicId; {"num"}
 * play              topicId; {"num"}
 * search            module (0: all), keyword (not blank), page, pageSize; a page of the items
 *                   whose title or summary holds the keyword (any case)
 * user/favorites    userId, module, page, pageSize; the user's favourites, last added first
 * user/comments     userId, module, page, pageSize; the items the user commented on, last first
 * user/uploads      userId, module, page, pageSize; the items the user published
 * user/notices      userId, page, pageSize; a page of the other users' comments on the user's items,
 *                   each with its item's "module", "boardId" and "title"
 * image/upload      userId, body: image bytes; {"imageId", "url"}
 * image/publish     boardId, imageId, userId, title, summary; {"topicId"}: a new item of the board
 *                   (its ratio, height by width, read from the image)
 * encycl/tree       ; {"categories": [{"categoryId", "categoryName", "children": [...]}]}
 * encycl/entries    categoryId, filter (repeated, "name=value"), page, pageSize; a page of the
 *                   entries in the category and below it that match the filters (any value of one
 *                   name, every name), plus "filters": [{"attribName", "selectType" (1 single
 *                   choice), "items": [value, ...]}] of the category, the values taken from its entries
 * weather           ; {"list": [{"city", "date", "week", "weather", "temperature", "wind", "picInfo",
 *                   "uvIndex", "dressSuggest", "dressIndex", "washCarIndex"}]}, today first
 * media/.../NAME    (GET) the bytes of a seed media file or of an uploaded image; only the last
 *                   path segment counts, so a size segment before the name is ignored; with a
 *                   header "Range: bytes=N-" the answer is 206 with the bytes from N on, or 416
 *                   when N is the file's length or more
 * </pre>
 */
public class ContentServer implements HttpHandler {
    private static final String MEDIA = "media/";

    private Map<Long, JSONObject> users = new LinkedHashMap<Long, JSONObject>();

    private Map<Integer, JSONArray> categories = new HashMap<Integer, JSONArray>();

    private Map<Long, JSONObject> boards = new HashMap<Long, JSONObject>();

    private Map<Long, JSONObject> topics = new LinkedHashMap<Long, JSONObject>();

    /** In the order they were written. */
    private List<JSONObject> comments = new ArrayList<JSONObject>();

    /** Per user, the topic ids in the order they were added. */
    private Map<Long, List<Long>> favorites = new HashMap<Long, List<Long>>();

    private Map<String, byte[]> images = new HashMap<String, byte[]>();

    private JSONArray encyclTree;

    private JSONObject seed;

    private long nextId;

    /**
     * Starts a server on 127.0.0.1 at the port, seeded afresh.
     */
    public static void start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new ContentServer());
        server.start();
    }

    private ContentServer() throws IOException {
        try {
            try (InputStream in = ContentServer.class.getResourceAsStream("seed.json")) {
                seed = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            }
            JSONArray seedUsers = seed.getJSONArray("users");
            for (int i = 0; i < seedUsers.length(); i++) {
                JSONObject user = seedUsers.getJSONObject(i);
                users.put(user.getLong("userId"), user);
            }
            JSONObject modules = seed.getJSONObject("modules");
            for (String module : keys(modules)) {
                JSONArray cats = modules.getJSONArray(module);
                categories.put(Integer.valueOf(module), cats);
                for (int i = 0; i < cats.length(); i++) {
                    JSONArray catBoards = cats.getJSONObject(i).getJSONArray("boards");
                    for (int j = 0; j < catBoards.length(); j++) {
                        JSONObject board = catBoards.getJSONObject(j).put("module", Integer.valueOf(module));
                        boards.put(board.getLong("boardId"), board);
                        JSONArray boardTopics = (JSONArray) board.remove("topics");
                        for (int k = 0; k < boardTopics.length(); k++) {
                            addTopic(boardTopics.getJSONObject(k).put("module", Integer.valueOf(module))
                                    .put("boardId", board.getLong("boardId")));
                        }
                    }
                }
            }
            encyclTree = seed.getJSONArray("encycl");
            addEntries(encyclTree);
            JSONArray seedComments = seed.getJSONArray("comments");
            for (int i = 0; i < seedComments.length(); i++) {
                JSONObject comment = seedComments.getJSONObject(i);
                comments.add(comment);
                nextId = Math.max(nextId, comment.getLong("commentId"));
            }
            JSONObject seedFavorites = seed.getJSONObject("favorites");
            for (String user : keys(seedFavorites)) {
                List<Long> list = favoritesOf(Long.parseLong(user));
                JSONArray ids = seedFavorites.getJSONArray(user);
                for (int i = 0; i < ids.length(); i++) {
                    list.add(ids.getLong(i));
                }
            }
        } catch (JSONException e) {
            throw new IOException("bad seed.json", e);
        }
    }

    private void addTopic(JSONObject topic) throws JSONException {
        topics.put(topic.getLong("topicId"), topic);
        nextId = Math.max(nextId, topic.getLong("topicId"));
    }

    /** Moves the entries of the category tree into the topics, under their category. */
    private void addEntries(JSONArray cats) throws JSONException {
        for (int i = 0; i < cats.length(); i++) {
            JSONObject cat = cats.getJSONObject(i);
            JSONArray entries = (JSONArray) cat.remove("entries");
            for (int k = 0; entries != null && k < entries.length(); k++) {
                addTopic(entries.getJSONObject(k).put("module", 7).put("boardId", 0)
                        .put("categoryId", cat.getInt("categoryId")));
            }
            addEntries(cat.optJSONArray("children") == null ? new JSONArray() : cat.getJSONArray("children"));
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.startsWith(MEDIA)) {
                byte[] bytes = media(path.substring(path.lastIndexOf('/') + 1));
                String range = bytes == null ? null : exchange.getRequestHeaders().getFirst("Range");
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-", "$1"));
                if (range != null) {
                    exchange.getResponseHeaders().set("Content-Range", (from < bytes.length
                            ? "bytes " + from + "-" + (bytes.length - 1) : "bytes *") + "/" + bytes.length);
                }
                if (range != null && from >= bytes.length) {
                    exchange.sendResponseHeaders(416, -1);
                    return;
                }
                exchange.sendResponseHeaders(bytes == null ? 404 : range == null ? 200 : 206,
                        bytes == null ? -1 : bytes.length - from);
                if (bytes != null) {
                    exchange.getResponseBody().write(bytes, from, bytes.length - from);
                }
                return;
            }
            Map<String, List<String>> params = new HashMap<String, List<String>>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            boolean upload = path.equals("user/icon") || path.equals("image/upload");
            if (!upload) {
                parse(new String(body, "UTF-8"), params);
            }
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + MEDIA;
            JSONObject answer;
            try {
                answer = answer(path, new Params(params), upload ? body : null, base);
            } catch (Failure e) {
                answer = new JSONObject().put("errorCode", e.getMessage());
            } catch (JSONException e) {
                // A parameter that should hold JSON does not.
                answer = new JSONObject().put("errorCode", "bad_request");
            }
            byte[] bytes = answer.toString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            exchange.close();
        }
    }

    private JSONObject answer(String path, Params p, byte[] body, String base) throws JSONException {
        switch (path) {
        case "user/login":
            return login(p.string("nickname"));
        case "user/info":
            return absolute(new JSONObject(user(p.id("userId")).toString()), base, "icon");
        case "user/icon":
            JSONObject user = user(p.id("userId"));
            user.put("icon", store(body));
            return new JSONObject().put("icon", base + user.getString("icon"));
        case "forum/key":
            return new JSONObject().put("forumKey", seed.getString("forumKey"));
        case "boards":
            return boards(p.integer("module"), base);
        case "topics":
            board(p.id("boardId"));
            return page(select("boardId", p.id("boardId")), p, base);
        case "recommend":
            return recommend(p, base);
        case "topic":
            return new JSONObject().put("topic", item(topic(p.id("topicId")), p.id("userId", 0), base));
        case "comments":
            return page(commentsOf(topic(p.id("topicId")).getLong("topicId")), p, base);
        case "comment/add":
            return addComment(p);
        case "favorite/add":
        case "favorite/remove":
            return favorite(p, path.endsWith("add"));
        case "share":
        case "download":
        case "play":
            JSONObject topic = topic(p.id("topicId"));
            int num = topic.optInt(path + "Num") + 1;
            topic.put(path + "Num", num);
            return new JSONObject().put("num", num);
        case "search":
            return search(p, base);
        case "user/favorites":
        case "user/comments":
        case "user/uploads":
            return userList(path.substring(5), p, base);
        case "user/notices":
            return notices(p, base);
        case "image/upload":
            user(p.id("userId"));
            String name = store(body);
            return new JSONObject().put("imageId", name).put("url", base + name);
        case "image/publish":
            return publish(p);
        case "encycl/tree":
            return new JSONObject().put("categories", encyclTree);
        case "encycl/entries":
            return entries(p, base);
        case "weather":
            return new JSONObject().put("list", seed.getJSONArray("weather"));
        default:
            throw new Failure("bad_request");
        }
    }

    private JSONObject login(String nickname) throws JSONException {
        if (nickname.trim().length() == 0) {
            throw new Failure("empty_content");
        }
        for (JSONObject user : users.values()) {
            if (user.getString("nickname").equals(nickname)) {
                return new JSONObject().put("userId", user.getLong("userId")).put("nickname", nickname);
            }
        }
        long userId = ++nextId;
        users.put(userId, new JSONObject().put("userId", userId).put("nickname", nickname).put("icon", ""));
        return new JSONObject().put("userId", userId).put("nickname", nickname);
    }

    private JSONObject boards(int module, String base) throws JSONException {
        JSONArray cats = categories.get(module);
        if (cats == null) {
            throw new Failure("bad_request");
        }
        JSONArray answer = new JSONArray(cats.toString());
        for (int i = 0; i < answer.length(); i++) {
            JSONArray catBoards = answer.getJSONObject(i).getJSONArray("boards");
            for (int j = 0; j < catBoards.length(); j++) {
                JSONObject board = catBoards.getJSONObject(j);
                board.put("topicTotalNum", select("boardId", board.getLong("boardId")).size());
                absolute(board, base, "pic");
            }
        }
        return new JSONObject().put("categories", answer);
    }

    private JSONObject recommend(Params p, String base) throws JSONException {
        long boardId = p.id("boardId");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject topic : select("module", p.integer("module"))) {
            if (topic.optBoolean("recommend") && (boardId == -1 || topic.getLong("boardId") == boardId)) {
                list.add(topic);
            }
        }
        return page(list, p, base);
    }

    private JSONObject addComment(Params p) throws JSONException {
        JSONObject topic = topic(p.id("topicId"));
        JSONObject user = user(p.id("userId", 0));
        JSONArray content = new JSONArray(p.string("content"));
        if (content.length() == 0) {
            throw new Failure("empty_content");
        }
        JSONObject comment = new JSONObject().put("commentId", ++nextId).put("topicId", topic.getLong("topicId"))
                .put("userId", user.getLong("userId")).put("time", System.currentTimeMillis())
                .put("content", content);
        long toReplyId = p.id("toReplyId", -1);
        if (toReplyId != -1) {
            JSONObject quoted = null;
            for (JSONObject c : comments) {
                if (c.getLong("commentId") == toReplyId) {
                    quoted = c;
                }
            }
            if (quoted == null) {
                throw new Failure("no_such_topic");
            }
            comment.put("quoteUserName", users.get(quoted.getLong("userId")).getString("nickname"))
                    .put("quoteContent", text(quoted.getJSONArray("content")));
        }
        comments.add(comment);
        return new JSONObject().put("commentId", comment.getLong("commentId"));
    }

    private JSONObject favorite(Params p, boolean add) throws JSONException {
        Long topicId = topic(p.id("topicId")).getLong("topicId");
        List<Long> list = favoritesOf(user(p.id("userId", 0)).getLong("userId"));
        list.remove(topicId);
        if (add) {
            list.add(topicId);
        }
        return new JSONObject().put("favorNum", favorNum(topicId));
    }

    private JSONObject search(Params p, String base) throws JSONException {
        int module = p.integer("module");
        String keyword = p.string("keyword").toLowerCase();
        if (keyword.trim().length() == 0) {
            throw new Failure("empty_content");
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject topic : topics.values()) {
            if ((module == 0 || topic.getInt("module") == module)
                    && (topic.optString("title").toLowerCase().contains(keyword)
                            || topic.optString("summary").toLowerCase().contains(keyword))) {
                list.add(topic);
            }
        }
        return page(list, p, base);
    }

    private JSONObject userList(String which, Params p, String base) throws JSONException {
        long userId = user(p.id("userId")).getLong("userId");
        int module = p.integer("module");
        List<JSONObject> list = new ArrayList<JSONObject>();
        if (which.equals("uploads")) {
            for (JSONObject topic : select("module", module)) {
                if (topic.optLong("userId") == userId) {
                    list.add(topic);
                }
            }
            return page(list, p, base);
        }
        List<Long> ids = new ArrayList<Long>();
        if (which.equals("favorites")) {
            ids.addAll(favoritesOf(userId));
        } else {
            for (JSONObject comment : comments) {
                if (comment.getLong("userId") == userId) {
                    ids.remove(comment.getLong("topicId"));
                    ids.add(comment.getLong("topicId"));
                }
            }
        }
        Collections.reverse(ids);
        for (Long id : ids) {
            if (topics.get(id).getInt("module") == module) {
                list.add(topics.get(id));
            }
        }
        return pageInOrder(list, p, base);
    }

    private JSONObject notices(Params p, String base) throws JSONException {
        long userId = user(p.id("userId")).getLong("userId");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject comment : comments) {
            JSONObject topic = topics.get(comment.getLong("topicId"));
            if (topic.optLong("userId") == userId && comment.getLong("userId") != userId) {
                list.add(new JSONObject(comment.toString()).put("module", topic.getInt("module"))
                        .put("boardId", topic.getLong("boardId")).put("title", topic.getString("title")));
            }
        }
        return page(list, p, base);
    }

    private JSONObject publish(Params p) throws JSONException {
        JSONObject board = board(p.id("boardId"));
        long userId = user(p.id("userId", 0)).getLong("userId");
        String imageId = p.string("imageId");
        if (!images.containsKey(imageId)) {
            throw new Failure("no_such_image");
        }
        long topicId = ++nextId;
        addTopic(new JSONObject().put("topicId", topicId).put("module", board.getInt("module"))
                .put("boardId", board.getLong("boardId")).put("title", p.string("title"))
                .put("summary", p.string("summary")).put("pic", imageId)
                .put("ratio", ratio(images.get(imageId))).put("userId", userId)
                .put("time", System.currentTimeMillis()));
        return new JSONObject().put("topicId", topicId);
    }

    private JSONObject entries(Params p, String base) throws JSONException {
        JSONObject cat = category(encyclTree, p.integer("categoryId"));
        if (cat == null) {
            throw new Failure("no_such_category");
        }
        List<Integer> ids = new ArrayList<Integer>();
        categoryIds(cat, ids);
        Map<String, List<String>> wanted = new HashMap<String, List<String>>();
        for (String filter : p.all("filter")) {
            String name = filter.substring(0, filter.indexOf('='));
            if (!wanted.containsKey(name)) {
                wanted.put(name, new ArrayList<String>());
            }
            wanted.get(name).add(filter.substring(name.length() + 1));
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        List<JSONObject> inCategory = new ArrayList<JSONObject>();
        for (JSONObject entry : select("module", 7)) {
            if (ids.contains(entry.getInt("categoryId"))) {
                inCategory.add(entry);
                Map<String, String> attrs = attrs(entry);
                boolean match = true;
                for (String name : wanted.keySet()) {
                    match &= wanted.get(name).contains(attrs.get(name));
                }
                if (match) {
                    list.add(entry);
                }
            }
        }
        JSONArray filters = new JSONArray();
        JSONArray defs = cat.optJSONArray("filters");
        for (int i = 0; defs != null && i < defs.length(); i++) {
            JSONObject def = defs.getJSONObject(i);
            List<String> values = new ArrayList<String>();
            for (JSONObject entry : inCategory) {
                String value = attrs(entry).get(def.getString("attribName"));
                if (value != null && !values.contains(value)) {
                    values.add(value);
                }
            }
            filters.put(new JSONObject(def.toString()).put("items", new JSONArray(values)));
        }
        return page(list, p, base).put("filters", filters);
    }

    private static JSONObject category(JSONArray cats, int categoryId) throws JSONException {
        for (int i = 0; cats != null && i < cats.length(); i++) {
            JSONObject cat = cats.getJSONObject(i);
            JSONObject found = cat.getInt("categoryId") == categoryId ? cat
                    : category(cat.optJSONArray("children"), categoryId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void categoryIds(JSONObject cat, List<Integer> ids) throws JSONException {
        ids.add(cat.getInt("categoryId"));
        JSONArray children = cat.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            categoryIds(children.getJSONObject(i), ids);
        }
    }

    private static Map<String, String> attrs(JSONObject entry) throws JSONException {
        Map<String, String> attrs = new HashMap<String, String>();
        JSONArray list = entry.optJSONArray("attrs");
        for (int i = 0; list != null && i < list.length(); i++) {
            attrs.put(list.getJSONObject(i).getString("name"), list.getJSONObject(i).getString("value"));
        }
        return attrs;
    }

    /** The items whose field has the value, newest first. */
    private List<JSONObject> select(String field, long value) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject topic : topics.values()) {
            if (topic.optLong(field) == value) {
                list.add(topic);
            }
        }
        return list;
    }

    private List<JSONObject> commentsOf(long topicId) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject comment : comments) {
            if (comment.getLong("topicId") == topicId) {
                list.add(comment);
            }
        }
        return list;
    }

    /** A page of the items (or comments), newest first. */
    private JSONObject page(List<JSONObject> list, Params p, String base) throws JSONException {
        List<JSONObject> sorted = new ArrayList<JSONObject>(list);
        Collections.sort(sorted, (a, b) -> a.optLong("time") != b.optLong("time")
                ? Long.compare(b.optLong("time"), a.optLong("time"))
                : Long.compare(b.optLong("commentId", b.optLong("topicId")), a.optLong("commentId", a.optLong("topicId"))));
        return pageInOrder(sorted, p, base);
    }

    private JSONObject pageInOrder(List<JSONObject> list, Params p, String base) throws JSONException {
        int page = p.integer("page");
        int pageSize = p.integer("pageSize");
        if (page < 1 || pageSize < 1) {
            throw new Failure("bad_request");
        }
        long userId = p.id("userId", 0);
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * pageSize; i < Math.min(list.size(), page * pageSize); i++) {
            items.put(item(list.get(i), userId, base));
        }
        return new JSONObject().put("list", items).put("page", page).put("totalNum", list.size())
                .put("hasNext", page * pageSize < list.size());
    }

    /** An item or comment as answered: with its counters and user, media names made URLs. */
    private JSONObject item(JSONObject source, long userId, String base) throws JSONException {
        JSONObject item = new JSONObject(source.toString());
        JSONObject user = users.get(item.optLong("userId"));
        if (user != null) {
            item.put("userNickName", user.getString("nickname")).put("userIcon", user.getString("icon"));
        }
        if (!item.has("commentId")) {
            long topicId = item.getLong("topicId");
            item.put("replyNum", commentsOf(topicId).size()).put("favorNum", favorNum(topicId))
                    .put("isFavor", favorites.containsKey(userId) && favorites.get(userId).contains(topicId))
                    .put("shareNum", item.optInt("shareNum"))
                    .put("downloadNum", item.optInt("downloadNum")).put("playNum", item.optInt("playNum"));
        }
        absolute(item, base, "pic", "audio", "lyric", "page", "video", "userIcon");
        JSONArray covers = item.optJSONArray("covers");
        for (int i = 0; covers != null && i < covers.length(); i++) {
            covers.put(i, base + covers.getString(i));
        }
        JSONArray content = item.optJSONArray("content");
        for (int i = 0; content != null && i < content.length(); i++) {
            JSONObject block = content.getJSONObject(i);
            if (block.getInt("type") == 1) {
                absolute(block, base, "infor");
            }
            if (block.has("weibo")) {
                absolute(block.getJSONObject("weibo"), base, "pic", "retweetedPic");
            }
        }
        return item;
    }

    private static JSONObject absolute(JSONObject o, String base, String... fields) throws JSONException {
        for (String field : fields) {
            if (o.optString(field).length() > 0) {
                o.put(field, base + o.getString(field));
            }
        }
        return o;
    }

    private int favorNum(long topicId) {
        int num = 0;
        for (List<Long> list : favorites.values()) {
            num += list.contains(topicId) ? 1 : 0;
        }
        return num;
    }

    private List<Long> favoritesOf(long userId) {
        if (!favorites.containsKey(userId)) {
            favorites.put(userId, new ArrayList<Long>());
        }
        return favorites.get(userId);
    }

    private static String text(JSONArray content) throws JSONException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < content.length(); i++) {
            if (content.getJSONObject(i).getInt("type") == 0) {
                sb.append(content.getJSONObject(i).getString("infor"));
            }
        }
        return sb.toString();
    }

    private JSONObject user(long userId) {
        if (!users.containsKey(userId)) {
            throw new Failure(userId <= 0 ? "not_login" : "no_such_user");
        }
        return users.get(userId);
    }

    private JSONObject board(long boardId) {
        if (!boards.containsKey(boardId)) {
            throw new Failure("no_such_board");
        }
        return boards.get(boardId);
    }

    private JSONObject topic(long topicId) {
        if (!topics.containsKey(topicId)) {
            throw new Failure("no_such_topic");
        }
        return topics.get(topicId);
    }

    /** Keeps uploaded image bytes under a new media name. */
    private String store(byte[] body) {
        if (body.length == 0) {
            throw new Failure("empty_content");
        }
        String name = "upload" + (++nextId) + ".img";
        images.put(name, body);
        return name;
    }

    /** Height by width of an image (1 when its format is unknown). */
    private static double ratio(byte[] image) {
        try {
            BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(image));
            return decoded == null ? 1 : (double) decoded.getHeight() / decoded.getWidth();
        } catch (IOException e) {
            return 1;
        }
    }

    private byte[] media(String name) throws IOException {
        if (images.containsKey(name)) {
            return images.get(name);
        }
        try (InputStream in = ContentServer.class.getResourceAsStream(MEDIA + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static List<String> keys(JSONObject o) {
        List<String> keys = new ArrayList<String>();
        for (Iterator<String> it = o.keys(); it.hasNext();) {
            keys.add(it.next());
        }
        return keys;
    }

    private static void parse(String form, Map<String, List<String>> params) throws IOException {
        if (form == null || form.length() == 0) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (!params.containsKey(name)) {
                params.put(name, new ArrayList<String>());
            }
            params.get(name).add(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** A failed call: its message is the error code of the answer. */
    private static class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Failure(String errorCode) {
            super(errorCode);
        }
    }

    /** The parameters of a call. */
    private static class Params {
        private Map<String, List<String>> values;

        Params(Map<String, List<String>> values) {
            this.values = values;
        }

        List<String> all(String name) {
            return values.containsKey(name) ? values.get(name) : new ArrayList<String>();
        }

        String string(String name) {
            if (!values.containsKey(name)) {
                throw new Failure("bad_request");
            }
            return values.get(name).get(0);
        }

        long id(String name) {
            try {
                return Long.parseLong(string(name));
            } catch (NumberFormatException e) {
                throw new Failure("bad_request");
            }
        }

        long id(String name, long missing) {
            return values.containsKey(name) ? id(name) : missing;
        }

        int integer(String name) {
            return (int) id(name);
        }
    }
}
