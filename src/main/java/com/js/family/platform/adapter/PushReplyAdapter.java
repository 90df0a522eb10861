/*
 * Lists Answer replies in the message center, each row showing reply content and reply time from
 * item_push_reply_list, with a PushReplyHolder cached in the row tag. Empty content or time is
 * replaced by fallback text before display. A null list passed to the constructor becomes an empty
 * one, so getCount then returns 0.
 */
package com.js.family.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.js.family.platform.R;
import com.js.family.platform.b.a.model.Answer;
import com.js.family.platform.util.AppUtils;
import com.js.family.platform.util.ScreenAdapter;

import java.util.ArrayList;

/**
 * 消息中心 --- 消息回复列表适配器
 */
public class PushReplyAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Answer> items;

	public PushReplyAdapter(Context context, ArrayList<Answer> items) {
		super();
		this.context = context;
		this.items = items;
		if (items == null) {
			this.items = new ArrayList<Answer>();
		}

	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * getItem returns the Answer at that position, and the row id is simply the position.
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

		PushReplyHolder holder = null;

		if (convertView == null) {

			holder = new PushReplyHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.item_push_reply_list, null);

			// 屏幕适配
			LinearLayout root = (LinearLayout) convertView.findViewById(R.id.item_push_reply_ll_root);
			ScreenAdapter.adjustViewTree(root);

			holder.content = (TextView) convertView.findViewById(R.id.item_push_reply_tv_content);
			holder.time = (TextView) convertView.findViewById(R.id.item_push_reply_tv_time);

			convertView.setTag(holder);
		} else {
			holder = (PushReplyHolder) convertView.getTag();
		}

		Answer answer = items.get(position);
		String content = answer.getContent();
		String time = answer.getTime();

		// Null or empty content falls back to a numbered label built from the row position, so
		// position 3 shows 回复内容3.
		if (AppUtils.isNullOrEmpty(content)) {
			content = "回复内容" + position;
		}
		holder.content.setText(content);

		// An empty time is replaced by whatever AppUtils.formatTimestamp returns for these arguments.
		if (AppUtils.isNullOrEmpty(time)) {
			time = AppUtils.formatTimestamp("", "");
		}
		holder.time.setText(time);
		return convertView;
	}

	class PushReplyHolder {
		TextView content; // 回复内容
		TextView time; // 回复时间
	}
}
