/*
 * Shows which children the account is bound to and which bindings still await confirmation, and
 * lets the user unbind a child. loadBindingList posts the stored uuid to the binding-list
 * endpoint. On a 1001 reply it fills two lists and toggles the no-child, has-child and warning
 * views to match, while a failed request shows the network error panel instead. A long press on a
 * bound child opens a confirmation dialog whose yes button posts an unbind request and reloads the
 * list when it succeeds. Both bind buttons open the search screen.
 */
package com.js.family.platform.activity.person;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.family.platform.BaseActivity;
import com.js.family.platform.R;
import com.js.family.platform.SearchActivity;
import com.js.family.platform.adapter.ChildInfoAdapter;
import com.js.family.platform.adapter.ChildMsgAdapter;
import com.js.family.platform.b.a.config.AppUrls;
import com.js.family.platform.b.a.config.HttpHelper;
import com.js.family.platform.b.a.config.HttpHelper.ResultCallback;
import com.js.family.platform.b.a.model.ChildInfo;
import com.js.family.platform.b.a.model.ServerInfo;
import com.js.family.platform.b.a.result.ChildBindingResponse;
import com.js.family.platform.b.a.result.PlainResult;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.LoadingDialog;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 账号绑定页面
 */
public class AccountBindActivity extends BaseActivity {

	private RelativeLayout titleLayout;
	private TextView backView;
	private TextView titleView;
	private Button bindButton, bindOtherButton;
	private ListView bindedList, waitingList;
	/**
	 * Bound children from the last successful load. The bound list's adapter is built from this
	 * same list, so a long-press position indexes straight into it.
	 */
	private ArrayList<ChildInfo> bindedChildren;
	/**
	 * Children whose binding is not yet confirmed. They are shown in the waiting list only, which
	 * has no listeners attached.
	 */
	private ArrayList<ChildInfo> waitingChildren;
	/**
	 * After a 1001 load exactly one of noChildLayout and hasChildLayout is visible. The bound and
	 * waiting sections inside hasChildLayout are toggled separately.
	 */
	private LinearLayout noChildLayout, hasChildLayout, bindedLayout,
			waitingLayout;
	/**
	 * Shown only by a failed binding-list request. It is hidden again by any success callback of
	 * that request or by a refresh.
	 */
	private RelativeLayout networkErrorLayout;
	private TextView warnView;

	@Override
	public void onRefresh() {
		super.onRefresh();
		// After the base refresh the network error panel is hidden. loadBindingList's onError is what
		// shows it again.
		networkErrorLayout.setVisibility(View.GONE);
	}

