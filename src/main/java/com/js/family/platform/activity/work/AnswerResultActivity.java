/*
 * Shows the worked answers for one homework as a row of swipeable pages. initData reads the server
 * id, child, homework, types and starting topic from the launching intent. When the network is
 * available, onCreate sends these through requestTopicParsing. TopicParsingCallback turns each
 * main topic in the reply into a MainTopicFragment page and puts the pages in the pager. It then
 * opens the page whose type matches the starting topic id. currentItem is shared between the
 * callback, which sets it when pages are built, and onPageSelected, which follows the user's
 * swipes.
 */
package com.js.family.platform.activity.work;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.js.family.platform.BaseActivity;
import com.js.family.platform.R;
import com.js.family.platform.adapter.FragmentTabAdapter;
import com.js.family.platform.net.Logger;
import com.js.family.platform.b.a.config.HttpHelper;
import com.js.family.platform.b.a.model.NamePair;
import com.js.family.platform.b.a.model.ServerInfo;
import com.js.family.platform.b.a.result.HomeworkDetailResponse;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.LoadingDialog;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.util.ToastUtils;
import com.js.family.platform.work.MainTopicFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 答案解析
 */
public class AnswerResultActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private LinearLayout rootLayout;
    private ViewPager viewPager;
    private ArrayList<Fragment> pageFragments;
    private FragmentTabAdapter pagerAdapter;
    /**
     * Holds the last reply that was a HomeworkDetailResponse. It is set before its result code is
     * checked, so it can also hold a failed reply.
     */
    private HomeworkDetailResponse parsingResponse;
    private ViewGroup unconnectedView;
    /**
     * Index of the page to show. Each successful load resets it to 0 and then moves it to the
     * matching topic; onPageSelected then follows the pager.
     */
    private int currentItem = 0;
    private ImageView backButton;

    private String serverUuid;
    private String childId;
    private String workId;
    private String workType;
    public String typeId;
    private String answerType;
    private String topicId;
    /**
     * Never read here. It is handed unchanged to every page fragment.
     */
    private ArrayList<NamePair> menuInfoList;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_answer_result);
    }

    @Override
    public void initData() {
        serverUuid = AppPrefs.getServerUuid(this);
        Intent intent = getIntent();
        childId = intent.getStringExtra("child_id");
        workId = intent.getStringExtra("work_id");
        workType = intent.getStringExtra("work_type");
        typeId = intent.getStringExtra("type_id");
        answerType = intent.getStringExtra("answer_type");
        topicId = intent.getStringExtra("topic_id");
        // getSerializableExtra gives null when the extra is absent, and that null is then passed
        // on to every page.
        menuInfoList = (ArrayList<NamePair>) intent.getSerializableExtra("mMenuInfoList");
    }

    @Override
    public void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.root);
        backButton = (ImageView) findViewById(R.id.include_title_back);
        unconnectedView = (ViewGroup) findViewById(R.id.title_unconnect);
        viewPager = (ViewPager) findViewById(R.id.content_view_paper);

        ScreenAdapter.adjustViewTree(rootLayout);
    }

    @Override
    public void initListeners() {
        // The back button goes to onClick below, which only finishes the activity.
        backButton.setOnClickListener(this);
        // Keeps currentItem in step with the page the user swipes to.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void setupUi() {

    }

    /**
     * Requests the answer parsing for one homework. Every parameter comes from fields set in
     * initData, so that must have run first. The loading dialog shown here is dismissed on both
     * the success and the error callback.
     */
    public void requestTopicParsing() {
        LoadingDialog.show(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid", serverUuid);
        params.put("work_id", workId);
        params.put("work_type", workType);
        params.put("type_id", typeId);
        params.put("answer_type", answerType);
        params.put("child_id", childId);
        // The endpoint is the stored server base URL with a fixed path appended, so a different
        // server setting changes only the host part.
        String url = AppPrefs.getServerUrl(this) + "/spr/mob/fam/work/getTopicParsing";
        Logger.logWithTag("AAA", url+"?server_uuid="+serverUuid+"&work_id="+workId+"&work_type="+workType+"&type_id="+
        typeId+"&answer_type="+answerType+"&student_id="+childId);
        // The reply reaches TopicParsingCallback on both success and error, and every path there
        // dismisses the loading dialog shown above.
        HttpHelper.post(url, params, 30, this, new TopicParsingCallback());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_title_back:
                finish();
                break;
        }
    }

    class TopicParsingCallback implements HttpHelper.ResultCallback {
        @Override
        public void onSuccess(Object response, ServerInfo serverInfo) {
            Logger.logWithTag("AAA", "AAA response:" + response);
            // A null reply also fails instanceof, so null and any other reply type both get the
            // generic error toast.
            if (response != null && response instanceof HomeworkDetailResponse) {
                parsingResponse = (HomeworkDetailResponse) response;
                switch (parsingResponse.getResultCode()) {
                    // Only result code 1001 builds pages. Any other code shows the server's own
                    // message and leaves the current pages in place.
                    case 1001:
                        // If the topic list is empty, nothing is rebuilt and the old pages, if
                        // any, stay visible.
                        if (parsingResponse.getMainTopics().size() > 0) {
                            // A reload (another type from the menu) drops the old pages first, or
                            // the pager would re-attach them by their tags.
                            if (pageFragments != null) {
                                // The adapter is detached first so the pager stops showing the old
                                // fragments before they are removed.
                                viewPager.setAdapter(null);
                                FragmentTransaction removal = getSupportFragmentManager().beginTransaction();
                                for (Fragment old : pageFragments) {
                                    removal.remove(old);
                                }
                                // commitNow runs the removal at once, so the old fragments are
                                // gone before the new adapter is set below.
                                removal.commitNow();
                            }
                            pageFragments = new ArrayList<Fragment>();
                            // The reset means the first page is shown when no topic type matches
                            // topicId.
                            currentItem = 0;
                            // Example: topic types a, b, c with topicId "b" give currentItem 1. If
                            // several types match, the last match wins because the loop keeps
                            // overwriting.
                            for (int i = 0; i < parsingResponse.getMainTopics().size(); i++) {
                                // Every page gets the same header, file and answer-state data from
                                // the reply, plus its own index and main topic.
                                pageFragments.add(MainTopicFragment.newInstance(parsingResponse.getTypeTitle(), i, parsingResponse.getTopicCount(),
                                        parsingResponse.getFileType(), parsingResponse.getFilePath(), parsingResponse.getFileSize(), parsingResponse.getAnswerState(), parsingResponse.getMainTopics().get(i), menuInfoList));
                                if (topicId.equals(parsingResponse.getMainTopics().get(i).getType())) {
                                    currentItem = i;
                                }
                            }
                            pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), pageFragments);
                            viewPager.setAdapter(pagerAdapter);
                            // The jump happens only after the adapter is set, because the pager
                            // has no pages to select before then.
                            viewPager.setCurrentItem(currentItem);
                        }
                        break;
                    default:
                        ToastUtils.show(AnswerResultActivity.this, parsingResponse.getMessage());
                        break;
                }
            } else {
                ToastUtils.showError(AnswerResultActivity.this);
            }
            // Runs after every branch of the success path, including the toast cases and the
            // empty-topic case.
            LoadingDialog.dismiss();
        }

        @Override
        public void onError() {
            LoadingDialog.dismiss();
            ToastUtils.showError(AnswerResultActivity.this);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Records the page the user moved to. A later reload resets this value.
        currentItem = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // unconnectedView is found in initViews, so it must already be set when this check
        // runs. Without network no request is sent and the offline view stays visible.
        if (networkAvailable) {
            unconnectedView.setVisibility(View.GONE);
            requestTopicParsing();
        } else {
            unconnectedView.setVisibility(View.VISIBLE);
        }
    }
}
