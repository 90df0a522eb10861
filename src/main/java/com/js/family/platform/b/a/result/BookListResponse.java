/*
 * Parses a book list reply into a total count and BookEntry objects, read only when resultCode
 * from the base constructor is 1001. Some keys map to differently named fields: book_time becomes
 * the finish time and author_avatar the head URL. is_read goes through AppUtils.parseIntOrDefault.
 */
package com.js.family.platform.b.a.result;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.js.family.platform.net.BaseResponse;
import com.js.family.platform.b.a.model.BookEntry;
import com.js.family.platform.util.AppUtils;

public class BookListResponse extends BaseResponse {
	
	private int totalCount;
	private ArrayList<BookEntry> bookList;

	public BookListResponse(String result, Context context) throws JSONException {
		super(result, context);
		if (this.resultCode == 1001) {
			JSONObject data = parseJson(result);
			JSONObject resultData = data.getJSONObject("result_data");
			// total_count arrives as a string and is stored as reported, so it may differ from the
			// number of entries in book_list.
			this.totalCount = AppUtils.parseIntOrDefault(resultData.getString("total_count"));
			this.bookList = new ArrayList<BookEntry>();
			JSONArray blogArray = resultData.getJSONArray("book_list");
			// Entries follow array order, and an empty book_list yields an empty, non-null
			// bookList. A non-1001 reply leaves bookList null and totalCount 0.
			for (int i = 0; i < blogArray.length(); i++) {
                JSONObject item = blogArray.getJSONObject(i);
                BookEntry entry = new BookEntry();
                entry.setAuthor(item.getString("book_author"));
                entry.setBookName(item.getString("book_name"));
                // book_image is the only optional key per entry, and bookImgUrl stays unset
                // without it. book_list itself must be present.
                if (item.has("book_image")) {
                    entry.setBookImgUrl(item.getString("book_image"));
                }
                entry.setFinishTime(item.getString("book_time"));
                entry.setHeadUrl(item.getString("author_avatar"));
                entry.setClassName(item.getString("author_class"));
                entry.setBookId(item.getString("book_id"));
                entry.setReadState(AppUtils.parseIntOrDefault(item.getString("is_read")));
                this.bookList.add(entry);
            }
		}
	}

	public ArrayList<BookEntry> getBookList() {
		return bookList;
	}
}
