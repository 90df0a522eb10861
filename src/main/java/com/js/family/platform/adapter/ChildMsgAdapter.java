/*
 * Shows ChildInfo rows with only the avatar, name and child id, each row inflated from
 * item_account_child_msg and its views cached in a ChildMsgHolder tag. The class and school views
 * exist in the layout but are hidden at inflation and never filled. Every bind loads the avatar
 * through the ImageLoader singleton with disk caching only.
 */
package com.js.family.platform.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.js.family.platform.R;
import com.js.family.platform.b.a.model.ChildInfo;
import com.js.family.platform.util.ScreenAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ChildMsgAdapter extends BaseAdapter {

	/**
	 * This list must be non-null, because getCount calls size() on it directly and there is no
	 * fallback.
	 */
	private ArrayList<ChildInfo> items;
	private Context context;

	public ChildMsgAdapter(Context context, ArrayList<ChildInfo> items) {
		super();
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * getItem returns the position rather than the ChildInfo, and every row reports id 0, so
	 * callers have to index the list themselves.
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
		ChildMsgHolder holder = null;
		if (convertView == null) {
			holder = new ChildMsgHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_account_child_msg, null);

			// 屏幕适配
			holder.root = (LinearLayout) convertView.findViewById(R.id.item_child_msg_ll_root);
			ScreenAdapter.adjustViewTree(holder.root);

			holder.headImg = (ImageView) convertView.findViewById(R.id.item_child_msg_headimg);
			holder.childName = (TextView) convertView.findViewById(R.id.item_child_msg_childname);
			holder.id = (TextView) convertView.findViewById(R.id.item_child_msg_id);
			holder.childClass = (TextView) convertView.findViewById(R.id.item_child_msg_childclass);
			holder.school = (TextView) convertView.findViewById(R.id.item_child_msg_childschool);
			// These two views are hidden once at inflation; binding never touches them, so
			// recycled rows keep them INVISIBLE, still taking up space.
			holder.childClass.setVisibility(View.INVISIBLE);
			holder.school.setVisibility(View.INVISIBLE);
			convertView.setTag(holder);

		} else {
			holder = (ChildMsgHolder) convertView.getTag();
		}

		holder.id.setText("ID号:" + items.get(position).getChildId());
		holder.childName.setText(items.get(position).getName());

		// The options are rebuilt on every bind: memory cache off, disk cache on, and RGB_565,
		// which uses 2 bytes per pixel instead of the 4 of ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(items.get(position).getAvatar(), holder.headImg, options);// 头像
		return convertView;

	}

	private static class ChildMsgHolder {
		LinearLayout root; // 根布局
		ImageView headImg; // 孩子头像
		TextView childName; // 孩子名称
		TextView id; // 孩子ID
		TextView childClass; // 孩子班级
		TextView school; // 学校名称

	}
}
