/*
 * Shows the result of one subtopic, the entry at index currentNum of a ReportItem, as one page
 * inside MainTopicFragment's pager. setupViews first calls readArguments to pick out the item and
 * the main topic's type code. It then switches on that type code: choice, fill-in and true/false
 * main topics hide the compound header and render directly. Compound types (codes 5, 6 and 12)
 * show the header and subtopic HTML, then dispatch on the subtopic's own type. showAnalysis runs
 * last, and unless answerState is 1 it hides the correct answer, the result text and the analysis
 * that the earlier steps may have filled.
 */
package com.js.family.platform.work;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.js.family.platform.BaseFragment;
import com.js.family.platform.R;
import com.js.family.platform.b.a.model.AnswerOption;
import com.js.family.platform.b.a.model.ReportGroup;
import com.js.family.platform.b.a.model.ReportItem;
import com.js.family.platform.b.a.model.Topic;
import com.js.family.platform.b.a.model.WorkFile;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.view.AnswerOptionView;
import com.js.family.platform.view.AnswerResultListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * File description 答题结果子主题内容Fragment
 *
 */
public class TopicResultFragment extends BaseFragment {
	/** 根布局 */
	private LinearLayout rootLayout;
    /** 有主题（阅读理解、完形填空、综合题） */
	private LinearLayout hasTopicLayout;
	/** 主题类型*/
	private TextView tvTopicType;
	/** 主题总数*/
	private TextView tvTotalCount;
	/** 答题状态 */
	private ImageView ivAnswerState;
	/** 当前是第几个子主题*/
	private TextView tvCurrentCount;
	/** 判断布局 */
	private LinearLayout judgmentLayout;
	/** 选择*/
	private AnswerResultListView choiceListView;
	/** 选择布局 */
	private LinearLayout choiceLayout;
	/** 正确答案对号*/
	private ImageView ivTrue;
	/** 正确答案错号*/
	private ImageView ivFalse;
	/** 学生判断对号*/
	private TextView tvTrue;
	/** 学生判断错号*/
	private TextView tvFalse;
	/** 横线*/
	private ImageView line;
	/** 学生答案*/
	private TextView tvStuAnswer;
	/** 正确答案*/
	private TextView tvSuccessAnswer;
	/** 答题结果*/
	private TextView tvAnswerResult;
	/** 解析*/
	private ImageView ivAnalysis;
	/** 解析*/
	private WebView webAnalysis;
	/** 解析标题*/
	private TextView tvAnalysisTitle;
	/** 正确答案提示*/
	private TextView tvSuccessAns;
	/** 主题布局*/
	private WebView webTopic;

	/**
	 * Set in readArguments; options and the two answer lists are filled only by showChoiceOptions.
	 */
	private ReportItem mainTopicInfo;
	private Topic topicItem;
	private ArrayList<AnswerOption> options;
	private ArrayList<ReportGroup> studentAnswers;
	private ArrayList<ReportGroup> correctAnswers;
	/**
	 * typeCode is the main topic's type code and selects the layout; resultState is the main
	 * topic's level, used to color the text and pick the result text.
	 */
	private int answerState,typeCode,resultState,currentNum;
	/** 答题结果状态颜色*/
	private int[] resultColors = { R.color.color_ec3131, R.color.orange,
			R.color.color_0dc5c5, R.color.color_ec3131};
	/** 答题结果状态*/
	private String[] resultTexts = { "回答错误","回答半对半错", "回答正确","回答错误" };
	/** 题型名称数组 */
	private String[] typeNames = { "", "单选题", "多选题", "填空题", "判断题", "阅读理解",
			"完形填空", "听力选择", "听力填空", "听力判断", "补全对话", "主观题", "综合题" };
	/**
	 * Same 0 to 3 indexing as resultColors, applied to a subtopic's own answer state in
	 * showCompound.
	 */
	private int[] resultIcons = { R.drawable.icon_result_error,
			R.drawable.icon_result_bandui, R.drawable.icon_result_correct,
			R.drawable.icon_result_error };

