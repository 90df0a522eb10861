/*
 * Shows a study report with two tabs, an answer-situation fragment and a chart fragment, swapped
 * into one container. Both fragments are created in onCreate only when the network is up. They
 * receive their ids through argument Bundles and report back through a shared Handler with
 * messages 10 and 11; the situation fragment also reports through the summary listener. The popup
 * lists the types carried by message 10. Picking one rewrites both fragments' arguments and asks
 * the fragment of currentTab to load, so currentTab, starTypes and the id fields are the state
 * shared by the tab, popup and handler code.
 */
package com.js.family.platform.activity.work;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.family.platform.BaseActivity;
import com.js.family.platform.R;
import com.js.family.platform.adapter.SubjectPopAdapter;
import com.js.family.platform.work.WorkReportChartFragment;
import com.js.family.platform.work.WorkReportSituationFragment;
import com.js.family.platform.net.Logger;
import com.js.family.platform.b.a.model.NamePair;
import com.js.family.platform.b.a.result.WorkResult;
import com.js.family.platform.b.a.result.WorkScoreResponse;
import com.js.family.platform.util.AppUtils;
import com.js.family.platform.util.LoadingDialog;
import com.js.family.platform.util.NetworkUtils;
import com.js.family.platform.util.PopupHelper;
import com.js.family.platform.util.ScreenAdapter;

import java.util.List;

/**
 * 星学习-报告详情
 *
 */
public class StarWorkReportDetailActivity extends BaseActivity implements PopupWindow.OnDismissListener, WorkReportSituationFragment.OnSummaryListener {
    private static final String logTag = StarWorkReportDetailActivity.class.getSimpleName();
    private TextView backText;
    private TextView rightText;
    private TextView titleText;
    private RelativeLayout actionbarLayout;
    private RelativeLayout topLayout;
    private TextView whichText;
    private TextView totalScoreText;
    private LinearLayout tabLayout;
    private TextView situationTabText;
    private TextView chartTabText;
    private LinearLayout tabLine;
    private TextView chartUnderline;
    private TextView situationUnderline;
    private RelativeLayout rootLayout;
    private CheckBox whichCheckBox;
    private WorkReportSituationFragment situationFragment;    //答题情况
    private WorkReportChartFragment chartFragment;  //分析图表
    private ViewGroup netProblemView;
    private View popupView;
    private ListView popupList;
    private SubjectPopAdapter popupAdapter;
    private Handler handler;
    /**
     * 0 for the situation tab and 1 for the chart tab; starts at 0, matching the fragment
     * committed in onCreate.
     */
    private int currentTab;
    /**
     * Assigned only in onCreate when the network is up; the tab clicks use it only under the same
     * networkAvailable check.
     */
    private FragmentManager fragmentManager;
    /**
     * Null until message 10 arrives; the popup stays closed while it is null or has a single
     * entry.
     */
    private List<NamePair> starTypes;
    /**
     * Filled from intent extras; subjectId and starWorkId change with each popup choice.
     */
    private String subjectName, workId, score, subjectId, starWorkId, answerType;

