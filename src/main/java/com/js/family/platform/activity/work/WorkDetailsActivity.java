/*
 * Shows one homework item for the current child and lets a parent sign it. With a network
 * connection, onCreate waits until the root layout has a nonzero size, then requestWorkDetail
 * posts the server, child and work ids. When the result code is 1001, the response's raw JSON is
 * cached under those same parameters, and a message is posted whose handler fills every view.
 * Without a connection, a cached detail is loaded and shown through the same handler message.
 * workDetailResponse and signState are shared by the handler, the click handler and requestSign,
 * and signState is reported to the static SignStateListener whenever the screen is left through
 * back.
 */
package com.js.family.platform.activity.work;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.js.family.platform.BaseActivity;
import com.js.family.platform.R;
import com.js.family.platform.b.a.result.WorkSignResponse;
import com.js.family.platform.b.a.result.WorkDetailResponse;
import com.js.family.platform.b.a.config.HttpHelper;
import com.js.family.platform.b.a.model.ServerInfo;
import com.js.family.platform.cache.CacheStore;
import com.js.family.platform.net.Logger;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.AppUtils;
import com.js.family.platform.util.DateFormats;
import com.js.family.platform.util.LoadingDialog;
import com.js.family.platform.util.PopupHelper;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for the back, help, report, sign and title views, and as the popup
 * dismiss listener, whose callback is empty.
 */
public class WorkDetailsActivity extends BaseActivity implements PopupWindow.OnDismissListener{
    private static final String TAG = WorkDetailsActivity.class.getSimpleName();
    private WorkDetailResponse workDetailResponse; //作业详情信息
    private LinearLayout helpLayout, reportLayout, endTimeLayout;
    private Button signButton;
    private TextView titleText, rightText, backButton;
    private TextView titleTextView, stateEndText, stateDoingText, descriptionText, endTimeText, publishTimeText, endTimeDetailText, subjectText;
    private String childId, workId;
    private RelativeLayout  actionbarLayout, topLayout, dataLayout;
    private WorkSignResponse signResponse;
    private ViewGroup rootLayout, netProblemLayout;
    public static int requestCode = 11004;
    /**
     * workState comes from the intent and is only forwarded to the report screen. signState is
     * read from the detail, where 0 shows an active sign button and 1 shows it as already signed,
     * and requestSign sets it to 1 after a successful sign.
     */
    private int workState, signState;
    private Handler handler;
    private View popupView;
    private TextView popupTextView;
    /**
     * workContent comes from the intent and answerType from the loaded detail; both are forwarded
     * unchanged when the report screen is opened.
     */
    private String workContent;
    private String answerType;

    public interface SignStateListener {
         void onSignStateChanged(int signState);
    }
    /**
     * One listener is shared by every instance of this screen; each setSignStateListener call
     * replaces it, and null turns the callback off.
     */
    private static SignStateListener listener;

    public static void setSignStateListener(SignStateListener listener_) {
        listener = listener_;
    }

