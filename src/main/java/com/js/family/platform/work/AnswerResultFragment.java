/*
 * Shows one topic of a practice report: the topic text and the learner's answers, plus the score,
 * result icon, analysis and correct answers once the practice is finished. newInstance packs the
 * position, answer state and ReportItem into arguments. onCreateView inflates the layout, and
 * bindViews reads those arguments, finds the views and calls showTopic. showTopic chooses what to
 * display from the group's getCount value (12 versus any other) and from answerState 1. Both
 * answer lists sit inside a ScrollView, so their own scrolling is blocked and fitListHeight
 * stretches each one to its full content height.
 */
package com.js.family.platform.work;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.js.family.platform.BaseFragment;
import com.js.family.platform.R;
import com.js.family.platform.adapter.AnswerResultAdapter;
import com.js.family.platform.b.a.model.ReportItem;
import com.js.family.platform.b.a.model.Question;
import com.js.family.platform.b.a.model.Topic;
import com.js.family.platform.util.AppUtils;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.view.AnswerResultListView;

import java.util.ArrayList;

public class AnswerResultFragment extends BaseFragment{

    private int currentPosition;  //当前显示的topic位置
    /**
     * A value of 1 means the practice is finished and results are shown; any other value hides
     * icons, scores and correct answers.
     */
    private int answerState; //标志是否已完成练习
    private ReportItem topicGroup; //主题内所有的topic信息
    private Topic currentTopic; //当前显示的topic信息
    /**
     * Not null once showTopic reaches the adapters, because a null details list is replaced with
     * an empty one.
     */
    private ArrayList<Question> answerOptions;

    private LinearLayout rootLayout, countLayout; //根部布局，题目数量布局
    private ScrollView scrollRoot; //根布局
    private ImageView resultIcon,uncorrectIcon;    //结果的图标
    private WebView topicWebView,analysisWebView; //topic的题目
    private LinearLayout scoreGroup; //分数组
    private RelativeLayout myAnswerTitle, titleTypeLayout; //答案列表上 的题型布局，我的答案上标题布局
    private TextView currentCountText, unanalysisText,totalCountText,myScoreText,totalScoreText; //正在回答topic的位置
    private AnswerResultListView myAnswerList,successAnswerList; //我的答案列表，正确回答列表
    private LinearLayout successAnswerLayout; //正确回写的布局

    /**
     * The values go into the arguments Bundle so they survive fragment recreation; the report must
     * be Serializable to be stored with putSerializable.
     */
    public static AnswerResultFragment newInstance(int currentPosition, ReportItem mainTopicInfo, int answerState) {
        AnswerResultFragment f = new AnswerResultFragment();
        Bundle args = new Bundle();
        args.putInt("currentPosition", currentPosition);
        args.putInt("answerState", answerState);
        args.putSerializable("mainTopicInfo", mainTopicInfo);
        f.setArguments(args);
        return f;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment, so values
     * come in through newInstance arguments instead.
     */
    public AnswerResultFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //bind XML
        View rootView = inflater.inflate(R.layout.fragment_answer_result_integrate, container, false);
        this.bindViews(rootView);
        return rootView;
    }

