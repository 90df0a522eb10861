/*
 * Lists completed work items as SubjectGroup sections in a pull-to-refresh expandable list, and
 * opens a work's details when a row is tapped. showWorks regroups the items through GroupHelper
 * and hands them to WorkListAdapter with every group expanded; it needs the views made in
 * onCreateView, and the pull callbacks need setRefreshHandler. Tapping a row stores its group and
 * child position and starts WorkDetailsActivity for a result, with this fragment as its sign-state
 * listener. When a new sign state comes back, onSignStateChanged updates or removes that row and
 * redraws the list.
 */
package com.js.family.platform.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.js.family.platform.BaseFragment;
import com.js.family.platform.R;
import com.js.family.platform.activity.work.WorkDetailsActivity;
import com.js.family.platform.adapter.WorkListAdapter;
import com.js.family.platform.b.a.model.WorkItem;
import com.js.family.platform.model.SubjectGroup;
import com.js.family.platform.util.GroupHelper;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class WorkExpandableFragment extends BaseFragment
		implements WorkDetailsActivity.SignStateListener,XListView.XListViewListener {
	private static String TAG = WorkExpandableFragment.class.getSimpleName();
	private View rootView;

	private List<SubjectGroup> groups;
	private XListView listView;

	private List<WorkItem> pendingList, workList;
	private FrameLayout rootFrame;

	/**
	 * Sent as the workState extra to WorkDetailsActivity for every row opened from this list.
	 */
	private final int workState = 3;

	/**
	 * Static, so shared by every instance of this fragment; onChildClick writes both and
	 * onSignStateChanged reads them to find the row the details screen changed.
	 */
	private  static  int groupPosition;
	private  static  int childPosition;
	/**
	 * Compared with 1 in onSignStateChanged: when it and the new state are both 1 the row is
	 * removed rather than updated.
	 */
	private int lastSign;
	private Context context;
	private TextView emptyText;
	private ImageView noDataImage;

	private void initLists() {
		pendingList = new ArrayList<WorkItem>();
		workList = new ArrayList<WorkItem>();
	}

	private WorkListAdapter adapter;
	private Handler refreshHandler;

	/**
	 * Needs rootView to be inflated. The adapter starts on an empty group list so the list can
	 * attach before data arrives; showWorks later swaps in the real groups.
	 */
	private void initViews() {
		noDataImage = (ImageView) rootView.findViewById(R.id.no_data_img);
		emptyText = (TextView) rootView.findViewById(android.R.id.empty);

		rootFrame = (FrameLayout) rootView
				.findViewById(R.id.fr_home_three_work_rl_root);
		ScreenAdapter.adjustViewTree(rootFrame);
		listView = (XListView) rootView
				.findViewById(R.id.fragment_work_xlistview);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		// No group arrow and no dividers, so rows look only as WorkListAdapter's layouts draw
		// them.
		listView.setGroupIndicator(null);
		listView.setDivider(null);
		listView.setChildDivider(null);

		groups = new ArrayList<SubjectGroup>();

		adapter = new WorkListAdapter(getActivity(), groups);

		listView.setAdapter(adapter);

		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			// Reads the tapped WorkItem from groups, the list the adapter shows, so the view's
			// positions index straight into it.
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition, long id) {
				// 跳转到作业详情
				WorkDetailsActivity.setSignStateListener(WorkExpandableFragment.this);
				Intent intent = new Intent(getActivity(), WorkDetailsActivity.class);
				intent.putExtra("workId",
						groups.get(groupPosition).getItems().get(childPosition).getWorkId());
				intent.putExtra("workState", workState);
				intent.putExtra("work_content",
						groups.get(groupPosition).getItems().get(childPosition).getContent());
				intent.putExtra("sign_status",
						groups.get(groupPosition).getItems().get(childPosition).getSignStatus());
				intent.putExtra("group_position", groupPosition);
				intent.putExtra("child_position", childPosition);
				// Saved before launching so the returned sign state can be applied to this row; a
				// later tap overwrites them.
				WorkExpandableFragment.this.groupPosition = groupPosition;
				WorkExpandableFragment.this.childPosition = childPosition;
				startActivityForResult(intent,2009);
				// Returning false leaves the click unconsumed by this listener.
				return false;
			}
		});

		// Returning true consumes group clicks, so tapping a header never collapses a section and
		// all groups stay expanded.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
										int groupPosition, long id) {
				return true;
			}
		});
	}

	/**
	 * Pushes the current groups list into the adapter, then expands each group so new data does
	 * not appear with its sections collapsed.
	 */
	private void refreshGroups(Context ctx) {
		adapter.setGroups(groups);
		adapter.notifyDataSetChanged();
		if (groups != null && groups.size() != 0) {
			for (int i = 0; i < groups.size(); i++) {
				listView.expandGroup(i);
			}
		}
	}

	/**
	 * Both callbacks only post to refreshHandler (31 and 32), which must be set through
	 * setRefreshHandler first.
	 */
	@Override
	public void onRefresh() {
		refreshHandler.sendEmptyMessage(31);

	}

	@Override
	public void onLoadMore() {
		refreshHandler.sendEmptyMessage(32);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_home_three_work,
				container, false);

		initLists();
		initViews();
		return rootView;
	}

	@Override
	public void onSignStateChanged(int state) {
		Log.e("onActivityResult","gPosition:"+groupPosition+" cPosition:"+childPosition+" sign:"+state);
		// Example: lastSign 1 and state 1 removes the item at childPosition from its group;
		// lastSign 0 with state 1, or any other state, only stores the new sign status on that
		// item.
		if(state == 1){
			if(lastSign == 1){
				groups.get(groupPosition).getItems().remove(childPosition);
			}else{
				groups.get(groupPosition).getItems().get(childPosition).setSignStatus(state);
			}
		}else{
				groups.get(groupPosition).getItems().get(childPosition).setSignStatus(state);

		}
		refreshGroups(context);
	}

	public void setRefreshHandler(Handler handler) {
		this.refreshHandler = handler;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	/**
	 * An empty list disables pull-to-load and fills the empty text. work_no_data takes two format
	 * arguments, "已完成" and subjectName.
	 */
	public void showWorks(List<WorkItem> list, String subjectName) {
		workList = list;

		// Replaces the groups field, so later onSignStateChanged edits act on these regrouped
		// items, which refreshGroups then hands to the adapter.
		groups = GroupHelper.groupItems(workList);
		refreshGroups(context);
		// Ends any refresh or load-more spinner started through onRefresh or onLoadMore.
		listView.stopRefresh();
		listView.stopLoadMore();
		if(workList.size() == 0) {
			listView.setPullLoadEnable(false);
			String noData = getResources().getString(R.string.work_no_data);
			String sectionName = "已完成";
			String noDataStr = String.format(noData, sectionName, subjectName);
			emptyText.setText(noDataStr);
			emptyText.setVisibility(View.VISIBLE);
			noDataImage.setVisibility(View.VISIBLE);

		}else {
			listView.setPullLoadEnable(true);
			listView.setVisibility(View.VISIBLE);
			noDataImage.setVisibility(View.GONE);
			emptyText.setVisibility(View.GONE);
		}


	}

	public void setContext(Context mContext){
		context = mContext;
	}

}
