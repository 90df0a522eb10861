/*
 * Shows a paged list of message groups for the current child. Each group is expanded and cannot be
 * collapsed, and the list supports pull-to-refresh and load-more. Every load goes through
 * requestPage, and LoadCallback either replaces the list (refresh, loadMode 1) or merges a later
 * page into it (load more, loadMode 2); pageIndex and pageCount are shared by the callbacks and
 * the list listeners. The clear button opens a confirm dialog, confirming posts a delete request,
 * and a successful delete reloads from page 1. Leaving either returns to the caller or opens the
 * home screen, depending on the "pagefrom" extra.
 */
package com.js.family.platform.activity.english;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.family.platform.BaseActivity;
import com.js.family.platform.HomeActivity;
import com.js.family.platform.R;
import com.js.family.platform.adapter.EnglishListAdapter;
import com.js.family.platform.b.a.config.HttpHelper;
import com.js.family.platform.b.a.model.Album;
import com.js.family.platform.b.a.model.ServerInfo;
import com.js.family.platform.b.a.result.EnglishMessageListResponse;
import com.js.family.platform.b.a.result.ResultResponse;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.AppUtils;
import com.js.family.platform.util.DialogUtils;
import com.js.family.platform.util.LoadingDialog;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.util.ToastUtils;
import com.js.family.platform.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 英语列表
 */
public class EnglishListActivity extends BaseActivity implements DialogUtils.ActionDialogListener, XListView.XListViewListener {

	private ImageView backButton;
	private TextView titleView;
	private ImageView clearButton;
	private Button bottomButton;

	private XListView listView;
	private LinearLayout noDataLayout;

	private EnglishListAdapter adapter;

	/**
	 * Total page count from the last successful load. It starts at 1, so load-more stays stopped
	 * until the server reports more pages.
	 */
	private int pageCount;
	private int pageIndex;
	/**
	 * 1 means the next reply replaces messages and 2 means it is merged into them. onRefresh and
	 * onLoadMore set it before each request, because LoadCallback reads it only when the reply
	 * arrives.
	 */
	private int loadMode;
	/**
	 * The adapter is given this same list in initViews and again through setGroups after each
	 * load.
	 */
	private ArrayList<Album> messages;
	/**
	 * Read by goBack to choose between finishing and returning to the home screen.
	 */
	private String pageFrom;// 页面来源

