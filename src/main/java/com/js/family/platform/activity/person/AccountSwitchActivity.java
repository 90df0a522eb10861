/*
 * Switches the account's active child. The bound children are loaded into the list, and tapping
 * one starts a two-step chain. First, changeChild returns a server key and token for that child;
 * then loginToServer sends them to the child's own server, which returns a server uuid. Only a
 * 1001 login reply saves the new server and child to AppPrefs, marks the tapped child as current
 * and replaces this screen with HomeActivity. The loading dialog opened on tap stays up across
 * both requests.
 */
package com.js.family.platform.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.family.platform.BaseActivity;
import com.js.family.platform.HomeActivity;
import com.js.family.platform.R;
import com.js.family.platform.adapter.AccountSwitchAdapter;
import com.js.family.platform.b.a.config.AppUrls;
import com.js.family.platform.b.a.config.HttpHelper;
import com.js.family.platform.b.a.config.HttpHelper.ResultCallback;
import com.js.family.platform.b.a.model.ChildInfo;
import com.js.family.platform.b.a.model.ServerInfo;
import com.js.family.platform.b.a.result.ChildBindingResponse;
import com.js.family.platform.b.a.result.ServerTokenResponse;
import com.js.family.platform.b.a.result.ServerUuidResponse;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.LoadingDialog;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 账号切换页面
 */
