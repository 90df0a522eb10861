/*
 * Shows a child's work report: objective and subjective question grids, coloured counts by answer
 * state, and for source 2 a downloadable file entry. onCreateView reads arguments, builds views,
 * shows a loading dialog and calls loadDetails. loadDetails posts one of two requests chosen by
 * source and stores the reply in starReport or workReport. On result code 1001, message 20 goes to
 * uiHandler to fill the views, message 10 with the reply goes to resultHandler, and
 * summaryListener gets a formatted score. TopicAdapter and the click handlers read the same stored
 * reply.
 */
package com.js.family.platform.work;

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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.family.platform.BaseFragment;
import com.js.family.platform.R;
import com.js.family.platform.activity.work.AnswerResultActivity;
import com.js.family.platform.activity.work.StarWorkReportDetailActivity;
import com.js.family.platform.activity.work.WorkHelpDownLoadActivity;
import com.js.family.platform.net.Logger;
import com.js.family.platform.b.a.config.HttpHelper;
import com.js.family.platform.b.a.model.FileInfo;
import com.js.family.platform.b.a.model.ServerInfo;
import com.js.family.platform.b.a.result.WorkResult;
import com.js.family.platform.b.a.result.WorkStatisticsResponse;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.AppUtils;
import com.js.family.platform.util.LoadingDialog;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.util.ToastUtils;
import com.js.family.platform.view.NoScrollGridView;

import java.util.HashMap;
import java.util.Map;