	public EnglishListActivity() {
		this.loadMode = 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_english_list);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		if (intent.hasExtra("pagefrom")) {
			pageFrom = intent.getStringExtra("pagefrom");
		}
	}

	@Override
	public void initViews() {
		RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.ll_act_english_list_root);
		ScreenAdapter.adjustViewTree(rootLayout); // 屏幕适配

		backButton = (ImageView) findViewById(R.id.english_title_back);
		titleView = (TextView) findViewById(R.id.english_title_tv);
		clearButton = (ImageView) findViewById(R.id.iv_english_title_clear);
		bottomButton = (Button) findViewById(R.id.btn_english_list_bottom);
		listView = (XListView) findViewById(R.id.xlv_act_english_list);
		noDataLayout = (LinearLayout) findViewById(R.id.ll_act_english_list_no_data_group);

		titleView.setText("示例外语课堂");

		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setGroupIndicator(null);
		// Consuming every group click keeps the groups from collapsing, since expandGroups opens
		// them all after each load.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});

		pageIndex = 1;
		pageCount = 1;
		// messages must exist before onRefresh below, because LoadCallback clears and fills this
		// list.
		messages = new ArrayList<Album>();
		adapter = new EnglishListAdapter(this, messages);
		listView.setAdapter(adapter);

		// The first page is requested as soon as the views are built.
		onRefresh();
	}

	@Override
	public void initListeners() {
		backButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		bottomButton.setOnClickListener(this);
	}

	@Override
	public void setupUi() {
	}

	/**
	 * Sends the current pageIndex. The loading dialog shown here is dismissed in both LoadCallback
	 * outcomes.
	 */
	private void requestPage() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("server_uuid", AppPrefs.getServerUuid(this));
		map.put("page_index", pageIndex + "");

		map.put("child_id", AppPrefs.getChildId(this));
		String url = AppPrefs.getServerUrl(this) + "/spr/mob/fam/english/getEnglishMsg";

		LoadingDialog.show(this);

		HttpHelper.post(url, map, 36, this, new LoadCallback());
	}

	/**
	 * Hands messages to the adapter and opens every group by index; with an empty or null list it
	 * only refreshes the adapter.
	 */
	private void expandGroups() {
		adapter.setGroups(messages);
		adapter.notifyDataSetChanged();
		if (messages == null || messages.size() == 0)
			return;

		for (int i = 0; i < messages.size(); i++) {
			listView.expandGroup(i);
		}
	}

	/**
	 * 删除全部消息
	 */
	private void deleteMessage() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("server_uuid", AppPrefs.getServerUuid(this));
		map.put("message_id", "");

		String url = AppPrefs.getServerUrl(this) + "/spr/mob/fam/english/delEnglishMsg";

		// No loading dialog is shown for the delete. DeleteCallback reloads on success and shows a
		// failure toast otherwise.
		HttpHelper.post(url, map, 37, this, new DeleteCallback());
	}

	private void goBack() {
		// Only the "intentToEnglish" source returns to the caller. Any other or missing source
		// opens HomeActivity with FLAG_ACTIVITY_CLEAR_TOP, so an existing HomeActivity in the task
		// comes forward and the activities above it are closed.
		if (pageFrom != null && pageFrom.equals("intentToEnglish")) {
			finish();
		} else {
			Intent intent = new Intent(this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	class LoadCallback implements HttpHelper.ResultCallback {
		@Override
		public void onSuccess(Object result, ServerInfo serverInfo) {
			// Both outcomes stop the list's refresh and load-more indicators first, so the pull
			// headers do not stay active.
			listView.stopRefresh();
			listView.stopLoadMore();

			if (result != null && result instanceof EnglishMessageListResponse) {
				EnglishMessageListResponse response = (EnglishMessageListResponse) result;
				// pageCount is updated from every valid reply, and it bounds the next onLoadMore.
				pageCount = response.getTotalPage();
				if (loadMode == 1) {
					messages.clear();
					messages.addAll(response.getMessageGroups());
				} else if (loadMode == 2) {
					// A group in the new page whose name matches an existing group has its photos
					// appended to that group and is dropped from temp; the rest are added at the
					// end. Example: existing groups A, B and a page of B, C give A, B (with the
					// new B photos), C.
					ArrayList<Album> temp = new ArrayList<Album>();
					temp.addAll(response.getMessageGroups());
					for (int i = 0; i < messages.size(); i++) {
						String day1 = messages.get(i).getName();
						for (int n = 0; n < temp.size(); n++) {
							String day2 = temp.get(n).getName();
							if (AppUtils.equalsIgnoreNull(day1, day2)) {
								messages.get(i).addPhotos(temp.get(n).getPhotos());
								temp.remove(n);
							}
						}
					}
					if (temp.size() > 0) {
						messages.addAll(temp);
					}
				}
				// An empty result shows the no-data layout in place of the list.
				if(messages.size()<=0){
					noDataLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					noDataLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					adapter.setGroups(messages);
					adapter.notifyDataSetChanged();
					expandGroups();
				}

			} else {
				// A reply of the wrong type is handled like a network error, and the load-more
				// page index is taken back.
				if (loadMode == 2) {
					pageIndex -= 1;
				}
				ToastUtils.showNetworkError(EnglishListActivity.this);
			}

			LoadingDialog.dismiss();
		}

		@Override
		public void onError() {
			listView.stopRefresh();
			listView.stopLoadMore();
			// A failed page is asked for again by the next load-more.
			if (loadMode == 2) {
				pageIndex -= 1;
			}
			LoadingDialog.dismiss();
			ToastUtils.showNetworkError(EnglishListActivity.this);
		}

	}

	class DeleteCallback implements HttpHelper.ResultCallback {
		@Override
		public void onSuccess(Object result, ServerInfo serverInfo) {
			if (result != null && result instanceof ResultResponse) {
				ResultResponse response = (ResultResponse) result;
				// Only result code 1001 leads to a reload from page 1. Any other code, a reply of
				// another type, or an error shows the same failure toast.
				if (response.getResultCode() == 1001) {
					onRefresh(); // 刷新数据
				} else {
					ToastUtils.showToast(EnglishListActivity.this, "删除失败，请重试！");
				}
			} else {
				ToastUtils.showToast(EnglishListActivity.this, "删除失败，请重试！");
			}
		}

		@Override
		public void onError() {
			ToastUtils.showToast(EnglishListActivity.this, "删除失败，请重试！");
		}

	}

	@Override
	public void onConfirm() {
		// 调用接口，清空列表
		deleteMessage();
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onRefresh() {
		// Always starts again from page 1 and replaces the list when the reply arrives.
		pageIndex = 1;
		loadMode = 1;
		requestPage();
	}

	@Override
	public void onLoadMore() {
		// Example: with pageCount 3, once pages 2 and 3 have loaded pageIndex is 3. A further pull
		// then only shows the no-more toast and stops the indicator.
		if (pageIndex >= pageCount) {
			ToastUtils.showToast(EnglishListActivity.this, "没有更多消息了哟！");
			listView.stopLoadMore();
		} else {
			loadMode = 2;
			// The page index advances before the request is sent; a failed request takes it back.
			pageIndex += 1;
			requestPage();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent delivered to this running activity reloads from page 1.
		onRefresh();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		goBack();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.english_title_back:
			onBackPressed();
			break;
		case R.id.iv_english_title_clear:
			// The confirm dialog opens only when something is listed; its confirmation arrives in
			// onConfirm.
			if (messages.size() > 0) {
				DialogUtils.showConfirmDialog(this, 1, this);
			} else {
				ToastUtils.showToast(this, "没有可以删除的通知了哟！");
			}
			break;
		case R.id.btn_english_list_bottom:
			AppUtils.launchFamilyPage(this, null, 2);
			break;
		}
	}

}
