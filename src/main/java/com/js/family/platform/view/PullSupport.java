/*
 * Adds a header and a footer row to a ListView and keeps the refresh and load flags behind them.
 * The owner forwards touches to onTouchEvent, which starts a refresh when the top is pulled down
 * past a threshold and released, while footer taps and scrolling to the end start a load. Both
 * call the listener, and each flag stays set until stopRefresh or stopLoadMore.
 */
package com.js.family.platform.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The pull to refresh (pull the list's top down and let go) and load more (tap the footer or scroll to
 * the end) of XListView and PullListView: a header row shows the refresh state, a footer row the load state.
 */
final class PullSupport implements AbsListView.OnScrollListener {

	private final ListView list;
	private XListView.XListViewListener listener;
	private TextView header;
	private TextView footer;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean refreshing;
	private boolean loading;
	/**
	 * -1 means no gesture is being followed; pulled is the downward distance in pixels since the
	 * last ACTION_DOWN.
	 */
	private float lastY = -1;
	private float pulled;
	private int triggerDistance;

	PullSupport(ListView list) {
		this.list = list;
		Context context = list.getContext();
		// 60 dp: at density 2 the pull must reach 120 px to refresh.
		triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = makeRow(context);
		footer = makeRow(context);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading = false; // a tap loads again, also after a load that failed
				startLoadMore();
			}
		});
		list.addHeaderView(header, null, false);
		list.addFooterView(footer, null, false);
		list.setOnScrollListener(this);
		updateHeader();
		updateFooter();
	}

	private TextView makeRow(Context context) {
		TextView row = new TextView(context);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		row.setGravity(Gravity.CENTER);
		row.setTextColor(0xff666666);
		return row;
	}

	void setXListViewListener(XListView.XListViewListener listener) {
		this.listener = listener;
	}

	void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		updateHeader();
	}

	void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		updateFooter();
	}

	void stopRefresh() {
		refreshing = false;
		updateHeader();
	}

	void stopLoadMore() {
		loading = false;
		updateFooter();
	}

	private void updateHeader() {
		// The header shows only while refreshing or being pulled, and its text changes from pull
		// to release once the pull reaches the threshold.
		header.setVisibility(pullRefreshEnable && (refreshing || pulled > 0) ? View.VISIBLE : View.GONE);
		header.setText(refreshing ? "正在刷新..." : pulled >= triggerDistance ? "松开刷新数据" : "下拉刷新");
	}

	private void updateFooter() {
		footer.setVisibility(pullLoadEnable ? View.VISIBLE : View.GONE);
		footer.setText(loading ? "正在加载..." : "查看更多");
	}

	private void startRefresh() {
		if (!refreshing && pullRefreshEnable) {
			refreshing = true;
			updateHeader();
			if (listener != null) {
				listener.onRefresh();
			}
		}
	}

	private void startLoadMore() {
		// Load more waits while a refresh runs, and a second load does not start until
		// stopLoadMore clears the flag.
		if (!loading && pullLoadEnable && !refreshing) {
			loading = true;
			updateFooter();
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	/** Follows a touch on the list: pulling its top down and letting go refreshes. */
	void onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				pulled = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (lastY < 0) {
					lastY = ev.getRawY();
				}
				float dy = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				// The pull counts only while the header row is at the top, and upward moves reduce
				// it without going below 0: pulling 150 px and then pushing back 40 px leaves 110,
				// which is short of a 120 px threshold.
				if (pullRefreshEnable && list.getFirstVisiblePosition() == 0 && (dy > 0 || pulled > 0)) {
					pulled = Math.max(0, pulled + dy);
					updateHeader();
				}
				break;
			// Any action other than down and move, such as up or cancel, ends the gesture.
			default:
				lastY = -1;
				if (pulled >= triggerDistance) {
					pulled = 0;
					startRefresh();
				} else {
					pulled = 0;
					updateHeader();
				}
				break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The count includes the header and footer, so this is the footer coming into view;
		// requiring a first position above 0 keeps a list that fits on screen from loading by
		// itself.
		if (scrollState == SCROLL_STATE_IDLE && list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getFirstVisiblePosition() > 0) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
