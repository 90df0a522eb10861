/*
 * Tests the recommended-books list and book detail screens, reusing BlogTest's row helpers and
 * HomeFeedTest's text helper. The first test checks a row's teacher, formatted time, title and
 * unread dot. It then opens the book and checks that the detail marks it read on the server, and
 * that the returned result hides the dot. The paging test pads the server's book list to six,
 * makes one load-more fail, then checks that the retried page appends in place. The last test
 * shows the empty view for child c1002.
 */
package com.js.family.platform.home;

import static com.js.family.platform.home.BlogTest.row;
import static com.js.family.platform.home.BlogTest.rows;
import static com.js.family.platform.home.HomeFeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.js.family.platform.AppTest;
import com.js.family.platform.R;
import com.js.family.platform.activity.home.ReadDetailActivity;
import com.js.family.platform.activity.home.ReadListActivity;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.DateFormats;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Recommended books: the list (code 34) and one book (code 35). */
public class BookTest extends AppTest {

    @Test
    public void listShowsRecommenderAndTimeAndDetailMarksRead() throws Exception {
        loginAs("13800000001");
        ReadListActivity screen = start(ReadListActivity.class);
        ListView lv = (ListView) screen.findViewById(R.id.act_read_list_lv);
        waitFor(() -> rows(lv) == 2);
        View first = row(lv, 0);
        assertEquals("赵老师", text(first, R.id.item_read_list_tv_name));
        // The expected time goes through the same DateFormats.formatDateWithYear call the row
        // uses, so the check follows the formatter instead of a fixed string.
        assertEquals(DateFormats.formatDateWithYear("2024-05-18 10:00:00"), text(first, R.id.item_read_list_tv_time));
        assertEquals("小王子", text(first, R.id.item_read_list_tv_book_name));
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_read_list_iv_red_pot).getVisibility());
        // Position 1 with one header view is data row 0.
        lv.performItemClick(null, 1, 1);
        Intent open = nextStarted();
        ReadDetailActivity detail = start(ReadDetailActivity.class, open);
        waitFor(() -> "小王子".equals(text(detail.getWindow().getDecorView(), R.id.act_read_detail_tv_book_title)));
        assertEquals("一本关于爱与责任的童话。", text(detail.getWindow().getDecorView(), R.id.act_read_detail_tv_book_content));
        // Opening the detail must set is_read to 1 on the first book stored on the server.
        assertEquals(1, server.state("home").getJSONObject("c1001").getJSONArray("books").getJSONObject(0).getInt("is_read"));
        detail.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Returning the detail's result to the list must hide row 0's dot.
        shadowOf(screen).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals(View.GONE, row(lv, 0).findViewById(R.id.item_read_list_iv_red_pot).getVisibility());
    }

    @Test
    public void aFailedPageIsAskedAgainAndTheNextAppendsInPlace() throws Exception {
        loginAs("13800000001");
        JSONObject home = server.state("home").getJSONObject("c1001");
        JSONArray books = home.getJSONArray("books");
        for (int i = 0; i < 4; i++) {
            // Each copy is parsed from the JSON text of book 1, so it is a separate object, and
            // gets ids k3 to k6 (i = 0 gives "k3"). The six books fill a first page of five and
            // leave one for load-more.
            books.put(new JSONObject(books.getJSONObject(1).toString()).put("book_id", "k" + (3 + i)));
        }
        ReadListActivity screen = start(ReadListActivity.class);
        ListView lv = (ListView) screen.findViewById(R.id.act_read_list_lv);
        waitFor(() -> rows(lv) == 5);
        // Replacing the array with a string makes the next request fail, and the failure toast is
        // awaited before the array is restored.
        home.put("books", "none"); // the stand-in fails (500)
        screen.onLoadMore();
        waitFor(() -> app.getString(R.string.toast_request_failed).equals(latestToast()));
        home.put("books", books);
        // Scrolling to position 3 first lets the test check that appending the sixth row keeps
        // that position.
        lv.setSelection(3);
        waitFor(() -> lv.getFirstVisiblePosition() == 3);
        screen.onLoadMore();
        waitFor(() -> rows(lv) == 6);
        assertEquals(3, lv.getFirstVisiblePosition());
    }

    @Test
    public void childWithoutBooksShowsTheEmptyView() throws Exception {
        loginAs("13800000001");
        AppPrefs.setChildId(app, "c1002");
        AppPrefs.setServerUuid(app, server.serverUuidFor("c1002"));
        ReadListActivity screen = start(ReadListActivity.class);
        // c1002 has no books on the server, so the list screen must show its no-data view.
        waitFor(() -> screen.findViewById(R.id.act_read_list_no_data_group).getVisibility() == View.VISIBLE);
    }
}
