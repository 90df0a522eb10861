/*
 * Shows a searched child's avatar, name, id, class and school, and lets the user send a binding
 * request. onCreate reads the ChildInfo that SearchActivity put under childmsg and loads the
 * avatar through the shared ImageLoader. It then sets which views are visible from the child's
 * status. The bind button posts the user UUID and the shown child id; on 1001 it confirms with a
 * toast and opens AccountBindActivity.
 */
package com.js.family.platform;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.js.family.platform.activity.person.AccountBindActivity;
import com.js.family.platform.b.a.config.AppUrls;
import com.js.family.platform.b.a.config.HttpHelper;
import com.js.family.platform.b.a.model.ChildInfo;
import com.js.family.platform.b.a.model.ServerInfo;
import com.js.family.platform.b.a.result.ResultAckResponse;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.ScreenAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * ClassName:SearchResultActivity
 * Function: 查找结果展示界面
 *
 */
public class SearchResultActivity extends BaseActivity
{
	private RelativeLayout includeLayout;
	private TextView titleView, backView;
	private Button bindButton;
	private ImageView avatarView, signView;
	private TextView childNameView, childClassView, schoolView, childIdView;
	
	private ChildInfo childInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		titleView.setText(R.string.result_title);

		// 获取Intent传送过来的数据
		childInfo = (ChildInfo) getIntent().getSerializableExtra("childmsg");

		// 显示头像
		String avatarUrl = childInfo.getAvatar();
		// Disk cache only, and RGB_565 stores two bytes per pixel instead of four, halving the
		// bitmap's memory. ImageLoader must already be initialised, which MyApplication does in
		// onCreate.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.cacheInMemory(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoader.getInstance().displayImage(avatarUrl, avatarView, options);

		String childName = childInfo.getName();
		String childId = childInfo.getChildId();
		childNameView.setText(childName);
		childIdView.setText(childId);
		childClassView.setText(childInfo.getClassName());
		schoolView.setText(childInfo.getSchool());

		// 根据绑定状态，使相应的控件可见
		int bindState = childInfo.getStatus();
		// Status 0 shows only the bind button. Status 1 shows class, school and the bound badge.
		// Status 2 hides class, school and the button and shows the second badge. Any other value
		// keeps the layout's own visibility.
		if (bindState == 0) // 可绑定，NOT binding yet
		{
			childClassView.setVisibility(View.INVISIBLE);
			schoolView.setVisibility(View.INVISIBLE);
			signView.setVisibility(View.INVISIBLE);
			bindButton.setVisibility(View.VISIBLE);
		} else if (bindState == 1) // 已经绑定
		{
			schoolView.setVisibility(View.VISIBLE);
			childClassView.setVisibility(View.VISIBLE);
			bindButton.setVisibility(View.INVISIBLE);
			signView.setVisibility(View.VISIBLE);
			signView.setBackgroundResource(R.drawable.search_bangding);
		} else if (bindState == 2)
		{
			childClassView.setVisibility(View.INVISIBLE);
			schoolView.setVisibility(View.INVISIBLE);
			bindButton.setVisibility(View.INVISIBLE);
			signView.setVisibility(View.VISIBLE);
			signView.setBackgroundResource(R.drawable.search_bangding2);
		}
	}

	@Override
	public void initContentView()
	{
		setContentView(R.layout.activity_search_result);
	}

	@Override
	public void initData()
	{

	}

	@Override
	public void initViews()
	{
		RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.act_search_result_ll_root);
		ScreenAdapter.adjustViewTree(rootLayout);
		super.onContainerReady(rootLayout);
		
		includeLayout = (RelativeLayout) findViewById(R.id.act_search_result_include);
		backView = (TextView) findViewById(R.id.actionbar_back); // 返回
		titleView = (TextView) findViewById(R.id.actionbar_title); // 标题

		avatarView = (ImageView) findViewById(R.id.act_search_result_iv_sj); // 头像
		signView = (ImageView) findViewById(R.id.act_search_result_iv_sign); // 绑定状态
		childNameView = (TextView) findViewById(R.id.act_search_result_tv_childname); // 孩子名
		childClassView = (TextView) findViewById(R.id.act_search_result_tv_childclass); // 孩子所在班级
		schoolView = (TextView) findViewById(R.id.act_search_result_tv_school); // 学校
		childIdView = (TextView) findViewById(R.id.act_search_result_tv_id); // 孩子ID
		bindButton = (Button) findViewById(R.id.act_search_result_btn_bind); // 绑定账号
	}

	@Override
	public void initListeners()
	{
		backView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		bindButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 绑定请求
				Map<String, String> map = new HashMap<String, String>();
				map.put("uuid", AppPrefs.getUuid(SearchResultActivity.this));
				// The id is read back from the TextView, which onCreate filled from
				// childInfo.getChildId().
				map.put("child_id", childIdView.getText().toString());
				HttpHelper.post(AppUrls.baseUrl + "/spr/mob/fam/personal/bindingChild", map,
						6, SearchResultActivity.this, new HttpHelper.ResultCallback()
						{
							// A failed request shows nothing.
							@Override
							public void onError()
							{

							}

							@Override
							public void onSuccess(Object obj, ServerInfo serverInfo)
							{
								// Only a ResultAckResponse is handled; a null or other result is
								// ignored.
								if (obj != null && obj instanceof ResultAckResponse)
								{
									ResultAckResponse res = (ResultAckResponse) obj;
									int code = res.getResultCode();
									if (code == 1001)
									{
										Toast.makeText(SearchResultActivity.this, "绑定请求已成功发送", Toast.LENGTH_SHORT).show();
										Intent intent = new Intent();
										intent.setClass(SearchResultActivity.this, AccountBindActivity.class);
										// If an AccountBindActivity is already in the task,
										// CLEAR_TOP returns to it and closes this screen and any
										// others above it.
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
									} else
									{
										// Any code other than 1001 shows the server's message.
										String errInfo = res.getMessage();
										Toast.makeText(SearchResultActivity.this, errInfo, Toast.LENGTH_SHORT).show();
									}
								}
							}
						});
			}
		});
	}

	@Override
	public void setupUi()
	{

	}

}
