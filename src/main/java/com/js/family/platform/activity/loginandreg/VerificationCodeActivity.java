/*
 * Confirms a phone number by SMS code. onCreate reads the number and a page selector from the
 * intent, shows the number read-only and asks SmsCodeService for a code, and every service reply
 * arrives on resultHandler. A sent-code reply starts timerHandler, which ticks once a second on
 * the shared countdown field and keeps the resend button disabled until the count runs out. A
 * correct-code reply opens the registration or password-reset screen with the number and closes
 * this one, and an error reply shows the server's detail text.
 */
package com.js.family.platform.activity.loginandreg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.js.family.platform.BaseActivity;
import com.js.family.platform.R;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.util.ToastUtils;
import com.js.family.platform.view.EditTextDelLine;

import org.json.JSONException;
import org.json.JSONObject;

import smscode.SmsCodeService;

public class VerificationCodeActivity extends BaseActivity {
	private RelativeLayout includeLayout;
	private TextView titleView;
	private TextView backView;
	private EditTextDelLine phoneInput;
	private EditText codeInput;
	private Button nextButton;
	private Button resendButton;
	private View codeLine;
	/**
	 * Number the code is sent to and checked against. It is taken from the "phonenum" extra and
	 * reused by both the send and the submit calls.
	 */
	private String phoneNumber = "";
	/**
	 * Selects where a correct code leads: "2" opens RegisterActivity, "1" opens ResetPwdActivity,
	 * and any other value only shows the success toast and leaves this screen open.
	 */
	private String pageName = "";
	/**
	 * Seconds left before a resend is allowed. Each tick shows the value and then decrements it,
	 * and when it reaches 0 it is put back to 60 for the next round.
	 */
	private int countdown = 60;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_register_vericode);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViews() {
		ViewGroup mainContainer = (ViewGroup) findViewById(R.id.act_vericode_ll_root);
		ScreenAdapter.adjustViewTree(mainContainer);
		super.onContainerReady(mainContainer);

		includeLayout = (RelativeLayout) findViewById(R.id.act_vericode_include);
		titleView = (TextView) findViewById(R.id.actionbar_title);
		titleView.setText(R.string.vercode_title);
		backView = (TextView) findViewById(R.id.actionbar_back);
		phoneInput = (EditTextDelLine) findViewById(R.id.act_vericode_et_number);
		codeInput = (EditText) findViewById(R.id.act_vericode_et_code);
		nextButton = (Button) findViewById(R.id.act_vericode_btn_next);
		resendButton = (Button) findViewById(R.id.act_vericode_btn_again);
		codeLine = findViewById(R.id.act_vericode_view_codeline);
	}

	@Override
	public void initListeners() {
		backView.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		resendButton.setOnClickListener(this);
		codeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only a code of exactly four characters enables Next. Typing the fourth digit
				// enables it, and typing a fifth or deleting one disables it again.
				if (codeInput.getText().toString().length() == 4) {
					nextButton.setEnabled(true);
					nextButton.setBackgroundResource(R.drawable.btn_circular_selector);
				} else {
					nextButton.setEnabled(false);
					nextButton.setBackgroundResource(R.drawable.btn_circular_unclickable);
				}

			}
		});

		codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					codeLine.setBackgroundResource(R.color.edit_line_focuse);
				} else {
					codeLine.setBackgroundResource(R.color.edit_line_normal);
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
			finish();
			break;
		case R.id.act_vericode_btn_next:
			// Checks the typed code for the fixed phone number. The outcome comes back later on
			// resultHandler rather than here.
			SmsCodeService.submitVerificationCode(phoneNumber, codeInput.getText().toString(), resultHandler);
			break;
		case R.id.act_vericode_btn_again:
			// Asks for a new code. The button is made unclickable only by countdown ticks, so it
			// can still be pressed before the first tick runs.
			SmsCodeService.getVerificationCode(phoneNumber, resultHandler);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// nextButton is only assigned in initViews, so it has to be set by the time
		// super.onCreate returns.
		nextButton.setEnabled(false);

		Intent intent = getIntent();
		phoneNumber = intent.getStringExtra("phonenum");
		pageName = intent.getStringExtra("pagename1");

		// The number came from the previous screen and cannot be edited here, so every resend
		// targets it.
		phoneInput.setEditEnabled(false);
		phoneInput.setEditText(phoneNumber);

		// Sends the code; its 1001 reply starts the resend countdown one second later.
		SmsCodeService.getVerificationCode(phoneNumber, resultHandler);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	final Handler timerHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				// The label shows the value before the decrement, so a round displays 60 down to
				// 1. At countdown 1 the text reads 1, countdown becomes 0, and the else branch
				// re-enables the button.
				resendButton.setText("再次发送（" + countdown + "）");
				countdown--;
				if (countdown > 0) {
					resendButton.setTextColor(getResources().getColor(
							R.color.button_unclickable));
					resendButton.setClickable(false);
					// Each tick schedules the next one, so the chain stops by itself once the
					// count reaches zero.
					Message message = timerHandler.obtainMessage(1);
					timerHandler.sendMessageDelayed(message, 1000);
				} else {
					resendButton.setClickable(true);
					resendButton.setText(R.string.vercode_agin);
					resendButton.setTextColor(getResources().getColor(
							R.color.button_nomal));
					countdown = 60;
				}
				break;
			default:
				break;

			}
			super.handleMessage(msg);
		}
	};

	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SmsCodeService.CODE_CORRECT:
				ToastUtils.showToast(VerificationCodeActivity.this, getString(R.string.vercode_toast_correct));
				if (pageName.equals("2")) {
					Intent intent = new Intent(VerificationCodeActivity.this,
							RegisterActivity.class);
					intent.putExtra("myphonenum", phoneNumber);
					startActivity(intent);
					VerificationCodeActivity.this.finish();
				} else if (pageName.equals("1")) {
					Intent intent = new Intent(VerificationCodeActivity.this,
							ResetPwdActivity.class);
					intent.putExtra("myphonenum", phoneNumber);
					startActivity(intent);
					VerificationCodeActivity.this.finish();
				}
				break;
			case SmsCodeService.CODE_SENT:
				ToastUtils.showToast(VerificationCodeActivity.this, getString(R.string.vercode_toast_getcodesuccess));
				Message msg1 = timerHandler.obtainMessage(1);
				timerHandler.sendMessageDelayed(msg1, 1000);
				break;
			case SmsCodeService.ERROR:
				try {
					// The error payload is read as JSON text and its "detail" field is shown.
					// optString gives an empty string if that field is absent, and text that
					// cannot be parsed shows no toast at all, only a stack trace.
					String result = msg.obj.toString();
					JSONObject errorResponse = new JSONObject(result);
					String errorReason = errorResponse.optString("detail");
					Toast.makeText(VerificationCodeActivity.this, errorReason,
							Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
}
