/*
 * Binds a list of ChildInfo records to the rows of the account-switch list. Each row is inflated
 * from item_set_account_switch_child only when no recycled view is offered, and its child views
 * are cached in an AccountSwitchHolder stored as the view's tag. getView fills name, child id,
 * school and class from the row's ChildInfo, shows the tick icon only for status 1, and loads the
 * avatar through the shared ImageLoader with me_toux as placeholder. setItems only swaps the list
 * reference, so the caller has to call notifyDataSetChanged afterwards for the list to redraw.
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
import com.js.family.platform.b.a.model.ChildInfo;
import com.js.family.platform.util.AppUtils;
import com.js.family.platform.util.ScreenAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 个人设置-- 账号切换
 */
public class AccountSwitchAdapter extends BaseAdapter {

	/**
	 * Stored as given, with no copy and no null check; getCount and getView call it directly, so
	 * it must be non-null before the list asks for rows.
	 */
	private ArrayList<ChildInfo> items;
	private Context context;
	private ImageLoader imageLoader;

	public AccountSwitchAdapter(Context context, ArrayList<ChildInfo> items) {
		super();
		this.context = context;
		this.items = items;
		// The ImageLoader singleton is kept here so that loads and cancels in getView go through
		// the same instance.
		this.imageLoader = ImageLoader.getInstance();

	}

	public void setItems(ArrayList<ChildInfo> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the position itself, not the ChildInfo. Every row reports id 0.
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
		AccountSwitchHolder holder = null;
		// Inflation, screen scaling and the findViewById lookups run only for new rows; a recycled
		// row gets its holder back from the tag instead.
		if (convertView == null) {
			holder = new AccountSwitchHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_set_account_switch_child,
					null);

			// 屏幕适配
			holder.root = (LinearLayout) convertView.findViewById(R.id.item_switch_ll_root);
			// Runs once per inflated row and never on a recycled one.
			ScreenAdapter.adjustViewTree(holder.root);

			holder.childName = (TextView) convertView.findViewById(R.id.item_switch_tv_childname);
			holder.id = (TextView) convertView.findViewById(R.id.item_switch_id);
			holder.childClass = (TextView) convertView.findViewById(R.id.item_switch_tv_childclass);
			holder.school = (TextView) convertView.findViewById(R.id.item_switch_childschool);
			holder.headImg = (ImageView) convertView.findViewById(R.id.item_switch_headimg);
			holder.chooseIcon = (ImageView) convertView.findViewById(R.id.item_switch_choose);
			convertView.setTag(holder);

		} else {
			holder = (AccountSwitchHolder) convertView.getTag();
		}

		holder.childName.setText(items.get(position).getName());
		holder.id.setText("ID号：" + items.get(position).getChildId());

		String school = items.get(position).getSchool();
		holder.school.setText(school);

		String childClass = items.get(position).getClassName();
		holder.childClass.setText(childClass);

		// Only status 1 marks the row as chosen; any other value hides the icon with INVISIBLE,
		// which keeps its space so all rows stay aligned.
		int choose = items.get(position).getStatus();
		if (choose == 1) {
			holder.chooseIcon.setVisibility(View.VISIBLE);
		} else {
			holder.chooseIcon.setVisibility(View.INVISIBLE);
		}

		String headUrl = items.get(position).getAvatar();
		// A null headUrl shows the placeholder, not the picture of the row this view showed before.
		if (headUrl != null) {
			AppUtils.displayImage(headUrl,holder.headImg, imageLoader, R.drawable.me_toux);
		} else {
			// Cancelling first stops an earlier pending load for this recycled ImageView from
			// finishing later and covering the placeholder.
			imageLoader.cancelDisplayTask(holder.headImg);
			holder.headImg.setImageResource(R.drawable.me_toux);
		}
		return convertView;

	}

	/**
	 * Non-static inner holder, with one instance per inflated row, kept as that row's tag.
	 */
	class AccountSwitchHolder {
		LinearLayout root; // 根布局
		ImageView headImg; // 儿童头像
		TextView childName; // 儿童名称
		TextView id; // 儿童号码
		TextView childClass; // 孩子班级
		TextView school; // 学校名称
		ImageView chooseIcon; // 右边选择图标
	}
}
