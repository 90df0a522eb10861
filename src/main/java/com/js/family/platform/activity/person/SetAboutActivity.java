/*
 * Shows an About screen with the app name and version, plus entries that open web pages, a
 * feedback screen or an update check. initViews finds the views and fills the name line.
 * initListeners then wires the clicks: the three info entries go to onClick when
 * ConnectionChecker.canConnect reports true, and otherwise only show network-error toasts. onClick
 * dispatches by view id and hands SetAboutWebViewActivity a URL and a title string resource id
 * under the keys "urlinabout" and "titleinabout", which that activity reads back. The
 * UpdateCallback methods are empty, so this screen does nothing of its own when those callbacks
 * run.
 */
package com.js.family.platform.activity.person;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.family.platform.BaseActivity;
import com.js.family.platform.R;
import com.js.family.platform.http.ConnectionChecker;
import com.js.family.platform.callback.UpdateCallback;
import com.js.family.platform.b.a.config.AppUrls;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.util.ToastUtils;
import com.js.family.platform.util.UpdateChecker;

//关于
public class SetAboutActivity extends BaseActivity implements UpdateCallback {
    /**
     * Views are looked up in initViews. initListeners then attaches the click handlers, so it needs
     * these fields to be set already.
     */
    private TextView backButton;//返回按钮
    private RelativeLayout titleLayout;//标题布局
    private TextView titleView;//标题
    private TextView appNameView;//应用名称
    private TextView introduceView;//产品介绍
    private TextView functionView;//产品功能
    private TextView appKinView;//同族产品
    private TextView checkView;//检查更新
    private TextView adviceView;//意见反馈
    private ImageView appLogo;//App的logo
    private RelativeLayout rootLayout;

    /**
     * Used only when the connection check fails. Each of the three info entries gets its own
     * listener that just shows the network-error toast, so those taps never reach onClick or open
     * a web page.
     */
    private void showTipsOnInfoItems() {
        //未通过验证时，点击产品介绍、功能详情、同族产品三个菜单项只显示Toast提示
        introduceView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToastUtils.showNetworkError(SetAboutActivity.this);
            }
        });
        functionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToastUtils.showNetworkError(SetAboutActivity.this);
            }
        });
        appKinView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToastUtils.showNetworkError(SetAboutActivity.this);
            }
        });
    }

    //版本信息
    private String getVersionName() {
        // Stays null if anything in the try block throws, because the catch block swallows every
        // exception.
        String version = null;
        try {
            String pkName = this.getPackageName();
            PackageInfo pi = getPackageManager().getPackageInfo(pkName, 0);
            // Two spaces follow the version name; for example, versionName "2.1" gives "2.1  ".
            version = pi.versionName + "  ";
        } catch (Exception e) {
        }
        return version;
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_person_set_about);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.act_set_about_ll_root);
        ScreenAdapter.adjustViewTree(rootLayout);
        super.onContainerReady(rootLayout);

        titleLayout = (RelativeLayout) findViewById(R.id.act_set_about_title);
        backButton = (TextView) findViewById(R.id.actionbar_back);
        appLogo = (ImageView) findViewById(R.id.act_set_about_iv_applogo);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        appNameView = (TextView) findViewById(R.id.act_set_about_tv_appname);
        introduceView = (TextView) findViewById(R.id.act_set_about_tv_introduce);
        functionView = (TextView) findViewById(R.id.act_set_about_tv_function);
        adviceView = (TextView) findViewById(R.id.act_set_about_tv_advice);
        appKinView = (TextView) findViewById(R.id.act_set_about_tv_appkin);
        checkView = (TextView) findViewById(R.id.act_set_about_tv_check);

        String appName = getString(R.string.app_name);
        String version = getVersionName();
        // The name and version are joined with no separator, so name "App" with version "2.1  "
        // shows "App2.1  ".
        appNameView.setText(appName + version);
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(this);
        adviceView.setOnClickListener(this);
        checkView.setOnClickListener(this);

        // Connectivity is checked once, when the listeners are attached. If the connection changes
        // while the screen is open, the three entries keep the behaviour chosen here until
        // initListeners runs again.
        if (ConnectionChecker.canConnect(this)) {
            introduceView.setOnClickListener(this);
            functionView.setOnClickListener(this);
            appKinView.setOnClickListener(this);
        } else {
            showTipsOnInfoItems();
        }
    }

    @Override
    public void setupUi() {

    }

    @Override
    public void onUpdateFound() {

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Views are matched by id; any id without a case falls into default and does nothing.
        switch (view.getId()) {
            case R.id.actionbar_back:
                this.finish();
                break;
            case R.id.act_set_about_tv_introduce:
                intent = new Intent(SetAboutActivity.this, SetAboutWebViewActivity.class);
                intent.putExtra("urlinabout", AppUrls.aboutIntroUrl);
                // The title is passed as an int resource id, not as text. SetAboutWebViewActivity
                // reads it with getIntExtra and passes it to setText.
                intent.putExtra("titleinabout", R.string.about_appintroduce);
                startActivity(intent);
                break;
            case R.id.act_set_about_tv_function:
                intent = new Intent(SetAboutActivity.this, SetAboutWebViewActivity.class);
                intent.putExtra("urlinabout", AppUrls.aboutFunctionsUrl);
                intent.putExtra("titleinabout", R.string.about_function);
                startActivity(intent);
                break;
            case R.id.act_set_about_tv_advice://意见反馈
                intent = new Intent(SetAboutActivity.this, FeedbackActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if FeedbackActivity is already in the task, the
                // activities above it are cleared and that instance comes to the front instead of
                // a new copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.act_set_about_tv_appkin://同族产品
                intent = new Intent(SetAboutActivity.this, SetAboutWebViewActivity.class);
                intent.putExtra("urlinabout", AppUrls.aboutProductionUrl);
                intent.putExtra("titleinabout", R.string.about_appkin);
                startActivity(intent);
                break;
            case R.id.act_set_about_tv_check://检查更新
                // This activity serves as both the context and the UpdateCallback.
                UpdateChecker updateChecker = new UpdateChecker(this, true, this);
                updateChecker.checkUpdate();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // titleView is assigned only in initViews. The title line below relies on that having
        // run inside super.onCreate, or it throws NullPointerException.
        super.onCreate(savedInstanceState);
        //设置标题栏的标题
        titleView.setText(R.string.about_title);
    }

    @Override
    public void onUpdateStarted() {

    }

    @Override
    public void onUpdateDeclined() {

    }

}
