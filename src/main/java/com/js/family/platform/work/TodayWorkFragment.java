/*
 * Shows the work items published today, grouped by subject in an always-expanded list, but leaves
 * fetching to its owner. Refresh, load-more and view creation are forwarded as messages 11, 12 and
 * 13 on the handler given through setHandler, and the owner supplies the results by calling
 * showWorks. showWorks groups the items with GroupHelper and rebuilds the list. Tapping an item
 * opens WorkDetailsActivity, registers this fragment as its sign-state listener and remembers the
 * tapped positions, so onSignStateChanged can later update or remove that item. On view creation
 * it also posts workMessage to the first WorkFragment found among the activity's fragments.
 */
package com.js.family.platform.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import com.js.family.platform.b.a.result.WorkOverviewResponse;
import com.js.family.platform.util.GroupHelper;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日新发布
 */
public class TodayWorkFragment extends BaseFragment implements WorkDetailsActivity.SignStateListener, XListView.XListViewListener {
    private static String TAG = TodayWorkFragment.class.getSimpleName();
    private View rootView;
    private FrameLayout rootLayout;

    private XListView listView;
    private WorkListAdapter adapter;

    private List<WorkItem> items;
    private List<WorkItem> workItems;
    private List<SubjectGroup> groups;
    private ImageView noDataImage;
    private TextView emptyText;
    private WorkOverviewResponse workMessage;

    /**
     * Sent as the "workState" extra with every item opened from this list.
     */
    private final int workState = 1;//1为今日新发布 2为往日未完成
    /**
     * Read only by onSignStateChanged, to choose between removing an item marked as read and
     * updating its status.
     */
    private int mode;//为 1 时，状态变为已阅的作业从列表中移除
    /**
     * Static, so the positions outlive this instance. They are set on each child click and read by
     * onSignStateChanged, and they index the groups list as it stood at that click.
     */
    private static int groupPosition;
    private static int childPosition;



    private void initLists() {
        items = new ArrayList<>();
        workItems = new ArrayList<>();
    }

    private void initViews() {
        noDataImage = (ImageView) rootView.findViewById(R.id.no_data_img);
        emptyText = (TextView) rootView.findViewById(android.R.id.empty);

        rootLayout = (FrameLayout) rootView.findViewById(R.id.fr_home_three_work_rl_root);
        ScreenAdapter.adjustViewTree(rootLayout); // 屏幕适配

        listView = (XListView) rootView.findViewById(R.id.fragment_work_xlistview);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);

        listView.setGroupIndicator(null);
        listView.setDivider(null);
        listView.setChildDivider(null);

        // The adapter starts on this empty list; showWorks later replaces groups and hands the new
        // list over through refreshGroups.
        groups = new ArrayList<>();
        adapter = new WorkListAdapter(getContext(), groups);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // The listener is registered on WorkDetailsActivity before that activity starts,
                // so sign changes made there come back to onSignStateChanged.
                WorkDetailsActivity.setSignStateListener(TodayWorkFragment.this);
                Intent intent = new Intent(getContext(), WorkDetailsActivity.class);

                // Each extra reads from the current groups field, so the positions from the list
                // view must match the list the adapter was last given.
                intent.putExtra("workId", groups.get(groupPosition).getItems().get(childPosition).getWorkId());
                intent.putExtra("workState", workState);
                intent.putExtra("work_content", groups.get(groupPosition).getItems().get(childPosition).getContent());
                intent.putExtra("sign_status",groups.get(groupPosition).getItems().get(childPosition).getSignStatus());
                intent.putExtra("group_position",groupPosition);
                intent.putExtra("child_position",childPosition);
                TodayWorkFragment.groupPosition=groupPosition;
                TodayWorkFragment.childPosition=childPosition;
                startActivityForResult(intent,10004);
                return false;
            }
        });
        // Group clicks are consumed, so the groups that refreshGroups expands cannot be collapsed.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });

        // Takes the first non-null WorkFragment among the activity's fragments; if none is found,
        // nothing is sent.
        List<Fragment> list = activity.getSupportFragmentManager().getFragments();

        WorkFragment workFragment = null;
        for (int i = 0; i < list.size(); i++) {
            Fragment fragment = list.get(i);
            if (fragment != null && (fragment instanceof WorkFragment)) {
                workFragment = (WorkFragment) fragment;
                break;
            }
        }
        if (workFragment != null) {
            // getUiHandler supplies the handler; message 11008 carries workMessage as its obj.
            Handler uiHandler = workFragment.getUiHandler();
            Message message = uiHandler.obtainMessage();
            message.obj = workMessage;
            message.what = 11008;
            uiHandler.sendMessage(message);
        }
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
        // Only posts message 11. The refresh indicator stays until showWorks calls stopRefresh.
        refreshHandler.sendEmptyMessage(11);
    }

    @Override
    public void onLoadMore() {
        refreshHandler.sendEmptyMessage(12);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_three_work,
                container, false);

        initLists();
        initViews();

        // setHandler may not have been called yet, so message 13 is sent only when a handler
        // exists.
        if (refreshHandler != null)
            refreshHandler.sendEmptyMessage(13);
        return rootView;
    }

    @Override
    public void onSignStateChanged(int sign) {
        // Example: sign 1 with mode 1 removes the remembered child from its group; any other
        // combination only writes the new sign into that item. Either way the list is then rebuilt
        // and re-expanded.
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

    /**
     * Must run after onCreateView, since it uses listView, emptyText and noDataImage set there. It
     * replaces the groups field, so later clicks and sign changes index the new grouping.
     */
    public void showWorks(List<WorkItem> workItems,String subjectName) {
        this.workItems = workItems;
        this.groups = GroupHelper.groupItems(this.workItems);
        refreshGroups(context);

        listView.stopRefresh();
        listView.stopLoadMore();

        // With no items, load-more is turned off. The empty text names this section and the
        // subject.
        if (workItems.size() == 0) {//没有数据时显示空布局的提示文字
            listView.setPullLoadEnable(false);
            String format = String.format(getAppContext().getString(R.string.work_no_data), "今日新发布", subjectName);
            emptyText.setText(format);
            emptyText.setVisibility(View.VISIBLE);
            noDataImage.setVisibility(View.VISIBLE);
        }else{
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