    private Animation rotateAnimation;
    private ImageView progressImage;
    private View progressView;

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Hidden on every refresh, even when no recreate follows.
        netProblemView.setVisibility(View.GONE);
        // Opened offline: once the network is back the screen is made again, with its fragments.
        if (situationFragment == null && NetworkUtils.isNetworkAvailable(this)) {
            recreate();
        }
    }


    @Override
    public void initContentView() {
        setContentView(R.layout.activity_work_report_detail);

    }

    @Override
    public void initData() {
        // answer_type is read only to pass it on to the situation fragment's arguments.
        score = getIntent().getStringExtra("score");
        workId = getIntent().getStringExtra("workId");
        subjectId = getIntent().getStringExtra("subject_id");
        subjectName = getIntent().getStringExtra("subject_name");
        starWorkId = getIntent().getStringExtra("starworkid");
        answerType = getIntent().getStringExtra("answer_type");
    }

    @Override
    public void initViews() {

        rootLayout = (RelativeLayout) findViewById(R.id.star_work_report_details_root);

        // The view tree is adjusted and handed to the base class before the child views are looked
        // up.
        ScreenAdapter.adjustViewTree(rootLayout);

        super.onContainerReady(rootLayout);
        rightText = (TextView) findViewById(R.id.actionbar_right);
        rightText.setVisibility(View.GONE);
        backText = (TextView) findViewById(R.id.actionbar_back);
        titleText = (TextView) findViewById(R.id.actionbar_title);
        netProblemView = (ViewGroup) findViewById(R.id.net_problem);
        titleText.setText("报告详情");
        actionbarLayout = (RelativeLayout) findViewById(R.id.actionbar);

        topLayout = (RelativeLayout) findViewById(R.id.work_report_details_rela_top);
        whichText = (TextView) findViewById(R.id.work_report_details_which);
        whichCheckBox = (CheckBox) findViewById(R.id.work_report_details_which_cb);
        // Disabled so the user cannot toggle it; onClick, onDismiss and the item click set its
        // state.
        whichCheckBox.setEnabled(false);
        situationTabText = (TextView) findViewById(R.id.work_report_details_tab_situation);
        chartTabText = (TextView) findViewById(R.id.work_report_details_tab_chart);
        totalScoreText = (TextView) findViewById(R.id.work_report_details_which_total_score);
        tabLayout = (LinearLayout) findViewById(R.id.work_report_details_tab);
        tabLine = (LinearLayout) findViewById(R.id.work_report_details_tab_line);
        chartUnderline = (TextView) findViewById(R.id.work_report_details_tab_line1);
        situationUnderline = (TextView) findViewById(R.id.work_report_details_tab_line2);
        // initListeners sets the same listener again, and a view keeps only its last click
        // listener.
        whichText.setOnClickListener(this);
        whichText.setText(subjectName);
        totalScoreText.setText(score);
        // Popup and progress views are each inflated once with no parent.
        popupView = LayoutInflater.from(this).inflate(R.layout.pop_subject_listview, null);
        progressView = LayoutInflater.from(this).inflate(R.layout.progress_pop, null);
        progressImage = (ImageView) progressView.findViewById(R.id.img_progress);
        TextView progressTextView = (TextView) progressView.findViewById(R.id.tv_progress);
        popupList = (ListView) popupView.findViewById(R.id.listview);
        progressTextView.setText(
                getResources().getString(R.string.data_refresh));

        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.progress_roate);
        // A linear interpolator makes the loaded rotation turn at an even speed.
        rotateAnimation.setInterpolator(new LinearInterpolator());

        popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label updates and the popup closes before loading; subjectId takes the
                // pair's first part and starWorkId its label.
                whichText.setText(starTypes.get(position).getSecondPart());
                whichCheckBox.setChecked(false);

                PopupHelper.dismiss(StarWorkReportDetailActivity.this);
                subjectId = starTypes.get(position).getFirstPart();
                starWorkId = starTypes.get(position).getLabel();
                // Both fragments' arguments take the new ids, while only the fragment of
                // currentTab is told to load now.
                updateFragmentArguments();
                Logger.logWithTag("OnItemClick", "mStrStarId:" + subjectId + " mStrStarWorkId:" + starWorkId);
                // Tab 0 loads details by star work id and label; any other tab loads the chart by
                // subject id.
                if (currentTab == 0) {

                    LoadingDialog.show(StarWorkReportDetailActivity.this);
                    situationFragment.loadDetails(starWorkId, starTypes.get(position).getSecondPart());

                } else if (currentTab != 0) {


                    LoadingDialog.show(StarWorkReportDetailActivity.this);

                    String chartTitle = starTypes.get(position).getSecondPart();
                    // A null or empty label falls back to the chart's default title.
                    if (AppUtils.isNullOrEmpty(chartTitle)) {
                        chartTitle = "分析图表";
                    }
                    chartFragment.loadChartData(subjectId, chartTitle);


                }
            }
        });

    }

    @Override
    public void initListeners() {
        backText.setOnClickListener(this);
        situationTabText.setOnClickListener(this);
        chartTabText.setOnClickListener(this);
        whichText.setOnClickListener(this);
    }

    @Override
    public void setupUi() {
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // Both fragments are given handler in onCreate. Message values other than 10 and
                // 11 are ignored.
                switch (msg.what) {
                    case 10:
                        // Message 10 carries a WorkResult, which supplies the popup's types and
                        // the total score.
                        WorkResult response = (WorkResult) msg.obj;
                        starTypes = response.getStarTypes();

                        popupAdapter = new SubjectPopAdapter(StarWorkReportDetailActivity.this, starTypes);

                        popupList.setAdapter(popupAdapter);
                        String workScore = response.getWorkScore();
                        // The score string goes through AppUtils.formatPercent before it is shown.
                        totalScoreText.setText(AppUtils.formatPercent(workScore));
                        break;
                    case 11:
                        // Message 11 carries a WorkScoreResponse and updates only the score.
                        WorkScoreResponse scoreResponse = (WorkScoreResponse) msg.obj;
                        // workScore is declared under case 10, but its scope is the whole switch
                        // block, so it is assigned here before use.
                        workScore = scoreResponse.getWorkScore();
                        totalScoreText.setText(AppUtils.formatPercent(workScore));
                        break;

                }
                return false;
            }

        });

    }

    /**
     * 更新两个tab
     */

    private void updateTabStyle(int type) {
        // Type 1 makes chartUnderline visible and colors situationTabText with actionbar_bg; any
        // other value does the reverse. The situation tab click passes 1 and the chart tab click
        // passes 2.
        switch (type) {
            case 1:
                chartTabText.setTextColor(getResources().getColor(R.color.tab_text_normal_bg));
                situationTabText.setTextColor(getResources().getColor(R.color.actionbar_bg));
                chartUnderline.setVisibility(View.VISIBLE);
                situationUnderline.setVisibility(View.INVISIBLE);
                break;
            default:
                chartTabText.setTextColor(getResources().getColor(R.color.actionbar_bg));
                situationTabText.setTextColor(getResources().getColor(R.color.tab_text_normal_bg));
                chartUnderline.setVisibility(View.INVISIBLE);
                situationUnderline.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 更新两个fragment的参数
     */
    private void updateFragmentArguments() {
        // Writes the selected ids into the Bundle objects that getArguments() returns on each fragment; no
        // data is loaded here. Both fragments must exist, which holds only if the network was
        // available in onCreate.
        Bundle situationArgs = situationFragment.getArguments();
        Bundle chartArgs = chartFragment.getArguments();
        situationArgs.putString("starworkid", starWorkId);
        // source is set to 1 again as in onCreate, while answer_type and work_type keep the values
        // given in onCreate.
        situationArgs.putInt("source", 1);
        situationArgs.putString("workId", workId);
        chartArgs.putString("workType", "1");
        chartArgs.putString("subject_id", subjectId);
        chartArgs.putString("workType", "1");
        chartArgs.putString("workId", workId);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;

            case R.id.work_report_details_which:
                // The popup opens only when there are at least two types; the checkbox stays
                // checked until onDismiss.
                if (starTypes != null && starTypes.size() > 1) {
                    PopupHelper.show(this, popupView, whichText, false, this, true);
                    whichCheckBox.setChecked(true);
                }
                break;


            case R.id.work_report_details_tab_situation:
                // currentTab and the style change even when offline; the fragment is swapped only
                // when networkAvailable.
                currentTab = 0;
                updateTabStyle(1);
                if (networkAvailable) {
                    // Tags S and c name the two fragments in the manager; replace removes
                    // whichever one was shown.
                    fragmentManager.beginTransaction().replace(R.id.work_report_details_fragment, situationFragment, "S").commit();
                }
                break;


            case R.id.work_report_details_tab_chart:

                // Same guard for the chart tab, but here currentTab is set after the swap.
                if (networkAvailable) {
                    fragmentManager.beginTransaction().replace(R.id.work_report_details_fragment, chartFragment, "c").commit();

                }
                currentTab = 1;
                updateTabStyle(2);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When offline, neither fragment is created, and onRefresh later recreates the activity
        // once the network is back.
        if (networkAvailable) {
            netProblemView.setVisibility(View.GONE);
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            situationFragment = new WorkReportSituationFragment();
            situationFragment.setSummaryListener(this);
            // handler must already be assigned in setupUi; the chart fragment receives the same
            // handler below.
            situationFragment.setResultHandler(handler);
            chartFragment = new WorkReportChartFragment();

            Bundle situationArgs = new Bundle();
            Bundle chartArgs = new Bundle();

            // Initial ids come from the launch intent. updateFragmentArguments later overwrites
            // starworkid, subject_id and workId after a popup selection.
            situationArgs.putString("starworkid", starWorkId);
            situationArgs.putInt("source", 1);

            situationArgs.putString("workId", workId);
            situationArgs.putString("answer_type", answerType);
            situationArgs.putString("work_type", "1");
            chartArgs.putString("workId", workId);
            chartArgs.putString("workType", "1");
            chartArgs.putString("subject_id", subjectId);
            chartArgs.putString("workType", "1");
            chartArgs.putString("workId", workId);

            // Arguments are attached before the transaction commits, so the fragments hold them
            // from the start.
            situationFragment.setArguments(situationArgs);
            chartFragment.setArguments(chartArgs);
            chartFragment.setResultHandler(handler);

            // Only the situation fragment is placed at start, which matches currentTab 0.
            fragmentTransaction.replace(R.id.work_report_details_fragment, situationFragment, "S");


            fragmentTransaction.commit();
        } else {
            netProblemView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDismiss() {
        // Unchecks the box set in onClick and calls PopupHelper.dismiss for this activity.
        whichCheckBox.setChecked(false);
        PopupHelper.dismiss(this);
    }

    @Override
    public void onSummaryReady(String score) {
        // The situation fragment's score is shown as given, without the formatPercent step that is
        // applied to the scores from messages 10 and 11.
        totalScoreText.setText(score);
    }
}
