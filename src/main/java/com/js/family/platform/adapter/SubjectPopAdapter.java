/*
 * Feeds the subject choices in the homework report's popup list, showing the second part of each
 * NamePair in an item_pop_subject row whose views are cached in a SubjectHolder tag.
 */
package com.js.family.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.family.platform.R;
import com.js.family.platform.b.a.model.NamePair;
import com.js.family.platform.util.ScreenAdapter;

import java.util.List;

/**
 * 作业报告里面的学科选择适配器
 * 
 */
public class SubjectPopAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The list is stored as given, with no null check, so it must be non-null. Because it is the
	 * caller's own list, changes to it show after notifyDataSetChanged.
	 */
	private List<NamePair> items;

	public SubjectPopAdapter(Context context,
			List<NamePair> items) {
		super();
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * getItem returns the NamePair itself, and the id is the position.
	 */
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
		SubjectHolder holder = null;
		if (convertView == null) {
			holder = new SubjectHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_pop_subject, null);

			// 屏幕适配
			holder.root = (RelativeLayout) convertView
					.findViewById(R.id.item_pop_subject_rl_root);
			// Scaling runs only for freshly inflated rows.
			ScreenAdapter.adjustViewTree(holder.root);

			holder.subjectName = (TextView) convertView
					.findViewById(R.id.item_subject_pop_tv);
			convertView.setTag(holder);
		} else {
			holder = (SubjectHolder) convertView.getTag();
		}

		holder.subjectName.setText(items.get(position).getSecondPart());

		return convertView;
	}

	class SubjectHolder {
		TextView subjectName;
		RelativeLayout root;
	}
}
