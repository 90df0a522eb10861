/*
 * Shows each ChildInfo as a row with its name, class, school, a prefixed ID and an avatar loaded
 * through the shared ImageLoader. Rows are recycled through a ViewHolder kept on the view's tag.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.js.family.platform.R;
import com.js.family.platform.b.a.model.ChildInfo;
import com.js.family.platform.util.ScreenAdapter;

import java.util.ArrayList;

public class ChildInfoAdapter extends BaseAdapter {
	private ArrayList<ChildInfo> items;
	private Context context;
	
	/**
	 * The list is stored as given, and getCount calls size on it directly.
	 */
	public ChildInfoAdapter(Context context, ArrayList<ChildInfo> items) {
		this.items = items;
		this.context = context;
	}
	
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(null ==convertView){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_account_child_msg, null);
			
			holder.root = (LinearLayout)convertView.findViewById(R.id.item_child_msg_ll_root);
			// Layout adjustment runs only when the row is first inflated.
			ScreenAdapter.adjustViewTree(holder.root);
			
			holder.classText = (TextView)convertView.findViewById(R.id.item_child_msg_childclass);
			holder.idText = (TextView)convertView.findViewById(R.id.item_child_msg_id);
			holder.nameText = (TextView)convertView.findViewById(R.id.item_child_msg_childname);
			holder.schoolText = (TextView)convertView.findViewById(R.id.item_child_msg_childschool);
			holder.avatar = (ImageView)convertView.findViewById(R.id.item_child_msg_headimg);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Each field is read from items.get(position) on every bind, so a recycled row always
		// shows the current child.
		holder.nameText.setText(items.get(position).getName());
		holder.classText.setText(items.get(position).getClassName());
		holder.schoolText.setText(items.get(position).getSchool());
		// The ID is shown after a fixed prefix; childId 42 shows "ID号:42".
		holder.idText.setText("ID号:" + items.get(position).getChildId());
		
		String url = items.get(position).getAvatar();
		// A new options object is built on every bind. It caches images on disk but not in memory
		// and decodes them as RGB_565, which uses 2 bytes per pixel instead of the 4 of ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder()  
        .cacheOnDisk(true)  
        .cacheInMemory(false)  
        .bitmapConfig(Bitmap.Config.RGB_565)  
        .build();  
		// The image loader is the library's shared instance, fetched on every call rather than
		// held in a field.
		ImageLoader.getInstance().displayImage(url, holder.avatar, options);
		
		return convertView;
	}
	
	private class ViewHolder{
		private LinearLayout root;
		private TextView nameText;
		private TextView classText;
		private TextView schoolText;
		private TextView idText;
		private ImageView avatar;
	}
}
