/*
 * Generic base fragment, typed by its host BaseActivity subclass, that stores the attaching
 * context and samples network availability in onCreate. When offline, it starts a DelayedMessenger
 * whose message 2000 calls onRefresh; onDestroy stops it.
 */
package com.js.family.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.js.family.platform.timer.DelayedMessenger;
import com.js.family.platform.util.NetworkUtils;
import com.js.family.platform.util.ScreenAdapter;

public class BaseFragment<T extends BaseActivity> extends Fragment {

	
	private static final String TAG = BaseFragment.class.getSimpleName();
    public boolean networkAvailable;
    private DelayedMessenger worker;
    private Handler handler;
	
    private void startWorker() {
		if (!networkAvailable) {
			worker = new DelayedMessenger(handler);
			worker.start();
		}
	}
	
	private void initHandler() {
		handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 2000) {
					BaseFragment.this.onRefresh();
				}
				return false;
			}
		});
	}
	
	public void onRefresh() {
		
	}
	
	/** 创建Fragment的视图。 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, this.getClass().getSimpleName()+"onCreateView:");
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
	}

	/** 当Fragment与Activity发生关联时调用。 */
	@Override
	public void onAttach(Context activity) {
		// Unchecked cast: the host must be a T. It is stored before super.onAttach so that
		// onCreate, which runs later, can read it.
		this.activity = (T) activity;
		super.onAttach(activity);
	}
	

	/** 初始化屏幕适配、网络状态和消息处理。 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenAdapter.init(getActivity());
        // startWorker reads this flag and passes the handler to the worker, so both are set before
        // it runs.
        networkAvailable = NetworkUtils.isNetworkAvailable(activity);
        initHandler();
		startWorker();
	}

	/** 销毁Fragment的视图。 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d(TAG, this.getClass().getSimpleName()+"onDestroyView:");
	}

	/** 停止worker。 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (worker != null) {
			worker.stop();
		}
	}

	protected T activity = null;

	/** The application Context, for resources (strings) of the fragment's screen. */
	public Context getAppContext() {
		// Works only after onAttach has stored the host; before that, activity is null.
		return activity.getApplicationContext();
	}
	
	
	
}
