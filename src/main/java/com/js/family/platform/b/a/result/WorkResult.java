/*
 * Parses a homework summary response: overall counts and average score as strings, a list of star
 * cards, and subjective and objective sections, each with a count, a score and a work list.
 * Parsing happens only when resultCode is 1001, reading result_data in the order counts, star
 * cards, subjective, objective. A JSONException from any step is printed and rethrown, so the
 * caller never gets a partially built object.
 */
package com.js.family.platform.b.a.result;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.js.family.platform.net.BaseResponse;
import com.js.family.platform.net.JsonUtils;
import com.js.family.platform.b.a.model.NamePair;
import com.js.family.platform.b.a.model.ResourceInfo;
import com.js.family.platform.b.a.model.Survey;

/**
 * 作业解析类
 */
public class WorkResult extends BaseResponse {
	/**
	 * 作业平均分
	 */
	private String workScore;
	/**
	 * 作业正确题目数量
	 */
	private String rightCount;
	/**
	 * 作业错误题目数量
	 */
	private String failCount;
	/**
	 * 作业半对题目数量
	 */
	private String halfRightCount;
	/**
	 * 作业待批改题目数量
	 */
	private String unapprovedCount;
	/**
	 * 作业未完成题目数量
	 */
	private String unfinishCount;
	/**
	 * 作业星卡列表
	 */
	private ArrayList<NamePair> starTypes;
	/**
	 * 主观题作业信息
	 */
	private Survey subjective;
	/**
	 * 客观题作业信息
	 */
	private Survey objective;
	/**
	 * 作业数量
	 */
	private String workCount;

	/**
	 * With a resultCode other than 1001 nothing is read, and every field, lists and sections
	 * included, stays null.
	 */
	public WorkResult(String responseData, Context context)
			throws JSONException {
		super(responseData, context);
		if (this.resultCode == 1001) {
			// The catch only logs; it rethrows the same exception unchanged, so the declared
			// JSONException still reaches the caller.
			try {
				JSONObject data = parseJson(responseData);
				JSONObject task = data.getJSONObject("result_data");
				/**
				 * 作业数量
				 */
				this.workCount = task.getString("work_count");
				/**
				 * 作业平均分
				 */
				this.workScore = task.getString("work_score");
				/**
				 * 作业正确题目数量
				 */
				this.rightCount = task.getString("right_count");
				/**
				 * 作业错误题目数量
				 */
				this.failCount = task.getString("fail_count");
				/**
				 * 作业半对题目数量
				 */
				this.halfRightCount = task.getString("half_right_count");
				/**
				 * 作业待批改题目数量
				 */
				this.unapprovedCount = task.getString("unapproved_count");
				/**
				 * 作业未完成题目数量
				 */
				this.unfinishCount = task.getString("unfinish_count");
				// star_type_list is read without the array guard used for work lists, so a missing
				// star_type_list fails the whole constructor, while an absent work_list just
				// yields an empty list.
				parseStarTypes(task);
				parseSubjective(task);
				parseObjective(task);
			} catch (JSONException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * 解析客观题作业信息
	 * 
	 * @param task
	 * @throws JSONException
	 */
	private void parseObjective(JSONObject task) throws JSONException {
		// objective_info must be present; getJSONObject throws if it is missing or not an object.
		JSONObject object = task.getJSONObject("objective_info");
		objective = new Survey();
		/**
		 * 客观题作业数量
		 */
		objective.setQuestionCount(object.getString("objective_count"));
		/**
		 * 客观题作业平均分
		 */
		objective.setScore(object.getString("objective_score"));
		/**
		 * 作业列表
		 */
		ArrayList<ResourceInfo> list = new ArrayList<ResourceInfo>();
		// A missing or non-array work_list leaves the section with an empty questions list.
		if (!JsonUtils.isNotArrayField(object, "work_list")) {
			JSONArray work_list = object.getJSONArray("work_list");
			for (int i = 0; i < work_list.length(); i++) {
				JSONObject w = work_list.getJSONObject(i);
				// ResourceInfo holds a work item: title is work_title, index is work_status
				// converted through the inherited parseInt (e.g. '2' becomes 2), and content is
				// topic_id.
				ResourceInfo info = new ResourceInfo();
				/**
				 * 作业名称
				 */
				info.setTitle(w.getString("work_title"));
				/**
				 * 作业状态
				 */
				info.setIndex(parseInt(w.getString("work_status")));
				/**
				 * 作业id
				 */
				info.setContent(w.getString("topic_id"));
				list.add(info);
			}
		}
		objective.setQuestions(list);
	}

	/**
	 * 解析主观题作业信息
	 * 
	 * @param task
	 * @throws JSONException
	 */
	private void parseSubjective(JSONObject task) throws JSONException {
		// Mirrors parseObjective but reads subjective_info, subjective_count and subjective_score,
		// mapping work items the same way.
		subjective = new Survey();
		JSONObject object = task.getJSONObject("subjective_info");
		/**
		 * 主观题作业数量
		 */
		subjective.setQuestionCount(object.getString("subjective_count"));
		/**
		 * 主观题作业平均分
		 */
		subjective.setScore(object.getString("subjective_score"));
		/**
		 * 作业列表
		 */
		ArrayList<ResourceInfo> list = new ArrayList<ResourceInfo>();
		if (!JsonUtils.isNotArrayField(object, "work_list")) {
			JSONArray work_list = object.getJSONArray("work_list");
			for (int i = 0; i < work_list.length(); i++) {
				JSONObject w = work_list.getJSONObject(i);
				ResourceInfo info = new ResourceInfo();
				/**
				 * 作业标题
				 */
				info.setTitle(w.getString("work_title"));
				/**
				 * 作业状态
				 */
				info.setIndex(parseInt(w.getString("work_status")));
				/**
				 * 作业id
				 */
				info.setContent(w.getString("topic_id"));
				list.add(info);
			}
		}
		subjective.setQuestions(list);
	}

	/**
	 * 解析作业星卡列表
	 * 
	 * @param task
	 * @throws JSONException
	 */
	private void parseStarTypes(JSONObject task) throws JSONException {
		// Each star card maps star_id to firstPart, type_title to secondPart and star_work_id to
		// label; an empty array gives an empty list.
		starTypes = new ArrayList<NamePair>();
		JSONArray star_type_list = task.getJSONArray("star_type_list");
		for (int j = 0; j < star_type_list.length(); j++) {
			JSONObject value = star_type_list.getJSONObject(j);
			NamePair pair = new NamePair();
			pair.setSecondPart(value.getString("type_title"));
			pair.setFirstPart(value.getString("star_id"));
			pair.setLabel(value.getString("star_work_id"));
			starTypes.add(pair);
		}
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

	/**
	 * Getters return the stored references directly; all are null when resultCode was not 1001.
	 */
	public ArrayList<NamePair> getStarTypes() {
		return starTypes;
	}

	public Survey getSubjective() {
		return subjective;
	}

	public Survey getObjective() {
		return objective;
	}

}
