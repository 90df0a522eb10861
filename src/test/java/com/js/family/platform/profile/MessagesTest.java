/*
 * Exercises the pushed-message list and its detail screen against a local server whose "profile"
 * state holds the messages and their replies. The tests cover paging, pull-to-refresh, the empty
 * view, the cached list when offline, opening a message by its type, deleting and replying. The
 * helpers build on each other: openLoaded logs in, starts the screen and waits until rows counts
 * the expected data rows. message then reads a message back from the server state by id, so each
 * test can check what the app sent. Paging is driven by calling the activity's XListViewListener
 * callbacks directly rather than by scrolling.
 */
package com.js.family.platform.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.js.family.platform.AppTest;
import com.js.family.platform.R;
import com.js.family.platform.activity.english.EnglishListActivity;
import com.js.family.platform.activity.person.PushMsgActivity;
import com.js.family.platform.activity.person.PushMsgDetailActivity;
import com.js.family.platform.activity.work.WorkDetailsActivity;
import com.js.family.platform.b.a.model.PushMessage;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.AppUtils;
import com.js.family.platform.view.PullListView;
import com.js.family.platform.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The message centre: pages, refresh, empty and offline lists, opening, deleting and replying. */
public class MessagesTest extends AppTest {

    /**
     * Casts the list found by id on a started screen.
     */
    private PullListView list(PushMsgActivity screen) {
        return (PullListView) screen.findViewById(R.id.person_msg_lv_msg);
    }

