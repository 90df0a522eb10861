/*
 * Loads score chart data for one piece of work and draws up to three line charts. onCreateView
 * reads the arguments, finds the chart views, creates chartHandler and calls loadChartData. When a
 * WorkScoreResponse with code 1001 arrives, the callback stores it in chartData, posts message 30
 * to chartHandler, and sends the response to the Handler from setResultHandler with what 11. The
 * handler then shows or hides the total, subjective and objective chart groups by list size and
 * draws each non-empty one with ScoreChartHelper.
 */
package com.js.family.platform.work;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.js.family.platform.BaseFragment;
import com.js.family.platform.R;
import com.js.family.platform.activity.work.StarWorkReportDetailActivity;
import com.js.family.platform.net.Logger;
import com.js.family.platform.b.a.config.HttpHelper;
import com.js.family.platform.b.a.model.ServerInfo;
import com.js.family.platform.b.a.result.WorkScoreResponse;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.AppUtils;
import com.js.family.platform.util.LoadingDialog;
import com.js.family.platform.util.ScoreChartHelper;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class WorkReportChartFragment extends BaseFragment<StarWorkReportDetailActivity> implements PopupWindow.OnDismissListener {

	private static final String TAG = WorkReportChartFragment.class.getSimpleName();

	/**
	 * Receives the chart response with what 11. onSuccess sends to it without a null check, so it
	 * must be set before a 1001 response arrives.
	 */
	private Handler resultHandler;
	/**
	 * Each onCreateView replaces it. Messages reach this instance's most recently created views.
	 */
	private Handler chartHandler;
	private String starId, subjectId, workId, workType;
	private View rootView;
	private TextView totalTitle, subjectTitle, objectTitle;
	private LineChart totalChart, subjectChart, objectChart;
	private LinearLayout totalChartGroup, subjectChartGroup, objectChartGroup;
	/**
	 * Written in onSuccess just before message 30 is sent; the handler reads it when that message
	 * runs.
	 */
	private WorkScoreResponse chartData;
	/**
	 * Captured in onAttach and passed to HttpHelper in place of getActivity().
	 */
	private Context context;

	/**
	 * Requires arguments to be set before the view is created; getArguments returns null
	 * otherwise, and the first getString call would throw.
	 */
	private void readArguments() {
		Bundle arguments = this.getArguments();
		workId = arguments.getString("workId");
		subjectId = arguments.getString("subject_id");
		workType = arguments.getString("workType");
	}

	private void initChartViews() {
		ScreenAdapter.adjustViewTree( (ScrollView) rootView.findViewById(R.id.fr_work_report_chart_sv_root));
		totalTitle = (TextView) rootView.findViewById(R.id.tv_linechart_total_title);
		subjectTitle = (TextView) rootView.findViewById(R.id.tv_linechart_subject_title);
		objectTitle = (TextView) rootView.findViewById(R.id.tv_linechart_object_title);

		totalChartGroup = (LinearLayout) rootView.findViewById(R.id.work_report_details_chart_group_total);
		totalChart = (LineChart) rootView.findViewById(R.id.work_report_details_chart1);
		subjectChartGroup = (LinearLayout) rootView.findViewById(R.id.work_report_details_chart_group_subject);
		subjectChart = (LineChart) rootView.findViewById(R.id.work_report_details_chart2);
		objectChartGroup = (LinearLayout) rootView.findViewById(R.id.work_report_details_chart_group_object);
		objectChart = (LineChart) rootView.findViewById(R.id.work_report_details_chart3);

	}

	private void createChartHandler() {
		// Handler(Callback) binds to the Looper of the creating thread, so drawing runs on the
		// thread that called onCreateView.
		chartHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 30) {
					LoadingDialog.dismiss();
					Log.e("LineChart", "getmTotalChartList:" + chartData.getTotalChart().size() + " getmSubjectiveChartList:" + chartData.getSubjectiveChart().size()
							+ " getmObjectiveChartList:" + chartData.getObjectiveChart().size());
					// Each chart is handled the same way: an empty list hides its title and group,
					// and a non-empty one shows both and draws through its own ScoreChartHelper,
					// with a different number for each chart.
					if (chartData.getTotalChart().size() == 0) {
						LoadingDialog.dismiss();
						totalChartGroup.setVisibility(View.GONE);
						totalTitle.setVisibility(View.GONE);
					} else {
						totalChartGroup.setVisibility(View.VISIBLE);
						totalTitle.setVisibility(View.VISIBLE);
						ScoreChartHelper totalChartHelp = new ScoreChartHelper(WorkReportChartFragment.this.getActivity(), chartData, 1, workType);
						totalChartHelp.drawChart(totalChart);
						LoadingDialog.dismiss();
					}
					if (chartData.getSubjectiveChart().size() == 0) {
						subjectTitle.setVisibility(View.GONE);
						subjectChartGroup.setVisibility(View.GONE);
						LoadingDialog.dismiss();
					} else {
						subjectChartGroup.setVisibility(View.VISIBLE);
						subjectTitle.setVisibility(View.VISIBLE);
						LoadingDialog.dismiss();
						ScoreChartHelper chartHelper = new ScoreChartHelper(WorkReportChartFragment.this.getActivity(), chartData, 2, workType);
						chartHelper.drawChart(subjectChart);
					}
					if (chartData.getObjectiveChart().size() == 0) {
						objectChartGroup.setVisibility(View.GONE);
						objectTitle.setVisibility(View.GONE);
						LoadingDialog.dismiss();
					} else {
						objectChartGroup.setVisibility(View.VISIBLE);
						objectTitle.setVisibility(View.VISIBLE);
						ScoreChartHelper objectChartHepler = new ScoreChartHelper(WorkReportChartFragment.this.getActivity(), chartData, 3, workType);
						objectChartHepler.drawChart(objectChart);
						LoadingDialog.dismiss();
					}
				}
				// Returning false lets the Handler's own handleMessage run after this callback.
				return false;
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing container with attachToRoot false gives the root its layout params without
		// attaching it.
		rootView = inflater.inflate(R.layout.fragment_work_report_chart, container, false);

		readArguments();
		initChartViews();
		createChartHandler();
		LoadingDialog.show(getActivity());
		loadChartData(subjectId, starId);

		return rootView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	public void setResultHandler(Handler handler) {
		this.resultHandler = handler;
	}

	/**
	 * Stores subject_id in subjectId. It is sent as star_id only when workType is "1", and
	 * workType must be non-null because equals is called on it.
	 */
	public void loadChartData(String subject_id, String star_id) {

		subjectId = subject_id;
		Map<String, String> params = new HashMap<String, String>();
		params.put("child_id", AppPrefs.getChildId(getActivity()));

		Logger.logWithTag("workType", "workType:" + workType);
		if (workType.equals("1")) {
			params.put("star_id", subject_id);
		}

		params.put("work_id", workId);
		params.put("work_type", workType);
		String url = AppPrefs.getServerUrl(getActivity()) + "/spr/mob/fam/work/workChart";
		Logger.logWithTag("request", url + "?child_id=" + AppPrefs.getChildId(getActivity()) + "&star_id=" + subject_id + "&work_type=" + workType);
		HttpHelper.post(url, params, 20, context, new HttpHelper.ResultCallback() {

			@Override
			public void onSuccess(Object result, ServerInfo serverInfo) {
				Log.e(TAG, "onResponse" + result);
				if (result != null && result instanceof WorkScoreResponse) {
					chartData = (WorkScoreResponse) result;
					if (chartData.getResultCode() == 1001) {
						// Drawing is deferred to chartHandler, so it runs after this callback
						// returns.
						Message msg = chartHandler.obtainMessage();
						msg.what = 30;
						chartHandler.sendMessage(msg);

						Message resultMsg = new Message();
						if (AppUtils.equalsIgnoreNull(workType, "1")) {
							resultMsg.what = 11;
						} else {
							resultMsg.what = 11;
						}
						resultMsg.obj = chartData;
						resultHandler.sendMessage(resultMsg);
					} else {
						// A non-1001 code shows the server's message text.
						ToastUtils.showError(getActivity(), chartData.getMessage());
					}
				} else {
					ToastUtils.showError(getActivity());
				}
				LoadingDialog.dismiss();
			}

			@Override
			public void onError() {
				Log.e(TAG, "onError");
			}

		});

	}

	/**
	 * Required by PopupWindow.OnDismissListener; nothing happens when a popup is dismissed.
	 */
	@Override
	public void onDismiss() {
	}

}
