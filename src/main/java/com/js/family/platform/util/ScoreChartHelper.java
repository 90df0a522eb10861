/*
 * Draws two score lines on an MPAndroidChart LineChart: the child's score and the class average,
 * taken from one of three series in a WorkScoreResponse. The constructor picks the series by
 * position. drawChart sets up the chart once, then feeds each point to updateChart. updateChart
 * creates the two labelled data sets on first use and adds one x label and one entry to each. The
 * nested marker view reads the same scores list to show both values of a tapped point as rounded
 * percentages. Data set index 0 is the line from createPersonalDataSet and index 1 the class line,
 * which depends on the order they are added.
 */
package com.js.family.platform.util;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.js.family.platform.R;
import com.js.family.platform.b.a.model.ScorePoint;
import com.js.family.platform.b.a.result.WorkScoreResponse;
import com.js.family.platform.model.PercentValueFormatter;

import java.util.ArrayList;

public class ScoreChartHelper {

    private String title;


    /**
     * Set only when position is 1, 2 or 3; drawChart and the marker view both read it.
     */
    private ArrayList<ScorePoint> scores;
    private Context context;

    public ScoreChartHelper(Context context,
                                       WorkScoreResponse response,int position,String title) {

        this.context = context;

        this.title=title;
        // 1 selects the total chart, 2 the subjective chart and 3 the objective chart; any other
        // value leaves scores unset.
        switch (position){
            case 1:{
            	scores=response.getTotalChart();
                break;
            }
            case 2:{
            	scores=response.getSubjectiveChart();
                break;
            }
            case 3:{
            	scores=response.getObjectiveChart();
                break;
            }
            default:{
                break;
            }

        }
    }

    /**
     * Does nothing when context is null. Points are added in list order, so each x index equals
     * its index in scores, and the label comes from DateFormats.formatShortDateTime of the point's
     * time.
     */
    public void drawChart(LineChart chart) {
        if (context != null) {
            setupChart(chart);
            for(int i=0;i<scores.size();i++){
                updateChart(i, DateFormats.formatShortDateTime(scores.get(i).getTime()),chart);
            }

        }
    }

    private void setupChart(LineChart chart) {
        // Starts empty; updateChart adds both data sets and all entries later.
        LineData data = new LineData();
        chart.getViewPortHandler();
        chart.setDrawBorders(false);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisRight().setDrawGridLines(false);
        chart.setDescription("");
        chart.setNoDataTextDescription("");
        chart.setDrawGridBackground(false);
        chart.setGridBackgroundColor(0x70FFFFFF);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleXEnabled(true);
        // Users can zoom only along x, so the score scale stays fixed.
        chart.setScaleYEnabled(false);
        chart.setPinchZoom(false);
        chart.setBackgroundColor(Color.WHITE);
        chart.setData(data);
        XAxis xl = chart.getXAxis();
        YAxis leftAxis = chart.getAxisLeft();
        xl.setSpaceBetweenLabels(0);
        xl.setEnabled(true);
        xl.setGridColor(Color.rgb(213, 216, 214));
        xl.setDrawGridLines(false);
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        leftAxis.setEnabled(true);
        leftAxis.setDrawGridLines(true);
        // Asks for six left-axis labels without forcing that count; values are shown through
        // PercentValueFormatter.
        leftAxis.setLabelCount(6,false);
        leftAxis.enableGridDashedLine(5f,5f , 0f);
        leftAxis.setValueFormatter(new PercentValueFormatter());
        ScoreMarkerView mv = new ScoreMarkerView(context, R.layout.work_report_chart_mark);
        chart.setMarkerView(mv);

        Legend l = chart.getLegend();
        l.setEnabled(true);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(6f);
        l.setTextColor(Color.BLACK);
        l.setTextSize(10f);
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        // Animates the lines along x over 2500 milliseconds.
        chart.animateX(2500);
    }

