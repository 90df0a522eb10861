/*
 * Signs a parent in with phone and password, then signs in to the server of one linked child
 * before opening the home screen. A login click posts the credentials with a device token. On a
 * 1001 result the account data go to AppPrefs. If children are listed, findDefaultChild picks the
 * one with status 1 (else the first) and loginWithChild posts that child's server key and token to
 * the child's server. ServerLoginCallback stores the returned server UUID and opens HomeActivity,
 * while the text listeners keep phoneNumber and password in step with the inputs for
 * updateLoginButton.
 */
package com.js.family.platform;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.js.family.platform.activity.loginandreg.GetVerificationActivity;
import com.js.family.platform.net.Logger;
import com.js.family.platform.b.a.config.AppUrls;
import com.js.family.platform.b.a.config.HttpHelper;
import com.js.family.platform.b.a.model.LoginChild;
import com.js.family.platform.b.a.model.ServerInfo;
import com.js.family.platform.b.a.result.BindingListResponse;
import com.js.family.platform.b.a.result.ServerUuidResponse;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.AppUtils;
import com.js.family.platform.util.LoadingDialog;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.util.ScreenUtil;
import com.js.family.platform.util.ToastUtils;
import com.js.family.platform.view.EditTextDelLine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * ClassName:LoginActivity
 * Function: 登陆
 *
 */
public class LoginActivity extends BaseActivity
{

	private static final String logTag = LoginActivity.class.getSimpleName();
	/**
	 * Static, so it is shared by every instance; set on the first back press and reset by a timer
	 * two seconds later.
	 */
	private static Boolean backPressedOnce = false;
	private String phoneNumber = null;
	private String password = null;
	/**
	 * Index chosen by findDefaultChild; it keeps its last value when no child matches, so the
	 * caller passes 0 in that case.
	 */
	private int childIndex = 0;

	private TextView forgetPasswordView, registerView;
	private Button loginButton;
	private EditTextDelLine phoneInput, passwordInput;
	private RelativeLayout rootLayout;

	/** 登录服务器信息 */
	private void loginServer(String baseUrl, String serverKey, String serverToken)
	{
		// 登陆服务器
		Map<String, String> map = new HashMap<String, String>();
		map.put("server_key", serverKey);
		map.put("server_token", serverToken);
		// The push registration token that MyApplication saves is preferred; the push token from
		// AppPrefs is used when it is null or empty.
		String token = AppPrefs.getDeviceToken(this);
		if (AppUtils.isNullOrEmpty(token))
			token = AppPrefs.getPushToken(this, 3);
		map.put("device_token", token);

		String url = baseUrl + "/spr/mob/fam/login/loginServer";
		// The server token is masked in the log line; the key and device token are logged as sent.
		Logger.logWithTag("requestLoginServer", url + "?server_key=" + serverKey + "&server_token=***" + "&device_token=" + token);

		// The reply goes to ServerLoginCallback, which dismisses the loading dialog shown by the
		// login click.
		HttpHelper.post(url, map, 28, LoginActivity.this, new ServerLoginCallback());
	}

	/**
	 * 登陆，跳转至主界面
	 * 
	 * @param childs
	 */
	private void loginWithChild(List<LoginChild> childs, int index)
	{
		// Precondition: index must lie within childs; the caller passes childIndex or 0, and only
		// for a non-empty list.
		String baseUrl = childs.get(index).getServerUrl();
		String serverKey = childs.get(index).getServerKey();
		String serverToken = childs.get(index).getServerToken();
		String childId = childs.get(index).getChildId();
		String childName = childs.get(index).getChildName();

		// 登录服务器
		loginServer(baseUrl, serverKey, serverToken);
		// The chosen child's URL, id, name, token and key are saved right after the request is
		// issued, so later screens read this child from AppPrefs.
		AppPrefs.setServerUrl(this, baseUrl);
		AppPrefs.setChildId(this, childId);
		AppPrefs.setChildName(this, childName);
		AppPrefs.setServerToken(this, serverToken); // 服务器TOKEN
		AppPrefs.setServerKey(this, serverKey); // 服务器KEY
	}

