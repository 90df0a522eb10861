/*
 * Turns a successful reply (msgcode 1001) into a list of FileInfo built from
 * result_data.file_list. Each entry must carry the string keys file_name, file_type, file_path and
 * file_size, or JSONException stops the parse. The type string becomes an int through parseInt, so
 * a non-numeric value gives -1.
 */
package com.js.family.platform.b.a.result;

import android.content.Context;

import com.js.family.platform.net.BaseResponse;
import com.js.family.platform.net.JsonUtils;
import com.js.family.platform.b.a.model.FileInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileListResponse extends BaseResponse{

	 private ArrayList<FileInfo> fileList;
	    public FileListResponse (String response,Context context) throws JSONException {
			super(response,context);
			if(resultCode == 1001){
				JSONObject js = parseJson(response);
				
				JSONObject file_lists = js.getJSONObject("result_data");
				
				parseFileList(file_lists);
				
			}
		}
	    
	    /**
		 * @param js
		 * @throws JSONException
		 */
		private void parseFileList(JSONObject js) throws JSONException {
			// The list is created before the array check, so a missing or non-array file_list,
			// such as an empty string, leaves an empty list rather than null.
			fileList = new ArrayList<FileInfo>();
			
			Boolean isNotField = JsonUtils.isNotArrayField(js, "file_list");
			if (!isNotField) {
				JSONArray file_list = js.getJSONArray("file_list");
				for(int i=0;i<file_list.length();i++){
					JSONObject single_file = file_list.getJSONObject(i);
				
					FileInfo fileInfo  = new FileInfo();
					
					String file_name = single_file.getString("file_name");
					fileInfo.setName(file_name);
					String file_type = single_file.getString("file_type");
					fileInfo.setType(parseInt(file_type));
					
					String file_path = single_file.getString("file_path");
					fileInfo.setPath(file_path);
					
					String file_size = single_file.getString("file_size");
					fileInfo.setSize(file_size);
					
					fileList.add(fileInfo);
				}
			}
		}
		/**
		 * Returns null when msgcode was not 1001, because parseFileList never ran.
		 */
		public ArrayList<FileInfo> getFileList(){
			return fileList;
		} 
}
