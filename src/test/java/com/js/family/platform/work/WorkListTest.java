/*
 * Drives the work tab for the test account. The first test checks today's list and the three tab
 * counts while the signature filter is switched to all and subjects are picked from the popup
 * list. It also checks that a dismissed popup restores the window's alpha. The second test opens
 * the finished tab, makes load more fail offline and then on the server, and checks that a later
 * load more and a pull-down refresh still bring the expected rows. Server data is changed mid-test
 * by editing the JSON the test server holds under state("work").
 */
package com.js.family.platform.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.js.family.platform.work.WorkScreens.*;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.js.family.platform.AppTest;
import com.js.family.platform.HomeActivity;
import com.js.family.platform.R;
import com.js.family.platform.b.a.model.NamePair;
import com.js.family.platform.util.PopupHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;


/** The work tab: its three lists with their counts, the filters, paging and refresh. */
@Config(qualifiers = "w360dp-h1800dp")
public class WorkListTest extends AppTest {

    @Test
    public void tabsShowCountsAndFilterBySignatureAndSubject() throws Exception {
        loginAs("13800000001");
        HomeActivity home = start(HomeActivity.class);
        Fragment work = openWorkTab(home);
        View root = work.getView();
        View today = page(work, TodayWorkFragment.class);
        // at first only the unsigned homework
        await(() -> visibleTexts(today).contains("两位数乘法"));
        assertTrue(visibleTexts(today).contains("古诗两首背诵与默写练习"));
        assertFalse(visibleTexts(today).contains("Unit 3 单词跟读"));
        // Before the filter changes, the counts cover unsigned homework only: 2 waiting and 3
        // finished.
        assertEquals("往日待完成(2)", text(root, R.id.fragment_work_tab_wait_to_complete));
        assertEquals("已完成(3)", text(root, R.id.fragment_work_tab_has_complete));

        // Switching the signature filter to all adds signed homework: the English homework
        // appears, new rises to 3 and finished from 3 to 6.
        root.findViewById(R.id.ck_sign).performClick();
        await(() -> visibleTexts(today).contains("Unit 3 单词跟读"));
        assertEquals("全部", text(root, R.id.ck_sign));
        assertEquals("今日新发布(3)", text(root, R.id.fragment_work_tab_new));
        assertEquals("已完成(6)", text(root, R.id.fragment_work_tab_has_complete));

        // Picking maths narrows today's list: the English homework drops out and the new count
        // falls to 1.
        pickSubject(root, "数学");
        await(() -> !visibleTexts(today).contains("Unit 3 单词跟读"));
        assertTrue(visibleTexts(today).contains("两位数乘法"));
        assertEquals("数学", text(root, R.id.tv_course));
        assertEquals("今日新发布(1)", text(root, R.id.fragment_work_tab_new));

        // an empty list shows its message again after a full one
        pickSubject(root, "科学");
        await(() -> visibleTexts(today).contains("今日新发布暂无科学作业"));
        // The science list is empty, so its message shows and no maths homework remains in view.
        assertFalse(visibleTexts(today).contains("两位数乘法"));

        // a popup closed by a touch outside or back undims the screen, whatever listener it has
        PopupHelper.show(home, new TextView(home), root.findViewById(R.id.tv_course), false, null, true);
        // Dismissing the latest popup directly leaves the alpha check to show that the dim is
        // undone.
        shadowOf(app).getLatestPopupWindow().dismiss();
        // The zero delta means the alpha must be back at exactly 1.
        assertEquals(1f, home.getWindow().getAttributes().alpha, 0f);
    }

    /**
     * Opens the subject popup from tv_course and clicks every row whose NamePair second part
     * equals name; a name not in the list clicks nothing, and the filter call is left to the app.
     */
    private void pickSubject(View root, String name) {
        root.findViewById(R.id.tv_course).performClick();
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((NamePair) list.getAdapter().getItem(i)).getSecondPart())) {
                // A null view is passed, so only the position and id reach the list's item click
                // listener.
                list.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void finishedTabLoadsMoreAndRefreshes() throws Exception {
        loginAs("13800000001");
        Fragment work = openWorkTab(start(HomeActivity.class));
        View root = work.getView();
        // Switches to all and waits for finished to read 6, so the finished tab opens on the full
        // list.
        root.findViewById(R.id.ck_sign).performClick();
        await(() -> text(root, R.id.fragment_work_tab_has_complete).equals("已完成(6)"));
        root.findViewById(R.id.fragment_work_tab_has_complete).performClick();
        // WorkExpandableFragment is the finished tab's page.
        View done = page(work, WorkExpandableFragment.class);
        await(() -> visibleTexts(done).contains("字母书写练习"));
        // The first page holds 字母书写练习 but not 图形的拼组, which only comes with page 2.
        assertFalse(visibleTexts(done).contains("图形的拼组"));

        // a load more that fails, offline or on the server, ends its loading and the next one still gets page 2
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is kept so that it can be restored after the offline load more.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        findText(done, "查看更多").performClick();
        // 查看更多 showing again means the failed load more ended its loading.
        await(() -> visibleTexts(done).contains("查看更多"));
        shadowOf(cm).setActiveNetworkInfo(online);
        // This is the server's live homework array; adding an entry with only child_id makes the
        // next load more end in the request-failed toast the await below expects.
        JSONArray homework = server.state("work").getJSONArray("homework");
        homework.put(new JSONObject("{child_id:'c1001'}"));
        findText(done, "查看更多").performClick();
        await(() -> app.getString(R.string.toast_request_failed).equals(latestToast()));
        assertTrue(visibleTexts(done).contains("查看更多"));
        // Removing the bad entry lets the third load more succeed, and 图形的拼组 then shows that it
        // still asked for page 2.
        homework.remove(homework.length() - 1);
        findText(done, "查看更多").performClick();
        await(() -> visibleTexts(done).contains("图形的拼组"));

        // a homework whose subject has no name shows without a subject letter
        server.state("work").getJSONArray("subjects").put(new JSONObject("{subject_id:'s5', subject_name:''}"));
        // w113 is added after the list loaded, so it can only appear through the refresh below.
        homework.put(new JSONObject(
                "{work_id:'w113', child_id:'c1001', subject_id:'s5', work_title:'成语接龙', work_content:'星级作业', answer_type:'在线作答',"
                        + " days_ago:1, time:'18:00:00', due_days:1, finish_status:2, sign_status:0, help_files:[]}"));
        View list = done.findViewById(R.id.fragment_work_xlistview);
        // Down, move and up share one down time and drag from y 10 to 300, a pull-down on the list
        // that starts the refresh.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
        await(() -> visibleTexts(done).contains("成语接龙"));
        // The refresh also updates the count, from 6 to 7 with w113.
        assertEquals("已完成(7)", text(root, R.id.fragment_work_tab_has_complete));
    }
}
