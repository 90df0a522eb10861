package com.js.family.platform.activity.person;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.family.platform.BaseActivity;
import com.js.family.platform.R;
import com.js.family.platform.cache.CacheStore;
import com.js.family.platform.http.IdentityChecker;
import com.js.family.platform.b.a.model.PersonalProfile;
import com.js.family.platform.b.a.result.UserProfileResponse;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.AppUtils;
import com.js.family.platform.util.ScreenAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the bound child's name, credit and rank, or only the unbind notice.
 */
public class PersonRankActivity extends BaseActivity {

	private RelativeLayout rootLayout;
	private RelativeLayout titleLayout;
	private RelativeLayout nameLayout;
	private RelativeLayout creditLayout;
	private TextView backButton;
	private TextView titleView;
	private TextView childNameView;
	private TextView creditView;
	private TextView rankNumView;
	private TextView unbindView;
	
	private PersonalProfile personMsg;
	
	@Override
	public void initData() {
		setContentView(R.layout.activity_person_rank);
	}

	@Override
	public void initViews() {
		
	}

	@Override
	public void initListeners() {
		rootLayout = (RelativeLayout)findViewById(R.id.act_rank_ll_root);
		ScreenAdapter.adjustViewTree(rootLayout);
		super.onContainerReady(rootLayout);
		titleLayout = (RelativeLayout)findViewById(R.id.act_rank_title);
		nameLayout = (RelativeLayout)findViewById(R.id.act_rank_rl_name);
		creditLayout = (RelativeLayout)findViewById(R.id.act_rank_rl_credit);
		backButton = (TextView)findViewById(R.id.actionbar_back);
		titleView = (TextView)findViewById(R.id.actionbar_title);
		titleView.setText(R.string.rank_title);
		
		childNameView = (TextView)findViewById(R.id.act_rank_tv_childname);
		creditView = (TextView)findViewById(R.id.act_rank_tv_credit);
		rankNumView = (TextView)findViewById(R.id.act_rank_tv_ranknum);
		unbindView = (TextView)findViewById(R.id.act_rank_tv_unbind);
		
	}

	@Override
	public void loadData() {
		backButton.setOnClickListener(this);
	}

	@Override
	public void setupUi() {
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
			case R.id.actionbar_back:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The branch names are the reverse of the basic-info screen: here onConfirm reads the
		// intent extra and onCancel reads the cache.
		if(IdentityChecker.isValid(this)){
			onConfirm();
		}else{
			onCancel();
		}
		
	}

	/**
	 * Reads the "personmsg" extra. Unlike onCancel, it sets the texts without empty checks.
	 */
	private void onConfirm() {
		this.personMsg = (PersonalProfile)getIntent().getSerializableExtra("personmsg");
		
		int params = this.personMsg.getBindingCount();
		// A max choice of zero or less means no child row: the name and credit rows go INVISIBLE
		// (4) and keep their space, and the unbind text goes VISIBLE (0).
		if(params==0 || params < 0 ){
				nameLayout.setVisibility(4);
				creditLayout.setVisibility(4);
				unbindView.setVisibility(0);
		}else{
				nameLayout.setVisibility(0);
				creditLayout.setVisibility(0);
				// GONE (8) removes the unbind text from the layout entirely.
				unbindView.setVisibility(8);
				
				String childName = this.personMsg.getChildName();
				String rankNum = this.personMsg.getScore();
				String credit = this.personMsg.getRanking();
				
				// deadline is the child name; result goes to rankNumView and optionsText to
				// creditView. onCancel keeps the same pairing.
				childNameView.setText(childName);
				rankNumView.setText(credit);
				creditView.setText(rankNum);
				
		}
	}
	
	/**
	 * Same layout rule as onConfirm, fed from the cached personal-centre profile, with empty texts
	 * shown as blank.
	 */
	private void onCancel() {
		Map<String, String> redirectParams = new HashMap<String, String>();
		redirectParams.put("uuid", AppPrefs.getUuid(this));
		UserProfileResponse profileResponse = CacheStore.loadPersonalCentre(this, redirectParams);
		
		int params = profileResponse.getUserProfile().getBindingCount();
		if(params==0|| params < 0 ){
				nameLayout.setVisibility(4);
				creditLayout.setVisibility(4);
				unbindView.setVisibility(0);
				
		}else{
				nameLayout.setVisibility(0);
				creditLayout.setVisibility(0);
				unbindView.setVisibility(8);
				
				
				String childName = profileResponse.getUserProfile().getChildName();
				String rankNum = profileResponse.getUserProfile().getScore();
				String credit = profileResponse.getUserProfile().getRanking();
				
				if(AppUtils.isNullOrEmpty(childName)) {
					childNameView.setText("");
				} else {
					childNameView.setText(childName);
				}
				
				if(AppUtils.isNullOrEmpty(credit)) {
					rankNumView.setText("");
				} else {
					rankNumView.setText(credit);
				}
				
				if(AppUtils.isNullOrEmpty(rankNum)) {
					creditView.setText("");
				} else {
					creditView.setText(rankNum);
				}
			
		}
	}

}
