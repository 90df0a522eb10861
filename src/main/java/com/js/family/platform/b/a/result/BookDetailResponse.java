/*
 * Reads a single book's detail from a reply into a BookDetail, which getBookDetail returns. The
 * parse runs only when the base constructor leaves resultCode at 1001, and for any other code
 * bookDetail stays null.
 */
package com.js.family.platform.b.a.result;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import com.js.family.platform.net.BaseResponse;
import com.js.family.platform.b.a.model.BookDetail;

public class BookDetailResponse extends BaseResponse {

    private BookDetail bookDetail;
    public BookDetailResponse(String result, Context context) throws JSONException {
        super(result, context);
        if (this.resultCode == 1001) {
            JSONObject data = parseJson(result);
            JSONObject resultData = data.getJSONObject("result_data");
            this.bookDetail = new BookDetail();
            // Unlike in the book list, book_image is required here along with every other key. Any
            // missing key makes getString throw JSONException, and no response object is produced.
            JSONObject detailObject = resultData.getJSONObject("book_detail");
            this.bookDetail.setTime(detailObject.getString("book_time"));
            this.bookDetail.setName(detailObject.getString("book_name"));
            this.bookDetail.setAuthor(detailObject.getString("book_author"));
            this.bookDetail.setAuthorAvatar(detailObject.getString("author_avatar"));
            this.bookDetail.setClassName(detailObject.getString("author_class"));
            this.bookDetail.setCoverUrl(detailObject.getString("book_image"));
            this.bookDetail.setContent(detailObject.getString("book_content"));
        }
    }

    public BookDetail getBookDetail() {
        return bookDetail;
    }
}
