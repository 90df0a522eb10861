/*
 * Parses a work report reply into scalar results and up to three optional sections: star work,
 * spoken work and prepare work. For resultCode 1001 the constructor reads the scalars, then calls
 * parseStarWork, parseSpokenWork and parsePrepareWork on result_data, and finally keeps the reply
 * in rawResponse. Each section becomes its own model holding a work time, a score figure and a
 * list of items. A section is null whenever its key is absent.
 */
package com.js.family.platform.b.a.result;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.js.family.platform.net.BaseResponse;
import com.js.family.platform.net.JsonUtils;
import com.js.family.platform.b.a.model.StarItem;
import com.js.family.platform.b.a.model.StarSection;
import com.js.family.platform.b.a.model.PreviewSection;
import com.js.family.platform.b.a.model.ItemGroup;
import com.js.family.platform.b.a.model.ItemInfo;
import com.js.family.platform.b.a.model.PreviewFile;

public class WorkReportResponse extends BaseResponse {

    private int commitType;
    private int commitIndex;
    private float percentage;
    private String finishTime;
    private String time;
    private String averageTime;
    private String grade;
    private String comment;
    private int stamp;
    private int childStatus;
    private StarSection starWork;
    private ItemGroup spokenWork;
    private PreviewSection prepareWork;
    private String rawResponse;

    /**
     * Builds a report with no reply, so every field keeps its default and all three section
     * getters return null.
     */
    public WorkReportResponse() {
    }

    public WorkReportResponse(String result, Context context) throws JSONException {
        super(result, context);
        if (this.resultCode == 1001) {
            JSONObject data = parseJson(result);
            JSONObject resultData = data.getJSONObject("result_data");
            // Scalar values arrive as strings. Integers go through the inherited parseInt and
            // percentage goes through parseFloat, while the times, grade and comment are stored as
            // received.
            this.commitType = parseInt(resultData.getString("commit_type"));
            // commit_index is the only optional scalar. Without it commitIndex keeps its default
            // of 0, which getCommitIndex cannot tell apart from an explicit 0.
            if (resultData.has("commit_index")) {
                this.commitIndex = parseInt(resultData.getString("commit_index"));
            }
            this.percentage = parseFloat(resultData.getString("percentage"));
            this.finishTime = resultData.getString("finish_time");
            this.time = resultData.getString("time");
            this.averageTime = resultData.getString("average_time");
            this.grade = resultData.getString("grade");
            this.comment = resultData.getString("comment");
            this.stamp = parseInt(resultData.getString("stamp"));
            this.childStatus = parseInt(resultData.getString("child_status"));
            // The three sections are parsed independently in this order. A section whose key is
            // absent is left null, but a present section with a missing required key throws, and
            // the whole report is lost.
            parseStarWork(resultData);
            parseSpokenWork(resultData);
            parsePrepareWork(resultData);
            this.rawResponse = result;
        }
    }

    /**
     * When work_list fails the check, prepareWork keeps its work time and total score, but setFiles is never
     * called, so its files are whatever a new PreviewSection starts with.
     */
    private void parsePrepareWork(JSONObject resultData) throws JSONException {
        // Without prepare_work, prepareWork is never assigned and stays null.
        if (resultData.has("prepare_work")) {
            JSONObject detailObject = resultData.getJSONObject("prepare_work");
            this.prepareWork = new PreviewSection();
            String workTime = detailObject.getString("work_time");
            this.prepareWork.setWorkTime(workTime);
            String totalScore = detailObject.getString("total_score");
            this.prepareWork.setTotalScore(totalScore);
            // The list is built up front but handed to setFiles only inside the check, so an empty
            // work_list gives an empty file list.
            ArrayList<PreviewFile> list = new ArrayList<PreviewFile>();
            if (!JsonUtils.isNotArrayField(detailObject, "work_list")) {
                JSONArray linksArray = detailObject.getJSONArray("work_list");
                for (int i = 0; i < linksArray.length(); i++) {
                    JSONObject object = linksArray.getJSONObject(i);
                    PreviewFile item = new PreviewFile();
                    // file_type, has_questions, approve_status and is_commit are converted with
                    // parseInt, while path, size, title and score stay as strings.
                    item.setFileType(parseInt(object.getString("file_type")));
                    item.setHasQuestions(parseInt(object.getString("has_questions")));
                    item.setFilePath(object.getString("file_path"));
                    item.setFileSize(object.getString("file_size"));
                    item.setTitle(object.getString("work_title"));
                    item.setScore(object.getString("work_score"));
                    item.setApproveStatus(parseInt(object.getString("approve_status")));
                    item.setCommitStatus(parseInt(object.getString("is_commit")));
                    item.setPrepareId(object.getString("prepare_id"));
                    list.add(item);
                }
                this.prepareWork.setFiles(list);
            }
        }
    }

