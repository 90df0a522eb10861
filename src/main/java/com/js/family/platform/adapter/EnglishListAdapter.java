/*
 * Feeds an expandable list in which each group row shows an Album's name and each child row shows
 * one EnglishMessage from that album's getPhotos() list. getChildView fills a recycled holder with
 * the avatar, a name line, a time formatted according to whether the group name equals 今天, an
 * exercise button styled from finishState and checkState, and the content text prefixed with a
 * status icon span. Tapping the button passes the row's EnglishMessage to
 * AppUtils.launchFamilyPage inside an Intent. Every getter reads the one groups field, so
 * replacing it through setGroups changes all counts and lookups together.
 */
package com.js.family.platform.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.js.family.platform.R;
import com.js.family.platform.b.a.model.Album;
import com.js.family.platform.b.a.model.EnglishMessage;
import com.js.family.platform.util.AppUtils;
import com.js.family.platform.util.DateFormats;
import com.js.family.platform.util.ScreenAdapter;

import java.util.ArrayList;

/**
 * Two-level list where each group is an Album and its children are the EnglishMessage entries from
 * getPhotos(). getChildrenCount and getChild both index that list, so it must not be null for any
 * group.
 */
public class EnglishListAdapter extends BaseExpandableListAdapter {
    /**
     * Shared singleton loader, used both to start avatar loads and to cancel a pending load on a
     * recycled avatar view.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private Activity activity;
    private ArrayList<Album> groups;
    /**
     * Read once in the constructor. Icon sizes in getChildView are design pixels multiplied by
     * this value, so later changes to ScreenAdapter's scale do not reach this adapter.
     */
    private float widthScale;


    /**
     * A null list is replaced by an empty one, so getGroupCount returns 0 instead of failing on
     * first layout.
     */
    public EnglishListAdapter(Activity activity, ArrayList<Album> groups) {
        this.activity = activity;
        this.groups = groups;
        widthScale = ScreenAdapter.getWidthScale();
        if (groups == null) {
            this.groups = new ArrayList<Album>();
        }
    }

