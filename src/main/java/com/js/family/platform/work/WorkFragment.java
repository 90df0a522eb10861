/*
 * Drives a three-page homework screen: a ViewPager holds child fragments for today's new work,
 * older unfinished work and finished work, and a subject popup plus a sign-status checkbox filter
 * the lists. Each online list load goes through requestWorkList, which posts the current filters
 * and page to the server. WorkLoadCallback then merges the reply into the per-tab list, refreshes
 * the tab counts and subject list, and stores the reply through CacheStore under the same
 * parameter map; without network, loads read that cache back instead. Child fragments ask for
 * refreshes and further pages by sending numeric codes to callbackHandler, and per-tab page
 * counters are raised before a load-more request and lowered again when it fails. onCreateView
 * runs initUiHandler, initData and initViews in that order, since the views bind adapters to lists
 * that initData creates.
 */
package com.js.family.platform.work;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.js.family.platform.BaseFragment;
import com.js.family.platform.HomeActivity;
import com.js.family.platform.R;
import com.js.family.platform.adapter.SubjectAdapter;
import com.js.family.platform.cache.CacheStore;
import com.js.family.platform.b.a.config.HttpHelper;
import com.js.family.platform.b.a.model.WorkItem;
import com.js.family.platform.b.a.model.NamePair;
import com.js.family.platform.b.a.model.ServerInfo;
import com.js.family.platform.b.a.result.WorkOverviewResponse;
import com.js.family.platform.receiver.MyReceiver;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.AppUtils;
import com.js.family.platform.util.DepthPageTransformer;
import com.js.family.platform.util.LoadingDialog;
import com.js.family.platform.util.NetworkUtils;
import com.js.family.platform.util.PopupHelper;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is itself the listener for pager page changes, tab and subject clicks, the subject
 * popup's dismissal and network changes reported through MyReceiver.
 */
