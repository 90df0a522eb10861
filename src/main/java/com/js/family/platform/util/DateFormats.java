/*
 * Turns the app's "yyyy-MM-dd HH:mm:ss" strings and millisecond durations into short display text.
 * Several methods return the input unchanged on a parse failure, isBefore returns false and
 * weekdayName returns "". weekdayNumber stores its parser in the shared static field and throws;
 * weekdayName and formatDateWeekdayTime build on it, and formatDayOfMonth builds on normalizeDate.
 */
package com.js.family.platform.util;

import com.js.family.platform.net.Logger;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormats
{
	private static final String tag = DateFormats.class.getSimpleName();

	static SimpleDateFormat sharedFormat;

	/**
	 * Accepts milliseconds as a String, Long, Double or Float. Any other type, Integer included,
	 * and text that will not parse give the "**小时**分" placeholder. Fractions are truncated.
	 */
	public static String formatDuration(Object duration)
	{
		String res = null;
		Long millisecond;
		try {
		if (duration instanceof String) {
				millisecond = (long) Double.parseDouble((String) duration);
		}else if (duration instanceof  Long){
			millisecond =(Long) duration;
		}else if (duration instanceof  Double){
			millisecond = ((Double) duration).longValue();
		}else if(duration instanceof  Float){
			millisecond = ((Float) duration).longValue();
		}else {
			Logger.logWithTag("NumberFormatException","****NumberFormatException");
			return "**小时**分";
		}
		
		// For example, 3725000 ms splits into 1 h, 2 min and 5 s and shows as "1小时2分钟"; 65000 ms
		// shows as "1分钟5秒". Hours always come with minutes, even "0分钟".
		long hour = millisecond / (3600 * 1000);
		long minute = (millisecond - hour * 3600 * 1000) / (60 * 1000);
		long second = (millisecond - hour * 3600 * 1000 - minute * 60 * 1000) / 1000;
		
		if(hour>0)
		{
			res = hour+"小时"+minute+"分钟";
		}else if(minute>0)
		{
			res =minute+"分钟"+second+"秒";
		}else if(second >0)
		{
			res =second+"秒";
		}else if(second ==0)
		{
			res ="0秒";
		}
		} catch (NumberFormatException e) {
				e.printStackTrace();
				return "**小时**分";
		}
		return res;
	}

	/**
	 * 规范化date格式，即yyyy-M-d转成yyyy-MM-dd
	 */
	public static String normalizeDate(String date) {
		
		// ParsePosition stops parsing after the day, so trailing text is ignored. Numeric fields
		// accept fewer digits, so "yyyy-M-d" input is reprinted with a two-digit month and day.
		ParsePosition pos = new ParsePosition(0);
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		return sdf1.format(sdf1.parse(date,pos));
	}
	
	/**
	 * yyyy-MM-dd HH:mm:ss类型
	 */
	public static boolean isBefore(String date1, String date2) {
		// The comparison is strict, so equal instants give false, as does a parse failure.
		if (AppUtils.isNullOrEmpty(date1) || AppUtils.isNullOrEmpty(date2))
			return false;
		boolean before = false;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if (format.parse(date1).before(format.parse(date2)))//如果date1在date2之前
				before = true;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return before;
	}
	
	/**
	 * yyyy-MM转为M月
	 */
	public static String formatMonth(String date) {
		// Needs at least one '-'. A leading zero is dropped by keeping only the second character:
		// "07" becomes "7月".
		String[] strings = date.split("-");
		if (strings[1].charAt(0) == '0') {
			return strings[1].substring(1, 2) + "月";
		} else {
			return strings[1] + "月";
		}
	}
	
	/**
	 * yyyy-MM-dd HH:mm:ss类型转为MM-dd类型
	 */
	public static String formatMonthDay(String date) {
		String[] strings = date.split(" ");
		String datePart = strings[0];
		// Dropping five characters assumes a four-digit year followed by '-'.
		return datePart.substring(5, datePart.length());
	}
	
	/**
	 * 从yyyy-MM-dd HH:mm:ss类型转为HH:mm类型
	 */
	public static String formatTime(String time) {
		String[] strings = time.split(" ");
		// Needs a space before the time and at least five characters after it.
		String timePart = strings[1];
		return timePart.substring(0, 5);
	}
	
	/**
	 * 从yyyy-MM-dd HH:mm:ss类型转为MM-dd HH:mm类型，解析失败时返回原字符串
	 */
	public static String formatShortDateTime(String date) {
		String result = date;
		try {
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm");
			result = sdf2.format(sdf1.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	//格式化date有年的时间，解析失败时返回原字符串
	public static String formatDateWithYear(String date) {
		String result = date;
		try {
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy MM-dd HH:mm");
			result = sdf2.format(sdf1.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * A book's recommendation time for the book list, as formatDateWithYear; "" when there is none.
	 */
	public static String formatReadTime(String date) {
		// The guard keeps null away from SimpleDateFormat.parse, which would throw
		// NullPointerException rather than the ParseException caught there.
		if (date == null || date.isEmpty()) {
			return "";
		}
		return formatDateWithYear(date);
	}

	/***
	 * 从yyyy-MM-dd形式转为日类型dd
	 * @return 如15日
	 */
	public static String formatDayOfMonth(String date) {
		// Because normalizeDate pads the day, day 5 gives "05日".
		return normalizeDate(date).split("-")[2] + "日";
	}
	
	/**
	 * 获取给定日期的星期，周一为1，周日为7
	 */
	public static int weekdayNumber(String currentDate) throws ParseException {
		int result = 0;
		// Replaces the static sharedFormat on every call; parsing stops after the date, so a
		// trailing time is ignored.
		sharedFormat = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Calendar cl = java.util.Calendar.getInstance();
		Date date = sharedFormat.parse(currentDate);
		cl.setTime(date);
		// Calendar counts Sunday 1 through Saturday 7. Sunday moves to 7 and the rest shift down,
		// so Monday is 1.
		int i = cl.get(java.util.Calendar.DAY_OF_WEEK);
		if (i == 1) {
			result = 7;
		} else {
			result = cl.get(java.util.Calendar.DAY_OF_WEEK) - 1;
		}
		return result;
	}

	/***
	 * yyyy-mm-dd 格式的日期转换为 星期信息的字符串
	 *
	 * @param currentDate	yyyy-mm-dd 格式的日期
	 */
	public static String weekdayName(String currentDate) {
		String result = "";
		try {
			int weekdayNumber = weekdayNumber(currentDate);
			switch (weekdayNumber) {
				
				case 1:
					result = "周一";
					break;
					
				case 2:
					result = "周二";
					break;
					
				case 3:
					result = "周三";
					break;
					
				case 4:
					result = "周四";
					break;
					
				case 5:
					result = "周五";
					break;
					
				case 6:
					result = "周六";
					break;
					
				case 7:
					result = "周日";
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取日期、星期和时间，格式如：02-21 周三 12：22
	 * @param dateTime yyyy-mm-dd HH:mm:ss格式的日期、时间的字符串
	 * @return 链接的字符串
	 */
	public static String formatDateWeekdayTime(String dateTime) {
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
			SimpleDateFormat time = new SimpleDateFormat("HH:mm");
			String date = sdf.format(dateFormat.parse(dateTime));
			// weekdayName gets the whole date-time; its parser reads only the date part.
			String week = weekdayName(dateTime);
			String timeText = time.format(dateFormat.parse(dateTime));
			dateTime = new StringBuffer(date).append(" ").append(week).append(" ").append(timeText).toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateTime;
	}
	
	/**
	 * yyyy-MM-dd HH:mm:ss格式的date转为中文格式的date，即MM月dd日 HH:mm
	 * @param dateTime：yyyy-MM-dd HH:mm:ss格式的date字符串
	 * @return：中文格式的date字符串
	 */
	public static String formatChineseDate(String dateTime) {
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
			SimpleDateFormat time = new SimpleDateFormat("HH:mm");
			String date = sdf.format(dateFormat.parse(dateTime)).replace("-", "月");
			String timeText = time.format(dateFormat.parse(dateTime));
			dateTime = new StringBuffer(date).append("日").append(" ").append(timeText).toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateTime;
	}
	
	/**
	 * yyyy-MM-dd HH:mm:ss格式的date转为 上午／下午 HH:mm 格式的字符串
	 * @param dateTime：yyyy-MM-dd HH:mm:ss格式的date字符串
	 * @return：上午／下午 HH:mm 格式的字符串
	 */
	public static String formatAmPm(String dateTime) {
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat time = new SimpleDateFormat("HH:mm");
			Date date = dateFormat.parse(dateTime);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// AM_PM is 1 after noon. The time stays on the 24-hour clock, so 14:30 shows as "下午
			// 14:30".
			int am_pm = calendar.get(Calendar.AM_PM);
			String select = am_pm == 1 ? "下午" : "上午";
			String timeText = time.format(dateFormat.parse(dateTime));
			dateTime = new StringBuffer(select).append(" ").append(timeText).toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateTime;
	}
}