    private void updateChart(int index, String xLabel,LineChart chart) {
        LineData data = chart.getData();


        // The lookup ignores case and must use the same label strings as the two create methods,
        // or each call adds new data sets.
        ILineDataSet set1 = data
                .getDataSetByLabel("\u4e2a\u4eba\u6210\u7ee9", true);
        ILineDataSet set2 = data
                .getDataSetByLabel("\u73ed\u7ea7\u5e73\u5747\u6210\u7ee9", true);

        if (set1 == null) {
            set1 = createPersonalDataSet();
            data.addDataSet(set1);
        }
        if (set2 == null) {
            set2 = createClazzDataSet();
            data.addDataSet(set2);
        }


        data.addXValue(xLabel);
        // Each call adds one entry to each set, so the counts equal the point index: on the third
        // call both are 2.
        int pPosition = set1.getEntryCount();
        int cPosition = set2.getEntryCount();
        Entry entry_1 = new Entry(
                Float.valueOf(scores.get(index).getChildScore()),
                pPosition);
        Entry entry_2 = new Entry(
                Float.valueOf(scores.get(index).getClassAverage()),
                cPosition);
        // Index 0 and index 1 rely on set1 being added before set2 on the first call.
        data.addEntry(entry_1, 0);
        data.addEntry(entry_2, 1);


        chart.notifyDataSetChanged();
        // Together with moveViewToX(count - 6), the view shows the latest six points: with 10 x
        // labels the view starts at x 4, so points 4 to 9 are visible.
        chart.setVisibleXRangeMaximum(6);
        // Scroll so that the latest six points are visible
        chart.moveViewToX((float) (data.getXValCount()-6));

    }

    /**
     * A filled straight line with circles and white holes, fill alpha 50 of 255, and no value
     * labels on the points.
     */
    private LineDataSet createPersonalDataSet() {

        LineDataSet set1 = new LineDataSet(null, "\u4e2a\u4eba\u6210\u7ee9");
        set1.setDrawCubic(false);
        set1.setLineWidth(1.5f);
        set1.setCircleRadius(5f);
        set1.setColor(context.getResources().getColor(R.color.personal_color));
        set1.setCircleColor(context.getResources().getColor(R.color.actionbar_bg));
        set1.setCircleColorHole(Color.WHITE);
        set1.setHighLightColor(context.getResources().getColor(R.color.subject_math));
        set1.setValueTextColor(context.getResources().getColor(R.color.personal_color));
        set1.setDrawFilled(true);
        set1.setFillColor(context.getResources().getColor(R.color.actionbar_bg_transparent));
        set1.setFillAlpha(50);
        set1.setDrawValues(false);
        return set1;
    }

    /**
     * Same layout as the first data set, but with the class color, blue circles and a different
     * fill color.
     */
    private LineDataSet createClazzDataSet() {

        LineDataSet set = new LineDataSet(null,
                "\u73ed\u7ea7\u5e73\u5747\u6210\u7ee9");
        set.setDrawCubic(false);
        set.setLineWidth(1.5f);
        set.setCircleRadius(5f);
        set.setColor(context.getResources().getColor(R.color.clazz_color));
        set.setCircleColor(Color.BLUE);
        set.setCircleColorHole(Color.WHITE);
        set.setHighLightColor(context.getResources().getColor(R.color.subject_math));
        set.setValueTextColor(context.getResources().getColor(R.color.clazz_color));
        set.setDrawFilled(true);
        set.setFillColor(context.getResources().getColor(R.color.subject_biology));

        set.setFillAlpha(50);


        set.setDrawValues(false);
        return set;
    }

    /**
     * refreshContent stores the tapped index, and getXOffset reads it to place the marker.
     */
    private class ScoreMarkerView extends MarkerView {
        int chosenIndex = 0;
        TextView person;
        TextView clazz;

        ScoreMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);
            person = (TextView) findViewById(R.id.work_report_chart_mark_tv_person);
            clazz = (TextView) findViewById(R.id.work_report_chart_mark_tv_clazz);
        }


        // Keeps the marker inside the chart for the first and last points
        @Override
        public int getXOffset(float xpos) {
            // With 5 points, index 0 gives offset 0 so the marker opens to the right, index 4
            // gives minus the width so it opens to the left, and the others are centered.
            if (chosenIndex == 0) {
                return 0;
            } else if (chosenIndex == scores.size() - 1) {
                return -getWidth();
            } else {
                return -getWidth() / 2;
            }
        }

        @Override
        public int getYOffset(float ypos) {
            // Offsets by the full height so the marker sits above the point.
            return -getHeight();
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // The entry's x index is its position in scores, because drawChart adds the points in
            // list order.
            int index = e.getXIndex();
            chosenIndex = index;

            person.setText("\u4e2a\u4eba\u6210\u7ee9\uff1a" + formatPercent(scores.get(index).getChildScore()));
            clazz.setText("\u73ed\u7ea7\u5e73\u5747\u6210\u7ee9\uff1a" + formatPercent(scores.get(index).getClassAverage()));
        }

        /**
         * Rounds to the nearest whole number and appends a percent sign: 87.5 becomes "88%".
         */
        public String formatPercent(float number) {
            long value = 0;
            try {

                value = Math.round(number);
            } catch (NumberFormatException e) {
                value = 0;
                e.printStackTrace();
            }

            String str = String.valueOf(value);
            str += "%";
            return str;
        }

    }

}
