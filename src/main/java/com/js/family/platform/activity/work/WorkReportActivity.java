/*
 * Loads and shows the homework report for the current child. initData reads the ids from the
 * launching intent. onCreate then either fetches the report through requestWorkReport or, when
 * offline, loads the cached copy. Both paths store the report in workReport, fill starItems,
 * spokenItems and previewItems, and post message 11005 or 11006 to the handler built in setupUi.
 * For 11005 the handler fills every section: per-section durations, status line, grade, comment,
 * stamps, stars, pie chart and the three grids, whose click listeners open the detail screens.
 * updateSections must run before updateStatus, because updateStatus reads the unfinishedNames list
 * that updateSections fills.
 */
package com.js.family.platform.activity.work;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.js.family.platform.BaseActivity;
import com.js.family.platform.R;
import com.js.family.platform.adapter.WorkReportAdapter;
import com.js.family.platform.adapter.WorkReportItemAdapter;
import com.js.family.platform.adapter.WorkReportScoreAdapter;
import com.js.family.platform.cache.CacheStore;
import com.js.family.platform.net.Logger;
import com.js.family.platform.b.a.config.HttpHelper;
import com.js.family.platform.b.a.model.StarItem;
import com.js.family.platform.b.a.model.FileInfo;
import com.js.family.platform.b.a.model.ItemInfo;
import com.js.family.platform.b.a.model.PreviewFile;
import com.js.family.platform.b.a.model.ServerInfo;
import com.js.family.platform.b.a.result.WorkReportResponse;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.AppUtils;
import com.js.family.platform.util.DateFormats;
import com.js.family.platform.util.LoadingDialog;
import com.js.family.platform.util.PieChartHelper;
import com.js.family.platform.util.PopupHelper;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.util.ScreenUtil;
import com.js.family.platform.util.ToastUtils;
import com.js.family.platform.view.MyScrollView;
import com.js.family.platform.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own PopupWindow dismiss listener, so closing the comment popup comes back
 * through onDismiss.
 */
public class WorkReportActivity extends BaseActivity implements PopupWindow.OnDismissListener {

	private final static String TAG = WorkReportActivity.class.getSimpleName();

	private TextView rightText;
	private TextView backText;
	private TextView titleText;
	private PieChart pieChart;
	private PieChartHelper pieChartHelper;
	private ImageView tuz1View;
	private ImageView tuz2View;
	private ImageView tuz3View;
	private TextView rankView;// 评等第
	private TextView commentText;// 评语
	private ImageView commentClickView;// 评语图
	private TextView starTitleText;// 跟读题
	private TextView spokenTitleText;// 口语题
	private TextView previewTitleText;// 预习分析
	private NoScrollGridView starGrid;
	private NoScrollGridView spokenGrid;
	private NoScrollGridView previewGrid;
	private ImageView smallFaceView;// 小笑脸
	private TextView commitNumberText;// 第几个提交
	private TextView commitTimeTitleText;// 提交时间标题
	private TextView commitTimeText;// 完成时间
	private TextView meDoDurationText;// 用时
	private TextView clazzDoDurationText;// 班级用时
	private TextView spokenDurationText;// 口语信息
	private TextView previewDurationText;// 预习提交信息
	private TextView commitStateText;// 补交标记
	private TextView starNoText;
	private TextView starDurationText;
	private TextView spokenNoText;
	private TextView previewNoText;

	private TextView commentPopText;
	private View commentPopView;

	/**
	 * Display names of sections that still have unsubmitted work. updateSections adds to it and
	 * updateStatus uses its size (0 to 3) to choose between the rank/duration block and the "not
	 * yet submitted" sentence.
	 */
	private List<String> unfinishedNames;
	/**
	 * Report being shown. It is null until requestWorkReport succeeds or the offline cache is
	 * read, and every update method reads it without a null check, so they must run only from the
	 * 11005 message.
	 */
	private WorkReportResponse workReport;

	private LinearLayout starLine;
	private LinearLayout previewFileGroup;
	private RelativeLayout starGroup;
	private RelativeLayout spokenGroup;
	private RelativeLayout previewGroup;
	private RelativeLayout topDurationGroup;
	private LinearLayout noRankLayout;
	private ViewGroup commentGroup;
	private LinearLayout noDataLayout;

	private MyScrollView scrollView;

	private ViewGroup netProblemView;

	/**
	 * Created in setupUi and used by onCreate right after super.onCreate, so it must exist by
	 * then. All report rendering runs in its callback.
	 */
	private Handler handler;

	private String childId;
	private String workId;
	private String answerType;
	private int workState;
	private String workContent;

	/**
	 * These three lists are replaced with empty lists when the report leaves them null, so code
	 * that calls size() on them after a report has loaded never sees null.
	 */
	private ArrayList<ItemInfo> spokenItems; // 口语题子项
	private ArrayList<StarItem> starItems; // 组项(英语跟读题)
	private ArrayList<PreviewFile> previewItems; // 预习分析

	private WorkReportItemAdapter starAdapter;
	private WorkReportScoreAdapter spokenAdapter;
	private WorkReportAdapter previewAdapter;

	private RelativeLayout rootLayout;

