/*
 * First step of a phone flow: the user types a phone number, which is checked and sent to the
 * server's verifyPhone endpoint. On success the screen hands the number on to
 * VerificationCodeActivity and closes. The caller's "pagename" extra picks the mode: "2" shows one
 * title plus a link to login, and "1" shows another title and hides the link. The text listener
 * keeps phoneNumber in step with the input and enables the get-code button only at exactly 11
 * characters; onClick then applies a fuller validity check before posting.
 */
package com.js.family.platform.activity.loginandreg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.family.platform.BaseActivity;
import com.js.family.platform.LoginActivity;
import com.js.family.platform.R;
import com.js.family.platform.b.a.config.AppUrls;
import com.js.family.platform.b.a.config.HttpHelper;
import com.js.family.platform.b.a.model.ServerInfo;
import com.js.family.platform.b.a.result.ApprovalResponse;
import com.js.family.platform.util.LoadingDialog;
import com.js.family.platform.util.PhoneUtils;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.util.ToastUtils;
import com.js.family.platform.view.EditTextDelLine;

import java.util.HashMap;
import java.util.Map;

/**
 * Description：获取验证码页面
 * 
 */
public class GetVerificationActivity extends BaseActivity {
	
    private RelativeLayout includeLayout;
    
    private TextView backButton;
    private TextView titleView;
    private TextView loginLink;
    
    private EditTextDelLine phoneInput;
    private Button getCodeButton;
    
    /**
     * Mode flag read from the "pagename" extra; it is passed on unchanged to the next screen under
     * the key "pagename1".
     */
    private String pageName = "0";
    private String phoneNumber = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getCodeButton, titleView and loginLink are used here, so they must already be found when
		// super.onCreate returns; the button starts greyed and disabled until the text listener
		// turns it on.
		getCodeButton.setBackgroundResource(R.drawable.btn_circular_unclickable);
		getCodeButton.setEnabled(false);
		
		Intent intent = getIntent();
		// The caller must supply "pagename"; any value other than "1" or "2" leaves the layout's
		// default title and link visibility.
		pageName = intent.getStringExtra("pagename");
		if (pageName.equals("2")) {
			titleView.setText(R.string.getvercode_title_2);
			loginLink.setVisibility(View.VISIBLE);
		} else if(pageName.equals("1")) {
			titleView.setText(R.string.getvercode_title_1);
			loginLink.setVisibility(View.GONE);
		}
	}

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_register_getvercode);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViews() {
        ViewGroup rootGroup = (ViewGroup) findViewById(R.id.act_getvercode_ll_root);
        ScreenAdapter.adjustViewTree(rootGroup);
        super.onContainerReady(rootGroup);
        
        backButton = (TextView) findViewById(R.id.actionbar_back);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        
        includeLayout = (RelativeLayout) findViewById(R.id.act_getvercode_include);

        phoneInput = (EditTextDelLine) findViewById(R.id.act_getvercode_et_phonenum);
        phoneInput.setEditHint(R.string.getvercode_phonenum);

        getCodeButton = (Button) findViewById(R.id.act_getvercode_btn_get);

        loginLink = (TextView) findViewById(R.id.act_getvercode_tv_login);
	}

	@Override
	public void initListeners() {	
        backButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        loginLink.setOnClickListener(this);
        
        phoneInput.setEditTextListener(new EditTextDelLine.TextChangeListener() { 
            public void onTextChange(String currentText) {
                int length = currentText.length();
                
                phoneNumber = currentText;
                
                // Length alone decides the button: 11 characters enable it, while 10 or 12 disable
                // it again.
                if(length == 11) {
                	getCodeButton.setBackgroundResource(R.drawable.btn_circular_selector);
                	getCodeButton.setEnabled(true);
                }else {
                	getCodeButton.setBackgroundResource(R.drawable.btn_circular_unclickable);
                	getCodeButton.setEnabled(false);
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
			GetVerificationActivity.this.finish();
			break;
		case R.id.act_getvercode_btn_get:
            // An enabled button only means 11 characters were typed; PhoneUtils.isValidPhone still
            // decides between sending the request and showing an error toast.
            if(!PhoneUtils.isValidPhone(phoneNumber)){
                ToastUtils.show(GetVerificationActivity.this,
                        getString(R.string.getvercode_wrong_phonenum));
            }else{                
            	LoadingDialog.show(this);
				Map<String, String> params = new HashMap<String, String>();
				params.put("phone", phoneNumber);
				String url = AppUrls.baseUrl + "/spr/mob/fam/login/verifyPhone";
                HttpHelper.post(url, params,
						2, this, new HttpHelper.ResultCallback() {

							@Override
							public void onError() {
							}

							@Override
							public void onSuccess(Object response,
									ServerInfo serverInfo) {
								if (response != null&& response instanceof ApprovalResponse) {
									ApprovalResponse result = (ApprovalResponse) response;
									// On result code 1001 the mode and number move to the next
									// screen and this one finishes, so Back from there skips this
									// screen; any other code shows the server's message and stays.
									if (result.getResultCode() == 1001) {
										Intent intent = new Intent(GetVerificationActivity.this, VerificationCodeActivity.class);
										intent.putExtra("pagename1", pageName);
										intent.putExtra("phonenum", phoneNumber);
										startActivity(intent);
										GetVerificationActivity.this.finish();
									} else {
										ToastUtils.show(GetVerificationActivity.this,
												result.getMessage());
									}
								} else {
									ToastUtils.showError(GetVerificationActivity.this);
								}
								LoadingDialog.dismiss();
							}
						});
			}
			break;
		case R.id.act_getvercode_tv_login:
			Intent intent = new Intent(GetVerificationActivity.this, LoginActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginActivity forward and closes the
			// activities above it in the task, this one included.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
