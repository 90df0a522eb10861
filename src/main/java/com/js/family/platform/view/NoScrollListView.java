package com.js.family.platform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView {

  public NoScrollListView(Context context) {
    super(context);
  }

  public NoScrollListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

	public NoScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	/**
   * 设置不滚动
   */
  @Override
  protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
    int heightSpec;

    // The two leftmost bits in the height measure spec have
    // a special meaning, hence we can't use them to describe height.
    heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

    super.onMeasure(widthMeasureSpec, heightSpec);

  }
}
