/*
 * Lists the help files attached to one homework and opens a download screen for the file that is
 * tapped. onCreate posts the work id. When the result code is 1001, it replaces helpList with the
 * returned file list and installs a HelpAdapter built over that same list. A tap hands the
 * FileInfo at the tapped position to WorkHelpDownLoadActivity with source 3. Until a successful
 * response arrives, the grid has no adapter, so there is nothing to tap.
 */
package com.js.family.platform.activity.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.family.platform.BaseActivity;
import com.js.family.platform.R;
import com.js.family.platform.b.a.config.HttpHelper;
import com.js.family.platform.b.a.model.FileInfo;
import com.js.family.platform.b.a.model.ServerInfo;
import com.js.family.platform.b.a.result.FileListResponse;
import com.js.family.platform.util.LoadingDialog;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WorkHelpActivity extends BaseActivity {

    private static final String TAG = WorkHelpActivity.class.getSimpleName();
    private String childId, workId;
    private TextView titleText, rightText, backButton;
    private GridView helpGridView;
    private ArrayList<FileInfo> helpList;

    /**
     * Maps file types 1 to 7 to one large icon each, for example 4 to the PDF icon. Any other type
     * returns 0.
     */
    private int getFileIconRes(int fileType) {
        int fileIcon = 0;
        if (fileType == 1) {
            fileIcon = R.drawable.word_large;
        } else if (fileType == 2) {
            fileIcon = R.drawable.ppt_large;
        } else if (fileType == 3) {
            fileIcon = R.drawable.exl_large;
        } else if (fileType == 4) {
            fileIcon = R.drawable.pdf_large;
        } else if (fileType == 5) {
            fileIcon = R.drawable.vid_large;
        } else if (fileType == 6) {
            fileIcon = R.drawable.pic_large;
        } else if (fileType == 7) {
            fileIcon = R.drawable.oth_large;
        }
        return fileIcon;
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_work_help);
    }

    @Override
    public void initData() {
        // Starts empty and is replaced, not filled, when the response succeeds.
        helpList = new ArrayList<>();
        Intent intent = getIntent();
        childId = AppPrefs.getCurrentChildId(this);
        // Work help is looked up by this id alone; it is the only parameter sent in onCreate.
        workId = intent.getStringExtra("workId");
    }

    @Override
    public void initViews() {
        ViewGroup rlRoot=(ViewGroup) findViewById(R.id.work_help_ll_root);
        ScreenAdapter.adjustViewTree(rlRoot);
        super.onContainerReady(rlRoot);
        rightText = (TextView) findViewById(R.id.actionbar_right);
        rightText.setVisibility(View.GONE);
        backButton = (TextView) findViewById(R.id.actionbar_back);
        titleText = (TextView) findViewById(R.id.actionbar_title);
        titleText.setText(R.string.work_help_download_name);

        helpGridView = (GridView) findViewById(R.id.work_help_gridview);
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        helpGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(WorkHelpActivity.this, WorkHelpDownLoadActivity.class);
                // position indexes helpList, the same list the adapter was built from.
                intent.putExtra("workhelp", helpList.get(position));
                intent.putExtra("source", 3);
                startActivity(intent);
            }
        });
    }

    @Override
    public void setupUi() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is dismissed at the end of onSuccess on every branch.
        LoadingDialog.show(WorkHelpActivity.this);
        Map<String, String> params = new HashMap<>();
        params.put("work_id", workId);
        HttpHelper.post(AppPrefs.getServerUrl(this) + "/spr/mob/fam/work/workHelp"
                , params, 17, this, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(Object response, ServerInfo serverInfo) {
                if (response != null && response instanceof FileListResponse) {
                    FileListResponse workhelpRes =  (FileListResponse) response;
                    if (workhelpRes.getResultCode() == 1001) {
                        // A code other than 1001 leaves helpList empty and the grid without an
                        // adapter.
                        helpList = workhelpRes.getFileList();
                        helpGridView.setAdapter(new HelpAdapter(helpList));
                    } else {
                        ToastUtils.show(WorkHelpActivity.this, workhelpRes.getMessage());
                    }
                } else {
                    ToastUtils.showRequestFailed(WorkHelpActivity.this);
                }
                LoadingDialog.dismiss();
            }

            @Override
            public void onError() {
            }
        });
    }


    /**
     * Caches the row's view lookups in the row's tag, so a recycled row skips findViewById.
     */
    class HelpViewHolder {
        ImageView icon;
        TextView label;
        RelativeLayout container;
    }

    class HelpAdapter extends BaseAdapter {

        /**
         * Holds the list it was given, not a copy, so it shares its entries with helpList.
         */
        ArrayList<FileInfo> items;

        HelpAdapter(ArrayList<FileInfo> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            HelpViewHolder holder;

            // A row is inflated and its holder built only when there is no recycled view;
            // otherwise the holder stored in the tag is reused.
            if (convertView == null) {
                holder = new HelpViewHolder();

                convertView = LayoutInflater.from(WorkHelpActivity.this).inflate(R.layout.item_work_help, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.work_help_img);
                holder.label = (TextView) convertView.findViewById(R.id.work_help_tv);
                holder.container = (RelativeLayout) convertView.findViewById(R.id.item_work_help_rl_root);
                ScreenAdapter.adjustViewTree(holder.container);
                convertView.setTag(holder);
            } else {
                holder = (HelpViewHolder) convertView.getTag();
            }
            // Each call rebinds both the icon and the name, because a recycled row still shows the
            // values of the item it last displayed.
            holder.icon.setImageResource(getFileIconRes(items.get(position).getType()));
            holder.label.setText(items.get(position).getName());

            return convertView;
        }
    }
}
