/*
 * Draws a two-slice donut chart for a work report. One slice is the score's percentage and the
 * other the rest of 100, with centre text giving the rounded percentage of classmates surpassed.
 * draw builds the PieData and then configures the chart with it. Both steps read the context,
 * report and chart the constructor stores.
 */
package com.js.family.platform.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.js.family.platform.R;
import com.js.family.platform.b.a.result.WorkReportResponse;

import java.util.ArrayList;

public class PieChartHelper {
	
	private Context context;
	
	private PieChart chart;
	private WorkReportResponse score;
	
	public PieChartHelper(Context context, WorkReportResponse score, PieChart chart) {
		this.context = context;
		this.score = score;
		this.chart = chart;
	}
	
	/**
	 * With rank "85", the result is three lines: the heading at the base size, then "85%" larger,
	 * bold and in color_0dc5c5, then the closing words at the base size. The sizes are 20 and 38
	 * px times ScreenAdapter.getWidthScale(), rounded by adding 0.5; a scale of 1.5 gives 30 and
	 * 57.
	 */
	private SpannableStringBuilder buildScoreText(String rank) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		
		builder.append("超过了全班");
		builder.append("\n");
		int start = builder.length();
		int textSize = (int)(20 * ScreenAdapter.getWidthScale() + 0.5);
		// Applied before the rank is appended; with EXCLUSIVE_EXCLUSIVE the span does not grow
		// over text added after it.
		builder.setSpan(new AbsoluteSizeSpan(textSize), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(rank);
		builder.append("%");
		builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_0dc5c5)), start, builder.length(), 0);
		int rankTextSize = (int)(38 * ScreenAdapter.getWidthScale() + 0.5);
		builder.setSpan(new AbsoluteSizeSpan(rankTextSize), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new StyleSpan(Typeface.BOLD), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append("\n");
		int start2 = builder.length();
		builder.append("的同学");
		builder.setSpan(new AbsoluteSizeSpan(textSize), start2, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return builder;
	}
	
	/**
	 * Slice 0 is 100 minus the percentage, drawn in actionbar_bg; slice 1 is the percentage, in
	 * piechart_red. For example, 72.5 gives slices of 27.5 and 72.5. The x labels are blank and
	 * the formatter returns "", so no slice text is drawn.
	 */
	private PieData buildChartData(int count, float range) {
		ArrayList<String> xValues = new ArrayList<String>();
		for(int i = 0; i < count; i++) {
			xValues.add("");
		}
		
		ArrayList<Entry> yValues = new ArrayList<Entry>();
		float restPercent = 100 - score.getPercentage();
		float percent = score.getPercentage();
		yValues.add(new Entry(restPercent, 0));
		yValues.add(new Entry(percent, 1));
		
	    PieDataSet dataSet = new PieDataSet(yValues, null);
	    
	    dataSet.setValueFormatter(new ValueFormatter() {
			@Override
			public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
				return "";
			}
        });
	    
	    dataSet.setSliceSpace(0f);
	 
	    ArrayList<Integer> colors = new ArrayList<Integer>();
	    colors.add(context.getResources().getColor(R.color.actionbar_bg));
	    colors.add(context.getResources().getColor(R.color.piechart_red));
	    dataSet.setColors(colors);
	    int ds = context.getResources().getDisplayMetrics().densityDpi; 
	    // Converts a 5 dp selection shift to pixels, since densityDpi / 160 is the density factor;
	    // 480 dpi gives 15 px.
	    dataSet.setSelectionShift(5 * ((float)ds / 160));
	    
	    PieData pData = new PieData(xValues, dataSet);
	    
	    return pData;
	}
	
	private void setupChart(PieChart chart, PieData pData) {
		chart.setHoleRadius(76f);
		chart.setTransparentCircleRadius(80f);
		
		chart.setDescription("");
		
		chart.setDrawCenterText(true);
		
		chart.setDrawHoleEnabled(true);
		
		// In this chart library angles run clockwise from three o'clock, so 270 starts the first
		// slice at the top; rotation by touch is turned off.
		chart.setRotationAngle(270);
		chart.setRotationEnabled(false);
		
		chart.setUsePercentValues(true);
		
		// Rounding to the nearest whole number means 72.5 shows as "73%", while the slices use the
		// unrounded value.
		SpannableStringBuilder centerText = buildScoreText(String.valueOf(Math.round(score.getPercentage())));
		chart.setCenterText(centerText);
		
		chart.setData(pData);
		
		chart.getLegend().setEnabled(false);

		chart.animateXY(1000, 1000);
	}
	
	public void draw() {
		PieData pData = buildChartData(2, 100);
		setupChart(chart, pData);
	}
}
