/*
 * Static helpers used across the app for number and size formatting, string checks, date
 * reformatting, image loading and opening the student app. Most methods stand alone.
 * formatTimestamp and formatPercent rely on isNullOrEmpty, which relies on equalsIgnoreNull.
 * launchFamilyPage falls back to a confirm dialog backed by StoreLinkCallback when no matching app
 * is found.
 */
package com.js.family.platform.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.js.family.platform.b.a.config.AppUrls;
import com.js.family.platform.b.a.model.EnglishMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class AppUtils {
	/**
	 * 解析整数，失败时返回-1.
	 */
	public static int parseIntOrDefault(String number) {
		// Null or non-numeric input gives -1, so a real "-1" cannot be told apart from a failure.
		int res = -1;
		try {
			res = Integer.parseInt(number);
		} catch (Exception e) {
		}
		return res;
	}

	public static String formatBadgeCount(int count) {
		String ret;
		// Counts of 100 or more become "99+"; smaller values, negatives included, print as they
		// are.
		if (count < 100) {
			ret = String.valueOf(count);
		} else {
			ret = "99+";
		}
		return ret;
	}

	public static String formatFileSize(long size) {
		String fileSizeString = "";
		// Units are binary. Within MB and KB, values above 100 lose the decimal: 1536 B gives "1.5
		// KB", while 153600 B gives "150 KB".
		long MB = 1024 * 1024;
		long KB = 1024;
		long GB = MB * 1024;
		if (size >= GB) {
			fileSizeString = String.format("%.1f GB", (float) size / GB);
		} else if (size >= MB) {
			float f = (float) size / MB;
			fileSizeString = String.format(f > 100 ? "%.0f MB" : "%.1f MB", (float) size / MB);
		} else if (size >= KB) {
			float f = (float) size / KB;
			fileSizeString = String.format(f > 100 ? "%.0f KB" : "%.1f KB", (float) size / KB);
		} else {
			fileSizeString = String.format("%d B", size);
		}
		return fileSizeString;
	}

	/**
	 * Overwritten on every launchFamilyPage call with the latest launcher query and the
	 * PackageManager used for it.
	 */
	private static List<ResolveInfo> apps;
	private static PackageManager pm;
	/**
	 * Acts only on the first launcher activity, by display label, whose package name contains the
	 * student package string. fromPage 1 needs an EnglishMessage under "english_message_info" in
	 * the incoming intent. fromPage 2 sets only family_to_page. Any other value starts nothing but
	 * still returns.
	 */
	public static void launchFamilyPage(Activity activity, Intent intent, int fromPage) {
		// 获取系统手机安装的所有程序包名信息
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);//设置类别
		pm = activity.getPackageManager();
		apps = pm.queryIntentActivities(mainIntent, 0);
		Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
		for (ResolveInfo app : apps) {
			String packageName = app.activityInfo.packageName;
			if (!packageName.contains("com.js.student.platform")) {
				continue;
			}
			ComponentName componentName = new ComponentName(packageName, "com.js.student.platform.base.activity.english.PageFromFamilyStartActivity");
			Intent studentIntent = new Intent();
			studentIntent.setComponent(componentName);
			// If the dedicated entry activity resolves, it gets the child id and page extras;
			// otherwise the matched launcher activity is opened with no extras.
			if (activity.getPackageManager().resolveActivity(studentIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
				studentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				studentIntent.putExtra("family_child_id", AppPrefs.getChildId(activity));
				if (fromPage == 1) {
					EnglishMessage pageFromFamily = (EnglishMessage) intent.getSerializableExtra("english_message_info");
					String exercise_id = pageFromFamily.getExerciseId();
					String book_id = pageFromFamily.getBookId();
					String unit_id = pageFromFamily.getUnitId();
					studentIntent.putExtra("exercise_id", exercise_id);
					studentIntent.putExtra("book_id", book_id);
					studentIntent.putExtra("unit_id", unit_id);
					studentIntent.putExtra("page_from", 1);
					studentIntent.putExtra("family_to_page", 1);
					activity.startActivity(studentIntent);
				} else if (fromPage == 2) {
					studentIntent.putExtra("family_to_page", 2);
					activity.startActivity(studentIntent);
				}
			} else {
				// 目标页面不存在时，直接启动学生端的入口
				String launcherPackage = app.activityInfo.packageName;
				String launcherClass = app.activityInfo.name;
				ComponentName launcherName = new ComponentName(launcherPackage, launcherClass);
				Intent launchIntent = new Intent();
				launchIntent.setComponent(launcherName);
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(launchIntent);
			}
			// Returning here means at most one student app is started, even if several packages
			// match.
			return;
		}
		// 未安装学生端
		DialogUtils.showConfirmDialog(activity,2, new StoreLinkCallback(activity));
	}

	/**
	 * Used when no student app is found: confirming opens the download page with ACTION_VIEW;
	 * cancelling does nothing.
	 */
	static class StoreLinkCallback implements DialogUtils.ActionDialogListener {

		private Activity activity;

		public StoreLinkCallback(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onConfirm() {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			// encodedPath replaces any path in baseUrl while keeping its scheme and host.
			Uri uri = Uri.parse(AppUrls.baseUrl).buildUpon()
					.encodedPath("/downFile/apk/app_download/stu_mobel.html").build();
			intent.setData(uri);
			activity.startActivity(intent);
		}

		@Override
		public void onCancel() {
			
		}

	}

	/**
	 * 显示图片
	 */
	public static void displayImage(String imageUrl, ImageView imageView, ImageLoader imageLoader, int id) {
		// One resource id serves as the placeholder while loading, for an empty URI and on
		// failure. RGB_565 uses 2 bytes per pixel instead of 4, and images are cached in memory
		// and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(id)
				.showImageForEmptyUri(id)
				.showImageOnFail(id)
				.delayBeforeLoading(0)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.resetViewBeforeLoading(false)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true)
				.build();
		imageLoader.displayImage(imageUrl, imageView, options);
	}


	/**
	 * SD卡是否可用
	 */
	public static boolean isExternalStorageMounted() {
		// 获取外部存储设备的状态(返回的"mounted",SDCard是可用的)
		String sDStateString = android.os.Environment.getExternalStorageState();
		// Only the read-write "mounted" state counts; a read-only mount gives false.
		if (sDStateString.equals(android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	//    参考W3C的规范定义，判断是否为XML不允许的字符（'\0'除外）
	private static boolean isInvalidXmlChar(char c)
	{
		// Tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD pass. Surrogate halves fall outside these
		// ranges, so any supplementary character such as an emoji counts as invalid.
		return c != 0x0 && c != 0x9 && c != 0xA && c != 0xD
				&& (c < 0x20 || c > 0xD7FF) && (c < 0xE000 || c > 0xFFFD) && (c < 0x10000 || c > 0x10FFFF);
	}

	public static boolean equalsIgnoreNull(String str, String str2) {
		// Null on the left always gives false, even when both are null.
		if (str == null)
			return false;
		return str.equals(str2);
	}

	public static float parseFloatOrDefault(String number) {
		float res = -1.0f;
		try {
			res = Float.parseFloat(number);
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * 格式化时间
	 */
	public static String formatTimestamp(String date, String format) {
		if (isNullOrEmpty(format)) {
			format = "yyyy-MM-dd HH:mm:ss";
		}

		SimpleDateFormat myFmt = new SimpleDateFormat(format);
		// With no date, the current time is formatted in the chosen pattern.
		if (isNullOrEmpty(date)) {
			return myFmt.format(Calendar.getInstance().getTime());
		} else {
			// 按应用的时间格式（yyyy-MM-dd HH:mm:ss）读取，其他格式原样返回
			try {
				// DateFormat.parse reads from the start, so any text after the seconds is ignored.
				return myFmt.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date));
			} catch (ParseException e) {
				return date;
			}
		}
	}

	/**
	 * 判断字符串是否为空（null、"null"或空串）
	 */
	public static boolean isNullOrEmpty(String str) {
		// The "null" check is case-insensitive, so "Null" counts as empty; whitespace-only strings
		// do not.
		if (str == null || equalsIgnoreNull(str.toUpperCase(), "NULL")) {
			return true;
		} else {
			return str.isEmpty();
		}
	}

	public static boolean hasInvalidChar(String html)
	{
		boolean hasInvalid = false;
		// Stops at the first invalid character; an empty string gives false.
		for (int i = 0; i < html.length(); i++)
		{
			char c = html.charAt(i);
			if (isInvalidXmlChar(c))
			{
				hasInvalid = true;
				break;
			}
		}
		return hasInvalid;
	}

	/**
	 * 格式化正确率，返回0%，25%, 100%等字符串
	 *
	 * @param rate 正确率，使用0-1之间的小数表示，
	 */
	public static String formatPercent(String rate) {
		if (isNullOrEmpty(rate)) {
			return "--";
		}

		String percent = "0%";
		long value = 0;
		try {
			double number = Double.parseDouble(rate);
			// "0.256" gives 25.6, which rounds to 26 and prints as "26%". Text that will not parse
			// leaves value at 0 and shows "0%".
			value = Math.round(number * 100);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		percent = String.valueOf(value) + "%";
		return percent;
	}
}
