/*
 * Shows one main topic of an answer report: its header, its HTML content, and a pager with one
 * answer page per subtopic. setupViews fixes the call order: readArguments fills the fields from
 * the bundle that newInstance built, then initViews, then initListeners, and only then are the
 * views populated. Dragging the line view resizes the ViewPager, bounded by the screen height.
 * Tapping the title opens a topic-type popup menu, and picking an entry hands its label to the
 * hosting AnswerResultActivity. Tapping the file icon opens WorkHelpDownLoadActivity for the
 * attached file.
 */
package com.js.family.platform.work;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.js.family.platform.BaseFragment;
import com.js.family.platform.R;
import com.js.family.platform.activity.work.AnswerResultActivity;
import com.js.family.platform.activity.work.WorkHelpDownLoadActivity;
import com.js.family.platform.adapter.FragmentPageAdapter;
import com.js.family.platform.adapter.SubjectPopAdapter;
import com.js.family.platform.b.a.model.FileInfo;
import com.js.family.platform.b.a.model.NamePair;
import com.js.family.platform.b.a.model.ReportItem;
import com.js.family.platform.util.PopupHelper;
import com.js.family.platform.util.ScreenAdapter;

import java.util.ArrayList;

/**
 * File description 答题结果主题Fragment
 *
 */

@SuppressLint("ValidFragment")
public class MainTopicFragment extends BaseFragment implements View.OnClickListener,View.OnTouchListener,AdapterView.OnItemClickListener,PopupWindow.OnDismissListener {
	/** 根布局 */
	private RelativeLayout rootLayout;
	/** 主题标题 */
	private TextView tvTypeTitle;
	/** 主题标题右侧下拉箭头按钮 */
	private CheckBox cbTypeTitle;
	/** 当前是第几个主题 */
	private TextView tvCurrentCount;
	/** 主题总数 */
	private TextView tvTotalCount;
	/** 文件类型 */
	private ImageView ivFileType;
	/** 答题结果状态 */
	private ImageView ivAnswerState;
	/** 主题类型 */
	private TextView tvTopicType;
	/** 主题内容 */
	private WebView webContent;
	/** 可拉伸的横线 */
	private LinearLayout llTouch;
	/** 答案/分析 */
	private ViewPager viewPager;
	/** viewPager适配器 */
	private FragmentPageAdapter pagerAdapter;
	/** 存放viewPager中的答案Fragment和子主题Fragment */
	private ArrayList<Fragment> topicFragments;
	/** 按下时的X坐标 */
	private float downX;
	/** 按下时的Y坐标 */
	private float downY;
	/** 触摸移动到的X坐标 */
	private float moveX;
	/** 触摸移动到的Y坐标 */
	private float moveY;
	/** 屏幕的高度 */
	private int screenHeight;
	/** 题型类别列表 */
	private ArrayList<NamePair> menuList;
	/**
	 * Inflated in initViews with no parent; PopupHelper shows it anchored under the title, and it
	 * holds menuListView.
	 */
	private View popupView;
	private ListView menuListView;
	/** 题型名称数组 */
	private String[] typeNames = { "", "单选题", "多选题", "填空题", "判断题", "阅读理解",
			"完形填空", "听力选择", "听力填空", "听力判断", "补全对话", "主观题", "综合题" };
	/**
	 * Indexed by fileType - 1, so fileType 1 picks element 0; setupViews only reads it for
	 * fileType 1 to 7.
	 */
	private int[] fileIcons = { R.drawable.s_word, R.drawable.s_ppt,
			R.drawable.s_xls, R.drawable.s_pdf, R.drawable.s_vido,
			R.drawable.s_pic, R.drawable.s_oth };
	/**
	 * Copied from the argument bundle by readArguments; totalNum is a string and is displayed as
	 * given.
	 */
	private String typeTitle, filePath, fileSize, totalNum;
	private int currentNum, fileType, answerState;
	private ReportItem mainTopicInfo;
	/**
	 * Indexed by ReportItem level 0 to 3; levels 0 and 3 share the error icon.
	 */
	private int[] answerIcons = { R.drawable.icon_result_error,
			R.drawable.icon_result_bandui, R.drawable.icon_result_correct,
			R.drawable.icon_result_error };

	// 读取传入的参数
	private void readArguments() {
		// The keys must match the ones newInstance writes; a fragment created without newInstance
		// has no arguments bundle.
		Bundle workBundle = getArguments();
		typeTitle = workBundle.getString("mStrTypeTitle");
		currentNum = workBundle.getInt("currentNum");
		totalNum = workBundle.getString("totalNum");
		fileType = workBundle.getInt("mFileType");
		filePath = workBundle.getString("mStrFilePath");
		fileSize = workBundle.getString("mStrFileSize");
		answerState = workBundle.getInt("mAnswerState");// 答题状态
		// Unchecked casts; the stored objects must be a ReportItem and an ArrayList of NamePair.
		mainTopicInfo = (ReportItem) workBundle.getSerializable("mainTopicListInfo");
		menuList = (ArrayList<NamePair>) workBundle
				.getSerializable("mMenuInfoList");
	}