    private void parseSpokenWork(JSONObject resultData) throws JSONException {
        // spoken_work differs from the other two sections in two ways. Its absent case assigns
        // null explicitly, and setItems runs whether or not work_list passes the check, so items
        // is always set once the section exists.
        if (resultData.has("spoken_work")) {
            JSONObject detailObject = resultData.getJSONObject("spoken_work");
            this.spokenWork = new ItemGroup();
            String workTime = detailObject.getString("work_time");
            this.spokenWork.setWorkTime(workTime);
            String totalScore = detailObject.getString("total_score");
            this.spokenWork.setTotalScore(totalScore);
            ArrayList<ItemInfo> list = new ArrayList<ItemInfo>();
            if (!JsonUtils.isNotArrayField(detailObject, "work_list")) {
                JSONArray linksArray = detailObject.getJSONArray("work_list");
                for (int i = 0; i < linksArray.length(); i++) {
                    JSONObject object = linksArray.getJSONObject(i);
                    ItemInfo item = new ItemInfo();
                    // Spoken items store type, score and id as received strings, and no conversion
                    // is done here.
                    item.setSpokenType(object.getString("spoken_type"));
                    item.setScore(object.getString("work_score"));
                    item.setSpokenId(object.getString("spoken_id"));
                    list.add(item);
                }
            }
            this.spokenWork.setItems(list);
        } else {
            this.spokenWork = null;
        }
    }

    /**
     * As with prepare_work, star items are set only when work_list passes the check. work_star
     * and commit_star must both be present.
     */
    private void parseStarWork(JSONObject resultData) throws JSONException {
        // starWork is assigned before its fields are read. If a required key is missing, the
        // exception leaves the constructor and the half-built section is never returned.
        if (resultData.has("star_work")) {
            this.starWork = new StarSection();
            JSONObject detailObject = resultData.getJSONObject("star_work");
            // work_star feeds setTotalStars and commit_star feeds setEarnedStars, both through
            // parseInt. For a reply with 5 and 3, getStarWork returns a section with a total of 5
            // and an earned count of 3.
            int totalStars = parseInt(detailObject.getString("work_star"));
            this.starWork.setTotalStars(totalStars);
            int earnedStars = parseInt(detailObject.getString("commit_star"));
            this.starWork.setEarnedStars(earnedStars);
            String workTime = detailObject.getString("work_time");
            this.starWork.setWorkTime(workTime);
            ArrayList<StarItem> list = new ArrayList<StarItem>();
            if (!JsonUtils.isNotArrayField(detailObject, "work_list")) {
                JSONArray linksArray = detailObject.getJSONArray("work_list");
                for (int i = 0; i < linksArray.length(); i++) {
                    JSONObject object = linksArray.getJSONObject(i);
                    StarItem item = new StarItem();
                    item.setStarType(object.getString("star_type"));
                    item.setScore(object.getString("work_score"));
                    // Only approve_status is converted to an int; star_type, the score and both
                    // ids stay strings.
                    item.setApproveStatus(parseInt(object.getString("approve_status")));
                    item.setStarId(object.getString("star_id"));
                    item.setStarWorkId(object.getString("star_work_id"));
                    list.add(item);
                }
                this.starWork.setItems(list);
            }
        }
    }

    /**
     * Returns the unparsed reply for 1001 replies, and null for other codes or for the no-argument
     * constructor.
     */
    public String getRawResponse() {
        return rawResponse;
    }

    public int getCommitType() {
        return commitType;
    }

    public int getCommitIndex() {
        return commitIndex;
    }

    public float getPercentage() {
        return percentage;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public String getTime() {
        return time;
    }

    public String getAverageTime() {
        return averageTime;
    }

    public String getGrade() {
        return grade;
    }

    public String getComment() {
        return comment;
    }

    public int getStamp() {
        return stamp;
    }

    public int getChildStatus() {
        return childStatus;
    }

    /**
     * Null when star_work was absent, the code was not 1001, or the no-argument constructor was
     * used.
     */
    public StarSection getStarWork() {
        return starWork;
    }

    public ItemGroup getSpokenWork() {
        return spokenWork;
    }

    public PreviewSection getPrepareWork() {
        return prepareWork;
    }
}
