/*
 * Parses one assignment's details from result_data into a WorkDetail when msgcode is 1001, and
 * keeps the whole reply string for getRawJson. The no-argument constructor and failed replies both
 * leave workInfo and rawJson null. The required keys are read one by one, and the status and count
 * strings become ints through parseInt.
 */
package com.js.family.platform.b.a.result;

import android.content.Context;

import com.js.family.platform.net.BaseResponse;
import com.js.family.platform.b.a.model.WorkDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkDetailResponse extends BaseResponse{
	/**
	 * Skips all parsing, so resultCode is 0 and both getters return null.
	 */
	public WorkDetailResponse (){
		
	}
    public WorkDetailResponse (String response,Context context) throws JSONException {
		super(response,context);
		if(resultCode == 1001){
			JSONObject js = parseJson(response);
			
			JSONObject work_info = js.getJSONObject("result_data");
			parseWorkInfo (work_info);
			// Set only after parseWorkInfo returns, so a missing key throws before rawJson is
			// stored.
			rawJson = response;
			
		}
	}
    private String rawJson;
	private WorkDetail workInfo;
	
	/**
	 * Every key except answer_type is required, and status fields become -1 when not numeric.
	 */
	private void parseWorkInfo(JSONObject js) throws JSONException {
		workInfo = new WorkDetail();
		
		String subject_id = js.getString("subject_id");
		 workInfo.setSubjectId(subject_id);
		 
		String subject_name = js.getString("subject_name"); 
		workInfo.setSubject(subject_name);
		
		String creat_time  =js.getString("creat_time");
		workInfo.setPublishTime(creat_time);
		
		String end_time = js.getString("end_time");
		workInfo.setEndTime(end_time);
		
		String finish_status = js.getString("finish_status");
		workInfo.setDoState(parseInt(finish_status));
		
		String end_status = js.getString("end_status");
		workInfo.setDeadlineState(parseInt(end_status));
		
		String sign_status = js.getString("sign_status");
		workInfo.setSignState(parseInt(sign_status));
		
		String work_title = js.getString("work_title");
		workInfo.setTitle(work_title);
		
		String work_id = js.getString("work_id");
		workInfo.setWorkId(work_id);
		
		String work_content = js.getString("work_content");
		workInfo.setContent(work_content);
		if (js.has("answer_type")) {
			String answer_type = js.getString("answer_type");
			workInfo.setAnswerType(answer_type);
		}else {
			workInfo.setAnswerType("");
		}
		
		String has_help = js.getString("has_help");
		workInfo.setHelpState(parseInt(has_help));
		
		String has_report = js.getString("has_report");
		// has_report is stored as a count; for example "3" gives 3, and "yes" gives -1.
		workInfo.setReportCount(parseInt(has_report));
		
		
	}
	public String getRawJson() {
			return	rawJson;
		}
		public WorkDetail getWorkInfo(){
			return workInfo;
		}
}
