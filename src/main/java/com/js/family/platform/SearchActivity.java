/*
 * Looks up a child by the typed id and, on a match, hands the child's details to
 * SearchResultActivity. The text listener keeps searchId current and makes the search button
 * clickable only while the field has text. A click posts the user UUID with that id. Result 1001
 * opens the result screen, 1004 shows an alert with the case_1004 message, and any other code
 * shows the server message.
 */
package com.js.family.platform;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.family.platform.b.a.config.AppUrls;
import com.js.family.platform.b.a.config.HttpHelper;
import com.js.family.platform.b.a.model.ChildInfo;
import com.js.family.platform.b.a.model.ServerInfo;
import com.js.family.platform.b.a.result.ChildDetailResponse;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.util.ToastUtils;
import com.js.family.platform.view.EditTextDelLine;

import java.util.HashMap;
import java.util.Map;

/**
 * ClassName:SearchActivity
 * Function: 查询账号界面
 *
 */
public class SearchActivity extends BaseActivity
{
	private TextView titleView, backView;
	private EditTextDelLine  idInput;
	private Button searchButton;
	private RelativeLayout includeLayout;

	/**
	 * Starts empty, matching the button being made unclickable in onCreate.
	 */
	private String searchId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The views used below must already be bound by initViews.
		super.onCreate(savedInstanceState);

		titleView.setText(R.string.search_title);
		idInput.setEditHint(R.string.search_id_hint);

		searchButton.setClickable(false);
		searchButton.setBackgroundResource(R.drawable.btn_circular_unclickable);
	}

	@Override
	public void initContentView()
	{
		setContentView(R.layout.activity_search);
	}

	@Override
	public void initData()
	{
	}

	@Override
	public void initViews()
	{
		RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.act_search_ll_root);
		ScreenAdapter.adjustViewTree(rootLayout);
		super.onContainerReady(rootLayout);

		includeLayout = (RelativeLayout) findViewById(R.id.act_search_include);

		titleView = (TextView) findViewById(R.id.actionbar_title); // 标题
		backView = (TextView) findViewById(R.id.actionbar_back); // 返回
		idInput = (EditTextDelLine) findViewById(R.id.act_search_et_id);
		searchButton = (Button) findViewById(R.id.act_search_btn_search);
	}

	@Override
	public void initListeners()
	{
		backView.setOnClickListener(this);
		searchButton.setOnClickListener(this);

		idInput.setEditTextListener(new EditTextDelLine.TextChangeListener()
		{
			@Override
			public void onTextChange(String text)
			{
				searchId = text;
				// Only the exact empty string disables the button; text made of spaces still
				// counts as an id.
				if (searchId.equals(""))
				{
					searchButton.setClickable(false);
					searchButton.setBackgroundResource(R.drawable.btn_circular_unclickable);
				}else{
					searchButton.setClickable(true);
					searchButton.setBackgroundResource(R.drawable.btn_circular_selector);
				}
			}
		});
	}

	@Override
	public void setupUi()
	{
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.act_search_btn_search: // 搜索账号
			// 查询
			Map<String, String> map = new HashMap<String, String>();
			// The UUID saved by LoginActivity after a successful login identifies the user.
			map.put("uuid", AppPrefs.getUuid(this));
			map.put("child_id", searchId);
			HttpHelper.post(AppUrls.baseUrl + "/spr/mob/fam/personal/searchChild", map, 5, this,
			 new HttpHelper.ResultCallback()
			 {
				// A failed request leaves the screen unchanged and shows no message.
				@Override
				public void onError()
				{

				}
	
				@Override
				public void onSuccess(Object obj, ServerInfo serverInfo)
				{
					// A null or other response type is ignored.
					if(obj!=null&&obj instanceof ChildDetailResponse){
						ChildDetailResponse response=(ChildDetailResponse) obj;
						int code=response.getResultCode();
						if(code==1001){
							//code=1001 跳转SearchResultActivity
							ChildInfo result=response.getChildDetail();//course对象获取result信息	
							Intent intent=new Intent(SearchActivity.this,SearchResultActivity.class);
							// FLAG_ACTIVITY_CLEAR_TOP returns to a SearchResultActivity already in
							// the task, closing the activities above it, instead of stacking a new
							// one.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							Bundle bundle =new Bundle();
							// ChildInfo travels as a Serializable under the key childmsg, the key
							// SearchResultActivity reads.
							bundle.putSerializable("childmsg", result);   
							intent.putExtras(bundle);   //传对象
							startActivity(intent);
						}else if(code==1004){
							//code=1004显示弹框
							AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);						           
					        builder.setMessage(R.string.case_1004);   
					        builder.setPositiveButton("确定",new DialogInterface.OnClickListener()
							{
					           @Override
					           public void onClick(DialogInterface dialog, int which)
					           {
					               dialog.dismiss();
					           }
					        });
					        AlertDialog alert = builder.create();  
					        alert.show();
						}else{
							//服务器返回的错误信息
							String errinfo =response.getMessage();	
							ToastUtils.show(SearchActivity.this, errinfo);
						}					
					}
					}
				});
			break;
		default:
			break;
		}

	}

}