	@Override
	public void onRefresh() {
		super.onRefresh();
		netProblemView.setVisibility(View.GONE);
	}

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_work_report);
	}

	@Override
	public void initData() {
		// childId comes from preferences, not the intent. It is sent with every request and detail
		// screen together with workId.
		childId = AppPrefs.getCurrentChildId(this); // 获取孩子id
		workId = getIntent().getStringExtra("workId"); // 获取作业id
		// -1 is the fallback when the caller passes no state.
		workState = getIntent().getIntExtra("workState", -1); // 获取作业状态
		workContent = getIntent().getStringExtra("work_content"); // 获取传递的作业内容
		answerType = getIntent().getStringExtra("answer_type"); // 获取答题类型
		unfinishedNames = new ArrayList<String>(); // 未完成作业
	}

	@Override
	@SuppressLint("InflateParams")
	public void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.act_work_report_rl_root);
		ScreenAdapter.adjustViewTree(rootLayout);
		super.onContainerReady(rootLayout);
		netProblemView = (ViewGroup) findViewById(R.id.net_problem);
		commentGroup = (ViewGroup) findViewById(R.id.comment_group);
		tuz1View = (ImageView) findViewById(R.id.work_report_tuz1); // 图章1
		tuz2View = (ImageView) findViewById(R.id.work_report_tuz2); // 图章2
		tuz3View = (ImageView) findViewById(R.id.work_report_tuz3); // 图章3
		commentClickView = (ImageView) findViewById(R.id.work_report_comment_click); // 评语点击查看
		starLine = (LinearLayout) findViewById(R.id.work_report_star_line); // 小星星
		previewFileGroup = (LinearLayout) findViewById(R.id.work_report_preview_file_group); // 预习作业文件
		starNoText = (TextView) findViewById(R.id.work_report_star_tv_no);
		spokenNoText = (TextView) findViewById(R.id.work_report_spoken_tv_no);
		previewNoText = (TextView) findViewById(R.id.work_report_star_preview_no);
		noRankLayout = (LinearLayout) findViewById(R.id.work_report_no_rank);
		topDurationGroup = (RelativeLayout) findViewById(R.id.work_report_top_duration_group);
		noDataLayout = (LinearLayout) findViewById(R.id.work_report_no_data);
		scrollView = (MyScrollView) findViewById(R.id.work_report_scrollview);
		rightText = (TextView) findViewById(R.id.actionbar_right);
		rightText.setVisibility(View.GONE);
		backText = (TextView) findViewById(R.id.actionbar_back);
		titleText = (TextView) findViewById(R.id.actionbar_title);
		titleText.setText(R.string.work_report_title);// 作业报告
		pieChart = (PieChart) findViewById(R.id.work_report_piechart);// 饼形图
		smallFaceView = (ImageView) findViewById(R.id.work_report_small_face);// 小笑脸
		commitNumberText = (TextView) findViewById(R.id.work_report_commit_number);// 第几个提交
		commitStateText = (TextView) findViewById(R.id.work_report_commit_state);// 补交标记
		commitTimeTitleText = (TextView) findViewById(R.id.work_report_commit_time_title);// 提交时间
		commitTimeText = (TextView) findViewById(R.id.work_report_commit_time);// 提交时间
		meDoDurationText = (TextView) findViewById(R.id.work_report_me_do_duration);
		clazzDoDurationText = (TextView) findViewById(R.id.work_report_clazz_do_duration);
		rankView = (TextView) findViewById(R.id.work_report_rank);// 评等
		commentText = (TextView) findViewById(R.id.work_report_comment);// 评语
		starGroup = (RelativeLayout) findViewById(R.id.work_report_star_group);
		starTitleText = (TextView) findViewById(R.id.work_report_star_title);
		starDurationText = (TextView) findViewById(R.id.work_report_star1_do_duration);// 用时
		starGrid = (NoScrollGridView) findViewById(R.id.work_report_star_noscrollgridview);
		spokenGroup = (RelativeLayout) findViewById(R.id.work_report_spoken_group);
		spokenTitleText = (TextView) findViewById(R.id.work_report_spoken_title);
		spokenDurationText = (TextView) findViewById(R.id.work_report_spoken_do_duration);// 用时
		spokenGrid = (NoScrollGridView) findViewById(R.id.work_report_spoken_noscrollgridview);
		previewGroup = (RelativeLayout) findViewById(R.id.work_report_preview_group);
		previewTitleText = (TextView) findViewById(R.id.work_report_preview_title);
		previewDurationText = (TextView) findViewById(R.id.work_report_preview_do_duration);// 用时
		previewGrid = (NoScrollGridView) findViewById(R.id.work_report_preview_noscrollgridview);
		// Until a report arrives, the number slot is empty and the label reads "第个完成".
		// updateStatus replaces it with the real commit index.
		commitNumberText.setText(buildCommitText("")); // 第几个提交
		// Starting column width for the preview grid. updateGridWidths sets it to a third of the
		// screen once a report with a preview section is shown.
		previewGrid.setColumnWidth(ScreenUtil.getScreenWidth(this));
		// Inflated with no parent, hence the InflateParams suppression. The popup text is filled
		// in the 11005 handler only when a comment exists.
		commentPopView = LayoutInflater.from(this).inflate(R.layout.report_comment_pop, null); // 评语Popwindow
		commentPopText = (TextView) commentPopView.findViewById(R.id.report_comment_pop);// 评语Pop文案
	}

	@Override
	public void initListeners() {
		commentGroup.setOnClickListener(new View.OnClickListener() { // 查看评语
					@Override
					public void onClick(View v) {
						// Shows the comment popup anchored on the comment group. The activity is
						// passed as the dismiss listener. Clicks only arrive while the group is
						// clickable, which the 11005 handler allows only for a non-empty comment.
						PopupHelper.show(WorkReportActivity.this, commentPopView, commentGroup, false,
								WorkReportActivity.this, true);
					}
				});
		backText.setOnClickListener(new View.OnClickListener() { // 顶部返回按钮
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		starGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 跟读点项击事件
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						TextView scoreText = (TextView) view.findViewById(R.id.work_report_score);
						// Items whose score cell reads "无" (none) are skipped, so only scored
						// follow-reading items open the detail screen.
						if (!scoreText.getText().equals("无")) {
							Intent intent = new Intent();
							intent.putExtra("child_id", childId); // 孩子id
							intent.putExtra("workId", workId); // 作业id
							// The star grid has exactly starItems.size() columns with no summary
							// cell, so the clicked position indexes starItems directly.
							intent.putExtra("subject_id", starItems.get(position).getStarId()); // 题目id
							intent.putExtra("subject_name", starItems.get(position).getStarType());// 题目分析名称
							intent.putExtra("score", starItems.get(position).getScore()); // 题目分析分数
							intent.putExtra("starworkid", starItems.get(position).getStarWorkId()); // 学生作业id
							intent.putExtra("answer_type", answerType); // 答题类型
							intent.setClass(WorkReportActivity.this, StarWorkReportDetailActivity.class);
							startActivity(intent);
						}
					}
				});
		spokenGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 口语题项点击事件

					Intent intent = new Intent();
					Bundle data = new Bundle();

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Cell 0 is the overall spoken entry, which opens the line chart with
						// source 2 and the section's total score. Cell n maps to spokenItems[n -
						// 1], matching the items.size() + 1 column count.
						if (position == 0) {
							intent.setClass(WorkReportActivity.this, LineChartActivity.class);
							intent.putExtra("child_id", childId); // 孩子id
							intent.putExtra("workId", workId); // 作业id
							intent.putExtra("score", workReport.getSpokenWork().getTotalScore()); // 口语综合项分数
							intent.putExtra("source", 2);
						} else {
							intent.setClass(WorkReportActivity.this, SpokenWorkDetailsActivity.class);
							intent.putExtra("score", spokenItems.get(position - 1).getScore()); // 口语子项分数
							intent.putExtra("subject_id", spokenItems.get(position - 1).getSpokenId()); // 题目id
							intent.putExtra("subject_name", spokenItems.get(position - 1).getSpokenType()); // 题目分析名称
						}
						// Both branches carry the child and work ids.
						intent.putExtra("child_id", childId); // 孩子id
						intent.putExtra("workId", workId); // 作业id
						startActivity(intent);
					}
				});
		previewGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 预习题项点击事件
					Intent intent = new Intent();

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						StringBuffer message;
						// A preview file with commit status 0 cannot be opened. The toast names
						// the file, or uses "该作业" when the title is null or empty. For example,
						// title "Unit 3" gives "Unit 3尚未提交，无法查看分析报告哦！".
						if (position != 0 && previewItems.get(position - 1).getCommitStatus() == 0) {
							message = new StringBuffer();
							String subjectName = previewItems.get(position - 1).getTitle();
							if (AppUtils.isNullOrEmpty(subjectName)) {
								message.append("该作业");
							} else {
								message.append(subjectName);
							}
							message.append("尚未提交，无法查看分析报告哦！");
							ToastUtils.showMessage(WorkReportActivity.this, message.toString());
						} else if (position != 0 && previewItems.get(position - 1).getCommitStatus() == 1
								&& previewItems.get(position - 1).getHasQuestions() == 0) {
							// A submitted file with no questions (hasQuestions 0) has no analysis,
							// so its file details are packed into a FileInfo and the download
							// screen opens with source 3.
							intent.setClass(WorkReportActivity.this, WorkHelpDownLoadActivity.class);
							intent.putExtra("source", 3);
							FileInfo file = new FileInfo();
							file.setType(previewItems.get(position - 1).getFileType());
							file.setName(previewItems.get(position - 1).getTitle());
							file.setPath(previewItems.get(position - 1).getFilePath());
							file.setSize(previewItems.get(position - 1).getFileSize());
							intent.putExtra("workhelp", file);
							startActivity(intent);
						} else {
							// Reached for cell 0, or for a submitted file that has questions. Cell
							// 0 opens the line chart for the preview total score with source 3.
							// Other cells open the per-file analysis for previewItems[position -
							// 1].
							if (position == 0) {
								intent.setClass(WorkReportActivity.this, LineChartActivity.class);
								intent.putExtra("score", workReport.getPrepareWork().getTotalScore()); // 预习综合项分数
								intent.putExtra("source", 3);
								intent.putExtra("child_id", childId); // 孩子id
								intent.putExtra("workId", workId); // 作业id
							} else {
								intent.setClass(WorkReportActivity.this, PreviewWorkDetailsActivity.class);
								intent.putExtra("score", previewItems.get(position - 1).getScore()); // 预习子项分数
								intent.putExtra("subject_id", previewItems.get(position - 1).getPrepareId()); // 题目id
								intent.putExtra("subject_name", previewItems.get(position - 1).getTitle()); // 题目分析名称
								intent.putExtra("answer_type", answerType); // 答题类型
							}
							intent.putExtra("child_id", childId); // 孩子id
							intent.putExtra("workId", workId); // 作业id
							startActivity(intent);
						}
					}
				});
		commentClickView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
	}

	@Override
	public void setupUi() {
		// Handler(Callback) binds to the looper of the thread running setupUi. Network and cache
		// results post here instead of touching views directly.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				// Report ready: hides the no-data page, shows the scroll view, then fills each
				// part of the screen in turn.
				case 11005:
					LoadingDialog.dismiss();
					noDataLayout.setVisibility(View.GONE);
					scrollView.setVisibility(View.VISIBLE);
					// Must come before updateStatus, which decides what to show from the names
					// this call adds to unfinishedNames.
					updateSections();// 各作业项用时
					updateStatus();// 排名/用时/第几个完成
					updateGrade();// 评等第
					// 评语
					String comContent = workReport.getComment();
					// With no comment, the placeholder background is shown, the click hint is
					// hidden and the group stops taking clicks, so the empty popup cannot open.
					if (AppUtils.isNullOrEmpty(comContent)) {
						commentText.setBackgroundResource(R.drawable.pingyu_changtai);
						commentText.setText("");
						commentClickView.setVisibility(View.GONE);
						commentGroup.setClickable(false);
					} else {
						commentPopText.setText(comContent);
						commentText.setBackgroundResource(R.color.white);
						commentClickView.setVisibility(View.VISIBLE);
						commentText.setText(comContent);
						commentGroup.setClickable(true);
					}
					updateTuz();// 获取图章
					updateStarIcons();// 更新小星星
					// A new helper is built for each report, so the chart always reflects the
					// current workReport.
					pieChartHelper = new PieChartHelper(WorkReportActivity.this, workReport, pieChart);
					pieChartHelper.draw();
					updateGridWidths();// 更新GridView宽度
					starAdapter = new WorkReportItemAdapter(WorkReportActivity.this, workReport);
					spokenAdapter = new WorkReportScoreAdapter(WorkReportActivity.this, workReport);
					previewAdapter = new WorkReportAdapter(WorkReportActivity.this, workReport);
					// Adapters are created for all three grids, but a grid gets its adapter only
					// when its section exists. Absent sections are already hidden by
					// updateSections.
					if (workReport.getStarWork() != null) {
						starGrid.setAdapter(starAdapter);
					}
					if (workReport.getSpokenWork() != null) {
						spokenGrid.setAdapter(spokenAdapter);
					}
					if (workReport.getPrepareWork() != null) {
						previewGrid.setAdapter(previewAdapter);
					}
					break;
				// No report: shows the no-data layout in place of the scroll view. Used for
				// network errors, a missing or empty cache, and offline access to another child's
				// report.
				case 11006:
					noDataLayout.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.GONE);

					break;

				default:
					break;
				}
				// Returning false lets the Handler's own handleMessage run as well, per the
				// Handler.Callback contract.
				return false;
			}
		});
	}

	/**
	 * 第一提交列表 个性化显示
	 * 
	 * @param numberStr
	 * @return
	 */
	private SpannableStringBuilder buildCommitText(String numberStr) {
		// Builds "第" + number + "个完成" and colours only the number. For "12" the span covers
		// indices 1 to 3 of "第12", so just "12" is tinted. An empty string gives a zero-length
		// span.
		SpannableStringBuilder style = new SpannableStringBuilder();
		style.append("第");
		style.append(numberStr);
		// The span is set before "个完成" is appended, so its end stops at the number and the suffix
		// keeps the default colour.
		style.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.commit_number)),
				1, style.length(), 0);
		style.append("个完成");
		return style;
	}

	/**
	 * 预习和口语子项文件图标
	 * 
	 * @param state
	 *            0 时显示未提交样式的图标
	 */
	private void setFileIcon(int fileType, ImageView iv, int state) {
		// fileType 1 to 7 pick the word, ppt, xls, pdf, video, picture and other icons. State 0
		// selects the "…1" variant for unsubmitted files, and any other state the normal one. A
		// fileType outside 1 to 7 leaves the background unchanged.
		if (fileType == 1) {
			if (state == 0) {
				iv.setBackgroundResource(R.drawable.s_word1);
			} else {
				iv.setBackgroundResource(R.drawable.s_word);
			}
		}
		else if (fileType == 2)
		{
			if (state == 0) {
				iv.setBackgroundResource(R.drawable.s_ppt1);
			} else {
				iv.setBackgroundResource(R.drawable.s_ppt);
			}
		}else if (fileType == 3) {
			if (state == 0) {
				iv.setBackgroundResource(R.drawable.s_xls1);
			} else {
				iv.setBackgroundResource(R.drawable.s_xls);
			}
		}
		else if (fileType == 4)
		{
			if (state == 0) {
				iv.setBackgroundResource(R.drawable.s_pdf1);
			} else {
				iv.setBackgroundResource(R.drawable.s_pdf);
			}
		}else if (fileType == 5) {
			if (state == 0) {
				iv.setBackgroundResource(R.drawable.s_vido1);
			} else {
				iv.setBackgroundResource(R.drawable.s_vido);
			}
		}
		else if (fileType == 6)
		{
			if (state == 0) {
				iv.setBackgroundResource(R.drawable.s_pic1);
			} else {
				iv.setBackgroundResource(R.drawable.s_pic);
			}
		}else if (fileType == 7)
		{
			if (state == 0) {
				iv.setBackgroundResource(R.drawable.s_oth1);
			} else {
				iv.setBackgroundResource(R.drawable.s_oth);
			}
		}
	}

	/**
	 * 状态改变 暂无排名/用时信息/第几个提交
	 */
	@SuppressLint("ResourceAsColor")
	private void updateStatus() {
		// Only sizes 0 to 3 are handled. With more than three unfinished sections, neither
		// layout's visibility is changed here.
		if (unfinishedNames.size() == 0) {
			// 初始化暂无排名/用时信息/第几个提交
			noRankLayout.setVisibility(View.GONE);
			topDurationGroup.setVisibility(View.VISIBLE);
			// childStatus 0 shows the crying face and 1 the smiling face. Any other value hides
			// the face but keeps its space (INVISIBLE).
			if (workReport.getChildStatus() == 0) {
				smallFaceView.setBackgroundResource(R.drawable.cry);
				smallFaceView.setVisibility(View.VISIBLE);
			} else if (workReport.getChildStatus() == 1) {
				smallFaceView.setBackgroundResource(R.drawable.simle);
				smallFaceView.setVisibility(View.VISIBLE);
			} else {
				smallFaceView.setVisibility(View.INVISIBLE);
			}
			// 补交标记
			if (workReport.getCommitType() == 0) {
				// commitType 0 marks a late submission with "补交". Otherwise the label is hidden
				// but keeps its place in the layout.
				commitStateText.setVisibility(View.VISIBLE);
				commitStateText.setText("补交");
			} else {
				commitStateText.setVisibility(View.INVISIBLE);
			}
			// 第n个提交
			commitNumberText.setText(buildCommitText(String.valueOf(workReport.getCommitIndex()))); // 第几个提交
			// 完成时间
			String finishTime = workReport.getFinishTime();
			if (AppUtils.isNullOrEmpty(finishTime)) {
				commitTimeText.setText("");
			} else {
				commitTimeText.setText(DateFormats.formatShortDateTime(finishTime));
			}
			// 用时
			String meDoTimeStr = workReport.getTime();
			// Own time and class average are both formatted by DateFormats.formatDuration, so they
			// read in the same units.
			if (AppUtils.isNullOrEmpty(meDoTimeStr)) {
				meDoDurationText.setText("");
			} else {
				meDoDurationText.setText(DateFormats.formatDuration(meDoTimeStr));
			}
			String clazzDoTimeStr = workReport.getAverageTime();
			if (AppUtils.isNullOrEmpty(clazzDoTimeStr)) {
				clazzDoDurationText.setText("");
			} else {
				String clazzText = DateFormats.formatDuration(clazzDoTimeStr);
				clazzDoDurationText.setText(clazzText);
			}
		} else if (unfinishedNames.size() == 1) {
			noRankLayout.setVisibility(View.VISIBLE);
			topDurationGroup.setVisibility(View.GONE);
			// The sentence goes into the second child of noRankLayout, so that child must stay a
			// TextView at index 1 in the layout.
			TextView no_rank_textview = (TextView) noRankLayout.getChildAt(1);
			no_rank_textview.setText(unfinishedNames.get(0) + "作业还未提交，");
		} else if (unfinishedNames.size() == 2) {
			noRankLayout.setVisibility(View.VISIBLE);
			topDurationGroup.setVisibility(View.GONE);
			TextView no_rank_textview = (TextView) noRankLayout.getChildAt(1);
			// Two names are joined with "和". For example, ["跟读", "口语"] gives "跟读和口语作业还未提交，". Three
			// names use "，" then "和".
			no_rank_textview.setText(unfinishedNames.get(0) + "和" + unfinishedNames.get(1) + "作业还未提交，");

		} else if (unfinishedNames.size() == 3) {
			noRankLayout.setVisibility(View.VISIBLE);
			topDurationGroup.setVisibility(View.GONE);
			TextView no_rank_textview = (TextView) noRankLayout.getChildAt(1);
			no_rank_textview.setText(unfinishedNames.get(0) + "，" + unfinishedNames.get(1) + "和" + unfinishedNames.get(2) + "作业还未提交，");

		}
	}

	/**
	 * 每个作业项用时及个数
	 */
	@SuppressLint("InflateParams")
	private void updateSections() {
		// Each section present in the report is made visible and either shows its "none" text (and
		// adds its name to unfinishedNames) or its grid and duration. An absent section is hidden.
		if (workReport.getStarWork() != null) {
			starGroup.setVisibility(View.VISIBLE);
			// Follow-reading counts as unsubmitted when no stars were earned.
			if (isStarUnsubmitted()) { // 是否作业全部未完成
				unfinishedNames.add(getString(R.string.work_report_star));
				starNoText.setVisibility(View.VISIBLE);
				starDurationText.setVisibility(View.INVISIBLE);
				starGrid.setVisibility(View.GONE);
			} else {
				starNoText.setVisibility(View.GONE);
				starDurationText.setVisibility(View.VISIBLE);
				starGrid.setVisibility(View.VISIBLE);
				// Star grid columns equal the item count. The star duration is shown as the raw
				// work time string, without formatDuration.
				starGrid.setNumColumns(starItems.size());
				starDurationText.setText("用时" + workReport.getStarWork().getWorkTime());
			}

		} else {
			starGroup.setVisibility(View.GONE);
		}
		if (workReport.getSpokenWork() != null) {
			spokenGroup.setVisibility(View.VISIBLE);
			if (isSpokenUnsubmitted()) {
				unfinishedNames.add(getString(R.string.work_report_spoken));
				spokenDurationText.setVisibility(View.GONE);
				spokenGrid.setVisibility(View.GONE);
				spokenNoText.setVisibility(View.VISIBLE);
			} else {
				spokenNoText.setVisibility(View.GONE);
				spokenDurationText.setVisibility(View.VISIBLE);
				spokenGrid.setVisibility(View.VISIBLE);
				// One extra column for the overall spoken cell at position 0.
				spokenGrid.setNumColumns(spokenItems.size() + 1);
				String spokenText = DateFormats.formatDuration(workReport.getSpokenWork().getWorkTime());
				spokenDurationText.setText("用时" + spokenText);
			}
		} else {
			spokenGroup.setVisibility(View.GONE);
		}

		if (workReport.getPrepareWork() != null) {
			previewGroup.setVisibility(View.VISIBLE);
			// An empty previewItems list also counts as "all unsubmitted", because the check's
			// loop never finds a submitted file and returns true.
			if (isPreviewAllUnsubmitted()) {
				unfinishedNames.add(getString(R.string.work_report_prepare));
				previewNoText.setVisibility(View.VISIBLE);
				previewDurationText.setVisibility(View.GONE);
				previewGrid.setVisibility(View.GONE);
				// The file icons are still drawn, in their unsubmitted style, even though the grid
				// is hidden.
				updatePreviewIcons();
			} else {
				previewNoText.setVisibility(View.GONE);
				// Partly submitted: the section is still listed as unfinished and the duration is
				// hidden, but the grid is shown so submitted files can be opened.
				if (!isPreviewAllSubmitted()) {
					previewDurationText.setVisibility(View.GONE);
					unfinishedNames.add(getString(R.string.work_report_prepare));
				} else {
					// 显示预习作业提交信息
					if (!AppUtils.isNullOrEmpty(workReport.getPrepareWork().getWorkTime())) {
						previewDurationText.setVisibility(View.VISIBLE);
						previewDurationText.setText("用时" + DateFormats.formatDuration(workReport.getPrepareWork().getWorkTime()));
					} else {
						previewDurationText.setVisibility(View.INVISIBLE);
					}

				}
				previewGrid.setVisibility(View.VISIBLE);
				previewGrid.setNumColumns(previewItems.size() + 1);
				updatePreviewIcons();
			}
		} else {
			previewGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * 预习作业文件图标
	 */
	private void updatePreviewIcons() {
		// Clears old icons first, so calling it again rebuilds the row rather than appending.
		previewFileGroup.removeAllViews();
		for (int i = 0; i < previewItems.size(); i++) {
			Log.e(TAG, "i" + i);
			float widthScale = ScreenAdapter.getWidthScale();
			// Icon size is 36 scaled by the screen width factor and rounded. A scale of 1.5 gives
			// 54.5, which casts to 54 px square.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) ((36 * widthScale) + 0.5),
					(int) ((36 * widthScale) + 0.5));
			ImageView imageView = new ImageView(this);
			// The 5 px left margin is not scaled, unlike the icon size.
			layoutParams.setMargins(5, 0, 0, 0);
			// The icon style comes from each file's commit status, so submitted and pending files
			// are told apart in the row.
			setFileIcon(previewItems.get(i).getFileType(), imageView, previewItems.get(i).getCommitStatus());
			previewFileGroup.addView(imageView, layoutParams);
		}
	}

	/**
	 * 更新小星星
	 */
	private void updateStarIcons() {
		// Draws getTotalStars icons and lights the first getEarnedStars of them. For example, 5
		// total and 3 earned gives three star02 icons followed by two star01. An earned count of 0
		// gives all dark icons.
		starLine.removeAllViews();
		if (workReport.getStarWork() != null) {
			int totalCount = workReport.getStarWork().getTotalStars(); // 总星星数
			int yellowCount = workReport.getStarWork().getEarnedStars(); // 所得星星数
			for (int i = 0; i < totalCount; i++) {
				ImageView starView = new ImageView(this); // 动态创建小星星按钮
				float widthScale = ScreenAdapter.getWidthScale();
				// Each star is 32 scaled by the width factor, rounded by adding 0.5 before
				// truncation.
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) ((32 * widthScale) + 0.5),
						(int) ((32 * widthScale) + 0.5));
				starView.setLayoutParams(params); // 设置小星星宽高

				if (i < yellowCount) { // 点亮小星星
					starView.setBackgroundResource(R.drawable.star02);
				} else if (i >= yellowCount || yellowCount == 0) { // 变暗小星星
					starView.setBackgroundResource(R.drawable.star01);
				}
				starLine.addView(starView); // 将小星星添加到星星组中
			}
		}
	}

	/**
	 * 获取班级等第
	 */
	private void updateGrade() {
		// Grade "1", "2" and "3" map to the A, B and C images. Null or any other string shows the
		// not-graded image.
		if (workReport.getGrade() != null) {
			if (workReport.getGrade().equals("1")) { // A级
				rankView.setBackgroundResource(R.drawable.a);
			} else if (workReport.getGrade().equals("2")) { // B级
				rankView.setBackgroundResource(R.drawable.b);
			} else if (workReport.getGrade().equals("3")) { // C级
				rankView.setBackgroundResource(R.drawable.c);
			} else { // 未评级
				rankView.setBackgroundResource(R.drawable.grade_no);
			}
		} else { // 未评级
			rankView.setBackgroundResource(R.drawable.grade_no);
		}
	}

	/**
	 * 更新图章图片
	 */
	private void updateTuz() {
		// getStamp gives how many of the three stamps are lit, from the left. Any value outside 1
		// to 3, including 0, greys all three.
		if (workReport.getStamp() == 1) {
			tuz1View.setBackgroundResource(R.drawable.tuz);
			tuz2View.setBackgroundResource(R.drawable.tuz_hui);
			tuz3View.setBackgroundResource(R.drawable.tuz_hui);
		} else if (workReport.getStamp() == 2) {
			tuz1View.setBackgroundResource(R.drawable.tuz);
			tuz2View.setBackgroundResource(R.drawable.tuz);
			tuz3View.setBackgroundResource(R.drawable.tuz_hui);
		} else if (workReport.getStamp() == 3) {
			tuz1View.setBackgroundResource(R.drawable.tuz);
			tuz2View.setBackgroundResource(R.drawable.tuz);
			tuz3View.setBackgroundResource(R.drawable.tuz);
		} else {
			tuz1View.setBackgroundResource(R.drawable.tuz_hui);
			tuz2View.setBackgroundResource(R.drawable.tuz_hui);
			tuz3View.setBackgroundResource(R.drawable.tuz_hui);
		}
	}

	/**
	 * 更新GridView宽度
	 */
	@SuppressWarnings("deprecation")
	private void updateGridWidths() {
		// Each grid is as wide as its column count times a third of the screen, so every cell is a
		// third of the screen wide. For a 1080 px screen and 2 spoken items, there are 3 columns
		// of 360 px and the grid is 1080 px. The division happens before the multiplication, so
		// any remainder is dropped per cell.
		if (workReport.getStarWork() != null) {
			// 跟读GridView适配
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ScreenUtil.getScreenWidth(this) / 3 * starItems.size(),
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			starGrid.setLayoutParams(params1);
			starGrid.setColumnWidth(ScreenUtil.getScreenWidth(this) / 3);
			starGrid.setNumColumns(starItems.size());
		}
		if (workReport.getSpokenWork() != null) {
			// 口语GridView适配
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ScreenUtil.getScreenWidth(this) / 3 * (spokenItems.size() + 1),
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			spokenGrid.setLayoutParams(params2);
			spokenGrid.setColumnWidth(ScreenUtil.getScreenWidth(this) / 3);
			spokenGrid.setNumColumns(spokenItems.size() + 1);
		}
		if (workReport.getPrepareWork() != null) {
			// 预习GridView适配
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ScreenUtil.getScreenWidth(this) / 3 * (previewItems.size() + 1),
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			previewGrid.setLayoutParams(params3);
			previewGrid.setColumnWidth(ScreenUtil.getScreenWidth(this) / 3);
			previewGrid.setNumColumns(previewItems.size() + 1);
		}
	}

	/**
	 * 跟读子项是否全部未提交
	 * 
	 * @return
	 */
	private boolean isStarUnsubmitted() {
		// Uses earned stars as the signal: zero earned stars means the section is treated as not
		// submitted.
		if (workReport.getStarWork().getEarnedStars() == 0) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isSpokenUnsubmitted() {
		// A null or empty spoken work time means the spoken section was not submitted.
		if (AppUtils.isNullOrEmpty(workReport.getSpokenWork().getWorkTime())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 预习子文件是否全部未提交
	 * 
	 * @return
	 */
	private boolean isPreviewAllUnsubmitted() {
		// Stops at the first file with commit status 1. Any other status value counts as not
		// submitted here.
		boolean res = true;
		for (int i = 0; i < previewItems.size(); i++) {
			if (previewItems.get(i).getCommitStatus() == 1) { // 完成提交
				res = false;
				break;
			}
		}
		return res;
	}

	/**
	 * 预习作业是否全部提交
	 * 
	 * @return
	 */
	private boolean isPreviewAllSubmitted() {
		// Stops at the first file with commit status 0. Statuses other than 0 and 1 count as
		// submitted here, the opposite of the check above.
		boolean res = true;
		for (int i = 0; i < previewItems.size(); i++) {
			if (previewItems.get(i).getCommitStatus() == 0) { // 未提交
				res = false;
				break;
			}
		}
		return res;
	}

	// 获取作业报告内容
	public void requestWorkReport() {
		// These three parameters are both the request body and the cache key. onCreate rebuilds
		// the same map to read the cached report when offline.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("server_uuid", AppPrefs.getServerUuid(this));
		params.put("child_id", childId);
		params.put("work_id", workId);

		// The base address comes from preferences, so the request goes to whichever server is
		// stored for this app.
		String url = AppPrefs.getServerUrl(this) + "/spr/mob/fam/work/workReport";
		Logger.logWithTag("url", url + "?server_uuid=" + AppPrefs.getServerUuid(this) + "&child_id=" + childId + "&work_id=" + workId);
		// The loading dialog stays up until onSuccess dismisses it or the 11005 handler does.
		LoadingDialog.show(this);
		HttpHelper.post(url, params, 18, this, new HttpHelper.ResultCallback() {
			@Override
			public void onError() {
				// HttpHelper has closed the dialog and said so; the no-data page replaces the empty report.
				handler.sendEmptyMessage(11006);
			}

			@Override
			public void onSuccess(Object response, ServerInfo serverInfo) {
				// Any response that is not a WorkReportResponse, including null, only shows the
				// default error toast. No handler message is sent, so the screen keeps its current
				// state.
				if (response != null && response instanceof WorkReportResponse) {
					workReport = (WorkReportResponse) response;
					// Only result code 1001 counts as success. Any other code shows the server's
					// message as a toast and leaves the old report views untouched.
					if (workReport.getResultCode() == 1001) {// 1001为成功
						if (workReport.getStarWork() != null) {
							starItems = workReport.getStarWork().getItems();
						}
						if (workReport.getSpokenWork() != null) {
							spokenItems = workReport.getSpokenWork().getItems();
						}
						if (workReport.getPrepareWork() != null) {
							previewItems = workReport.getPrepareWork().getFiles();
						}
						// Null item lists from the server become empty lists, so the later
						// size()-based column counts and grid widths work out to 0 or 1.
						if (starItems == null) {
							starItems = new ArrayList<StarItem>();
						}
						if (spokenItems == null) {
							spokenItems = new ArrayList<ItemInfo>();
						}
						if (previewItems == null) {
							previewItems = new ArrayList<PreviewFile>();
						}
						// The raw response is cached under the same parameter map, which lets the
						// offline branch of onCreate show this report later.
						CacheStore.saveWorkReport(WorkReportActivity.this, params, workReport.getRawResponse());
						Message msg = handler.obtainMessage();
						msg.what = 11005;
						handler.sendMessage(msg);
					} else {
						ToastUtils.showMessage(WorkReportActivity.this, workReport.getMessage());// 显示错误信息
					}
				} else {
					ToastUtils.showDefaultError(WorkReportActivity.this);// 显示默认错误
				}
				// Also covers the error-toast paths, which post no message and so would otherwise
				// leave the dialog open.
				LoadingDialog.dismiss();
			}
		});
	}

	@Override
	public void onDismiss() {
		// Called when the comment popup closes. Cleanup is left to PopupHelper.
		PopupHelper.dismiss(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// networkAvailable is read right after super.onCreate. The polled runnable requests the
		// report only once rootLayout has a non-zero width and height.
		if (networkAvailable) {
			netProblemView.setVisibility(View.GONE);
			handler.post(new Runnable() {
				@Override
				public void run() {
					// 根布局尚未完成测量时，每隔5毫秒再判断一次
					if (rootLayout != null && rootLayout.getWidth() > 0 && rootLayout.getHeight() > 0) {
						// Removes any other queued copy of this runnable, so the request is sent
						// once.
						handler.removeCallbacks(this);
						requestWorkReport();
					} else {
						handler.postDelayed(this, 5);
					}
				}
			});
		} else {
			// Offline: the problem overlay is shown, and cached data is used only when
			// AppPrefs.isCurrentChild allows it. Otherwise 11006 shows the no-data page.
			netProblemView.setVisibility(View.VISIBLE);
			if (AppPrefs.isCurrentChild(this)) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("server_uuid", AppPrefs.getServerUuid(this));
				params.put("child_id", childId);
				params.put("work_id", workId);
				workReport = CacheStore.loadWorkReport(this, params);
				Message msg = handler.obtainMessage();
				if (workReport != null) {
					// 从缓存的报告中取出各作业项列表
					if (workReport.getStarWork() != null) starItems = workReport.getStarWork().getItems();
					if (workReport.getSpokenWork() != null) spokenItems = workReport.getSpokenWork().getItems();
					if (workReport.getPrepareWork() != null) previewItems = workReport.getPrepareWork().getFiles();
					if (starItems == null) starItems = new ArrayList<StarItem>();
					if (spokenItems == null) spokenItems = new ArrayList<ItemInfo>();
					if (previewItems == null) previewItems = new ArrayList<PreviewFile>();
					// A cached report whose three lists are all empty is treated like no report,
					// so the no-data page appears instead of empty sections.
					if (starItems.size() == 0 && spokenItems.size() == 0 && previewItems.size() == 0) {
						msg.what = 11006;
					} else {
						msg.what = 11005;
					}
				} else {
					msg.what = 11006;
				}
				handler.sendMessage(msg);
			} else {
				Message msg = handler.obtainMessage();
				msg.what = 11006;
				handler.sendMessage(msg);
			}
		}
	}
}
