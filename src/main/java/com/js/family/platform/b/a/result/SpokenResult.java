/*
 * Parses a spoken-practice response into a count, a total score, a list of type id/name pairs and
 * a list of units, each holding its recordings. Data is read only when BaseResponse sets
 * resultCode to 1001, through parseJson and its result_data object, with types parsed before
 * units. A missing string key makes getString throw JSONException out of the constructor, while
 * missing or non-array lists just yield empty lists.
 */
package com.js.family.platform.b.a.result;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.js.family.platform.net.BaseResponse;
import com.js.family.platform.net.JsonUtils;
import com.js.family.platform.b.a.model.SpokenUnit;
import com.js.family.platform.b.a.model.NamePair;
import com.js.family.platform.b.a.model.SpokenRecording;

/**
 * 口语解析类
 */
public class SpokenResult extends BaseResponse {

    /**
     * 口语练习次数
     */
    private String spokenCount;
    /**
     * 口语练习总得分
     */
    private String spokenScore;
    /**
     * 口语类别列表
     */
    private ArrayList<NamePair> spokenTypes;
    /**
     * 口语单元列表
     */
    private ArrayList<SpokenUnit> units;

    /**
     * For any resultCode other than 1001 all four fields stay null, so every getter returns null
     * rather than an empty value.
     */
    public SpokenResult(final String responseData, final Context context) throws JSONException {
        super(responseData, context);
        if (this.resultCode == 1001) {
            final JSONObject data = parseJson(responseData);
            final JSONObject spokenInfo = data.getJSONObject("result_data");
            /**
             * 口语练习次数
             */
            this.spokenCount = spokenInfo.getString("spoken_count");
            /**
             * 口语练习总得分
             */
            this.spokenScore = spokenInfo.getString("spoken_score");
            parseSpokenTypes(spokenInfo);
            parseUnits(spokenInfo);
        }
    }

    /**
     * 口语单元列表
     *
     * @param spokenInfo
     * @throws JSONException
     */
    private void parseUnits(final JSONObject spokenInfo) throws JSONException {
        // Created before the guard, so a missing or non-array unit_list leaves an empty list, not
        // null.
        units = new ArrayList<SpokenUnit>();
        if (!JsonUtils.isNotArrayField(spokenInfo, "unit_list")) {
            final JSONArray unitList = spokenInfo.getJSONArray("unit_list");
            for (int i = 0; i < unitList.length(); i++) {
                final SpokenUnit unit = new SpokenUnit();
                final JSONObject unitInfo = unitList.getJSONObject(i);
                /**
                 * 单元名称
                 */
                unit.setTitle(unitInfo.getString("unit_title"));
                /**
                 * 单元得分
                 */
                unit.setScore(unitInfo.getString("unit_score"));
                // Each unit gets its own list, empty when spoken_list is absent or not an array,
                // so setRecordings never receives null.
                final ArrayList<SpokenRecording> recordings = new ArrayList<SpokenRecording>();
                if (!JsonUtils.isNotArrayField(unitInfo, "spoken_list")) {
                    final JSONArray spokenList = unitInfo.getJSONArray("spoken_list");
                    for (int j = 0; j < spokenList.length(); j++) {
                        final JSONObject spokenItem = spokenList.getJSONObject(j);
                        final SpokenRecording recording = new SpokenRecording();
                        recording.setTitle(spokenItem.getString("spoken_title"));
                        recording.setScore(spokenItem.getString("spoken_score"));
                        recording.setAudioPath(spokenItem.getString("audio_path"));
                        recordings.add(recording);
                    }
                }
                unit.setRecordings(recordings);
                units.add(unit);
            }
        }
    }

    /**
     * 口语类别
     *
     * @param spokenInfo
     * @throws JSONException
     */
    private void parseSpokenTypes(final JSONObject spokenInfo) throws JSONException {
        // Same empty-list rule as units, applied to spoken_type_list.
        spokenTypes = new ArrayList<NamePair>();
        if (!JsonUtils.isNotArrayField(spokenInfo, "spoken_type_list")) {
            final JSONArray spokenTypeList = spokenInfo.getJSONArray("spoken_type_list");
            for (int i = 0; i < spokenTypeList.length(); i++) {
                final JSONObject typeInfo = spokenTypeList.getJSONObject(i);
                final NamePair type = new NamePair();
                /**
                 * 口语练习名称
                 */
                type.setSecondPart(typeInfo.getString("type_title"));
                /**
                 * 口语练习Id
                 */
                type.setFirstPart(typeInfo.getString("spoken_id"));
                // firstPart carries spoken_id and secondPart the type_title, e.g. {spoken_id:'7',
                // type_title:'Reading'} becomes first '7', second 'Reading'.
                spokenTypes.add(type);
            }
        }
    }

    public String getSpokenCount() {
        return spokenCount;
    }

    public String getSpokenScore() {
        return spokenScore;
    }

    /**
     * Returns the internal list itself, so changes made by the caller show up in this result.
     */
    public ArrayList<NamePair> getSpokenTypes() {
        return spokenTypes;
    }

    public ArrayList<SpokenUnit> getUnits() {
        return units;
    }
}
