/*
 * The answer area's paths of the school platform server stand-in (see StubServer): the answer analysis
 * of a finished homework (getTopicParsing), the spoken homework's results (spokenWorkDetail), and the
 * child's answer pictures and recordings. Data: state("work").topics / .spoken (see its _keys); right or
 * wrong, states and scores are computed from the child's answers against the right ones.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.ByteOrder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * register installs two JSON routes and two raw file routes. The JSON routes reply fail(1002)
 * unless child_id is the child behind server_uuid, and fail(1009) for an unknown type; the file
 * routes return null for files they don't know. getTopicParsing builds its main topics through
 * mainTopic and topic. A question scores 2 (right) when the sorted contents of the child's answers
 * equal the right ones, 3 when unanswered, and 0 otherwise. combine folds these states, and a
 * topic in state 1 earns its full score times its share of right questions. spokenWorkDetail
 * rounds the mean sentence score of each unit, then the mean of the unit scores.
 */
final class AnswerRoutes {

    /** A 2x2 grey PNG: the picture served for every stored answer picture. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAAAAABX3VL4AAAADklEQVR4nGNoaGhgYAAABYQBAdr4mwQAAAAASUVORK5CYII=");

    private AnswerRoutes() {
    }

    static void register(StubServer s) {
        s.route("/spr/mob/fam/work/getTopicParsing", req -> {
            String child = req.param("child_id");
            if (!child.equals(s.childOfServerUuid(req.param("server_uuid")))) {
                return StubServer.fail(1002);
            }
            JSONArray types = s.state("work").getJSONObject("topics").optJSONArray(req.param("work_id"));
            JSONObject type = StubServer.find(types, "type_id", req.param("type_id"));
            if (type == null) {
                return StubServer.fail(1009);
            }
            JSONObject homework = StubServer.find(s.state("work").optJSONArray("homework"), "work_id", req.param("work_id"));
            JSONArray mains = new JSONArray();
            JSONArray source = type.getJSONArray("main_topics");
            for (int i = 0; i < source.length(); i++) {
                mains.put(mainTopic(s, source.getJSONObject(i), child, i));
            }
            JSONObject data = new JSONObject()
                    .put("type_title", type.getString("type_title"))
                    .put("topic_count", String.valueOf(mains.length()))
                    // the right answers and the analysis are shown once the homework is done
                    .put("answer_state", homework != null && homework.optInt("finish_status") == 2 ? 1 : 0)
                    .put("main_topic_list", mains);
            if (type.has("file_path")) {
                data.put("file_path", s.baseUrl() + type.getString("file_path"))
                        .put("file_type", type.getInt("file_type"))
                        .put("file_size", type.getString("file_size"));
            }
            return StubServer.ok(data);
        });

        s.route("/spr/mob/fam/work/spokenWorkDetail", req -> {
            String child = req.param("child_id");
            if (!child.equals(s.childOfServerUuid(req.param("server_uuid")))) {
                return StubServer.fail(1002);
            }
            JSONArray types = s.state("work").getJSONObject("spoken").optJSONArray(req.param("work_id"));
            JSONObject type = StubServer.find(types, "spoken_id", req.param("spoken_id"));
            if (type == null) {
                return StubServer.fail(1009);
            }
            JSONArray typeList = new JSONArray();
            for (int i = 0; i < types.length(); i++) {
                typeList.put(new JSONObject().put("type_title", types.getJSONObject(i).getString("type_title"))
                        .put("spoken_id", types.getJSONObject(i).getString("spoken_id")));
            }
            JSONArray units = new JSONArray();
            int typeTotal = 0;
            JSONArray source = type.getJSONArray("units");
            for (int i = 0; i < source.length(); i++) {
                JSONArray sentences = source.getJSONObject(i).getJSONArray("sentences");
                JSONArray list = new JSONArray();
                int unitTotal = 0;
                for (int j = 0; j < sentences.length(); j++) {
                    JSONObject sentence = sentences.getJSONObject(j);
                    int score = sentence.getJSONObject("scores").optInt(child, 0);
                    unitTotal += score;
                    list.put(new JSONObject().put("spoken_title", sentence.getString("title"))
                            .put("spoken_score", String.valueOf(score))
                            .put("audio_path", s.baseUrl() + "/files/spoken/" + child + "/" + sentence.getString("sentence_id") + ".wav"));
                }
                int unitScore = sentences.length() == 0 ? 0 : Math.round((float) unitTotal / sentences.length());
                typeTotal += unitScore;
                units.put(new JSONObject().put("unit_title", source.getJSONObject(i).getString("unit_title"))
                        .put("unit_score", String.valueOf(unitScore)).put("spoken_list", list));
            }
            return StubServer.ok(new JSONObject()
                    .put("spoken_count", String.valueOf(units.length()))
                    .put("spoken_score", String.valueOf(units.length() == 0 ? 0 : Math.round((float) typeTotal / units.length())))
                    .put("spoken_type_list", typeList)
                    .put("unit_list", units));
        });

        // A recording the child made: a silent 8 kHz 8-bit mono WAV as long as the stored recording.
        s.raw("/files/spoken/", req -> {
            String[] parts = req.path.substring("/files/spoken/".length()).replace(".wav", "").split("/");
            JSONObject sentence = parts.length == 2 ? findSentence(s.state("work").getJSONObject("spoken"), parts[1]) : null;
            if (sentence == null || !sentence.getJSONObject("scores").has(parts[0])) {
                return null;
            }
            return new StubServer.Reply(200, "audio/wav", wav(sentence.getInt("ms")));
        });

        // An answer picture (the right answer's or a child's) named in the topics.
        s.raw("/files/answers/", req -> s.state("work").getJSONObject("topics").toString().replace("\\/", "/")
                .contains("\"file\":\"" + req.path + "\"") ? new StubServer.Reply(200, "image/png", PNG) : null);
    }

    private static JSONObject mainTopic(StubServer s, JSONObject main, String child, int index) throws Exception {
        JSONArray topics = new JSONArray();
        JSONArray source = main.getJSONArray("topics");
        float got = 0;
        float total = 0;
        boolean allMarked = true;
        List<Integer> states = new ArrayList<>();
        for (int i = 0; i < source.length(); i++) {
            JSONObject topic = topic(s, source.getJSONObject(i), child);
            topics.put(topic);
            got += Float.parseFloat(topic.getString("answer_score"));
            total += Float.parseFloat(topic.getString("total_score"));
            allMarked &= topic.getInt("correct_state") == 1;
            if (source.getJSONObject(i).getJSONArray("questions").length() > 0 || source.getJSONObject(i).has("marks")) {
                states.add(topic.getInt("topic_answer_state"));
            }
        }
        return new JSONObject()
                .put("main_topic_title", "第" + (index + 1) + "题")
                .put("main_topic_content", main.getString("content"))
                .put("main_topic_id", main.getString("main_topic_id"))
                .put("main_answer_score", score(got))
                .put("main_total_score", score(total))
                .put("main_correct_state", allMarked ? "1" : "0")
                .put("is_collection", 0)
                .put("main_topic_type", main.getInt("type"))
                .put("main_topic_answer_state", combine(states))
                .put("main_topic_analysis", main.getString("analysis"))
                .put("topic_list", topics);
    }

    /** 2 all right, 0 none right (3 none answered), 1 otherwise. */
    private static int combine(List<Integer> states) {
        int right = Collections.frequency(states, 2);
        int none = Collections.frequency(states, 0) + Collections.frequency(states, 3);
        if (Collections.frequency(states, 3) == states.size()) {
            return 3;
        }
        return right == states.size() ? 2 : none == states.size() ? 0 : 1;
    }

