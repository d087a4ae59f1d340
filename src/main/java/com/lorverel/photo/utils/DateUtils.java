/*
 * Turns timestamps and durations into display strings: relative ages, clock-style durations, dates
 * and chat-list times. Each method is static and builds its own Calendar or SimpleDateFormat per
 * call, so only the weekday table is shared between calls, and all output uses the default time
 * zone and locale.
 */
package com.lorverel.photo.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	/** 周的日期 */
	static String[] WEEKDAY_NAMES = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/**
	 * 相对于现在多久的时间
	 * 传进来的时间单位是毫秒
	 */
	public static String getRelativeTime(String time) {
		if(TextUtils.isEmpty(time)){
			return "";
		}
		// 毫秒
		long date = Long.parseLong(time);
		Date d = new Date(date);
		long curr = new Date().getTime();
		long diff = curr - d.getTime();

		long seconds = diff / 1000;
		long minutes = seconds / 60;
		long hours = minutes / 60;
		long days = hours / 24;
		// Months count as 30.5 days and are truncated: 61 days gives 2, 40 days gives 1.
		int month = (int) (days / 30.5);
		int years = (int) (days / 365);

		String res;
		// Units are tried from largest down: over 365 days gives years, over 30 days months, over
		// 1440 minutes days, over 60 minutes hours, under 2 minutes "刚刚", else minutes. For a time
		// 90 minutes ago the result is "1小时前"; a future time has a negative difference and falls
		// through to "刚刚".
		if (days > 365)
			res = years + "年前";
		else if (days > 30 && days <= 365)
			res = month + "个月前";
		else if (minutes > 1440)
			res = days + "天前";
		else if (minutes > 60)
			res = hours + "小时前";
		else if (minutes < 2)
			res = "刚刚";
		else
			res = minutes + "分钟前";
		return res;
	}

	/**
	 * Pads minutes and seconds to two digits around str: 125 with ":" gives "02:05". Minutes are
	 * not capped at 59, so 3700 gives "61:40".
	 */
	private static String formatMinuteSecond(String str, int time) {
		String showStr;
		int m = time / 60;
		int s = time % 60;

		showStr = "" + s;
		if (s < 10)
			showStr = "0" + s;

		if (m == 0)
			showStr = "00" + str + showStr;
		else if (m < 10 && m > 0)
			showStr = "0" + m + str + showStr;
		else if (m >= 10)
			showStr = m + str + showStr;

		return showStr;
	}

	/**
	 * Also splits out hours, which appear only when non-zero: 3725 gives "01:02:05" while 125
	 * gives "02:05".
	 */
	private static String formatHourMinuteSecond(String str, int time) {
		String showStr;
		int m = time / 60;
		int s = time % 60;
		int h = m / 60;
		m = m % 60;

		showStr = "" + s;
		if (s < 10)
			showStr = "0" + s;

		if (m == 0)
			showStr = "00" + str + showStr;
		else if (m < 10 && m > 0)
			showStr = "0" + m + str + showStr;
		else if (m >= 10)
			showStr = m + str + showStr;

		if (h > 0 && h < 10)
			showStr = "0" + h + str + showStr;
		else if (h >= 10)
			showStr = h + str + showStr;

		return showStr;
	}


	/**
	 * 获取系统当前日期
	 * 格式为 yyyy-MM-dd
	 *
	 * @return 当前日期, 格式: yyyy-MM-dd
	 */
	public static String getCurrentDate() {
		Date currDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd");
		return formatter.format(currDate);

	}

	/**
	 * Milliseconds are truncated to whole seconds, so 1999 shows as "00:01".
	 */
	public static String formatMillisMinuteSecond(int time, String str){
		return formatMinuteSecond(str, time/1000);
	}

	public static String formatSecondsMinuteSecond(String time, String str){
		if (TextUtils.isEmpty(time)){
			return "";
		}
		return formatMinuteSecond(str, Integer.parseInt(time));
	}

	/**
	 * 毫秒数转化为 时分秒 格式
	 */
	public static String formatMillisHourMinuteSecond(int time, String str){
		return formatHourMinuteSecond(str, time/1000);
	}

	/**
	 * 秒数转化为 时分秒 格式
	 */
	public static String formatSecondsHourMinuteSecond(String time, String str){
		if (TextUtils.isEmpty(time)){
			return "";
		}
		return formatHourMinuteSecond(str, Integer.parseInt(time));
	}


	/**
	 * The timestamp is in seconds and is scaled to milliseconds; null or empty input gives "", and
	 * non-numeric input throws NumberFormatException.
	 */
	public static String formatTimestamp(String timestamp, String format){
		if(TextUtils.isEmpty(timestamp)){
			return "";
		}
		long ts = Long.parseLong(timestamp) * 1000L;
		SimpleDateFormat formatter = new SimpleDateFormat(format);

		return formatter.format(new Date(ts));
	}

	/**
	 * 格式化时间
	 * 格式为 15:40
	 *
	 * @return 15:40
	 */
	public static String formatTime(long time) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
		return simpleDateFormat.format(new Date(time));
	}

	/**
	 * 按与当前时间的距离格式化时间
	 *
	 * @param time
	 *            毫秒数, 如 1410159792890
	 */
	public static String formatChatTime(long time) {

		// Same day gives "HH:mm", the previous day "昨天 HH:mm", two to six days back in the same
		// WEEK_OF_MONTH a weekday name and time, other dates this year month and day, and other
		// years the full date. The gap is a plain day-of-month difference, which is why it is used
		// only once year and month match; a later day gives a negative gap and shows the date.
		String result;
		Calendar sysCalendar = Calendar.getInstance();
		Calendar calendar = Calendar.getInstance();
		// 传入进来的时间有毫秒数
		calendar.setTimeInMillis(time);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);

		// The period word is placed into the pattern; as non-ASCII text it is not a pattern
		// letter, so SimpleDateFormat copies it literally. HH stays 24-hour, so 14:30 reads
		// "下午14:30".
		String apm;
		if (hour >= 0 && hour < 6) {
			apm = "凌晨";
		} else if (hour >= 6 && hour < 12) {
			apm = "早上";
		} else if (hour == 12) {
			apm = "中午";
		} else if (hour > 12 && hour < 18) {
			apm = "下午";
		} else if (hour >= 18) {
			apm = "晚上";
		} else {
			apm = "";
		}

		String formatDate = "M月d日 " + apm + "HH:mm";
		String formatDateWithYear = "yyyy年M月d日 " + apm + "HH:mm";
		// 判断是否是当前年
		if (sysCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {

			// 判断是否是同一个月
			if (sysCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) {

				switch (sysCalendar.get(Calendar.DAY_OF_MONTH) - calendar.get(Calendar.DAY_OF_MONTH)) {
				case 0:
					// 今天 --> 显示时间
					result = formatTime(time);
					break;
				case 1:
					// 昨天
					result = "昨天 " + formatTime(time);
					break;
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:

					// 在本周时, 显示星期几
					if (calendar.get(Calendar.WEEK_OF_MONTH) == sysCalendar.get(Calendar.WEEK_OF_MONTH)) {
						// 星期天, 显示日期
						if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
							result = formatDate(time, formatDate);
						} else {
							// With today Friday the 15th, Tuesday the 12th in the same week gives
							// "周二" directly followed by the time.
							result = WEEKDAY_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1] + formatTime(time);
						}
					} else {
						// 显示日期
						result = formatDate(time, formatDate);
					}
					break;
				default:
					// 显示日期, 今年
					result = formatDate(time, formatDate);
					break;
				}
			} else {
				// 不同月, 显示月日
				result = formatDate(time, formatDate);
			}

		} else {
			// 不是今年, 显示年月日
			result = formatDateWithPattern(time, formatDateWithYear);
		}
		return result;
	}

	/**
	 * @param date
	 *            日期
	 * @param format
	 *            格式化字符串
	 */
	public static String formatDate(long date, String format) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		return simpleDateFormat.format(new Date(date));
	}

	/**
	 *
	 * @param date
	 *            日期
	 * @param pattern
	 *            格式化字符串
	 */
	public static String formatDateWithPattern(long date, String pattern) {
		SimpleDateFormat dateformat = new SimpleDateFormat(pattern);
		return dateformat.format(new Date(date));
	}

	/**
	 * 一天中的小时 (0-23)
	 */
	public static int getHour(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * 今天是否工作日 (周一到周五)
	 */
	public static boolean isWorkday() {
		// Only Saturday and Sunday count as non-workdays, judged on the device's current date.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		return day != Calendar.SATURDAY && day != Calendar.SUNDAY;
	}

}
