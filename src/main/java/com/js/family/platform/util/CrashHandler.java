/*
 * Installs itself as the process-wide default handler for uncaught exceptions and, on each crash,
 * writes a plain-text report before passing the exception on to whichever handler was installed
 * earlier. init must run first: it stores the Context, keeps the earlier handler and creates the
 * map that every collector writes into. When a crash arrives, a Toast is posted from a separate
 * thread, then Build fields, the package version and the stack trace are gathered as key/value
 * pairs into that map, and the map is written to a timestamped file on external storage. The map
 * is never cleared, so keys from an earlier crash stay until overwritten.
 */
package com.js.family.platform.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * UncaughtException处理类，当程序发生Uncaught异常的时候，有该类来接管程序，并记录错误报告
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/** 系统默认的UncaughtException处理类 **/
	private Thread.UncaughtExceptionHandler defaultHandler; // 系统默认的UncaughtException处理类
	/**
	 * 程序的Context对象
	 */
	private Context context;

	/**
	 * 用来存储设备信息和异常信息
	 */
	private Map<String, String> deviceInfo; // 用来存储设备信息和异常信息

	/**
	 * Single shared instance, created lazily by getInstance.
	 */
	private static CrashHandler instance;

	/**
	 * Top-level folder name on external storage; reports go into its Errors subfolder.
	 */
	private String appDirName = "FamilyPlatform";

	private CrashHandler() {
	}

	/** 获取CrashHandler的实例 **/
	public synchronized static CrashHandler getInstance() {
		// getInstance is synchronized, so concurrent first calls still create only one instance.
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/** 处理该异常 **/
	private boolean handleException(Throwable throwable) {
		// A null throwable produces no toast and no report and returns false.
		if (throwable == null) {
			return false;
		}
		new Thread() { // 在新线程中显示提示
			@Override
			public void run() {
				// Toast needs a Looper on the calling thread, so this helper thread prepares one
				// and then loops to keep it alive while the toast is shown.
				Looper.prepare();
				Toast.makeText(context, "程序异常，即将关闭。", Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}.start();
		// Each collector puts into the same map, so a later put replaces an earlier value under
		// the same key; the report is written only after all three have run.
		collectDeviceInfo(); // 收集设备信息
		collectPackageInfo();
		saveStackTrace(throwable);
		saveErrorLog(); // 保存错误报告文件
		return true;
	}

	/**
	 * 收集设备参数信息
	 * */
	private void collectDeviceInfo() {
		try {
			Field[] buildField = Build.class.getDeclaredFields();
			for (Field field : buildField) {
				field.setAccessible(true);
				// Fields are read as statics with a null receiver, and setAccessible lets
				// non-public ones be read too; each field name becomes a key.
				deviceInfo.put(field.getName(), field.get(null).toString());
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e("UncaughtHandler","has IllegalArgument error at method 'getMobileInfo()'");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.e("UncaughtHandler","has IllegalAccess error at method 'getMobileInfo()'");
		}
	}
	
	/** 将stack信息转为字符串 **/
	private void saveStackTrace(Throwable throwable) {
		// The whole stack trace, including any causes, is rendered into memory and stored under
		// the key error information.
		Writer info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);
		throwable.printStackTrace(printWriter);
		printWriter.flush();
		String allInfo = info.toString();
		deviceInfo.put("error information", allInfo);
		try {
			printWriter.close();
			info.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/** 收集程序版本信息 **/
	private void collectPackageInfo() {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_ACTIVITIES
			);
			if (pi != null) {
				// A missing versionName is stored as the text null, so the report still carries
				// the key.
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (Exception e) {
			// On any failure, such as the package not being found, the version keys keep whatever
			// value they had before.
			e.printStackTrace();
		}
	}

	/** 外部存储可用时，把手机信息和异常报告保存在外部存储的Errors文件夹下的一个crash文件当中 **/
	@SuppressLint("SimpleDateFormat")
	private void saveErrorLog() {
		// Each entry becomes one key = value line; HashMap has no fixed order, so line order can
		// differ between reports.
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + " = " + value);
			sb.append('\n');
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss"); // 时间格式化
		// The pattern yyyy-MM-dd-HH-mm-ss has one-second resolution, so two reports in the same
		// second get the same file name and the later one replaces the earlier.
		String time = sdf.format(new Date(System.currentTimeMillis()));
		// When external storage is not mounted the report is built but saved nowhere.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) { // 判断外部存储器（sd卡）是否可用
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath().toString()
					+ File.separator
					+ appDirName
					+ File.separator + "Errors"; // 错误日志目录，不存在则先创建
			String fileName = "carsh-" + time + ".log";
			File dir = new File(path);
			// If the folder cannot be created, opening the stream below throws and the exception
			// is caught and printed there.
			if (!dir.exists() || !dir.isDirectory()) {
				dir.mkdirs();
			}
			File createFile = new File(path + File.separator + fileName);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(createFile);
				// getBytes uses the platform default charset.
				fos.write(sb.toString().getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	/** 初始化 **/
	public void init(Context context) {
		this.context = context;
		// The earlier default handler is kept so every crash is still handed on to it after the
		// report is written.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		deviceInfo = new HashMap<String, String>();
	}

	/** 当UncaughtException发生是会转入该函数来处理 **/
	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		// Reporting runs first because handing the throwable to the earlier handler may end the
		// process; with no earlier handler this method simply returns.
		handleException(throwable);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, throwable);
		}
	}
}
