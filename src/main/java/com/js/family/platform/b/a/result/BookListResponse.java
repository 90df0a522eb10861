package com.js.family.platform.b.a.result;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.js.family.platform.net.BaseResponse;
import com.js.family.platform.b.a.model.Member;
import com.js.family.platform.util.AppUtils;

/**
 * One set of book entries, filled only when resultCode is 1001; bookList stays null otherwise.
 */
public class BookListResponse extends BaseResponse {
	
	private int totalCount;
	private ArrayList<Member> bookList;

	public BookListResponse(String result, Context context) throws JSONException {
		super(result, context);
		if (this.resultCode == 1001) {
			JSONObject data = parseJson(result);
			JSONObject resultData = data.getJSONObject("result_data");
			this.totalCount = AppUtils.parseIntOrDefault(resultData.getString("total_count"));
			this.bookList = new ArrayList<Member>();
			JSONArray blogArray = resultData.getJSONArray("book_list");
			for (int i = 0; i < blogArray.length(); i++) {
                JSONObject item = blogArray.getJSONObject(i);
                Member entry = new Member();
                entry.setName(item.getString("book_author"));
                entry.setRelation(item.getString("book_name"));
                // book_image is the only optional key per entry, and the phone field stays unset
                // without it. book_list itself must be present.
                if (item.has("book_image")) {
                    entry.setPhone(item.getString("book_image"));
                }
                entry.setEmail(item.getString("book_time"));
                entry.setIdCard(item.getString("author_avatar"));
                entry.setJob(item.getString("author_class"));
                entry.setCompany(item.getString("book_id"));
                // is_read goes through AppUtils.parseIntOrDefault, the same as total_count.
                entry.setAge(AppUtils.parseIntOrDefault(item.getString("is_read")));
                this.bookList.add(entry);
            }
		}
	}

	public ArrayList<Member> getBookList() {
		return bookList;
	}
}
