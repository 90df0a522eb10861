/*
 * Shows a homework's results for one type, with a dropdown to switch to another type. onCreate
 * adds a WorkReportSituationFragment built from the intent's homework id, subject id, subject name
 * and answer type. It hands that fragment the activity's handler and summary listener. The
 * fragment's message 10 fills the dropdown with the response's prepare types and shows the
 * formatted score. Tapping the title opens the list in a popup only when it has at least two
 * entries. Picking one shows the loading dialog and asks the fragment to load that entry's
 * details.
 */
package com.js.family.platform.activity.work;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.family.platform.BaseActivity;
import com.js.family.platform.R;
import com.js.family.platform.adapter.SubjectPopAdapter;
import com.js.family.platform.b.a.model.NamePair;
import com.js.family.platform.b.a.result.WorkStatisticsResponse;
import com.js.family.platform.util.AppUtils;
import com.js.family.platform.util.LoadingDialog;
import com.js.family.platform.util.PopupHelper;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.work.WorkReportSituationFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Title:试题详情
 */
public class PreviewWorkDetailsActivity extends BaseActivity implements PopupWindow.OnDismissListener, WorkReportSituationFragment.OnSummaryListener {


    private RelativeLayout topLayout;
    private TextView whichView;
    private TextView totalScoreView;
    private ListView popupListView;
    private SubjectPopAdapter subjectAdapter;
    private CheckBox whichCheckBox;
    /**
     * Starts empty in initViews and is replaced by message 10. onItemClick indexes into it, so it
     * must stay the same list the popup adapter shows.
     */
    private List<NamePair> workItems;
    private String workId;
    private String subjectId;
    private String subjectName;
    private String answerType;

    private TextView backButton;
    private TextView actionBarTitle;
    private TextView rightButton;
    private FragmentManager fragmentManager;
    /**
     * Created in onCreate. onItemClick uses it, so the list can only be used after that has run.
     */
    private WorkReportSituationFragment workFragment;

    private RelativeLayout rootLayout;
    private View progressView;

    /**
     * Inflated once and reused for every popup opening. It holds popupListView.
     */
    private View popupView;


    /**
     * Called by the fragment through the listener and by the handler. Either way it only replaces
     * the score text.
     */
    @Override
    public void onSummaryReady(String percentScore) {
        totalScoreView.setText(percentScore);
    }

    /**
     * 访问网络请求reponse
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    WorkStatisticsResponse workStatisticsResponse = (WorkStatisticsResponse) msg.obj;
                    // The list and a new adapter are replaced together, so popup positions keep
                    // matching workItems indices.
                    workItems = workStatisticsResponse.getPrepareTypes();
                    subjectAdapter = new SubjectPopAdapter(PreviewWorkDetailsActivity.this, workItems);
                    popupListView.setAdapter(subjectAdapter);
                    String percentScore = workStatisticsResponse.getWorkScore();
                    String score = AppUtils.formatPercent(percentScore);
                    // 设置百分比
                    onSummaryReady(score);
                    break;
            }
        }

    };


    @Override
    public void initContentView() {
        setContentView(R.layout.activity_preview_details);
    }

    @Override
    public void initData() {
        workId = getIntent().getStringExtra("workId");
        subjectId = getIntent().getStringExtra("subject_id");
        subjectName = getIntent().getStringExtra("subject_name");
        answerType = getIntent().getStringExtra("answer_type");
    }

    @Override
    public void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.previewworkdetails_root);

        ScreenAdapter.adjustViewTree(rootLayout);
        super.onContainerReady(rootLayout);
        rightButton = (TextView) findViewById(R.id.actionbar_right);
        rightButton.setVisibility(View.GONE);
        backButton = (TextView) findViewById(R.id.actionbar_back);
        actionBarTitle = (TextView) findViewById(R.id.actionbar_title);
        actionBarTitle.setText(R.string.prepare_work_detail_answer);

        topLayout = (RelativeLayout) findViewById(R.id.work_preview_details_rela_top);

        whichView = (TextView) findViewById(R.id.work_preview_details_which);
        totalScoreView = (TextView) findViewById(R.id.work_preview_details_which_total_score);
        whichView.setText(subjectName);


        whichCheckBox = (CheckBox) findViewById(R.id.work_preview_details_which_cb);
        // Disabled so the user cannot toggle it. It only shows whether the popup is open, through
        // onClick and onDismiss.
        whichCheckBox.setEnabled(false);
        popupView = LayoutInflater.from(this).inflate(R.layout.pop_subject_listview, null);

        // 气泡中显示刷新
        progressView = LayoutInflater.from(this).inflate(R.layout.progress_pop, null);
        ImageView progressImage = (ImageView) progressView.findViewById(R.id.img_progress);
        TextView progressText = (TextView) progressView.findViewById(R.id.tv_progress);
        popupListView = (ListView) popupView.findViewById(R.id.listview);

        progressText.setText(getResources().getString(R.string.data_refresh));
        workItems = new ArrayList<>();
        // An empty adapter keeps the list valid until message 10 supplies the real entries.
        popupListView.setAdapter(new SubjectPopAdapter(this, workItems));
        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The entry's second part is shown as the title. Its label and second part are
                // both passed to the fragment below.
                whichView.setText(workItems.get(position).getSecondPart());
                whichCheckBox.setChecked(false);
                // The popup closes before loading starts, so the loading dialog is not hidden
                // behind it.
                PopupHelper.dismiss(PreviewWorkDetailsActivity.this);
                LoadingDialog.show(PreviewWorkDetailsActivity.this);
                workFragment.loadDetails(workItems.get(position).getLabel(), workItems.get(position).getSecondPart());
            }
        });
    }


    @Override
    public void initListeners() {
        whichView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void setupUi() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.work_preview_details_which:
                // With zero or one entries there is nothing to switch to, so no popup opens.
                if (workItems != null && workItems.size() > 1) {
                    PopupHelper.show(this, popupView, whichView, false, this, true);
                    // Checked only while the popup is open; onDismiss clears it again.
                    whichCheckBox.setChecked(true);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments come from fields set in initData, so those must be read before this runs.
        // source 2 and work_type "3" are fixed for this screen.
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        workFragment = new WorkReportSituationFragment();

        // The fragment reads these arguments when it starts, so they must be set before the commit
        // below.
        Bundle args = new Bundle();
        args.putString("workId", workId);
        args.putInt("source", 2);
        args.putString("starworkid", subjectId);
        args.putString("subject_name", subjectName);
        args.putString("answer_type", answerType);
        args.putString("work_type", "3");
        workFragment.setArguments(args);

        // The handler is set before the commit, so the fragment already has it when it sends
        // message 10.
        workFragment.setResultHandler(handler);
        ft.replace(R.id.preview_details_fragment, workFragment, "S");
        ft.commit();
        // commit only schedules the transaction, so the listener is in place before the fragment
        // runs its lifecycle.
        workFragment.setSummaryListener(this);
    }

    @Override
    public void onDismiss() {
        // Runs however the popup closes, including after a pick in onItemClick.
        whichCheckBox.setChecked(false);
        PopupHelper.dismiss(this);
    }
}
