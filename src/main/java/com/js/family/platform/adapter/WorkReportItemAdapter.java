/*
 * Shows the star-rated parts of a homework report as grid cells, each with a formatted score, a
 * star type title and a waiting-for-correction icon. The constructor takes the items from the
 * report's star work. A null report, star work or item list leaves an empty list, so the grid
 * shows no cells. Each cell's views are cached in a WorkReportItemHolder tag and rebound on every
 * getView.
 */
package com.js.family.platform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.js.family.platform.R;
import com.js.family.platform.b.a.model.StarItem;
import com.js.family.platform.b.a.result.WorkReportResponse;
import com.js.family.platform.util.AppUtils;
import com.js.family.platform.util.ScreenAdapter;

import java.util.ArrayList;

/**
 * 作业汇报，星级表现的适配器
 */
public class WorkReportItemAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<StarItem> items;
	private WorkReportResponse report;

	public WorkReportItemAdapter(Context ctx, WorkReportResponse rep) {
		super();
		report = rep;
		context = ctx;
		// Three null cases end in an empty list: a null report, a null getStarWork(), or a null
		// getItems(), which the check below catches.
		if (report != null && report.getStarWork() != null) {
			items = report.getStarWork().getItems();
		}
		else {
			items = new ArrayList<StarItem>();
		}
		if (items == null) {
			items = new ArrayList<StarItem>();
		}
	}

	@Override
	public int getCount() {
		return items.size();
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
		WorkReportItemHolder holder = null;
		if (convertView == null) {
			holder = new WorkReportItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_work_report_noscroll_gridview, null);

			// 屏幕适配
			holder.root = (LinearLayout) convertView.findViewById(R.id.item_work_report_noscroll_gv_ll_root);
			ScreenAdapter.adjustViewTree(holder.root);

			holder.score = (TextView) convertView.findViewById(R.id.work_report_score);
			holder.title = (TextView) convertView.findViewById(R.id.work_report_title);
			holder.waitIcon = (ImageView) convertView.findViewById(R.id.work_report_state_wait_to_correct);
			convertView.setTag(holder);
		} else {
			holder = (WorkReportItemHolder) convertView.getTag();
		}

		String score = items.get(position).getScore();
		// The score text is AppUtils.formatPercent of the raw score, and the first branch below
		// may overwrite it.
		holder.score.setText(AppUtils.formatPercent(score));

		holder.title.setText(items.get(position).getStarType());
		// An approveStatus of 0 with a null or empty score shows the wait icon and 无. Status 0
		// with a score keeps the formatted score and shows the icon. Any other status hides the
		// icon with GONE. For example, status 0 and score "" shows 无 with the icon.
		if (items.get(position).getApproveStatus() == 0 && TextUtils.isEmpty(items.get(position).getScore())) {
			holder.waitIcon.setVisibility(View.VISIBLE);
			holder.score.setText("无");
		}
		else if (items.get(position).getApproveStatus() == 0) {
			holder.waitIcon.setVisibility(View.VISIBLE);
		} else {
			holder.waitIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class WorkReportItemHolder {
		LinearLayout root;
		TextView score;
		TextView title;
		ImageView waitIcon;
	}


}
