/*
 * The report area's paths of the school platform server stand-in (see StubServer): the homework report,
 * the per-question situation of a star part or a preview file, the preview files themselves
 * (/files/prepare/..., of their file_size) and the score line charts. Data in
 * stubs/data/work.json under "reports" (keyed by the finished homework's work_id; its subject, publish and end
 * time come from the work area's "homework" list): the homework's parts and questions,
 * and each student's stored answers (1 right, 2 wrong, 3 half right, 4 waiting for marking; a question
 * without an answer is not done), times, spoken scores, teacher's grade, comment and stamps. Every figure
 * (counts, scores, ranks, the class's averages) is computed from those answers.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

final class ReportRoutes {

    private static final String P = "/spr/mob/fam/work/";

    private ReportRoutes() {
    }

    static void register(StubServer s) {
        s.raw("/files/prepare/", req -> {
            JSONObject reports = s.state("work").getJSONObject("reports");
            for (Iterator<String> it = reports.keys(); it.hasNext(); ) {
                JSONObject f = StubServer.find(reports.getJSONObject(it.next()).getJSONArray("prepare"), "file_path", req.path);
                if (f != null) {
                    return StubServer.file(req, Integer.parseInt(f.getString("file_size")));
                }
            }
            return null;
        });
        s.route(P + "workReport", req -> {
            JSONObject w = report(s, req.param("work_id"));
            if (s.childOfServerUuid(req.param("server_uuid")) == null || w == null) {
                return StubServer.fail(1002);
            }
            String childId = req.param("child_id");
            JSONObject me = w.getJSONObject("students").optJSONObject(childId);
            if (me == null) {
                return StubServer.fail(1009);
            }
            return StubServer.ok(workReport(s, w, homework(s, req.param("work_id")), childId, me));
        });
        s.route(P + "starWorkDetail", req -> {
            JSONObject w = report(s, req.param("work_id"));
            String childId = req.param("child_id");
            if (s.childOfServerUuid(req.param("server_uuid")) == null || w == null) {
                return StubServer.fail(1002);
            }
            JSONObject me = w.getJSONObject("students").optJSONObject(childId);
            JSONObject part = null;
            JSONArray types = new JSONArray();
            JSONArray star = w.getJSONArray("star");
            for (int i = 0; i < star.length(); i++) {
                JSONObject st = star.getJSONObject(i);
                String starWorkId = st.getString("star_id") + "_" + childId;
                if (starWorkId.equals(req.param("star_work_id"))) {
                    part = st;
                }
                types.put(new JSONObject().put("type_title", st.getString("star_type"))
                        .put("star_id", st.getString("star_id")).put("star_work_id", starWorkId));
            }
            if (me == null || part == null) {
                return StubServer.fail(1009);
            }
            return StubServer.ok(situation(part.getJSONArray("questions"), me).put("star_type_list", types));
        });
        s.route(P + "prepeareWorkDetail", req -> {
            JSONObject w = report(s, req.param("work_id"));
            if (s.childOfServerUuid(req.param("uuid")) == null || w == null) {
                return StubServer.fail(1002);
            }
            JSONObject me = w.getJSONObject("students").optJSONObject(req.param("child_id"));
            JSONObject file = StubServer.find(w.getJSONArray("prepare"), "prepare_id", req.param("prepare_id"));
            if (me == null || file == null) {
                return StubServer.fail(1009);
            }
            JSONArray types = new JSONArray();
            JSONArray prepare = w.getJSONArray("prepare");
            for (int i = 0; i < prepare.length(); i++) {
                JSONObject f = prepare.getJSONObject(i);
                if (f.getJSONArray("questions").length() > 0) {
                    types.put(new JSONObject().put("type_title", f.getString("work_title")).put("prepare_id", f.getString("prepare_id")));
                }
            }
            return StubServer.ok(situation(file.getJSONArray("questions"), me).put("prepare_type_list", types)
                    .put("file_type", file.getString("file_type")).put("file_path", s.baseUrl() + file.getString("file_path"))
                    .put("file_size", file.getString("file_size")));
        });
        s.route(P + "workChart", req -> {
            JSONObject w = report(s, req.param("work_id"));
            String type = req.param("work_type");
            String childId = req.param("child_id");
            if (w == null || type == null || ("1".equals(type) && req.param("star_id") == null)) {
                return StubServer.fail(1002);
            }
            // Every finished homework of the same subject up to this one, oldest first.
            List<String> works = new ArrayList<>();
            JSONObject all = s.state("work").getJSONObject("reports");
            JSONObject hw = homework(s, req.param("work_id"));
            for (Iterator<String> it = all.keys(); it.hasNext(); ) {
                String id = it.next();
                JSONObject o = all.getJSONObject(id);
                JSONObject h = homework(s, id);
                if (h.getString("subject_id").equals(hw.getString("subject_id"))
                        && WorkRoutes.creatTime(h).compareTo(WorkRoutes.creatTime(hw)) <= 0
                        && o.getJSONObject("students").has(childId)) {
                    works.add(id);
                }
            }
            works.sort((a, b) -> WorkRoutes.creatTime(homework(s, a)).compareTo(WorkRoutes.creatTime(homework(s, b))));
            JSONArray total = new JSONArray(), subjective = new JSONArray(), objective = new JSONArray();
            String workScore = "";
            for (String id : works) {
                JSONObject o = all.getJSONObject(id);
                JSONArray questions = chartQuestions(o, type, req.param("star_id"));
                if (questions == null) {
                    continue;
                }
                JSONObject students = o.getJSONObject("students");
                double[] mine = chartScores(o, questions, type, students.getJSONObject(childId));
                double[] sum = new double[3];
                int[] n = new int[3];
                for (Iterator<String> it = students.keys(); it.hasNext(); ) {
                    double[] sc = chartScores(o, questions, type, students.getJSONObject(it.next()));
                    for (int k = 0; k < 3; k++) {
                        if (sc[k] >= 0) {
                            sum[k] += sc[k];
                            n[k]++;
                        }
                    }
                }
                JSONArray[] lines = {total, subjective, objective};
                for (int k = 0; k < 3; k++) {
                    if (mine[k] >= 0) {
                        lines[k].put(new JSONObject().put("grade_time", WorkRoutes.creatTime(homework(s, id)))
                                .put("grade_self", fmt(mine[k])).put("grade_class", fmt(sum[k] / n[k])));
                    }
                }
                if (id.equals(req.param("work_id"))) {
                    workScore = mine[0] < 0 ? "" : fmt(mine[0]);
                }
            }
            return StubServer.ok(new JSONObject().put("work_score", workScore).put("chart_total", total)
                    .put("chart_subjective", subjective).put("chart_objective", objective));
        });
    }

    private static JSONObject report(StubServer s, String workId) {
        JSONObject reports = s.state("work").optJSONObject("reports");
        return reports == null || workId == null ? null : reports.optJSONObject(workId);
    }

    /** The homework entry (of the work area's list) a report belongs to: its subject, publish and end time. */
    private static JSONObject homework(StubServer s, String workId) {
        return StubServer.find(s.state("work").optJSONArray("homework"), "work_id", workId);
    }

    /** When the student handed the homework in ("" if not): commit_day days after publishing, at commit_at. */
    private static String commitTime(JSONObject h, JSONObject st) {
        if (!st.has("commit_at")) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, st.optInt("commit_day") - h.optInt("days_ago"));
        return new SimpleDateFormat("yyyy-MM-dd ", Locale.US).format(c.getTime()) + st.optString("commit_at");
    }

    private static JSONObject workReport(StubServer s, JSONObject w, JSONObject h, String childId, JSONObject me) throws Exception {
        JSONObject students = w.getJSONObject("students");
        JSONArray allQuestions = new JSONArray();
        JSONArray star = w.getJSONArray("star");
        JSONArray prepare = w.getJSONArray("prepare");
        for (JSONArray parts : new JSONArray[]{star, prepare}) {
            for (int i = 0; i < parts.length(); i++) {
                JSONArray q = parts.getJSONObject(i).getJSONArray("questions");
                for (int j = 0; j < q.length(); j++) {
                    allQuestions.put(q.get(j));
                }
            }
        }
        // The class: the students who handed in, their order, overall scores and times.
        double myScore = score(allQuestions, me, null);
        int index = 1, beaten = 0, others = 0;
        long timeSum = 0;
        int committed = 0;
        for (Iterator<String> it = students.keys(); it.hasNext(); ) {
            String id = it.next();
            JSONObject st = students.getJSONObject(id);
            if (!st.has("commit_at")) {
                continue;
            }
            committed++;
            timeSum += totalTime(st);
            if (id.equals(childId)) {
                continue;
            }
            others++;
            if (commitTime(h, st).compareTo(commitTime(h, me)) < 0) {
                index++;
            }
            if (score(allQuestions, st, null) < myScore) {
                beaten++;
            }
        }
        int percentage = others == 0 ? 0 : Math.round(100f * beaten / others);
        JSONObject time = me.optJSONObject("time");
        JSONObject r = new JSONObject()
                .put("commit_type", commitTime(h, me).compareTo(WorkRoutes.endTime(h)) > 0 ? "0" : "1")
                .put("commit_index", String.valueOf(index))
                .put("percentage", String.valueOf(percentage))
                .put("finish_time", commitTime(h, me))
                .put("time", String.valueOf(totalTime(me)))
                .put("average_time", String.valueOf(committed == 0 ? 0 : timeSum / committed))
                .put("grade", me.optString("grade"))
                .put("comment", me.optString("comment"))
                .put("stamp", me.optString("stamp", "0"))
                .put("child_status", percentage >= 50 ? "1" : "0");
        if (star.length() > 0) {
            JSONArray list = new JSONArray();
            int stars = 0;
            for (int i = 0; i < star.length(); i++) {
                JSONObject st = star.getJSONObject(i);
                JSONArray q = st.getJSONArray("questions");
                boolean waiting = count(q, me, 4) > 0;
                double sc = score(q, me, null);
                stars += Math.round(3 * sc);
                list.put(new JSONObject().put("star_type", st.getString("star_type"))
                        .put("work_score", waiting && count(q, me, 1) + count(q, me, 2) + count(q, me, 3) == 0 ? "" : fmt(sc))
                        .put("approve_status", waiting ? "0" : "1").put("star_id", st.getString("star_id"))
                        .put("star_work_id", st.getString("star_id") + "_" + childId));
            }
            r.put("star_work", new JSONObject().put("work_star", String.valueOf(3 * star.length()))
                    .put("commit_star", String.valueOf(stars)).put("work_time", time == null ? "" : time.optString("star"))
                    .put("work_list", list));
        }
        JSONArray spoken = w.getJSONArray("spoken");
        if (spoken.length() > 0) {
            JSONArray list = new JSONArray();
            JSONObject mine = me.optJSONObject("spoken");
            for (int i = 0; i < spoken.length(); i++) {
                JSONObject sp = spoken.getJSONObject(i);
                list.put(new JSONObject().put("spoken_type", sp.getString("spoken_type"))
                        .put("work_score", mine == null ? "0" : mine.optString(sp.getString("spoken_id"), "0"))
                        .put("spoken_id", sp.getString("spoken_id")));
            }
            double sp = spokenScore(w, me);
            r.put("spoken_work", new JSONObject().put("work_time", mine == null || time == null ? "" : time.optString("spoken"))
                    .put("total_score", String.valueOf(Math.round(sp < 0 ? 0 : sp * 100))).put("work_list", list));
        }
        if (prepare.length() > 0) {
            JSONArray list = new JSONArray();
            JSONArray done = me.optJSONArray("prepare_commit");
            JSONArray answered = new JSONArray();
            for (int i = 0; i < prepare.length(); i++) {
                JSONObject f = prepare.getJSONObject(i);
                JSONArray q = f.getJSONArray("questions");
                boolean commit = done != null && done.toString().contains("\"" + f.getString("prepare_id") + "\"");
                if (commit) {
                    for (int j = 0; j < q.length(); j++) {
                        answered.put(q.get(j));
                    }
                }
                list.put(new JSONObject().put("file_type", f.getString("file_type"))
                        .put("has_questions", q.length() > 0 ? "1" : "0")
                        .put("file_path", s.baseUrl() + f.getString("file_path")).put("file_size", f.getString("file_size"))
                        .put("work_title", f.getString("work_title"))
                        .put("work_score", commit && q.length() > 0 ? fmt(score(q, me, null)) : "")
                        .put("approve_status", count(q, me, 4) > 0 ? "0" : "1")
                        .put("is_commit", commit ? "1" : "0").put("prepare_id", f.getString("prepare_id")));
            }
            r.put("prepare_work", new JSONObject().put("work_time", time == null ? "" : time.optString("prepare"))
                    .put("total_score", answered.length() == 0 ? "" : fmt(score(answered, me, null))).put("work_list", list));
        }
        return r;
    }

    /** The per-question situation of a part (star part or preview file) for one student. */
    private static JSONObject situation(JSONArray questions, JSONObject me) throws Exception {
        JSONObject r = new JSONObject().put("work_count", String.valueOf(questions.length()))
                .put("work_score", fmt(score(questions, me, null)))
                .put("right_count", String.valueOf(count(questions, me, 1)))
                .put("fail_count", String.valueOf(count(questions, me, 2)))
                .put("half_right_count", String.valueOf(count(questions, me, 3)))
                .put("unapproved_count", String.valueOf(count(questions, me, 4)))
                .put("unfinish_count", String.valueOf(count(questions, me, 5)));
        for (String kind : new String[]{"objective", "subjective"}) {
            JSONArray list = new JSONArray();
            JSONArray part = new JSONArray();
            for (int i = 0; i < questions.length(); i++) {
                JSONObject q = questions.getJSONObject(i);
                if (q.optBoolean("objective") == kind.equals("objective")) {
                    part.put(q);
                    list.put(new JSONObject().put("work_title", String.valueOf(i + 1))
                            .put("work_status", String.valueOf(status(q, me))).put("topic_id", q.getString("topic_id")));
                }
            }
            r.put(kind + "_info", new JSONObject().put(kind + "_count", String.valueOf(part.length()))
                    .put(kind + "_score", part.length() == 0 ? "" : fmt(score(part, me, null))).put("work_list", list));
        }
        return r;
    }

    /** The questions a chart point of this homework is made of, or null when it has no such part. */
    private static JSONArray chartQuestions(JSONObject w, String type, String starId) throws Exception {
        if ("1".equals(type)) {
            JSONObject st = StubServer.find(w.getJSONArray("star"), "star_id", starId);
            return st == null ? null : st.getJSONArray("questions");
        }
        if ("2".equals(type)) {
            return w.getJSONArray("spoken").length() == 0 ? null : new JSONArray();
        }
        JSONArray all = new JSONArray();
        JSONArray prepare = w.getJSONArray("prepare");
        for (int i = 0; i < prepare.length(); i++) {
            JSONArray q = prepare.getJSONObject(i).getJSONArray("questions");
            for (int j = 0; j < q.length(); j++) {
                all.put(q.get(j));
            }
        }
        return all.length() == 0 ? null : all;
    }

    /** A student's total, subjective and objective score (0-1), -1 where there is none. */
    private static double[] chartScores(JSONObject w, JSONArray questions, String type, JSONObject st) throws Exception {
        if (!st.has("commit_at")) {
            return new double[]{-1, -1, -1};
        }
        if ("2".equals(type)) {
            return new double[]{spokenScore(w, st), -1, -1};
        }
        return new double[]{score(questions, st, null), score(questions, st, false), score(questions, st, true)};
    }

    /** Score (0-1) of the questions (only the objective or subjective ones when given); -1 if none. */
    private static double score(JSONArray questions, JSONObject st, Boolean objective) throws Exception {
        double got = 0;
        int n = 0;
        for (int i = 0; i < questions.length(); i++) {
            JSONObject q = questions.getJSONObject(i);
            if (objective != null && q.optBoolean("objective") != objective) {
                continue;
            }
            n++;
            int a = status(q, st);
            got += a == 1 ? 1 : a == 3 ? 0.5 : 0;
        }
        return n == 0 ? -1 : got / n;
    }

    private static int status(JSONObject q, JSONObject st) throws Exception {
        JSONObject answers = st.optJSONObject("answers");
        return answers == null ? 5 : answers.optInt(q.getString("topic_id"), 5);
    }

    private static int count(JSONArray questions, JSONObject st, int status) throws Exception {
        int n = 0;
        for (int i = 0; i < questions.length(); i++) {
            if (status(questions.getJSONObject(i), st) == status) {
                n++;
            }
        }
        return n;
    }

    private static double spokenScore(JSONObject w, JSONObject st) throws Exception {
        JSONObject mine = st.optJSONObject("spoken");
        JSONArray spoken = w.getJSONArray("spoken");
        if (mine == null || spoken.length() == 0) {
            return -1;
        }
        double sum = 0;
        for (int i = 0; i < spoken.length(); i++) {
            sum += mine.optDouble(spoken.getJSONObject(i).getString("spoken_id"), 0);
        }
        return sum / spoken.length() / 100;
    }

    private static long totalTime(JSONObject st) {
        JSONObject t = st.optJSONObject("time");
        return t == null ? 0 : t.optLong("star") + t.optLong("spoken") + t.optLong("prepare");
    }

    private static String fmt(double v) {
        return v < 0 ? "" : String.valueOf(Math.round(v * 100) / 100.0);
    }
}
