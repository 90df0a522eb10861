/*
 * Tests the blog list and blog detail screens against the server's "home" state for child c1001.
 * rows and row, which BookTest also uses, count and build the data rows of a ListView while
 * skipping header and footer views. The tests cover paging: a failed load-more, then a successful
 * one that appends a row without moving the scroll position. They also check that a refresh clears
 * an unread dot. Opening a blog is traced through the intent extras, the video player's states,
 * the attachment download intent and the read state returned to the list. A last test shows the
 * empty view for child c1002, which has no blogs.
 */
package com.js.family.platform.home;

import static com.js.family.platform.home.HomeFeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.js.family.platform.AppTest;
import com.js.family.platform.R;
import com.js.family.platform.activity.home.BlogDetailActivity;
import com.js.family.platform.activity.home.BlogListActivity;
import com.js.family.platform.activity.work.WorkHelpDownLoadActivity;
import com.js.family.platform.b.a.model.FileInfo;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.view.XListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Class blogs: the paged list (code 32) and one blog (code 33). */
public class BlogTest extends AppTest {

    static int rows(ListView lv) {
        // The adapter count includes the list's header and footer views, so both are subtracted;
        // for example, a count of 7 with one header and one footer gives 5. With no adapter yet it
        // returns 0, which lets waitFor poll before the first load.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static View row(ListView lv, int i) {
        // Data row i sits after the header views, so the position is shifted by the header count,
        // and a fresh view is built by passing no convertView.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    private JSONObject blog(int i) throws Exception {
        // Reads the server's stored record for blog i, so tests can set or check its is_read flag.
        return server.state("home").getJSONObject("c1001").getJSONArray("blogs").getJSONObject(i);
    }

    @Test
    public void listPagesRefreshesAndMarksUnread() throws Exception {
        loginAs("13800000001");
        BlogListActivity screen = start(BlogListActivity.class);
        ListView lv = (ListView) screen.findViewById(R.id.act_blog_list_lv_bloglist);
        waitFor(() -> rows(lv) == 5);
        View first = row(lv, 0);
        assertEquals("王老师", text(first, R.id.item_blog_list_tv_name));
        assertEquals("(三年级二班)", text(first, R.id.item_blog_list_tv_class));
        assertEquals("春游记", text(first, R.id.item_blog_list_tv_content));
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_blog_list_iv_red_pot).getVisibility());
        assertEquals(View.GONE, row(lv, 1).findViewById(R.id.item_blog_list_iv_red_pot).getVisibility());
        JSONObject home = server.state("home").getJSONObject("c1001");
        // The original value is kept so it can be put back after the failing request.
        Object blogs = home.get("blogs");
        home.put("blogs", "none"); // the stand-in fails (500)
        ((XListView.XListViewListener) screen).onLoadMore();
        waitFor(() -> app.getString(R.string.toast_request_failed).equals(latestToast()));
        home.put("blogs", blogs);
        // Scrolls to position 3 before the successful load-more. After the sixth row is appended
        // the position must still be 3, which shows the new page is added in place without jumping
        // to the top.
        lv.setSelection(3);
        waitFor(() -> lv.getFirstVisiblePosition() == 3);
        ((XListView.XListViewListener) screen).onLoadMore();
        waitFor(() -> rows(lv) == 6);
        assertEquals(3, lv.getFirstVisiblePosition());
        assertEquals("没有更多数据了", latestToast());
        // Marking blog 0 as read on the server and refreshing must reload the first page (back to
        // 5 rows) with that row's dot hidden.
        blog(0).put("is_read", 1);
        ((XListView.XListViewListener) screen).onRefresh();
        waitFor(() -> rows(lv) == 5 && row(lv, 0).findViewById(R.id.item_blog_list_iv_red_pot).getVisibility() == View.GONE);
    }

    @Test
    public void blogShowsBodyVideoAttachmentsAndReturnsReadState() throws Exception {
        loginAs("13800000001");
        BlogListActivity screen = start(BlogListActivity.class);
        ListView lv = (ListView) screen.findViewById(R.id.act_blog_list_lv_bloglist);
        waitFor(() -> rows(lv) == 5);
        // With one header view, position 1 is data row 0, whose intent carries blog id b6 and
        // is_read "0".
        lv.performItemClick(null, 1, 1);
        Intent open = nextStarted();
        assertEquals("b6", open.getStringExtra("blog_id"));
        assertEquals("0", open.getStringExtra("is_read"));
        String video = server.baseUrl() + "/files/video/b6.mp4";
        // MediaInfo(1000, 2000) gives the video a 1000 ms duration and a 2000 ms preparation
        // delay, which is why advance(2000) below brings the player out of PREPARING.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(1000, 2000));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Captures the shadow of the player the detail screen creates, so its state can be
        // checked.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
        // Built through a controller instead of start, so the screen can be paused, stopped and
        // destroyed at the end to check that the player is released.
        ActivityController<BlogDetailActivity> detailScreen = Robolectric.buildActivity(BlogDetailActivity.class, open).setup();
        BlogDetailActivity detail = detailScreen.get();
        waitFor(() -> "春游记".equals(text(detail.getWindow().getDecorView(), R.id.act_blog_detail_blog_title)));
        // the video prepares while the screen goes on; once ready a tap plays it
        assertEquals(ShadowMediaPlayer.State.PREPARING, player[0].getState());
        advance(2000);
        detail.findViewById(R.id.act_blog_detail_video_group).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        assertEquals("王老师", text(detail.getWindow().getDecorView(), R.id.act_blog_detail_tv_name));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.act_blog_detail_video_group).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.act_blog_detail_wv_content).getVisibility());
        // Opening the blog must mark it as read on the server.
        assertEquals(1, blog(0).getInt("is_read"));
        ListView files = (ListView) detail.findViewById(R.id.act_blog_detail_lv_file_list);
        assertEquals("春游安排.doc", text(files.getAdapter().getView(0, null, files), R.id.item_blog_detail_file_list_tv_name));
        files.performItemClick(null, 0, 0);
        Intent download = nextStarted();
        assertEquals(WorkHelpDownLoadActivity.class.getName(), download.getComponent().getClassName());
        FileInfo file = (FileInfo) download.getSerializableExtra("workhelp");
        // The attachment path is the server base URL followed by the blog id and the file's index,
        // here 0.
        assertEquals(server.baseUrl() + "/files/blog/b6/0", file.getPath());
        detail.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Passing the detail's result back to the list must hide row 0's dot without reloading the
        // list.
        shadowOf(screen).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals(View.GONE, row(lv, 0).findViewById(R.id.item_blog_list_iv_red_pot).getVisibility());
        detailScreen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
    }

    @Test
    public void childWithoutBlogsShowsTheEmptyView() throws Exception {
        loginAs("13800000001");
        // Switching child needs both the child id and that child's server uuid.
        AppPrefs.setChildId(app, "c1002");
        AppPrefs.setServerUuid(app, server.serverUuidFor("c1002"));
        BlogListActivity screen = start(BlogListActivity.class);
        waitFor(() -> screen.findViewById(R.id.act_blog_list_no_data_group).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.act_blog_list_lv_bloglist).getVisibility());
    }
}
