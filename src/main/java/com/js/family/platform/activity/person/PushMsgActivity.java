/*
 * Lists the child's push messages page by page in a pull-to-refresh list, marks them read on tap,
 * deletes them on long press and routes each one to the screen it refers to. onCreate creates the
 * shared messages list and then loads page 1 from the server, or shows the cached list when
 * ConnectionChecker.canConnect fails. Every successful page is appended to messages and the
 * adapter is rebuilt over the whole list. Pull refresh, delete and a new intent reset pageIndex to
 * 1 and clear the list first, while load more advances pageIndex. The detail screen returns
 * RESULT_OK under request code 201 to trigger a refresh.
 */
package com.js.family.platform.activity.person;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.family.platform.BaseActivity;
import com.js.family.platform.HomeActivity;
import com.js.family.platform.R;
import com.js.family.platform.activity.english.EnglishListActivity;
import com.js.family.platform.activity.work.WorkDetailsActivity;
import com.js.family.platform.activity.work.WorkReportActivity;
import com.js.family.platform.adapter.PushMsgAdapter;
import com.js.family.platform.cache.CacheStore;
import com.js.family.platform.http.ConnectionChecker;
import com.js.family.platform.b.a.config.HttpHelper;
import com.js.family.platform.b.a.model.PushMessage;
import com.js.family.platform.b.a.model.ServerInfo;
import com.js.family.platform.b.a.result.PushMessageListResponse;
import com.js.family.platform.b.a.result.StatusResponse;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.LoadingDialog;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.util.ToastUtils;
import com.js.family.platform.view.PullListView;
import com.js.family.platform.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Paged list of push messages. It loads from the server when ConnectionChecker.canConnect passes and
 * falls back to the cached list when it does not.
 */
public class PushMsgActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.XListViewListener {
    private RelativeLayout rootLayout;
    private RelativeLayout titleLayout;
    private TextView titleView;
    private TextView backView;

    /**
     * Messages shown in the list, appended by every successful page load and cleared before a
     * reload from page 1. showCachedMessages replaces it with the cached response's list.
     */
    private ArrayList<PushMessage> messages;
    private PushMsgAdapter messageAdapter;
    private PullListView listView;
    private LinearLayout noMsgLayout;

    /**
     * One-based page sent as page_index. It is raised by onLoadMore, set back to 1 by refresh,
     * delete and onNewIntent, and lowered again when a later page fails.
     */
    private int pageIndex = 1;
    /**
     * Total reported by the server on the last successful page; onLoadMore asks for another page
     * only while it exceeds the number of loaded messages.
     */
    private int totalCount = 0;
    /**
     * Value of the pagefrom extra. "personfragment" makes back simply finish, and anything else or
     * null goes to HomeActivity.
     */
    private String fromPage;

