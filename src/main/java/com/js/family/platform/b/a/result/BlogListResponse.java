/*
 * Parses a paged blog list reply into a total count and a list of BlogEntry objects. The base
 * constructor sets resultCode, and the body is read only when that code equals 1001. Otherwise
 * totalCount stays 0 and blogList stays null. total_count and each is_read arrive as strings and
 * go through AppUtils.parseIntOrDefault.
 */
package com.js.family.platform.b.a.result;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.js.family.platform.net.BaseResponse;
import com.js.family.platform.b.a.model.BlogEntry;
import com.js.family.platform.util.AppUtils;

public class BlogListResponse extends BaseResponse {

    private int totalCount;
    private ArrayList<BlogEntry> blogList;

    public BlogListResponse(String result, Context context) throws JSONException {
        super(result, context);
        if (this.resultCode == 1001) {
            JSONObject data = parseJson(result);
            JSONObject resultData = data.getJSONObject("result_data");
            // totalCount is taken from the reply rather than from blogList.size(), so the two can
            // differ.
            this.totalCount = AppUtils.parseIntOrDefault(resultData.getString("total_count"));
            this.blogList = new ArrayList<BlogEntry>();
            JSONArray blogArray = resultData.getJSONArray("blog_list");
            // Entries are added in array order, and an empty blog_list gives an empty list. A bad
            // entry throws JSONException, and then no response object is produced at all.
            for (int i = 0; i < blogArray.length(); i++) {
                JSONObject item = blogArray.getJSONObject(i);
                BlogEntry blog = new BlogEntry();
                blog.setTime(item.getString("blog_time"));
                blog.setTitle(item.getString("blog_title"));
                blog.setAuthor(item.getString("blog_author"));
                blog.setAuthorAvatar(item.getString("author_avatar"));
                blog.setClassName(item.getString("author_class"));
                blog.setBlogId(item.getString("blog_id"));
                blog.setReadState(AppUtils.parseIntOrDefault(item.getString("is_read")));
                // blog_url is optional, and entries without it leave the url unset. Every other
                // key, and blog_list itself, is required.
                if (item.has("blog_url")) {
                    blog.setUrl(item.getString("blog_url"));
                }
                this.blogList.add(blog);
            }
        }
    }

    public int getTotalCount() {
        return totalCount;
    }

    public ArrayList<BlogEntry> getBlogList() {
        return blogList;
    }
}
