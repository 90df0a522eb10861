/*
 * Shows the rank of the child bound to the user (child name, credit and ranking number), or an
 * unbind notice when there is no binding. onCreate reads the PersonalProfile from the "personmsg"
 * extra when a connection is available, and otherwise the personal-centre response cached under
 * the user's uuid. Both paths apply the same visibility rule to the name and credit rows. Only the
 * back button has a listener.
 */
package com.js.family.platform.activity.person;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.family.platform.BaseActivity;
import com.js.family.platform.R;
import com.js.family.platform.cache.CacheStore;
import com.js.family.platform.http.ConnectionChecker;
import com.js.family.platform.b.a.model.PersonalProfile;
import com.js.family.platform.b.a.result.UserProfileResponse;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.AppUtils;
import com.js.family.platform.util.ScreenAdapter;

import java.util.HashMap;
import java.util.Map;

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
	public void initContentView() {
		setContentView(R.layout.activity_person_rank);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initViews() {
		rootLayout = (RelativeLayout)findViewById(R.id.act_rank_ll_root);
		ScreenAdapter.adjustViewTree(rootLayout);
		super.onContainerReady(rootLayout);
		titleLayout = (RelativeLayout)findViewById(R.id.act_rank_title);
		nameLayout = (RelativeLayout)findViewById(R.id.act_rank_rl_name);
		creditLayout = (RelativeLayout)findViewById(R.id.act_rank_rl_credit);
		backButton = (TextView)findViewById(R.id.actionbar_back);
		titleView = (TextView)findViewById(R.id.actionbar_title);
		// Unlike the profile screen, this activity sets its title during initViews.
		titleView.setText(R.string.rank_title);
		
		childNameView = (TextView)findViewById(R.id.act_rank_tv_childname);
		creditView = (TextView)findViewById(R.id.act_rank_tv_credit);
		rankNumView = (TextView)findViewById(R.id.act_rank_tv_ranknum);
		unbindView = (TextView)findViewById(R.id.act_rank_tv_unbind);
		
	}

	@Override
	public void initListeners() {
		backButton.setOnClickListener(this);
	}

	@Override
	public void setupUi() {
		
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled, and BaseActivity.onClick is not called here.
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
		// The data source is chosen once per creation, from connectivity.
		if(ConnectionChecker.canConnect(this)){
			showProfileFromIntent();
		}else{
			showCachedProfile();
		}
		
	}

	/**
	 * Reads the "personmsg" extra. Unlike showCachedProfile, it sets the texts without empty checks.
	 */
	private void showProfileFromIntent() {
		this.personMsg = (PersonalProfile)getIntent().getSerializableExtra("personmsg");
		
		// The profile from the extra is used without a null check, so this path needs the extra to
		// be present.
		int bindingCount = this.personMsg.getBindingCount();
		// A binding count of zero or less means no child row: the name and credit rows go INVISIBLE
		// and keep their space, and the unbind text goes VISIBLE.
		if(bindingCount==0 || bindingCount < 0 ){
				nameLayout.setVisibility(View.INVISIBLE);
				creditLayout.setVisibility(View.INVISIBLE);
				unbindView.setVisibility(View.VISIBLE);
		}else{
				nameLayout.setVisibility(View.VISIBLE);
				creditLayout.setVisibility(View.VISIBLE);
				// GONE removes the unbind text from the layout entirely.
				unbindView.setVisibility(View.GONE);
				
				String childName = this.personMsg.getChildName();
				String credit = this.personMsg.getScore();
				String rankNum = this.personMsg.getRanking();
				
				// deadline is the child name; result goes to rankNumView and optionsText to
				// creditView. showCachedProfile keeps the same pairing.
				childNameView.setText(childName);
				rankNumView.setText(rankNum);
				creditView.setText(credit);
				
		}
	}
	
	/**
	 * Same layout rule as showProfileFromIntent, fed from the cached personal-centre profile, with
	 * empty texts shown as blank.
	 */
	private void showCachedProfile() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uuid", AppPrefs.getUuid(this));
		// The cache lookup is keyed by the uuid parameter, the same way PersonBasicmsgActivity
		// reads it.
		UserProfileResponse profileResponse = CacheStore.loadPersonalCentre(this, params);
		
		int bindingCount = profileResponse.getUserProfile().getBindingCount();
		if(bindingCount==0|| bindingCount < 0 ){
				nameLayout.setVisibility(View.INVISIBLE);
				creditLayout.setVisibility(View.INVISIBLE);
				unbindView.setVisibility(View.VISIBLE);
				
		}else{
				nameLayout.setVisibility(View.VISIBLE);
				creditLayout.setVisibility(View.VISIBLE);
				unbindView.setVisibility(View.GONE);
				
				
				String childName = profileResponse.getUserProfile().getChildName();
				String credit = profileResponse.getUserProfile().getScore();
				String rankNum = profileResponse.getUserProfile().getRanking();
				
				// Each text is set to an empty string when its field is empty, so a missing field
				// leaves no old value in the view.
				if(AppUtils.isNullOrEmpty(childName)) {
					childNameView.setText("");
				} else {
					childNameView.setText(childName);
				}
				
				if(AppUtils.isNullOrEmpty(rankNum)) {
					rankNumView.setText("");
				} else {
					rankNumView.setText(rankNum);
				}
				
				if(AppUtils.isNullOrEmpty(credit)) {
					creditView.setText("");
				} else {
					creditView.setText(credit);
				}
			
		}
	}

}