    /**
     * Takes an index into messages, already shifted by the caller, and posts update_type 1 for
     * that message id.
     */
    private void markAsRead(int position) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid", AppPrefs.getServerUuid(this));
        params.put("message_id", messages.get(position).getMessageId());
        params.put("update_type", "1");
        String url = AppPrefs.getServerUrl(this) + "/spr/mob/fam/personal/updatePushMsg";
        Log.e("HttpRequestUtils", url + "server_uuid:" + AppPrefs.getServerUuid(this) + " message_id:"
                + messages.get(position).getMessageId() + " update_type:1");
        // Both callbacks are empty, so a failed request is neither shown nor retried; onItemClick
        // marks the message read locally without waiting for this reply.
        HttpHelper.post(url, params, 24, this, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(Object result, ServerInfo serverInfo) {

            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Posts a request for the current pageIndex and, on success, appends that page and redraws the
     * list.
     */
    private void loadMessages(final boolean isRefresh) {
        // Only the delete path passes true, because it already shows its own loading dialog; every
        // other caller passes false and shows one here.
        if (!isRefresh) {
            LoadingDialog.show(this);
        }
        // params is captured at request time, so the first-page cache check in the callback sees
        // the page that was asked for even if pageIndex changes meanwhile.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid", AppPrefs.getServerUuid(this));
        params.put("child_id", AppPrefs.getChildId(this));
        params.put("page_index", "" + pageIndex);
        String url = AppPrefs.getServerUrl(this) + "/spr/mob/fam/personal/pushMsgList";
        Log.e("0.0", url + "?server_uuid=" + AppPrefs.getServerUuid(this) + "&child_id=" + AppPrefs.getChildId(this));
        HttpHelper.post(url, params, 23, this, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(Object result, ServerInfo serverInfo) {
                if (result != null && result instanceof PushMessageListResponse) {
                    PushMessageListResponse response = (PushMessageListResponse) result;
                    // Only result code 1001 updates the list; any other code shows the server's
                    // message.
                    if (response.getResultCode() == 1001) {
                        totalCount = response.getTotalCount();
                        messages.addAll(response.getMessages());
                        String resultData = response.getResultData();
                        // The raw response of the first page is cached, the list shown when the
                        // server cannot be asked.
                        if ("1".equals(params.get("page_index")))
                            CacheStore.savePushMessage(PushMsgActivity.this, params, resultData);
                        if (messages == null || messages.size() == 0) {
                            listView.setVisibility(View.GONE);
                            noMsgLayout.setVisibility(View.VISIBLE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            noMsgLayout.setVisibility(View.GONE);
                            // A new adapter is built over the full messages list after every page
                            // rather than notifying the old one.
                            messageAdapter = new PushMsgAdapter(PushMsgActivity.this, messages);
                            listView.setAdapter(messageAdapter);
                        }
                    } else {
                        ToastUtils.show(PushMsgActivity.this, response.getMessage());
                    }
                } else {
                    ToastUtils.showNetError(PushMsgActivity.this);
                }
                LoadingDialog.dismiss();
            }

            @Override
            public void onError() {
                // A failed next page is asked for again by the next pull; a failed first page
                // shows the cached list instead of the cleared one.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    showCachedMessages();
                }
            }
        });
        // Setting the long-click listener replaces any earlier one, so repeated loads still leave
        // a single handler. It is installed right after posting and does not wait for the
        // response.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PushMsgActivity.this);
                View dialogView = View.inflate(PushMsgActivity.this, R.layout.dialog_self_define, null);
                final AlertDialog dialog = builder.create();
                dialog.setView(dialogView, 0, 0, 0, 0);
                TextView title = (TextView) dialogView.findViewById(R.id.dialog_self_title);
                TextView message = (TextView) dialogView.findViewById(R.id.dialog_self_msg);
                Button cancel = (Button) dialogView.findViewById(R.id.dialog_self_cancel);
                Button confirm = (Button) dialogView.findViewById(R.id.dialog_self_yes);
                title.setText("提示");
                message.setText("删除后该条消息将无法复原，是否确认删除");
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("server_uuid", AppPrefs.getServerUuid(PushMsgActivity.this));
                        // The list position is one higher than the messages index, as in
                        // onItemClick; update_type 2 is sent for deletion where markAsRead sends
                        // 1.
                        params.put("message_id", messages.get(position - 1).getMessageId());
                        params.put("update_type", "2");
                        String url = AppPrefs.getServerUrl(PushMsgActivity.this) + "/spr/mob/fam/personal/updatePushMsg";
                        LoadingDialog.show(PushMsgActivity.this);
                        HttpHelper.post(url, params, 24, PushMsgActivity.this, new HttpHelper.ResultCallback() {

                            @Override
                            public void onSuccess(Object result, ServerInfo serverInfo) {
                                if (result != null && result instanceof StatusResponse) {
                                    StatusResponse response = (StatusResponse) result;
                                    if (response.getResultCode() == 1001) {
                                        // reload from the first page instead of appending to the old list
                                        pageIndex = 1;
                                        messages.clear();
                                        loadMessages(true);
                                    } else {
                                        ToastUtils.show(PushMsgActivity.this, response.getMessage());
                                    }
                                } else {
                                    ToastUtils.showNetError(PushMsgActivity.this);
                                }
                                // This dismiss runs right after the reload is posted, so it does
                                // not wait for the reloaded page.
                                LoadingDialog.dismiss();
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }
                });
                dialog.show();
                return true;

            }
        });
    }

    private void openMessage(int position) {
        // pushType picks the target screen. 1, 2, 4 and 5 open work details. 3 and 6 open the report.
        // 11 opens the English list. Any other value opens the message detail.
        int pushType = messages.get(position).getPushType();
        if (pushType == 1 || pushType == 2 || pushType == 4 || pushType == 5) {
            Intent intent = new Intent();
            intent.setClass(PushMsgActivity.this, WorkDetailsActivity.class);
            // Work details and report both receive workId and child_id, and CLEAR_TOP reuses an
            // instance of the target already in the task.
            intent.putExtra("workId", messages.get(position).getWorkId());
            intent.putExtra("child_id", messages.get(position).getChildId());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (pushType == 3 || pushType == 6) {
            Intent intent = new Intent();
            intent.setClass(PushMsgActivity.this, WorkReportActivity.class);
            intent.putExtra("workId", messages.get(position).getWorkId());
            intent.putExtra("child_id", messages.get(position).getChildId());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (pushType == 11) {
            Intent intent = new Intent();
            intent.setClass(PushMsgActivity.this, EnglishListActivity.class);
            intent.putExtra("pagefrom", "intentToEnglish");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(PushMsgActivity.this, PushMsgDetailActivity.class);
            intent.putExtra("message_content", messages.get(position));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Only the detail screen is started for a result, under 201, which onActivityResult
            // matches to refresh after a reply.
            startActivityForResult(intent, 201);
        }
    }

    /**
     * Reads the cache by the current server uuid and child id. With no cached response nothing
     * changes; otherwise messages is replaced by the cached list and either the list or the empty
     * view is shown.
     */
    private void showCachedMessages() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid", AppPrefs.getServerUuid(this));
        params.put("child_id", AppPrefs.getChildId(this));
        PushMessageListResponse response = CacheStore.loadPushMessage(this, params);
        if (response != null) {
            messages = response.getMessages();
            if (messages.isEmpty()) {
                listView.setVisibility(View.GONE);
                noMsgLayout.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                noMsgLayout.setVisibility(View.GONE);
                messageAdapter = new PushMsgAdapter(this, messages);
                listView.setAdapter(messageAdapter);
            }
        }
    }

    private void goBack() {
        // With a pagefrom of personfragment this screen just closes. Otherwise HomeActivity is
        // started with CLEAR_TOP, which closes this screen only when a HomeActivity sits below it
        // in the task, since finish is not called here.
        if (fromPage != null && fromPage.equals("personfragment")) {
            finish();
        } else {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent); 
        }
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_person_msg);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.person_msg_ll_root);
        ScreenAdapter.adjustViewTree(rootLayout);
        super.onContainerReady(rootLayout);
        titleLayout = (RelativeLayout) findViewById(R.id.person_msg_title);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        titleView.setText("消息");
        backView = (TextView) findViewById(R.id.actionbar_back);
        listView = (PullListView) findViewById(R.id.person_msg_lv_msg);
        noMsgLayout = (LinearLayout) findViewById(R.id.person_msg_ll_no_msg);
        // The list's item clicks go to onItemClick, and its pull-to-refresh and load-more gestures
        // go to onRefresh and onLoadMore through XListViewListener.
        listView.setOnItemClickListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        messages.clear();
        loadMessages(false);
        // stopRefresh runs right after the request is posted, so the pull header closes without
        // waiting for the response.
        listView.stopRefresh();

    }

    @Override
    public void onLoadMore() {
        // For example, with totalCount 25 and 20 loaded, pageIndex moves from 1 to 2 and page 2 is
        // asked for; with 25 of 25 loaded nothing is sent. stopLoadMore is called in both cases.
        if (totalCount > messages.size()) {
            pageIndex++;
            loadMessages(false);
        }

        listView.stopLoadMore();
    }

    @Override
    public void setupUi() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 201 is the request code openMessage uses for the message detail screen.
        if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // messages is created only after super.onCreate, so the setup methods run there cannot use
        // it. backView, assigned in initViews, is already set by this point.
        messages = new ArrayList<PushMessage>();
        Intent intent = getIntent();
        if (intent.hasExtra("pagefrom"))
            fromPage = intent.getStringExtra("pagefrom");
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // The first load uses the network only when ConnectionChecker.canConnect passes.
        if (ConnectionChecker.canConnect(this)) {
            loadMessages(false);
        } else {
            showCachedMessages();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a connection a tap only shows the network error, even for a cached message, and
        // nothing opens.
        if (ConnectionChecker.canConnect(PushMsgActivity.this)) {
            // position - 1 turns the list position into a messages index, so position 1 opens
            // messages.get(0). An unread message (readState 0) is posted as read, flipped to 1
            // locally and redrawn before it opens.
            if (messages.get(position - 1).getReadState() == 0) {
                markAsRead(position - 1);
                messages.get(position - 1).setReadState(1);
                messageAdapter.setItems(messages);
                messageAdapter.notifyDataSetChanged();
                openMessage(position - 1);
            } else {
                openMessage(position - 1);
            }
        } else {
            ToastUtils.showNetError(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through goBack instead of the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onNewIntent(Intent intent) { 
        super.onNewIntent(intent);
        // The new intent's pagefrom extra is not read, so fromPage keeps the value set in
        // onCreate.
        if (ConnectionChecker.canConnect(this)) {
            // reload from the first page instead of appending to the old list
            pageIndex = 1;
            messages.clear();
            loadMessages(false);
        } else {
            showCachedMessages();
        } 
    }

}
