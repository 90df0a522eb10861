/*
 * Lists blog attachments as one text row each, showing only the attachment's name. A null list
 * becomes an empty one, so getCount returns 0.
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
import com.js.family.platform.b.a.model.Attachment;
import com.js.family.platform.util.ScreenAdapter;

import java.util.ArrayList;

public class BlogFileAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<Attachment> files;
    
    public BlogFileAdapter(Context context, ArrayList<Attachment> files){
        this.context = context;
        this.files = files;
        if(null == files){
        	this.files = new ArrayList<Attachment>();
        }
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled. The name view is found once when the row is inflated and is kept in a
        // ViewHolder on the view's tag. Only freshly inflated rows get the ScreenAdapter layout
        // adjustment.
        if(null == view){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_blog_detail_file_list, null);
            
            RelativeLayout root = (RelativeLayout)view.findViewById(R.id.item_blog_detail_file_list_ll_root);
            ScreenAdapter.adjustViewTree(root);
            
            holder.nameText = (TextView)view.findViewById(R.id.item_blog_detail_file_list_tv_name);
            
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        
        // The row reads only getName; a null name simply leaves the text view empty.
        String name = files.get(position).getName();
        
        // Only the name is displayed; the URL does not reach the row.
        holder.nameText.setText(name);
        
        return view;
    }
    
    class ViewHolder{
        private TextView nameText;
    }

}