public class WorkFragment extends BaseFragment<HomeActivity> implements
        ViewPager.OnPageChangeListener,
        View.OnClickListener,
        PopupWindow.OnDismissListener,
        MyReceiver.NetChangedListener {

    /**
     * Public copy of the selected page, set by both tab clicks and onPageSelected; inside this
     * class the reply handling reads tabIndex, not this field.
     */
    public int currentTab;

    private View rootView;
    private RelativeLayout rootLayout;
    private RelativeLayout noDataLayout;
    private ImageView noDataImage;
    private TextView noDataText;
    private TextView noDataButton;
    private RelativeLayout networkTipLayout;
    private RelativeLayout subjectLayout;
    private TextView courseText;
    private CheckBox courseCheckBox, signCheckBox;

    private TextView tabLine1;
    private TextView tabLine2;
    private TextView tabLine3;
    private LinearLayout tabLinearLayout;
    private TextView newTabText;//最近
    private TextView waitTabText;//等待
    private TextView doneTabText;
    private LinearLayout tabLineLayout;

    private ViewPager viewPager;
    private TextView backButton;
    private TextView titleText;
    private TextView rightText;

    private MyReceiver messageReceiver;

    /**
     * Last count data passed through MSG_FILL_COUNT; onViewCreated's offline branch fills it from
     * stored preferences, and the uiHandler callback overwrites it with each message's obj.
     */
    private WorkOverviewResponse workCountResult;
    /**
     * Static, so every instance shares one handler; each call of initUiHandler replaces it with
     * one whose callback updates the newest instance's views.
     */
    static private Handler uiHandler;

    /**
     * Message codes for uiHandler only; callbackHandler uses its own two-digit codes, so the two
     * sets never collide.
     */
    private static final int MSG_FILL_COUNT = 11001;
    private static final int MSG_CHILD_INFO_UPDATE = 11007;

    /**
     * Subject choices from the latest reply or cache; the popup's item click listener reads this
     * field, so it is always replaced together with the popup adapter to keep clicked positions
     * matching the rows shown.
     */
    private List<NamePair> subjectList;
    private NamePair currentSubject;
    private View subjectPopupView;
    private ListView subjectListView;

    private int lastPosition = 0;
    /**
     * WorkLoadCallback reads this when a reply arrives to pick which list to merge into, and
     * resetPageIndex uses it to choose which counter to reset.
     */
    private int tabIndex = 0; // cache current active tab(=viewpager item)
    private final int TAB_NEW = 0;
    private final int TAB_WAIT = 1;
    private final int TAB_DONE = 2;

    /**
     * One-based page counters per tab: a refresh sets a counter to 1, load more raises it before
     * the request, and a failed or offline load more lowers it again.
     */
    private int newPageIndex = 1;
    private int waitPageIndex = 1;
    private int donePageIndex = 1;

    private final int STATUS_WAIT = 1;//等待
    private final int STATUS_DONE = 2;//完成
    /**
     * Sent as sign_status: 0 while the sign checkbox is checked and 1 while unchecked; as an int
     * field it starts at 0 before the box is first toggled.
     */
    private int signStatus;

    /**
     * Empty means all subjects; buildParams sends an empty subject_id for both an empty and a null
     * value.
     */
    private String subjectId = "";
    /**
     * Label handed to each child fragment along with its list; updated from the chosen subject's
     * second part.
     */
    private String subjectName = "全部学科";

    /**
     * Per-tab lists kept for the life of the view; mergeWorkList changes them in place and returns
     * the same object, so the child fragments are handed the same list instances after each load.
     */
    private ArrayList<WorkItem> newWorkList;
    private ArrayList<WorkItem> waitWorkList;
    private ArrayList<WorkItem> doneWorkList;

    /**
     * Created on demand by createFragment and kept here so replies and callbackHandler codes can
     * reach the pages the pager shows.
     */
    private TodayWorkFragment newWorkFragment;
    private UnfinishedWorkFragment waitWorkFragment;
    private WorkExpandableFragment doneWorkFragment;
    private FragmentManager childFragmentManager;

    /**
     * Creates the receiver, the empty per-tab lists and a placeholder subject labeled as all
     * subjects; it must run before initViews, which binds the subject adapter to subjectList.
     */
    private void initData() {
        messageReceiver = new MyReceiver();

        subjectList = new ArrayList<>();
        currentSubject = new NamePair();
        currentSubject.setSecondPart("全部学科");

        newWorkList = new ArrayList<>();
        waitWorkList = new ArrayList<>();
        doneWorkList = new ArrayList<>();
    }

    private void initViews() {
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.fr_work_rl_root);
        ScreenAdapter.adjustViewTree(rootLayout);

        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.home_group_no_data);
        noDataImage = (ImageView) rootView.findViewById(R.id.home_img_no_data);
        noDataText = (TextView) rootView.findViewById(R.id.home_tv_no_data);
        noDataButton = (TextView) rootView.findViewById(R.id.home_btn_no_data);

        networkTipLayout = (RelativeLayout) rootView.findViewById(R.id.network_not_connect);
        subjectLayout = (RelativeLayout) rootView.findViewById(R.id.rl_subject);
        courseText = (TextView) rootView.findViewById(R.id.tv_course);
        courseCheckBox = (CheckBox) rootView.findViewById(R.id.tv_cb);
        signCheckBox = (CheckBox) rootView.findViewById(R.id.ck_sign);
        tabLine1 = (TextView) rootView.findViewById(R.id.fragment_work_tab_line1);
        tabLine2 = (TextView) rootView.findViewById(R.id.fragment_work_tab_line2);
        tabLine3 = (TextView) rootView.findViewById(R.id.fragment_work_tab_line3);
        tabLinearLayout = (LinearLayout) rootView.findViewById(R.id.fragment_work_tab_liner);
        newTabText = (TextView) rootView.findViewById(R.id.fragment_work_tab_new);
        waitTabText = (TextView) rootView.findViewById(R.id.fragment_work_tab_wait_to_complete);
        doneTabText = (TextView) rootView.findViewById(R.id.fragment_work_tab_has_complete);
        tabLineLayout = (LinearLayout) rootView.findViewById(R.id.fragment_work_tab_line);
        backButton = (TextView) rootView.findViewById(R.id.actionbar_back);
        titleText = (TextView) rootView.findViewById(R.id.actionbar_title);
        rightText = (TextView) rootView.findViewById(R.id.actionbar_right);
        viewPager = (ViewPager) rootView.findViewById(R.id.home_work_three_viewpager);

        courseText.setOnClickListener(this);
        newTabText.setOnClickListener(this);
        waitTabText.setOnClickListener(this);
        doneTabText.setOnClickListener(this);

        titleText.setText("作业");
        backButton.setVisibility(View.INVISIBLE);

        // The child manager is used because the three pages are nested inside this fragment rather
        // than added to the activity.
        childFragmentManager = getChildFragmentManager();
        WorkPagerAdapter pagerAdapter = new WorkPagerAdapter(childFragmentManager);
        // A limit of three covers every page of this three-page adapter, so no page is destroyed
        // while another tab is showing and the child fragment fields keep pointing at live pages.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);
        viewPager.setPageTransformer(true, new DepthPageTransformer());

        // The course checkbox only mirrors whether the subject popup is open: onClick checks it,
        // and onDismiss and the subject click clear it; disabling it stops taps from toggling it
        // directly.
        courseCheckBox.setEnabled(false);
        // Each toggle reloads the current tab from page 1 with the new sign_status, replacing its
        // list; for example, checking the box on the finished tab sends sign_status "0", work_type
        // "2" and page_index 1.
        signCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // true-未签字-signStatus=0
                // false-总数-signStatus=1
                if (isChecked) {
                    signStatus = 0;
                    signCheckBox.setText(getActivity().getResources().getText(R.string.wait_sign));
                } else {
                    signStatus = 1;
                    signCheckBox.setText(getActivity().getResources().getText(R.string.total));
                }
                requestWorkList(subjectId, String.valueOf(signStatus), String.valueOf(tabIndex), resetPageIndex(), 1);
            }
        });

        // Inherited flag read once here; later connectivity changes reach the banner through
        // onNetworkChanged.
        if (networkAvailable) {
            networkTipLayout.setVisibility(View.GONE);
        } else {
            networkTipLayout.setVisibility(View.VISIBLE);
        }

        // Inflated once with no parent and reused every time PopupHelper shows the subject popup.
        subjectPopupView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_subject_listview, null);
        subjectListView = (ListView) subjectPopupView.findViewById(R.id.listview);
        subjectListView.setAdapter(new SubjectAdapter(getActivity(), subjectList));
        subjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A subject named "全部" gains the suffix "学科", so the label reads "全部学科", matching
                // the initial subjectName; any other name is shown as is.
                courseText.setText(subjectList.get(position).getSecondPart().equals("全部")
                        ? subjectList.get(position).getSecondPart() + "学科" : subjectList.get(position).getSecondPart());

                courseCheckBox.setChecked(false);
                currentSubject = subjectList.get(position);
                subjectId = currentSubject.getFirstPart();
                subjectName = currentSubject.getSecondPart();

                // Closing the popup and then reloading page 1 of the current tab applies the new
                // subject id, keeping the current sign status.
                PopupHelper.dismiss(getActivity());
                requestWorkList(subjectId, String.valueOf(signStatus), String.valueOf(tabIndex), resetPageIndex(), 1);
            }
        });
    }

    /**
     * Unlike initViews, which reads the networkAvailable flag, this asks NetworkUtils directly.
     */
    @Override
    public void onNetworkChanged() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            networkTipLayout.setVisibility(View.GONE);
        } else {
            networkTipLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initUiHandler() {
        // Returning false lets the Handler's own handleMessage run afterwards, which does nothing
        // for a plain Handler created this way.
        uiHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // Binding and pending counts are read from AppPrefs each time this message is
                    // handled, so the header and the empty page follow the stored state rather
                    // than any message contents.
                    case MSG_CHILD_INFO_UPDATE: {
                        // 绑定了多个孩子时，当前孩子名显示在右上角，否则隐藏右上角
                        if (AppPrefs.getBindingCount(getActivity()) > 1) {
                            rightText.setVisibility(View.VISIBLE);
                            rightText.setText(AppPrefs.getChildName(getActivity()));
                        } else {
                            rightText.setVisibility(View.INVISIBLE);
                        }
                        // 有待对方同意的绑定申请且还没有已绑定的孩子时，隐藏作业分页，显示等待同意的提示页
                        if (AppPrefs.getUnconfirmedCount(getActivity()) > 0 && AppPrefs.getBindingCount(getActivity()) == 0) {
                            tabLinearLayout.setVisibility(View.GONE);
                            tabLineLayout.setVisibility(View.GONE);
                            subjectLayout.setVisibility(View.GONE);
                            viewPager.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            noDataText.setText("已申请与学生" + AppPrefs.getChildName(getActivity()) + "绑定,");
                            noDataButton.setText("待对方同意");
                        } else if (AppPrefs.getBindingCount(getActivity()) == 0 && AppPrefs.getUnconfirmedCount(getActivity()) == 0) {
                            // No bound child and no pending request: the work pages are hidden and
                            // the empty page keeps whatever text its layout or an earlier message
                            // left there.
                            tabLinearLayout.setVisibility(View.GONE);
                            tabLineLayout.setVisibility(View.GONE);
                            subjectLayout.setVisibility(View.GONE);
                            viewPager.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            // Every other combination, such as one bound child with pending
                            // requests, shows the work pages and hides the empty page.
                            tabLinearLayout.setVisibility(View.VISIBLE);
                            tabLineLayout.setVisibility(View.VISIBLE);
                            subjectLayout.setVisibility(View.VISIBLE);
                            viewPager.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                        }
                    }
                    break;

                    case MSG_FILL_COUNT:
                        // A null obj leaves the labels unchanged; unlike updateTabCounts, a
                        // non-null reply here always shows a count in brackets, with no sign
                        // check.
                        workCountResult = (WorkOverviewResponse) msg.obj;
                        if (workCountResult != null) {
                            String today = AppUtils.formatBadgeCount(workCountResult.getTodayCount());
                            String old = AppUtils.formatBadgeCount(workCountResult.getOldUnfinishedCount());
                            String finished = AppUtils.formatBadgeCount(workCountResult.getFinishedCount());
                            newTabText.setText("今日新发布(" + today + ")");
                            waitTabText.setText("往日待完成(" + old + ")");
                            doneTabText.setText("已完成(" + finished + ")");
                            titleText.setText("作业");
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Posts instead of updating views directly, so the header change runs on uiHandler's thread
     * once the current callback returns.
     */
    private void sendChildInfoUpdate() {
        final Message msg = uiHandler.obtainMessage(MSG_CHILD_INFO_UPDATE);
        uiHandler.sendMessage(msg);
    }

    /**
     * Passes workCountResult by reference; the handler reads and stores it back when the message
     * is processed.
     */
    private void sendCountUpdate() {
        final Message msg = uiHandler.obtainMessage(MSG_FILL_COUNT);
        msg.obj = workCountResult;
        uiHandler.sendMessage(msg);
    }

    /**
     * Resets only the counter of the tab in tabIndex and returns 1 for use as page_index; an
     * unexpected tabIndex still yields 1 and changes no counter.
     */
    private int resetPageIndex() {
        switch (tabIndex) {
            case TAB_NEW:
                newPageIndex = 1;
                return newPageIndex;
            case TAB_WAIT:
                waitPageIndex = 1;
                return waitPageIndex;
            case TAB_DONE:
                donePageIndex = 1;
                return donePageIndex;
            default:
                return 1;
        }
    }

    /**
     * Type 1 replaces the contents and any other type appends; existed is changed in place and
     * returned. For example, with 10 held items and 5 new ones, type 1 leaves 5 and type 2 leaves
     * 15.
     */
    private ArrayList<WorkItem> mergeWorkList(ArrayList<WorkItem> existed, ArrayList<WorkItem> newAdded, int type) {
        if (type == 1)
            existed.clear();
        existed.addAll(newAdded);
        return existed;
    }

    /**
     * The returned map is passed both to HttpHelper.post and to CacheStore's load, save and delete
     * calls, so offline reads build it with the same arguments the matching request would use.
     */
    private Map<String, String> buildParams(String subjectId, String signState, String workType, int pageIndex) {
        Map<String, String> param = new HashMap<>();
        param.put("server_uuid", AppPrefs.getServerUuid(getActivity()));
        param.put("sign_status", signState);
        param.put("work_type", workType);
        param.put("page_index", String.valueOf(pageIndex));
        param.put("child_id", AppPrefs.getChildId(getActivity()));
        if (AppUtils.isNullOrEmpty(subjectId)) {
            param.put("subject_id", "");
        } else {
            param.put("subject_id", subjectId);
        }
        Log.e("Response:", param.toString());
        return param;
    }

    /**
     * The test "== 0 || > 0" amounts to a non-negative check, so a negative count shows the bare
     * label. For example, todayCount 3 gives "今日新发布(" plus formatBadgeCount(3) plus ")", while -1
     * gives just "今日新发布".
     */
    private void updateTabCounts(WorkOverviewResponse result) {
        int todayCount = result.getTodayCount();
        int oldUnfinishCount = result.getOldUnfinishedCount();
        int finishedCount = result.getFinishedCount();

        // 今日
        if (todayCount == 0 || todayCount > 0) {
            newTabText.setText("今日新发布(" + AppUtils.formatBadgeCount(todayCount) + ")");
        } else {
            newTabText.setText("今日新发布");
        }

        // 往日
        if (oldUnfinishCount == 0 || oldUnfinishCount > 0) {
            waitTabText.setText("往日待完成(" + AppUtils.formatBadgeCount(oldUnfinishCount) + ")");
        } else {
            waitTabText.setText("往日待完成");
        }

        // 已完成
        if (finishedCount == 0 || finishedCount > 0) {
            doneTabText.setText("已完成(" + AppUtils.formatBadgeCount(finishedCount) + ")");
        } else {
            doneTabText.setText("已完成");
        }
    }

    /**
     * Shows the loading dialog, which WorkLoadCallback closes at the end of onError and onSuccess;
     * type 1 replaces the tab's list and type 2 appends to it.
     */
    private void requestWorkList(String subjectId, String signState, String workType, int pageIndex, int type) {
        Map<String, String> param = buildParams(subjectId, signState, workType, pageIndex);
        String strUrl = AppPrefs.getServerUrl(getActivity()) + "/spr/mob/fam/work/workList";
        LoadingDialog.show(getActivity());
        Log.e("strUrl", strUrl);
        // The callback receives the same parameter map, from which it derives its message code,
        // its checks on sign_status and page_index, and its cache key.
        HttpHelper.post(strUrl, param, 14, getActivity(), new WorkLoadCallback(type, param));
    }

    /**
     * Colors the chosen tab label and shows only its underline; an index outside 0 to 2 changes
     * nothing.
     */
    private void updateTabColors(int index) {
        int selectedTextColor = getResources().getColor(R.color.tab_text_selected_bg);
        int normalTextColor = getResources().getColor(R.color.tab_text_normal_bg);
        switch (index) {
            case TAB_NEW:
                newTabText.setTextColor(selectedTextColor);
                waitTabText.setTextColor(normalTextColor);
                doneTabText.setTextColor(normalTextColor);
                tabLine1.setVisibility(View.VISIBLE);
                tabLine2.setVisibility(View.INVISIBLE);
                tabLine3.setVisibility(View.INVISIBLE);
                break;
            case TAB_WAIT:
                newTabText.setTextColor(normalTextColor);
                waitTabText.setTextColor(selectedTextColor);
                doneTabText.setTextColor(normalTextColor);
                tabLine1.setVisibility(View.INVISIBLE);
                tabLine2.setVisibility(View.VISIBLE);
                tabLine3.setVisibility(View.INVISIBLE);
                break;
            case TAB_DONE:
                newTabText.setTextColor(normalTextColor);
                waitTabText.setTextColor(normalTextColor);
                doneTabText.setTextColor(selectedTextColor);
                tabLine1.setVisibility(View.INVISIBLE);
                tabLine2.setVisibility(View.INVISIBLE);
                tabLine3.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Hides the offline banner without checking the network itself.
        networkTipLayout.setVisibility(View.GONE);
    }

    // 请求失败时回退加载更多对应的页码，并重新显示该Tab已有的列表，结束其下拉刷新或加载更多
    private void rollbackPageIndex(int code) {
        // Only load-more codes change a counter, and the tens digit picks the tab to redraw. For
        // example, 22 lowers waitPageIndex and redraws the wait list, while 31 changes no counter
        // and redraws the finished list.
        switch (code) {
            case 12:
                newPageIndex--;
                break;
            case 22:
                waitPageIndex--;
                break;
            case 32:
                donePageIndex--;
                break;
            default:
                break;
        }
        switch (code / 10) {
            case 1:
                newWorkFragment.showWorks(newWorkList, subjectName);
                break;
            case 2:
                waitWorkFragment.showWorks(waitWorkList, subjectName);
                break;
            case 3:
                doneWorkFragment.showWorks(doneWorkList, subjectName);
                break;
        }
    }

    // 监听头部作业的选中状态
    @Override
    public void onPageSelected(int tab) {
        // tabIndex is set before loadTab so that WorkLoadCallback merges the reply into the list
        // of the page just selected.
        viewPager.setCurrentItem(tab);
        currentTab = tab;
        tabIndex = tab;
        updateTabColors(tab);
        loadTab(tab);
    }

    // 切换到某个Tab时重新加载该Tab的第一页，无网络时读取缓存
    private void loadTab(int index) {
        ArrayList<WorkItem> workList = null;
        // Every branch follows one pattern: reset the counter and request page 1 online, or show
        // the error toast and rebuild the list from the cached page 1 offline; unlike
        // callbackHandler code 13, the tab counts are not updated from the cache here.
        switch (index) {
            case TAB_NEW:
                tabIndex = 0;

                newPageIndex = 1;
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    requestWorkList(subjectId, String.valueOf(signStatus), String.valueOf(TAB_NEW), newPageIndex, 1);
                } else {
                    ToastUtils.showError(getActivity());
                    WorkOverviewResponse result = CacheStore.loadWork(getActivity(), buildParams(subjectId, String.valueOf(signStatus), String.valueOf(TAB_NEW), newPageIndex));
                    if (result != null) {
                        // Replacing subjectList together with the popup adapter keeps item click
                        // positions aligned with the rows shown.
                        subjectList = result.getSubjectList();
                        SubjectAdapter subjectAdapter = new SubjectAdapter(getActivity(), subjectList);
                        subjectListView.setAdapter(subjectAdapter);
                        workList = result.getWorkList();
                    }
                    // A missing cache entry or a null work list clears the tab's list instead of
                    // keeping the old items.
                    ArrayList<WorkItem> workList1 = workList != null ? workList : new ArrayList<WorkItem>();
                    newWorkList = mergeWorkList(newWorkList, workList1, 1);
                    newWorkFragment.showWorks(newWorkList, subjectName);
                }
                break;
            case TAB_WAIT:
                tabIndex = 1;

                waitPageIndex = 1;
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    requestWorkList(subjectId, String.valueOf(signStatus), String.valueOf(TAB_WAIT), waitPageIndex, 1);
                } else {
                    ToastUtils.showError(getActivity());
                    WorkOverviewResponse result = CacheStore.loadWork(getActivity(), buildParams(subjectId, String.valueOf(signStatus), String.valueOf(TAB_WAIT), waitPageIndex));
                    if (result != null) {
                        subjectList = result.getSubjectList();
                        SubjectAdapter subjectAdapter = new SubjectAdapter(getActivity(), subjectList);
                        subjectListView.setAdapter(subjectAdapter);
                        workList = result.getWorkList();
                    }
                    ArrayList<WorkItem> workList1 = workList != null ? workList : new ArrayList<WorkItem>();
                    waitWorkList = mergeWorkList(waitWorkList, workList1, 1);
                    waitWorkFragment.showWorks(waitWorkList, subjectName);
                }
                break;
            case TAB_DONE:
                tabIndex = 2;

                donePageIndex = 1;
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    requestWorkList(subjectId, String.valueOf(signStatus), String.valueOf(TAB_DONE), donePageIndex, 1);
                } else {
                    ToastUtils.showError(getActivity());
                    WorkOverviewResponse result = CacheStore.loadWork(getActivity(), buildParams(subjectId, String.valueOf(signStatus), String.valueOf(TAB_DONE), donePageIndex));
                    if (result != null) {
                        subjectList = result.getSubjectList();
                        SubjectAdapter subjectAdapter = new SubjectAdapter(getActivity(), subjectList);
                        subjectListView.setAdapter(subjectAdapter);
                        workList = result.getWorkList();
                    }
                    ArrayList<WorkItem> workList1 = workList != null ? workList : new ArrayList<WorkItem>();
                    doneWorkList = mergeWorkList(doneWorkList, workList1, 1);
                    doneWorkFragment.showWorks(doneWorkList, subjectName);
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int index) {
        return;
    }

    // 子页面发来的下拉更新(x1)、加载更多(x2)和读取缓存(13)请求
    private Handler callbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // In each code the tens digit is the tab index plus one (1 new, 2 wait, 3 done) and
            // the units digit is 1 for refresh or 2 for load more; 13 is the only cache-read code.
            // WorkLoadCallback builds its messageCode with the same scheme.
            switch (msg.what) {
                // Offline, a refresh only redraws the list already held, whereas loadTab reads the
                // cache.
                case 11:
                    newPageIndex = 1;
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        requestWorkList(subjectId, String.valueOf(signStatus), String.valueOf(TAB_NEW), newPageIndex, 1);
                    } else {
                        newWorkFragment.showWorks(newWorkList, subjectName);
                    }
                    break;
                // Load more: the page index is raised before the request and type 2 appends the
                // result to the existing list; offline it goes back, as nothing was loaded.
                case 12:
                    newPageIndex++;
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        requestWorkList(subjectId, String.valueOf(signStatus), String.valueOf(TAB_NEW), newPageIndex, 2);
                    } else {
                        newPageIndex--;
                        newWorkFragment.showWorks(newWorkList, subjectName);
                    }
                    break;
                // Unlike 11, this keeps newPageIndex as it is, so online it requests whatever page
                // the counter holds with type 1, replacing the list; offline it also updates the
                // tab counts from the cached reply.
                case 13:
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        requestWorkList(subjectId, String.valueOf(signStatus), String.valueOf(TAB_NEW), newPageIndex, 1);
                    } else {
                        WorkOverviewResponse result = CacheStore.loadWork(getActivity(), buildParams(subjectId, String.valueOf(signStatus), String.valueOf(TAB_NEW), newPageIndex));
                        ArrayList<WorkItem> workList = null;
                        if (result != null) {
                            subjectList = result.getSubjectList();
                            SubjectAdapter subjectAdapter = new SubjectAdapter(getActivity(), subjectList);
                            subjectListView.setAdapter(subjectAdapter);
                            updateTabCounts(result);
                            workList = result.getWorkList();
                        }
                        ArrayList<WorkItem> workList1 = workList != null ? workList : new ArrayList<WorkItem>();
                        newWorkList = mergeWorkList(newWorkList, workList1, 1);
                        newWorkFragment.showWorks(newWorkList, subjectName);
                    }
                    break;
                case 21:
                    waitPageIndex = 1;
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        requestWorkList(subjectId, String.valueOf(signStatus), String.valueOf(TAB_WAIT), waitPageIndex, 1);
                    } else {
                        waitWorkFragment.showWorks(waitWorkList, subjectName);
                    }
                    break;
                case 22:
                    waitPageIndex++;
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        requestWorkList(subjectId, String.valueOf(signStatus), String.valueOf(TAB_WAIT), waitPageIndex, 2);
                    } else {
                        waitPageIndex--;
                        waitWorkFragment.showWorks(waitWorkList, subjectName);
                    }
                    break;
                case 31:
                    donePageIndex = 1;
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        requestWorkList(subjectId, String.valueOf(signStatus), String.valueOf(TAB_DONE), donePageIndex, 1);
                    } else {
                        doneWorkFragment.showWorks(doneWorkList, subjectName);
                    }
                    break;
                case 32:
                    donePageIndex++;
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        requestWorkList(subjectId, String.valueOf(signStatus), String.valueOf(TAB_DONE), donePageIndex, 2);
                    } else {
                        donePageIndex--;
                        doneWorkFragment.showWorks(doneWorkList, subjectName);
                    }
                    break;
            }
        }
    };

    /**
     * Returns the static handler, so callers reach whichever instance last ran initUiHandler.
     */
    public Handler getUiHandler() {
        return this.uiHandler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_work, container, false);
        this.initUiHandler();
        this.initData();
        this.initViews();
        // Registers on the receiver's listener list; onDestroyView reaches the same list through
        // the class, so it is a static list shared by every MyReceiver object.
        messageReceiver.listeners.add(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the add in onCreateView, so network changes stop reaching views that no
        // longer exist.
        MyReceiver.listeners.remove(this);
    }

    /**
     * Receives what=10009 with arg1 set to the reply's new-message count after each successful
     * load; it must be set before the first successful reply, as onSuccess sends to it without a
     * null check.
     */
    private Handler parentHandler;

    public void setParentHandler(Handler handler) {
        parentHandler = handler;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both branches post the child-info update; only offline are the tab counts seeded, from
        // counts stored in AppPrefs.
        if (networkAvailable) {
            this.sendChildInfoUpdate();
        } else {
            this.sendChildInfoUpdate();
            workCountResult = new WorkOverviewResponse();
            workCountResult.setTodayCount(AppPrefs.getTodayCount(getActivity()));
            workCountResult.setOldUnfinishedCount(AppPrefs.getOldUnfinishedCount(getActivity()));
            workCountResult.setFinishedCount(AppPrefs.getFinishedCount(getActivity()));
            this.sendCountUpdate();
        }
    }

    /**
     * Called through WorkPagerAdapter.getItem; it creates each page once, hands it callbackHandler
     * and the activity, and returns the kept instance on later calls. Page 2 receives the handler
     * through setRefreshHandler, and any position other than 0 to 2 returns null.
     */
    public Fragment createFragment(int pos) {
        Fragment fragment = null;

        switch (pos) {
            case 0:
                if (newWorkFragment == null) {
                    newWorkFragment = new TodayWorkFragment();
                    newWorkFragment.setHandler(callbackHandler);
                    newWorkFragment.setContext(getActivity());
                }
                fragment = newWorkFragment;
                break;
            case 1:
                if (waitWorkFragment == null) {
                    waitWorkFragment = new UnfinishedWorkFragment();
                    waitWorkFragment.setHandler(callbackHandler);
                    waitWorkFragment.setContext(getActivity());
                }
                fragment = waitWorkFragment;
                break;
            case 2:
                if (doneWorkFragment == null) {
                    doneWorkFragment = new WorkExpandableFragment();
                    doneWorkFragment.setRefreshHandler(callbackHandler);
                    doneWorkFragment.setContext(getActivity());
                }
                fragment = doneWorkFragment;
                break;

            default:
                break;
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_course:
                // Opens the subject popup anchored to courseText and checks the indicator box,
                // which onDismiss clears again.
                PopupHelper.show(getActivity(), subjectPopupView, courseText, false, this, true);
                courseCheckBox.setChecked(true);
                break;
            // Only currentTab and the colors change here; tabIndex and the list reload are handled
            // by onPageSelected.
            case R.id.fragment_work_tab_new:
                currentTab = TAB_NEW;
                updateTabColors(TAB_NEW);
                viewPager.setCurrentItem(TAB_NEW, true);
                break;
            case R.id.fragment_work_tab_wait_to_complete:
                currentTab = TAB_WAIT;
                updateTabColors(TAB_WAIT);
                viewPager.setCurrentItem(TAB_WAIT, true);
                break;
            case R.id.fragment_work_tab_has_complete:
                currentTab = TAB_DONE;
                updateTabColors(TAB_DONE);
                viewPager.setCurrentItem(TAB_DONE, true);
                break;
        }
    }

    @Override
    public void onDismiss() {
        // Clears the indicator box and sets the window alpha back to fully opaque when the subject
        // popup closes.
        courseCheckBox.setChecked(false);
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 1.0f;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Reports a fixed three pages, one for each of TAB_NEW, TAB_WAIT and TAB_DONE, and builds each
     * through createFragment.
     */
    class WorkPagerAdapter extends FragmentPagerAdapter {
        public WorkPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return createFragment(pos);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Handles one list request; it keeps the request's map to derive its message code, to check
     * sign_status and page_index, and to key the cache.
     */
    class WorkLoadCallback implements HttpHelper.ResultCallback {

        private Map<String, String> requestParams;
        /**
         * 1 replaces the tab's list on success, 2 appends to it.
         */
        private int loadType;
        // the list message this request answers: 11/21/31 refresh, 12/22/32 load more
        private int messageCode;

        public WorkLoadCallback(int loadType, Map<String, String> requestParams) {
            this.loadType = loadType;//1:首次加载，2：加载更多
            this.requestParams = requestParams;
            // For example, work_type "1" with loadType 2 gives (1 + 1) * 10 + 2 = 22, the wait
            // tab's load-more code, so a failure lowers waitPageIndex; buildParams always sets
            // work_type from an int, so the parse gets a number.
            this.messageCode = (Integer.parseInt(requestParams.get("work_type")) + 1) * 10 + loadType;
        }

        /**
         * Hides the loading dialog; the tab's list is shown again as it was.
         */
        @Override
        public void onError() {
            // For a load-more code this also lowers the page counter that was raised before the
            // request.
            rollbackPageIndex(messageCode);
            LoadingDialog.dismiss();
        }

        @Override
        public void onSuccess(Object res, ServerInfo serverInfo) {
            // A reply that comes after the tab has left its screen has no list or cache context.
            if (getActivity() == null) {
                return;
            }
            // instanceof is false for null, so a null reply or any other type takes the error
            // branch.
            if (res != null && res instanceof WorkOverviewResponse) {
                WorkOverviewResponse result = (WorkOverviewResponse) res;
                // Only result code 1001 counts as success; any other code rolls back the counter
                // and shows the server's message.
                if (result.getResultCode() == 1001) {
                    int size = result.getNewMsgCount();
                    // Forwards the reply's new-message count to the parent before the lists are
                    // touched.
                    Message message = new Message();
                    message.what = 10009;
                    message.arg1 = size;
                    parentHandler.sendMessage(message);

                    subjectList = result.getSubjectList();
                    SubjectAdapter subjectAdapter = new SubjectAdapter(getActivity(), subjectList);
                    subjectListView.setAdapter(subjectAdapter);
                    updateTabCounts(result);
                    ArrayList<WorkItem> workList = result.getWorkList();
                    if (workList == null)
                        workList = new ArrayList<WorkItem>();

                    // The list is chosen by tabIndex at the moment the reply arrives, while
                    // messageCode was derived from the request's work_type.
                    switch (tabIndex) {
                        case TAB_NEW:
                            newWorkList = mergeWorkList(newWorkList, workList, loadType);
                            newWorkFragment.showWorks(newWorkList, subjectName);
                            break;
                        case TAB_WAIT:
                            waitWorkList = mergeWorkList(waitWorkList, workList, loadType);
                            waitWorkFragment.showWorks(waitWorkList, subjectName);
                            break;
                        case TAB_DONE:
                            doneWorkList = mergeWorkList(doneWorkList, workList, loadType);
                            doneWorkFragment.showWorks(doneWorkList, subjectName);
                            break;
                    }
                    String signState = requestParams.get("sign_status");
                    String pageIndex = requestParams.get("page_index");
                    // The empty-result toast appears only for sign_status "0" on page 1; an empty
                    // load-more page shows nothing.
                    if (signState.equals("0")) {
                        if (pageIndex.equals("1") && workList.size() == 0) {
                            ToastUtils.showToast(getActivity(), "没有待签字的作业哦！");
                        }
                    }

                    // A first-page load removes the cached entry for these parameters before
                    // saving the new body; a load-more saves under its own map, whose page_index
                    // differs from page 1.
                    if (loadType == 1) {
                        CacheStore.deleteWork(getActivity(), requestParams);
                    }
                    String body = result.getResultData();
                    CacheStore.saveWork(getActivity(), requestParams, body);

                } else {
                    rollbackPageIndex(messageCode);
                    Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                rollbackPageIndex(messageCode);
                ToastUtils.showError(getActivity());
            }
            // Reached on every path except the early return for a fragment with no activity.
            LoadingDialog.dismiss();
        }
    }

}
