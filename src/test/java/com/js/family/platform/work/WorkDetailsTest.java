/*
 * Tests for WorkDetailsActivity and for the sign mark in the today list, run under a
 * w360dp-h1800dp screen configuration. homework returns a homework entry from the stub server's
 * state, so tests can read or change what the server holds. openDetails starts the screen with a
 * workId and workState 2 and waits until a title shows, which marks a loaded detail. The cases
 * cover the details shown online and from the cache offline, the popup for a long title, signing
 * with the list's mark clearing afterwards, a failed load that leaves taps doing nothing, and a
 * refused sign.
 */
package com.js.family.platform.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static com.js.family.platform.work.WorkScreens.*;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.js.family.platform.AppTest;
import com.js.family.platform.HomeActivity;
import com.js.family.platform.R;
import com.js.family.platform.activity.work.WorkDetailsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** A homework's details, offline from the cache, and signing it. */
@Config(qualifiers = "w360dp-h1800dp")
public class WorkDetailsTest extends AppTest {

    private JSONObject homework(String id) throws Exception {
        // Tests read and change the returned object, and the changes show up in later server
        // replies.
        return StubServer.find(server.state("work").getJSONArray("homework"), "work_id", id);
    }

    private WorkDetailsActivity openDetails(String workId) throws Exception {
        WorkDetailsActivity details = start(WorkDetailsActivity.class,
                new Intent(app, WorkDetailsActivity.class).putExtra("workId", workId).putExtra("workState", 2));
        // An empty title means the detail has not loaded yet, so a non-empty one is the ready
        // signal.
        await(() -> text(details.getWindow().getDecorView(), R.id.work_details_tv_title).length() > 0);
        return details;
    }

    @Test
    public void detailsShowAndOfflineComeFromTheCache() throws Exception {
        loginAs("13800000001");
        WorkDetailsActivity details = openDetails("w102");
        View root = details.getWindow().getDecorView();
        assertEquals("两位数乘法", text(root, R.id.work_details_tv_title));
        assertEquals("数学", text(root, R.id.work_details_subject));
        assertEquals("星级作业", text(root, R.id.work_details_tv_work_description));
        assertEquals("在线作答", text(root, R.id.work_details_tv_end_time));
        // the deadline is tomorrow 21:00, "MM-dd 星期X HH:mm"
        assertEquals("21:00", text(root, R.id.tv_work_details_end_time).replaceAll(".* ", ""));
        assertEquals("签字", text(root, R.id.work_details_sign));

        // a title over ten characters opens in full; a touch outside closes it and undims the screen
        WorkDetailsActivity longTitle = openDetails("w101");
        // Tapping the title of w101 opens a popup, which dims the window to 0.5.
        longTitle.findViewById(R.id.work_details_tv_title).performClick();
        assertEquals(0.5f, longTitle.getWindow().getAttributes().alpha, 0f);
        shadowOf(app).getLatestPopupWindow().getContentView().getRootView()
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertEquals(1f, longTitle.getWindow().getAttributes().alpha, 0f);

        // w102 was already opened online above, so this offline open can be served from the cache.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View offline = openDetails("w102").getWindow().getDecorView();
        assertEquals("两位数乘法", text(offline, R.id.work_details_tv_title));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.net_problem).getVisibility());
    }

    @Test
    public void signingFromTheListMarksItSigned() throws Exception {
        loginAs("13800000001");
        Fragment work = openWorkTab(start(HomeActivity.class));
        View today = page(work, TodayWorkFragment.class);
        await(() -> findText(today, "两位数乘法") != null);
        // The title text's parent is the list row, which holds the sign mark.
        View row = (View) findText(today, "两位数乘法").getParent();
        assertEquals(View.VISIBLE, row.findViewById(R.id.fragment_work_img_state_sign).getVisibility());
        ExpandableListView list = (ExpandableListView) today.findViewById(R.id.fragment_work_xlistview);
        // The click uses the row's real list position from getPositionForView, so the right
        // homework opens.
        list.performItemClick(row, list.getPositionForView(row), 0);

        WorkDetailsActivity details = start(WorkDetailsActivity.class, nextStarted());
        View root = details.getWindow().getDecorView();
        await(() -> text(root, R.id.work_details_tv_title).equals("两位数乘法"));
        root.findViewById(R.id.work_details_sign).performClick();
        await(() -> text(root, R.id.work_details_sign).equals("已签"));
        // The server state itself now has sign_status 1 for w102.
        assertEquals(1, homework("w102").getInt("sign_status"));

        // Going back must refresh the list, so the row's sign mark ends up GONE.
        root.findViewById(R.id.actionbar_back).performClick();
        await(() -> findText(today, "两位数乘法") != null && View.GONE
                == ((View) findText(today, "两位数乘法").getParent()).findViewById(R.id.fragment_work_img_state_sign).getVisibility());
    }

    @Test
    public void aDetailThatFailedToLoadLeavesItsEntriesInert() throws Exception {
        loginAs("13800000001");
        // Index 1 of the homework array is w102, so the detail request for it fails.
        server.state("work").getJSONArray("homework").remove(1); // w102, deleted by its teacher
        WorkDetailsActivity details = start(WorkDetailsActivity.class,
                new Intent(app, WorkDetailsActivity.class).putExtra("workId", "w102"));
        // A toast is the only sign here that the load failed, so the test waits for it before
        // tapping.
        await(() -> latestToast() != null);
        for (int id : new int[] {R.id.work_details_tv_title, R.id.work_details_help, R.id.work_details_report}) {
            details.findViewById(id).performClick();
        }
        // No intent was recorded, so none of the three taps started a screen.
        assertNull(nextStarted());
    }

    @Test
    public void aRefusedSignShowsTheSignReply() throws Exception {
        loginAs("13800000001");
        View root = openDetails("w104").getWindow().getDecorView();
        assertEquals("签字", text(root, R.id.work_details_sign));
        // The server already has the homework signed, so this sign request is refused.
        homework("w104").put("sign_status", 1); // the other guardian signed meanwhile
        root.findViewById(R.id.work_details_sign).performClick();
        await(() -> "操作失败，请稍后重试".equals(latestToast()));
        // After the refusal the button still reads 签字 and is not marked signed.
        assertEquals("签字", text(root, R.id.work_details_sign));
    }
}
