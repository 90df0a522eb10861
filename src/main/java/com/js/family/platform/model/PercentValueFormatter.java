/*
 * Labels chart Y-axis values as whole percentages using Math.round, so 42.5 becomes "43%" and -2.5
 * becomes "-2%".
 */
package com.js.family.platform.model;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class PercentValueFormatter implements YAxisValueFormatter {

	@Override
	public String getFormattedValue(float value, YAxis yAxis) {
		return Math.round(value) + "%";
	}
}
