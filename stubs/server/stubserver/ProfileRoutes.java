/*
 * The profile area's paths of the school platform server stand-in (see StubServer): avatar upload and
 * binding (the stored pictures are served back under /files/avatar/), name change, feedback, the push
 * message list with read/delete/reply, the plain about pages and the apk download.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class ProfileRoutes {

    private static final String PERSONAL = "/spr/mob/fam/personal/";

    private ProfileRoutes() {
    }

    static void register(StubServer s) {
        // The picture is kept (base64) under a new id; binding makes it the account's avatar.
        s.route(PERSONAL + "uploadAvatar", req -> {
            byte[] picture = req.files.get("avatar");
            if (picture == null || picture.length == 0) {
                return StubServer.fail(1000);
            }
            JSONObject avatars = s.state("profile").getJSONObject("avatars");
            String id = "a" + (avatars.length() + 1);
            avatars.put(id, Base64.getEncoder().encodeToString(picture));
            return StubServer.ok(new JSONObject().put("avatar_id", id));
        });
        s.route(PERSONAL + "bindingAvatar", req -> {
            JSONObject account = s.accountByUuid(req.param("uuid"));
            String id = req.param("avatar_id");
            if (account == null || !s.state("profile").getJSONObject("avatars").has(id)) {
                return StubServer.fail(1002);
            }
            account.put("avatar", s.baseUrl() + "/files/avatar/" + id + ".jpg");
            return StubServer.ok(null);
        });
        s.raw("/files/avatar/", req -> {
            String id = req.path.substring("/files/avatar/".length()).replace(".jpg", "");
            String picture = s.state("profile").getJSONObject("avatars").optString(id, null);
            return picture == null ? null : new StubServer.Reply(200, "image/jpeg", Base64.getDecoder().decode(picture));
        });
        s.route(PERSONAL + "updateName", req -> {
            JSONObject account = s.accountByUuid(req.param("uuid"));
            String name = req.param("name");
            if (account == null || name == null || name.trim().isEmpty()) {
                return StubServer.fail(1002);
            }
            account.put("name", name);
            return StubServer.ok(null);
        });
        s.route(PERSONAL + "feedback", req -> {
            if (s.accountByUuid(req.param("uuid")) == null) {
                return StubServer.fail(1002);
            }
            s.state("profile").getJSONArray("feedback").put(new JSONObject().put("uuid", req.param("uuid"))
                    .put("feedback_content", req.param("feedback_content")).put("time", now()));
            return StubServer.ok(new JSONObject().put("reward_score", s.state("profile").getString("reward_score")));
        });

        // The child's messages, newest first, a page of page_size at page_index (from 1).
        s.route(PERSONAL + "pushMsgList", req -> {
            String child = req.param("child_id");
            if (child == null || !child.equals(s.childOfServerUuid(req.param("server_uuid")))) {
                return StubServer.fail(1002);
            }
            List<JSONObject> mine = new ArrayList<>();
            JSONArray all = s.state("profile").getJSONArray("messages");
            for (int i = 0; i < all.length(); i++) {
                if (child.equals(all.getJSONObject(i).getString("child_id"))) {
                    mine.add(all.getJSONObject(i));
                }
            }
            mine.sort((a, b) -> b.optString("message_time").compareTo(a.optString("message_time")));
            int size = s.state("profile").getInt("page_size");
            int page = Integer.parseInt(req.param("page_index"));
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * size; i >= 0 && i < Math.min(mine.size(), page * size); i++) {
                JSONObject m = new JSONObject(mine.get(i).toString());
                m.put("is_read", String.valueOf(m.getInt("is_read")));
                list.put(m);
            }
            return StubServer.ok(new JSONObject().put("total_count", String.valueOf(mine.size())).put("message_list", list));
        });
        // update_type 1 marks the message read, 2 deletes it.
        s.route(PERSONAL + "updatePushMsg", req -> {
            JSONArray all = s.state("profile").getJSONArray("messages");
            int index = ownMessage(s, all, req);
            if (index < 0) {
                return StubServer.fail(1002);
            }
            if ("1".equals(req.param("update_type"))) {
                all.getJSONObject(index).put("is_read", 1);
            } else if ("2".equals(req.param("update_type"))) {
                all.remove(index);
            } else {
                return StubServer.fail(1000);
            }
            return StubServer.ok(null);
        });
        s.route(PERSONAL + "replyMsg", req -> {
            JSONArray all = s.state("profile").getJSONArray("messages");
            int index = ownMessage(s, all, req);
            String content = req.param("replyContent");
            if (index < 0 || content == null || content.trim().isEmpty()
                    || all.getJSONObject(index).getInt("is_reply") != 1) {
                return StubServer.fail(1000);
            }
            all.getJSONObject(index).getJSONArray("reply_list")
                    .put(new JSONObject().put("reply_content", content).put("reply_time", now()));
            return StubServer.ok(null);
        });

        // The about pages: introduce.html, functions.html, production.html.
        s.raw("/mobile/family/about_app/", req -> {
            String name = req.path.substring("/mobile/family/about_app/".length()).replace(".html", "");
            String text = s.state("profile").getJSONObject("about_pages").optString(name, null);
            if (text == null) {
                return null;
            }
            String page = "<html><head><meta charset=\"utf-8\"><script>function changeversion(v){"
                    + "document.getElementById('v').innerHTML=v;}</script></head><body><p>" + text
                    + "</p><p id=\"v\"></p></body></html>";
            return new StubServer.Reply(200, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });
        // The apk files named in apk_files, of the listed size.
        s.raw("/files/apk/", req -> {
            String name = req.path.substring("/files/apk/".length());
            int size = s.state("profile").getJSONObject("apk_files").optInt(name, -1);
            if (size < 0) {
                return null;
            }
            // The body repeats the tag text until it reaches the listed size, so the length and
            // content type look like a real download, but the bytes are not a valid Android
            // package, which must be a zip archive.
            byte[] apk = new byte[size];
            byte[] tag = ("stand-in apk " + name).getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < size; i++) {
                apk[i] = tag[i % tag.length];
            }
            return new StubServer.Reply(200, "application/vnd.android.package-archive", apk);
        });
    }

    /** The index of the message named by message_id if it belongs to the server_uuid's child, else -1. */
    private static int ownMessage(StubServer s, JSONArray all, StubServer.Request req) throws Exception {
        String child = s.childOfServerUuid(req.param("server_uuid"));
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            if (m.getString("message_id").equals(req.param("message_id")) && m.getString("child_id").equals(child)) {
                return i;
            }
        }
        return -1;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