public class WorkReportSituationFragment extends BaseFragment<StarWorkReportDetailActivity>
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private final static String TAG = WorkReportSituationFragment.class.getSimpleName();
    private View rootView;

    private OnSummaryListener summaryListener;
    private Handler resultHandler;
    private Handler uiHandler;
    /**
     * 1 selects the star-work request and WorkResult, 2 the prepare-work request and
     * WorkStatisticsResponse; the branches below test it, and any other value sends no request at
     * all.
     */
    private int source;
    private String workId; //作业ID
    /**
     * Sent as star_work_id for source 1 and as prepare_id for source 2, and passed on as type_id
     * to AnswerResultActivity; loadDetails overwrites it.
     */
    private String starWorkId;
    private String subjectName; //学科名称
    private String answerType;
    private String workType;

    private RelativeLayout objectGroup;
    private TextView objectNumberText;
    private TextView objectScoreText;
    private NoScrollGridView objectGridView;

    private RelativeLayout subjectGroup;
    private TextView subjectNumberText;
    private TextView subjectScoreText;
    private NoScrollGridView subjectGridView;

    private LinearLayout fileGroup;
    private TextView fileGroupText;
    private ImageView fileGroupImage;

    private TextView realNumberText;
    private TextView wrongNumberText;
    private TextView halfRealNumberText;
    private TextView waitToNumberText;
    private TextView notDoNumberText;

    private RelativeLayout indicator;

    /**
     * Only the one of these two that matches source is assigned, and only after a successful
     * reply, so every reader picks between them by source.
     */
    private WorkResult starReport; // 通过workId查询star作业报告
    private WorkStatisticsResponse workReport;

    /**
     * Receives the work's total score after it has passed through AppUtils.formatPercent.
     */
    public interface OnSummaryListener{
        void onSummaryReady(String score);
    }


    /**
     * getArguments must be set before onCreateView; a missing string key reads as null and a
     * missing source reads as 0, which matches neither request branch.
     */
    private void readArguments(){
        Bundle bundle = getArguments();
        starWorkId = bundle.getString("starworkid");
        source = bundle.getInt("source");
        subjectName  = bundle.getString("subject_name");
        workId = bundle.getString("workId");
        answerType = bundle.getString("answer_type");
        workType = bundle.getString("work_type");
    }

    /**
     * Needs readArguments first, because the file group's text and visibility depend on
     * subjectName and source.
     */
    private void initViews() {
        RelativeLayout fragmentSituationRoot = (RelativeLayout) rootView.findViewById(R.id.star_work_report_fr_situation_root);
        ScreenAdapter.adjustViewTree(fragmentSituationRoot);

        indicator = (RelativeLayout) rootView.findViewById(R.id.indicator);
        // Alpha 0x28 on the 0 to 255 drawable scale leaves the indicator background mostly
        // transparent.
        indicator.getBackground().setAlpha(0x28);


        fileGroup = (LinearLayout) rootView.findViewById(R.id.file_group);
        fileGroupText = (TextView) rootView.findViewById(R.id.file_group_tv);
        fileGroupImage = (ImageView) rootView.findViewById(R.id.file_group_img);
        // Initial text only; for source 2, message 20 replaces it with the subject name plus the
        // work count.
        fileGroupText.setText(subjectName);
        objectGroup = (RelativeLayout) rootView.findViewById(R.id.work_report_details_object_group);
        objectNumberText = (TextView) rootView.findViewById(R.id.work_report_details_object_number);
        objectScoreText = (TextView) rootView.findViewById(R.id.work_report_details_object_score);
        objectGridView = (NoScrollGridView) rootView.findViewById(R.id.work_report_details_object_gridview);
        // Both grids share onItemClick, which tells them apart by the parent view's id.
        objectGridView.setOnItemClickListener(this);
        subjectGroup = (RelativeLayout) rootView.findViewById(R.id.work_report_details_subjet_group);
        subjectNumberText = (TextView) rootView.findViewById(R.id.work_report_details_subjet_number);
        subjectScoreText = (TextView) rootView.findViewById(R.id.work_report_details_subjet_score);
        subjectGridView = (NoScrollGridView) rootView.findViewById(R.id.work_report_details_subjet_gridview);
        subjectGridView.setOnItemClickListener(this);

        realNumberText = (TextView) rootView.findViewById(R.id.work_report_details_real_number);
        wrongNumberText = (TextView) rootView.findViewById(R.id.work_report_details_wrong_number);
        halfRealNumberText = (TextView) rootView.findViewById(R.id.work_report_details_half_real_number);
        waitToNumberText = (TextView) rootView.findViewById(R.id.work_report_details_wait_to_number);
        notDoNumberText = (TextView) rootView.findViewById(R.id.work_report_details_not_do_number);

        fileGroup.setOnClickListener(this);
        // the file group is only shown for source 2
        if (source == 2){
            fileGroup.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The Handler binds to the looper of the thread running onCreateView, so message 20 sent from
     * a network callback is handled there, where the views may be changed. Only what 20 is
     * handled; other messages do nothing.
     */
    private void initUiHandler(){
        uiHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what){
                    case 20:
                        if (source == 1){
                            // A part with no questions hides both its header and its grid;
                            // otherwise a new TopicAdapter of type 1 for objective or 2 for
                            // subjective reads that same question list.
                            if (starReport.getObjective().getQuestions().size() == 0){
                                objectGroup.setVisibility(View.GONE);
                                objectGridView.setVisibility(View.GONE);
                            }
                            else{
                                Log.e("SubO","----->客观题");
                                objectGroup.setVisibility(View.VISIBLE);
                                objectGridView.setVisibility(View.VISIBLE);
                                TopicAdapter adapter = new TopicAdapter(1);
                                objectGridView.setAdapter(adapter);
                                // The heading uses the count from the report, not the size of
                                // the topic list shown in the grid.
                                objectNumberText.setText("客观题（" + starReport.getObjective().getQuestionCount() + "道）");
                                String score = starReport.getObjective().getScore();
                                objectScoreText.setText(AppUtils.formatPercent(score));
                            }
                            if (starReport.getSubjective().getQuestions().size() == 0){
                                subjectGroup.setVisibility(View.GONE);
                                subjectGridView.setVisibility(View.GONE);
                            }
                            else{
                                Log.e("SubO","----->主观题");
                                subjectGroup.setVisibility(View.VISIBLE);
                                subjectGridView.setVisibility(View.VISIBLE);
                                TopicAdapter adapter = new TopicAdapter(2);
                                subjectGridView.setAdapter(adapter);
                                subjectNumberText.setText("主观题（" + starReport.getSubjective().getQuestionCount() + "道）");
                                String score = starReport.getSubjective().getScore();
                                subjectScoreText.setText(AppUtils.formatPercent(score));
                            }
                        }
                        else{
                            // Same layout as the source-1 branch, but reading workReport's section
                            // objects.
                            if (workReport.getObjectiveSection().getQuestions().size() == 0){
                                objectGroup.setVisibility(View.GONE);
                                objectGridView.setVisibility(View.GONE);
                            }
                            else{
                                Log.e("SubO","----->客观题");
                                objectGroup.setVisibility(View.VISIBLE);
                                objectGridView.setVisibility(View.VISIBLE);
                                TopicAdapter adapter = new TopicAdapter(1);
                                objectGridView.setAdapter(adapter);
                                objectNumberText.setText("客观题（" + workReport.getObjectiveSection().getQuestionCount() + "道）");
                                String score = workReport.getObjectiveSection().getScore();
                                objectScoreText.setText(AppUtils.formatPercent(score));
                            }
                            if (workReport.getSubjectiveSection().getQuestions().size() == 0){
                                subjectGroup.setVisibility(View.GONE);
                                subjectGridView.setVisibility(View.GONE);
                            }
                            else{
                                Log.e("SubO","----->主观题");
                                subjectGroup.setVisibility(View.VISIBLE);
                                subjectGridView.setVisibility(View.VISIBLE);
                                TopicAdapter adapter = new TopicAdapter(2);
                                subjectGridView.setAdapter(adapter);
                                subjectNumberText.setText("主观题（" + workReport.getSubjectiveSection().getQuestionCount() + "道）");
                                String score = workReport.getSubjectiveSection().getScore();
                                subjectScoreText.setText(AppUtils.formatPercent(score));
                            }
                            // Only source 2 has a file entry and reports its score here; source 1
                            // sends its score straight from onSuccess.
                            if(source == 2){
                                setFileTypeIcon(workReport.getFileType(), fileGroupImage);
                                fileGroupText.setText(subjectName + "（" + workReport.getWorkCount() + "道）");
                                String score = workReport.getWorkScore();
                                summaryListener.onSummaryReady(AppUtils.formatPercent(score));
                            }
                        }

                        // Each count comes from the report matching source; with three right
                        // answers this shows 正确（3）, the label in actionbar_bg and the bracketed
                        // part in work_object_subject.
                        realNumberText.setText(buildColoredLabel("正确", source == 1 ? starReport.getRightCount() : workReport.getRightCount(), getResources().getColor(R.color.actionbar_bg)));
                        wrongNumberText.setText(buildColoredLabel("错误", source == 1 ? starReport.getFailCount() : workReport.getFailCount(), getResources().getColor(R.color.work_has_end)));
                        halfRealNumberText.setText(buildColoredLabel("半对", source == 1 ? starReport.getHalfRightCount() : workReport.getHalfRightCount(), getResources().getColor(R.color.half_real_yellow)));
                        waitToNumberText.setText(buildColoredLabel("待批", source == 1 ? starReport.getUnapprovedCount() : workReport.getUnapprovedCount(), getResources().getColor(R.color.wait_to_purple)));
                        notDoNumberText.setText(buildColoredLabel("未做", source == 1 ? starReport.getUnfinishCount() : workReport.getUnfinishCount(), getResources().getColor(R.color.work_object_subject)));
                        // onSuccess also dismisses the dialog right after posting this message, so
                        // whichever runs second has nothing left to close.
                        LoadingDialog.dismiss();
                        break;
                }


                // Returning false lets the Handler go on to its own handleMessage, which does
                // nothing in the base class.
                return false;
            }
        });

    }

    /**
     * Colours the label with the given colour and the bracketed count with work_object_subject.
     * For label "正确" and number "3" the text is "正确（3）": countStart is 2, the first span covers 0
     * to 2 and the second covers 2 to 5. The first span is set before the brackets are appended so
     * that it ends at the label.
     */
    private SpannableStringBuilder buildColoredLabel(String label, String number, int color){
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(label);
        int countStart = ssb.length();
        ssb.setSpan(new ForegroundColorSpan(color),
                0, ssb.length(), 0);
        ssb.append("（");
        ssb.append(number);
        ssb.append("）");
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.work_object_subject)),
                countStart, ssb.length(), 0);
        return ssb;
    }

    /**
     * Types 1 to 7 map onto s_word, s_ppt, s_xls, s_pdf, s_vido, s_pic and s_oth in that order;
     * any other value leaves the icon's background unchanged.
     */
    private void setFileTypeIcon(int fileType, ImageView iconView) {
        if (fileType == 1)
            iconView.setBackgroundResource(R.drawable.s_word);
        else if (fileType == 2)
            iconView.setBackgroundResource(R.drawable.s_ppt);
        else if (fileType == 3)
            iconView.setBackgroundResource(R.drawable.s_xls);
        else if (fileType == 4)
            iconView.setBackgroundResource(R.drawable.s_pdf);
        else if (fileType == 5)
            iconView.setBackgroundResource(R.drawable.s_vido);
        else if (fileType == 6)
            iconView.setBackgroundResource(R.drawable.s_pic);
        else if (fileType == 7)
            iconView.setBackgroundResource(R.drawable.s_oth);
    }

    /**
     * Type 1 shows objective questions and type 2 subjective ones. The adapter keeps no list of
     * its own; each method reads through the stored report for the current source.
     */
    private class TopicAdapter extends BaseAdapter{
        int type;
        private TopicAdapter(int type){
            this.type = type;
        }
        @Override
        public int getCount() {
            return source == 1 ? type == 1 ? starReport.getObjective().getQuestions().size() : starReport.getSubjective().getQuestions().size() :
                    type == 1 ? workReport.getObjectiveSection().getQuestions().size() : workReport.getSubjectiveSection().getQuestions().size();
        }

        @Override
        public Object getItem(int position) {
            return source == 1 ? type == 1 ? starReport.getObjective().getQuestions().get(position) : starReport.getSubjective().getQuestions().get(position) :
                    type == 1 ? workReport.getObjectiveSection().getQuestions().get(position) : workReport.getSubjectiveSection().getQuestions().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and passed through ScreenAdapter.adjustViewTree once; a
            // recycled row takes its holder from the tag instead.
            if (convertView == null){
                holder = new ViewHolder();
                // Inflated with a null parent, so no layout parameters are generated from the grid
                // for the row's root.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_work_report_details, null);
                holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.item_work_report_details_ll_root);
                ScreenAdapter.adjustViewTree(holder.rootLayout);
                holder.label = (TextView) convertView.findViewById(R.id.tv_circle);
                convertView.setTag(holder);
            }
            else{
                holder = (ViewHolder) convertView.getTag();
            }
            if (type == 1){
                // Each topic is a ResourceInfo. Its status chooses the circle and its number
                // becomes the label.
                setCircleBackground(holder.label, source == 1 ? starReport.getObjective().getQuestions().get(position).getIndex() : workReport.getObjectiveSection().getQuestions().get(position).getIndex());
                holder.label.setText(source == 1 ? starReport.getObjective().getQuestions().get(position).getTitle() : workReport.getObjectiveSection().getQuestions().get(position).getTitle());
            }
            else{
                // For subjective questions the circle drawable is chosen by the question's
                // getIndex value and the text comes from getTitle.
                setCircleBackground(holder.label, source == 1 ? starReport.getSubjective().getQuestions().get(position).getIndex() : workReport.getSubjectiveSection().getQuestions().get(position).getIndex());
                holder.label.setText(source == 1 ? starReport.getSubjective().getQuestions().get(position).getTitle() : workReport.getSubjectiveSection().getQuestions().get(position).getTitle());
            }

            return convertView;
        }

    }

    /**
     * Values 1 to 5 pick the green, red, orange, purple and white circles; any other value keeps
     * whatever background the view already has.
     */
    private void setCircleBackground(TextView view, int status){
        switch (status){
            case 1:
                view.setBackgroundResource(R.drawable.circle_big_green);
                break;
            case 2:
                view.setBackgroundResource(R.drawable.circle_big_red);
                break;
            case 3:
                view.setBackgroundResource(R.drawable.circle_big_orange);
                break;
            case 4:
                view.setBackgroundResource(R.drawable.circle_big_purple);
                break;
            case 5:
                view.setBackgroundResource(R.drawable.circle_big_white);
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: arguments before views, and views plus uiHandler before the request,
        // because the reply posts to uiHandler, which fills these views.
        rootView = inflater.inflate(R.layout.fragment_work_report_situation, container, false);
        readArguments();
        initViews();
        initUiHandler();
        // Closed in onSuccess and again while message 20 is handled.
        LoadingDialog.show(getActivity());
        loadDetails(starWorkId, subjectName);
        return rootView;
    }

    public void setResultHandler(Handler handler){
        this.resultHandler = handler;
    }

    public void setSummaryListener(OnSummaryListener listener){
        this.summaryListener = listener;
    }

    /**
     * Public so the host can reload for another id and subject; source and workId still come from
     * the arguments, while the new id and subject replace the fields that onItemClick and the file
     * entry read.
     */
    public void loadDetails(String id, String subject){

        this.starWorkId = id;
        this.subjectName = subject;
        //obtain work data
        Map<String,String> params = new HashMap<String,String>();
        switch (source){
            case 1:
                params.put("server_uuid", AppPrefs.getServerUuid(getActivity()));
                params.put("work_id", workId);
                params.put("star_work_id", starWorkId);
                params.put("child_id", AppPrefs.getChildId(getActivity()));
                // Both URLs build on AppPrefs.getServerUrl; the two requests also differ in
                // parameter names, server_uuid here against uuid for source 2.
                String url1 = AppPrefs.getServerUrl(getActivity()) + "/spr/mob/fam/work/starWorkDetail";
                Log.e("params","url:" + url1 + " uuid:" + AppPrefs.getServerUuid(getActivity())
                        + " workId1:" + workId + " subjectId1:" + starWorkId);

                // A reply that is null or not a WorkResult shows ToastUtils.showError instead of
                // filling the report.
                HttpHelper.post(url1, params, 19, getActivity(), new HttpHelper.ResultCallback() {
                    @Override
                    public void onSuccess(Object result, ServerInfo serverInfo) {
                        if(result != null&&(result instanceof WorkResult)){
                            starReport = (WorkResult) result;
                            // 1001 is the only result code treated as success; any other code
                            // shows the server's own message in a toast.
                            if (starReport.getResultCode() == 1001) {
                                // starReport is assigned just above, before message 20 is sent,
                                // because the handler reads it.
                                Message msg = uiHandler.obtainMessage();
                                msg.what = 20;
                                uiHandler.sendMessage(msg);
                                //total score
                                String score = starReport.getWorkScore();
                                // summaryListener and resultHandler are used without checks, so
                                // setSummaryListener and setResultHandler must have run before
                                // this reply arrives.
                                summaryListener.onSummaryReady(AppUtils.formatPercent(score));
                                Message workInfoMsg = new Message();
                                workInfoMsg.what = 10;
                                workInfoMsg.obj = starReport;
                                // Message 10 carries the whole WorkResult to the host's handler;
                                // the source-2 branch sends its WorkStatisticsResponse the same
                                // way.
                                resultHandler.sendMessage(workInfoMsg);
                            } else {
                                ToastUtils.showMessage(getActivity(), starReport.getMessage());
                            }
                        }
                        else{
                            ToastUtils.showError(getActivity());
                        }
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onError() {

                    }
                });
                break;
            case 2:
                params.put("uuid", AppPrefs.getServerUuid(getActivity()));
                params.put("work_id", workId);
                // starWorkId serves as the prepare id for this request.
                params.put("prepare_id", starWorkId);
                params.put("child_id", AppPrefs.getChildId(getActivity()));
                String url2 = AppPrefs.getServerUrl(getActivity())
                        + "/spr/mob/fam/work/prepeareWorkDetail";

                Logger.logWithTag("url", url2+"?uuid="+AppPrefs.getServerUuid(getActivity())+"&work_id="+workId+"&prepare_id="+starWorkId+"&child_id="+AppPrefs.getChildId(getActivity()));
                HttpHelper.post(url2, params,22,getActivity(), new HttpHelper.ResultCallback() {
                    @Override
                    public void onSuccess(Object response, ServerInfo serverInfo) {
                        Log.e(TAG, "onResponse" + response);
                        if(response != null&&(response instanceof WorkStatisticsResponse)){
                            workReport = (WorkStatisticsResponse) response;
                            // Same success rule as source 1, but here the total score is sent only
                            // once message 20 is handled.
                            if (workReport.getResultCode() == 1001) {
                                Message msg = uiHandler.obtainMessage();
                                msg.what = 20;
                                uiHandler.sendMessage(msg);
                                Message workInfoMsg = new Message();
                                workInfoMsg.what = 10;
                                workInfoMsg.obj = workReport;
                                resultHandler.sendMessage(workInfoMsg);

                            } else {
                                ToastUtils.showMessage(getActivity(), workReport.getMessage());
                            }
                        }
                        else{
                            ToastUtils.showError(getActivity());
                        }
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onError() {
                        Log.e(TAG, "onError");
                    }
                });
                break;
        }

    }

    /**
     * Only the file group is handled; it reads workReport, which only the source-2 request
     * assigns, and passes its type, path and size with subjectName as a FileInfo.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.file_group:
                Intent intent = new Intent();
                intent.setClass(getActivity(),WorkHelpDownLoadActivity.class);
                FileInfo info = new FileInfo();
                info.setType(workReport.getFileType());
                info.setName(subjectName);
                info.setPath(workReport.getFilePath());
                info.setSize(workReport.getFileSize());
                intent.putExtra("workhelp", info);
                startActivity(intent);
                break;
        }
    }

    /**
     * Keeps a row's views on its tag so recycled rows skip findViewById.
     */
    class ViewHolder{
        TextView label;
        LinearLayout rootLayout;
    }

    /**
     * Extras common to both sources come first; then the report matching source supplies the
     * tapped question's content as topic_id and its type list as mMenuInfoList.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        final Intent intent = new Intent(getActivity(), AnswerResultActivity.class);
        intent.putExtra("child_id",AppPrefs.getChildId(getActivity()));
        intent.putExtra("work_id",workId);
        intent.putExtra("work_type", workType);
        intent.putExtra("type_id", starWorkId);
        intent.putExtra("answer_type", answerType);

        if(source == 1) {
            switch (parent.getId()) {
                case R.id.work_report_details_object_gridview:
                    // topic_id is only added when the tapped part has questions; position indexes
                    // the same list that this grid's TopicAdapter shows.
                    if (starReport.getObjective().getQuestions().size() > 0) {
                        intent.putExtra("topic_id", starReport.getObjective().getQuestions().get(position).getContent());
                    }
                    break;
                case R.id.work_report_details_subjet_gridview:
                    if (starReport.getSubjective().getQuestions().size() > 0){
                        intent.putExtra("topic_id", starReport.getSubjective().getQuestions().get(position).getContent());
                    }
                    break;
            }
            // Source 1 passes getStarTypes and source 2 passes getPrepareTypes, both under the key
            // mMenuInfoList.
            intent.putExtra("mMenuInfoList", starReport.getStarTypes());
        }
        else{
            switch (parent.getId()) {
                case R.id.work_report_details_object_gridview:
                    if (workReport.getObjectiveSection().getQuestions().size() > 0)
                        intent.putExtra("topic_id", workReport.getObjectiveSection().getQuestions().get(position).getContent());
                    break;
                case R.id.work_report_details_subjet_gridview:
                    if (workReport.getSubjectiveSection().getQuestions().size() > 0)
                        intent.putExtra("topic_id", workReport.getSubjectiveSection().getQuestions().get(position).getContent());
                    break;

            }
            intent.putExtra("mMenuInfoList", workReport.getPrepareTypes());
        }
        Logger.logWithTag("AAA", "AAA 2 mStrChildId:" + AppPrefs.getChildId(getActivity())
                + "  |  mStrWorkId:" + workId
                + "  |  mStrAnswerType:" + answerType
                + "  |  mStrWorkType:" + workType
                + "  |  mStrSubjectId:" + starWorkId
                + "  |  SSDA_ARA_MENU_INFO_LIST" + intent.getSerializableExtra("mMenuInfoList")
                + "  |  SSDA_ARA_TOPIC_ID:" + intent.getStringExtra("topic_id")
        );
        startActivity(intent);


    }
}
