package com.js.family.platform.b.a.result;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import com.js.family.platform.net.BaseResponse;
import com.js.family.platform.b.a.model.Profile;

/**
 * Parsed reply for one book's detail, filled only when resultCode is 1001; getBookDetail returns
 * null otherwise.
 */
public class BookDetailResponse extends BaseResponse {

    private Profile bookDetail;
    public BookDetailResponse(String result, Context context) throws JSONException {
        super(result, context);
        if (this.resultCode == 1001) {
            JSONObject data = parseJson(result);
            JSONObject resultData = data.getJSONObject("result_data");
            this.bookDetail = new Profile();
            // All seven keys are required; any missing one throws JSONException out of the
            // constructor.
            JSONObject detailObject = resultData.getJSONObject("book_detail");
            this.bookDetail.setNickname(detailObject.getString("book_time"));
            this.bookDetail.setRealName(detailObject.getString("book_name"));
            this.bookDetail.setGender(detailObject.getString("book_author"));
            this.bookDetail.setBirthday(detailObject.getString("author_avatar"));
            this.bookDetail.setHometown(detailObject.getString("author_class"));
            this.bookDetail.setSignature(detailObject.getString("book_image"));
            this.bookDetail.setAvatarUrl(detailObject.getString("book_content"));
        }
    }

    public Profile getBookDetail() {
        return bookDetail;
    }
}
