/*
 * Tests for the per-question screens opened from a report's star and preview grids, and for how
 * ResponseParser handles a star-part reply. Most tests log in, open w103 or w107 through
 * ReportTest's helpers, take the intent the report started with nextStarted, and build that
 * screen. They then poll with WorkScreens.await until the loaded values appear. The offline case
 * drops the active network through the ConnectivityManager shadow, puts the saved NetworkInfo back
 * and calls onRefresh. Other cases cover switching the type from a popup on the chart tab, window
 * dimming around that popup, downloading and opening a preview file, and jumping from a result
 * circle into the answer analysis.
 */
package com.js.family.platform.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.js.family.platform.AppTest;
import com.js.family.platform.R;
import com.js.family.platform.activity.work.AnswerResultActivity;
import com.js.family.platform.activity.work.PreviewWorkDetailsActivity;
import com.js.family.platform.activity.work.StarWorkReportDetailActivity;
import com.js.family.platform.activity.work.WorkHelpDownLoadActivity;
import com.js.family.platform.activity.work.WorkReportActivity;
import com.js.family.platform.b.a.config.ResponseParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** Per-question situation of a star part (starWorkDetail) and of a preview file (prepeareWorkDetail). */
public class ReportSituationTest extends AppTest {

    @Test
    public void aPartOpenedOfflineLoadsOnceTheNetworkIsBack() throws Exception {
        loginAs("13800000001");
        // The report is opened while still online, because openReport waits for a loaded pie
        // chart; only the part screen is meant to start offline.
        GridView grid = ReportTest.openReport("w103").findViewById(R.id.work_report_star_noscrollgridview);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The click only records the intent that the report starts; the part screen itself is
        // built on the next line from nextStarted.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ActivityController<StarWorkReportDetailActivity> part = Robolectric.buildActivity(StarWorkReportDetailActivity.class, nextStarted()).setup();
        assertEquals(View.VISIBLE, part.get().findViewById(R.id.net_problem).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        part.get().onRefresh();
        // 58% is the same value that the star grid's first cell shows in ReportTest, so it marks a
        // successful load after the refresh.
        WorkScreens.await(() -> "58%".equals(ReportTest.text(part.get(), R.id.work_report_details_which_total_score)));
    }

    @Test
    public void starPartSituationAndSwitchingTypeOnTheChartTab() throws Exception {
        loginAs("13800000001");
        StarWorkReportDetailActivity a = ReportTest.openPart("w103", R.id.work_report_star_noscrollgridview, StarWorkReportDetailActivity.class);
        // Both the total and the correct count must be in before the other counts are read, so the
        // wait checks the two together.
        WorkScreens.await(() -> "58%".equals(ReportTest.text(a, R.id.work_report_details_which_total_score))
                && "正确（3）".equals(ReportTest.text(a, R.id.work_report_details_real_number)));
        assertEquals("错误（1）", ReportTest.text(a, R.id.work_report_details_wrong_number));
        assertEquals("半对（1）", ReportTest.text(a, R.id.work_report_details_half_real_number));
        assertEquals("待批（1）", ReportTest.text(a, R.id.work_report_details_wait_to_number));
        assertEquals("未做（0）", ReportTest.text(a, R.id.work_report_details_not_do_number));
        assertEquals("客观题（4道）", ReportTest.text(a, R.id.work_report_details_object_number));
        assertEquals("75%", ReportTest.text(a, R.id.work_report_details_object_score));
        assertEquals("25%", ReportTest.text(a, R.id.work_report_details_subjet_score));
        GridView subjective = a.findViewById(R.id.work_report_details_subjet_gridview);
        // Inflates a fresh view for the second subjective cell with a null convertView and reads
        // its circle label.
        TextView circle = subjective.getAdapter().getView(1, null, subjective).findViewById(R.id.tv_circle);
        assertEquals("6", circle.getText().toString());

        // On the chart tab, picking the other type from the popup reloads the chart fragment (not a list slot).
        a.findViewById(R.id.work_report_details_tab_chart).performClick();
        WorkScreens.await(() -> a.findViewById(R.id.work_report_details_chart1) != null
                && ((LineChart) a.findViewById(R.id.work_report_details_chart1)).getData() != null);
        LineChart chart = a.findViewById(R.id.work_report_details_chart1);
        // Three x values before the switch; after picking the second type the chart has one, which
        // shows that the chart fragment reloaded for the new type.
        assertEquals(3, chart.getData().getXValCount());
        a.findViewById(R.id.work_report_details_which).performClick();
        ListView types = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        // Position 1 in the popup list picks the second type; the header then shows that type's
        // name.
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        WorkScreens.await(() -> chart.getData().getXValCount() == 1 && "100%".equals(ReportTest.text(a, R.id.work_report_details_which_total_score)));
        assertEquals("课文朗读", ReportTest.text(a, R.id.work_report_details_which));

        // A popup closed by a touch outside gives the window its full brightness back.
        a.findViewById(R.id.work_report_details_which).performClick();
        // Opening the popup dims the window to alpha 0.5, and dismissing it must set alpha back to
        // exactly 1, since the delta is 0.
        assertEquals(0.5f, a.getWindow().getAttributes().alpha, 0f);
        shadowOf(app).getLatestPopupWindow().dismiss();
        assertEquals(1f, a.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void aStarPartReplyLackingItsTypeListIsNoReport() throws Exception {
        // The reply has a success msgcode and every count field but no list of types.
        String reply = "{\"msgcode\":\"1001\",\"result_data\":{\"work_count\":\"1\",\"work_score\":\"1\",\"right_count\":\"1\","
                + "\"fail_count\":\"0\",\"half_right_count\":\"0\",\"unapproved_count\":\"0\",\"unfinish_count\":\"0\"}}";
        // Parsing this reply with code 19 has to yield null rather than a report without types.
        assertNull(ResponseParser.parse(reply, 19, app));
    }

    @Test
    public void previewFileSituation() throws Exception {
        loginAs("13800000001");
        WorkReportActivity report = ReportTest.openReport("w103");
        GridView preview = report.findViewById(R.id.work_report_preview_noscrollgridview);
        // Preview cell 1 starts the detail screen with subject_id p1, which the next assertion
        // checks.
        preview.performItemClick(preview.getAdapter().getView(1, null, preview), 1, 1);
        Intent next = nextStarted();
        assertEquals("p1", next.getStringExtra("subject_id"));
        PreviewWorkDetailsActivity a = start(PreviewWorkDetailsActivity.class, next);
        WorkScreens.await(() -> "67%".equals(ReportTest.text(a, R.id.work_preview_details_which_total_score)));
        assertEquals("第三单元预习（3道）", ReportTest.text(a, R.id.file_group_tv));
        assertEquals("正确（2）", ReportTest.text(a, R.id.work_report_details_real_number));
        assertEquals("50%", ReportTest.text(a, R.id.work_report_details_object_score));
        assertEquals("100%", ReportTest.text(a, R.id.work_report_details_subjet_score));

        // External storage is reported as mounted before the file group is tapped, so the download
        // screen sees a mounted storage state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        a.findViewById(R.id.file_group).performClick();
        WorkHelpDownLoadActivity download = start(WorkHelpDownLoadActivity.class, nextStarted());
        // The open button is tapped only after rl_loadover shows; it must then start an
        // ACTION_VIEW intent.
        WorkScreens.await(() -> download.findViewById(R.id.rl_loadover).getVisibility() == View.VISIBLE);
        download.findViewById(R.id.work_help_download_open).performClick();
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
    }

    @Test
    public void reportCircleOpensTheAnswerAnalysisAtThatQuestion() throws Exception {
        loginAs("13800000001");
        StarWorkReportDetailActivity a = ReportTest.openPart("w107", R.id.work_report_star_noscrollgridview, StarWorkReportDetailActivity.class);
        GridView objective = a.findViewById(R.id.work_report_details_object_gridview);
        // Waits for the objective grid to hold its three entries before clicking position 2 with a
        // null view.
        WorkScreens.await(() -> objective.getAdapter() != null && objective.getAdapter().getCount() == 3);
        objective.performItemClick(null, 2, 2);
        AnswerResultActivity analysis = start(AnswerResultActivity.class, nextStarted());
        ViewPager pages = analysis.findViewById(R.id.content_view_paper);
        WorkScreens.await(() -> pages.getAdapter() != null);
        // The analysis pager holds four pages and opens on page 2, the same position that was
        // tapped in the grid.
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals(2, pages.getCurrentItem());
    }
}
