/*
 * Parses a score reply into the overall work score and three chart series, total, subjective and
 * objective, each a list of ScorePoint. The work score and every chart array are optional. A
 * missing score becomes "", and a missing or non-array chart becomes an empty list. The three
 * chart parsers share one pattern: each entry needs grade_time, grade_self and grade_class, and
 * the two grades are scaled by 100. When msgcode is not 1001, nothing is parsed and every getter
 * returns null.
 */
package com.js.family.platform.b.a.result;

import android.content.Context;

import com.js.family.platform.net.BaseResponse;
import com.js.family.platform.net.JsonUtils;
import com.js.family.platform.b.a.model.ScorePoint;
import com.js.family.platform.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkScoreResponse extends BaseResponse{
	
	public WorkScoreResponse (String response,Context context) throws JSONException {
		super(response,context);
		if(resultCode == 1001){
			JSONObject js = parseJson(response);
			
			JSONObject result_data = js.getJSONObject("result_data");//获取整个result data对象
			
			// work_score is kept as the server's string; it is not parsed as a number.
			if (result_data.has("work_score")) {
				workScore = result_data.getString("work_score");
			}else {
				workScore = "";
			}
			// The three chart parsers read separate keys and fill separate lists, so their order
			// does not matter.
			parseTotalChart(result_data);
			parseSubjectiveChart(result_data);
			parseObjectiveChart(result_data);
			
		}
	}
	
	private ArrayList<ScorePoint> chartTotal;
	private ArrayList<ScorePoint> chartSubjective;
	private ArrayList<ScorePoint> chartObjective;
	private String workScore;
	
	private void parseObjectiveChart(JSONObject js) throws JSONException {
		// Created before the check, so a reply without a usable chart_objective array gives an
		// empty list, not null.
		chartObjective = new ArrayList<ScorePoint>();
		Boolean isNotField = JsonUtils.isNotArrayField(js, "chart_objective");
		if (!isNotField) {
			JSONArray chartObjectives = js.getJSONArray("chart_objective");
			for(int i=0;i<chartObjectives.length();i++){
				JSONObject chartObjectiveJsonObject = chartObjectives.getJSONObject(i);
				ScorePoint obj = new ScorePoint();
				
				String gradeTimeOfObj = chartObjectiveJsonObject.getString("grade_time");
				obj.setTime(gradeTimeOfObj);
				
				String gradeSelfoOfObj = chartObjectiveJsonObject.getString("grade_self");
				// Scales the value by 100; for example "0.85" becomes 85.0. Text that will not
				// parse gets AppUtils.parseFloatOrDefault's default before scaling.
				obj.setChildScore(AppUtils.parseFloatOrDefault(gradeSelfoOfObj)*100);
				
				String gradeClassOfObj = chartObjectiveJsonObject.getString("grade_class");
				obj.setClassAverage(AppUtils.parseFloatOrDefault(gradeClassOfObj)*100);
				
				chartObjective.add(obj);
			}
		}
		
	}
	private void parseSubjectiveChart(JSONObject js) throws JSONException {
		// Same pattern as the objective chart, reading chart_subjective; every entry must carry
		// all three keys or JSONException leaves the constructor.
		chartSubjective = new ArrayList<ScorePoint>();
		Boolean isNotField = JsonUtils.isNotArrayField(js, "chart_subjective");
		if (!isNotField) {
			JSONArray chartSubjectives = js.getJSONArray("chart_subjective");
			for(int i=0;i<chartSubjectives.length();i++){
				JSONObject chartSubjectiveJsonObject = chartSubjectives.getJSONObject(i);
				ScorePoint subj = new ScorePoint();
				
				String gradeTimeOfSub = chartSubjectiveJsonObject.getString("grade_time");
				subj.setTime(gradeTimeOfSub);
				
				String gradeSelfoOfSub = chartSubjectiveJsonObject.getString("grade_self");
				subj.setChildScore(AppUtils.parseFloatOrDefault(gradeSelfoOfSub)*100);
				
				String gradeClassOfSub = chartSubjectiveJsonObject.getString("grade_class");
				subj.setClassAverage(AppUtils.parseFloatOrDefault(gradeClassOfSub)*100);
				
				chartSubjective.add(subj);
			}
		}
	}
	/**
	 *解析grade data的total字段数据
	 * @param js
	 * @throws JSONException
	 */
	private void parseTotalChart(JSONObject js) throws JSONException{
		// Reads chart_total; the grade keys are required in each entry, and the grades get the
		// same ×100 scaling as the other charts.
		chartTotal = new ArrayList<ScorePoint>();
		
		Boolean isNotField = JsonUtils.isNotArrayField(js,"chart_total");
		if (!isNotField) {
			JSONArray chartTotals = js.getJSONArray("chart_total");//获得total对象表
			
			for(int i=0;i<chartTotals.length();i++){
				JSONObject chartTotalJsonObject = chartTotals.getJSONObject(i);
				ScorePoint total = new ScorePoint();
				
				String gradeTimeOfTotal = chartTotalJsonObject.getString("grade_time");
				total.setTime(gradeTimeOfTotal);
					
				String gradeSelfoOfTotal = chartTotalJsonObject.getString("grade_self");
				total.setChildScore(AppUtils.parseFloatOrDefault(gradeSelfoOfTotal)*100); //成绩
					
				String gradeClassOfTotal = chartTotalJsonObject.getString("grade_class");
				total.setClassAverage(AppUtils.parseFloatOrDefault(gradeClassOfTotal)*100);
					
				chartTotal.add(total);
				}
		}
	}
	/**
	 * Each chart getter returns null when msgcode was not 1001, and an empty list when that
	 * chart's array was absent.
	 */
	public ArrayList<ScorePoint> getTotalChart(){
		return chartTotal;
	}
	public ArrayList<ScorePoint> getSubjectiveChart(){
		return chartSubjective;
	}
	public ArrayList<ScorePoint> getObjectiveChart(){
		return chartObjective;
	}
	public String getWorkScore(){
		return workScore;
	}
}
