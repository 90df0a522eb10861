/*
 * Shows a report's spoken-work scores as grid cells: first a total-score cell, then one cell per
 * item, each showing a number followed by 分 and a title. The items come from the report's spoken
 * work; a null report, spoken work or item list leaves an empty list and no cells at all. It
 * reuses the item_work_report_noscroll_gridview layout, but the wait icon is always hidden.
 */
package com.js.family.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.js.family.platform.R;
import com.js.family.platform.b.a.model.ItemInfo;
import com.js.family.platform.b.a.result.WorkReportResponse;
import com.js.family.platform.util.ScreenAdapter;

import java.util.ArrayList;

/**
 * 查看成绩
 */
public class WorkReportScoreAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ItemInfo> items;
	private WorkReportResponse report;

	public WorkReportScoreAdapter(Context ctx, WorkReportResponse rep) {
		super();
		report = rep;
		context = ctx;
		if (report != null && report.getSpokenWork() != null) {
			items = report.getSpokenWork().getItems();
		}
		else {
			items = new ArrayList<ItemInfo>();
		}
		if (items == null) {
			items = new ArrayList<ItemInfo>();
		}
	}

	@Override
	public int getCount() {
		// 有分项时，第一项为总分
		if (items.size() == 0) return items.size();
		// With n items there are n + 1 cells, so 3 items give 4. An empty list gives 0, so no
		// total cell appears.
		return items.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WorkReportScoreHolder holder = null;
		if (convertView == null) {
			holder = new WorkReportScoreHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_work_report_noscroll_gridview, null);

			// 屏幕适配
			ViewGroup root = (ViewGroup) convertView.findViewById(R.id.item_work_report_noscroll_gv_ll_root);
			ScreenAdapter.adjustViewTree(root);

			holder.score = (TextView) convertView.findViewById(R.id.work_report_score);
			holder.title = (TextView) convertView.findViewById(R.id.work_report_title);
			holder.waitIcon = (ImageView) convertView.findViewById(R.id.work_report_state_wait_to_correct);
			convertView.setTag(holder);
		} else {
			holder = (WorkReportScoreHolder) convertView.getTag();
		}

		// Cell 0 only exists when items is non-empty, which only happens when report and
		// getSpokenWork() were non-null in the constructor, so both are non-null when this runs.
		if (position == 0) {
			// 总分
			String total = report.getSpokenWork().getTotalScore();
			holder.score.setText(total + "分");
			holder.title.setText("总分");
			holder.waitIcon.setVisibility(View.GONE);
		}
		else {
			// This shifts past the total cell, so position 2 reads items.get(1).
			position--;
			// 分项得分
			String score = items.get(position).getScore();
			holder.score.setText(score + "分");
			holder.title.setText(items.get(position).getSpokenType());
		}

		// The wait icon is hidden for every cell, both the total and the item cells.
		holder.waitIcon.setVisibility(View.GONE);
		return convertView;
	}

	private class WorkReportScoreHolder {
		TextView score;
		TextView title;
		ImageView waitIcon;
	}


}