    private static JSONObject topic(StubServer s, JSONObject topic, String child) throws Exception {
        JSONArray questions = new JSONArray();
        List<Integer> states = new ArrayList<>();
        JSONArray source = topic.getJSONArray("questions");
        for (int i = 0; i < source.length(); i++) {
            JSONObject q = source.getJSONObject(i);
            JSONArray options = new JSONArray();
            for (int k = 0; k < q.getJSONArray("options").length(); k++) {
                JSONObject o = q.getJSONArray("options").getJSONObject(k);
                options.put(new JSONObject().put("answer_id", o.getString("id")).put("answer_title", o.getString("title"))
                        .put("answer_content", o.getString("content")));
            }
            JSONArray right = q.getJSONArray("right");
            JSONArray mine = q.getJSONObject("mine").optJSONArray(child);
            mine = mine == null ? new JSONArray() : mine;
            states.add(mine.length() == 0 ? 3 : contents(mine).equals(contents(right)) ? 2 : 0);
            questions.put(new JSONObject().put("question_id", q.getString("question_id")).put("question_title", "")
                    .put("question_content", "").put("answer_list", options)
                    .put("success_answer_list", answers(s, right)).put("my_answer_list", answers(s, mine)));
        }
        float full = (float) topic.getDouble("score");
        int state;
        float got;
        int marked = 1;
        if (topic.has("marks")) {
            // a subjective topic: the teacher's mark, if given
            JSONObject marks = topic.getJSONObject("marks");
            marked = marks.has(child) ? 1 : 0;
            got = (float) marks.optDouble(child, 0);
            state = marked == 0 ? 3 : got >= full ? 2 : got > 0 ? 1 : 0;
        } else {
            state = combine(states);
            got = state == 2 ? full : state == 1 ? full * Collections.frequency(states, 2) / states.size() : 0;
        }
        return new JSONObject()
                .put("topic_title", "")
                .put("topic_content", topic.getString("content"))
                .put("topic_id", topic.getString("topic_id"))
                .put("topic_type", topic.getInt("type"))
                .put("topic_answer_state", state)
                .put("answer_score", score(got))
                .put("total_score", score(full))
                .put("correct_state", marked)
                .put("question_list", questions);
    }

    private static List<String> contents(JSONArray answers) throws Exception {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < answers.length(); i++) {
            out.add(answers.getJSONObject(i).getString("content"));
        }
        Collections.sort(out);
        return out;
    }

    private static JSONArray answers(StubServer s, JSONArray answers) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < answers.length(); i++) {
            JSONObject a = answers.getJSONObject(i);
            String file = a.optString("file");
            out.put(new JSONObject().put("answer_id", a.getString("id")).put("file_list", new JSONArray().put(new JSONObject()
                    .put("answer_file", file.isEmpty() ? "" : s.baseUrl() + file)
                    .put("answer_type", file.isEmpty() ? 0 : 6)
                    .put("answer_content", a.getString("content")))));
        }
        return out;
    }

    private static String score(float f) {
        return f == (int) f ? String.valueOf((int) f) : String.valueOf(f);
    }

    private static JSONObject findSentence(JSONObject spoken, String id) throws Exception {
        for (java.util.Iterator<String> works = spoken.keys(); works.hasNext(); ) {
            JSONArray types = spoken.getJSONArray(works.next());
            for (int i = 0; i < types.length(); i++) {
                JSONArray units = types.getJSONObject(i).getJSONArray("units");
                for (int j = 0; j < units.length(); j++) {
                    JSONObject found = StubServer.find(units.getJSONObject(j).getJSONArray("sentences"), "sentence_id", id);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    private static byte[] wav(int ms) {
        int samples = 8 * ms;
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(samples);
        for (int i = 0; i < samples; i++) {
            b.put((byte) 128);
        }
        return b.array();
    }
}