public class AccountSwitchActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private RelativeLayout titleLayout;
	private TextView titleView;
	private TextView backView;
	private ListView childList;
	/**
	 * Bound children from the binding list. List positions index into it, and after a switch
	 * setStatus marks the chosen child with 1 and the rest with 0.
	 */
	private ArrayList<ChildInfo> children;
	/**
	 * Built from children on each successful load and updated in place after a switch.
	 */
	private AccountSwitchAdapter childAdapter;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_person_set_account_switch);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViews() {
		ViewGroup mainContainer = (ViewGroup) findViewById(R.id.act_account_switch_ll_root);
		ScreenAdapter.adjustViewTree(mainContainer);
		super.onContainerReady(mainContainer);

		titleLayout = (RelativeLayout) findViewById(R.id.act_account_switch_title);
		titleView = (TextView) findViewById(R.id.actionbar_title);
		backView = (TextView) findViewById(R.id.actionbar_back);
		childList = (ListView) findViewById(R.id.act_account_switch_lv_child);

	}

	@Override
	public void initListeners() {
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		childList.setOnItemClickListener(this);

	}

	@Override
	public void setupUi() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText(R.string.switch_child_title);
		loadBoundChildren();
	}

	/**
	 * Only the bound list is used here, so children awaiting confirmation cannot be switched to.
	 */
	private void loadBoundChildren() {
		LoadingDialog.show(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("uuid", AppPrefs.getUuid(AccountSwitchActivity.this));
		String url = AppUrls.baseUrl + "/spr/mob/fam/personal/bindingList";
		HttpHelper.post(url, params, 9, this,
				new ResultCallback() {

					@Override
					public void onSuccess(Object returnObj, ServerInfo info) {
						if (returnObj != null
								&& returnObj instanceof ChildBindingResponse) {
							ChildBindingResponse resp = (ChildBindingResponse) returnObj;
							if (resp.getResultCode() == 1001) {
								// Replaces the list that onItemClick and both callbacks index by
								// position.
								children = resp.getBindingList();
								childAdapter = new AccountSwitchAdapter(
										AccountSwitchActivity.this, children);
								childList.setAdapter(childAdapter);
							} else {
								ToastUtils.showToast(
										AccountSwitchActivity.this,
										resp.getMessage());
							}
						} else {
							ToastUtils.showError(AccountSwitchActivity.this);
						}
						LoadingDialog.dismiss();
					}

					@Override
					public void onError() {
					}
				});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The dialog shown here is dismissed by ChangeChildCallback on a rejected reply, or by
		// ServerLoginCallback after the login reply.
		LoadingDialog.show(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("uuid", AppPrefs.getUuid(AccountSwitchActivity.this));
		// children is only set by a 1001 load, and the tapped position indexes into it.
		params.put("child_id", children.get(position).getChildId());
		String url = AppUrls.baseUrl + "/spr/mob/fam/personal/changeChild";
		// The position travels in the callback so the next step can read the same child's server
		// URL.
		HttpHelper.post(url, params, 12, this,
				new ChangeChildCallback(position));
	}

	// 登录到服务器
	private void loginToServer(String serverUrl, String serverKey,
			String serverToken, final int position) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("server_key", serverKey);
		params.put("server_token", serverToken);
		// serverUrl is the child's server base, not AppUrls.baseUrl.
		String url = serverUrl + "/spr/mob/fam/login/loginServer";
		Log.e("params", "server_url:" + serverUrl);
		HttpHelper.post(url, params, 28,
				AccountSwitchActivity.this, new ServerLoginCallback(position,
						serverToken, serverKey));
	}

	// 服务器登录回调
	class ServerLoginCallback implements ResultCallback {

		private int position;
		private String serverKey;
		private String serverToken;

		public ServerLoginCallback(int position, String serverToken,
				String serverKey) {
			this.position = position;
			this.serverKey = serverKey;
			this.serverToken = serverToken;
		}

		@Override
		public void onError() {
			// A failed login only shows a toast. No preferences are changed and this screen stays
			// open.
			ToastUtils.showToast(AccountSwitchActivity.this,
					getString(R.string.switch_child_loginserver_fail));
		}

		@Override
		public void onSuccess(Object returnObj, ServerInfo info) {

			ServerUuidResponse resp = (ServerUuidResponse) returnObj;
			if (returnObj != null && returnObj instanceof ServerUuidResponse) {
				if (resp.getResultCode() == 1001) {
					// Server url, uuid, token, key, child id and name are written only after the login
					// returns 1001. A failed login writes none of them.
					String serverUuid = resp.getServerUuid();
					AppPrefs.setServerUrl(AccountSwitchActivity.this,
							children.get(position).getServerUrl());
					AppPrefs.setServerUuid(AccountSwitchActivity.this,
							serverUuid);
					AppPrefs.setServerToken(AccountSwitchActivity.this,
							serverToken);
					AppPrefs.setServerKey(AccountSwitchActivity.this,
							serverKey);
					// Example: with three children and position 1, the statuses become 0, 1, 0,
					// which the adapter shows before this screen closes.
					for (int i = 0; i < children.size(); i++) {
						children.get(i).setStatus(0);
					}
					children.get(position).setStatus(1);
					childAdapter.setItems(children);
					childAdapter.notifyDataSetChanged();

					// Child id and name are stored from the list item, not from the login reply.
					AppPrefs.setChildId(AccountSwitchActivity.this,
							children.get(position).getChildId());
					AppPrefs.setChildName(AccountSwitchActivity.this, children
							.get(position).getName());
					// The home screen is opened with the new preferences already saved, and this
					// screen is finished.
					Intent intent = new Intent(AccountSwitchActivity.this,
							HomeActivity.class);
					startActivity(intent);
					AccountSwitchActivity.this.finish();
				} else {
					ToastUtils.showToast(AccountSwitchActivity.this,
							resp.getMessage());

				}
			} else {
				ToastUtils.showError(AccountSwitchActivity.this);
			}
			LoadingDialog.dismiss();
		}
	}

	// 切换孩子结果的回调
	class ChangeChildCallback implements ResultCallback {

		/**
		 * Index of the tapped child, passed on to the login step.
		 */
		int position;

		public ChangeChildCallback(int position) {
			this.position = position;
		}

		@Override
		public void onError() {

		}

		@Override
		public void onSuccess(Object returnObj, ServerInfo info) {
			if (returnObj != null && returnObj instanceof ServerTokenResponse) {
				ServerTokenResponse resp = (ServerTokenResponse) returnObj;
				if (resp.getResultCode() == 1001) {
					// The server URL comes from the list item; the reply supplies only the key and
					// token.
					String serverUrl = children.get(position).getServerUrl();
					String serverKey = resp.getServerKey();
					String serverToken = resp.getServerToken();
					loginToServer(serverUrl, serverKey, serverToken, position);
				} else {
					// On 1001 the dialog is left up for the login request. Here the chain ends, so
					// it is dismissed.
					LoadingDialog.dismiss();
					ToastUtils.showToast(AccountSwitchActivity.this,
							resp.getMessage());
				}

			} else {
				ToastUtils.showError(AccountSwitchActivity.this);
				LoadingDialog.dismiss();
			}

		}
	}
}
