/*
 * Lets a user change their password on three EditTextDelLine fields whose text-change listeners
 * copy the text into oldPwd, newPwd and rePwd and then re-run updateEnsureButton. Tapping confirm
 * first compares the two new entries: a mismatch opens an alert, and a match posts the phone
 * number stored in AppPrefs with the old and new passwords to the updatePwd endpoint. A result
 * code of 1001 stores the new password in AppPrefs, shows a success toast and closes the screen;
 * any other code shows the server's message.
 */
package com.js.family.platform.activity.person;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.family.platform.BaseActivity;
import com.js.family.platform.R;
import com.js.family.platform.b.a.config.AppUrls;
import com.js.family.platform.b.a.config.HttpHelper;
import com.js.family.platform.b.a.model.ServerInfo;
import com.js.family.platform.b.a.result.ResultResponse;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.LoadingDialog;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.util.ToastUtils;
import com.js.family.platform.view.EditTextDelLine;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdActivity extends BaseActivity {
	
	private RelativeLayout includeLayout; // 头部布局

	private TextView backView; // 回退
	private TextView titleView; // 标题

	private EditTextDelLine oldPwdEdit; // 原始密码
	private EditTextDelLine newPwdEdit; // 新密码
	private EditTextDelLine rePwdEdit; // 再次输入密码
	private Button ensureButton; // 确认

	/**
	 * These start as "" rather than null so the equals checks in updateEnsureButton and onClick work before
	 * anything is typed.
	 */
	private String oldPwd = "";
	private String newPwd = "";
	private String rePwd = "";

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_person_set_account_change);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViews() {
		ViewGroup vgRoot = (ViewGroup) findViewById(R.id.act_account_change_ll_root);
		ScreenAdapter.adjustViewTree(vgRoot);
		super.onContainerReady(vgRoot);
		includeLayout = (RelativeLayout) findViewById(R.id.act_account_change_include);
		backView = (TextView) findViewById(R.id.actionbar_back);
		titleView = (TextView) findViewById(R.id.actionbar_title);
		titleView.setText(R.string.change_account);

		oldPwdEdit = (EditTextDelLine) findViewById(R.id.act_account_change_et_oldpwd);
		oldPwdEdit.setEditHint(R.string.change_account_oldpwd);
		newPwdEdit = (EditTextDelLine) findViewById(R.id.act_account_change_et_pwd);
		newPwdEdit.setEditHint(R.string.change_account_newpwd);
		// Only the new and repeated fields get setPasswordMode(true) here; the old-password field
		// receives no such call.
		newPwdEdit.setPasswordMode(true); 
		
		rePwdEdit = (EditTextDelLine) findViewById(R.id.act_account_change_et_repwd);
		rePwdEdit.setEditHint(R.string.change_account_repwd);
		rePwdEdit.setPasswordMode(true);
		
		ensureButton = (Button) findViewById(R.id.act_account_change_btn_ensure);
	}

	@Override
	public void initListeners() {
		backView.setOnClickListener(this);
		ensureButton.setOnClickListener(this);
		oldPwdEdit.setEditTextListener(new EditTextDelLine.TextChangeListener() {

			@Override
			public void onTextChange(String text) {
				// Each listener stores the latest text before calling updateEnsureButton, so the
				// emptiness check sees the current value of all three fields, not just the one
				// that changed.
				oldPwd = text;
				updateEnsureButton();
			}
		});
		newPwdEdit.setEditTextListener(new EditTextDelLine.TextChangeListener() {

			@Override
			public void onTextChange(String text) {
				newPwd = text;
				updateEnsureButton();
			}
		});
		rePwdEdit.setEditTextListener(new EditTextDelLine.TextChangeListener() {

			@Override
			public void onTextChange(String text) {
				rePwd = text;
				updateEnsureButton();
			}
		});
	}
	
	// 三个输入框都有内容时才允许点击确认按钮
	private void updateEnsureButton(){
		if(oldPwd.equals("") || newPwd.equals("") || rePwd.equals("")){
			ensureButton.setBackgroundResource(R.drawable.btn_circular_unclickable);
			ensureButton.setClickable(false);
		}else{
			ensureButton.setBackgroundResource(R.drawable.btn_circular_selector);
			ensureButton.setClickable(true);
		}
	}

	@Override
	public void setupUi() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.actionbar_back:
			// Leaving through the back view sends nothing and drops whatever was typed.
			this.finish();
			break;
		case R.id.act_account_change_btn_ensure:

			// This is reached only when all three fields hold text, since updateEnsureButton keeps the
			// button unclickable otherwise. On a mismatch the dialog leaves the fields as they are
			// for correction.
			if (!newPwd.equals(rePwd)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("密码输入不一致，请检查后重试!");
				builder.setNegativeButton("确认",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			} else {
				LoadingDialog.show(this);
				Map<String, String> paramMap = new HashMap<String, String>();
				// The phone comes from AppPrefs rather than from any field on this screen, and
				// update_type is always sent as "1".
				paramMap.put("phone", AppPrefs.getPhone(this));
				paramMap.put("old_password", oldPwd);
				paramMap.put("new_password", newPwd);
				paramMap.put("update_type", "1");
				String url = AppUrls.baseUrl
						+ "/spr/mob/fam/login/updatePwd";
				// The logged URL masks both passwords with *** while the real values go out only
				// in paramMap.
				Log.e("HttpRequestUtils",
						url + "?phone=" + AppPrefs.getPhone(this)
								+ "&old_password=***"
								+ "&new_password=***"
								+ "&update_type=1");
				HttpHelper.post(url, paramMap,
						4, this,
						new HttpHelper.ResultCallback() {

							@Override
							public void onSuccess(Object result,
									ServerInfo serverInfo) {
								ResultResponse response = (ResultResponse) result;
								if (result != null
										&& result instanceof ResultResponse) {
									// 1001 is the only code this screen treats as success; saving
									// newPwd keeps the password held in AppPrefs in step with the
									// change before finish() closes the screen.
									if (response.getResultCode() == 1001) {
										AppPrefs.setPassword(ChangePwdActivity.this, newPwd);
										String msg = getString(R.string.change_account_toast_success);
										ToastUtils.show(ChangePwdActivity.this,
												msg);
										ChangePwdActivity.this.finish();
									} else {
										// For any other code the server's message is shown and the
										// fields stay filled, so the user can edit and tap confirm
										// again.
										ToastUtils.show(ChangePwdActivity.this,
												response.getMessage());
									}
								} else {
									ToastUtils
											.showFailure(ChangePwdActivity.this);
								}
								// Every onSuccess path reaches this dismissal, whether the
								// response was accepted, rejected or not a ResultResponse.
								LoadingDialog.dismiss();
							}

							@Override
							public void onError() {
							}
						});
			}

			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The lines below use ensureButton, which initViews assigns, so they must come after
		// super.onCreate.
		super.onCreate(savedInstanceState);
		// The button starts grey and unclickable; updateEnsureButton enables it once all three fields hold
		// text.
		ensureButton.setClickable(false);
		ensureButton.setBackgroundResource(R.drawable.btn_circular_unclickable);
	}

}