	/**
	 * 找默认值
	 * 
	 * @param childs
	 * @return
	 */
	private boolean findDefaultChild(List<LoginChild> childs)
	{
		// Stops at the first child whose status is 1. Example: statuses [0, 1, 1] set childIndex
		// to 1 and return true; [0, 0] return false and leave childIndex unchanged.
		boolean found = false;
		for (int i = 0; i < childs.size(); i++)
		{
			if (childs.get(i).getStatus() == 1)
			{
				childIndex = i;
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * 判断登陆按钮能否点
	 */
	private void updateLoginButton()
	{
		// Null and empty text both count as missing; the button is enabled only when both fields
		// have text.
		if (phoneNumber != null && !phoneNumber.isEmpty() && password != null && ! password.isEmpty())
		{
			loginButton.setBackgroundResource(R.drawable.btn_circular_selector);
			loginButton.setEnabled(true);
		}else{
			loginButton.setBackgroundResource(R.drawable.btn_circular_unclickable);
			loginButton.setEnabled(false);
		}
	}

	@Override
	public void initContentView()
	{
		setContentView(R.layout.activity_login);
	}

	@Override
	public void initData()
	{

	}

	@Override
	public void initViews()
	{
		rootLayout = (RelativeLayout) findViewById(R.id.act_login_rl_root);
		ScreenAdapter.adjustViewTree(rootLayout);
		super.onContainerReady(rootLayout);
		
		loginButton = (Button) findViewById(R.id.btn_login);
		phoneInput = (EditTextDelLine) findViewById(R.id.login_et_number);
		phoneInput.setEditHint(R.string.login_phonenum);
		passwordInput = (EditTextDelLine) findViewById(R.id.login_et_pass);
		passwordInput.setPasswordMode(true);
		passwordInput.setEditHint(R.string.login_pwd);
		forgetPasswordView = (TextView) findViewById(R.id.login_tv_forgetpwd);
		registerView = (TextView) findViewById(R.id.login_tv_register);

		super.onContainerReady(rootLayout);
	}

	@Override
	public void initListeners()
	{
		loginButton.setOnClickListener(this);
		registerView.setOnClickListener(this);
		forgetPasswordView.setOnClickListener(this);

		// Each edit updates the cached field and re-evaluates the button, so the button state
		// follows both inputs.
		phoneInput.setEditTextListener(new EditTextDelLine.TextChangeListener()
		{
			@Override
			public void onTextChange(String text)
			{
				phoneNumber = text;
				updateLoginButton();
			}
		});
		passwordInput.setEditTextListener(new EditTextDelLine.TextChangeListener()
		{
			@Override
			public void onTextChange(String text)
			{
				password = text;
				updateLoginButton();
			}
		});
	}

	@Override
	public void setupUi()
	{

	}

	@Override
	public void onBackPressed()
	{
		// The first press shows a hint and opens a 2000 ms window. A second press inside that
		// window finishes this screen and calls exitApp, which finishes every registered activity
		// and ends the process.
		if (!backPressedOnce)
		{
			backPressedOnce = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			final Timer timer = new Timer();
			timer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					// Runs on the Timer's own thread; cancelling afterwards ends that thread,
					// since it holds only this task.
					backPressedOnce = false;
					timer.cancel();
				}
			}, 2000);
		} else
		{
			finish();
			MyApplication.getInstance().exitApp();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_login: // 登录账户
			// Reads the inputs again instead of relying on the listener-cached values.
			phoneNumber = phoneInput.getEditText();
			password = passwordInput.getEditText();
			// Every branch of the callback below, or ServerLoginCallback on the child path,
			// dismisses this dialog.
			LoadingDialog.show(this);
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone", phoneNumber);
			map.put("password", password);
			String token = AppPrefs.getDeviceToken(this);
			if (AppUtils.isNullOrEmpty(token))
			{
				token = AppPrefs.getPushToken(this, 3);
				Logger.logWithTag("token", "token-->" + token);
			}
			map.put("device_token", token);

			String url = AppUrls.baseUrl + "/spr/mob/fam/login/login";
			Logger.logWithTag("url", url + "?phone=" + phoneNumber + "&password=***" + "&device_token=" + token);

			HttpHelper.post(url, map, 1, LoginActivity.this, new HttpHelper.ResultCallback()
			{
				@Override
				public void onError()
				{
					LoadingDialog.dismiss();
				}

				@Override
				public void onSuccess(Object obj, ServerInfo serverInfo)
				{
					if (obj != null && obj instanceof BindingListResponse)
					{
						BindingListResponse response = (BindingListResponse) obj;
						int statusCode = response.getResultCode();
						// 1001 is handled as success; any other code shows the server's message
						// and stays on this screen.
						if (statusCode == 1001) // 读取数据成功
						{
							// 保存手机号以及密码
							AppPrefs.setPhone(LoginActivity.this, phoneNumber);
							AppPrefs.setPassword(LoginActivity.this, password);
							AppPrefs.setUuid(LoginActivity.this, response.getUuid()); // 用户UUID
							int bindingCount = response.getBindingCount();
							int unconfirmedCount = response.getUnconfirmedCount();
							AppPrefs.setBindingCount(LoginActivity.this, bindingCount);
							AppPrefs.setUnconfirmedCount(LoginActivity.this, unconfirmedCount);

							// 返回子账号列表
							List<LoginChild> childs = response.getChildren();

							// A missing list is treated as empty, so the size check below cannot
							// throw.
							if (childs == null)
								childs = new ArrayList<LoginChild>();

							// With no children there is no child server to sign in to, so
							// HomeActivity opens at once.
							if (childs.size() <= 0) // 该账号下没有孩子
							{
								LoadingDialog.dismiss();
								Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
								LoginActivity.this.startActivity(intent);
								LoginActivity.this.finish();
							} else
							{
								// 有子账号
								if (findDefaultChild(childs))
								{
									// The child with status 1 is used when found; otherwise the
									// first child in the list.
									loginWithChild(childs, childIndex);
								} else
								{
									loginWithChild(childs, 0);
								}
							}
						} else
						{
							LoadingDialog.dismiss();
							String message = response.getMessage();
							Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
						}
					} else
					{
						// A null or unexpected response type is reported as a network error.
						LoadingDialog.dismiss();
						ToastUtils.showNetworkError(LoginActivity.this);
					}
				}
			});
			break;
		case R.id.login_tv_forgetpwd:
			Intent intent_forgetPwd = new Intent(this, GetVerificationActivity.class);
			// Value 1 is marked in the code as the forgotten-password case for
			// GetVerificationActivity.
			intent_forgetPwd.putExtra("pagename", "1"); // 忘记密码
			startActivity(intent_forgetPwd);
			break;
		case R.id.login_tv_register:
			ToastUtils.showMessage(this, "功能开发中，尽请期待！");
			break;
		default:
			break;
		}
	}

