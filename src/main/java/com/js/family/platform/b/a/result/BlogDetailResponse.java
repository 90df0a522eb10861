/*
 * Turns a reply string into one BlogDetail with its attachment list. The base constructor runs
 * first and sets resultCode, and result_data.blog_detail is read field by field only when that
 * code equals 1001. getBlogDetail then hands back the built object. For any other code blogDetail
 * stays null, so callers must check resultCode or null before using it.
 */
package com.js.family.platform.b.a.result;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.js.family.platform.net.BaseResponse;
import com.js.family.platform.b.a.model.Attachment;
import com.js.family.platform.b.a.model.BlogDetail;

public class BlogDetailResponse extends BaseResponse {

    private BlogDetail blogDetail;

    public BlogDetailResponse(String result, Context context) throws JSONException {
        super(result, context);
        if (this.resultCode == 1001) {
            JSONObject data = parseJson(result);
            JSONObject resultData = data.getJSONObject("result_data");
            this.blogDetail = new BlogDetail();
            JSONObject detailObject = resultData.getJSONObject("blog_detail");
            this.blogDetail.setTime(detailObject.getString("blog_time"));
            this.blogDetail.setTitle(detailObject.getString("blog_title"));
            this.blogDetail.setAuthor(detailObject.getString("blog_author"));
            this.blogDetail.setAuthorAvatar(detailObject.getString("author_avatar"));
            this.blogDetail.setClassName(detailObject.getString("author_class"));
            // blog_video is the one optional key, and videoUrl is never set without it. Every
            // other key, and file_list, must be present, or getString or getJSONArray throws
            // JSONException out of the constructor.
            if (detailObject.has("blog_video")) {
                this.blogDetail.setVideoUrl(detailObject.getString("blog_video"));
            }
            this.blogDetail.setContent(detailObject.getString("blog_content"));
            JSONArray linksArray = detailObject.getJSONArray("file_list");
            ArrayList<Attachment> attachments = new ArrayList<Attachment>();
            // Attachments keep the server's order, and an empty file_list yields an empty,
            // non-null list.
            for (int i = 0; i < linksArray.length(); i++) {
                JSONObject object = linksArray.getJSONObject(i);
                Attachment item = new Attachment();
                item.setName(object.getString("file_name"));
                item.setUrl(object.getString("file_path"));
                attachments.add(item);
            }
            this.blogDetail.setAttachments(attachments);
        }
    }

    public BlogDetail getBlogDetail() {
        return blogDetail;
    }
}
