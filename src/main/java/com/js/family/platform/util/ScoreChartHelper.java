package com.js.family.platform.util;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.js.family.platform.R;
import com.js.family.platform.b.a.model.Location;
import com.js.family.platform.b.a.result.WorkScoreResponse;
import com.js.family.platform.model.PercentValueFormatter;

import java.util.ArrayList;

public class ScoreChartHelper {

    private String title;


    private ArrayList<Location> scores;
    private Context context;

    /**
     * Only positions 1 to 3 pick a score series. Any other value leaves scores null, so drawChart
     * needs one of those three.
     */
    public ScoreChartHelper(Context context,
                                       WorkScoreResponse responce,int position,String title) {

        this.context = context;

        this.title=title;
        switch (position){
            case 1:{
            	scores=responce.getTotalChart();
                break;
            }
            case 2:{
            	scores=responce.getSubjectiveChart();
                break;
            }
            case 3:{
            	scores=responce.getObjectiveChart();
                break;
            }
            default:{
                break;
            }

        }
    }

    public void drawChart(LineChart chart) {
        // Nothing is drawn without a context, because the data sets and marker read colors and
        // layouts through it.
        if (context != null) {
            setupChart(chart);
            // Points are added one at a time in list order, so their index in the chart matches
            // their index in scores. The marker relies on this.
            for(int i=0;i<scores.size();i++){
                updateChart(i, DateFormats.formatShortDateTime(scores.get(i).getDate()),chart);
            }

        }
    }

    private void setupChart(LineChart chart) {
        com.github.mikephil.charting.d.j data = new com.github.mikephil.charting.d.j();
        chart.getViewPortHandler();
        chart.setDrawBorders(false);
        chart.getAxisRight().b(false);
        chart.getAxisRight().a(false);
        chart.setDescription("");
        chart.setNoDataTextDescription("");
        chart.setDrawGridBackground(false);
        chart.setGridBackgroundColor(0x70FFFFFF);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleXEnabled(true);
        chart.setScaleYEnabled(false);
        chart.setPinchZoom(false);
        chart.setBackgroundColor(Color.WHITE);
        chart.setData(data);
        com.github.mikephil.charting.c.f xl = chart.getXAxis();
        com.github.mikephil.charting.c.g leftAxis = chart.getAxisLeft();
        xl.c(0);
        xl.b(true);
        xl.a(Color.rgb(213, 216, 214));
        xl.a(false);
        xl.a(com.github.mikephil.charting.c.f.a_2.BOTTOM);
        leftAxis.b(true);
        leftAxis.a(true);
        leftAxis.a(6,false);
        leftAxis.a(5f,5f , 0f);
        leftAxis.a(new PercentValueFormatter());
        ScoreMarkerView mv = new ScoreMarkerView(context, R.layout.work_report_chart_mark);
        chart.setMarkerView(mv);

        com.github.mikephil.charting.c.c_2 l = chart.getLegend();
        l.b(true);
        l.a(com.github.mikephil.charting.c.c_2.b_2.SQUARE);
        l.a(6f);
        l.b(Color.BLACK);
        l.b(10f);
        l.a(com.github.mikephil.charting.c.c_2.c_3.BELOW_CHART_CENTER);
        chart.a(2500);
    }

    private void updateChart(int count, String str,LineChart mProfileChart) {
        // Both data sets are found by label and created on the first call. The personal set is
        // added first, which is why its entries go to set index 0 and the class average entries go
        // to index 1.
        com.github.mikephil.charting.d.j data = mProfileChart.getData();


        com.github.mikephil.charting.g.b.e set1 = data
                .a("\u4e2a\u4eba\u6210\u7ee9", true);
        com.github.mikephil.charting.g.b.e set2 = data
                .a("\u73ed\u7ea7\u5e73\u5747\u6210\u7ee9", true);

        if (set1 == null) {
            set1 = createPersonalDataSet();
            data.a(set1);
        }
        if (set2 == null) {
            set2 = createClazzDataSet();
            data.a(set2);
        }


        data.a(str);
        int pPosition = set1.m();
        int cPosition = set2.m();
        com.github.mikephil.charting.d.i entry_1 = new com.github.mikephil.charting.d.i(
                Float.valueOf(scores.get(count).getPersonalScore()),
                pPosition);
        com.github.mikephil.charting.d.i entry_2 = new com.github.mikephil.charting.d.i(
                Float.valueOf(scores.get(count).getClassAverage()),
                cPosition);
        data.a(entry_1, 0);
        data.a(entry_2, 1);


        mProfileChart.h();
        mProfileChart.setVisibleXRangeMaximum(6);
        // Scroll so that the latest six points are visible
        mProfileChart.a((float) (data.l()-6));

    }

    private com.github.mikephil.charting.d.k createPersonalDataSet() {

        com.github.mikephil.charting.d.k set1 = new com.github.mikephil.charting.d.k(null, "\u4e2a\u4eba\u6210\u7ee9");
        set1.b(false);
        set1.c(1.5f);
        set1.b(5f);
        set1.c(context.getResources().getColor(R.color.personal_color));
        set1.d(context.getResources().getColor(R.color.actionbar_bg));
        set1.j(Color.WHITE);
        set1.k(context.getResources().getColor(R.color.subject_math));
        set1.a(context.getResources().getColor(R.color.personal_color));
        set1.c(true);
        set1.l(context.getResources().getColor(R.color.actionbar_bg_transparent));
        set1.m(50);
        set1.a(false);
        return set1;
    }

    private com.github.mikephil.charting.d.k createClazzDataSet() {

        com.github.mikephil.charting.d.k set = new com.github.mikephil.charting.d.k(null,
                "\u73ed\u7ea7\u5e73\u5747\u6210\u7ee9");
        set.b(false);
        set.c(1.5f);
        set.b(5f);
        set.c(context.getResources().getColor(R.color.clazz_color));
        set.d(Color.BLUE);
        set.j(Color.WHITE);
        set.k(context.getResources().getColor(R.color.subject_math));
        set.a(context.getResources().getColor(R.color.clazz_color));
        set.c(true);
        set.l(context.getResources().getColor(R.color.subject_biology));

        set.m(50);


        set.a(false);
        return set;
    }

    private class ScoreMarkerView extends com.github.mikephil.charting.c.e {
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
        public int a(float xpos) {
            if (chosenIndex == 0) {
                return 0;
            } else if (chosenIndex == scores.size() - 1) {
                return -getWidth();
            } else {
                return -getWidth() / 2;
            }
        }

        @Override
        public int b(float ypos) {
            return -getHeight();
        }

        @Override
        public void a(com.github.mikephil.charting.d.i e, com.github.mikephil.charting.f.c_2 highlight) {
            // The entry index selects the row in scores and is remembered for the horizontal
            // offset.
            int index = e.d();
            chosenIndex = index;

            person.setText("\u4e2a\u4eba\u6210\u7ee9\uff1a" + formatPercent(scores.get(index).getPersonalScore()));
            clazz.setText("\u73ed\u7ea7\u5e73\u5747\u6210\u7ee9\uff1a" + formatPercent(scores.get(index).getClassAverage()));
        }

        /**
         * Rounds half up to a whole number and appends a percent sign, for example 72.5f becomes
         * 73%.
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