    /**
     * 通知Handler显示作业详情
     */
    private void showWorkDetail() {
        // Views are updated through handler instead of directly. This relies on setupUi having
        // created handler before this runs.
        Message message = handler.obtainMessage();
        // 11000 is the only message code the handler callback acts on; any other code is ignored.
        message.what = 11000;
        handler.sendMessage(message);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // After the base refresh runs, the network-problem overlay is hidden again.
        netProblemLayout.setVisibility(View.GONE);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_work_details);
    }

    @Override
    public void initData() {
        // 获取上一个页面传递过来的信息
        Intent intent = getIntent();
        // The child id comes from stored preferences, not from the intent, so it always refers to
        // the currently selected child.
        childId = AppPrefs.getCurrentChildId(this);
        workId = intent.getStringExtra("workId");

        workContent = intent.getStringExtra("work_content");

        // Defaults to -1 when the caller sent no workState; the value is only passed on to the
        // report screen.
        workState = intent.getIntExtra("workState",-1);

    }

    @Override
    public void initViews() {
        rootLayout = (ViewGroup) findViewById(R.id.work_details_rl_root);
        ScreenAdapter.adjustViewTree(rootLayout);
        netProblemLayout = (ViewGroup) findViewById(R.id.net_problem);
        subjectText = (TextView) findViewById(R.id.work_details_subject);
        rightText = (TextView) findViewById(R.id.actionbar_right);
        rightText.setVisibility(View.GONE);
        backButton = (TextView) findViewById(R.id.actionbar_back);
        titleText = (TextView) findViewById(R.id.actionbar_title);
        titleText.setText("作业详情");
        actionbarLayout = (RelativeLayout) findViewById(R.id.actionbar);

        topLayout = (RelativeLayout) findViewById(R.id.work_details_top);
        titleTextView = (TextView) findViewById(R.id.work_details_tv_title); // 作业标题
        stateEndText = (TextView) findViewById(R.id.work_details_tv_state_end); // 作业状态：是否已截止
        stateDoingText = (TextView) findViewById(R.id.work_details_tv_state_do); // 作业状态：未做/做了一部分/全部做完
        descriptionText = (TextView) findViewById(R.id.work_details_tv_work_description); // 作业内容
        endTimeText = (TextView) findViewById(R.id.work_details_tv_end_time);
        publishTimeText = (TextView) findViewById(R.id.work_details_tv_publish_time);   // 发布时间
        endTimeLayout = (LinearLayout) findViewById(R.id.work_details_end_time);
        helpLayout = (LinearLayout) findViewById(R.id.work_details_help);
        reportLayout = (LinearLayout) findViewById(R.id.work_details_report);
        signButton = (Button) findViewById(R.id.work_details_sign);
        // 默认状态
        signButton.setClickable(false);
        // Stays hidden until the handler has read the do and sign states and chosen one of its
        // three looks.
        signButton.setVisibility(View.GONE);
        endTimeDetailText = (TextView) findViewById(R.id.tv_work_details_end_time); //截止时间（日期 星期 时间）
        dataLayout = (RelativeLayout) findViewById(R.id.work_details_data);

        // Inflated once with no parent and reused for every title popup; the handler copies the
        // full title into its text view.
        popupView = LayoutInflater.from(this).inflate(R.layout.report_comment_pop, null);
        RelativeLayout rlRoot = (RelativeLayout) popupView.findViewById(R.id.report_comment_pop_root);
        ScreenAdapter.adjustViewTree(rlRoot);
        popupTextView = (TextView) popupView.findViewById(R.id.report_comment_pop);
        super.onContainerReady(rootLayout);
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        signButton.setOnClickListener(this);
        titleTextView.setOnClickListener(this);
    }

    @Override
    public void setupUi() {
        // The handler is bound to the looper of the thread that calls setupUi, and all detail
        // rendering runs in its callback.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case 11000: {
                        // Assumes workDetailResponse and its work info are non-null; both callers
                        // post this message only after getting a non-null response.
                        String endTime = workDetailResponse.getWorkInfo().getEndTime();
                        String publishTime = workDetailResponse.getWorkInfo().getPublishTime();
                        String subject = workDetailResponse.getWorkInfo().getSubject();
                        if (AppUtils.isNullOrEmpty(subject)) {
                            // A null or empty subject falls back to a fixed single-character
                            // label.
                            subjectText.setText("科");
                        } else {
                            subjectText.setText(subject);
                        }
                        titleTextView.setText(workDetailResponse.getWorkInfo().getTitle());
                        popupTextView.setText(workDetailResponse.getWorkInfo().getTitle());
                        // A deadline state of 0 makes the tag INVISIBLE, so it keeps its space;
                        // any other value shows the tag with the expired text.
                        if (workDetailResponse.getWorkInfo().getDeadlineState() == 0) {
                            stateEndText.setVisibility(View.INVISIBLE);
                        } else {
                            stateEndText.setVisibility(View.VISIBLE);
                            stateEndText.setText("已截止");
                        }

                        // The branches below pick the sign button's look. Not started and unsigned
                        // makes it grey and unclickable. Started and unsigned makes it highlighted
                        // and clickable. Signed makes it grey with the signed label. Any other
                        // signState leaves the button as it already was.
                        signState = workDetailResponse.getWorkInfo().getSignState();
                        // 签字状态
                        if (workDetailResponse.getWorkInfo().getDoState() == 0 && signState == 0) {
                            signButton.setClickable(false);
                            signButton.setText("签字");
                            signButton.setBackgroundResource(R.color.sign_grey);
                            signButton.setVisibility(View.VISIBLE);
                        } else if (workDetailResponse.getWorkInfo().getDoState() != 0 && signState == 0) {
                            signButton.setClickable(true);
                            signButton.setText("签字");
                            signButton.setBackgroundResource(R.color.actionbar_bg);
                            signButton.setVisibility(View.VISIBLE);
                        } else if (signState == 1) {
                            signButton.setClickable(true);
                            signButton.setText("已签");
                            signButton.setBackgroundResource(R.color.sign_grey);
                            signButton.setVisibility(View.VISIBLE);
                        }

                        // Content replaces the layout's text only when it is non-empty.
                        if (!TextUtils.isEmpty(workDetailResponse.getWorkInfo().getContent())) {
                            descriptionText.setText(workDetailResponse.getWorkInfo().getContent()); // 内容
                        }
                        if (publishTime != null) { //发布时间
                            // Each timestamp becomes three parts joined by single spaces:
                            // month-day, weekday name, then time. A null time leaves its field
                            // untouched.
                            publishTimeText.setText(DateFormats.formatMonthDay(publishTime) + " " +
                                    DateFormats.weekdayName(publishTime) + " " + DateFormats.formatTime(publishTime));
                        }
                        if (endTime != null) {  //截止时间
                            endTimeDetailText.setText(DateFormats.formatMonthDay(endTime) + " " +
                                    DateFormats.weekdayName(endTime) + " " + DateFormats.formatTime(endTime));
                        }
                        answerType = workDetailResponse.getWorkInfo().getAnswerType();
                        if (answerType != null) {
                            // The answer type is written into the view held in endTimeText; a null
                            // answer type leaves it unchanged.
                            endTimeText.setText(answerType);
                        }
                        // 作业状态
                        if (workDetailResponse.getWorkInfo().getDoState() == 0) {
                            // doState 0, 1 and 2 each select a badge drawable; any other value
                            // keeps the previous background.
                            stateDoingText.setBackgroundResource(R.drawable.zyxq_nostar);
                        } else if (workDetailResponse.getWorkInfo().getDoState() == 1) {
                            stateDoingText.setBackgroundResource(R.drawable.zyxq_doing);
                        } else if (workDetailResponse.getWorkInfo().getDoState() == 2) {
                            stateDoingText.setBackgroundResource(R.drawable.zyxq_over);
                        }
                        // This path is also reached from the offline cache, where requestWorkDetail's
                        // callback never runs.
                        LoadingDialog.dismiss();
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
     * 获取作业详情
     */
    public void requestWorkDetail() {
        // The dialog opened here is dismissed at the end of onSuccess on every branch, and also by
        // the handler when the detail is rendered.
        LoadingDialog.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("server_uuid", AppPrefs.getServerUuid(this));
        params.put("child_id", childId);
        params.put("work_id", workId);
        String strUrl = AppPrefs.getServerUrl(this) + "/spr/mob/fam/work/workDetail";
        // The log shows the parameters as a query string for reading only; the request itself is
        // made through HttpHelper.post with the params map.
        Logger.logWithTag("getWorkDetail", strUrl + "?server_uuid=" + AppPrefs.getServerUuid(WorkDetailsActivity.this) + "&child_id=" + childId
                + "&work_id=" + workId);
        HttpHelper.post(strUrl, params, 15, this, new HttpHelper.ResultCallback() {

            @Override
            public void onSuccess(Object response, ServerInfo serverInfo) {
                Log.e(TAG, "getWorkDetail onResponse" + response);
                // Any response that is not a WorkDetailResponse, including null, is reported as a
                // failed request.
                if (response != null && response instanceof WorkDetailResponse) {
                    // The field is assigned even when the result code is not 1001. In that case
                    // onClick's guard depends on getWorkInfo returning null.
                    workDetailResponse = (WorkDetailResponse) response;
                    if (workDetailResponse.getResultCode() == 1001) {
                        showWorkDetail();
                        // The cache key is this same params map, so an offline launch can find the
                        // entry only if it builds matching parameters.
                        CacheStore.saveWorkDetail(WorkDetailsActivity.this, params, workDetailResponse.getRawJson());
                    } else {
                        ToastUtils.show(WorkDetailsActivity.this, workDetailResponse.getMessage());
                    }
                } else {
                    ToastUtils.showRequestFailed(WorkDetailsActivity.this);
                }
                LoadingDialog.dismiss();
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * 作业签字
     */
    public void requestSign() {
        // Called from onClick only when the network is available, the student has started, and
        // signState is still 0.
        LoadingDialog.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("server_uuid", AppPrefs.getServerUuid(this));
        params.put("child_id", childId);
        params.put("work_id", workId);
        String strUrl = AppPrefs.getServerUrl(this) + "/spr/mob/fam/work/sign";
        Log.e("params", "strUrl:" + strUrl + " uuid:" + AppPrefs.getServerUuid(this) + " childId1:" + childId + " workId:" + workId);
        HttpHelper.post(strUrl, params, 16, this, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(Object response, ServerInfo serverInfo) {
                Log.e(TAG, "sign onResponse" + response);
                if (response != null && response instanceof WorkSignResponse) {
                    signResponse = (WorkSignResponse) response;
                    if (signResponse.getResultCode() == 1001) {
                        // On success the button is restyled in place without reloading the detail.
                        // Setting signState to 1 makes later taps do nothing and makes back report
                        // the signed state.
                        signButton.setBackgroundResource(R.color.sign_grey);
                        signButton.setText("已签");
                        signState = 1;
                    } else {
                        ToastUtils.show(WorkDetailsActivity.this, signResponse.getMessage());
                    }
                } else {
                    ToastUtils.showRequestFailed(WorkDetailsActivity.this);
                }
                LoadingDialog.dismiss();
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * 按钮点击方法
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Created up front but filled in only by the help and report branches.
        Intent intent = new Intent();
        // Until a detail has loaded (or after a failed request) only back does anything.
        if (view.getId() != R.id.actionbar_back && (workDetailResponse == null || workDetailResponse.getWorkInfo() == null)) {
            return;
        }
        switch (view.getId()) {
            case R.id.actionbar_back:
                // If no detail ever loaded, signState is still its default of 0, and that is what
                // the listener receives.
                Log.e(TAG,"signState:"+signState); // 签字状态
                if (listener != null) {
                    listener.onSignStateChanged(signState);  // 回调signState，实时更新签字状态
                }
                finish();
                break;
            case R.id.work_details_tv_title:
                String text = workDetailResponse.getWorkInfo().getTitle();
                if(!AppUtils.isNullOrEmpty(text)) {
                    // The full-title popup appears only for titles longer than 10 characters; for
                    // example, an 11-character title opens it and a 10-character one does not.
                    if(text.length() > 10) {
                        PopupHelper.show(this, popupView, titleTextView, false, null, true);
                    }
                }
                break;
            case R.id.work_details_help:   //作业帮助
                // Only helpState 1 opens the help screen; every other value shows a toast instead.
                if (workDetailResponse.getWorkInfo().getHelpState() == 1) {
                    intent.setClass(this, WorkHelpActivity.class);
                    intent.putExtra("child_id", childId);
                    intent.putExtra("workId", workId);
                    startActivity(intent);
                } else {
                    ToastUtils.show(this, "该作业没有作业帮助哟！");
                }
                break;
            case R.id.work_details_report:  // 作业报告
                int answerCount = workDetailResponse.getWorkInfo().getReportCount();
                // A report count of zero or less means there is no report. The toast then tells
                // whether the student has started (doState not 0) or not.
                if (answerCount == 0 || answerCount < 0) { // 无作业报告
                    if (workDetailResponse.getWorkInfo().getDoState() != 0) {
                        ToastUtils.show(this, "学生还未提交任何作业，无法查看作业报告哦");
                    } else {
                        ToastUtils.show(this, "学生还未开始做，无法查看作业报告哦");
                    }
                } else {   // 有作业报告
                    intent.setClass(this, WorkReportActivity.class);
                    intent.putExtra("child_id", childId);
                    intent.putExtra("workId", workId);
                    intent.putExtra("workState",workState);
                    intent.putExtra("work_content",workContent);
                    intent.putExtra("answer_type",answerType);
                    startActivity(intent);
                }
                break;
            case R.id.work_details_sign: // 签字
                // When offline, tapping sign does nothing at all.
                if (networkAvailable) {
                    //  getWorkInfo().getDoState() == 0,表明学生未作答作业
                    int doingState = workDetailResponse.getWorkInfo().getDoState();  //doingState:0-未开始；1-做了一部分；2-全部做完；
                    // Only a started, unsigned work sends a sign request. An already signed work,
                    // with signState 1, falls through both branches and does nothing.
                    if (doingState != 0 && signState == 0) {  //  学生已经开始做作业,  未签字
                        requestSign();
                    } else if (doingState == 0 && signState == 0) {
                        Toast.makeText(WorkDetailsActivity.this, "学生还未开始做，无法签字哦！", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Right after super.onCreate, this reads netProblemLayout, handler and workId, so those
        // must already be set by the time it runs.
        if (networkAvailable) {
            netProblemLayout.setVisibility(View.GONE);
            // The runnable re-posts itself every 5 ms until rootLayout has a positive width and
            // height, and only then starts the request.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (rootLayout == null || rootLayout.getWidth() <= 0 || rootLayout.getHeight() <= 0) {
                        handler.postDelayed(this, 5);
                    } else {
                        handler.removeCallbacks(this);
                        requestWorkDetail();
                    }
                }
            });
        } else {
            netProblemLayout.setVisibility(View.VISIBLE);
            // 使用缓存数据
            Map<String, String> params = new HashMap<>();
            // The offline lookup takes its child id from AppPrefs.getChildId, whereas the online
            // request used getCurrentChildId.
            params.put("server_uuid", AppPrefs.getServerUuid(WorkDetailsActivity.this));
            params.put("work_id", workId);
            params.put("child_id", AppPrefs.getChildId(WorkDetailsActivity.this));
            Logger.logWithTag("p", params.toString());
            // A null result means nothing was cached for these parameters.
            workDetailResponse = CacheStore.loadWorkDetail(WorkDetailsActivity.this, params);
            if (workDetailResponse != null) {
                showWorkDetail();
            } else {  // 缓存本地也没有数据
                // INVISIBLE hides the data area but keeps its layout space, leaving the
                // network-problem overlay as the visible content.
                dataLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a held back key (repeat count 0) notifies the listener and
        // finishes, the same as the on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Log.e(TAG,"signState:"+signState);
            if (listener != null) {
                listener.onSignStateChanged(signState);
            }
            finish();
        }
        // The key event is still passed on to the superclass after the screen finishes.
        return super.onKeyDown(keyCode, event);
    }
}
