/*
 * Tests the home tab's feed and its cards through HomeActivity. openHome logs in, starts the
 * activity and waits until the DragListView has laid out more than two rows, and the row and touch
 * helpers work on that list. The tests check row contents and which screen or tab each card opens,
 * and that a pull-down reloads the feed. Drag tests check that a reorder is saved in AppPrefs and
 * survives a restart, and that the floating drag image is added and removed. The remaining tests
 * cover view recycling and the retry image shown when the feed fails or is empty.
 */
package com.js.family.platform.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.js.family.platform.AppTest;
import com.js.family.platform.HomeActivity;
import com.js.family.platform.R;
import com.js.family.platform.activity.english.EnglishListActivity;
import com.js.family.platform.activity.home.BlogListActivity;
import com.js.family.platform.activity.home.ReadListActivity;
import com.js.family.platform.activity.person.PushMsgActivity;
import com.js.family.platform.adapter.HomeListAdapter;
import com.js.family.platform.b.a.model.FeedCard;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.DateFormats;
import com.js.family.platform.view.DragListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** The home tab's feed (request code 31) and the class tab, through HomeActivity. */
public class HomeFeedTest extends AppTest {
    /**
     * Path of the feed request, whose hit count shows whether the feed was loaded again.
     */
    private static final String HOME = "/spr/mob/fam/personal/home";
    private HomeActivity home;
    private DragListView list;

    private void openHome() throws Exception {
        loginAs("13800000001");
        home = start(HomeActivity.class);
        waitFor(() -> home.findViewById(R.id.fr_home_lv_mode_part) != null);
        list = (DragListView) home.findViewById(R.id.fr_home_lv_mode_part);
        // More than two laid-out children are needed so the drag tests can read the tops of rows 1
        // and 2.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 2);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private View row(int i) {
        // Builds a fresh view for adapter position i, with no header offset and no convertView.
        return list.getAdapter().getView(i, null, list);
    }

    private void touch(int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        // Sends a single event with the same down and event time, with coordinates relative to the
        // list and no meta state.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void feedShowsNotificationRowFirstAndCardsWithTitlesTimesCounts() throws Exception {
        openHome();
        View top = row(0);
        assertEquals("张小明的家长", text(top, R.id.item_fr_home_tv_child_name));
        assertEquals("消息通知", text(top, R.id.item_fr_home_tv_msg_title));
        assertEquals("明天上午九点召开家长会", text(top, R.id.item_fr_home_tv_msg_content));
        // The notification row's dot shows the unread count as text, here "2".
        assertEquals("2", text(top, R.id.item_fr_home_iv_msg_red_pot));
        View blog = row(3);
        assertEquals("博文动态", text(blog, R.id.item_fr_home_tv_part_title));
        assertEquals(DateFormats.formatShortDateTime("2024-05-19 20:00:00"), text(blog, R.id.item_fr_home_tv_part_title_time));
        assertEquals("春游记", text(blog, R.id.item_fr_home_tv_part_content));
        assertEquals("2", text(blog, R.id.item_fr_home_iv_red_pot));
        assertEquals("小王子", text(row(4), R.id.item_fr_home_tv_pindu_name));
        // Reusing the blog row as the convertView for the English card must hide the time, so
        // recycled rows reset fields their own card does not use.
        View english = list.getAdapter().getView(2, blog, list);
        assertEquals(View.GONE, english.findViewById(R.id.item_fr_home_tv_part_title_time).getVisibility());
    }

    @Test
    public void cardsOpenWorkTabEnglishBlogsBooksAndMessageCentre() throws Exception {
        openHome();
        // In this feed, positions 1 to 4 are the work, English, blog and book cards. The
        // notification row at 0 opens the message centre through its own group view.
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
        // The work card switches to the work tab instead of starting an activity, so the test
        // waits for that fragment to become visible.
        list.performItemClick(null, 1, 1);
        waitFor(() -> {
            Fragment work = home.getSupportFragmentManager().findFragmentByTag("work");
            return work != null && work.isVisible();
        });
    }

    @Test
    public void pullDownReloadsTheFeed() throws Exception {
        openHome();
        // Marks one notice read, then drags from y = 5 down to y = 800 to pull the list down. The
        // wait needs a second feed request and the dot dropping from 2 to 1.
        server.state("home").getJSONObject("c1001").getJSONArray("notices").getJSONObject(0).put("is_read", 1);
        touch(MotionEvent.ACTION_DOWN, 10, 5);
        touch(MotionEvent.ACTION_MOVE, 10, 800);
        touch(MotionEvent.ACTION_UP, 10, 800);
        waitFor(() -> server.hits(HOME) == 2 && "1".equals(text(row(0), R.id.item_fr_home_iv_msg_red_pot)));
    }

    /** Drags row 1 onto row 2 by its right edge. */
    private void dragRowOneDown() {
        // The touches use the list's right edge, and land 5 px below the tops of rows 1 and 2.
        int x = list.getWidth() - 1;
        touch(MotionEvent.ACTION_DOWN, x, list.getChildAt(1).getTop() + 5);
        touch(MotionEvent.ACTION_MOVE, x, list.getChildAt(2).getTop() + 5);
        touch(MotionEvent.ACTION_UP, x, list.getChildAt(2).getTop() + 5);
    }