	/** 登录服务器回调 */
	class ServerLoginCallback implements HttpHelper.ResultCallback
	{
		/**
		 * Handles the child-server login posted by loginServer; a failed request shows the login
		 * error string.
		 */
		@Override
		public void onError()
		{
			ToastUtils.showMessage(LoginActivity.this, R.string.login_err);
			LoadingDialog.dismiss();
		}

		@Override
		public void onSuccess(Object obj, ServerInfo serverInfo)
		{
			if (obj != null && obj instanceof ServerUuidResponse)
			{
				ServerUuidResponse res = (ServerUuidResponse) obj;

				int code = res.getResultCode();
				// On 1001 the server UUID is saved and HomeActivity replaces this screen; other
				// codes show the server message and keep the user here.
				if (code == 1001)
				{
					String serverUuid = res.getServerUuid();
					AppPrefs.setServerUuid(LoginActivity.this, serverUuid);

					LoadingDialog.dismiss();
					Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
					LoginActivity.this.startActivity(intent);
					LoginActivity.this.finish();
				} else
				{
					String message = res.getMessage();
					ToastUtils.showMessage(LoginActivity.this, message);
				}
			} else
			{
				ToastUtils.showMessage(LoginActivity.this, R.string.login_err);
			}
			// Reached on every branch, so the dialog closes whatever the outcome.
			LoadingDialog.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Log.e(logTag, "width:" + ScreenUtil.getScreenWidth(this));
		Log.e(logTag, "Height:" + ScreenUtil.getScreenHeight(this));
		Log.e(logTag, "dpi:" + ScreenUtil.getDpi(this));
		Log.e(logTag, "density:" + ScreenUtil.getDensity(this));

		// Prefills the inputs with the phone and password saved at the last successful login. The
		// input views must already be bound by initViews at this point.
		phoneNumber = AppPrefs.getPhone(this);
		password = AppPrefs.getPassword(this);

		phoneInput.setEditText(phoneNumber);
		passwordInput.setEditText(password);
		updateLoginButton();

	}

}
