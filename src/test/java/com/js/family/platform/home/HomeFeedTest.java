package com.js.family.platform.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.js.family.platform.AppTest;
import com.js.family.platform.HomeActivity;
import com.js.family.platform.R;
import com.js.family.platform.activity.english.EnglishListActivity;
import com.js.family.platform.activity.home.BlogListActivity;
import com.js.family.platform.activity.home.ReadListActivity;
import com.js.family.platform.activity.person.PushMsgActivity;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.DateFormats;
import com.js.family.platform.view.DragListView;

import org.junit.Test;

/** The home tab's feed (request code 31) and the class tab, through HomeActivity. */
public class HomeFeedTest extends AppTest {
    private static final String HOME = "/spr/mob/fam/personal/home";
    private HomeActivity home;
    private DragListView list;

    private void openHome() throws Exception {
        loginAs("13800000001");
        home = start(HomeActivity.class);
        waitFor(() -> home.findViewById(R.id.fr_home_lv_mode_part) != null);
        list = (DragListView) home.findViewById(R.id.fr_home_lv_mode_part);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 2);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private View row(int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private void touch(int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void feedShowsNotificationRowFirstAndCardsWithTitlesTimesCounts() throws Exception {
        openHome();
        View top = row(0);
        assertEquals("张小明的家长", text(top, R.id.item_fr_home_tv_child_name));
        assertEquals("消息通知", text(top, R.id.item_fr_home_tv_msg_title));
        assertEquals("明天上午九点召开家长会", text(top, R.id.item_fr_home_tv_msg_content));
        assertEquals("2", text(top, R.id.item_fr_home_iv_msg_red_pot));
        View blog = row(3);
        assertEquals("博文动态", text(blog, R.id.item_fr_home_tv_part_title));
        assertEquals(DateFormats.formatShortDateTime("2024-05-19 20:00:00"), text(blog, R.id.item_fr_home_tv_part_title_time));
        assertEquals("春游记", text(blog, R.id.item_fr_home_tv_part_content));
        assertEquals("2", text(blog, R.id.item_fr_home_iv_red_pot));
        assertEquals("小王子", text(row(4), R.id.item_fr_home_tv_pindu_name));
        View english = list.getAdapter().getView(2, blog, list);
        assertEquals(View.GONE, english.findViewById(R.id.item_fr_home_tv_part_title_time).getVisibility());
    }

    @Test
    public void cardsOpenWorkTabEnglishBlogsBooksAndMessageCentre() throws Exception {
        openHome();
        list.performItemClick(null, 3, 3);
        assertEquals(BlogListActivity.class.getName(), nextStarted().getComponent().getClassName());
        list.performItemClick(null, 4, 4);
        assertEquals(ReadListActivity.class.getName(), nextStarted().getComponent().getClassName());
        list.performItemClick(null, 2, 2);
        Intent english = nextStarted();
        assertEquals(EnglishListActivity.class.getName(), english.getComponent().getClassName());
        assertEquals("intentToEnglish", english.getStringExtra("pagefrom"));
        row(0).findViewById(R.id.item_fr_home_rl_msg_group).performClick();
        assertEquals(PushMsgActivity.class.getName(), nextStarted().getComponent().getClassName());
        list.performItemClick(null, 1, 1);
        waitFor(() -> {
            Fragment work = home.getSupportFragmentManager().findFragmentByTag("work");
            return work != null && work.isVisible();
        });
    }

    @Test
    public void pullDownReloadsTheFeed() throws Exception {
        openHome();
        server.state("home").getJSONObject("c1001").getJSONArray("notices").getJSONObject(0).put("is_read", 1);
        touch(MotionEvent.ACTION_DOWN, 10, 5);
        touch(MotionEvent.ACTION_MOVE, 10, 800);
        touch(MotionEvent.ACTION_UP, 10, 800);
        waitFor(() -> server.hits(HOME) == 2 && "1".equals(text(row(0), R.id.item_fr_home_iv_msg_red_pot)));
    }

    @Test
    public void draggedOrderIsKeptAcrossStarts() throws Exception {
        openHome();
        int x = list.getWidth() - 1;
        int from = list.getChildAt(1).getTop() + 5;
        touch(MotionEvent.ACTION_DOWN, x, from);
        touch(MotionEvent.ACTION_MOVE, x, list.getChildAt(2).getTop() + 5);
        touch(MotionEvent.ACTION_UP, x, list.getChildAt(2).getTop() + 5);
        assertEquals("2,1,5,6,", AppPrefs.getHomeListOrder(app));
        home.finish();
        openHome();
        assertEquals("智慧英语", text(row(1), R.id.item_fr_home_tv_part_title));
        assertEquals("作业动态", text(row(2), R.id.item_fr_home_tv_part_title));
    }

    @Test
    public void childWithoutFeedShowsTheRetryImage() throws Exception {
        loginAs("13800000001");
        AppPrefs.setChildId(app, "c1002");
        AppPrefs.setServerUuid(app, server.serverUuidFor("c1002"));
        home = start(HomeActivity.class);
        waitFor(() -> server.hits(HOME) == 1 && home.findViewById(R.id.iv_fr_home_loadfail).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.fr_home_ll_list_group).getVisibility());
        assertNull(latestToast());
    }
}