    @Test
    public void draggedOrderIsKeptAcrossStarts() throws Exception {
        openHome();
        dragRowOneDown();
        // The saved order lists card codes, each followed by a comma, with the first two swapped;
        // the notification row is not part of it.
        assertEquals("2,1,5,6,", AppPrefs.getHomeListOrder(app));
        home.finish();
        // Reopening the home screen must read the saved order back, so the English card now comes
        // before the work card.
        openHome();
        assertEquals("智慧英语", text(row(1), R.id.item_fr_home_tv_part_title));
        assertEquals("作业动态", text(row(2), R.id.item_fr_home_tv_part_title));
    }

    /** The floating images a drag has put on the screen. */
    private List<View> dragImages() {
        List<View> images = new ArrayList<>();
        // The drag image is added through the window manager, so the window manager's views are
        // searched for ImageViews.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(home.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v instanceof ImageView) {
                images.add(v);
            }
        }
        return images;
    }

    @Test
    public void aDragUnderTheTitleBarPlacesOneImageThatACancelTakesAway() throws Exception {
        // Marking the guide as shown keeps the overlay from taking the touches.
        AppPrefs.setHasHomeGuideShown(app, true);
        openHome();
        int[] at = new int[2];
        list.getLocationOnScreen(at);
        int x = list.getWidth() - 1;
        long t = SystemClock.uptimeMillis();
        View window = home.getWindow().getDecorView();
        // Events go through the decor view in screen coordinates, so the list's on-screen offset
        // is added. The drag starts on row 2 and moves to 30 px below the list's top, above the
        // first row.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + list.getChildAt(2).getTop() + 5, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, at[0] + x, at[1] + 30, 0));
        // over the first row the image sits on its bottom edge, on the screen
        assertEquals(at[1] + list.getChildAt(0).getBottom(), ((WindowManager.LayoutParams) dragImages().get(0).getLayoutParams()).y);
        list.setDragging(true);
        // Setting dragging again must not add a second image.
        assertEquals(1, dragImages().size());
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, at[0] + x, at[1] + 30, 0));
        assertEquals(0, dragImages().size());
        // A fresh down, then setDragging(false), must leave no image on the screen.
        touch(MotionEvent.ACTION_DOWN, 10, list.getChildAt(1).getTop() + 5);
        list.setDragging(false);
        assertEquals(0, dragImages().size());
    }

    @Test
    public void withoutANotificationRowTheFirstCardKeepsItsPlace() throws Exception {
        // Without card 3 the feed has no notification row. Dragging row 1 onto row 2 then swaps
        // cards 2 and 5 while card 1 keeps its place, giving "1,5,2,6,".
        server.state("home").getJSONObject("c1001").put("cards", new JSONArray("[1,2,5,6]"));
        openHome();
        dragRowOneDown();
        assertEquals("1,5,2,6,", AppPrefs.getHomeListOrder(app));
    }

    @Test
    public void recycledRowsShowOnlyTheirOwnCard() throws Exception {
        server.state("home").getJSONObject("c1001").put("cards", new JSONArray("[1,3,2,5,6,4]"));
        openHome();
        HomeListAdapter adapter = (HomeListAdapter) list.getAdapter();
        View book = row(4);
        assertEquals(View.VISIBLE, book.findViewById(R.id.item_fr_home_rl_pindu_img_group).getVisibility());
        // Reusing the book row for position 5 must hide its image group and title group.
        View other = adapter.getView(5, book, list);
        assertEquals(View.GONE, other.findViewById(R.id.item_fr_home_rl_pindu_img_group).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.item_fr_home_rl_part_title_group).getVisibility());
        // a picture that arrives after its row was recycled is not drawn there
        FeedCard work = adapter.getItems().get(1);
        // Gives the work card an image that loads from a drawable. Its row is then reused for
        // position 2, so when the bitmap arrives the view must still show the English card's
        // picture, pic_home_english.
        work.setImageUrl("drawable://" + R.drawable.me_toux);
        View recycled = adapter.getView(1, null, list);
        adapter.getView(2, recycled, list);
        waitFor(() -> work.getBitmap() != null);
        ImageView picture = (ImageView) recycled.findViewById(R.id.item_fr_home_iv_part_ad_img);
        assertEquals(R.drawable.pic_home_english, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void failedFeedShowsTheRetryImage() throws Exception {
        loginAs("13800000001");
        JSONObject feed = server.state("home").getJSONObject("c1001");
        Object cards = feed.get("cards");
        // Replacing the cards with a string makes the first feed request fail, so the retry image
        // must appear. After the cards are restored, tapping it must load the list.
        feed.put("cards", "none"); // the stand-in fails (500)
        home = start(HomeActivity.class);
        waitFor(() -> server.hits(HOME) == 1 && home.findViewById(R.id.iv_fr_home_loadfail).getVisibility() == View.VISIBLE);
        feed.put("cards", cards);
        home.findViewById(R.id.iv_fr_home_loadfail).performClick();
        waitFor(() -> home.findViewById(R.id.fr_home_ll_list_group).getVisibility() == View.VISIBLE);
    }

    @Test
    public void childWithoutFeedShowsTheRetryImage() throws Exception {
        loginAs("13800000001");
        AppPrefs.setChildId(app, "c1002");
        AppPrefs.setServerUuid(app, server.serverUuidFor("c1002"));
        home = start(HomeActivity.class);
        // The feed request for c1002 returns nothing to show, so the retry image appears with the
        // list hidden, and no failure toast is shown.
        waitFor(() -> server.hits(HOME) == 1 && home.findViewById(R.id.iv_fr_home_loadfail).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.fr_home_ll_list_group).getVisibility());
        assertNull(latestToast());
    }
}
