/*
 * Binds each BlogEntry to a row showing the author's avatar, name, class, formatted time, title
 * and an unread dot. getView recycles rows through a ViewHolder kept on the view's tag. Every
 * optional view has its visibility set on each bind, so a reused row does not keep the previous
 * entry's shown or hidden state. The list can be swapped with setBlogs.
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
import com.js.family.platform.b.a.model.BlogEntry;
import com.js.family.platform.util.AppUtils;
import com.js.family.platform.util.DateFormats;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.view.CircleImageView;

import java.util.ArrayList;

/**
 * Lists blog entries.
 */
public class BlogListAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<BlogEntry> blogs;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    
    public BlogListAdapter(Context context, ArrayList<BlogEntry> blogs){
        this.context = context;
        this.blogs = blogs;
        // A null list is replaced with an empty one, so getCount returns 0.
        if(null == blogs) {
            this.blogs = new ArrayList<BlogEntry>();
        }
    }
    
    /**
     * Stores the given list without copying it and without notifying the view. Call
     * notifyDataSetChanged afterward so the list redraws with the new count and rows.
     */
    public void setBlogs(ArrayList<BlogEntry> blogs) {
        this.blogs = blogs;
    }

    @Override
    public int getCount() {
        return blogs.size();
    }

    @Override
    public Object getItem(int position) {
        return blogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_act_blog_list_lv, null);
            
            holder.root = (LinearLayout)convertView.findViewById(R.id.item_blog_list_ll_root);
            // Layout adjustment runs only on freshly inflated rows; recycled rows already have it.
            ScreenAdapter.adjustViewTree(holder.root);
            
            holder.avatar = (CircleImageView)convertView.findViewById(R.id.item_blog_list_civ_head_img);
            holder.redDot = (ImageView)convertView.findViewById(R.id.item_blog_list_iv_red_pot);
            holder.nameText = (TextView)convertView.findViewById(R.id.item_blog_list_tv_name);
            holder.className = (TextView)convertView.findViewById(R.id.item_blog_list_tv_class);
            holder.timeText = (TextView)convertView.findViewById(R.id.item_blog_list_tv_time);
            holder.contentText = (TextView)convertView.findViewById(R.id.item_blog_list_tv_content);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        
        BlogEntry blog = blogs.get(position);
        
        
        String avatarUrl = blog.getAuthorAvatar();
        AppUtils.displayImage(avatarUrl, holder.avatar, imageLoader, R.drawable.me_toux_small);
        
        String name = blog.getAuthor();
        // When the author is null or empty, the fixed label 班级博客 is shown instead.
        name = AppUtils.isNullOrEmpty(name) ? "班级博客" : name;
        holder.nameText.setText(name);
        
        String className = blog.getClassName();
        // INVISIBLE rather than GONE keeps the class label's space when there is no class. A class
        // of "3" is shown as "(3)".
        if (AppUtils.isNullOrEmpty(className)) {
            holder.className.setVisibility(View.INVISIBLE);
        } else {
            holder.className.setVisibility(View.VISIBLE);
            className = "(" + className + ")";
            holder.className.setText(className);
        }
        
        String time = blog.getTime();
        // The raw time is passed through DateFormats.formatDateWithYear, and the check runs on the
        // formatted result. Any time that the formatter returns as empty is hidden.
        time = DateFormats.formatDateWithYear(time);
        if(AppUtils.isNullOrEmpty(time)) {
            holder.timeText.setVisibility(View.GONE);
        } else {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(time);
        }
        
        String content = blog.getTitle();
        
        if(AppUtils.isNullOrEmpty(content)) {
            holder.contentText.setVisibility(View.GONE);
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(content);
        }
        
        // Only readState 0 shows the red dot; every other value hides it.
        if(blog.getReadState() == 0) {
            holder.redDot.setVisibility(View.VISIBLE);
        } else {
            holder.redDot.setVisibility(View.GONE);
        }
        
        return convertView;
    }
    
    class ViewHolder {
        LinearLayout root;
        CircleImageView avatar;
        TextView nameText;
        TextView className;
        TextView timeText;
        TextView contentText;
        ImageView redDot;
    }

}
