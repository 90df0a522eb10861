package com.js.family.platform.model;

import com.github.mikephil.charting.c.g;
import com.github.mikephil.charting.e.h;

/**
 * Rounds to the nearest whole number and appends a percent sign, so 42.6 becomes 43%.
 */
public class PercentValueFormatter implements h {

	@Override
	public String a(float value, g yAxis) {
		return Math.round(value) + "%";
	}
}
