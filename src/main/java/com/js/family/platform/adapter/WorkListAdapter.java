/*
 * Shows each SubjectGroup as a date header and its WorkItem entries as rows. The header splits the
 * group title into month, day of month and weekday through DateFormats. Each row shows the item's
 * title, content and the first letter of its subject, and turns its endStatus, finishStatus and
 * signStatus into an end label, a coloured state background and a sign image. The group list is
 * held by reference and read on every call, so changes to it show only after the list view next
 * redraws.
 */
package com.js.family.platform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.js.family.platform.R;
import com.js.family.platform.model.SubjectGroup;
import com.js.family.platform.util.DateFormats;
import com.js.family.platform.util.ScreenAdapter;

import java.util.List;

/**
 * Expandable list of SubjectGroup entries: each group is a date header built from its title, and
 * each child is one of its WorkItem items shown as a work row.
 */
public class WorkListAdapter extends BaseExpandableListAdapter {

	/**
	 * Replaced only through setGroups, which does not call notifyDataSetChanged, so the caller has
	 * to redraw after swapping lists.
	 */
	private List<SubjectGroup> groups;
	private Context context;
	private static final String TAG = WorkListAdapter.class.getSimpleName();

	/**
	 * Group rows fill month, day and week; child rows fill the other fields, so each holder only
	 * sets the fields its row kind uses.
	 */
	class WorkListViewHolder {

		TextView stateEnd;
		TextView stateDo;
		TextView workType;
		TextView title;
		TextView month;
		TextView week;
		TextView day;

		ImageView signImage;
		TextView subject;

	}

	public WorkListAdapter(Context context, List<SubjectGroup> groups) {
		this.context = context;
		this.groups = groups;
	}

	public void setGroups(List<SubjectGroup> groups) {
		this.groups = groups;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int group, boolean isExpanded, View view, ViewGroup parent) {
		WorkListViewHolder groupHolder;
		if (view == null) {
			groupHolder = new WorkListViewHolder();

			view = LayoutInflater.from(context).inflate(R.layout.fragment_item_nework_group, null);
			// Scaling is done once per inflated view; recycled views keep the sizes set then.
			ScreenAdapter.adjustViewTree((ViewGroup) view.findViewById(R.id.fr_work_xlist_group_root));
			groupHolder.month = (TextView) view.findViewById(R.id.fragment_work_month);
			groupHolder.day = (TextView) view.findViewById(R.id.fragment_work_day);
			groupHolder.week = (TextView) view.findViewById(R.id.fragment_work_week);

			view.setTag(groupHolder);
		}
		else {
			groupHolder = (WorkListViewHolder) view.getTag();
		}
		String groupDate = groups.get(group).getTitle();
		// All three values are computed before any is shown, so if DateFormats throws for a title,
		// none of the labels change and a recycled header keeps the date it showed before.
		try {
			String month = DateFormats.formatMonth(groupDate);
			String day = DateFormats.formatDayOfMonth(groupDate);
			String week = DateFormats.weekdayName(groupDate);
			groupHolder.month.setText(month);
			groupHolder.day.setText(day);
			groupHolder.week.setText(week);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {

		WorkListViewHolder childHolder;
		if (view == null) {

			childHolder = new WorkListViewHolder();

			view = LayoutInflater.from(context).inflate(R.layout.fragment_item_newwork_child, null);

			ScreenAdapter.adjustViewTree((ViewGroup) view.findViewById(R.id.fr_work_xlist_child_root));

			childHolder.title = (TextView) view.findViewById(R.id.fragment_work_tv_title);
			childHolder.stateEnd = (TextView) view.findViewById(R.id.fragment_work_tv_state_end);
			childHolder.stateDo = (TextView) view.findViewById(R.id.fragment_work_tv_state_do);
			childHolder.workType = (TextView) view.findViewById(R.id.fragment_work_tv_work_type);
			childHolder.signImage = (ImageView) view.findViewById(R.id.fragment_work_img_state_sign);
			childHolder.subject = (TextView) view.findViewById(R.id.fragment_work_tv_subject);
			view.setTag(childHolder);
		}
		else {
			childHolder = (WorkListViewHolder) view.getTag();
		}
		// All five values come from the same WorkItem at groupPosition and childPosition.
		int signStatus = groups.get(groupPosition).getItems().get(childPosition).getSignStatus();
		int endStatus = groups.get(groupPosition).getItems().get(childPosition).getEndStatus();
		int finishStatus = groups.get(groupPosition).getItems().get(childPosition).getFinishStatus();
		String subject = groups.get(groupPosition).getItems().get(childPosition).getSubjectName();
		String title = groups.get(groupPosition).getItems().get(childPosition).getTitle();

		// An empty or null title clears the text a reused view showed.
		childHolder.title.setText(title);

		// Only endStatus equal to 1 shows the end label; any other value hides it.
		if (endStatus == 1) {
			childHolder.stateEnd.setVisibility(View.VISIBLE);
			childHolder.stateEnd.setText(context.getResources().getText(R.string.work_end));
		}
		else {
			childHolder.stateEnd.setVisibility(View.GONE);
		}
		// Background by finishStatus: 0 gives yellow, 1 gives red, and any other value, such as 2
		// or -1, gives green.
		if (finishStatus == 0) {
			childHolder.stateDo.setBackgroundResource(R.drawable.polygon_yellow);
		}
		else if (finishStatus == 1) {
			childHolder.stateDo.setBackgroundResource(R.drawable.polygon_red);
		}
		else {
			childHolder.stateDo.setBackgroundResource(R.drawable.polygon_green);
		}
		// The sign image shows only when signStatus is 0 and finishStatus is 1 or 2.
		if ((signStatus == 0 && finishStatus == 1) || (signStatus == 0 && finishStatus == 2)) {
			childHolder.signImage.setVisibility(View.VISIBLE);
		}
		else {
			childHolder.signImage.setVisibility(View.GONE);
		}

		// The work-type label shows the item's content, not a type field.
		childHolder.workType.setText(groups.get(groupPosition).getItems().get(childPosition).getContent());

		// the subject badge shows only the first character of the subject name, none for an empty one
		childHolder.subject.setText(TextUtils.isEmpty(subject) ? "" : subject.substring(0, 1));
		// Colour and background are the same for every subject; only the letter differs.
		childHolder.subject.setTextColor(context.getResources().getColor(R.color.button_nomal));
		childHolder.subject.setBackgroundResource(R.drawable.subject_chinese_shape);
		return view;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getItems().size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getItems().get(childPosition);
	}
}
