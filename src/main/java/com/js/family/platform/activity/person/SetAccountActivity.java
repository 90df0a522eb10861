/*
 * Account screen that shows the phone number and child name and offers password change and child
 * switching. onStart refreshes the display each time the screen becomes visible. With a
 * connection, it reads a PersonalProfile from the "personmsg" extra and falls back to the stored
 * phone when the profile's phone is empty. Without one, it reads the phone and child count from
 * AppPrefs. The resulting childCount field is shared with onClick, where it decides whether a tap
 * on the switch row shows a toast or opens AccountSwitchActivity.
 */
package com.js.family.platform.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.family.platform.BaseActivity;
import com.js.family.platform.R;
import com.js.family.platform.http.ConnectionChecker;
import com.js.family.platform.b.a.model.PersonalProfile;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.AppUtils;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.util.ToastUtils;

/**
 * 账号安全
 */
public class SetAccountActivity extends BaseActivity {
    private TextView backButton;//返回按钮
    private RelativeLayout titleLayout;//标题布局
    private TextView titleView;//标题
    private RelativeLayout numberLayout;//手机号码布局
    private TextView numberView;//手机号码文本框
    private TextView changeView;//修改密码文本框
    private TextView bindView;//绑定手机号码文本框
    private RelativeLayout switchLayout;//切换儿童布局
    private TextView childNameView;//儿童名字文本框
    /**
     * Set in onStart and read in onClick.
     */
    private int childCount = 0;//绑定儿童个数

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_person_set_account);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.act_set_account_ll_root);
        ScreenAdapter.adjustViewTree(rootLayout);
        super.onContainerReady(rootLayout);

        titleLayout = (RelativeLayout) findViewById(R.id.act_set_account_title);
        backButton = (TextView) findViewById(R.id.actionbar_back);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        numberView = (TextView) findViewById(R.id.act_set_account_tv_number);
        childNameView = (TextView) findViewById(R.id.act_set_account_tv_childname);
        changeView = (TextView) findViewById(R.id.act_set_account_tv_change);
        bindView = (TextView) findViewById(R.id.act_set_account_tv_bind);
        numberLayout = (RelativeLayout) findViewById(R.id.act_set_account_rl_number);
        switchLayout = (RelativeLayout) findViewById(R.id.act_set_account_rl_switch);
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(this);
        numberLayout.setOnClickListener(this);
        changeView.setOnClickListener(this);
        switchLayout.setOnClickListener(this);
        bindView.setOnClickListener(this);
    }

    @Override
    public void setupUi() {

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.act_set_account_tv_change:
                // CLEAR_TOP brings an existing ChangePwdActivity in the task to the front instead
                // of stacking a new one.
                intent = new Intent(SetAccountActivity.this, ChangePwdActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.act_set_account_rl_switch:
                // With 0 or fewer children the no-child toast shows, with exactly 1 the
                // single-child toast shows, and with 2 or more AccountSwitchActivity opens.
                if (childCount <= 0) {
                    ToastUtils.showToast(SetAccountActivity.this, getString(R.string.set_account_nobindchild));
                } else if (childCount == 1) {
                    ToastUtils.showToast(SetAccountActivity.this, getString(R.string.set_account_singlechild));
                } else {
                    intent = new Intent(SetAccountActivity.this, AccountSwitchActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
            case R.id.act_set_account_tv_bind:
                // The bind entry only shows the warn_function_waiting toast.
                ToastUtils.showToast(SetAccountActivity.this, getString(R.string.warn_function_waiting));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // titleView is assigned only in initViews, so the title line below depends on that
        // having run inside super.onCreate.
        super.onCreate(savedInstanceState);
        //设置标题
        titleView.setText(R.string.set_account_title);


    }

    /**
     * onStart runs every time the activity becomes visible, so the number and child name are
     * re-read on each return from another screen, not only on first launch.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // This branch chooses the data source: the passed profile when a connection is available,
        // and the stored prefs otherwise.
        if (ConnectionChecker.canConnect(SetAccountActivity.this)) {
            Intent intent = getIntent();
            // Verified callers must pass a PersonalProfile under "personmsg". A missing extra leaves msg null
            // and the next line throws.
            PersonalProfile msg = (PersonalProfile) intent.getSerializableExtra("personmsg");
            String mobile = msg.getPhone();//当前用户手机号

            // An empty or null phone in the profile falls back to the stored phone from AppPrefs.
            if (AppUtils.isNullOrEmpty(mobile)) {
                mobile = AppPrefs.getPhone(SetAccountActivity.this);
            }
            numberView.setText(mobile);
            // The count comes from the passed PersonalProfile when verified, and from stored prefs otherwise.
            childCount = msg.getBindingCount();//当前用户绑定儿童个数

        } else {
            String mobile = AppPrefs.getPhone(SetAccountActivity.this);//手机号码
            numberView.setText(mobile);
            childCount = AppPrefs.getBindingCount(SetAccountActivity.this);//儿童个数
        }


        // A count of 1 and a count above 1 both show the stored child name; only a count of 0 or
        // less uses the no-child placeholder string.
        if (childCount <= 0) {
            childNameView.setText(R.string.set_account_nochildname);
        } else if (childCount == 1) {
            String childName = AppPrefs.getChildName(SetAccountActivity.this);
            childNameView.setText(childName);
        } else {
            String childName = AppPrefs.getChildName(SetAccountActivity.this);
            childNameView.setText(childName);
        }


    }
}
