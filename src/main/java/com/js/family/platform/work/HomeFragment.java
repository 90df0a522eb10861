/*
 * Shows the home feed as a list with a pull-to-refresh header and items the user can reorder.
 * onCreateView inflates the layout and wires the list, then loadData posts the child and server
 * ids. HomeDataCallback either shows the failure image, or sorts the returned cards by the order
 * saved in AppPrefs and sets the adapter. DragListView reports top-area touches through
 * onTopTouchDown, onTopTouchMove and onTopTouchUp, which move pullState between four states and
 * drive updateHeader; releasing past the threshold reloads the data. After a drag, onDragEnd
 * writes the new order back in the comma-separated format that sortItems reads.
 */
package com.js.family.platform.work;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.js.family.platform.BaseFragment;
import com.js.family.platform.R;
import com.js.family.platform.activity.english.EnglishListActivity;
import com.js.family.platform.activity.home.BlogListActivity;
import com.js.family.platform.activity.home.ReadListActivity;
import com.js.family.platform.adapter.HomeListAdapter;
import com.js.family.platform.b.a.config.HttpHelper;
import com.js.family.platform.b.a.model.FeedCard;
import com.js.family.platform.b.a.model.ServerInfo;
import com.js.family.platform.b.a.model.ChildSummary;
import com.js.family.platform.b.a.result.ChildDynamicResponse;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.AppUtils;
import com.js.family.platform.util.LoadingDialog;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.util.ToastUtils;
import com.js.family.platform.util.VibrateHelper;
import com.js.family.platform.view.DragListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeFragment extends BaseFragment implements View.OnClickListener,DragListView.DragRefreshListener{
	private TextView backView;
	private TextView logoView;
	private TextView titleView;
	private View rootView;

	/**
	 * Holds the cards of the latest response. setupAdapter replaces it with the sorted list it
	 * hands to the adapter, and HomeItemClickListener reads it by list position.
	 */
	private ArrayList<FeedCard> items;
	private HomeListAdapter adapter;
	private DragListView listView;
	private LinearLayout listGroup;
	private ImageView failView;
	/*-------------Handler------------------------------*/
	private Handler navigateHandler;

	/**
	 * Receives an empty message whose what is 1 when a template-1 card is tapped, so it must be
	 * set before such a tap.
	 */
	public void setHandler(Handler navigateHandler) {
		this.navigateHandler = navigateHandler;
	}
	/*----------刷新头部变量------------------*/
	private LinearLayout headerView;
	private ImageView arrowView;
	private TextView hintView;
	private ProgressBar progressBar;
	private Animation flipUpAnimation;
	private Animation flipDownAnimation;
	/**
	 * Holds the header's current top padding: -headerHeight hides it fully, 0 shows it fully, and
	 * a value above 0 means the pull has passed the release threshold.
	 */
	private int headerPaddingTop;
	/**
	 * Measured once in initHeader, before the header is attached.
	 */
	private int headerHeight;

	private static final int TAP = 3;
	private static final int PULL_To_REFRESH = 1;
	private static final int RELEASE_To_REFRESH = 0;
	private static final int REFRESHING = 2;
	/**
	 * Starts idle. TAP and REFRESHING are entered from onTopTouchUp and resetHeader, while the two
	 * pull states are entered only from onTopTouchMove.
	 */
	private int pullState = TAP;//当前状态

	private final int animationDuration = 180;

	/**
	 * Set on touch down; onTopTouchMove measures the pull distance from it.
	 */
	private int touchStartY;

	/**
	 * True while the arrow is turned up, so the flip-up animation runs once per crossing and the
	 * flip-down animation runs only when the arrow is actually turned up.
	 */
	private boolean flipped;
	/*----------刷新头部变量------------------*/
	private void initViews(){
		// Must run after rootView is inflated, because every lookup below reads from it.
		ScreenAdapter.adjustViewTree( (LinearLayout) rootView.findViewById(R.id.fr_home_ll_root));
		backView = (TextView) rootView.findViewById(R.id.actionbar_back);
		logoView = (TextView) rootView.findViewById(R.id.home_top_logo);
		titleView = (TextView) rootView.findViewById(R.id.actionbar_title);
		listGroup = (LinearLayout) rootView.findViewById(R.id.fr_home_ll_list_group);
		failView = (ImageView) rootView.findViewById(R.id.iv_fr_home_loadfail);
		failView.setOnClickListener(this);
		titleView.setText("首页");
		backView.setVisibility(View.GONE);
		logoView.setVisibility(View.VISIBLE);
		
		listView = (DragListView) rootView.findViewById(R.id.fr_home_lv_mode_part);
		//长按事件
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				// The long press switches DragListView into drag mode. Returning true consumes the
				// event, so no item click follows it.
				listView.setDragging(true);
				VibrateHelper.vibrate(getActivity(), 100L);
				return true;
			}
		});
		//点击事件
		listView.setOnItemClickListener(new HomeItemClickListener());
		listView.setDragRefreshListener(this);

		// initHeader inserts the header at index 0 of listGroup, so listGroup must already be
		// found.
		initHeader();
	}

	/**
	 * 加载首页数据
	 */
	private void loadData(){
		// The loading dialog shown below is dismissed by HomeDataCallback on every path, including
		// onError.
		Map<String,String> params = new HashMap<String,String>();
		params.put("server_uuid", AppPrefs.getServerUuid(getActivity()));
		params.put("child_id", AppPrefs.getChildId(getActivity()));
		String url = AppPrefs.getServerUrl(getActivity()) + "/spr/mob/fam/personal/home";
		
		LoadingDialog.show(getActivity());
		HttpHelper.post(url, params, 31,getActivity(), new HomeDataCallback());
	}

	class HomeDataCallback implements HttpHelper.ResultCallback{

		@Override
		public void onSuccess(Object result, ServerInfo serverInfo) {
			// Only a ChildDynamicResponse with result code 1001 is shown. Null, another type or
			// another code shows the failure image and an error toast.
			if(result != null && result instanceof ChildDynamicResponse){
				ChildDynamicResponse resultContent = (ChildDynamicResponse) result;
				if(resultContent.getResultCode() == 1001){
					ChildSummary info = resultContent.getChildInfo();
					items = resultContent.getDynamics();
					// A missing or empty list returns early: the failure image is shown without a
					// toast.
					if(items == null || items.size() == 0){
						setListVisible(false);
						LoadingDialog.dismiss();
						return;
					}else{
						setListVisible(true);
					}
					setupAdapter(info);
				}else{
					setListVisible(false);
					ToastUtils.showError(getActivity());
				}
			}else{
				setListVisible(false);
				ToastUtils.showError(getActivity());
			}
			LoadingDialog.dismiss();
		}

		@Override
		public void onError() {
			setListVisible(false);
			LoadingDialog.dismiss();
		}
	}

	class HomeItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Intent intent;
			// The tapped position is looked up in items, the same list given to the adapter in
			// setupAdapter.
			int itemType = items.get(position).getTemplateId();
			switch (itemType) {
			case 1:
				// Template 1 opens no activity here; its id is sent to navigateHandler as the
				// message what.
				navigateHandler.sendEmptyMessage(itemType);
				break;
			case 5://校园日志
				intent = new Intent(getActivity(),BlogListActivity.class);
				// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity
				// instead of stacking another copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
                break;
			case 6://阅读作业
				intent = new Intent(getActivity(),ReadListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
                break;
			case 2://英语口语
				intent = new Intent(getActivity(),EnglishListActivity.class);
				intent.putExtra("pagefrom", "intentToEnglish");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
                break;
			default:
				break;
			}
		}
	}

	/**
	 * 初始化头部刷新
	 */
	private void initHeader(){
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);

		headerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.xlistview_header, null);
		// The header is measured before layout so its height is known. Padding it by minus that
		// height hides it above the list; for example, a 60px header gets a top padding of -60.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerPaddingTop = -1 * headerHeight;
		headerView.setPadding(0, headerPaddingTop, 0, 0);
		headerView.invalidate();
		listGroup.addView(headerView,0);

		arrowView = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);
		hintView = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		progressBar = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		arrowView.setMinimumHeight(50);
		arrowView.setMinimumWidth(50);

		// Turns the arrow from 0 to -180 degrees about its centre. fillAfter keeps the end angle
		// until clearAnimation is called.
		flipUpAnimation = new RotateAnimation(0,-180,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(animationDuration);
		flipUpAnimation.setFillAfter(true);

		flipDownAnimation = new RotateAnimation(-180,0,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(animationDuration);
		flipDownAnimation.setFillAfter(true);
	}

	private void updateHeader(){
		// Only REFRESHING and TAP set the padding here; the two pull states rely on onTopTouchMove
		// having already set it.
		switch (pullState) {
		case RELEASE_To_REFRESH:
			arrowView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			hintView.setVisibility(View.VISIBLE);

			arrowView.clearAnimation();
			arrowView.startAnimation(flipUpAnimation);
			hintView.setText("松开刷新");
			break;
		case PULL_To_REFRESH:
			if(flipped){
				flipped = false;
				arrowView.startAnimation(flipDownAnimation);
				hintView.setText("下拉刷新");
			}
			hintView.setText("下拉刷新");
			break;
		case REFRESHING:
			// REFRESHING pins the header fully visible at padding 0 and swaps the arrow for the
			// progress bar.
			headerPaddingTop = 0;
			headerView.setPadding(0, headerPaddingTop, 0, 0);
			headerView.invalidate();
			progressBar.setVisibility(View.VISIBLE);
			arrowView.clearAnimation();
			arrowView.setVisibility(View.INVISIBLE);
			hintView.setText("正在刷新...");
			break;
		case TAP:
			// TAP hides the header again and restores the arrow with no rotation.
			headerPaddingTop = -1 * headerHeight;
			headerView.setPadding(0, headerPaddingTop, 0, 0);
			headerView.invalidate();
			progressBar.setVisibility(View.GONE);
			arrowView.clearAnimation();
			arrowView.setVisibility(View.VISIBLE);
			hintView.setText("下拉刷新");
			break;
		}
	}

	/*
	 * 重新加载数据
	 * */
	private void reloadData(){
		// resetHeader collapses the header as soon as the request is sent, not when the response
		// arrives.
		loadData();
		resetHeader();
	}

	/**
	 * Returns the header to the idle TAP state, which lets onTopTouchUp and onTopTouchMove respond
	 * again.
	 */
	public void resetHeader(){
		pullState = TAP;
		updateHeader();
	}

	/**
	 * Sets the display order. The first template-3 card goes first, flagged as the title item; the
	 * rest follow the saved order, and any cards it does not name are appended in server order.
	 * Example: cards 2,3,6,9 with saved "5,2,6," give 3,2,6,9, because 5 matches nothing and 9 is
	 * a leftover.
	 */
	private ArrayList<FeedCard> sortItems(ArrayList<FeedCard> array){
		if (array == null) {
			array = new ArrayList<FeedCard>();
		}
		ArrayList<FeedCard> list = new ArrayList<FeedCard>();
		ArrayList<FeedCard> itemList = new ArrayList<FeedCard>();
		itemList.addAll(array);

		//自定义的写作业，放置在第一项
		for (int i = 0; i < itemList.size(); i++) {
			// Only the first template-3 card is moved. The break also avoids the index shift that
			// the removal causes.
			if(itemList.get(i).getTemplateId() == 3){//自定义的写作业
				FeedCard card = itemList.get(i);
				card.setTitleItem(true);
				list.add(card);
				itemList.remove(i);
				break;
			}
		}
		String order = AppPrefs.getHomeListOrder(getActivity());
		if (AppUtils.isNullOrEmpty(order)) {
			list.addAll(itemList);
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < itemList.size(); i++) {
				buffer.append(itemList.get(i).getTemplateId()).append(",");
			}
			// On first use the current order is stored, without the type-3 item, in the same
			// format onDragEnd writes.
			AppPrefs.setHomeListOrder(getActivity(), buffer.toString());
		}else{
			// String.split drops the trailing empty entry left by the final comma. Each remaining
			// entry must be an integer for parseInt.
			String[] itemStrings = order.split(",");
			for (int i = 0; i < itemStrings.length; i++) {
				int orderId = Integer.parseInt(itemStrings[i]);
				for (int j = 0; j < itemList.size(); j++) {
					// Each saved id takes at most one card. Further cards with the same template
					// id stay in itemList and are appended at the end.
					if (orderId == (itemList.get(j).getTemplateId())) {
						list.add(itemList.get(j));
						itemList.remove(j);
						break;
					}
				}
			}
			if(itemList.size() != 0){
				list.addAll(itemList);
			}
		}
		return list;
	}

	/**
	 * Measures a view that is not yet attached. Height is exact when the layout params give a
	 * positive height; otherwise it is unspecified, so the view reports its natural height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			// FILL_PARENT is the older name of MATCH_PARENT.
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0,  0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	private void setupAdapter(ChildSummary info){
		// Sorting happens before the adapter is created, so the adapter and items share the sorted
		// order.
		items = sortItems(items);
		adapter = new HomeListAdapter(getActivity(),items,info);
		listView.setAdapter(adapter);
	}

	/**
	 * The list group and the failure image are always shown one at a time, never together.
	 */
	private void setListVisible(boolean visible){
		if (visible) {
			listGroup.setVisibility(View.VISIBLE);
			failView.setVisibility(View.GONE);
		}else{
			listGroup.setVisibility(View.GONE);
			failView.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onDragEnd() {
			// Saves the adapter's current order after a drag. Index 0 is dropped when it is the
			// type-3 item, which sortItems keeps first and outside the saved order. This needs the
			// adapter set and holding at least one item.
			ArrayList<FeedCard> list = new ArrayList<FeedCard>();
			list.addAll(adapter.getItems());
			if (list.get(0).isTitleItem()) {
				list.remove(0);
			}
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < list.size(); i++) {
				buffer.append(list.get(i).getTemplateId()).append(",");
			}
			AppPrefs.setHomeListOrder(getActivity(), buffer.toString());
			list.clear();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_home, null,false);
		initViews();
		// With no network, no request is made and the failure image is shown; tapping it calls
		// loadData.
		if(networkAvailable){
			loadData();
			// The list is shown before the response arrives; the callback may hide it again.
			setListVisible(true);
		}else{
			setListVisible(false);
		}
		return rootView;
	}

	@Override
	public void onTopTouchDown(MotionEvent ev) {
		// The start point is the touch Y plus 1.5 times the list's scroll offset. For example, Y
		// 200 with scrollY 20 gives 230.
		touchStartY = (int) (((int) ev.getY()) + ((double)listView.getScrollY() * 1.5));
	}

	@Override
	public void onTopTouchUp(MotionEvent ev) {
		// Lifts during a refresh are ignored until resetHeader resets the state.
		if(pullState == REFRESHING){
			return;
		}
		switch (pullState) {
		// Releasing past the threshold starts a refresh. Releasing earlier collapses the header
		// back to TAP with no request.
		case RELEASE_To_REFRESH:
			flipped = false;
			pullState = REFRESHING;
			updateHeader();
			reloadData();
			break;
		case PULL_To_REFRESH:
			pullState = TAP;
			headerPaddingTop = -1 * headerHeight;
			headerView.setPadding(0, headerPaddingTop, 0, 0);
			updateHeader();
			break;
		case TAP:
			updateHeader();
			break;
		}
	}

	@Override
	public void onTopTouchMove(MotionEvent ev) {
		// The pull is tracked only while the list is at its top, or while the header is already
		// partly revealed.
		if(listView.getScrollY() == 0 || headerPaddingTop > -1 * headerHeight){
			if(pullState == REFRESHING){
				return;
			}
			int scrollDistance = (int) (ev.getY() - touchStartY);
			if(scrollDistance > 0){
				// The header moves half the finger distance. With a 100px header, a 150px drag
				// gives padding -25, which is still a pull; a drag of more than 200px gives
				// positive padding, which means release to refresh.
				headerPaddingTop = -1 * headerHeight + scrollDistance / 2;
				headerView.setPadding(0, headerPaddingTop, 0, 0);
				if(headerPaddingTop > 0){
					pullState = RELEASE_To_REFRESH;
					// updateHeader is called only on the first crossing, so later move events do
					// not restart the flip animation.
					if(!flipped){
						flipped = true;
						updateHeader();
					}
				}else{
					// This runs on every move below the threshold; updateHeader replays the
					// flip-down animation only when the arrow was turned up.
					pullState = PULL_To_REFRESH;
					updateHeader();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the failure image retries the request.
		case R.id.iv_fr_home_loadfail:
			loadData();
			break;
		default:
			break;
		}
	}
}
