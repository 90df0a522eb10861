/*
 * Hosts the main screen, where four tabs (home, work, class and me) share one fragment container.
 * Each tab switch hides the other three fragments, shows the chosen one and recolours the tab
 * icons and labels. On start, if no server uuid is stored, the activity posts a login to the
 * stored server and saves the uuid that comes back. A first-run animated guide overlay covers the
 * screen until it is tapped, and its frames are then recycled. Fragments reply through two
 * handlers: one toggles the red unread dot and the other jumps to the work tab.
 */
package com.js.family.platform;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.js.family.platform.work.ClassFragment;
import com.js.family.platform.work.HomeFragment;
import com.js.family.platform.work.PersonFragment;
import com.js.family.platform.work.WorkFragment;
import com.js.family.platform.b.a.config.HttpHelper;
import com.js.family.platform.b.a.model.ServerInfo;
import com.js.family.platform.b.a.result.ServerUuidResponse;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.AppUtils;
import com.js.family.platform.util.FragmentSwitcher;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseActivity implements
		View.OnClickListener {

    private static final String TAG = HomeActivity.class.getSimpleName();
    private AnimationDrawable guideAnimation;

	private RelativeLayout workTab, clazzTab, meTab, homeTab;
	private ImageView workIcon, clazzIcon, meIcon, homeIcon,guideImage;
	private TextView workText, clazzText, meText, homeText;
	private ImageView redDot;
	private RelativeLayout rootLayout;
	private LinearLayout guideLayout;

	public static int messageBase = 10000;

	/**
	 * Static, so the pending-exit window is shared by every instance. The first Back press sets it
	 * and a timer clears it.
	 */
	private static Boolean exitPending = false;

	WorkFragment workFragment;
	ClassFragment clazzFragment;
	PersonFragment meFragment;
	HomeFragment homeFragment;

	FragmentManager fragmentManager;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Stops the animation, recycles every bitmap frame and detaches all callbacks. A null argument
	 * does nothing, as when the guide had already been shown and the animation never started. The
	 * frames cannot be drawn afterwards, so the guide image must be hidden first.
	 */
	private void recycleAnimation(AnimationDrawable animationDrawable){
		if (animationDrawable!=null){
			animationDrawable.stop();
			for (int i=0;i<animationDrawable.getNumberOfFrames();i++){
				Drawable current=animationDrawable.getFrame(i);
				if (current instanceof BitmapDrawable){
					((BitmapDrawable)current).getBitmap().recycle();
				}
				current.setCallback(null);
			}
			animationDrawable.setCallback(null);
		}
	}

	/**
	 * Builds the login URL from the stored server prefix and posts the server key, the server
	 * token and a device token. When no device token is stored, it uses the push token from
	 * AppPrefs.getPushToken with 3 instead. The reply arrives in LoginCallback.
	 */
	private void loginToServer(String serverPrefix, String serverKey, String serverToken) {
		String loginServerUrl = serverPrefix + "/spr/mob/fam/login/loginServer";
		Map<String, String> postParams = new HashMap<String, String>();
		Log.e("params", "serverKey:" + serverKey);
		postParams.put("server_key", serverKey);
		postParams.put("server_token", serverToken);
		String deviceToken = AppPrefs.getDeviceToken(this);
		postParams.put("device_token", AppUtils.isNullOrEmpty(deviceToken) ? AppPrefs.getPushToken(this, 3) : deviceToken);
		HttpHelper.post(loginServerUrl, postParams, 28, this, new LoginCallback());
	}



	@Override
	public void initContentView() {

		setContentView(R.layout.activity_home);

	}

	@Override
	public void initData() {

		// The login runs only while no server uuid is stored. Once LoginCallback saves one, later
		// starts skip it.
		String serverUUid = AppPrefs.getServerUuid(this);
		if (AppUtils.isNullOrEmpty(serverUUid)) {
			String serverPrefix = AppPrefs.getServerUrl(this);
			String serverToken = AppPrefs.getServerToken(this);
			String serverKey = AppPrefs.getServerKey(this);
			loginToServer(serverPrefix, serverKey, serverToken);

		}
	}

	@Override
	public void initViews() {

		rootLayout = (RelativeLayout) findViewById(R.id.home_root);

		// The view tree is scaled to the screen before it is passed to the base class and before
		// any child view is looked up.
		ScreenAdapter.adjustViewTree(rootLayout);
		super.onContainerReady(rootLayout);

		workTab = (RelativeLayout) findViewById(R.id.tab_work);
		clazzTab = (RelativeLayout) findViewById(R.id.tab_clazz);
		meTab = (RelativeLayout) findViewById(R.id.tab_me);
		homeTab = (RelativeLayout) findViewById(R.id.tab_home);
		workText = (TextView) findViewById(R.id.tv_work);
		clazzText = (TextView) findViewById(R.id.tv_clazz);
		meText = (TextView) findViewById(R.id.tv_me);
		homeText = (TextView) findViewById(R.id.tv_home);
		workIcon = (ImageView) findViewById(R.id.img_work);
		clazzIcon = (ImageView) findViewById(R.id.img_clazz);
		meIcon = (ImageView) findViewById(R.id.img_me);
		homeIcon = (ImageView) findViewById(R.id.img_home);
		guideImage= (ImageView) findViewById(R.id.iv_act_home_guide);
		guideLayout= (LinearLayout) findViewById(R.id.ll_home_guide_bg);

		//set home selected
		homeIcon.setBackgroundResource(R.drawable.home_home_select);
		homeText.setTextColor(getResources().getColor(
				R.color.actionbar_bg));

		redDot = (ImageView) findViewById(R.id.act_home_red_pot);

		// The overlay and its animation are shown only until the user has tapped the guide once.
		// The cast requires the guide image's background to be an AnimationDrawable.
		if (!AppPrefs.hasHomeGuideShown(this)) {
			guideImage.setVisibility(View.VISIBLE);
			guideLayout.setVisibility(View.VISIBLE);
			guideAnimation = (AnimationDrawable) guideImage.getBackground();
			guideAnimation.start();
		}else{
			guideImage.setVisibility(View.GONE);
			guideLayout.setVisibility(View.GONE);
		}

		fragmentManager = getSupportFragmentManager();

		// The home tab is shown first in the shared container with index 0. The navigate handler
		// goes to the instance the switcher returns, so the home fragment can ask for the work
		// tab.
		homeFragment = (HomeFragment) FragmentSwitcher
				.switchFragment(fragmentManager, homeFragment, 0,
						R.id.home_work);
		homeFragment.setHandler(navigateHandler);

	}

	@Override
	public void initListeners() {

		workTab.setOnClickListener(this);
		clazzTab.setOnClickListener(this);
		meTab.setOnClickListener(this);
		homeTab.setOnClickListener(this);
		guideImage.setOnClickListener(this);

	}

	/**
	 * Used by both the work tab click and navigateHandler. It hides the other three fragments and
	 * shows the work fragment with index 1. It gives that fragment unreadHandler so it can update
	 * the red dot, and marks only the work tab as selected.
	 */
	private void showWorkTab() {
		FragmentSwitcher.hideFragment(fragmentManager, homeFragment);
		FragmentSwitcher.hideFragment(fragmentManager, clazzFragment);
		FragmentSwitcher.hideFragment(fragmentManager, meFragment);
		workFragment = (WorkFragment) FragmentSwitcher
				.switchFragment(fragmentManager,workFragment, 1,
						R.id.home_work);
		workFragment.setParentHandler(unreadHandler);

		workIcon.setBackgroundResource(R.drawable.home_work_selected);
		workText.setTextColor(getResources().getColor(R.color.actionbar_bg));

		clazzIcon.setBackgroundResource(R.drawable.home_clazz_not_selected);
		clazzText.setTextColor(getResources().getColor(R.color.work_style));

		meIcon.setBackgroundResource(R.drawable.home_me_not_selected);
		meText.setTextColor(getResources().getColor(R.color.work_style));

		homeIcon.setBackgroundResource(R.drawable.home_home_unselect);
		homeText.setTextColor(getResources().getColor(R.color.work_style));
	}


	@Override
	public void setupUi() {

	};

	@Override
	public int getActivityFlag() {
		return 1;
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onBackPressed() {
		// The first press only arms the exit and starts a 2000 ms timer, which disarms it and then
		// cancels itself. A second press inside that window finishes this activity and asks the
		// application to exit. A press after the 2000 ms have passed starts over.
		if (!exitPending){
			exitPending = true;
			Toast.makeText(HomeActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			final Timer t = new Timer();
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					exitPending = false;
					t.cancel();
				}
			}, 2000);
		}else{
			finish();
			MyApplication.getInstance().exitApp();
		}
	}

	/**
	 * Acts only on what 10009. An arg1 above zero means unread items and shows the dot; zero or
	 * below hides it. Returning false lets the Handler's own handleMessage run as well.
	 */
	Handler unreadHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// message 10009 shows or hides the red dot
			if (msg.what != messageBase && msg.what == 10009) {
				if (msg.arg1 > 0) {
					redDot.setVisibility(View.VISIBLE);
				} else {
					redDot.setVisibility(View.GONE);
				}
			}
			return false;
		}
	});


	class LoginCallback implements HttpHelper.ResultCallback {
		@Override
		public void onError() {
			ToastUtils.showToast(HomeActivity.this,"登录孩子所在服务器失败");
		}

		@Override
		public void onSuccess(Object result, ServerInfo serverInfo) {
			// A null result, or a result of any other type, is ignored without a message.
			if (result != null && result instanceof ServerUuidResponse) {
				ServerUuidResponse serverUuidResponse = (ServerUuidResponse) result;
				int code = serverUuidResponse.getResultCode();
				// Any code other than 1001 leaves the uuid unset, so initData requests the login
				// again on a later start.
				if (code == 1001) {
					String serverUuid = serverUuidResponse.getServerUuid();
					AppPrefs.setServerUuid(HomeActivity.this, serverUuid);
				} else {
					ToastUtils.showRequestError(HomeActivity.this);
				}
			}
		}
	}

	/**
	 * Looks each fragment up again by tag on every click, so the fields point at the fragments the
	 * manager holds now, or null when it holds none under that tag. Each tab case hides the other
	 * three fragments and shows its own in home_work. It gives only its own icon the selected
	 * drawable and the actionbar_bg colour, and the other three get work_style.
	 */
	@Override
	public void onClick(View v) {
		workFragment = (WorkFragment) fragmentManager
				.findFragmentByTag("work");
		clazzFragment = (ClassFragment) fragmentManager
				.findFragmentByTag("clazz");
		meFragment = (PersonFragment) fragmentManager
				.findFragmentByTag("person");
		homeFragment = (HomeFragment) fragmentManager
				.findFragmentByTag("home");

		switch (v.getId()) {

			case R.id.tab_work:
				showWorkTab();
				break;
			case R.id.tab_clazz:
				FragmentSwitcher.hideFragment(fragmentManager, homeFragment);
				FragmentSwitcher.hideFragment(fragmentManager, workFragment);
				FragmentSwitcher.hideFragment(fragmentManager, meFragment);
				FragmentSwitcher
						.switchFragment(fragmentManager, clazzFragment,
								2, R.id.home_work);

				workIcon.setBackgroundResource(R.drawable.home_work_not_selected);
				workText.setTextColor(getResources().getColor(R.color.work_style));

				clazzIcon.setBackgroundResource(R.drawable.home_clazz_selected);
				clazzText.setTextColor(getResources().getColor(R.color.actionbar_bg));

				meIcon.setBackgroundResource(R.drawable.home_me_not_selected);
				meText.setTextColor(getResources().getColor(R.color.work_style));

				homeIcon.setBackgroundResource(R.drawable.home_home_unselect);
				homeText.setTextColor(getResources().getColor(R.color.work_style));
				break;
			case R.id.tab_me:
				FragmentSwitcher.hideFragment(fragmentManager, homeFragment);
				FragmentSwitcher.hideFragment(fragmentManager, clazzFragment);
				FragmentSwitcher.hideFragment(fragmentManager, workFragment);
				meFragment = (PersonFragment) FragmentSwitcher.switchFragment(
						fragmentManager, meFragment,
						3, R.id.home_work);
				// The me fragment gets the same unreadHandler as the work fragment, so either
				// fragment can show or hide the red dot.
				meFragment.setHandler(unreadHandler);

				workIcon.setBackgroundResource(R.drawable.home_work_not_selected);
				workText.setTextColor(getResources().getColor(R.color.work_style));

				clazzIcon.setBackgroundResource(R.drawable.home_clazz_not_selected);
				clazzText.setTextColor(getResources().getColor(R.color.work_style));

				meIcon.setBackgroundResource(R.drawable.home_me_selected);
				meText.setTextColor(getResources().getColor(R.color.actionbar_bg));

				homeIcon.setBackgroundResource(R.drawable.home_home_unselect);
				homeText.setTextColor(getResources().getColor(R.color.work_style));
				break;
			case R.id.tab_home:
				FragmentSwitcher.hideFragment(fragmentManager, workFragment);
				FragmentSwitcher.hideFragment(fragmentManager, clazzFragment);
				FragmentSwitcher.hideFragment(fragmentManager, meFragment);
				FragmentSwitcher.switchFragment(fragmentManager,
						homeFragment, 0,
						R.id.home_work);

				workIcon.setBackgroundResource(R.drawable.home_work_not_selected);
				workText.setTextColor(getResources().getColor(R.color.work_style));

				clazzIcon.setBackgroundResource(R.drawable.home_clazz_not_selected);
				clazzText.setTextColor(getResources().getColor(R.color.work_style));

				meIcon.setBackgroundResource(R.drawable.home_me_not_selected);
				meText.setTextColor(getResources().getColor(R.color.work_style));

				homeIcon.setBackgroundResource(R.drawable.home_home_select);
				homeText.setTextColor(getResources().getColor(R.color.actionbar_bg));

				break;
			case R.id.iv_act_home_guide:
				// The shown flag is saved first, so the overlay stays hidden on later starts. The
				// image is hidden before its animation frames are recycled.
				AppPrefs.setHasHomeGuideShown(this,true);
				guideImage.setVisibility(View.GONE);
				guideLayout.setVisibility(View.GONE);
				recycleAnimation(guideAnimation);
				break;
			default:
				break;
		}

	}

	/**
	 * Any message switches to the work tab, whatever its what value.
	 */
	Handler navigateHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			showWorkTab();
			return false;
		}
	});
}
