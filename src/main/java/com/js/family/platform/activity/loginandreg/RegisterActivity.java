/*
 * Final registration step: the phone number arrives in the "myphonenum" extra, the user types a
 * name and password and picks a relation from a dialog. These four values plus a device token are
 * posted to the server's register endpoint. Both text listeners re-check the pair after every
 * change, so the register button is active only while name and password are both non-empty. A 1001
 * reply stores the returned uuid with the phone and password in AppPrefs and opens HomeActivity;
 * other replies show the server's message or a generic error.
 */
package com.js.family.platform.activity.loginandreg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.family.platform.BaseActivity;
import com.js.family.platform.HomeActivity;
import com.js.family.platform.LoginActivity;
import com.js.family.platform.R;
import com.js.family.platform.b.a.config.AppUrls;
import com.js.family.platform.b.a.config.HttpHelper;
import com.js.family.platform.b.a.model.ServerInfo;
import com.js.family.platform.b.a.result.UuidResponse;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.AppUtils;
import com.js.family.platform.util.LoadingDialog;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.util.ToastUtils;
import com.js.family.platform.view.EditTextDelLine;

import java.util.HashMap;
import java.util.Map;

/**
 * Description：注册界面
 * 
 */
public class RegisterActivity extends BaseActivity {
	
	private RelativeLayout titleInclude;
	
	private TextView backButton;
	private TextView titleView;
	private TextView hasAccountText;
	
	private EditTextDelLine nameInput;
	private EditTextDelLine pwdInput;
	
	private Button registerButton;
	private Button relationButton;
	
	private EditText relationInput;
	
	private String phone;
	/**
	 * Both start as empty strings so the listeners' equals checks work before the user has typed
	 * into the other field.
	 */
	private String name = "";
	private String password = "";
	
	private final static String TAG = RegisterActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		
		// With no key listener the relation field cannot be typed into; its text changes only
		// through the relation dialog.
		relationInput.setKeyListener(null);
		titleView.setText(R.string.register_register);
		registerButton.setBackgroundResource(R.drawable.btn_circular_unclickable);
		// View.setOnClickListener makes a view clickable again, so this false holds only if it
		// runs after the listener has been attached.
		registerButton.setClickable(false);
		
		// Kept for the register request and sent as given, even if the extra was absent.
		phone = intent.getStringExtra("myphonenum");
	}
	
	@Override
	public void initContentView() {
		setContentView(R.layout.activity_register);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViews() {
        ViewGroup rootGroup = (ViewGroup) findViewById(R.id.act_register_ll_root);
        ScreenAdapter.adjustViewTree(rootGroup);
        super.onContainerReady(rootGroup);
        
		titleInclude = (RelativeLayout) findViewById(R.id.act_register_title_include);
		
		titleView = (TextView) findViewById(R.id.actionbar_title);
		backButton = (TextView) findViewById(R.id.actionbar_back);
		
		nameInput = (EditTextDelLine) findViewById(R.id.act_register_et_name);
		nameInput.setEditHint(R.string.register_name);
		
		pwdInput = (EditTextDelLine) findViewById(R.id.act_register_et_pwd);
		pwdInput.setEditHint(R.string.register_pwd);
		
		registerButton = (Button) findViewById(R.id.act_register_btn_register);
		
		relationButton = (Button) findViewById(R.id.act_register_btn_relation);
		
		relationInput = (EditText) findViewById(R.id.act_register_et_relation);
		
		hasAccountText = (TextView) findViewById(R.id.act_register_tv_hascount);
	}

	@Override
	public void initListeners() {
		relationButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		hasAccountText.setOnClickListener(this);
		
		nameInput.setEditTextListener(new EditTextDelLine.TextChangeListener() { 
            public void onTextChange(String currentText) {
            	name = currentText;
                
                // Same rule as the password listener: e.g. name "Ann" with an empty password keeps
                // the button greyed and unclickable.
                if(!name.equals("") && !password.equals("")) {
                	registerButton.setBackgroundResource(R.drawable.btn_circular_selector);
                	registerButton.setClickable(true);
                }else {
                	registerButton.setBackgroundResource(R.drawable.btn_circular_unclickable);
                	registerButton.setClickable(false);
                }
            }
        });
        
        pwdInput.setEditTextListener(new EditTextDelLine.TextChangeListener() { 
            public void onTextChange(String currentText) {
            	password = currentText;
                
                if(!name.equals("") && !password.equals("")) {
                	registerButton.setBackgroundResource(R.drawable.btn_circular_selector);
                	registerButton.setClickable(true);
                }else {
                	registerButton.setBackgroundResource(R.drawable.btn_circular_unclickable);
                	registerButton.setClickable(false);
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
			RegisterActivity.this.finish();
			break;
		case R.id.act_register_btn_relation:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The tapped label is matched against the same literals, and each choice writes a
			// string resource into the relation field rather than the label itself.
			final String[] items = {"妈妈", "爸爸", "其他"};
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(items[which].equals("妈妈")) {
						relationInput.setText(R.string.register_relation_mother);
					}else if(items[which].equals("爸爸")) {
						relationInput.setText(R.string.register_relation_father);
					}else if(items[which].equals("其他")) {
						relationInput.setText(R.string.register_relation_other);
					}
				}
			});
			builder.create().show();
			break;
		case R.id.act_register_btn_register:
			LoadingDialog.show(this);
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", phone);
			params.put("password", password);
            // The identity sent is whatever the relation field shows, which is empty if no
            // relation was chosen.
            params.put("identity", relationInput.getText().toString());
			params.put("name", name);
            String deviceToken = AppPrefs.getDeviceToken(RegisterActivity.this);
            // The stored device token is used when present; only a null or empty one falls back to
            // the value from AppPrefs.getPushToken.
            deviceToken = AppUtils.isNullOrEmpty(deviceToken) ? AppPrefs.getPushToken(RegisterActivity.this, 3) : deviceToken;
            params.put("device_token", deviceToken);
			String url = AppUrls.baseUrl + "/spr/mob/fam/login/register";

			HttpHelper.post(url, params, 3, this,
					new HttpHelper.ResultCallback() {

						@Override
						public void onError() {
						}

						@Override
						public void onSuccess(Object response, ServerInfo serverInfo) {
							if (response != null && response instanceof UuidResponse) {
								UuidResponse result = (UuidResponse) response;
								if (result.getResultCode() == 1001) {
									// Saving uuid, phone and password on success lets other
									// screens read the new account from AppPrefs.
									AppPrefs.setUuid(RegisterActivity.this,
											result.getUuid());
									AppPrefs.setPhone(RegisterActivity.this, phone);
									AppPrefs.setPassword(RegisterActivity.this,
											password);
									
                                    Intent intent = new Intent();
    								intent.setClass(RegisterActivity.this, HomeActivity.class);
    								// CLEAR_TOP reuses an existing HomeActivity by closing the
    								// activities above it, and finish removes this screen in any
    								// case.
    								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    								startActivity(intent);
    								RegisterActivity.this.finish();
								} else {
									ToastUtils.show(RegisterActivity.this,
											result.getMessage());
								}
							} else {
								ToastUtils.showError(RegisterActivity.this);
							}
							LoadingDialog.dismiss();
						}
					});
			break;
		case R.id.act_register_tv_hascount:
			// Returns to LoginActivity, clearing whatever sits above it in the task if it is
			// already running.
			Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
	}
}
