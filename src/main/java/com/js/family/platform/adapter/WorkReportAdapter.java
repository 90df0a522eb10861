/*
 * Fills a grid of pre-class scores from a WorkReportResponse. Cell 0 shows the total, and each
 * later cell shows one PreviewFile from getPrepareWork().getFiles(), shifted by one. getCount adds
 * the total cell only when there is at least one file, so an empty report gives an empty grid.
 * Each cell's text comes from that file's hasQuestions, commitStatus and approveStatus flags.
 */
package com.js.family.platform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.js.family.platform.R;
import com.js.family.platform.b.a.model.PreviewFile;
import com.js.family.platform.b.a.result.WorkReportResponse;
import com.js.family.platform.util.AppUtils;
import com.js.family.platform.util.ScreenAdapter;

import java.util.ArrayList;

/**
 * 作业课前成绩详情
 *
 */
public class WorkReportAdapter extends BaseAdapter {
    private WorkReportResponse report;//请求的课前总成绩数据
    private ArrayList<PreviewFile> items;//课前测试单科成绩列表
    private Context context;

    /**
     * A null report, a null prepare work or a null file list all leave items empty. report is kept
     * as passed and read again in getView for the total.
     */
    public WorkReportAdapter(Context context, WorkReportResponse report) {
        this.report = report;
        this.context = context;

        if(report != null && report.getPrepareWork() != null) {
            items = report.getPrepareWork().getFiles();
        } else {
            items = new ArrayList<PreviewFile>();
        }

        if (items == null) {
            items = new ArrayList<PreviewFile>();
        }

    }

    /**
     * 是否有科目的标记为1
     */
    private boolean hasItemsWithQuestions(){
        // True when any item has questions (hasQuestions 1), not only when all do.
        boolean anyHasQuestions = false;
        for(int i = 0; i < items.size();i++){
            int hasQuestions = items.get(i).getHasQuestions();
            if(hasQuestions == 1)
                anyHasQuestions = true;
        }
        return anyHasQuestions;
    }

    @Override
    public int getCount() {
        // For example, 3 files give 4 cells (the total plus three), while 0 files give 0 cells
        // rather than a lone total cell.
        return items.size() == 0 ? items.size() : items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 第0项为总分，其余各项为单科成绩
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        WorkReportViewHolder holder;

        if (convertView == null) {
            holder = new WorkReportViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_work_report_noscroll_gridview, null);
            ViewGroup vg = (ViewGroup) convertView.findViewById(R.id.item_work_report_noscroll_gv_ll_root);
            // Runs once per inflated cell; recycled cells reuse the holder from the tag.
            ScreenAdapter.adjustViewTree(vg);
            holder.score = (TextView) convertView.findViewById(R.id.work_report_score);
            holder.title = (TextView) convertView.findViewById(R.id.work_report_title);
            holder.waitToCorrectIcon = (ImageView) convertView.findViewById(R.id.work_report_state_wait_to_correct);
            convertView.setTag(holder);

        } else {
            holder = (WorkReportViewHolder) convertView.getTag();
        }

        // The total is shown only when one item has both hasQuestions 1 and commitStatus 1. Otherwise "--".
        if(position==0){//这是总分的部分
                   // Cell 0 exists only when items is non-empty, and that requires report and its
                   // prepare work to be non-null, so these calls have a value to work on.
                   String totalScore = report.getPrepareWork().getTotalScore();
                   if(hasItemsWithQuestions()){
                       boolean hasScoredItem = false;
                       for(int i =0;i<items.size();i++){
                           int hasQuestions = items.get(i).getHasQuestions();
                           int commitStatus = items.get(i).getCommitStatus();
                           if(hasQuestions == 1&&commitStatus==1){
                               hasScoredItem = true;
                           }

                       }
                       if(hasScoredItem) {
                           holder.score.setText(AppUtils.formatPercent(totalScore));
                       }else{
                           holder.score.setText("--");
                       }

                   }else{
                       holder.score.setText("--");
                   }

                   holder.title.setText("总分");
                   // The total cell never shows the waiting icon. Hiding it here also clears it on
                   // a recycled cell.
                   holder.waitToCorrectIcon.setVisibility(View.GONE);
        }else{//这是课前各科成绩的部分
            // Converts the cell position to a file index, since cell 1 shows items[0]; for
            // example, cell 4 shows items[3].
            position=position-1;
            String  partTitle = items.get(position).getTitle();
            holder.title.setText(partTitle);
            String partScore = items.get(position).getScore();
            holder.score.setText(AppUtils.formatPercent(partScore));
            int count = items.get(position).getCommitStatus();
            int total = items.get(position).getHasQuestions();
            // Order matters. Count 0 is checked first, then hasQuestions 0, and each label overwrites
            // the percent set above.
            if(count == 0){
                holder.score.setText("未交");
                holder.waitToCorrectIcon.setVisibility(View.GONE);
            }else if(total == 0) {
                holder.score.setText("0道题");
                holder.waitToCorrectIcon.setVisibility(View.GONE);
            }else{

                // With total 0 the waiting icon shows. An empty score also replaces the score
                // with the none label.
                if(items.get(position).getApproveStatus()==0&& TextUtils.isEmpty(items.get(position).getScore())){
                    // approveStatus 0 with an empty score gives 无 and the icon. approveStatus 0
                    // with a score keeps the percent and shows the icon. Any other approveStatus
                    // keeps the percent and hides the icon.
                    holder.score.setText("无");
                    holder.waitToCorrectIcon.setVisibility(View.VISIBLE);

                }
                else if(items.get(position).getApproveStatus()==0){
                    holder.waitToCorrectIcon.setVisibility(View.VISIBLE);
                }else {
                    holder.waitToCorrectIcon.setVisibility(View.GONE);
                }

            }
        }


        return convertView;
    }

    /**
     * 作业汇报viewholder
     */
    private class WorkReportViewHolder {
        TextView title;
        TextView score;
        /**批阅数为0时显示的提示*/
        ImageView waitToCorrectIcon;
    }

}
