/*
 * Fills the personal-centre screen in two steps each time the fragment becomes visible:
 * loadProfile first shows the cached reply for the uuid, then, when online, posts to the server
 * and on result code 1001 stores and shows the reply. showProfile keeps the profile for onClick,
 * which passes it to the screen of the tapped row, and reports the new message count to the
 * handler set by setHandler.
 */
package com.js.family.platform.work;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.family.platform.BaseFragment;
import com.js.family.platform.R;
import com.js.family.platform.activity.person.AccountBindActivity;
import com.js.family.platform.activity.person.PersonBasicmsgActivity;
import com.js.family.platform.activity.person.PersonRankActivity;
import com.js.family.platform.activity.person.PersonSettingActivity;
import com.js.family.platform.activity.person.PushMsgActivity;
import com.js.family.platform.activity.person.SetAccountActivity;
import com.js.family.platform.b.a.config.AppUrls;
import com.js.family.platform.b.a.config.HttpHelper;
import com.js.family.platform.b.a.model.ServerInfo;
import com.js.family.platform.b.a.model.PersonalProfile;
import com.js.family.platform.b.a.result.UserProfileResponse;
import com.js.family.platform.cache.CacheStore;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.NetworkUtils;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.util.ToastUtils;
import com.js.family.platform.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的: the parent's profile and the current child's score and ranking (request code 13), kept in
 * the personal-centre cache and shown from it when offline. Its rows open the screens that read the
 * profile under "personmsg"; the new message count goes to the handler as message 10009 (arg1).
 */
