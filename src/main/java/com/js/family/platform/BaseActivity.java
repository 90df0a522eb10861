/*
 * Abstract base screen that sets up a fullscreen, title-less window, records screen size and
 * network state, and registers itself with MyApplication. It then calls the subclass hooks
 * initContentView, initData, initViews, initListeners and setupUi, in that order. When the network
 * was unavailable at creation, it starts a DelayedMessenger on a Handler whose message 2000 calls
 * onRefresh; the messenger is stopped in finish and onDestroy. It also reports page start and end
 * to MobclickAgent, hides the soft keyboard on touches outside the focused EditText, and appends
 * HTTP results to a debug text view.
 */
package com.js.family.platform;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.family.platform.b.a.config.HttpHelper;
import com.js.family.platform.b.a.config.ResultListener;
import com.js.family.platform.timer.DelayedMessenger;
import com.js.family.platform.util.NetworkUtils;
import com.js.family.platform.util.ScreenAdapter;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, ResultListener  {

	public int screenWidth;
	public int screenHeight;
	protected MyApplication app;
	public boolean networkAvailable;
	public float refreshHeight;
	
	/**
	 * Created only when the network was unavailable in onCreate, so it is null otherwise; finish
	 * and onDestroy check for null before stopping it.
	 */
	private DelayedMessenger worker;
	private Handler handler;
	
	private View testView;
	private TextView contentText;
	private Button clearButton;
	/**
	 * Inflates the test_show layout without a parent and keeps its text view so onResult can
	 * append to it; the clear button resets the text to one line of asterisks.
	 */
	private void initTestView() {
			testView =  LayoutInflater.from(this).inflate(R.layout.test_show, null);
			ScreenAdapter.adjustViewTree((RelativeLayout) testView.findViewById(R.id.test_show_root));
			contentText = (TextView) testView.findViewById(R.id.test_show_text);
			clearButton = (Button) testView.findViewById(R.id.test_show_clear);
			clearButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					contentText.setText("*********************************************************");
				}
			});
	}
	
	private void startWorker() {
		if (!networkAvailable) {
			worker = new DelayedMessenger(handler);
			worker.start();
		}
	}
	
	private void initHandler() {
		handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 2000) {
					BaseActivity.this.onRefresh();
				}
				// Returning false lets the Handler also pass the message on to its own
				// handleMessage, which a plain Handler leaves empty.
				return false;
			}
		});
	}

	public abstract void initData();

	public abstract void initViews();

	public abstract void initListeners();

	public abstract void initContentView();
	
	public abstract void setupUi();
	
	public void onContainerReady(ViewGroup container) {
	}

	/**
	 * 标记：返回1的Activity在退出登录时关闭（见MyApplication.finishFlaggedActivities）
	 */
	public int getActivityFlag() {
		return -1;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content view is set, so this runs ahead of
		// initContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ScreenAdapter.init(this);
		refreshHeight = getResources().getDimension(R.dimen.refresh_height);
		// 分辨率的宽与高
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		app = MyApplication.getInstance();
		app.addActivity(this);
		networkAvailable = NetworkUtils.isNetworkAvailable(BaseActivity.this);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initContentView();
		// The handler must exist before startWorker hands it to the DelayedMessenger, and
		// networkAvailable is already set above because startWorker tests it.
		initHandler();
		startWorker();
		
		initData();
		initViews();

		initListeners();
		setupUi();
		
		initTestView();
	}
	
	@Override
	public void finish() {
		super.finish();
		app.removeActivity(this);
		if (worker != null) {
			worker.stop();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 未经finish销毁（如屏幕旋转）时也停止计时，并释放调试监听
		if (worker != null) {
			worker.stop();
		}
		// The shared listener is cleared only if it still points at this activity, so a screen
		// that registered later keeps receiving results.
		if (HttpHelper.responseListener == this) {
			HttpHelper.responseListener = null;
		}
	}
	
	@SuppressWarnings("deprecation")
	private String getTopActivityName() {
		ActivityManager activityManager = 
				(ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Takes the single most recent task and returns the class name of its top activity, which
		// serves as the analytics page name.
		return activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
	}
	
    @Override
    public void onResult(String url, String result) {
    	String shownText = contentText.getText().toString();
    	String content = "URL:  " + url;
    	// Each call appends the URL and the response body framed by asterisk lines; nothing here
    	// trims the text, so it grows until the clear button resets it.
    	contentText.setText(shownText + "\n" + content + "\n" + "*********************************************************" + 
    		"\n" + result + "\n" + "*********************************************************");
    }
	
	@Override
	protected void onRestart() {
		super.onRestart();
		HttpHelper.responseListener = this;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getTopActivityName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getTopActivityName());
		MobclickAgent.onResume(BaseActivity.this);
	}
	
	public void onRefresh() {
		
	}
	
	/**
	 * Returns true only when v is an EditText and the touch lies outside its window rectangle; a
	 * null view or any other type gives false. The bounds are strict, so for an EditText at (100,
	 * 200) sized 300x50, a touch at x = 400 counts as outside.
	 */
	public boolean isTouchOutsideEditText(View v, MotionEvent ev) {
		boolean ret = false;
		
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
				ret = false;
			} else {
				ret = true;
			}
		}
		
		return ret;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean isDispatched = false;
		
		// The default branch is written first but still handles only non-DOWN actions: the window
		// gets the event first, and onTouchEvent is the fallback.
		switch (ev.getAction()) 
		{
		    default: 
		    {
		    	isDispatched = getWindow().superDispatchTouchEvent(ev);
		    	
		    	if (!isDispatched) {
		    		isDispatched = onTouchEvent(ev);
		    	}
		    	break;
		    }
			case MotionEvent.ACTION_DOWN: 
			{
				View view = getCurrentFocus();
				// 判断触摸点是否在当前获得焦点的输入框之外
				if (this.isTouchOutsideEditText(view, ev)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						// view is not null here, because isTouchOutsideEditText returns false for
						// null.
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
				}
				isDispatched = super.dispatchTouchEvent(ev);
				break;
			}
		}
		
		return isDispatched;
	}
	
}
