/*
 * Shows a paged, pull-to-refresh list of blog entries for the stored child and opens
 * BlogDetailActivity for a tapped entry. requestBlogList posts the current pageIndex.
 * BlogListCallback appends each returned page to blogList, which a single adapter displays, and
 * moves pageIndex back when a page fails. onRefresh starts again at page 1 with an empty list, and
 * onLoadMore moves to the next page. When a detail screen returns RESULT_OK with a position,
 * onActivityResult marks that entry as read and redraws the list.
 */
package com.js.family.platform.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.family.platform.BaseActivity;
import com.js.family.platform.R;
import com.js.family.platform.adapter.BlogListAdapter;
import com.js.family.platform.b.a.config.HttpHelper;
import com.js.family.platform.b.a.model.BlogEntry;
import com.js.family.platform.b.a.model.ServerInfo;
import com.js.family.platform.b.a.result.BlogListResponse;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.LoadingDialog;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.util.ToastUtils;
import com.js.family.platform.view.PullListView;
import com.js.family.platform.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BlogListActivity extends BaseActivity implements XListView.XListViewListener {
    private RelativeLayout rootView, noDataGroup;
    private TextView backView, titleView;
    private PullListView listView;

    private BlogListAdapter adapter;
    /**
     * Holds every page received so far. The adapter displays this same list, and the click
     * listener and onActivityResult index into it.
     */
    private ArrayList<BlogEntry> blogList;
    /**
     * 1-based page number sent as page_index. The failure paths never take it below 1.
     */
    private int pageIndex = 1;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_blog_list);
    }

    @Override
    public void initData() {
        blogList = new ArrayList<BlogEntry>();
    }

    @Override
    public void initViews() {
        rootView = (RelativeLayout) findViewById(R.id.activity_blog_list_rl_root);
        ScreenAdapter.adjustViewTree(rootView);
        backView = (TextView) findViewById(R.id.actionbar_back);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        noDataGroup = (RelativeLayout) findViewById(R.id.act_blog_list_no_data_group);
        listView = (PullListView) findViewById(R.id.act_blog_list_lv_bloglist);
        // Both pull directions are enabled, and this activity receives onRefresh and onLoadMore as
        // the list's listener.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        titleView.setText("博客列表");

        requestBlogList();
    }

    @Override
    public void initListeners() {
        backView.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Row positions run one ahead of blogList indexes here, so row 1 opens
                // blogList.get(0). That same index is sent as position and comes back in the
                // result.
                String blogId = blogList.get(position - 1).getBlogId();
                int isRead = blogList.get(position - 1).getReadState();
                Intent intent = new Intent(BlogListActivity.this, BlogDetailActivity.class);
                intent.putExtra("blog_id", blogId);
                // The read state is sent as its decimal string, so 0 becomes "0".
                intent.putExtra("is_read", isRead + "");
                intent.putExtra("position", position - 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code 2222 is the value onActivityResult checks for.
                startActivityForResult(intent, 2222);
            }
        });
    }

    @Override
    public void setupUi() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK carries a position. For example, position 4 sets the read state of
        // blogList.get(4) to 1 and redraws the rows.
        if (requestCode == 2222 && resultCode == RESULT_OK) {
            int position = data.getIntExtra("position", 0);
            blogList.get(position).setReadState(1);
            adapter.setBlogs(blogList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRefresh() {
        // Page 1 with an empty list makes the next response replace the content rather than add to
        // it.
        pageIndex = 1;
        blogList.clear();
        requestBlogList();
        listView.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, and the callbacks undo it if that page fails.
        pageIndex = pageIndex + 1;
        requestBlogList();
        listView.stopLoadMore();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void requestBlogList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid", AppPrefs.getServerUuid(BlogListActivity.this));
        params.put("child_id", AppPrefs.getChildId(BlogListActivity.this));
        params.put("page_index", pageIndex + "");

        String url = AppPrefs.getServerUrl(BlogListActivity.this) + "/spr/mob/fam/personal/getBlogList";
        LoadingDialog.show(this);
        HttpHelper.post(url, params, 32, this, new BlogListCallback());
    }

    class BlogListCallback implements HttpHelper.ResultCallback {
        public BlogListCallback() {

        }

        @Override
        public void onSuccess(Object data, ServerInfo serverInfo) {
            if (null != data && data instanceof BlogListResponse) {
                BlogListResponse result = (BlogListResponse) data;
                int resultCode = result.getResultCode();
                switch (resultCode) {
                    case 1001:
                        ArrayList<BlogEntry> list = result.getBlogList();
                        // Each successful page is appended to the list the adapter already holds.
                        blogList.addAll(list);
                        if (null != blogList && blogList.size() > 0) {
                            noDataGroup.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            // One adapter over blogList, so an appended page keeps the list where it is.
                            if (adapter == null) {
                                adapter = new BlogListAdapter(BlogListActivity.this, blogList);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }

                            int resultCount = result.getTotalCount();//当前列表总条数
                            // For example, with a total count of 25 the no-more-data toast appears
                            // once 25 or more entries are held.
                            if (blogList.size() >= resultCount) {
                                ToastUtils.showMessage(BlogListActivity.this, "没有更多数据了");
                            }
                        } else {
                            // No entries at all shows the empty-state group in place of the list.
                            noDataGroup.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        // For example, a failed load-more of page 3 moves pageIndex back to 2.
                        // Page 1 is never reduced.
                        if (pageIndex > 1) {
                            pageIndex = pageIndex - 1;
                        }
                        ToastUtils.showError(BlogListActivity.this);
                        break;
                }
            } else {
                if (pageIndex > 1) {
                    pageIndex = pageIndex - 1;
                }
                ToastUtils.showError(BlogListActivity.this);
            }
            LoadingDialog.dismiss();
        }

        @Override
        public void onError() {
            // A failed page is asked for again by the next load-more.
            if (pageIndex > 1) {
                pageIndex = pageIndex - 1;
            }
            LoadingDialog.dismiss();
        }
    }
}