	// 读取传入的参数
	private void readArguments() {

		// The keys must match newInstance. The ReportItem must hold at least currentNum + 1 items,
		// or the get below throws.
		Bundle myBundle = getArguments();
		mainTopicInfo = (ReportItem) myBundle.getSerializable("mMainTopicInfo");
		currentNum = myBundle.getInt("currentNum");
		answerState = myBundle.getInt("mAnswerState");// 答题状态
		typeCode = mainTopicInfo.getCount();
		topicItem = mainTopicInfo.getItems().get(currentNum);
		resultState = mainTopicInfo.getLevel();//答题状态
		
	}
	/**
	 * answerState 1 reveals the answers and the analysis; any other value hides them. With
	 * answerState 1 and an empty remark, the views are left as the layout defines them.
	 */
	private void showAnalysis() {
		if (answerState != 1) {
			tvSuccessAns.setVisibility(View.GONE);
			tvSuccessAnswer.setVisibility(View.GONE);
			tvAnswerResult.setVisibility(View.GONE);
			ivAnalysis.setVisibility(View.GONE);//解析标题
			webAnalysis.setVisibility(View.GONE);//解析内容
			tvAnalysisTitle.setVisibility(View.GONE);
		}else if (!mainTopicInfo.getRemark().equals("")) {//显示解析内容
			webAnalysis.getSettings().setJavaScriptEnabled(true);
			String body = "<html lang=\"zh-cn\">\n"
					+"<head>\n"
					+"    <meta name=\"viewport\" content=\"initial-scale=1, user-scalable=0, minimal-ui\" charset=\"UTF-8\">\n"
					+"    <title></title>\n"
					+"    <link rel=\"stylesheet\" href=\"css/stuque.css\">\n"
					+"    <link rel=\"stylesheet\" href=\"css/mathquill.css\">\n"
					+"    <script src=\"js/jquery.min.js\"></script>\n"
					+"    <script src=\"js/stuque.js\"></script>\n"
					+"    <script type=\"application/javascript\" src=\"js/fastclick.js\"></script>\n"
					+"</head>\n"
					+"<body>"+mainTopicInfo.getRemark()+"</body>\n"
					+"</html>";
			webAnalysis.loadDataWithBaseURL("file:///android_asset/english/", body, "text/html", "utf-8", null);
			// The analysis title stays hidden even when the analysis HTML is shown.
			tvAnalysisTitle.setVisibility(View.GONE);
		}
		
	}
	/**
	 * 显示选择结果
	 */
	private void showChoiceOptions() {
		// Reads only the first detail. Each option gets its own AnswerOptionView, and each view
		// receives the full correct and student lists so it can decide its own marking.
		choiceLayout.setVisibility(View.VISIBLE);
		if(topicItem.getDetails().size() >0){
			//设置选项
			options = topicItem.getDetails().get(0).getOptions();//选项
			studentAnswers = topicItem.getDetails().get(0).getStudentAnswers();//学生答案
			correctAnswers = topicItem.getDetails().get(0).getCorrectAnswers();//正确答案
			for (int i = 0; i < options.size(); i++) {
				AnswerOptionView option = new AnswerOptionView(getActivity());
				option.bind(options.get(i), correctAnswers, studentAnswers);
				choiceLayout.addView(option);
			}
			// Only the first item of the first group is shown as the answer text; empty lists
			// leave the text views unchanged.
			if (correctAnswers.size() > 0) {
				ReportGroup successAnswer = correctAnswers.get(0);
				if (successAnswer.getItems().size() > 0) {
					WorkFile answer = successAnswer.getItems().get(0);
					tvSuccessAnswer.setText(answer.getName());
				}
			}
			if (studentAnswers.size() > 0) {
				ReportGroup studentAnswer = studentAnswers.get(0);
				if (studentAnswer.getItems().size() > 0) {
					WorkFile answer = studentAnswer.getItems().get(0);
					tvStuAnswer.setText(answer.getName());
				}
			}
		}
	}
	/**
	 * 显示填空结果
	 */
	private void showFillBlanks(){
		// Each detail is treated as one blank. Correct and student answers are appended with a
		// trailing space, and every mismatch records where that student answer sits in
		// tvStuAnswer.
		line.setVisibility(View.INVISIBLE);//隐藏横线
		if(topicItem.getDetails().size() >0){
			ArrayList<Map<String, Integer>> resultList = new ArrayList<Map<String,Integer>>();//保存错误答案的起始位置列表
			for (int i = 0; i < topicItem.getDetails().size(); i++) {
				String combinAnswer ="";
				ReportGroup combinAnswerInfo = (ReportGroup) firstItem(topicItem.getDetails().get(i).getCorrectAnswers());//正确答案
				if (combinAnswerInfo != null) {
					WorkFile combinAnswerWork = (WorkFile) firstItem(combinAnswerInfo.getItems());
					if (combinAnswerWork != null) {
						combinAnswer = combinAnswerWork.getName();
						tvSuccessAnswer.append(combinAnswer + " ");
					}
				}
				ReportGroup combinResultInfo = (ReportGroup) firstItem(topicItem.getDetails().get(i).getStudentAnswers());//学生答案列表
				String combinResult ="";
				if (combinResultInfo != null) {
					WorkFile combinResultWork = (WorkFile) firstItem(combinResultInfo.getItems());
					if (combinResultWork != null) {
						combinResult = combinResultWork.getName();
						tvStuAnswer.append(combinResult + " ");
					}
				} 
				if (!combinAnswer.equals(combinResult)) {//正确答案与学生答案不等
					//记录该学生答案在tvStuAnswer中的起始位置和长度
					Map<String, Integer> map = new HashMap<String, Integer>();
					// The -1 skips the trailing space just appended. "end" holds a length, not an
					// end index. Example: after "cat " and then "dog ", the text length is 8, so
					// start = 8 - 3 - 1 = 4 and the length is 3, which marks "dog".
					map.put("start", tvStuAnswer.length() - combinResult.length() - 1);
					map.put("end", combinResult.length());
					// Ranges are recorded only once the student text is longer than one character.
					if (tvStuAnswer.getText().toString().length() > 1) {
						resultList.add(map);
					}
				}
			}
			if (resultList.size() > 0) {
				SpannableStringBuilder estyle = new SpannableStringBuilder(
						tvStuAnswer.getText().toString());
				// 设置指定位置的文字的颜色为红色
				for (int i = 0; i < resultList.size(); i++) {
					// One span per recorded mismatch; setText with the builder replaces the plain
					// text with the colored version.
					ForegroundColorSpan redSpan = new ForegroundColorSpan(
							Color.RED);
					estyle.setSpan(redSpan, resultList.get(i).get("start"), resultList.get(i).get("start") + resultList.get(i).get("end"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// 为TextView设置富文本
				tvStuAnswer.setText(estyle);
			}
		}
	}
	/**
	 * 显示阅读理解、完形填空、综合题
	 */
	private void showCompound(){
		// Compound path: the header shows the subtopic's own type name and the number of
		// subtopics. Subtopic types that the switch below does not list get only the content and
		// the result.
		tvTopicType.setText(typeNames[topicItem.getTopicType()]);
		tvTotalCount.setText("/" + mainTopicInfo.getItems().size());
		//设置主体的题目
		webTopic.getSettings().setJavaScriptEnabled(true);
		String body = "<html lang=\"zh-cn\">\n"
				+"<head>\n"
				+"    <meta name=\"viewport\" content=\"initial-scale=1, user-scalable=0, minimal-ui\" charset=\"UTF-8\">\n"
				+"    <title></title>\n"
				+"    <link rel=\"stylesheet\" href=\"css/stuque.css\">\n"
				+"    <link rel=\"stylesheet\" href=\"css/mathquill.css\">\n"
				+"    <script src=\"js/jquery.min.js\"></script>\n"
				+"    <script src=\"js/stuque.js\"></script>\n"
				+"    <script type=\"application/javascript\" src=\"js/fastclick.js\"></script>\n"
				+"</head>\n"
				+"<body>"+topicItem.getContent()+"</body>\n"
				+"</html>";
		webTopic.loadDataWithBaseURL("file:///android_asset/english/", body, "text/html", "utf-8", null);
		// Uses the subtopic's own answer state, not the main topic's level; states 4 and above
		// keep the default icon.
		if (topicItem.getAnswerState() < 4) {
			ivAnswerState.setBackgroundResource(resultIcons[topicItem.getAnswerState()]);
		}
		showResultText(topicItem.getAnswerState());
		switch (topicItem.getTopicType()) {
		case 1://单选题
		case 2://多选题
		case 7://听力选择
			showChoiceOptions();
			break;
		case 3://填空题
		case 8://听力填空
		case 10://补全对话
			showFillBlanks();
			break;
		case 4://判断题
		case 9://听力判断
			showJudgment(topicItem.getAnswerState());
			break;
		}
		
	}

	/**
	 * 新建TopicResultFragment实例
	 * 
	 * @param currentNum
	 *            当前是第几个子主题
	 * @param answerState
	 *            答题状态
	 * @param mainTopicInfo
	 *            主题内容
	 * @return
	 */
	public static TopicResultFragment newInstance(int currentNum,
			int answerState, ReportItem mainTopicInfo) {
		TopicResultFragment newFragment = new TopicResultFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("mMainTopicInfo", mainTopicInfo);
		bundle.putInt("currentNum", currentNum);
		bundle.putInt("mAnswerState", answerState);
		newFragment.setArguments(bundle);
		return newFragment;
	}
	  /**
	   * Returns element 0, or null for an empty list; a null list throws.
	   */
	  private Object firstItem(ArrayList<?> list) {
		  if (list.size() > 0) {
			return list.get(0);
		}
		  return null;
		}
	/**
	 * 显示判断结果
	 * @param resultType 答题结果状态
	 */
	private void showJudgment(int resultType){
		// "A" and "T" are read as true, and "B" and "F" as false. Any other name leaves the views
		// unchanged.
		judgmentLayout.setVisibility(View.VISIBLE);
		if(topicItem.getDetails().size() >0){
			if (topicItem.getDetails().get(0).getCorrectAnswers().size() >0) {
				ReportGroup resultInfo = topicItem.getDetails().get(0).getCorrectAnswers().get(0);
				if (resultInfo.getItems().size() >0) {
					WorkFile result = resultInfo.getItems().get(0);
					if (result.getName().equals("A") || result.getName().equals("T")) {//正确
						ivTrue.setVisibility(View.VISIBLE);
						tvSuccessAnswer.setText("正确");
					}else if(result.getName().equals("B") || result.getName().equals("F")){//错误
						ivFalse.setVisibility(View.VISIBLE);
						tvSuccessAnswer.setText("错误");
					}
				}
			}
			
			if (topicItem.getDetails().get(0).getStudentAnswers().size() >0) {//我的答案
				ReportGroup resultInfo = topicItem.getDetails().get(0).getStudentAnswers().get(0);
				if (resultInfo.getItems().size() >0) {
					WorkFile result = resultInfo.getItems().get(0);
					if (result.getName().equals("A") || result.getName().equals("T")) {//正确
						tvStuAnswer.setText("正确");
						// Only result 0 (red) and result 2 (green) restyle the chosen box; results
						// 1 and 3 keep its default look.
						if (resultType == 0) {//错误
							tvTrue.setBackgroundResource(R.drawable.judgment_red_bg);
							tvTrue.setTextColor(Color.WHITE);
						}else if(resultType == 2){//正确
							tvTrue.setBackgroundResource(R.drawable.judgment_green_bg);
							tvTrue.setTextColor(Color.WHITE);
						}
					}else if(result.getName().equals("B") || result.getName().equals("F")){//错误
						tvStuAnswer.setText("错误");
						if (resultType == 0) {//错误
							tvFalse.setBackgroundResource(R.drawable.judgment_red_bg);
							tvFalse.setTextColor(Color.WHITE);
						}else if(resultType == 2){//正确
							tvFalse.setBackgroundResource(R.drawable.judgment_green_bg);
							tvFalse.setTextColor(Color.WHITE);
						}
					}
				}
			}
		}
	}
	/**
	 * 显示结果文字
	 */
	private void showResultText(int resultState){
		// States 4 and above leave the result text as the layout defines it.
		if (resultState < 4) {
			tvAnswerResult.setTextColor(getResources().getColor(resultColors[resultState]));
			tvAnswerResult.setText(resultTexts[resultState]);
		}
	}
	private void initViews(View view) {
		rootLayout = (LinearLayout) view.findViewById(R.id.root);
		hasTopicLayout = (LinearLayout) view.findViewById(R.id.ll_has_topic);
		tvTopicType = (TextView) view.findViewById(R.id.tv_topic_type);
		tvTotalCount = (TextView) view.findViewById(R.id.tv_total_topic_count);
		ivAnswerState = (ImageView) view.findViewById(R.id.iv_topic_answer_state);
		tvCurrentCount = (TextView) view.findViewById(R.id.tv_current_topic_count);
		judgmentLayout = (LinearLayout) view.findViewById(R.id.ll_judgment_question);
		choiceListView = (AnswerResultListView) view.findViewById(R.id.lv_choice_question);
		choiceLayout = (LinearLayout) view.findViewById(R.id.ll_choice_question);
		ivTrue = (ImageView) view.findViewById(R.id.iv_true);
		ivFalse = (ImageView) view.findViewById(R.id.iv_false);
		tvTrue = (TextView) view.findViewById(R.id.tv_true);
		tvFalse = (TextView) view.findViewById(R.id.tv_false);
		line = (ImageView) view.findViewById(R.id.line);
		tvStuAnswer = (TextView) view.findViewById(R.id.tv_topic_stu_answer);
		tvSuccessAnswer = (TextView) view.findViewById(R.id.tv_topic_success_answer);
		tvAnswerResult = (TextView) view.findViewById(R.id.tv_topic_answer_result);
		ivAnalysis = (ImageView) view.findViewById(R.id.iv_jx);
		tvSuccessAns = (TextView) view.findViewById(R.id.tv_success_ans);
		webAnalysis = (WebView) view.findViewById(R.id.wv_main_topic_analysis);
		webTopic = (WebView) view.findViewById(R.id.wv_topic);
		tvAnalysisTitle = (TextView) view.findViewById(R.id.tv_main_topic_analysis);
		ScreenAdapter.adjustViewTree(rootLayout);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View singalTopicView = inflater.inflate(
				R.layout.fragment_answer_result_topic, container, false);
		setupViews(singalTopicView);
		return singalTopicView;
	}

	protected void setupViews(View view) {
		readArguments();
		initViews(view);
		
		tvCurrentCount.setText(String.valueOf(currentNum + 1));//设置当前主题数
		// Only levels 0 and 2 recolor the student answer, red or teal from resultColors.
		if (resultState == 0 || resultState == 2) {
			tvStuAnswer.setTextColor(getResources().getColor(
					resultColors[resultState]));
		}
		
		// Type codes not listed here, such as 11, fill no widgets; only the current number and the
		// analysis step apply.
		switch (typeCode) {//题目类型
		case 1://单选题
		case 2://多选题
		case 7://听力选择
			hasTopicLayout.setVisibility(View.GONE);
			showResultText(resultState);
			showChoiceOptions();
			break;
		case 3://填空题
		case 8://听力填空
		case 10://补全对话
			hasTopicLayout.setVisibility(View.GONE);
			showResultText(resultState);
			showFillBlanks();
			break;
		case 4://判断题
		case 9://听力判断
			hasTopicLayout.setVisibility(View.GONE);
			showResultText(resultState);
			showJudgment(resultState);
			break;
		case 5://阅读理解
		case 6://完形填空
		case 12://综合题
			hasTopicLayout.setVisibility(View.VISIBLE);
			showCompound();
			break;
		}
		// Runs after the type branches so that, when answerState is not 1, it can hide the views
		// they filled.
		showAnalysis();
	}
}
