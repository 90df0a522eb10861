/*
 * Binds PushMessage records to the message-center list, showing a title, a content summary, a
 * formatted time, an unread marker and a type badge. Each row is inflated from item_push_msg once
 * and its views are cached in a PushMsgHolder tag; later binds only set text, visibility and
 * background. The badge is a TextView whose background and text are picked from the push type,
 * falling back to the message type text. The constructor turns null into an empty list, but
 * setItems stores its argument unchanged and needs notifyDataSetChanged from the caller.
 */
package com.js.family.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.js.family.platform.R;
import com.js.family.platform.b.a.model.PushMessage;
import com.js.family.platform.util.DateFormats;
import com.js.family.platform.util.ScreenAdapter;

import java.util.ArrayList;

/**
 * 消息中心消息列表模块适配器
 * 
 */
public class PushMsgAdapter extends BaseAdapter {

	private ArrayList<PushMessage> items;
	private Context context;

	public PushMsgAdapter(Context context, ArrayList<PushMessage> items) {
		super();
		this.context = context;
		this.items = items;
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		if (items == null) {
			this.items = new ArrayList<PushMessage>();
		}
	}

	/**
	 * Unlike the constructor, this takes the list as given, so null is not replaced here.
	 */
	public void setItems(ArrayList<PushMessage> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the position itself, not the PushMessage, so callers get an Integer back.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PushMsgHolder holder = null;
		if (convertView == null) {
			holder = new PushMsgHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_push_msg, null);

			// 屏幕适配
			holder.root = (LinearLayout) convertView.findViewById(R.id.item_push_ll_root);
			ScreenAdapter.adjustViewTree(holder.root);

			holder.icon = (TextView) convertView.findViewById(R.id.item_push_tv_sj);
			holder.title = (TextView) convertView.findViewById(R.id.item_push_tv_title);
			holder.time = (TextView) convertView.findViewById(R.id.item_push_tv_time);
			holder.summary = (TextView) convertView.findViewById(R.id.item_push_tv_simplemsg);
			holder.readIcon = (ImageView) convertView.findViewById(R.id.item_push_iv_isread);

			convertView.setTag(holder);
		} else {
			holder = (PushMsgHolder) convertView.getTag();
		}

		String time = items.get(position).getTime();
		String title = items.get(position).getTitle();
		holder.title.setText(title);
		// The raw time string goes through DateFormats.formatDateWeekdayTime, and the result is
		// shown unchanged.
		String date = DateFormats.formatDateWeekdayTime(time);
		holder.time.setText(date);
		holder.summary.setText(items.get(position).getContent());

		// A readState of 0 shows the unread icon; any other value hides it with INVISIBLE, which
		// keeps its space.
		if (items.get(position).getReadState() == 0) {
			holder.readIcon.setVisibility(View.VISIBLE);
		} else {
			holder.readIcon.setVisibility(View.INVISIBLE);
		}

		// Types 7 to 10 each get their own icon with empty text, which also clears text left over
		// from a recycled row. Type 11 uses the subject background with 英. Any other type uses the
		// subject background with getMessageType() as text, so type 3 with message type 数 shows 数.
		int type = items.get(position).getPushType();
		if (type == 7) {
			holder.icon.setBackgroundResource(R.drawable.icon_news_agree);
			holder.icon.setText("");
		} else if (type == 8) {
			holder.icon.setBackgroundResource(R.drawable.icon_news_reject);
			holder.icon.setText("");
		} else if (type == 9) {
			holder.icon.setBackgroundResource(R.drawable.icon_news_relieve);
			holder.icon.setText("");
		} else if (type == 10) {
			holder.icon.setBackgroundResource(R.drawable.icon_news_message);
			holder.icon.setText("");
		} else if (type == 11) {
			holder.icon.setBackgroundResource(R.drawable.icon_news_subject);
			holder.icon.setText("英");
		} else {
			holder.icon.setBackgroundResource(R.drawable.icon_news_subject);
			holder.icon.setText(items.get(position).getMessageType());
		}
		return convertView;
	}

	/**
	 * Non-static inner holder, with one per inflated row, stored as that row's tag.
	 */
	private class PushMsgHolder {
		LinearLayout root; // 根布局
		TextView icon; // 消息前面的那个 图标
		ImageView readIcon; // 右上角阅读状态 图标
		TextView time; // 时间
		TextView title; // 标题
		TextView summary; // 摘要
	}
}