	@Override
	public void initContentView() {
		setContentView(R.layout.bind);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViews() {
		RelativeLayout mainContainer = (RelativeLayout) findViewById(R.id.act_bind_rl_root);
		ScreenAdapter.adjustViewTree(mainContainer);
		super.onContainerReady(mainContainer);

		titleLayout = (RelativeLayout) findViewById(R.id.act_bind_title);
		backView = (TextView) findViewById(R.id.actionbar_back);
		titleView = (TextView) findViewById(R.id.actionbar_title);
		bindedList = (ListView) findViewById(R.id.act_bind_lv_binded);
		waitingList = (ListView) findViewById(R.id.act_bind_lv_waiting);
		bindButton = (Button) findViewById(R.id.act_bind_btn_bind);
		bindOtherButton = (Button) findViewById(R.id.act_bind_btn_bind_other);
		noChildLayout = (LinearLayout) findViewById(R.id.act_bind_nochild);
		hasChildLayout = (LinearLayout) findViewById(R.id.act_bind_ll_haschild);
		bindedLayout = (LinearLayout) findViewById(R.id.act_bind_binded);
		waitingLayout = (LinearLayout) findViewById(R.id.act_bind_ll_waiting);
		networkErrorLayout = (RelativeLayout) findViewById(R.id.bind_network_not_connect);
		warnView = (TextView) findViewById(R.id.act_bind_tv_warn);
	}

	@Override
	public void initListeners() {
		backView.setOnClickListener(this);
		bindButton.setOnClickListener(this);
		bindOtherButton.setOnClickListener(this);
		bindedList
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								AccountBindActivity.this);
						View viewDialog = View.inflate(
								AccountBindActivity.this,
								R.layout.dialog_self_define, null);
						final AlertDialog dialog = builder.create();
						dialog.setView(viewDialog, 0, 0, 0, 0);
						TextView title = (TextView) viewDialog
								.findViewById(R.id.dialog_self_title);
						title.setText(R.string.account_bind_dialog_title);
						TextView msg = (TextView) viewDialog
								.findViewById(R.id.dialog_self_msg);
						// The name is read at press time, so the dialog names the child that will
						// be unbound.
						String name = bindedChildren.get(position).getName();
						StringBuffer sb = new StringBuffer();
						sb.append(getString(R.string.account_bind_dialog_premsg))
								.append(name)
								.append(getString(R.string.account_bind_dialog_bottommsg));
						msg.setText(sb);
						Button cancel = (Button) viewDialog
								.findViewById(R.id.dialog_self_cancel);
						cancel.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						Button yesButton = (Button) viewDialog
								.findViewById(R.id.dialog_self_yes);
						yesButton
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										LoadingDialog.show(AccountBindActivity.this);
										// The request carries the account uuid and the id of the
										// pressed child, using the position captured when the
										// dialog opened.
										Map<String, String> params = new HashMap<String, String>();
										params.put(
												"uuid",
												AppPrefs.getUuid(AccountBindActivity.this));
										params.put("child_id",
												bindedChildren.get(position)
														.getChildId());
										String url = AppUrls.baseUrl
												+ "/spr/mob/fam/personal/unbindChild";
										HttpHelper.post(
												url,
												params,
												7,
												AccountBindActivity.this,
												new ResultCallback() {

													@Override
													public void onSuccess(
															Object returnObj,
															ServerInfo info) {
														if (returnObj != null
																&& returnObj instanceof PlainResult) {
															PlainResult resp = (PlainResult) returnObj;
															// On 1001 the list is reloaded from the server
															// rather than the item being removed locally, so
															// both lists and all panels are rebuilt.
															if (resp.getResultCode() == 1001) {
																String message = getString(R.string.account_bind_toast_unbindsuccess);
																ToastUtils
																		.showToast(
																				AccountBindActivity.this,
																				message);
																loadBindingList();
															} else {
																ToastUtils
																		.showToast(
																				AccountBindActivity.this,
																				resp.getMessage());
															}

														} else {
															// A reply of another type, or no reply object, shows
															// the generic error toast.
															ToastUtils
																	.showError(AccountBindActivity.this);
														}
														LoadingDialog.dismiss();
													}

													@Override
													public void onError() {
														LoadingDialog.dismiss();
														ToastUtils
																.showError(AccountBindActivity.this);
													}
												});
										// The dialog closes as soon as the request is sent, and
										// the result is reported only by toast.
										dialog.dismiss();
									}
								});
						dialog.show();
						return false;
					}
				});
	}

	@Override
	public void setupUi() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// titleView is only assigned in initViews, so it can be used only after super.onCreate
		// returns.
		titleView.setText(R.string.account_bind_title);
		loadBindingList();
	}

	/**
	 * Public, and called again after an unbind. Every call opens a loading dialog before posting.
	 */
	public void loadBindingList() {
		LoadingDialog.show(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("uuid", AppPrefs.getUuid(AccountBindActivity.this));
		String url = AppUrls.baseUrl + "/spr/mob/fam/personal/bindingList";
		Log.e("HttpRequestUtils", url);
		HttpHelper.post(url, params, 9, this,
				new ResultCallback() {

					@Override
					public void onSuccess(Object returnObj, ServerInfo info) {
						// Any success callback hides the error panel, even when the reply itself
						// is not a usable result.
						networkErrorLayout.setVisibility(View.GONE);
						if (returnObj != null
								&& returnObj instanceof ChildBindingResponse) {
							ChildBindingResponse resp = (ChildBindingResponse) returnObj;
							if (resp.getResultCode() == 1001) {
								bindedChildren = resp.getBindingList();
								waitingChildren = resp.getUnconfirmedList();
								// Example: two bound and no waiting children make hasChildLayout,
								// the bound section and the warning visible and hide the waiting
								// section. If both lists are empty or null, the else branch runs,
								// which shows only noChildLayout and hides the warning.
								if ((waitingChildren != null && waitingChildren
										.size() > 0)
										|| (bindedChildren != null && bindedChildren
												.size() > 0)) {
									if (bindedChildren != null
											&& bindedChildren.size() > 0) {
										// The adapter is only replaced when there are bound
										// children. An empty result hides the section but leaves
										// the previous adapter in the list.
										ChildInfoAdapter adapter = new ChildInfoAdapter(
												AccountBindActivity.this,
												bindedChildren);
										bindedList.setAdapter(adapter);
										noChildLayout.setVisibility(View.GONE);
										hasChildLayout
												.setVisibility(View.VISIBLE);
										bindedLayout
												.setVisibility(View.VISIBLE);
										warnView.setVisibility(View.VISIBLE);
									} else {
										noChildLayout.setVisibility(View.GONE);
										hasChildLayout
												.setVisibility(View.VISIBLE);
										bindedLayout.setVisibility(View.GONE);
										warnView.setVisibility(View.VISIBLE);
									}
									if (waitingChildren != null
											&& waitingChildren.size() > 0) {
										ChildMsgAdapter adapter = new ChildMsgAdapter(
												AccountBindActivity.this,
												waitingChildren);
										waitingList.setAdapter(adapter);
										noChildLayout.setVisibility(View.GONE);
										hasChildLayout
												.setVisibility(View.VISIBLE);
										waitingLayout
												.setVisibility(View.VISIBLE);
										warnView.setVisibility(View.VISIBLE);
									} else {
										noChildLayout.setVisibility(View.GONE);
										hasChildLayout
												.setVisibility(View.VISIBLE);
										waitingLayout.setVisibility(View.GONE);
										warnView.setVisibility(View.VISIBLE);
									}

								} else {
									hasChildLayout.setVisibility(View.GONE);
									noChildLayout.setVisibility(View.VISIBLE);
									warnView.setVisibility(View.GONE);
								}
							} else {
								// A non-1001 reply shows the server message and leaves every panel
								// as it was.
								ToastUtils.showToast(AccountBindActivity.this,
										resp.getMessage());
							}
						} else {
							ToastUtils.showError(AccountBindActivity.this);
						}
						LoadingDialog.dismiss();
					}

					@Override
					public void onError() {
						// Both content panels are hidden, so only the error panel is left on
						// screen.
						networkErrorLayout.setVisibility(View.VISIBLE);
						noChildLayout.setVisibility(View.GONE);
						hasChildLayout.setVisibility(View.GONE);

					}
				});
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.act_bind_btn_bind:
			intent = new Intent(this, SearchActivity.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, if a SearchActivity is already in this task, the
			// activities above it are closed instead of another copy being stacked on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		// Does the same as the bind button above.
		case R.id.act_bind_btn_bind_other:
			intent = new Intent(this, SearchActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
