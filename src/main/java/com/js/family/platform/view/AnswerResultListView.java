/*
 * Measures to the full height of all its rows by passing an AT_MOST height of Integer.MAX_VALUE >>
 * 2, the largest size the spec holds beside its two mode bits, so the list itself never needs to
 * scroll.
 */
package com.js.family.platform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AnswerResultListView extends ListView {

	public AnswerResultListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnswerResultListView(Context context) {
		super(context);
	}

	/**
	 * 设置不滚动
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightSpec;

		heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

		super.onMeasure(widthMeasureSpec, heightSpec);

	}

}
