/*
 * Shows unfinished work items from earlier days, grouped by subject in an always-expanded list,
 * and leaves fetching to the owner of the handler set through setHandler. The owner supplies
 * results through showWorks, which groups the items with GroupHelper, rebuilds the list and sets
 * the empty-state view. Tapping an item opens WorkDetailsActivity, registers this fragment as its
 * sign-state listener and keeps the tapped positions in static fields. onSignStateChanged uses
 * those positions to update or remove that item when the detail screen reports a change.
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
import com.js.family.platform.model.SubjectGroup;
import com.js.family.platform.b.a.model.WorkItem;
import com.js.family.platform.util.GroupHelper;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 往日未完成
 */
public class UnfinishedWorkFragment extends BaseFragment implements WorkDetailsActivity.SignStateListener, XListView.XListViewListener {
    private static String TAG = UnfinishedWorkFragment.class.getSimpleName();

    private View rootView;
    private FrameLayout rootLayout;
    private XListView listView;
    private WorkListAdapter adapter;

    private List<WorkItem> allItems;
    private List<WorkItem> workItems;
    private List<SubjectGroup> groups;
    private ImageView noDataImage;

    private TextView emptyText;

    /**
     * Sent as the "workState" extra with every item opened from this list; the today list sends 1
     * instead.
     */
    private final int workState = 2;//1为今日新发布 2为往日未完成

    /**
     * Read only by onSignStateChanged, to choose between removing an item marked as read and
     * updating its status.
     */
    private int mode;//为 1 时，状态变为已阅的作业从列表中移除
    /**
     * Static, so the positions persist while WorkDetailsActivity is open. They are set on each
     * child click and read by onSignStateChanged, and they index the groups list as it stood at
     * that click.
     */
    private static int groupPosition;
    private static int childPosition;

    private void initLists() {
        allItems = new ArrayList<>();
        workItems = new ArrayList<>();
        groups = new ArrayList<>();
    }

    private void initViews() {
        noDataImage = (ImageView) rootView.findViewById(R.id.no_data_img);
        emptyText = (TextView) rootView.findViewById(android.R.id.empty);

        rootLayout = (FrameLayout) rootView.findViewById(R.id.fr_home_three_work_rl_root);
        ScreenAdapter.adjustViewTree(rootLayout);
        listView = (XListView) rootView.findViewById(R.id.fragment_work_xlistview);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);

        listView.setGroupIndicator(null);
        listView.setDivider(null);
        listView.setChildDivider(null);

        // The adapter starts on this empty list; showWorks later replaces groups and passes the
        // new list to it through refreshGroups.
        groups = new ArrayList<>();
        adapter = new WorkListAdapter(getContext(), groups);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Registered before the activity starts, so sign changes made there come back to
                // onSignStateChanged.
                WorkDetailsActivity.setSignStateListener(UnfinishedWorkFragment.this);
                Intent intent = new Intent(getContext(), WorkDetailsActivity.class);
                // Each extra reads from the current groups field, so the positions from the list
                // view must match the list the adapter was last given.
                intent.putExtra("workId", groups.get(groupPosition).getItems().get(childPosition).getWorkId());
                intent.putExtra("workState", workState);
                intent.putExtra("work_content", groups.get(groupPosition).getItems().get(childPosition).getContent());
                intent.putExtra("sign_status",groups.get(groupPosition).getItems().get(childPosition).getSignStatus());
                intent.putExtra("group_position",groupPosition);
                intent.putExtra("child_position",childPosition);
                UnfinishedWorkFragment.groupPosition=groupPosition;
                UnfinishedWorkFragment.childPosition=childPosition;
                startActivityForResult(intent,2008);
                return false;
            }
        });
        // Consuming group clicks keeps every group expanded once refreshGroups has opened it.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });
    }


    /**
     * Gives groups to the adapter and expands each group by index; with an empty or null list it
     * only refreshes the adapter.
     */
    private void refreshGroups(Context context) {

        adapter.setGroups(groups);
        adapter.notifyDataSetChanged();
        if (groups == null || groups.size() == 0)
            return;

        for (int i = 0; i < groups.size(); i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public void onRefresh() {
        // Codes 21 (refresh) and 22 (load more) go to refreshHandler, which setHandler must have set
        // first.
        refreshHandler.sendEmptyMessage(21);
    }


    @Override
    public void onLoadMore() {
        refreshHandler.sendEmptyMessage(22);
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
    public void onSignStateChanged(int sign) {
        // Logs the remembered positions and the new sign before the list is changed.
        Log.e("onActivityResult","gPosition:"+groupPosition+" cPosition:"+childPosition+" sign:"+sign);
        // Example: sign 1 with mode 1 removes the remembered child from its group; in every other
        // case only its sign is set. The list is then rebuilt and re-expanded.
        if (sign == 1) {//状态变为已阅时
            if (mode == 1) {//移除该作业
                groups.get(groupPosition).getItems().remove(childPosition);
            } else {//只更新状态
                groups.get(groupPosition).getItems().get(childPosition).setSignStatus(sign);
            }
        }else{//其他状态直接更新
            groups.get(groupPosition).getItems().get(childPosition).setSignStatus(sign);
        }
        refreshGroups(context);
    }


    private Handler refreshHandler;
    private Context context;
    public void setHandler(Handler refreshHandler) {
        this.refreshHandler = refreshHandler;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Must run after onCreateView, since it uses listView, emptyText and noDataImage set there. It
     * replaces the groups field, so later clicks and sign changes index the new grouping. It also
     * ends the pull indicators that onRefresh and onLoadMore leave running.
     */
    public void showWorks(List<WorkItem> workItems,String subjectName) {
        this.workItems = workItems;
        this.groups = GroupHelper.groupItems(this.workItems);
        refreshGroups(context);

        listView.stopRefresh();
        listView.stopLoadMore();

        // An empty result disables load-more and shows this section's name and the subject in the
        // empty text.
        if (workItems.size() == 0) {//没有数据时显示空布局的提示文字
            listView.setPullLoadEnable(false);
            String format = String.format(getAppContext().getString(R.string.work_no_data), "往日未完成", subjectName);
            emptyText.setText(format);
            emptyText.setVisibility(View.VISIBLE);
            noDataImage.setVisibility(View.VISIBLE);
        } else {
            listView.setPullLoadEnable(true);
            listView.setVisibility(View.VISIBLE);
            noDataImage.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Passed to refreshGroups by onSignStateChanged and showWorks.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
