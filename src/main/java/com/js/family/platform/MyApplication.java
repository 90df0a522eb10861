/*
 * Application-wide setup plus a registry of open activities. onCreate publishes the singleton that
 * getInstance returns, installs the crash handler, registers for push messages and configures the
 * image loader. Activities enter and leave the list through addActivity and removeActivity.
 * exitApp and finishFlaggedActivities finish activities from that list.
 */
package com.js.family.platform;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.js.family.platform.net.Logger;
import com.js.family.platform.service.push.MyPushIntentService;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.CrashHandler;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.LinkedList;
import java.util.List;

/**
 * ClassName: MyApplication 
 * Function: 自定义Application
 */
public class MyApplication extends Application
{
	/**全局Context */
	private Context appContext;
	private CrashHandler crashHandler;
	/**用于存放Activity */
	private List<BaseActivity> activities = new LinkedList<BaseActivity>();

	private static final String logTag = MyApplication.class.getSimpleName();
	/**
	 * Null until onCreate runs.
	 */
	private static MyApplication instance;

	public static MyApplication getInstance()
	{
		return instance;
	}

	/** 初始化图片加载 */
	private void initImageLoader()
	{
		// Thread priority 3, one cached size per image in memory, MD5-hashed disk cache file
		// names, and last-in-first-out order so the most recently requested images load first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();

		ImageLoader.getInstance().init(config);
	}

	private void initPush()
	{
		final PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.register(new IUmengRegisterCallback()
		{
			@Override
			public void onFailure(String errCode, String errDesc)
			{
				Logger.logWithTag("onFailure", "s:" + errCode + " s1:" + errDesc);
			}

			@Override
			public void onSuccess(String deviceToken)
			{
				Logger.logWithTag("onSuccess", deviceToken);
				// LoginActivity reads this token first when building its login requests.
				AppPrefs.setDeviceToken(getApplicationContext(), deviceToken);
			}
		});
		mPushAgent.setDebugMode(false);

		PushAgent.getInstance(appContext).onAppStart();

		mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
	}

	public void addActivity(BaseActivity activity)
	{
		activities.add(activity);
	}

	/** 退出应用程序 */
	public void exitApp()
	{
		// Finishes every tracked activity, then ends the process with status 0.
		for (int i = 0; i < activities.size(); i++)
		{
			activities.get(i).finish();
		}
		System.exit(0);
	}

	/** 删除Activity */
	public void removeActivity(BaseActivity activity)
	{
		// Removing an activity that is not in the list leaves the list unchanged.
		if (activities != null && activities.contains(activity))
		{
			activities.remove(activity);
		}
	}

	/** 关闭并移除标记为1的Activity */
	public void finishFlaggedActivities()
	{
		for (int i = 0; i < activities.size(); i++)
		{
			if (activities.get(i).getActivityFlag() == 1)
			{
				activities.get(i).finish();
				// Steps back one slot so the element that now sits at index i is checked next;
				// this expects finish to take the activity out of this list.
				i--;
			}
		}
	}

	/** 退出登录时关闭首页 */
	public void onLogout()
	{
		finishFlaggedActivities();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		appContext = this;
		instance = this;
		crashHandler = CrashHandler.getInstance();
		crashHandler.init(appContext);

		// 初始化推送
		initPush();
		initImageLoader();

	}

}
