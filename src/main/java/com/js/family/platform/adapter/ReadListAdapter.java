/*
 * Binds BookEntry records to the reading list: reader avatar, reader name, class, finish time, an
 * unread red dot, book cover and book name. Rows are inflated from item_read_list_lv once and
 * their views are cached in a ReadListHolder tag. Both images load through the ImageLoader
 * singleton via AppUtils.displayImage, each with its own placeholder. Empty names fall back to a
 * fixed label, while an empty class or time hides its view. A null constructor list becomes empty;
 * setItems stores its argument unchanged, and the caller must call notifyDataSetChanged
 * afterwards.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.js.family.platform.R;
import com.js.family.platform.b.a.model.BookEntry;
import com.js.family.platform.util.AppUtils;
import com.js.family.platform.util.DateFormats;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.view.CircleImageView;

import java.util.ArrayList;

public class ReadListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BookEntry> items;
	/**
	 * One ImageLoader singleton is shared by the avatar and the book cover loads.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();//获取ImageLoader的实例

	public ReadListAdapter(Context context,
			ArrayList<BookEntry> items) {
		super();
		this.context = context;
		this.items = items;
		if (items == null) {
			this.items = new ArrayList<BookEntry>();
		}

	}

	public void setItems(ArrayList<BookEntry> items) {
		this.items = items;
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
		ReadListHolder holder = null;

		if (convertView == null) {

			holder = new ReadListHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_read_list_lv, null);

			// 屏幕适配
			holder.root = (LinearLayout) convertView
					.findViewById(R.id.item_read_list_ll_root);
			ScreenAdapter.adjustViewTree(holder.root);
			holder.headImg = (CircleImageView) convertView
					.findViewById(R.id.item_read_list_civ_head_img);
			holder.name = (TextView) convertView.findViewById(R.id.item_read_list_tv_name);
			holder.redDot = (ImageView) convertView.findViewById(R.id.item_read_list_iv_red_pot);
			holder.className = (TextView) convertView
					.findViewById(R.id.item_read_list_tv_class);
			holder.time = (TextView) convertView
					.findViewById(R.id.item_read_list_tv_time);
			
			holder.bookBg = (ImageView) convertView
					.findViewById(R.id.item_read_list_rl_book_img_bg);
			holder.bookName = (TextView) convertView
					.findViewById(R.id.item_read_list_tv_book_name);
			convertView.setTag(holder);
		} else {
			holder = (ReadListHolder) convertView.getTag();
		}

		BookEntry book = items.get(position);
		String headUrl = book.getHeadUrl();
		// The circular head image uses the small avatar placeholder, me_toux_small.
		AppUtils.displayImage(headUrl, holder.headImg, imageLoader,R.drawable.me_toux_small);
		String name = book.getAuthor();
		// An author that is null or empty is shown as 品读悦享, the same default used for the book
		// name below.
		if (AppUtils.isNullOrEmpty(name)) {
			name = "品读悦享";
		}
		holder.name.setText(name);

		String className = book.getClassName();
		// Visibility is set in both branches because a recycled row may carry the other state, and
		// INVISIBLE keeps the slot. A class named A is shown as (A).
		if (AppUtils.isNullOrEmpty(className)) {
			holder.className.setVisibility(View.INVISIBLE);
		} else {
			holder.className.setVisibility(View.VISIBLE);
			holder.className.setText("("+className+")");
		}

		// The check runs on the formatted value, not the raw finish time. An empty result hides
		// the view with GONE, so it takes no space; a non-empty one makes it visible again.
		String time = DateFormats.formatReadTime(book.getFinishTime());
		if (AppUtils.isNullOrEmpty(time)) {
			holder.time.setVisibility(View.GONE);
		} else {
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(time);
		}

		int read = book.getReadState();
		// A readState of 0 shows the red dot; any other value removes it with GONE.
		if (read == 0) {
			holder.redDot.setVisibility(View.VISIBLE);
		} else {
			holder.redDot.setVisibility(View.GONE);
		}

		String bookImgUrl = book.getBookImgUrl();
		// The cover image falls back to home_pindu_img while it loads or when there is no picture.
		AppUtils.displayImage(bookImgUrl, holder.bookBg, imageLoader, R.drawable.home_pindu_img);

		String bookName = book.getBookName();
		if (AppUtils.isNullOrEmpty(bookName)) {
			bookName = "品读悦享";
		}
		holder.bookName.setText(bookName);
		return convertView;
	}

	/**
	 * Non-static holder, with one per inflated row, stored as that row's tag.
	 */
	class ReadListHolder {
		LinearLayout root; // 根布局
		CircleImageView headImg; // 用户头像
		TextView name; // 用户名称
		ImageView redDot; // 右侧小红点
		TextView className; // 学生班级
		TextView time; // 完成阅读的时间

		ImageView bookBg; // 书本头像背景
		TextView bookName; // 书本名称
	}
}
