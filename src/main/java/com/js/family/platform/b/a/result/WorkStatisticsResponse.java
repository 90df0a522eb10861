/*
 * Reads homework statistics from result_data: counts and score as raw strings, file details, a
 * prepare-type list, and one Survey each for subjective and objective work. After the top-level
 * keys, the constructor calls parsePrepareTypes, parseSubjectiveInfo and parseObjectiveInfo. Each
 * of these writes only its own field, so their order does not change the result. The file keys and
 * both info objects are required, while prepare_type_list and each work_list may be missing and
 * then give empty lists. Unless resultCode is 1001, every field stays null or 0.
 */
package com.js.family.platform.b.a.result;

import android.content.Context;

import com.js.family.platform.net.BaseResponse;
import com.js.family.platform.net.JsonUtils;
import com.js.family.platform.b.a.model.NamePair;
import com.js.family.platform.b.a.model.ResourceInfo;
import com.js.family.platform.b.a.model.Survey;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkStatisticsResponse extends BaseResponse {

    /**
     * All count and score values are kept exactly as sent, with no numeric conversion, so callers
     * parse them as needed.
     */
    private String workCount, workScore;

    private String rightCount, failCount, halfRightCount, unapprovedCount,
            unfinishCount;

    /**
     * Unlike in HomeworkDetailResponse, file_type, file_path and file_size are required here.
     * file_type is the only top-level value converted, through the inherited parseInt.
     */
    private int fileType;

    private String filePath, fileSize;

    private ArrayList<NamePair> prepareTypes;

    private Survey objectiveSection;

    private Survey subjectiveSection;

    public WorkStatisticsResponse(String responseStr, Context context)
            throws JSONException {
        super(responseStr, context);
        // 1001 means success
        if (resultCode == 1001) {
            JSONObject obj = parseJson(responseStr);
            JSONObject data = obj.getJSONObject("result_data");
            workCount = data.getString("work_count");
            workScore = data.getString("work_score");
            rightCount = data.getString("right_count");
            failCount = data.getString("fail_count");
            halfRightCount = data.getString("half_right_count");
            unapprovedCount = data.getString("unapproved_count");
            unfinishCount = data.getString("unfinish_count");
            fileType = parseInt(data.getString("file_type"));
            filePath = data.getString("file_path");
            fileSize = data.getString("file_size");

            // The three helpers read separate sub-objects of data and assign separate fields, so
            // they can be reordered without changing the outcome.
            parsePrepareTypes(data);
            parseSubjectiveInfo(data);
            parseObjectiveInfo(data);
        }
    }

    /**
     * The Survey questionCount holds objective_count and its score holds objective_score. work_list
     * is read only when isNotArrayField returns false, otherwise questions is empty. Each
     * ResourceInfo holds work_title, work_status as index and topic_id as content.
     */
    private void parseObjectiveInfo(JSONObject obj) throws JSONException {
        // objective_info must be present; without it getJSONObject throws and the whole response
        // fails.
        JSONObject info = obj.getJSONObject("objective_info");
        objectiveSection = new Survey();
        String temp = info.getString("objective_count");
        objectiveSection.setQuestionCount(temp);

        temp = info.getString("objective_score");
        objectiveSection.setScore(temp);

        // The list is created before the array check, so the Survey always receives a list, even
        // an empty one.
        ArrayList<ResourceInfo> questions = new ArrayList<ResourceInfo>();
        if (!JsonUtils.isNotArrayField(info, "work_list")) {
            JSONArray array = info.getJSONArray("work_list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                ResourceInfo question = new ResourceInfo();
                question.setTitle(item.getString("work_title"));
                question.setIndex(parseInt(item.getString("work_status")));
                question.setContent(item.getString("topic_id"));
                questions.add(question);
            }
        }
        objectiveSection.setQuestions(questions);
    }

    /**
     * Mirrors parseObjectiveInfo for subjective_info. subjective_count goes to questionCount and
     * subjective_score to score, and each work_list entry becomes a ResourceInfo by the same key
     * mapping. A change to the mapping in one method must be matched in the other.
     */
    private void parseSubjectiveInfo(JSONObject obj) throws JSONException {
        JSONObject info = obj.getJSONObject("subjective_info");
        subjectiveSection = new Survey();
        String temp = info.getString("subjective_count");
        subjectiveSection.setQuestionCount(temp);

        temp = info.getString("subjective_score");
        subjectiveSection.setScore(temp);

        ArrayList<ResourceInfo> questions = new ArrayList<ResourceInfo>();
        // If work_list fails the array check, no entries are read and the section keeps an empty
        // question list.
        if (!JsonUtils.isNotArrayField(info, "work_list")) {
            JSONArray array = info.getJSONArray("work_list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                ResourceInfo question = new ResourceInfo();
                question.setTitle(item.getString("work_title"));
                question.setIndex(parseInt(item.getString("work_status")));
                question.setContent(item.getString("topic_id"));
                questions.add(question);
            }
        }
        subjectiveSection.setQuestions(questions);
    }

    /**
     * Always replaces prepareTypes with a new list, which is empty when prepare_type_list fails
     * the array check. For example, two entries give a list of size 2 in array order.
     */
    private void parsePrepareTypes(JSONObject obj) throws JSONException {
        prepareTypes = new ArrayList<NamePair>();
        if (!JsonUtils.isNotArrayField(obj, "prepare_type_list")) {
            JSONArray array1 = obj.getJSONArray("prepare_type_list");
            for (int i = 0; i < array1.length(); i++) {
                JSONObject item = array1.getJSONObject(i);
                NamePair type = new NamePair();
                // NamePair takes type_title as its second part and prepare_id as its label, and
                // both keys are required in each entry.
                type.setSecondPart(item.getString("type_title"));
                type.setLabel(item.getString("prepare_id"));
                prepareTypes.add(type);
            }
        }
    }

    public String getWorkCount() {
        return workCount;
    }

    public String getWorkScore() {
        return workScore;
    }

    public String getRightCount() {
        return rightCount;
    }

    public String getFailCount() {
        return failCount;
    }

    public String getHalfRightCount() {
        return halfRightCount;
    }

    public String getUnapprovedCount() {
        return unapprovedCount;
    }

    public String getUnfinishCount() {
        return unfinishCount;
    }

    public int getFileType() {
        return fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public ArrayList<NamePair> getPrepareTypes() {
        return prepareTypes;
    }

    public Survey getObjectiveSection() {
        return objectiveSection;
    }

    public Survey getSubjectiveSection() {
        return subjectiveSection;
    }

    public String getFileSize() {
        return fileSize;
    }

}
