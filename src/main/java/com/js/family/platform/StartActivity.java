/*
 * Splash screen that settles permissions, starts an update check and then, after a delay, opens
 * the guide, home or login screen. On Android 6.0 and up, while the first-permission flag is set,
 * PermissionManager requests permissions and onGranted continues the flow; otherwise
 * scheduleNextScreen runs at once. It posts message 1100 or 1101 with a three-second delay. The
 * update callbacks either cancel that pending message or navigate straight away.
 */
package com.js.family.platform;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.js.family.platform.callback.UpdateCallback;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.DialogUtils;
import com.js.family.platform.util.PermissionManager;
import com.js.family.platform.util.UpdateChecker;

/**
 * 启动界面
 * 
 */
public class StartActivity extends BaseActivity implements UpdateCallback, PermissionManager.PermissionCallback
{

	/**
	 * 欢迎页面handler
	 */
	private Handler splashHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// 1100 leads to login or home and 1101 to the guide, as posted by scheduleNextScreen.
			switch (msg.what)
			{
			case 1100: // 直接进入登陆界面
				goToLoginOrHome();
				break;
			case 1101: // 跳转至导航界面
				goToGuide();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private boolean showGuide;

	/**
	 * Used by the permission dialog to quit the whole application.
	 */
	private DialogUtils.PermissionExitListener exitListener = new DialogUtils.PermissionExitListener()
	{
		@Override
		public void onExit()
		{
			app.exitApp();
        }
    };
    
    private DialogUtils.PermissionSettingsListener settingsListener = new DialogUtils.PermissionSettingsListener() {
    	
		@Override
		public void onSettingsClick() {
        	 // Opens this app's settings page only on Android 6.0 and up when system-settings
        	 // write access is not granted; otherwise the click does nothing.
        	 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(StartActivity.this)) {
                 Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                 intent.setData(Uri.parse("package:" + getPackageName()));
                 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 startActivity(intent);
             }
		}
	}; 

	private void checkPermissions()
	{
		boolean isFirstRequestPermissions = AppPrefs.isFirstPermissionRequest(this);
		// Request code 999 is used for every permission request in this class.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isFirstRequestPermissions)
		{
			permissionHelper = PermissionManager.getInstance();
			permissionHelper.requestPermissions(this, 999, this);
		} else
		{
			scheduleNextScreen();
		}
	}

	private void scheduleNextScreen()
	{
		// Kept in a field so onUpdateFound and onUpdateDeclined know which message was posted.
		showGuide = AppPrefs.isFirst(this);

		// The update check runs alongside the countdown below.
		new UpdateChecker(this, false, this).checkUpdate();

		if (!showGuide) // 登陆
		{
			splashHandler.sendEmptyMessageDelayed(1100, 3000L); // Go到登陆或Home
		} else
		// 导航
		{
			splashHandler.sendEmptyMessageDelayed(1101, 3000L);
		}
	}

	/** 登录主页 */
	private void goToLoginOrHome()
	{
		String uuid = AppPrefs.getUuid(this);

		// A stored non-empty UUID, saved at login, skips the login screen.
		if (uuid != null && !uuid.isEmpty()) // 有uuid直接跳转到主页
		{
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			finish();
		} else
			// Go到登录页面
		{
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/** 导航页 */
	private void goToGuide()
	{
		Intent intent = new Intent(this, GuideActivity.class);
		startActivity(intent);
		finish();
	}

	protected PermissionManager permissionHelper;

	@Override
	public void showMessage(String title)
	{
		DialogUtils.showPermissionDialog(this, title, exitListener, settingsListener);
	}

	@Override
	public void initContentView()
	{
		setContentView(R.layout.activity_start);
	}

	@Override
	public void initData()
	{

	}

	@Override
	public void onGranted() {
		// 检测过权限之后就不再弹出该对话框
		boolean firstRequest = AppPrefs.isFirstPermissionRequest(this);
		// Read before the flag is cleared, so the next screen is scheduled only on the first
		// grant.
		if (firstRequest) {
			scheduleNextScreen();
		}
		AppPrefs.setFirstPermissionRequest(this, false);
	}

	@Override
	public void onDenied() {
		// A denial asks again with the same request code.
		permissionHelper.requestPermissions(this, 999, this);
	}

	@Override
	public void onUpdateFound() {
		// 删除Handler跳转动作
		if (!showGuide) // 登陆
		{
			// Removing the pending message stops the automatic navigation while the update flow
			// holds this screen.
			splashHandler.removeMessages(1100); // Go到登陆或Home
		} else
		// 导航
		{
			splashHandler.removeMessages(1101);
		}
	}

	@Override
	public void initViews()
	{

	}

	@Override
	public void initListeners()
	{

	}

	@Override
	public void setupUi()
	{

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		checkPermissions();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		permissionHelper.onRequestPermissionsResult(this, permissions, grantResults, this);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// On returning to this screen, for example from the settings page, permissions are
		// requested again while the first-permission flag is still set.
		boolean isFirstRequestPermissions = AppPrefs.isFirstPermissionRequest(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isFirstRequestPermissions)
		{
			permissionHelper = PermissionManager.getInstance();
			permissionHelper.requestPermissions(this, 999, this);
		}
	}
	
	@Override
	public void onUpdateStarted() {
		
	}

	@Override
	public void onUpdateDeclined() {
		
		// Goes at once to the same screen the delayed message would have opened.
		if (!showGuide) // 登陆
		{
			goToLoginOrHome();
		} else
		// 导航
		{
			goToGuide();
		}
	}
}
