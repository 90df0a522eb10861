/* The person area's paths of the school platform server stand-in (see StubServer): login, passwords,
 * children (search, bind, list, unbind, switch) and the personal centre, all from state("core"). An
 * account's "children" are its bindings ({child_id, child_status}: 1 = current child), "pending" the
 * child ids it asked to bind and that wait for the school. Error codes follow the app's ErrorMessages:
 * 1000 failed, 1002 bad request, 1003 wrong phone or password, 1004 no such child,
 * 1007 phone not registered, 1009 no such binding. */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PersonRoutes {

    private static final String LOGIN = "/spr/mob/fam/login/";
    private static final String PERSONAL = "/spr/mob/fam/personal/";

    private PersonRoutes() {
    }

    static void register(StubServer s) {
        s.route(LOGIN + "login", req -> {
            JSONObject account = byPhone(s, req.param("phone"));
            if (account == null || !account.getString("password").equals(req.param("password"))) {
                return StubServer.fail(1003);
            }
            JSONArray list = new JSONArray();
            JSONArray children = account.getJSONArray("children");
            for (int i = 0; i < children.length(); i++) {
                JSONObject binding = children.getJSONObject(i);
                JSONObject child = s.child(binding.getString("child_id"));
                list.put(new JSONObject().put("server_token", child.getString("server_token"))
                        .put("server_key", child.getString("server_key")).put("server_url", s.baseUrl())
                        .put("child_id", child.getString("child_id")).put("child_name", child.getString("child_name"))
                        .put("child_status", binding.getString("child_status")));
            }
            return StubServer.ok(new JSONObject().put("uuid", account.getString("uuid"))
                    .put("unconfirmed_count", String.valueOf(account.getJSONArray("pending").length()))
                    .put("binding_count", String.valueOf(children.length())).put("child_list", list));
        });
        s.route(LOGIN + "loginServer", req -> {
            JSONArray children = s.state("core").getJSONArray("children");
            for (int i = 0; i < children.length(); i++) {
                JSONObject child = children.getJSONObject(i);
                if (child.getString("server_key").equals(req.param("server_key"))
                        && child.getString("server_token").equals(req.param("server_token"))) {
                    return StubServer.ok(new JSONObject().put("server_uuid", s.serverUuidFor(child.getString("child_id"))));
                }
            }
            return StubServer.fail(1002);
        });
        s.route(LOGIN + "verifyPhone", req ->
                byPhone(s, req.param("phone")) == null ? StubServer.fail(1007) : StubServer.ok(null));
        s.route(LOGIN + "updatePwd", req -> {
            JSONObject account = byPhone(s, req.param("phone"));
            if (account == null) {
                return StubServer.fail(1007);
            }
            if ("1".equals(req.param("update_type")) && !account.getString("password").equals(req.param("old_password"))) {
                return StubServer.fail(1003);
            }
            account.put("password", req.param("new_password"));
            return StubServer.ok(null);
        });

        s.route(PERSONAL + "searchChild", req -> {
            JSONObject account = s.accountByUuid(req.param("uuid"));
            JSONObject child = s.child(req.param("child_id"));
            if (account == null) {
                return StubServer.fail(1002);
            }
            if (child == null) {
                return StubServer.fail(1004);
            }
            String id = child.getString("child_id");
            String status = binding(account, id) != null ? "1" : pendingIndex(account, id) >= 0 ? "2" : "0";
            return StubServer.ok(childJson(child).put("child_status", status));
        });
        s.route(PERSONAL + "bindingChild", req -> {
            JSONObject account = s.accountByUuid(req.param("uuid"));
            String id = req.param("child_id");
            if (account == null) {
                return StubServer.fail(1002);
            }
            if (s.child(id) == null) {
                return StubServer.fail(1004);
            }
            if (binding(account, id) != null || pendingIndex(account, id) >= 0) {
                return StubServer.fail(1000);
            }
            account.getJSONArray("pending").put(id);
            return StubServer.ok(null);
        });
        s.route(PERSONAL + "unbindChild", req -> {
            JSONObject account = s.accountByUuid(req.param("uuid"));
            if (account == null) {
                return StubServer.fail(1002);
            }
            JSONArray children = account.getJSONArray("children");
            for (int i = 0; i < children.length(); i++) {
                if (children.getJSONObject(i).getString("child_id").equals(req.param("child_id"))) {
                    boolean current = "1".equals(((JSONObject) children.remove(i)).getString("child_status"));
                    if (current && children.length() > 0) {
                        children.getJSONObject(0).put("child_status", "1");
                    }
                    return StubServer.ok(null);
                }
            }
            return StubServer.fail(1009);
        });
        s.route(PERSONAL + "bindingList", req -> {
            JSONObject account = s.accountByUuid(req.param("uuid"));
            if (account == null) {
                return StubServer.fail(1002);
            }
            JSONArray bound = new JSONArray();
            JSONArray children = account.getJSONArray("children");
            for (int i = 0; i < children.length(); i++) {
                JSONObject binding = children.getJSONObject(i);
                bound.put(childJson(s.child(binding.getString("child_id")))
                        .put("child_status", binding.getString("child_status")).put("server_url", s.baseUrl()));
            }
            JSONArray waiting = new JSONArray();
            JSONArray pending = account.getJSONArray("pending");
            for (int i = 0; i < pending.length(); i++) {
                JSONObject child = s.child(pending.getString(i));
                waiting.put(new JSONObject().put("child_id", child.getString("child_id"))
                        .put("child_name", child.getString("child_name")).put("child_avatar", child.getString("child_avatar")));
            }
            return StubServer.ok(new JSONObject().put("binding_list", bound).put("unconfirmed_list", waiting));
        });
        s.route(PERSONAL + "changeChild", req -> {
            JSONObject account = s.accountByUuid(req.param("uuid"));
            JSONObject chosen = account == null ? null : binding(account, req.param("child_id"));
            if (chosen == null) {
                return StubServer.fail(1009);
            }
            JSONArray children = account.getJSONArray("children");
            for (int i = 0; i < children.length(); i++) {
                children.getJSONObject(i).put("child_status", "0");
            }
            chosen.put("child_status", "1");
            JSONObject child = s.child(req.param("child_id"));
            return StubServer.ok(new JSONObject().put("server_key", child.getString("server_key"))
                    .put("server_token", child.getString("server_token")));
        });
        s.route(PERSONAL + "personalCenter", req -> {
            JSONObject account = s.accountByUuid(req.param("uuid"));
            if (account == null) {
                return StubServer.fail(1002);
            }
            JSONArray children = account.getJSONArray("children");
            JSONObject profile = new JSONObject().put("avatar", account.getString("avatar"))
                    .put("name", account.getString("name")).put("identity", account.getString("identity"))
                    .put("phone", account.getString("phone")).put("binding_count", String.valueOf(children.length()));
            int unread = 0;
            if (children.length() > 0) {
                JSONObject current = children.getJSONObject(0);
                for (int i = 0; i < children.length(); i++) {
                    if ("1".equals(children.getJSONObject(i).getString("child_status"))) {
                        current = children.getJSONObject(i);
                    }
                }
                JSONObject child = s.child(current.getString("child_id"));
                profile.put("child_name", child.getString("child_name")).put("score", child.getString("score"))
                        .put("ranking", child.getString("ranking"));
                unread = unreadMessages(s, child.getString("child_id"));
            }
            return StubServer.ok(profile.put("new_msg_count", String.valueOf(unread)));
        });
    }

    private static JSONObject byPhone(StubServer s, String phone) {
        return StubServer.find(s.state("core").optJSONArray("accounts"), "phone", phone);
    }

    private static JSONObject binding(JSONObject account, String childId) {
        return StubServer.find(account.optJSONArray("children"), "child_id", childId);
    }

    private static int pendingIndex(JSONObject account, String childId) throws JSONException {
        JSONArray pending = account.getJSONArray("pending");
        for (int i = 0; i < pending.length(); i++) {
            if (pending.getString(i).equals(childId)) {
                return i;
            }
        }
        return -1;
    }

    private static JSONObject childJson(JSONObject child) throws JSONException {
        return new JSONObject().put("child_id", child.getString("child_id")).put("child_name", child.getString("child_name"))
                .put("child_avatar", child.getString("child_avatar")).put("child_school", child.getString("child_school"))
                .put("child_class", child.getString("child_class"));
    }

    /** The unread push messages of the child in the profile area's message list. */
    /** The child's unread push messages: the red dot of the me tab and of the work list. */
    static int unreadMessages(StubServer s, String childId) {
        JSONObject profile = s.state("profile");
        JSONArray messages = profile == null ? null : profile.optJSONArray("messages");
        int n = 0;
        for (int i = 0; messages != null && i < messages.length(); i++) {
            JSONObject m = messages.optJSONObject(i);
            if (m != null && childId.equals(m.optString("child_id")) && m.optInt("is_read", 1) == 0) {
                n++;
            }
        }
        return n;
    }
}
