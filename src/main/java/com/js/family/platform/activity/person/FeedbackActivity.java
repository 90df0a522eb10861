/*
 * Collects free-text feedback and posts it with the user's uuid to the personal/feedback endpoint.
 * A TextWatcher added in initViews passes the text to TextLengthLimiter after each edit, with a
 * limit of 1000 and the feedback_toast_limit message. Submitting empty text only shows a toast;
 * otherwise a loading dialog appears until the response arrives. A RewardResponse with code 1001
 * produces a toast naming the reward score, any other code shows the server message, and any other
 * result shows a generic failure toast.
 */
package com.js.family.platform.activity.person;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.family.platform.BaseActivity;
import com.js.family.platform.R;
import com.js.family.platform.net.Logger;
import com.js.family.platform.b.a.config.AppUrls;
import com.js.family.platform.b.a.config.HttpHelper;
import com.js.family.platform.b.a.model.ServerInfo;
import com.js.family.platform.b.a.result.RewardResponse;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.AppUtils;
import com.js.family.platform.util.LoadingDialog;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.util.TextLengthLimiter;
import com.js.family.platform.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity {

	private RelativeLayout titleLayout;

	private TextView backView;
	private TextView titleView;

	private Button submitButton;

	private EditText feedbackEdit;
	@Override
	public void initContentView() {
		setContentView(R.layout.activity_person_about_advice);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initViews() {
		ViewGroup vgRoot = (ViewGroup) findViewById(R.id.act_about_advice_ll_root);
		ScreenAdapter.adjustViewTree(vgRoot);
		super.onContainerReady(vgRoot);
		titleLayout = (RelativeLayout) findViewById(R.id.act_about_advice_title);
		backView = (TextView) findViewById(R.id.actionbar_back);
		titleView = (TextView) findViewById(R.id.actionbar_title);
		submitButton = (Button) findViewById(R.id.act_about_advice_btn);
		feedbackEdit = (EditText) findViewById(R.id.act_about_advice_et);
		feedbackEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// This runs after every edit, typed or pasted, so the 1000 limit is checked on the
				// full current text with this activity as the context for the toast.
				TextLengthLimiter.limitLength(feedbackEdit, R.string.feedback_toast_limit, 1000, s, FeedbackActivity.this);
			}
		});
	}

	@Override
	public void initListeners() {
		backView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void setupUi() {

	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title is set after super.onCreate because titleView is only assigned in initViews.
		titleView.setText(R.string.about_advice);
	}

	@Override
	public void onClick(final View v) {
		// The base class handles each click first; the switch below then handles only the back and
		// submit ids.
		super.onClick(v);
        final int id = v.getId();
        switch (id) {
        case R.id.actionbar_back: {
        	finish();
        	break;
        }
        case R.id.act_about_advice_btn: {
        	// Returning here before LoadingDialog.show means an empty submission never opens a
        	// dialog that would need dismissing.
        	if (AppUtils.isNullOrEmpty(feedbackEdit.getText().toString())) {
                ToastUtils.show(this,
                        "请填入您的建议与反馈哟！");
                return;
            }
        	LoadingDialog.show(this);
        	Map<String, String> map = new HashMap<String, String>();
        	map.put("uuid", AppPrefs.getUuid(this));
        	// The text is read from the field at tap time, so the request carries exactly what is
        	// shown when submit is pressed.
        	map.put("feedback_content", feedbackEdit.getText().toString());
        	String url = AppUrls.baseUrl
					+ "/spr/mob/fam/personal/feedback";
			Logger.logWithTag("feedBackUrl", url
					+ "?uuid="
					+ AppPrefs.getUuid(this)
					+ "&feedback_content="
					+ feedbackEdit.getText().toString());
			HttpHelper.post(url, map, 26, this, new HttpHelper.ResultCallback() {
				
				@Override
				public void onSuccess(Object result, ServerInfo serverInfo) {
					
					if(result != null && result instanceof RewardResponse){
						RewardResponse response = (RewardResponse) result;
						if(response.getResultCode() == 1001){
							// The toast is the prefix string, the score and the suffix string
							// joined; a score of "5" reads feedback_toast_premsg + "5" +
							// feedback_toast_bottommsg.
							String reward = response.getRewardScore();
							StringBuffer stringBuffer = new StringBuffer();
							stringBuffer.append(getString(R.string.feedback_toast_premsg)).
							append(reward).append(getString(R.string.feedback_toast_bottommsg));
							// The screen stays open after a successful submission and the typed
							// text is left in place.
							ToastUtils.show(FeedbackActivity.this, stringBuffer.toString());
						}else{
							ToastUtils.show(FeedbackActivity.this, response.getMessage());
						}
					}else{
						ToastUtils.showFailure(FeedbackActivity.this);
					}
					
					// Reached on every onSuccess branch, so the dialog opened before the post is
					// closed whatever the response type or code.
					LoadingDialog.dismiss();
				}
				
				@Override
				public void onError() {
					
				}
			});
        }
        }
	}

}
