/*
 * Shows a paged list of books for the child stored in AppPrefs, fetched page by page from the
 * server's getBookList endpoint. initViews asks for page 1. Pull-to-refresh resets pageIndex to 1
 * and empties bookList before asking again, while load-more advances pageIndex. BookListCallback
 * appends each good page to the same bookList that the adapter shows, and steps pageIndex back
 * whenever a page fails, so the counter stays on the last page actually loaded. Tapping a row
 * opens ReadDetailActivity for that book, and a RESULT_OK coming back marks that entry as read in
 * place.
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
import com.js.family.platform.adapter.ReadListAdapter;
import com.js.family.platform.b.a.config.HttpHelper;
import com.js.family.platform.b.a.model.BookEntry;
import com.js.family.platform.b.a.model.ServerInfo;
import com.js.family.platform.b.a.result.BookListResponse;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.LoadingDialog;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.util.ToastUtils;
import com.js.family.platform.view.PullListView;
import com.js.family.platform.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReadListActivity extends BaseActivity implements
        XListView.XListViewListener {

    private TextView backButton;
    private TextView titleView;

    private PullListView listView;

    private ReadListAdapter adapter;

    private RelativeLayout noDataGroup;

    private ArrayList<BookEntry> bookList;

    /**
     * Page the next request will ask for, counted from 1; it is sent as page_index and shared by
     * the refresh, load-more and callback paths.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the form parameters from stored preferences and the current pageIndex, shows the
     * loading dialog and posts asynchronously; the reply arrives in a new BookListCallback, which
     * dismisses the dialog on both its error and success paths.
     */
    private void requestBookList() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid",
                AppPrefs.getServerUuid(ReadListActivity.this));
        params.put("child_id",
                AppPrefs.getChildId(ReadListActivity.this));
        params.put("page_index", "" + pageIndex);
        String url = AppPrefs.getServerUrl(ReadListActivity.this)
                + "/spr/mob/fam/personal/getBookList";

        LoadingDialog.show(ReadListActivity.this);
        HttpHelper.post(url, params, 34, this,
                new BookListCallback());
    }

    @Override
    public void onRefresh() {
        // Resetting the page and emptying bookList first means the page-1 reply replaces the list
        // rather than being appended after stale rows.
        pageIndex = 1;
        bookList.clear();
        requestBookList();
        listView.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // Advances before the request so that it asks for the next page; if that reply fails, the
        // callback steps back, e.g. a failed page 3 leaves pageIndex at 2.
        pageIndex++;
        requestBookList();
        listView.stopLoadMore();
    }

    /***
     * 异步请求回调
     */
    class BookListCallback implements HttpHelper.ResultCallback {

        @Override
        public void onError() {
            // A failed page is asked for again by the next load-more.
            if (pageIndex > 1) {
                pageIndex = pageIndex - 1;
            }
            LoadingDialog.dismiss();
        }

        @Override
        public void onSuccess(Object result, ServerInfo serverInfo) {
            // A missing or wrong-typed result counts as a failure: the page counter is rolled back
            // and a generic error toast is shown.
            if (result == null || !(result instanceof BookListResponse)) {
                if (pageIndex > 1) {
                    pageIndex = pageIndex - 1;
                }
                ToastUtils.showError(ReadListActivity.this);
            } else {
                BookListResponse bookListResponse = (BookListResponse) result;
                if (bookListResponse.getResultCode() == 1001) {
                    ArrayList<BookEntry> bookListTemp = bookListResponse
                            .getBookList();
                    // Pages accumulate, so page 2's books go after page 1's; the list only starts
                    // over because onRefresh cleared it.
                    bookList.addAll(bookListTemp);
                    if (bookList != null && bookList.size() > 0) {
                        noDataGroup.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // One adapter over bookList, so an appended page keeps the list where it is.
                        if (adapter == null) {
                            adapter = new ReadListAdapter(ReadListActivity.this,
                                    bookList);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Reached only while the combined list is still empty, e.g. page 1 came
                        // back with no books; an empty later page leaves the earlier rows visible.
                        noDataGroup.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                } else {
                    // Any result code other than 1001 is handled like a failure, with the same
                    // rollback of pageIndex.
                    if (pageIndex > 1) {
                        pageIndex = pageIndex - 1;
                    }
                    ToastUtils.showError(ReadListActivity.this);
                }
            }
            LoadingDialog.dismiss();
        }
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_read_list);
    }

    @Override
    public void initData() {
        // Must exist before any reply arrives or any refresh runs, because both use it without a
        // null check.
        bookList = new ArrayList<BookEntry>();
    }

    @Override
    public void initViews() {
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.activity_read_list_rl_root);
        ScreenAdapter.adjustViewTree(rootLayout);

        backButton = (TextView) findViewById(R.id.actionbar_back);
        titleView = (TextView) findViewById(R.id.actionbar_title);

        noDataGroup = (RelativeLayout) findViewById(R.id.act_read_list_no_data_group);
        listView = (PullListView) findViewById(R.id.act_read_list_lv);
        // Both pull gestures are turned on and routed to this activity's onRefresh and onLoadMore.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        titleView.setText("品读悦享列表");
        requestBookList();
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // position runs one higher than the bookList index (row 1 is bookList[0]), so one
                // is subtracted before reading the entry.
                String bookId = bookList.get(position - 1).getBookId();
                int isRead = bookList.get(position - 1).getReadState();
                Intent intent = new Intent(ReadListActivity.this,
                        ReadDetailActivity.class);
                intent.putExtra("book_id", bookId);
                intent.putExtra("is_read", "" + isRead);
                // The list index travels to the detail screen and is read back under the same key
                // in onActivityResult.
                intent.putExtra("read_position", position - 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 2223);
            }
        });
    }

    @Override
    public void setupUi() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2223 with RESULT_OK is acted on; the returned index, 0 if the extra is
        // absent, marks that entry as read (state 1), and the adapter is refreshed so the row
        // redraws.
        if (requestCode == 2223) {
            if (resultCode == RESULT_OK) {
                int position = data.getIntExtra("read_position", 0);
                bookList.get(position).setReadState(1);
                adapter.setItems(bookList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar_back:
            finish();
            break;
        }
    }
}
