/*
 * The home area's paths of the school platform server stand-in (see StubServer): the home feed, class
 * blogs (with their attachment files and videos), recommended books and the English practice messages.
 * Data per child id in stubs/data/home.json; every reply is computed from it (paging, read flags,
 * clearing).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

final class HomeRoutes {

    private static final String P = "/spr/mob/fam/personal/";
    private static final int PAGE = 5;
    private static final int ENGLISH_PAGE = 4;

    private HomeRoutes() {
    }

    static void register(StubServer s) {
        s.route(P + "home", req -> {
            JSONObject d = data(s, req, req.param("child_id"));
            if (d == null) {
                return StubServer.fail(1002);
            }
            JSONObject child = s.child(req.param("child_id"));
            JSONObject r = new JSONObject()
                    .put("child_name", child.getString("child_name"))
                    .put("child_avatar", child.getString("child_avatar"))
                    .put("comment_count", d.getInt("comment_count"))
                    .put("like_count", d.getInt("like_count"))
                    .put("work_count", d.getInt("work_count"));
            JSONArray list = new JSONArray();
            JSONArray cards = d.getJSONArray("cards");
            for (int i = 0; i < cards.length(); i++) {
                list.put(card(d, cards.getInt(i)));
            }
            return StubServer.ok(r.put("dynamic_list", list));
        });
        s.route(P + "getBlogList", req -> {
            JSONObject d = data(s, req, req.param("child_id"));
            if (d == null) {
                return StubServer.fail(1002);
            }
            JSONArray blogs = d.getJSONArray("blogs");
            JSONArray page = new JSONArray();
            for (JSONObject b : page(blogs, req.param("page_index"), PAGE)) {
                JSONObject o = new JSONObject();
                for (String k : new String[]{"blog_time", "blog_title", "blog_author", "author_avatar",
                        "author_class", "blog_id", "is_read"}) {
                    o.put(k, b.get(k));
                }
                page.put(o);
            }
            return StubServer.ok(new JSONObject().put("total_count", blogs.length()).put("blog_list", page));
        });
        s.route(P + "getBlogDetail", req -> {
            JSONObject b = item(s, req, "blogs", "blog_id");
            if (b == null) {
                return StubServer.fail(1002);
            }
            b.put("is_read", 1);
            JSONObject o = new JSONObject();
            for (String k : new String[]{"blog_time", "blog_title", "blog_author", "author_avatar",
                    "author_class", "blog_content"}) {
                o.put(k, b.get(k));
            }
            if (b.has("blog_video")) {
                o.put("blog_video", s.baseUrl() + b.getString("blog_video"));
            }
            JSONArray files = new JSONArray();
            JSONArray fs = b.getJSONArray("files");
            for (int i = 0; i < fs.length(); i++) {
                files.put(new JSONObject().put("file_name", fs.getJSONObject(i).getString("file_name"))
                        .put("file_path", s.baseUrl() + "/files/blog/" + b.getString("blog_id") + "/" + i));
            }
            return StubServer.ok(new JSONObject().put("blog_detail", o.put("file_list", files)));
        });
        s.raw("/files/blog/", req -> {
            String[] parts = req.path.substring("/files/blog/".length()).split("/");
            JSONObject b = blog(s, "blog_id", parts[0]);
            if (b == null || parts.length != 2) {
                return null;
            }
            JSONObject f = b.getJSONArray("files").optJSONObject(Integer.parseInt(parts[1]));
            return f == null ? null : new StubServer.Reply(200, "application/octet-stream",
                    f.getString("content").getBytes(StandardCharsets.UTF_8));
        });
        s.raw("/files/video/", req -> {
            JSONObject b = blog(s, "blog_video", req.path);
            return b == null ? null : StubServer.file(req, b.getInt("video_size"));
        });
        s.route(P + "getBookList", req -> {
            JSONObject d = data(s, req, req.param("child_id"));
            if (d == null) {
                return StubServer.fail(1002);
            }
            JSONArray books = d.getJSONArray("books");
            JSONArray page = new JSONArray();
            for (JSONObject b : page(books, req.param("page_index"), PAGE)) {
                JSONObject o = new JSONObject(b.toString());
                o.remove("book_content");
                page.put(o);
            }
            return StubServer.ok(new JSONObject().put("total_count", books.length()).put("book_list", page));
        });
        s.route(P + "getBookDetail", req -> {
            JSONObject b = item(s, req, "books", "book_id");
            if (b == null) {
                return StubServer.fail(1002);
            }
            b.put("is_read", 1);
            JSONObject o = new JSONObject(b.toString());
            o.remove("book_id");
            o.remove("is_read");
            return StubServer.ok(new JSONObject().put("book_detail", o));
        });
        s.route("/spr/mob/fam/english/getEnglishMsg", req -> {
            JSONObject d = data(s, req, req.param("child_id"));
            if (d == null) {
                return StubServer.fail(1002);
            }
            JSONArray msgs = d.getJSONArray("english");
            JSONArray groups = new JSONArray();
            JSONObject group = null;
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            for (JSONObject m : page(msgs, req.param("page_index"), ENGLISH_PAGE)) {
                String day = m.getString("message_time").substring(0, 10);
                String label = day.equals(today) ? "今天" : day;
                if (group == null || !group.getString("title_time").equals(label)) {
                    group = new JSONObject().put("title_time", label).put("message_list", new JSONArray());
                    groups.put(group);
                }
                group.getJSONArray("message_list").put(m);
            }
            int pages = (msgs.length() + ENGLISH_PAGE - 1) / ENGLISH_PAGE;
            return StubServer.ok(new JSONObject().put("total_page", pages).put("data_list", groups));
        });
        s.route("/spr/mob/fam/english/delEnglishMsg", req -> {
            JSONObject d = data(s, req, s.childOfServerUuid(req.param("server_uuid")));
            if (d == null) {
                return StubServer.fail(1002);
            }
            String id = req.param("message_id");
            JSONArray msgs = d.getJSONArray("english");
            for (int i = msgs.length() - 1; i >= 0; i--) {
                if (id == null || id.isEmpty() || id.equals(msgs.getJSONObject(i).getString("message_id"))) {
                    msgs.remove(i);
                }
            }
            return StubServer.ok(null);
        });
    }

    /**
     * The child's home data (empty lists and zero counts for a child that has none yet), or null when
     * the server_uuid is no session of that child.
     */
    private static JSONObject data(StubServer s, StubServer.Request req, String childId) throws Exception {
        String sessionChild = s.childOfServerUuid(req.param("server_uuid"));
        if (sessionChild == null || !sessionChild.equals(childId)) {
            return null;
        }
        JSONObject d = s.state("home").optJSONObject(childId);
        if (d == null) {
            d = new JSONObject().put("comment_count", 0).put("like_count", 0).put("work_count", 0).put("work_time", "");
            for (String list : new String[]{"cards", "notices", "blogs", "books", "english"}) {
                d.put(list, new JSONArray());
            }
            s.state("home").put(childId, d);
        }
        return d;
    }

    /** The blog of any child whose key equals value, or null. */
    private static JSONObject blog(StubServer s, String key, String value) throws Exception {
        for (java.util.Iterator<String> it = s.state("home").keys(); it.hasNext(); ) {
            JSONObject b = StubServer.find(s.state("home").getJSONObject(it.next()).getJSONArray("blogs"), key, value);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    /** A blog or book of the session's child by its id, or null. */
    private static JSONObject item(StubServer s, StubServer.Request req, String list, String key) throws Exception {
        JSONObject d = data(s, req, s.childOfServerUuid(req.param("server_uuid")));
        return d == null ? null : StubServer.find(d.getJSONArray(list), key, req.param(key));
    }

    private static java.util.List<JSONObject> page(JSONArray all, String pageIndex, int size) throws Exception {
        int from = (Integer.parseInt(pageIndex) - 1) * size;
        java.util.List<JSONObject> out = new java.util.ArrayList<>();
        for (int i = Math.max(from, 0); i < all.length() && i < from + size; i++) {
            out.add(all.getJSONObject(i));
        }
        return out;
    }

    /** A home-feed card of the given type, summarising that part of the child's data. */
    private static JSONObject card(JSONObject d, int type) throws Exception {
        String title, content = "", time = "", list = null, read = "is_read";
        switch (type) {
            case 3: title = "消息通知"; list = "notices"; break;
            case 2: title = "智慧英语"; list = "english"; read = "is_finish"; break;
            case 5: title = "博文动态"; list = "blogs"; break;
            case 6: title = "品读悦享"; list = "books"; break;
            default: title = "作业动态"; content = "今天有" + d.getInt("work_count") + "项作业"; time = d.getString("work_time");
        }
        int unread = type == 1 ? d.getInt("work_count") : 0;
        JSONObject c = new JSONObject().put("dynamic_type", type).put("dynamic_icon", "").put("dynamic_title", title);
        if (list != null) {
            JSONArray a = d.getJSONArray(list);
            for (int i = 0; i < a.length(); i++) {
                unread += a.getJSONObject(i).getInt(read) == 0 ? 1 : 0;
            }
            if (a.length() > 0) {
                JSONObject latest = a.getJSONObject(0);
                String p = type == 5 ? "blog_" : type == 6 ? "book_" : "message_";
                content = type == 5 ? latest.getString("blog_title") : type == 6 ? latest.getString("book_content")
                        : latest.getString("message_content");
                time = latest.getString(p + "time");
                if (type == 6) {
                    c.put("book_name", latest.getString("book_name")).put("dynamic_image", latest.getString("book_image"));
                }
            }
        }
        return c.put("dynamic_content", content).put("dynamic_time", time).put("dynamic_count", unread);
    }
}