    /**
     * 刷新数据
     * @param groups groups
     */
    public void setGroups(ArrayList<Album> groups) {
        // The list is stored as given, so callers must pass a non-null list. The expandable list
        // redraws only after notifyDataSetChanged is called.
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getPhotos().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is only the child index, so the same id repeats in every group. With
        // hasStableIds false, the list does not rely on it across data changes.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder holder;

        // On first use the row layout is inflated, adjustViewTree runs once on its root, and the
        // views are cached in a holder in the tag. Recycled rows take the holder from the tag, so
        // the adjustment is not applied twice.
        if (convertView == null) {
            holder = new ChildViewHolder();
            // Inflated with no parent, so the inflater does not apply the layout params of the XML
            // root.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_english_list_xlv_child, null);
            holder.root = (LinearLayout) convertView.findViewById(R.id.ll_item_english_list_child_root);
            ScreenAdapter.adjustViewTree(holder.root);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_item_english_list_xlv_child_avatar);
            holder.teacherName = (TextView) convertView.findViewById(R.id.tv_item_english_list_child_teacher_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_item_english_list_child_time);
            holder.content = (TextView) convertView.findViewById(R.id.tv_item_english_list_child_content);
            holder.startButton = (TextView) convertView.findViewById(R.id.tv_item_english_list_start);

            convertView.setTag(holder);

        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // EnglishMessage fields carry this row's data: teacherSubject plus teacherName is the name line.
        // finishState and checkState act as flags.
        EnglishMessage info = groups.get(groupPosition).getPhotos().get(childPosition);

        /*********  头像  ************/
        String avatarUrl = info.getAvatarUrl();
        // Cancelling first keeps a recycled row from later receiving the previous row's avatar on
        // top of the default image set here.
        if (AppUtils.isNullOrEmpty(avatarUrl)) {
            imageLoader.cancelDisplayTask(holder.avatar);
            holder.avatar.setImageResource(R.drawable.img_english_default_avatar);
        } else {
            AppUtils.displayImage(avatarUrl, holder.avatar, imageLoader, R.drawable.img_english_default_avatar);
        }

        /*********  老师姓名  ************/
        String name = info.getTeacherSubject();
        String grade= info.getTeacherName();
        StringBuffer stringBuffer = new StringBuffer();
        // Subject and name are joined with no separator, so A and B show as AB. StringBuffer
        // writes a null part as the letters null, so the empty check below fires only when both
        // parts are empty strings.
        stringBuffer.append(name).append(grade);
        if (AppUtils.isNullOrEmpty(stringBuffer.toString())) {
            stringBuffer.setLength(0);
            stringBuffer.append("");
        }
        holder.teacherName.setText(stringBuffer.toString());
        stringBuffer.setLength(0);

        /*********  时间  ************/
        String time = info.getTime();
        String day = groups.get(groupPosition).getName();
        // The group name decides the format for every child in that group: the group named 今天 goes
        // through formatAmPm and every other group through formatChineseDate.
        if (AppUtils.equalsIgnoreNull(day, "今天")) {
            time = DateFormats.formatAmPm(time);
        } else {
            time = DateFormats.formatChineseDate(time);
        }
        holder.time.setText(time);

        /*********  开始练习、查看练习  ************/
        int checkState = info.getCheckState();
        int finishState = info.getFinishState();
        // finishState 1 wins and gives the view-style button whatever checkState is. Otherwise checkState 1
        // only changes the label.
        if (finishState == 1) {
            // Each branch sets text, background and text color, so a recycled button never keeps
            // the previous row's look.
            holder.startButton.setText("查看练习");
            holder.startButton.setBackgroundResource(R.drawable.btn_english_look_exercise);
            holder.startButton.setTextColor(ContextCompat.getColor(activity, R.color.white));
        } else {
            holder.startButton.setBackgroundResource(R.drawable.btn_english_do_exercise);
            holder.startButton.setTextColor(ContextCompat.getColor(activity, R.color.color_9b7e01));
            if (checkState == 1) {
                holder.startButton.setText("立即补做");
            } else {
                holder.startButton.setText("开始练习");
            }
        }
        // A new listener on each bind captures this row's info and replaces the listener left from
        // the view's previous row.
        holder.startButton.setOnClickListener(new ItemClickListener(info));

        /*********  内容  ************/
        String contentStr = info.getContent();
        if (AppUtils.isNullOrEmpty(contentStr)) {
            // Null content becomes empty, so the builder still gets the leading spaces that carry
            // the icon.
            contentStr = "";
        }
        SpannableStringBuilder spantemp = new SpannableStringBuilder();
        Drawable drawable = null;
        int iconWidth = 0;
        int iconHeight = 0;
        // The same checkState flag picks the icon. Sizes are design pixels times widthScale, and +0.5
        // rounds to nearest. With widthScale 1.5: 181 gives 272, 111 gives 167, 28 gives 42.
        if (checkState == 1) {
            drawable = ResourcesCompat.getDrawable(this.activity.getResources(), R.drawable.icon_english_checked, null);
            iconWidth = (int) (181 * widthScale + 0.5);
            iconHeight = (int) (28 * widthScale + 0.5);
        } else {
            drawable = ResourcesCompat.getDrawable(this.activity.getResources(), R.drawable.icon_english_no_check, null);
            iconWidth = (int) (111 * widthScale + 0.5);
            iconHeight = (int) (28 * widthScale + 0.5);
        }
        // Bounds must be set, because ImageSpan draws at the drawable's bounds and a drawable
        // taken from resources starts with empty bounds.
        drawable.setBounds(0, 0, iconWidth, iconHeight);
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        // The span covers only index 0, so the first of the two spaces is drawn as the icon and
        // the second separates it from the content text.
        spantemp.append("  ");
        spantemp.append(contentStr);
        spantemp.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder.content.setText(spantemp);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Equals the size of this album's photo list, so an album with an empty list shows no
        // children when expanded.
        return groups.get(groupPosition).getPhotos().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Returns 0 for the empty list that the constructor puts in place of null.
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        GroupViewHolder holder;

        // Same inflate-once, tag-reuse pattern as the child rows, applied to the group header
        // layout.
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_english_list_xlv_group, null);
            holder.root = (LinearLayout) convertView.findViewById(R.id.ll_item_english_list_group_root);
            ScreenAdapter.adjustViewTree(holder.root);
            holder.time = (TextView) convertView.findViewById(R.id.tv_item_english_list_group_time);

            convertView.setTag(holder);

        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // A null or empty album name is shown as blank, so a recycled header never keeps the
        // previous group's text.
        String day = groups.get(groupPosition).getName();
        if (AppUtils.isNullOrEmpty(day)) {
            day = "";
        }
        holder.time.setText(day);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Returning false tells the list that the ids from getGroupId and getChildId are positions
        // that can change when the data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable, so the list reports no child clicks; the only action in a
        // row is the start button's own listener.
        return false;
    }

    /**
     * Caches one child row's views in the view's tag so rebinding skips findViewById. root is kept
     * for the single adjustViewTree call.
     */
    class ChildViewHolder {
        LinearLayout root;
        ImageView avatar;
        TextView teacherName;
        TextView time;
        TextView content;
        TextView startButton;
    }

    class GroupViewHolder {
        LinearLayout root;
        TextView time;
    }

    /**
     * 开始练习、立即补做，事件监听隔开
     */
    class ItemClickListener implements View.OnClickListener {
        /**
         * The message bound when this listener was created. It is sent as the english_message_info
         * extra, which requires EnglishMessage to be Serializable or Parcelable for putExtra to
         * accept it.
         */
        private EnglishMessage item = null;

        public ItemClickListener(EnglishMessage item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("english_message_info", item);
            // The Intent names no target component. The activity, the Intent and the value 1 are
            // all handed to AppUtils.launchFamilyPage.
            AppUtils.launchFamilyPage(activity, intent, 1);
        }
    }

}
