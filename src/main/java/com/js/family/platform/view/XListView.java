package com.js.family.platform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

/**
 * An ExpandableListView with pull to refresh (pull its top down and let go) and load more (tap the
 * footer or scroll to the end). A header row shows the refresh state, a footer row the load state.
 */
public class XListView extends ExpandableListView implements AbsListView.OnScrollListener {

	public interface XListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private XListViewListener listener;
	private TextView header;
	private TextView footer;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean refreshing;
	private boolean loading;
	private float lastY = -1;
	private float pulled;
	private int triggerDistance;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = makeRow(context);
		footer = makeRow(context);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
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

	public void setXListViewListener(XListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		updateHeader();
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		updateFooter();
	}

	public void stopRefresh() {
		refreshing = false;
		updateHeader();
	}

	public void stopLoadMore() {
		loading = false;
		updateFooter();
	}

	private void updateHeader() {
		header.setVisibility(pullRefreshEnable && (refreshing || pulled > 0) ? VISIBLE : GONE);
		header.setText(refreshing ? "正在刷新..." : pulled >= triggerDistance ? "松开刷新数据" : "下拉刷新");
	}

	private void updateFooter() {
		footer.setVisibility(pullLoadEnable ? VISIBLE : GONE);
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
		if (!loading && pullLoadEnable && !refreshing) {
			loading = true;
			updateFooter();
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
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
				if (pullRefreshEnable && getFirstVisiblePosition() == 0 && (dy > 0 || pulled > 0)) {
					pulled = Math.max(0, pulled + dy);
					updateHeader();
				}
				break;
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
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& getFirstVisiblePosition() > 0) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