	/**
	 * Must run after initViews, because menuListView comes from the popup layout that initViews
	 * inflates.
	 */
	private void initListeners() {
		tvTypeTitle.setOnClickListener(this);
		ivFileType.setOnClickListener(this);
		llTouch.setOnTouchListener(this);
        menuListView.setOnItemClickListener(this);
	}

	/**
	 * 正确答案用fragment 实例化一个新的实例
	 * 
	 * @param typeTitle
	 *            主题类型
	 * @param currentNum
	 *            第几个主题
	 * @param totalNum
	 *            总共几个主题
	 * @param fileType
	 *            文件类型
	 * @param filePath
	 *            文件路径
	 * @param fileSize
	 *            文件大小
	 * @param answerState
	 *            答题状态
	 * @param mainTopicInfo
	 *            主题的相关信息
	 * @param menuList
	 *            主题类型菜单信息列表
	 * @return
	 */
	public static MainTopicFragment newInstance(String typeTitle,
			int currentNum, String totalNum, int fileType, String filePath,
			String fileSize, int answerState,ReportItem mainTopicInfo,
			ArrayList<NamePair> menuList) {
		// Values go through setArguments rather than a constructor, so the framework keeps them
		// when it recreates the fragment.
		MainTopicFragment newFragment = new MainTopicFragment();
		Bundle bundle = new Bundle();
		bundle.putString("mStrTypeTitle", typeTitle);
		bundle.putInt("currentNum", currentNum);
		bundle.putString("totalNum", totalNum);
		bundle.putInt("mFileType", fileType);
		bundle.putString("mStrFilePath", filePath);
		bundle.putString("mStrFileSize", fileSize);
		bundle.putInt("mAnswerState", answerState);
		bundle.putSerializable("mainTopicListInfo", mainTopicInfo);
		bundle.putSerializable("mMenuInfoList", menuList);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	private void initViews(View view) {
		rootLayout = (RelativeLayout) view.findViewById(R.id.root);
		tvTypeTitle = (TextView) view.findViewById(R.id.tv_main_type_title);
		cbTypeTitle = (CheckBox) view.findViewById(R.id.cb_main_type_title);
		tvCurrentCount = (TextView) view
				.findViewById(R.id.tv_main_current_topic_count);
		tvTotalCount = (TextView) view
				.findViewById(R.id.tv_main_total_topic_count);
		ivFileType = (ImageView) view.findViewById(R.id.iv_main_file_type);
		ivAnswerState = (ImageView) view
				.findViewById(R.id.iv_main_topic_answer_state);
		tvTopicType = (TextView) view
				.findViewById(R.id.tv_main_topic_type);
		webContent = (WebView) view.findViewById(R.id.wv_main_topic_content);
		llTouch = (LinearLayout) view.findViewById(R.id.ll_main_line_touch);
		viewPager = (ViewPager) view.findViewById(R.id.vp_main_topic_list);
		ScreenAdapter.adjustViewTree(rootLayout);
		//弹出菜单
		popupView = LayoutInflater.from(getActivity()).inflate(
		R.layout.pop_subject_listview, null);
		// Looked up in the popup layout, not in the fragment's own view.
		menuListView = (ListView) popupView.findViewById(R.id.listview);
	}

	@SuppressLint("SetJavaScriptEnabled") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View singalTopicView = inflater.inflate(
				R.layout.fragment_answer_result_main_topic, container, false);
		setupViews(singalTopicView);
		return singalTopicView;
	}