    /**
     * Data rows only: the adapter count includes header and footer views, so one header, one
     * footer and a count of 7 give 5. A missing adapter counts as 0, so waiting for 0 rows also
     * works for an empty list.
     */
    private int rows(ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /**
     * Always logs in as the same account; with the default server state the first page fills 5
     * rows.
     */
    private PushMsgActivity openLoaded(int rows) throws Exception {
        loginAs("13800000001");
        PushMsgActivity screen = start(PushMsgActivity.class);
        waitFor(() -> rows(list(screen)) == rows);
        return screen;
    }

    /**
     * Reads the server's own copy of a message, so assertions see what the app stored or deleted;
     * the delete test expects null once the message is gone.
     */
    private JSONObject message(String id) throws Exception {
        return server.find(server.state("profile").getJSONArray("messages"), "message_id", id);
    }

    @Test
    public void pagesNewestFirstLoadMoreAndPullToRefresh() throws Exception {
        // The first page holds 5 rows, ordered newest first, so the headmaster notice comes before
        // the teacher note.
        PushMsgActivity screen = openLoaded(5);
        List<String> texts = visibleTexts(list(screen));
        // A row's content title comes right after its type label in the visible texts.
        assertEquals("数学作业：两位数乘法", texts.get(texts.indexOf("新作业") + 1));
        assertTrue(texts.indexOf("班主任通知") < texts.indexOf("老师留言"));
        // Child 0 is taken by the header, so child 1 is the first message, which is still unread.
        assertEquals(View.VISIBLE, list(screen).getChildAt(1).findViewById(R.id.item_push_iv_isread).getVisibility());

        ((XListView.XListViewListener) screen).onLoadMore();
        // A second page adds 2 rows, giving 7.
        waitFor(() -> rows(list(screen)) == 7);
        ((XListView.XListViewListener) screen).onLoadMore();
        // The new m9 is a copy of m1 with a new id, title and later time, so it belongs at the top
        // of the first page.
        server.state("profile").getJSONArray("messages").put(new JSONObject(message("m1").toString())
                .put("message_id", "m9").put("message_title", "期中考试").put("message_time", "2016-09-08 08:00:00"));
        ((XListView.XListViewListener) screen).onRefresh();
        // A refresh reloads from the first page, so the list drops back to 5 rows and shows the
        // new message.
        waitFor(() -> visibleTexts(list(screen)).contains("期中考试"));
        assertEquals(5, rows(list(screen)));
    }

    @Test
    public void noMessagesShowsTheEmptyView() throws Exception {
        // The server returns no messages at all.
        server.state("profile").put("messages", new JSONArray());
        PushMsgActivity screen = openLoaded(0);
        waitFor(() -> screen.findViewById(R.id.person_msg_ll_no_msg).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(screen).getVisibility());
    }

    @Test
    public void offlineTheCachedListShows() throws Exception {
        // Loads two pages before going offline; the offline screen still shows only 5 rows, so the
        // cache holds the first page alone.
        PushMsgActivity online = openLoaded(5);
        ((XListView.XListViewListener) online).onLoadMore();
        waitFor(() -> rows(list(online)) == 7);
        // A null active network makes the device look offline to the app.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The hit count is taken before the offline start, so an equal count afterwards proves
        // that no list request was made.
        int requests = server.hits("/spr/mob/fam/personal/pushMsgList");
        PushMsgActivity offline = start(PushMsgActivity.class);
        // Read right after start without waiting, so the cached rows are bound while the screen
        // starts.
        assertEquals(5, rows(list(offline)));
        assertEquals(requests, server.hits("/spr/mob/fam/personal/pushMsgList"));
    }

    @Test
    public void failedPullsKeepTheNextPageAndTheList() throws Exception {
        PushMsgActivity screen = openLoaded(5);
        // Port 1 on loopback refuses the connection, so the request fails quickly and a toast is
        // shown.
        AppPrefs.setServerUrl(app, "http://127.0.0.1:1");
        ((XListView.XListViewListener) screen).onLoadMore();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        AppPrefs.setServerUrl(app, server.baseUrl());
        ((XListView.XListViewListener) screen).onLoadMore();
        waitFor(() -> rows(list(screen)) == 7);

        // This refresh fails against the same refused address; afterwards the list holds 5 rows
        // and row 1 still opens.
        AppPrefs.setServerUrl(app, "http://127.0.0.1:1");
        ((XListView.XListViewListener) screen).onRefresh();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(5, rows(list(screen)));
        // Position 1 is the first message, after the header at position 0.
        list(screen).performItemClick(null, 1, 0);
        assertEquals(WorkDetailsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void openingMarksUnreadReadAndOpensByPushType() throws Exception {
        PushMsgActivity screen = openLoaded(5);
        // Position 1 is homework message m7, which opens the work detail for work w102.
        list(screen).performItemClick(null, 1, 0);
        Intent work = nextStarted();
        assertEquals(WorkDetailsActivity.class.getName(), work.getComponent().getClassName());
        assertEquals("w102", work.getStringExtra("workId"));
        // A freshly built row shows the unread mark hidden as soon as the message is opened.
        assertEquals(View.INVISIBLE, list(screen).getAdapter().getView(1, null, list(screen))
                .findViewById(R.id.item_push_iv_isread).getVisibility());
        // Exactly one update request reaches the server, which then stores is_read as 1.
        waitFor(() -> server.hits("/spr/mob/fam/personal/updatePushMsg") == 1);
        assertEquals(1, message("m7").getInt("is_read"));

        // Position 4 opens the English list. Position 3, teacher message m5, opens the detail
        // screen for a result with request code 201 and passes the whole PushMessage.
        list(screen).performItemClick(null, 4, 0);
        assertEquals(EnglishListActivity.class.getName(), nextStarted().getComponent().getClassName());
        list(screen).performItemClick(null, 3, 0);
        ShadowActivity.IntentForResult detail = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(201, detail.requestCode);
        assertEquals("m5", ((PushMessage) detail.intent.getSerializableExtra("message_content")).getMessageId());
    }

    @Test
    public void deleteAfterConfirmRemovesTheMessage() throws Exception {
        PushMsgActivity screen = openLoaded(5);
        // A long press on m7 opens the confirm dialog; its yes button deletes the message on the
        // server and the list still shows 5 rows.
        list(screen).getOnItemLongClickListener().onItemLongClick(list(screen), null, 1, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_self_yes).performClick();
        waitFor(() -> !visibleTexts(list(screen)).contains("数学作业：两位数乘法"));
        assertEquals(null, message("m7"));
        assertEquals(5, rows(list(screen)));
    }

    /**
     * Starts the detail screen with the exact intent the list captured, so it gets m5 and its
     * replies.
     */
    private PushMsgDetailActivity openTeacherMessage() throws Exception {
        PushMsgActivity screen = openLoaded(5);
        list(screen).performItemClick(null, 3, 0);
        return start(PushMsgDetailActivity.class, shadowOf(screen).getNextStartedActivityForResult().intent);
    }

    @Test
    public void replyIsStoredAndListedWithItsTime() throws Exception {
        PushMsgDetailActivity detail = openTeacherMessage();
        // The existing reply shows its full stored timestamp.
        ListView replies = (ListView) detail.findViewById(R.id.act_person_msg_detail_lv_reply);
        assertTrue(visibleTexts(replies).contains("2016-09-05 12:30:00"));
        assertEquals("09-05 12:30", AppUtils.formatTimestamp("2016-09-05 12:30:00", "MM-dd HH:mm"));
        ((EditText) detail.findViewById(R.id.act_person_msg_detail_et_send_reply)).setText("收到，会准备好");
        detail.findViewById(R.id.act_person_msg_detail_tv_send_reply).performClick();
        waitFor(() -> "回复成功".equals(latestToast()));
        assertEquals(2, replies.getAdapter().getCount());
        JSONArray stored = message("m5").getJSONArray("reply_list");
        assertEquals("收到，会准备好", stored.getJSONObject(1).getString("reply_content"));
        View row = replies.getAdapter().getView(1, null, replies);
        assertTrue(visibleTexts(row).contains("收到，会准备好"));
        // The second text of the new row is a full yyyy-MM-dd HH:mm:ss time.
        assertTrue(visibleTexts(row).get(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void emptyReplyIsNotSent() throws Exception {
        PushMsgDetailActivity detail = openTeacherMessage();
        ((EditText) detail.findViewById(R.id.act_person_msg_detail_et_send_reply)).setText("   ");
        detail.findViewById(R.id.act_person_msg_detail_tv_send_reply).performClick();
        assertEquals("回复内容不能为空", latestToast());
        assertEquals(0, server.hits("/spr/mob/fam/personal/replyMsg"));
    }
}
