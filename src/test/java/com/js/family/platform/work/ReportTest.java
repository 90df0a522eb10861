/*
 * Tests for WorkReportActivity, plus static helpers that the other report tests reuse. startReport
 * builds the screen for a workId without waiting. openReport also waits for the pie chart data,
 * which the tests take as the sign that the report has loaded. openPart then taps the first cell
 * of a grid and builds whichever activity the resulting intent names, and text and cell read
 * labels from a window or a grid cell. The tests check the computed report and its grids, the
 * cached copy shown offline, and the no-data page when the server's report lacks its students.
 */
package com.js.family.platform.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.js.family.platform.AppTest;
import com.js.family.platform.R;
import com.js.family.platform.activity.work.LineChartActivity;
import com.js.family.platform.activity.work.StarWorkReportDetailActivity;
import com.js.family.platform.activity.work.WorkReportActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The homework report (workReport): pie chart, order, times, grade, comment, stamps, stars and the three grids. */
public class ReportTest extends AppTest {

    /**
     * setup() runs the lifecycle and returns at once, so the report's request may still be in
     * flight; callers that need data wait themselves.
     */
    static WorkReportActivity startReport(String workId) {
        return Robolectric.buildActivity(WorkReportActivity.class, new Intent().putExtra("workId", workId)).setup().get();
    }

    /** Opens the report of this homework and waits for its pie chart. */
    static WorkReportActivity openReport(String workId) throws Exception {
        WorkReportActivity a = startReport(workId);
        PieChart pie = a.findViewById(R.id.work_report_piechart);
        // Pie data is set only once the report has loaded, so openReport returns a populated
        // screen.
        WorkScreens.await(() -> pie.getData() != null);
        return a;
    }

    /** Opens the report of this homework, taps the first cell of this grid and starts the screen it asks for. */
    static <T extends android.app.Activity> T openPart(String workId, int gridId, Class<T> type) throws Exception {
        GridView grid = openReport(workId).findViewById(gridId);
        // getView with a null convertView inflates a new cell for the click; the click only
        // records the next intent and does not start the activity.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The helper is static and cannot reach the test's app field, so it reads the application
        // from RuntimeEnvironment to get the started intent.
        return Robolectric.buildActivity(type, shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getNextStartedActivity()).setup().get();
    }

    @Test
    public void reportIsComputedFromTheClassAnswers() throws Exception {
        loginAs("13800000001");
        WorkReportActivity a = openReport("w103");
        PieChart pie = a.findViewById(R.id.work_report_piechart);
        // c1001 beats s2002 but not s2001 (s2003 handed nothing in): 50 %
        assertEquals("超过了全班\n50%\n的同学", pie.getCenterText().toString());
        // Pie entry 1 holds the same 50 that the center text shows.
        assertEquals(50f, pie.getData().getDataSet().getEntryForIndex(1).getVal(), 0f);
        assertEquals("第2个完成", text(a, R.id.work_report_commit_number));
        assertEquals("22分钟0秒", text(a, R.id.work_report_me_do_duration));
        assertEquals("23分钟6秒", text(a, R.id.work_report_clazz_do_duration));
        assertEquals("书写工整，继续保持！", text(a, R.id.work_report_comment));
        // The star line holds six child views.
        assertEquals(6, ((LinearLayout) a.findViewById(R.id.work_report_star_line)).getChildCount());
        GridView star = a.findViewById(R.id.work_report_star_noscrollgridview);
        assertEquals("58%", cell(star, 0));
        assertEquals("100%", cell(star, 1));
        GridView spoken = a.findViewById(R.id.work_report_spoken_noscrollgridview);
        assertEquals("78分", cell(spoken, 0));
        assertEquals("95分", cell(spoken, 2));
        GridView preview = a.findViewById(R.id.work_report_preview_noscrollgridview);
        assertEquals("67%", cell(preview, 0));
        // The third preview cell reads "0道题", a file with no questions.
        assertEquals("0道题", cell(preview, 2));
        assertEquals("用时5分钟0秒", text(a, R.id.work_report_spoken_do_duration));

        star.performItemClick(star.getAdapter().getView(0, null, star), 0, 0);
        Intent next = nextStarted();
        assertEquals(StarWorkReportDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("st1_c1001", next.getStringExtra("starworkid"));
        spoken.performItemClick(spoken.getAdapter().getView(0, null, spoken), 0, 0);
        assertEquals(LineChartActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void offlineTheCachedReportIsShown() throws Exception {
        loginAs("13800000001");
        // The first open runs online, which fetches the report and stores it in the cache.
        openReport("w103");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // The same report opened again with no network must come from that cache.
        WorkReportActivity a = startReport("w103");
        WorkScreens.await(() -> a.findViewById(R.id.work_report_scrollview).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.net_problem).getVisibility());
        assertEquals("书写工整，继续保持！", text(a, R.id.work_report_comment));
        // One hit on the report endpoint means the offline open sent no second request.
        assertEquals(1, server.hits("/spr/mob/fam/work/workReport"));
        // A report never fetched is not in the cache: the no-data page.
        WorkReportActivity b = startReport("w107");
        WorkScreens.await(() -> b.findViewById(R.id.work_report_no_data).getVisibility() == View.VISIBLE);
        // Checks only that the scroll view is not visible, so either GONE or INVISIBLE passes.
        assertTrue(b.findViewById(R.id.work_report_scrollview).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aFailedReportRequestShowsTheNoDataPage() throws Exception {
        loginAs("13800000001");
        // Removing the students from the w103 report in the server state makes the report request
        // fail.
        server.state("work").getJSONObject("reports").getJSONObject("w103").remove("students");
        WorkReportActivity a = startReport("w103");
        WorkScreens.await(() -> a.findViewById(R.id.work_report_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.work_report_scrollview).getVisibility());
    }

    static String text(android.app.Activity a, int id) {
        // Reads through the decor view, so any view in the activity's window can be found by id.
        return WorkScreens.text(a.getWindow().getDecorView(), id);
    }

    static String cell(GridView g, int position) {
        // Each call inflates a fresh cell view with a null convertView and reads its score label.
        return ((TextView) g.getAdapter().getView(position, null, g).findViewById(R.id.work_report_score)).getText().toString();
    }
}