	protected void setupViews(View view) {
		readArguments();
		initViews(view);
		initListeners();
		// Stored once and used in onTouch as the upper bound for the pager height.
		screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		// 设置主题标题
		tvTypeTitle.setText(typeTitle);
		// 当前是第几个主题
		tvCurrentCount.setText(String.valueOf(currentNum + 1));
		// 主题总数
		tvTotalCount.setText("/" + totalNum);
		// 文件类型
		if (fileType > 0 && fileType < 8) {
			// Example: fileType 4 selects fileIcons[3]. Values of 0 or 8 and above would fall
			// outside the 7-element array, so the icon is hidden instead.
			ivFileType.setBackgroundResource(fileIcons[fileType - 1]);
		} else {
			ivFileType.setVisibility(View.GONE);
		}
		// 设置答题状态
		if (mainTopicInfo.getLevel() < 4) {
			// Levels 4 and above keep the layout's default background. A result of "0" (checked
			// next) hides the icon whatever the level.
			ivAnswerState.setBackgroundResource(answerIcons[mainTopicInfo.getLevel()]);
		}
		if (mainTopicInfo.getResult().equals("0")) {
			ivAnswerState.setVisibility(View.GONE);
		}
		// 主体类型
		tvTopicType.setText(typeNames[mainTopicInfo.getCount()]);
		// 设置主体的题目
		webContent.getSettings().setJavaScriptEnabled(true);
		// The head loads stylesheets and scripts by relative path; they resolve against the asset
		// base URL passed to loadDataWithBaseURL.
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
				+"<body>"+mainTopicInfo.getCode()+"</body>\n"
				+"</html>";
		webContent.loadDataWithBaseURL("file:///android_asset/english/", body, "text/html", "utf-8", null);
		// 创建子主题答案Fragment
		topicFragments = new ArrayList<Fragment>();
		// Builds one page per subtopic and passes each page its index i and the whole ReportItem.
		// A main topic count of 11, or a subtopic type of 11, gets an AnswerResultFragment; every
		// other subtopic gets a TopicResultFragment.
		for (int i = 0; i < mainTopicInfo.getItems().size(); i++) {
			if (mainTopicInfo.getCount() == 11) {
				topicFragments.add(AnswerResultFragment.newInstance(i,mainTopicInfo, answerState));
			} else if(mainTopicInfo.getItems().get(i).getTopicType() == 11) {
				topicFragments.add(AnswerResultFragment.newInstance(i,mainTopicInfo, answerState));
			}else {
				topicFragments.add(TopicResultFragment.newInstance(i,
						answerState, mainTopicInfo));
			}
		}
		// Uses the child fragment manager so the pages are nested in this fragment's lifecycle.
		pagerAdapter = new FragmentPageAdapter(
				getChildFragmentManager(), topicFragments);
		viewPager.setAdapter(pagerAdapter);
		SubjectPopAdapter adapter = new SubjectPopAdapter(getActivity(), menuList);
		menuListView.setAdapter(adapter);// 添加适配器
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_main_type_title:// 主题类型标题
			// With a null or empty menu, the tap does nothing and the arrow stays down.
			if(menuList != null && menuList.size() >0){
				// onDismiss turns the arrow back down.
				cbTypeTitle.setChecked(true);//点击后按钮变成向上的箭头
				PopupHelper.show(getActivity(), popupView, tvTypeTitle, false, this, true);
			}
			break;
		case R.id.iv_main_file_type:// 主题下面的文件类型
			 Intent intent = new Intent();
	         intent.setClass(getActivity(), WorkHelpDownLoadActivity.class);
	         FileInfo typeInfo =new FileInfo();
	         //文件名是typeTitle + 文件后缀
	         String fileName = typeTitle + filePath.substring(filePath.lastIndexOf("."), filePath.length());
	         typeInfo.setName(fileName);
	         typeInfo.setType(fileType);
	         typeInfo.setPath(filePath);
	         typeInfo.setSize(fileSize);
	         intent.putExtra("workhelp", typeInfo);
	         // CLEAR_TOP together with SINGLE_TOP reuses an existing WorkHelpDownLoadActivity in
	         // the task instead of stacking a new one.
	         intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	         startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motion) {
		switch (motion.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The press point is the reference for every following move; the hint toast shows on
			// each press.
			downX = motion.getX();
			downY = motion.getY();
			Toast.makeText(getActivity(), "试试按住拖动吧~~", Toast.LENGTH_LONG).show();
			break;
		case MotionEvent.ACTION_MOVE:
			moveX = motion.getX();
			moveY = motion.getY();
			// Movements of 1 pixel or less in y are ignored.
			if (Math.abs(moveY - downY) > 1) {
				RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) viewPager
						.getLayoutParams();
				// Dragging down (moveY greater than downY) shrinks the pager, and dragging up
				// grows it, by the distance from the press point.
				params.height -= moveY - downY;
				// Integer math: with screenHeight 1920, the cap is 1920 / 4 * 3 = 1440. The floor
				// is 30 pixels.
				if (screenHeight / 4 * 3 < params.height) {
					params.height = screenHeight / 4 * 3;
				} else if (params.height < 30) {
					params.height = 30;
				}
				viewPager.setLayoutParams(params);
			}
			break;
		}
		// Returning true claims the gesture, which is what lets the ACTION_MOVE events reach this
		// listener.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Closes the popup before the host is asked to reload. The cast requires the host activity
		// to be AnswerResultActivity; typeId must be set before requestTopicParsing runs.
		PopupHelper.dismiss(getActivity());
        ((AnswerResultActivity)getActivity()).typeId = menuList.get(position).getLabel();
        ((AnswerResultActivity)getActivity()).requestTopicParsing();
	}

	@Override
	public void onDismiss() {
		 // Also runs when the popup is closed by tapping outside, so the arrow always returns to
		 // the down state.
		 cbTypeTitle.setChecked(false);//按钮又变会向下的箭头
         PopupHelper.dismiss(getActivity());
	}

	
}
