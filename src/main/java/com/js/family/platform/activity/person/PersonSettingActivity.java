/*
 * Presents the settings screen, whose rows open new-message settings, account settings and about
 * screens, and whose exit row asks for confirmation before logging out. Every row and both dialog
 * buttons send their clicks to the one onClick, which dispatches by view id. The profile passed in
 * under "personmsg" is kept in personMsg and forwarded unchanged to the account screen. Logging
 * out clears the stored server and child values in AppPrefs, turns push, shake and sound back on,
 * calls app.onLogout and returns to LoginActivity.
 */
package com.js.family.platform.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.family.platform.BaseActivity;
import com.js.family.platform.LoginActivity;
import com.js.family.platform.R;
import com.js.family.platform.b.a.model.PersonalProfile;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.ScreenAdapter;

public class PersonSettingActivity extends BaseActivity {
    private RelativeLayout rootLayout;

    private RelativeLayout includeLayout;
    private TextView titleView;
    private TextView backView;

    private TextView newMsgView;
    private TextView accountView;
    private TextView aboutView;
    private TextView exitView;
    private AlertDialog exitDialog;
    /**
     * Profile read from the starting intent in onCreate; it is null when that extra is absent, and
     * it is passed on as is.
     */
    private PersonalProfile personMsg;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_person_setting);

    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.act_set_ll_root);
        // The inflated tree is adjusted by ScreenAdapter before the root is handed to the base
        // class through onContainerReady.
        ScreenAdapter.adjustViewTree(rootLayout);
        super.onContainerReady(rootLayout);
        newMsgView = (TextView) findViewById(R.id.act_set_tv_newmsg);
        accountView = (TextView) findViewById(R.id.act_set_tv_account);
        aboutView = (TextView) findViewById(R.id.act_set_tv_about);
        exitView = (TextView) findViewById(R.id.act_set_tv_exit);
        backView = (TextView) findViewById(R.id.actionbar_back);
        includeLayout = (RelativeLayout) findViewById(R.id.act_set_include);
        titleView = (TextView) findViewById(R.id.actionbar_title);
    }

    @Override
    public void initListeners() {
        // Each registered view reports to this activity's onClick, which tells the views apart by
        // id.
        backView.setOnClickListener(this);
        newMsgView.setOnClickListener(this);
        accountView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        exitView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void setupUi() {
    }

    @Override
    public void onClick(View v) {
        // Locals start as null and each case fills in only what it needs.
        Intent accountIntent = null;
        Intent intent = null;
        AlertDialog.Builder exitDialogBuilder = null;
        View dialogView = null;
        TextView title = null;
        TextView message = null;
        Button confirm = null;
        Button cancel = null;
        // Ids without a case, default listed first, do nothing.
        switch (v.getId()) {
            default:
                break;
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.act_set_tv_newmsg:
                intent = new Intent(this, SetNewMsgActivity.class);
                startActivity(intent);
                break;
            case R.id.act_set_tv_account:
                accountIntent = new Intent(this, SetAccountActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("personmsg", personMsg);
                accountIntent.putExtras(bundle);
                startActivity(accountIntent);
                break;
            case R.id.act_set_tv_about:
                intent = new Intent(this, SetAboutActivity.class);
                startActivity(intent);
                break;
            case R.id.act_set_tv_exit:
                exitDialogBuilder = new AlertDialog.Builder(this);
                dialogView = View.inflate(this, R.layout.dialog_self_define, null);
                // The dialog is kept in exitDialog because its buttons report to this same
                // onClick, and the dialog_self_yes and dialog_self_cancel cases below dismiss it
                // from there.
                exitDialog = exitDialogBuilder.create();
                exitDialog.setView(dialogView, 0, 0, 0, 0);

                title = (TextView) dialogView.findViewById(R.id.dialog_self_title);
                title.setText("提示");
                message = (TextView) dialogView.findViewById(R.id.dialog_self_msg);
                message.setText("退出登录后无法查看学生作业及分析报告，是否退出？");
                cancel = (Button) dialogView.findViewById(R.id.dialog_self_cancel);
                confirm = (Button) dialogView.findViewById(R.id.dialog_self_yes);
                confirm.setText("退出");
                cancel.setOnClickListener(this);
                confirm.setOnClickListener(this);

                exitDialog.show();
                break;
            case R.id.dialog_self_yes:
                // Logout sets the stored uuid, server url, token, key, server uuid and child id to
                // empty strings and resets push, shake and sound to true before the dialog closes.
                AppPrefs.setUuid(this, "");
                AppPrefs.setServerUrl(this, "");
                AppPrefs.setServerToken(this, "");
                AppPrefs.setServerKey(this, "");
                AppPrefs.setServerUuid(this, "");
                AppPrefs.setChildId(this, "");
                AppPrefs.setCanPush(this, true);
                AppPrefs.setCanShake(this, true);
                AppPrefs.setCanSound(this, true);
                exitDialog.dismiss();
                app.onLogout();
                intent = new Intent(PersonSettingActivity.this, LoginActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already in the task and closes
                // the activities above it instead of stacking a new one; finish then also closes
                // this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.dialog_self_cancel:
                exitDialog.dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // titleView is assigned only in initViews, so this line relies on super.onCreate
        // having run it.
        titleView.setText(R.string.setting_title);
        Intent intent = getIntent();
        personMsg = (PersonalProfile) intent.getSerializableExtra("personmsg");

    }

}
