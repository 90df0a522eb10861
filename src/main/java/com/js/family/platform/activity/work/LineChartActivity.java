/*
 * Shows a chart of a homework's results under a total-score line. initData reads the score,
 * homework id, subject id and a numeric source from the intent. initViews uses the source, 2 or 3,
 * to choose the subtitle and the score format. When online, onCreate waits until the root layout
 * has a size, then adds a WorkReportChartFragment that is given these values and the activity's
 * handler. The fragment can send message 11 through that handler, which replaces the shown total
 * with the formatted score from its response.
 */
package com.js.family.platform.activity.work;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.js.family.platform.BaseActivity;
import com.js.family.platform.R;
import com.js.family.platform.b.a.result.WorkScoreResponse;
import com.js.family.platform.util.AppUtils;
import com.js.family.platform.util.NetworkUtils;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.work.WorkReportChartFragment;

/**
 * Title: 折线图
 */
public class LineChartActivity extends BaseActivity implements PopupWindow.OnDismissListener {
    private FragmentManager fragmentManager;
    /**
     * Stays null while the screen was opened offline; onRefresh uses that to decide whether to
     * recreate the activity.
     */
    private WorkReportChartFragment chartFragment;
    private String subjectId;
    private String workId;
    private String score;
    /**
     * Defaults to -1 when the intent carries no source. Only 2 and 3 choose a subtitle and score
     * text.
     */
    private int source;

    private TextView backButton;
    private TextView actionBarTitle;
    private TextView rightButton;

    private ViewGroup rootLayout;

    private ViewGroup netProblemView;


    /**
     * Created in setupUi and used by onCreate and the fragment, so setupUi must have run before
     * onCreate posts to it.
     */
    private Handler handler;
    private TextView titleView;
    private TextView totalScoreView;

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The offline view is hidden on every refresh, even when the network is still down and
        // nothing else changes.
        netProblemView.setVisibility(View.GONE);
        // Opened offline: once the network is back the screen is made again, with its chart.
        if (chartFragment == null && NetworkUtils.isNetworkAvailable(this)) {
            recreate();
        }
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_spoken_chart);

    }

    @Override
    public void initData() {
        score = getIntent().getStringExtra("score");
        workId = getIntent().getStringExtra("workId");
        subjectId = getIntent().getStringExtra("subject_id");
        source = getIntent().getIntExtra("source", -1);
    }

    @Override
    public void initViews() {
        rootLayout = (ViewGroup) findViewById(R.id.act_spoken_chart_root);

        ScreenAdapter.adjustViewTree(rootLayout);
        // The root is handed to the base class only after its view tree has been adjusted.
        super.onContainerReady(rootLayout);
        rightButton = (TextView) findViewById(R.id.actionbar_right);
        rightButton.setVisibility(View.GONE);
        backButton = (TextView) findViewById(R.id.actionbar_back);
        actionBarTitle = (TextView) findViewById(R.id.actionbar_title);
        netProblemView = (ViewGroup) findViewById(R.id.net_problem);
        actionBarTitle.setText(R.string.prepare_work_detail_answer);
        titleView = (TextView) findViewById(R.id.work_spoken_chart_which);
        totalScoreView = (TextView) findViewById(R.id.work_spoken_chart_total_score);

        // With source 2 the raw score gets a percent sign appended, so "85" shows as "85%". With
        // source 3 it goes through AppUtils.formatPercent. Any other source leaves both views as
        // the layout defines them.
        if (source == 2) {
            titleView.setText(R.string.analysis_chart_second_title_spoken);
            totalScoreView.setText(score + "%");
        } else if (source == 3) {
            titleView.setText(R.string.analysis_chart_second_title_prepare);
            totalScoreView.setText(AppUtils.formatPercent(score));
        }


    }

    @Override
    public void initListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });
    }

    @Override
    public void setupUi() {
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // Only what 11 is handled. Any other message is ignored.
                switch (msg.what) {
                    case 11:
                        // The object of message 11 must be a WorkScoreResponse, or this cast
                        // throws.
                        WorkScoreResponse workScoreResponse = (WorkScoreResponse) msg.obj;
                        String percentScore = workScoreResponse.getWorkScore();
                        // The score field is overwritten too, so later reads get the formatted
                        // value instead of the intent's value.
                        score = AppUtils.formatPercent(percentScore);
                        totalScoreView.setText(score);
                        break;
                }
                // Returning false lets the Handler's own handleMessage run as well.
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (networkAvailable) {

            // Posting defers the fragment setup until the main thread has finished its current
            // work, which gives the layout a chance to be measured.
            handler.post(new Runnable() {

                @Override
                public void run() {

                    // The fragment is added only once the root has a nonzero width and height,
                    // because the chart is built inside it.
                    if (null != rootLayout && rootLayout.getWidth() > 0 && rootLayout.getHeight() > 0) {
                        handler.removeCallbacks(this);
                        fragmentManager = getSupportFragmentManager();
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        chartFragment = new WorkReportChartFragment();

                        Bundle args = new Bundle();
                        args.putString("subject_id", subjectId);
                        // The numeric source travels as a string under the workType key, so source
                        // 3 becomes "3".
                        args.putString("workType", String.valueOf(source));
                        args.putString("workId", workId);
                        chartFragment.setArguments(args);
                        chartFragment.setResultHandler(handler);
                        // replace clears whatever is already in the container before adding the
                        // chart under the tag "S".
                        ft.replace(R.id.work_report_details_fragment_spoken, chartFragment, "S");
                        ft.commit();
                    } else {
                        // layout not measured yet, retry shortly
                        handler.postDelayed(this, 5);
                    }
                }
            });
            // This runs right after the post, before the fragment is added.
            netProblemView.setVisibility(View.GONE);
        } else {
            // Offline, the fragment is left to onRefresh, which makes the screen again if the network is back by then.
            netProblemView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDismiss() {
    }
}
