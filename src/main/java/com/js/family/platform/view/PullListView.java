package com.js.family.platform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView with the pull to refresh / load more behaviour of XListView. It has one header row (the
 * refresh state), so item positions start at 1, and a footer row (the load state).
 */
public class PullListView extends ListView {

	private PullSupport pull;

	public PullListView(Context context) {
		super(context);
		pull = new PullSupport(this);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pull = new PullSupport(this);
	}

	public PullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		pull = new PullSupport(this);
	}

	public void setXListViewListener(XListView.XListViewListener listener) {
		pull.setXListViewListener(listener);
	}

	public void setPullRefreshEnable(boolean enable) {
		pull.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		pull.setPullLoadEnable(enable);
	}

	public void stopRefresh() {
		pull.stopRefresh();
	}

	public void stopLoadMore() {
		pull.stopLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		pull.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}
}
