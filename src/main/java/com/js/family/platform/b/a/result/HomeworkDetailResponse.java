/*
 * Builds a four-level homework report from result_data. Main topics hold topics, topics hold
 * questions, and each question holds an option list, a correct-answer list and a student-answer
 * list. The constructor reads the header fields and then calls parseMainTopics, which calls
 * parseTopicList for each main topic, which in turn calls parseQuestionList for each topic. Each
 * level builds a fresh list that the level above attaches. Every nested array key is required, so
 * one missing array anywhere makes the constructor throw JSONException.
 */
package com.js.family.platform.b.a.result;

import android.content.Context;

import com.js.family.platform.net.BaseResponse;
import com.js.family.platform.b.a.model.AnswerOption;
import com.js.family.platform.b.a.model.ReportGroup;
import com.js.family.platform.b.a.model.ReportItem;
import com.js.family.platform.b.a.model.Question;
import com.js.family.platform.b.a.model.Topic;
import com.js.family.platform.b.a.model.WorkFile;
import com.js.family.platform.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkDetailResponse extends BaseResponse {

    private String typeTitle;

    /**
     * Kept as the raw string from topic_count, with no numeric conversion.
     */
    private String topicCount;

    private String filePath;

    private String fileSize;

    private int fileType;

    /**
     * Read with getInt from answer_state, which is required whenever resultCode is 1001.
     */
    private int answerState;

    private ArrayList<ReportItem> mainTopics;

    public HomeworkDetailResponse(String responseStr, Context context)
            throws JSONException {
        super(responseStr, context);
        // 1001 means success
        if (resultCode == 1001) {
            JSONObject obj = parseJson(responseStr);
            JSONObject data = obj.getJSONObject("result_data");
            typeTitle = data.getString("type_title");
            topicCount = data.getString("topic_count");
            // The file keys are optional: filePath and fileSize stay null and fileType stays 0
            // when they are absent.
            if (data.has("file_path")) {
                filePath = data.getString("file_path");
            }
            if (data.has("file_type")) {
                fileType = data.getInt("file_type");
            }
            if (data.has("file_size")) {
                fileSize = data.getString("file_size");
            }
            answerState = data.getInt("answer_state");
            // Runs after the header fields and is the only place mainTopics is assigned.
            parseMainTopics(data);
        }
    }

    /**
     * Replaces mainTopics with a new list holding one ReportItem per main_topic_list entry, in
     * array order, and attaches each entry's topics from parseTopicList. For example, two main
     * topics with three and zero topic_list entries give a mainTopics list of size 2 whose item
     * lists hold 3 and 0 Topic objects.
     */
    private void parseMainTopics(JSONObject obj) throws JSONException {
        JSONArray array = obj.getJSONArray("main_topic_list");
        JSONObject item;
        mainTopics = new ArrayList<ReportItem>();
        for (int i = 0; i < array.length(); i++) {
            ReportItem mainTopic = new ReportItem();
            item = array.getJSONObject(i);
            // ReportItem fields are filled from keys with other names. code takes
            // main_topic_content, type takes main_topic_id, creator takes main_answer_score, time
            // takes main_total_score and result takes main_correct_state. score takes
            // is_collection, count takes main_topic_type, level takes main_topic_answer_state and
            // remark takes main_topic_analysis. Readers of these objects must use this same
            // mapping.
            mainTopic.setName(item.getString("main_topic_title"));
            mainTopic.setCode(item.getString("main_topic_content"));
            mainTopic.setType(item.getString("main_topic_id"));
            mainTopic.setCreator(item.getString("main_answer_score"));
            mainTopic.setTime(item.getString("main_total_score"));
            mainTopic.setResult(item.getString("main_correct_state"));
            mainTopic.setScore(item.getInt("is_collection"));
            mainTopic.setCount(item.getInt("main_topic_type"));
            mainTopic.setLevel(item.getInt("main_topic_answer_state"));
            mainTopic.setRemark(item.getString("main_topic_analysis"));
            mainTopic.setItems(parseTopicList(item));
            mainTopics.add(mainTopic);
        }
    }

    /**
     * Returns a new Topic list built from the topic_list of one main-topic entry. Each Topic's
     * details come from parseQuestionList on the same entry.
     */
    private ArrayList<Topic> parseTopicList(JSONObject obj)
            throws JSONException {
        JSONArray array = obj.getJSONArray("topic_list");
        JSONObject item;
        ArrayList<Topic> items = new ArrayList<Topic>();
        for (int j = 0; j < array.length(); j++) {
            Topic topic = new Topic();
            item = array.getJSONObject(j);
            topic.setName(item.getString("topic_title"));
            topic.setContent(item.getString("topic_content"));
            topic.setTopicId(item.getString("topic_id"));
            topic.setTopicType(item.getInt("topic_type"));
            topic.setAnswerState(item.getInt("topic_answer_state"));
            // The two scores arrive as strings and become floats through
            // AppUtils.parseFloatOrDefault, while the type and state fields are read with getInt.
            topic.setAnswerScore(AppUtils.parseFloatOrDefault(item
                    .getString("answer_score")));
            topic.setTotalScore(AppUtils.parseFloatOrDefault(item
                    .getString("total_score")));
            topic.setCorrectState(item.getInt("correct_state"));
            topic.setDetails(parseQuestionList(item));
            items.add(topic);
        }
        return items;
    }

    /**
     * Each question needs three arrays. answer_list becomes options, success_answer_list becomes
     * correctAnswers and my_answer_list becomes studentAnswers. The last two share the answer_id
     * plus file_list layout.
     */
    private ArrayList<Question> parseQuestionList(JSONObject obj)
            throws JSONException {
        JSONArray array = obj.getJSONArray("question_list");
        JSONArray array1;
        JSONObject item;
        ArrayList<Question> items = new ArrayList<Question>();
        for (int k = 0; k < array.length(); k++) {
            Question question = new Question();
            item = array.getJSONObject(k);
            question.setQuestionId(item.getString("question_id"));
            question.setTitle(item.getString("question_title"));
            question.setContent(item.getString("question_content"));

            // Options map answer_id to owner, answer_title to message and answer_content to time.
            array1 = item.getJSONArray("answer_list");
            ArrayList<AnswerOption> tips = new ArrayList<AnswerOption>();
            for (int i = 0; i < array1.length(); i++) {
                AnswerOption tip = new AnswerOption();
                JSONObject item1 = array1.getJSONObject(i);
                tip.setOwner(item1.getString("answer_id"));
                tip.setMessage(item1.getString("answer_title"));
                tip.setTime(item1.getString("answer_content"));
                tips.add(tip);
            }
            question.setOptions(tips);

            array1 = item.getJSONArray("success_answer_list");
            ArrayList<ReportGroup> groups = new ArrayList<ReportGroup>();
            for (int i = 0; i < array1.length(); i++) {
                ReportGroup subCase = new ReportGroup();
                JSONObject item1 = array1.getJSONObject(i);
                subCase.setAnswerId(item1.getString("answer_id"));

                // Each file_list entry becomes a WorkFile: answer_file supplies the path,
                // answer_type the type and answer_content the name.
                JSONArray tmpItem = item1.getJSONArray("file_list");
                ArrayList<WorkFile> tmpItems = new ArrayList<WorkFile>();
                for (int m = 0; m < tmpItem.length(); m++) {
                    WorkFile file = new WorkFile();
                    JSONObject file1 = tmpItem.getJSONObject(m);
                    file.setPath(file1.getString("answer_file"));
                    file.setType(file1.getInt("answer_type"));
                    file.setName(file1.getString("answer_content"));
                    tmpItems.add(file);
                }
                subCase.setItems(tmpItems);
                groups.add(subCase);
            }
            question.setCorrectAnswers(groups);

            array1 = item.getJSONArray("my_answer_list");
            // A fresh list is built instead of clearing groups, which was just passed to
            // setCorrectAnswers. Clearing it could empty those slots if the setter keeps the
            // reference.
            groups = new ArrayList<ReportGroup>();
            for (int i = 0; i < array1.length(); i++) {
                ReportGroup subCase = new ReportGroup();
                JSONObject item1 = array1.getJSONObject(i);
                subCase.setAnswerId(item1.getString("answer_id"));

                // The same WorkFile mapping as the correct-answer loop, so a change to one loop
                // must be made in the other.
                JSONArray tmpItem = item1.getJSONArray("file_list");
                ArrayList<WorkFile> tmpItems = new ArrayList<WorkFile>();
                for (int m = 0; m < tmpItem.length(); m++) {
                    WorkFile file = new WorkFile();
                    JSONObject file1 = tmpItem.getJSONObject(m);
                    file.setPath(file1.getString("answer_file"));
                    file.setType(file1.getInt("answer_type"));
                    file.setName(file1.getString("answer_content"));
                    tmpItems.add(file);
                }
                subCase.setItems(tmpItems);
                groups.add(subCase);
            }
            question.setStudentAnswers(groups);
            items.add(question);
        }
        return items;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public String getTopicCount() {
        return topicCount;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public int getFileType() {
        return fileType;
    }

    public ArrayList<ReportItem> getMainTopics() {
        return mainTopics;
    }

    public int getAnswerState() {
        return answerState;
    }

}
