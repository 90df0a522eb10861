/*
 * The work area's paths of the school platform server stand-in (see StubServer): the homework list
 * (workList), one homework's details (workDetail), signing (sign), the help files (workHelp) and the
 * help files themselves (/files/help/<work_id>/<n>). Everything is computed from
 * stubs/data/work.json's state; sign writes into it.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class WorkRoutes {

    static final int PAGE_SIZE = 5;
    private static final String P = "/spr/mob/fam/work/";

    private WorkRoutes() {
    }

    static void register(StubServer s) {
        s.route(P + "workList", req -> {
            if (s.childOfServerUuid(req.param("server_uuid")) == null) {
                return StubServer.fail(1006);
            }
            String childId = req.param("child_id");
            String subjectId = req.param("subject_id");
            boolean unsignedOnly = "0".equals(req.param("sign_status"));
            int tab = Integer.parseInt(req.param("work_type"));
            int page = Integer.parseInt(req.param("page_index"));
            JSONArray subjects = new JSONArray();
            List<List<JSONObject>> tabs = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                tabs.add(new ArrayList<>());
            }
            for (JSONObject w : homework(s, childId)) {
                String subject = w.getString("subject_id");
                if (StubServer.find(subjects, "subject_id", subject) == null) {
                    subjects.put(StubServer.find(s.state("work").getJSONArray("subjects"), "subject_id", subject));
                }
                if ((subjectId == null || subjectId.isEmpty() || subjectId.equals(subject))
                        && (!unsignedOnly || w.getInt("sign_status") == 0)) {
                    tabs.get(tabOf(w)).add(w);
                }
            }
            List<JSONObject> list = tabs.get(tab);
            list.sort(Comparator.comparing(WorkRoutes::creatTime).reversed());
            JSONArray works = new JSONArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
                works.put(entry(s, list.get(i)));
            }
            return StubServer.ok(new JSONObject()
                    .put("today_count", tabs.get(0).size())
                    .put("old_unfinished_count", tabs.get(1).size())
                    .put("finished_count", tabs.get(2).size())
                    .put("work_count", list.size())
                    .put("new_msg_count", String.valueOf(PersonRoutes.unreadMessages(s, childId)))
                    .put("subject_list", subjects)
                    .put("work_list", works));
        });

        s.route(P + "workDetail", req -> {
            if (s.childOfServerUuid(req.param("server_uuid")) == null) {
                return StubServer.fail(1006);
            }
            JSONObject w = work(s, req);
            if (w == null) {
                return StubServer.fail(1009);
            }
            return StubServer.ok(entry(s, w)
                    .put("end_time", endTime(w))
                    .put("answer_type", w.getString("answer_type"))
                    .put("has_help", w.getJSONArray("help_files").length() > 0 ? "1" : "0")
                    .put("has_report", s.state("work").optJSONObject("reports") != null
                            && s.state("work").optJSONObject("reports").has(w.getString("work_id")) ? "1" : "0"));
        });

        // Only a started, unsigned homework can be signed; anything else is refused (1000).
        s.route(P + "sign", req -> {
            if (s.childOfServerUuid(req.param("server_uuid")) == null) {
                return StubServer.fail(1006);
            }
            JSONObject w = work(s, req);
            if (w == null) {
                return StubServer.fail(1009);
            }
            if (w.getInt("finish_status") == 0 || w.getInt("sign_status") == 1) {
                return StubServer.fail(1000);
            }
            w.put("sign_status", 1);
            return StubServer.ok(null);
        });

        s.route(P + "workHelp", req -> {
            JSONObject w = StubServer.find(s.state("work").getJSONArray("homework"), "work_id", req.param("work_id"));
            if (w == null) {
                return StubServer.fail(1009);
            }
            JSONArray files = new JSONArray();
            JSONArray help = w.getJSONArray("help_files");
            for (int i = 0; i < help.length(); i++) {
                JSONObject f = help.getJSONObject(i);
                files.put(new JSONObject().put("file_name", f.getString("file_name"))
                        .put("file_type", f.getString("file_type"))
                        .put("file_path", s.baseUrl() + "/files/help/" + w.getString("work_id") + "/" + (i + 1))
                        .put("file_size", String.valueOf(f.getInt("size"))));
            }
            return StubServer.ok(new JSONObject().put("file_list", files));
        });

        // /files/help/<work_id>/<n>: the n-th help file's bytes.
        s.raw("/files/help/", req -> {
            String[] parts = req.path.substring("/files/help/".length()).split("/");
            JSONObject w = StubServer.find(s.state("work").getJSONArray("homework"), "work_id", parts[0]);
            JSONArray help = w == null ? null : w.getJSONArray("help_files");
            int n = parts.length < 2 ? 0 : Integer.parseInt(parts[1]);
            if (help == null || n < 1 || n > help.length()) {
                return null;
            }
            return StubServer.file(req, help.getJSONObject(n - 1).getInt("size"));
        });
    }

    private static List<JSONObject> homework(StubServer s, String childId) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = s.state("work").getJSONArray("homework");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("child_id").equals(childId)) {
                out.add(all.getJSONObject(i));
            }
        }
        return out;
    }

    private static JSONObject work(StubServer s, StubServer.Request req) throws JSONException {
        JSONObject w = StubServer.find(s.state("work").getJSONArray("homework"), "work_id", req.param("work_id"));
        return w != null && w.getString("child_id").equals(req.param("child_id")) ? w : null;
    }

    private static int tabOf(JSONObject w) {
        if (w.optInt("days_ago") == 0) {
            return 0;
        }
        return w.optInt("finish_status") == 2 ? 2 : 1;
    }

    private static Calendar day(JSONObject w, int plusDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, plusDays - w.optInt("days_ago"));
        return c;
    }

    static String creatTime(JSONObject w) {
        return new SimpleDateFormat("yyyy-MM-dd ", Locale.US).format(day(w, 0).getTime()) + w.optString("time");
    }

    static String endTime(JSONObject w) {
        return new SimpleDateFormat("yyyy-MM-dd 21:00:00", Locale.US).format(day(w, w.optInt("due_days")).getTime());
    }

    private static JSONObject entry(StubServer s, JSONObject w) throws JSONException {
        JSONObject subject = StubServer.find(s.state("work").getJSONArray("subjects"), "subject_id", w.getString("subject_id"));
        boolean ended = endTime(w).compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())) < 0;
        return new JSONObject()
                .put("subject_id", w.getString("subject_id"))
                .put("subject_name", subject.getString("subject_name"))
                .put("creat_time", creatTime(w))
                .put("finish_status", String.valueOf(w.getInt("finish_status")))
                .put("sign_status", String.valueOf(w.getInt("sign_status")))
                .put("end_status", ended ? "1" : "0")
                .put("work_title", w.getString("work_title"))
                .put("work_id", w.getString("work_id"))
                .put("work_content", w.getString("work_content"));
    }
}