public class PersonFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	private Handler handler;
	private PersonalProfile personMsg;

	private CircleImageView headImage;
	private TextView nameView, identityView, phoneView, msgCountView, childNameView, scoreView, rankView;

	/**
	 * The count message is sent only if a handler has been set before a profile is shown.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_person, null, false);
		ScreenAdapter.adjustViewTree((RelativeLayout) rootView.findViewById(R.id.fr_person_rl_root));
		// INVISIBLE rather than GONE hides the back button but keeps its place in the action bar's
		// layout.
		rootView.findViewById(R.id.actionbar_back).setVisibility(View.INVISIBLE);
		((TextView) rootView.findViewById(R.id.actionbar_title)).setText(R.string.person_title);

		headImage = (CircleImageView) rootView.findViewById(R.id.fr_person_iv_head);
		nameView = (TextView) rootView.findViewById(R.id.fr_person_tv_name);
		identityView = (TextView) rootView.findViewById(R.id.fr_person_tv_identity);
		phoneView = (TextView) rootView.findViewById(R.id.fr_person_tv_phone);
		msgCountView = (TextView) rootView.findViewById(R.id.fr_person_tv_msgcount);
		childNameView = (TextView) rootView.findViewById(R.id.fr_person_tv_childname);
		scoreView = (TextView) rootView.findViewById(R.id.fr_person_tv_score);
		rankView = (TextView) rootView.findViewById(R.id.fr_person_tv_rank);
		// All six rows share onClick, which picks the screen to open by view id.
		int[] rows = { R.id.fr_person_rl_basicmsg, R.id.fr_person_rl_msg, R.id.fr_person_rl_rank,
				R.id.fr_person_rl_bind, R.id.fr_person_rl_account, R.id.fr_person_rl_setting };
		for (int id : rows) {
			rootView.findViewById(id).setOnClickListener(this);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A hidden fragment still gets onResume, so loading here is limited to the shown one;
		// onHiddenChanged covers the fragment being shown again.
		if (!isHidden()) {
			loadProfile();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			loadProfile();
		}
	}

	/** Shows the cached profile, then (online) asks the server and caches the reply. */
	private void loadProfile() {
		// The same map goes to the request and to every cache call.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("uuid", AppPrefs.getUuid(getActivity()));
		final UserProfileResponse cached = CacheStore.loadPersonalCentre(getActivity(), params);
		if (cached != null) {
			showProfile(cached.getUserProfile());
		}
		// When offline, the cached profile, if there is one, stays the only one shown.
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			return;
		}
		HttpHelper.post(AppUrls.baseUrl + "/spr/mob/fam/personal/personalCenter", params, 13,
				getActivity(), new HttpHelper.ResultCallback() {
					// A failed request leaves whatever was shown from the cache.
					@Override
					public void onError() {
					}

					@Override
					public void onSuccess(Object obj, ServerInfo serverInfo) {
						// The reply can arrive after the fragment has left its activity, when
						// getActivity would return null.
						if (!isAdded()) {
							return;
						}
						if (obj instanceof UserProfileResponse) {
							UserProfileResponse response = (UserProfileResponse) obj;
							if (response.getResultCode() == 1001) {
								// cached was read before the request, so the first successful
								// reply saves an entry and later ones update it.
								if (cached == null) {
									CacheStore.savePersonalCentre(getActivity(), params, response.getResultData());
								} else {
									CacheStore.updatePersonalCentre(getActivity(), params, response.getResultData());
								}
								showProfile(response.getUserProfile());
							} else {
								ToastUtils.show(getActivity(), response.getMessage());
							}
						} else {
							// A reply of any other type shows the generic request-failed toast.
							ToastUtils.showError(getActivity());
						}
					}
				});
	}

	private void showProfile(PersonalProfile profile) {
		// Kept for onClick, which does nothing until a profile has been shown.
		personMsg = profile;
		// The default avatar stands in for an empty address or a failed load; RGB_565 uses 2 bytes
		// per pixel instead of ARGB_8888's 4.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.me_toux).showImageOnFail(R.drawable.me_toux)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(profile.getAvatar(), headImage, options);
		nameView.setText(profile.getName());
		identityView.setText(profile.getIdentity());
		phoneView.setText(profile.getPhone());
		// A count of 0 clears and hides the badge; a count of 5 shows "5".
		msgCountView.setText(profile.getNewMessageCount() > 0 ? String.valueOf(profile.getNewMessageCount()) : "");
		msgCountView.setVisibility(profile.getNewMessageCount() > 0 ? View.VISIBLE : View.GONE);
		// With no bound child, the child name shows the no-child text and the score and rank are
		// emptied.
		if (profile.getBindingCount() > 0) {
			childNameView.setText(profile.getChildName());
			scoreView.setText(getString(R.string.person_score, profile.getScore()));
			rankView.setText(getString(R.string.person_rank, profile.getRanking()));
		} else {
			childNameView.setText(R.string.set_account_nochildname);
			scoreView.setText("");
			rankView.setText("");
		}
		// Sent for every profile shown, cached or fetched, also when the count is 0; a load that
		// finds a cache entry and then gets a reply sends it twice.
		if (handler != null) {
			Message msg = handler.obtainMessage(10009);
			msg.arg1 = profile.getNewMessageCount();
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		if (personMsg == null) {
			return;
		}
		Class<?> target;
		switch (v.getId()) {
		case R.id.fr_person_rl_basicmsg:
			target = PersonBasicmsgActivity.class;
			break;
		case R.id.fr_person_rl_msg:
			target = PushMsgActivity.class;
			break;
		case R.id.fr_person_rl_rank:
			target = PersonRankActivity.class;
			break;
		case R.id.fr_person_rl_bind:
			target = AccountBindActivity.class;
			break;
		case R.id.fr_person_rl_account:
			target = SetAccountActivity.class;
			break;
		// Only the six rows registered in onCreateView reach here, so the default case is the
		// settings row.
		default:
			target = PersonSettingActivity.class;
			break;
		}
		Intent intent = new Intent(getActivity(), target);
		// Every target gets the same two extras, whichever row was tapped.
		intent.putExtra("personmsg", personMsg);
		intent.putExtra("pagefrom", "personfragment");
		startActivity(intent);
	}
}
