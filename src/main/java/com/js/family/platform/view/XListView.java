package com.js.family.platform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView with pull to refresh (pull its top down and let go) and load more (tap the
 * footer or scroll to the end). A header row shows the refresh state, a footer row the load state.
 */
public class XListView extends ExpandableListView {

	public interface XListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private PullSupport pull;

	public XListView(Context context) {
		super(context);
		pull = new PullSupport(this);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pull = new PullSupport(this);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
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