    protected void bindViews(View view) {
        // The arguments are read here rather than in onCreate, so they are read again each time
        // the view is recreated.
        currentPosition = getArguments().getInt("currentPosition");
        answerState = getArguments().getInt("answerState");
        topicGroup = (ReportItem) getArguments().getSerializable("mainTopicInfo");

        rootLayout = (LinearLayout) view.findViewById(R.id.fr_answer_result_integrate_ll_root);
        ScreenAdapter.adjustViewTree(rootLayout);
        scrollRoot = (ScrollView) view.findViewById(R.id.fr_answer_result_integrate_sv_root);
        titleTypeLayout = (RelativeLayout) view.findViewById(R.id.fr_answer_result_integrate_ll_title_type);
        countLayout = (LinearLayout) view.findViewById(R.id.fr_answer_result_integrate_ll_count);
        currentCountText = (TextView) view.findViewById(R.id.fr_answer_result_integratetv_current_count);
        totalCountText = (TextView) view.findViewById(R.id.fr_answer_result_integrate_tv_total_count);
        resultIcon = (ImageView) view.findViewById(R.id.fr_answer_result_integrate_icon);
        topicWebView = (WebView) view.findViewById(R.id.fr_answer_result_integrate_topic_content);
        myAnswerTitle = (RelativeLayout) view.findViewById(R.id.fr_answer_result_integrate_rl_my_answer_title);
        scoreGroup = (LinearLayout) view.findViewById(R.id.fr_answer_result_integrate_ll_score_group);
        myScoreText = (TextView) view.findViewById(R.id.fr_answer_result_integrate_tv_my_score);
        totalScoreText = (TextView) view.findViewById(R.id.fr_answer_result_integrate_tv_total_score);
        uncorrectIcon = (ImageView) view.findViewById(R.id.fr_answer_result_integrate_iv_uncorrect);
        myAnswerList = (AnswerResultListView) view.findViewById(R.id.fr_answer_result_integrate_lv_my_answer);
        successAnswerLayout = (LinearLayout) view.findViewById(R.id.fr_answer_result_integrate_ll_success_answer);
        successAnswerList = (AnswerResultListView) view.findViewById(R.id.fr_answer_result_integrate_lv_success_answer);
        unanalysisText = (TextView) view.findViewById(R.id.fr_answer_result_integrate_tv_unanalysis);
        analysisWebView = (WebView) view.findViewById(R.id.fr_answer_result_integrate_wv_analysis);
        // Consuming ACTION_MOVE stops the list from scrolling inside the ScrollView; returning
        // false for other actions still lets taps reach the list.
        myAnswerList.setOnTouchListener(new ListView.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        return true;
                }
                return false;
            }
        });

        successAnswerList.setOnTouchListener(new ListView.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        return true;
                }
                return false;
            }
        });

        // Runs after every view is bound, since showTopic touches most of them.
        showTopic();
    }

    private void showTopic() {
        // With no report, the whole scroll area is hidden and nothing else is bound.
        if (topicGroup == null) {
            scrollRoot.setVisibility(View.GONE);
            return;
        }
        scrollRoot.setVisibility(View.VISIBLE);
        //获取当前topic对象
        ArrayList<Topic> topicItems = topicGroup.getItems();
        // Guards the index: with 3 items, currentPosition 3 satisfies size <= position and hides
        // the content.
        if (topicItems == null || topicItems.size() <= currentPosition) {
            scrollRoot.setVisibility(View.GONE);
            return;
        }
        scrollRoot.setVisibility(View.VISIBLE);
        currentTopic = topicItems.get(currentPosition);
        //根据类型类设置界面
        int type = topicGroup.getCount();
        if (type == 12) {   //类型12显示题目下标和结果图标
            titleTypeLayout.setVisibility(View.VISIBLE);
            int itemSize = topicItems.size();
            // The 1 is added before the string conversion, so position 0 shows "1" and, with 3
            // items, the header reads 1/3.
            currentCountText.setText(currentPosition + 1 + "");
            totalCountText.setText("/" + itemSize);
            int correctState = currentTopic.getCorrectState();
            //初始化图标
            if (answerState == 1) { //已完成答案
                // correctState 0 gets the uncorrect icon; otherwise the icon follows the topic's
                // answer state, where 0 and 3 share the error drawable and unknown states hide the
                // icon.
                if (correctState == 0) {
                    resultIcon.setBackgroundResource(R.drawable.icon_result_uncorrect);
                } else {
                    int topicAnswerState = currentTopic.getAnswerState();
                    resultIcon.setVisibility(View.VISIBLE);
                    switch (topicAnswerState) {
                        case 0:
                            resultIcon.setBackgroundResource(R.drawable.icon_result_error);
                            break;
                        case 1:
                            resultIcon.setBackgroundResource(R.drawable.icon_result_bandui);
                            break;
                        case 2:    //正确
                            resultIcon.setBackgroundResource(R.drawable.icon_result_correct);
                            break;
                        case 3:    //错误
                            resultIcon.setBackgroundResource(R.drawable.icon_result_error);
                            break;
                        default:
                            resultIcon.setVisibility(View.GONE);
                    }
                }

            } else {
                resultIcon.setVisibility(View.GONE);
            }

        } else { //其他类型不显示标题和下标
            titleTypeLayout.setVisibility(View.GONE);
        }

        //加载题目
        String subject = currentTopic.getContent();
        if (!AppUtils.isNullOrEmpty(subject)) {
            topicWebView.setVisibility(View.VISIBLE);
            topicWebView.getSettings().setJavaScriptEnabled(true);

            // The topic markup becomes the body of a page whose stylesheet and script links are
            // relative paths; those scripts are why JavaScript is enabled above.
            String html = "<html lang=\"zh-cn\">\n" +
                    "<head>\n" +
                    "    <meta name=\"viewport\" content=\"initial-scale=1, user-scalable=0, minimal-ui\" charset=\"UTF-8\">\n" +
                    "    <title></title>\n" +
                    "    <link rel=\"stylesheet\" href=\"css/stuque.css\">\n" +
                    "    <link rel=\"stylesheet\" href=\"css/mathquill.css\">\n" +
                    "    <script src=\"js/jquery.min.js\"></script>\n" +
                    "    <script src=\"js/stuque.js\"></script>\n" +
                    "    <script type=\"application/javascript\" src=\"js/fastclick.js\"></script>\n" +
                    "</head>\n" +
                    "<body>" + subject + "</body>\n" +
                    "</html>";
            // The base URL makes the relative css/ and js/ links resolve inside the app's english
            // assets folder.
            topicWebView.loadDataWithBaseURL("file:///android_asset/english/", html, "text/html", "utf-8", null);
        } else {
            topicWebView.setVisibility(View.GONE);
        }

        //判断显示区是否有成绩
        if (type == 12) { //类型12按当前topic显示分数
            uncorrectIcon.setVisibility(View.GONE);
            if (answerState == 1) {  //已完成每次布局的隐藏和显示
                if (currentTopic.getCorrectState() == 0) {
                    scoreGroup.setVisibility(View.GONE);
                } else {
                    scoreGroup.setVisibility(View.VISIBLE);
                    //获取我们的分数和总分
                    float myScore = currentTopic.getAnswerScore();
                    float totalScore = currentTopic.getTotalScore();
                    myScoreText.setText(myScore + "分");
                    totalScoreText.setText("/" + totalScore + "分");
                }
            } else {
                scoreGroup.setVisibility(View.GONE);
            }
        } else {
            // For groups other than 12, a result equal to "0" shows the uncorrect icon and hides
            // the scores; otherwise both scores come from the group's getCreator and getTime
            // strings.
            String result = topicGroup.getResult();
            if (answerState == 1) {  //已完成每次布局的隐藏和显示
                if (AppUtils.equalsIgnoreNull(result, "0")) {
                    uncorrectIcon.setVisibility(View.VISIBLE);
                    scoreGroup.setVisibility(View.GONE);
                } else {
                    uncorrectIcon.setVisibility(View.GONE);
                    scoreGroup.setVisibility(View.VISIBLE);
                    //获取我们的分数和总分
                    String myScore = topicGroup.getCreator();
                    String totalScore = topicGroup.getTime();
                    myScoreText.setText(myScore + "分");
                    totalScoreText.setText("/" + totalScore + "分");
                }
            } else {
                uncorrectIcon.setVisibility(View.GONE);
                scoreGroup.setVisibility(View.GONE);
            }
        }

        //我的答案列表和正确回写的列表布局
        answerOptions = currentTopic.getDetails();
        // Falls back to an empty list so both adapters and fitListHeight work with zero rows.
        if (answerOptions == null) answerOptions = new ArrayList<Question>();

        //初始化我的列表
        AnswerResultAdapter myAdapter = new AnswerResultAdapter(getActivity(), answerOptions, 1);
        myAnswerList.setAdapter(myAdapter);   //添加适配器
        // Must run after setAdapter, because fitListHeight measures rows through the list's
        // adapter.
        fitListHeight(myAnswerList);    //根据所有内容高度调整Listview的高度

        if (answerState == 1) { //答案正确回写
            successAnswerLayout.setVisibility(View.VISIBLE);
            // The analysis comes from the group's getRemark, so every topic in the same group
            // shows the same analysis text.
            String analysis = topicGroup.getRemark();
            if (!AppUtils.isNullOrEmpty(analysis)) {
                unanalysisText.setVisibility(View.GONE);
                analysisWebView.setVisibility(View.VISIBLE);
                analysisWebView.getSettings().setJavaScriptEnabled(true);
                String html1 = "<html lang=\"zh-cn\">\n" +
                        "<head>\n" +
                        "    <meta name=\"viewport\" content=\"initial-scale=1, user-scalable=0, minimal-ui\" charset=\"UTF-8\">\n" +
                        "    <title></title>\n" +
                        "    <link rel=\"stylesheet\" href=\"css/stuque.css\">\n" +
                        "    <link rel=\"stylesheet\" href=\"css/mathquill.css\">\n" +
                        "    <script src=\"js/jquery.min.js\"></script>\n" +
                        "    <script src=\"js/stuque.js\"></script>\n" +
                        "    <script type=\"application/javascript\" src=\"js/fastclick.js\"></script>\n" +
                        "</head>\n" +
                        "<body>" + analysis + "</body>\n" +
                        "</html>";
                analysisWebView.loadDataWithBaseURL("file:///android_asset/english/", html1, "text/html", "utf-8", null);
            } else {
                // Without analysis text, the placeholder text view is shown instead of the web
                // view.
                analysisWebView.setVisibility(View.GONE);
                unanalysisText.setVisibility(View.VISIBLE);
            }

            // Built only when answerState is 1; otherwise the whole correct-answer section stays
            // hidden and this list gets no adapter.
            AnswerResultAdapter successAdapter = new AnswerResultAdapter(getActivity(), answerOptions, 2);
            successAnswerList.setAdapter(successAdapter);
            fitListHeight(successAnswerList);
        } else {
            successAnswerLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 调整listView的高度，进行放置在scrollView中;如果不调用，值显示一条数据
     */
    public void fitListHeight(ListView listView) {
        // Sums the measured height of every row and adds one divider between each pair: 3 rows of
        // 80 px with a 2 px divider give 240 + 2 × 2 = 244 px. The adapter must be an
        // AnswerResultAdapter or the cast throws; a null adapter leaves the height unchanged.
        int totalHeight = 0;
        AnswerResultAdapter listAdapter = (AnswerResultAdapter) listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size instead
            // of one bounded by the list's width.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int dividerHeight = listView.getDividerHeight();
        params.height = totalHeight + dividerHeight * (listAdapter.getCount() - 1);
        // Setting the params again requests a new layout, so the list takes its enlarged height.
        listView.setLayoutParams(params);
    }

}
