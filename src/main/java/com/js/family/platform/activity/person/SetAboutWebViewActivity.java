/*
 * Displays one web page in a WebView, taking the URL and the title resource id from the
 * "urlinabout" and "titleinabout" extras that SetAboutActivity sets. initViews configures the
 * WebView: JavaScript on, caching off, and links kept inside the same view. After each page
 * finishes loading, it calls the page's changeversion function with the app name and version.
 * onCreate then loads the URL and sets the title. onKeyDown makes the Back key step back through
 * the WebView history before leaving the screen.
 */
package com.js.family.platform.activity.person;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.family.platform.BaseActivity;
import com.js.family.platform.R;
import com.js.family.platform.util.ScreenAdapter;

//可加载网页的界面
public class SetAboutWebViewActivity extends BaseActivity {

    private TextView backButton;//返回按钮
    private TextView titleView;//标题栏
    private RelativeLayout titleLayout;//标题布局
    private WebView webView;//可加载网页的容器

    //获取版本号
    private static String getAppVersion(Context ctx) {
        // Returned unchanged when the package lookup throws NameNotFoundException.
        String version = "V3.0.0";
        try {
            // The package name is written out here instead of coming from ctx.getPackageName().
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo("com.js.family.platform", 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("msg", e.getMessage());
            e.printStackTrace();
        }
        return version;
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_person_about_webview);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.act_about_webview_ll_root);
        ScreenAdapter.adjustViewTree(rootLayout);
        super.onContainerReady(rootLayout);

        titleLayout = (RelativeLayout) findViewById(R.id.act_about_webview_title);
        backButton = (TextView) titleLayout.findViewById(R.id.actionbar_back);
        titleView = (TextView) titleLayout.findViewById(R.id.actionbar_title);
        webView = (WebView) findViewById(R.id.act_about_webview_wv);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished page, including pages reached through links. The
                // argument is the app name followed directly by the version inside double quotes,
                // so "App" and "3.0.0" produce javascript:changeversion("App3.0.0").
                view.loadUrl("javascript:changeversion(" + "\"" + getString(R.string.app_name) + getAppVersion(SetAboutWebViewActivity.this) + "\"" + ")");

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps link navigation inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each page load come from the network rather than the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient() {
            // The progress callback is empty, so no loading progress is shown.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAboutWebViewActivity.this.finish();
            }
        });

    }

    @Override
    public void setupUi() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // webView and titleView are assigned in initViews, which must have run inside
        // super.onCreate before the lines below.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra("urlinabout");//关于界面传过来的链接
        // Falls back to -1 when the extra is absent.
        int titleResId = intent.getIntExtra("titleinabout", -1);//关于界面传过来的标题
        webView.loadUrl(url);
        titleView.setText(titleResId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first pops the WebView history; only when no earlier page remains does it fall
        // through to the default key handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回webView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}
