/*
 * Lets a user set a new password for the phone number passed in the "myphonenum" extra. The two
 * password fields feed newPwd and rePwd through text listeners, which enable the confirm button
 * only while both are non-empty. On confirm, differing entries raise an alert and send nothing,
 * while matching ones are posted with update_type "2" to the server's updatePwd endpoint. A 1001
 * reply saves the new password in AppPrefs and returns to LoginActivity; other replies show the
 * server's message or a generic error.
 */
package com.js.family.platform.activity.loginandreg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.js.family.platform.BaseActivity;
import com.js.family.platform.LoginActivity;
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

/**
 * Description：重置密码
 * 
 */
public class ResetPwdActivity extends BaseActivity {
	
	private RelativeLayout includeLayout;
	
	private TextView backButton;
	private TextView titleView;
	
	private EditTextDelLine rePwdInput;
	private EditTextDelLine newPwdInput;
	
	private Button ensureButton;
	
	/**
	 * Both start as empty strings so the equals comparisons in the listeners and in onClick never
	 * meet null.
	 */
	private String newPwd = "";
	private String rePwd = "";
    /**
     * Filled from the intent in onCreate and sent as the phone parameter.
     */
    private String phoneNumber = null;
	
	private final static String TAG = ResetPwdActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Re-applies the disabled state from initViews, because the setOnClickListener call in
		// initListeners makes the button clickable again.
		ensureButton.setClickable(false);
		ensureButton.setBackgroundResource(R.drawable.btn_circular_unclickable);
		
		Intent intent = getIntent();
		phoneNumber = intent.getStringExtra("myphonenum");
	}
	
	@Override
	public void initContentView() {
		setContentView(R.layout.activity_login_resetpwd);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViews() {
        ViewGroup rootGroup = (ViewGroup) findViewById(R.id.act_resetpwd_ll_root);
        ScreenAdapter.adjustViewTree(rootGroup);
        super.onContainerReady(rootGroup);
        
		backButton = (TextView) findViewById(R.id.actionbar_back);
		titleView = (TextView) findViewById(R.id.actionbar_title);
		titleView.setText(R.string.resetpwd_title);
		
		includeLayout = (RelativeLayout) findViewById(R.id.act_resetpwd_include);
		newPwdInput = (EditTextDelLine) findViewById(R.id.act_resetpwd_et_number);
		newPwdInput.setEditHint(R.string.resetpwd_hint_newpwd);
		
		rePwdInput = (EditTextDelLine) findViewById(R.id.act_resetpwd_et_repwd);
		rePwdInput.setEditHint(R.string.resetpwd_hint_renewpwd);
		
		ensureButton = (Button) findViewById(R.id.act_resetpwd_btn_ensure);
		ensureButton.setBackgroundResource(R.drawable.btn_circular_unclickable);
		ensureButton.setClickable(false);
	}

	@Override
	public void initListeners() {
		backButton.setOnClickListener(this);
		ensureButton.setOnClickListener(this);
		
		newPwdInput.setEditTextListener(new EditTextDelLine.TextChangeListener() { 
            public void onTextChange(String currentText) {
            	newPwd = currentText;
                
                // e.g. newPwd "abc" with rePwd still empty keeps the button off; text in both
                // fields turns it on.
                if(!newPwd.equals("") && !rePwd.equals("")) {
                	ensureButton.setBackgroundResource(R.drawable.btn_circular_selector);
                	ensureButton.setClickable(true);
                }else {
                	ensureButton.setBackgroundResource(R.drawable.btn_circular_unclickable);
                	ensureButton.setClickable(false);
                }
            }
        });
        
        rePwdInput.setEditTextListener(new EditTextDelLine.TextChangeListener() { 
            public void onTextChange(String currentText) {
            	rePwd = currentText;
                
                if(!newPwd.equals("") && !rePwd.equals("")) {
                	ensureButton.setBackgroundResource(R.drawable.btn_circular_selector);
                	ensureButton.setClickable(true);
                }else {
                	ensureButton.setBackgroundResource(R.drawable.btn_circular_unclickable);
                	ensureButton.setClickable(false);
                }
            }
        });
	}

	@Override
	public void setupUi() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			ResetPwdActivity.this.finish();
			break;
		case R.id.act_resetpwd_btn_ensure:
			// Enabling only checks that both fields are non-empty, so equality is checked here:
			// "abc" against "abd" shows the mismatch dialog and no request is made.
			if(!newPwd.equals(rePwd)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ResetPwdActivity.this);						
				builder.setTitle(R.string.resetpwd_dialog_title);
				builder.setMessage(R.string.resetpwd_dialog_message);
				builder.setNegativeButton(R.string.resetpwd_dialog_btnmsg, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dismissing only closes the alert; both fields keep their text for
						// correction.
						dialog.dismiss();
					}
				});
				builder.create().show();
			}else {		
            	LoadingDialog.show(ResetPwdActivity.this);
				Map<String, String> params = new HashMap<String, String>();
				params.put("phone", phoneNumber);
				params.put("new_password", newPwd);
                // update_type is fixed at "2" on this screen, and the new password is sent exactly
                // as typed.
                params.put("update_type", "2");
				String url = AppUrls.baseUrl + "/spr/mob/fam/login/updatePwd";
				
				HttpHelper.post(url, params, 4, ResetPwdActivity.this, new HttpHelper.ResultCallback() {

					@Override
					public void onError() {
					}

					@Override
					public void onSuccess(Object response, ServerInfo serverInfo) {						
						if(response != null && response instanceof ResultResponse) {
							ResultResponse result = (ResultResponse)response;
							if(result.getResultCode() == 1001) {
								Toast.makeText(ResetPwdActivity.this, R.string.reserpwd_toast_succeess, Toast.LENGTH_SHORT).show();
								// Storing the new password keeps the saved credentials matching
								// the server after the change.
								AppPrefs.setPassword(ResetPwdActivity.this, newPwd);
								Intent intent = new Intent(ResetPwdActivity.this, LoginActivity.class);
								// CLEAR_TOP returns to an existing LoginActivity by closing the
								// screens above it, and finish removes this one either way.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								ResetPwdActivity.this.finish();
							}else {
								ToastUtils.show(ResetPwdActivity.this, result.getMessage());
							}
                        }else{
                            ToastUtils.showError(ResetPwdActivity.this);
                        }
                        LoadingDialog.dismiss();
					}
				});
			}
			break;
		}
	}
}
