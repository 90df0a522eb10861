/*
 * Tests for the score line chart screen, reached either through the first cell of a report's
 * spoken grid or built directly from workId, score and source extras. The first test waits for the
 * chart data, then checks the personal and class-average data sets, the total-score label and the
 * class line that the marker view shows for an entry. The second test builds two chart screens
 * with no active network, puts the saved network back, and refreshes both before either has
 * loaded. It then checks that each screen ends up with its own series.
 */
package com.js.family.platform.work;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.js.family.platform.AppTest;
import com.js.family.platform.R;
import com.js.family.platform.activity.work.LineChartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The score line chart (workChart): the child's score and the class average per homework date. */
public class ReportChartTest extends AppTest {

    @Test
    public void spokenScoreChartOfTheChildAndTheClass() throws Exception {
        loginAs("13800000001");
        LineChartActivity a = ReportTest.openPart("w103", R.id.work_report_spoken_noscrollgridview, LineChartActivity.class);
        // The data set is filled only after the request answers, so the test polls until the chart
        // view exists and holds data; the cast happens after the null check.
        WorkScreens.await(() -> a.findViewById(R.id.work_report_details_chart1) != null
                && ((LineChart) a.findViewById(R.id.work_report_details_chart1)).getData() != null);
        LineChart chart = a.findViewById(R.id.work_report_details_chart1);
        LineData data = chart.getData();
        // Two x values, one per homework date that has a spoken part.
        assertEquals(2, data.getXValCount());
        // w111 has no spoken part; w107: 70 (class 73), w103: 77.5 -> 78 (class 79.5 -> 80)
        assertEquals(70f, data.getDataSetByLabel("个人成绩", false).getEntryForIndex(0).getVal(), 0.01f);
        assertEquals(78f, data.getDataSetByLabel("个人成绩", false).getEntryForIndex(1).getVal(), 0.01f);
        assertEquals(80f, data.getDataSetByLabel("班级平均成绩", false).getEntryForIndex(1).getVal(), 0.01f);
        assertEquals(View.GONE, a.findViewById(R.id.work_report_details_chart_group_subject).getVisibility());
        assertEquals("78%", ReportTest.text(a, R.id.work_spoken_chart_total_score));
        // Feeds the first entry of data set 0 (the personal series, the w107 date) to the marker,
        // so its class line shows that same date's average of 73; the highlight argument is passed
        // as null.
        chart.getMarkerView().refreshContent(data.getDataSetByIndex(0).getEntryForIndex(0), null);
        assertEquals("班级平均成绩：73%",
                ((TextView) chart.getMarkerView().findViewById(R.id.work_report_chart_mark_tv_clazz)).getText().toString());
    }

    @Test
    public void chartsOpenedOfflineEachLoadTheirOwnOnceTheNetworkIsBack() throws Exception {
        loginAs("13800000001");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Removing the active network before the screens are built makes both start in the offline
        // state with net_problem showing.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Source 2 and source 3 pick different charts for the same homework: the assertions below
        // expect 70 first from source 2 and 100 first from source 3.
        ActivityController<LineChartActivity> spoken = chart(2), prepare = chart(3);
        assertEquals(View.VISIBLE, spoken.get().findViewById(R.id.net_problem).getVisibility());
        // Restores the exact NetworkInfo saved before going offline rather than building a new
        // one.
        shadowOf(cm).setActiveNetworkInfo(online);
        // both refresh before either chart's answer is in
        spoken.get().onRefresh();
        prepare.get().onRefresh();
        // Waits for both charts, because the two refreshes answer in no fixed order.
        WorkScreens.await(() -> data(spoken.get()) != null && data(prepare.get()) != null);
        assertEquals(View.GONE, spoken.get().findViewById(R.id.net_problem).getVisibility());
        assertEquals(2, data(spoken.get()).getXValCount());
        assertEquals(70f, data(spoken.get()).getDataSetByLabel("个人成绩", false).getEntryForIndex(0).getVal(), 0.01f);
        assertEquals(100f, data(prepare.get()).getDataSetByLabel("个人成绩", false).getEntryForIndex(0).getVal(), 0.01f);
    }

    /**
     * setup() runs the activity through create, start and resume, so the screen has already sent
     * its request, or shown its offline state, when this returns.
     */
    private ActivityController<LineChartActivity> chart(int source) {
        return Robolectric.buildActivity(LineChartActivity.class, new Intent(app, LineChartActivity.class)
                .putExtra("workId", "w103").putExtra("score", "0").putExtra("source", source)).setup();
    }

    /**
     * Returns null instead of throwing while the chart view is not inflated yet, so await lambdas
     * can poll it.
     */
    private static LineData data(LineChartActivity a) {
        LineChart chart = a.findViewById(R.id.work_report_details_chart1);
        return chart == null ? null : chart.getData();
    }
}
