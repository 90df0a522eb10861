/*
 * Tests the English practice list, where messages are grouped by day in an ExpandableListView.
 * open logs in, starts the screen and waits for the first page's three day groups, and then fills
 * the screen and lv fields that the other helpers read. The tests check merging when a later page
 * continues an existing day, clearing through the confirm dialog, and the two routes taken when
 * the start button is pressed. Without the student app the download page is opened in a browser;
 * with it, the app's exercise page is started with the message's ids.
 */
package com.js.family.platform.home;

import static com.js.family.platform.home.HomeFeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.js.family.platform.AppTest;
import com.js.family.platform.R;
import com.js.family.platform.activity.english.EnglishListActivity;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.view.XListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** English practice messages by day (code 36), clearing them (code 37) and the student app buttons. */
public class EnglishTest extends AppTest {
    /**
     * Set by open or by a test's own start, and read by child and the assertions.
     */
    private EnglishListActivity screen;
    private ExpandableListView lv;

    private void open() throws Exception {
        loginAs("13800000001");
        screen = start(EnglishListActivity.class);
        lv = (ExpandableListView) screen.findViewById(R.id.xlv_act_english_list);
        waitFor(() -> lv.getExpandableListAdapter().getGroupCount() == 3);
    }

    /**
     * Builds the child view of the given group and child without a convertView.
     */
    private View child(int group, int child) {
        return lv.getExpandableListAdapter().getChildView(group, child, false, null, lv);
    }

    /**
     * Confirms whichever dialog was shown last by clicking its yes view.
     */
    private void pressDialogYes() {
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_english_yes).performClick();
    }

    @Test
    public void messagesAreGroupedByDayAndOlderPagesMerge() throws Exception {
        open();
        ExpandableListAdapter a = lv.getExpandableListAdapter();
        assertEquals("2024-05-20", text(a.getGroupView(0, true, null, lv), R.id.tv_item_english_list_group_time));
        assertEquals("英语刘老师", text(child(0, 0), R.id.tv_item_english_list_child_teacher_name));
        // The expected content begins with two spaces, so the row adds that prefix to the message
        // text.
        assertEquals("  Unit 3 听读练习", text(child(0, 0), R.id.tv_item_english_list_child_content));
        // The start label depends on each message's state, so the first two children of the first
        // day and the first child of the second day each expect their own text.
        assertEquals("开始练习", text(child(0, 0), R.id.tv_item_english_list_start));
        assertEquals("查看练习", text(child(0, 1), R.id.tv_item_english_list_start));
        assertEquals("立即补做", text(child(1, 0), R.id.tv_item_english_list_start));
        JSONObject home = server.state("home").getJSONObject("c1001");
        Object english = home.get("english");
        // Replacing the array with a string makes the next page request fail, which is confirmed
        // by the failure toast.
        home.put("english", "none"); // the stand-in fails (500)
        ((XListView.XListViewListener) screen).onLoadMore();
        waitFor(() -> app.getString(R.string.toast_request_failed).equals(latestToast()));
        home.put("english", english);
        ((XListView.XListViewListener) screen).onLoadMore();
        // The retried page adds its messages to the existing third day group, giving it two
        // children, instead of creating a new group, so the group count stays 3.
        waitFor(() -> a.getChildrenCount(2) == 2);
        assertEquals(3, a.getGroupCount());
        ((XListView.XListViewListener) screen).onLoadMore();
        // The toast is checked right after the call without waitFor, so once no more pages remain
        // it must be shown synchronously.
        assertEquals("没有更多消息了哟！", latestToast());
    }

    @Test
    public void clearingEmptiesTheListOnTheServer() throws Exception {
        open();
        screen.findViewById(R.id.iv_english_title_clear).performClick();
        pressDialogYes();
        waitFor(() -> screen.findViewById(R.id.ll_act_english_list_no_data_group).getVisibility() == View.VISIBLE);
        // Clearing must also empty the message array stored on the server.
        assertEquals(0, server.state("home").getJSONObject("c1001").getJSONArray("english").length());
    }

    @Test
    public void withoutTheStudentAppTheDownloadPageIsOffered() throws Exception {
        open();
        child(0, 0).findViewById(R.id.tv_item_english_list_start).performClick();
        pressDialogYes();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.baseUrl().replaceFirst("(//[^/]*).*", "$1") + "/downFile/apk/app_download/stu_mobel.html",
                view.getDataString());
    }

    @Test
    public void withTheStudentAppItsExercisePageIsStarted() throws Exception {
        ComponentName launcher = new ComponentName("com.js.student.platform", "com.js.student.platform.StartActivity");
        ComponentName page = new ComponentName("com.js.student.platform",
                "com.js.student.platform.base.activity.english.PageFromFamilyStartActivity");
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering the student app's launcher activity with a MAIN/LAUNCHER filter, plus its
        // exercise page, makes the package manager report the app as installed.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(page);
        open();
        child(0, 0).findViewById(R.id.tv_item_english_list_start).performClick();
        Intent started = nextStarted();
        assertEquals(page, started.getComponent());
        assertEquals("c1001", started.getStringExtra("family_child_id"));
        assertEquals("e5", started.getStringExtra("exercise_id"));
        assertEquals("eb1", started.getStringExtra("book_id"));
        assertEquals("u3", started.getStringExtra("unit_id"));
        // The start button sends page code 1, and the bottom button below sends 2.
        assertEquals(1, started.getIntExtra("family_to_page", 0));
        screen.findViewById(R.id.btn_english_list_bottom).performClick();
        assertEquals(2, nextStarted().getIntExtra("family_to_page", 0));
    }

    @Test
    public void childWithoutMessagesShowsTheEmptyView() throws Exception {
        loginAs("13800000001");
        AppPrefs.setChildId(app, "c1002");
        AppPrefs.setServerUuid(app, server.serverUuidFor("c1002"));
        screen = start(EnglishListActivity.class);
        waitFor(() -> screen.findViewById(R.id.ll_act_english_list_no_data_group).getVisibility() == View.VISIBLE);
    }
}
