/*
 * Converts between Date or millisecond values and text in fixed patterns, using the default time
 * zone and locale of each SimpleDateFormat and Calendar. Parsing of the offset-bearing pattern
 * goes through a formatter kept per thread, while every formatting method goes through static
 * formatter instances shared by all callers. The end-of-day and end-of-week helpers move a
 * Calendar to a moment ending in 23:59:59.999 and render it through formatToGmtTime.
 * formatMillisInDetail picks a pattern or a localized relative-day string by comparing calendar
 * fields of the given time with those of the current time.
 */
package com.weldanex.fyb.medcommon.util;

import android.content.Context;

import com.weldanex.fyb.medcommon.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间辅助类
 */
public class TimeFormatUtil {

	private static final String TAG = "TimeFormatUtil";
	/**
	 * 时间的格式化格式 如 04-05 12:45
	 */
	private static final String FMT_MM_DD_HH_MM = "MM-dd HH:mm";
	private static final String FMT_YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
	/**
	 * 时间的格式化格式 如 12:45
	 */
	private static final String FMT_HH_MM = "HH:mm";

	/**
	 * 时间的格式化格式 如 04-05
	 */
	private static final String FMT_MM_DD = "MM-dd";
	/**
	 * 时间的格式化格式 如 04月05日
	 */
	private static final String FMT_MM_DD_CHINA = "MM月dd日 ";
	/**
	 * 时间的格式化格式 如 04月05日 星期五
	 */
	private static final String FMT_MM_DD_E = "MM月dd日 E";

	private static final String FMT_MM_SS = "mm:ss";
	
	private static final String FMT_YYYY_MM_DD = "yyyy-MM-dd";
	private static final String FMT_YYYYMMDD = "yyyyMMdd";
	/**
	 * GMT时间格式化格式 如 2013-04-05 01:12:33.331 +0000
	 */
	private static final String FMT_GMT_TIME = "yyyy-MM-dd HH:mm:ss.S Z";
	/**
	 * Shared by parseYMDHMS and formatToYMDHMSTime, so text like 2013-04-05 01:12:33 parses back
	 * to the same local second it was formatted from.
	 */
	private static final String FMT_YMDHMS_TIME = "yyyy-MM-dd HH:mm:ss";
	/**
	 * 缓存的GMT时间格式化对象
	 */
	private static final SimpleDateFormat GMT_DATE_FMT = new SimpleDateFormat(
			FMT_GMT_TIME);
	/**
	 * Hours run 00 to 23, e.g. 13:05; this is the time part that formatMillisInDetail uses for
	 * today, yesterday and the day before yesterday.
	 */
	private static final SimpleDateFormat KK_MM_FMT = new SimpleDateFormat(
			FMT_HH_MM);

	private static final SimpleDateFormat MM_DD_FMT = new SimpleDateFormat(
			FMT_MM_DD);

	private static final SimpleDateFormat YYYY_MM_DD_KK_MM_FMT = new SimpleDateFormat(
			FMT_YYYY_MM_DD_HH_MM);

	private static final SimpleDateFormat MM_DD_KK_MM_FMT = new SimpleDateFormat(
			FMT_MM_DD_HH_MM);

	private static final SimpleDateFormat YYYY_MM_DD_FMT = new SimpleDateFormat(
			FMT_YYYY_MM_DD);

	/**
	 * E appends the short weekday name in the default locale.
	 */
	private static final SimpleDateFormat MM_DD_E = new SimpleDateFormat(
			FMT_MM_DD_E);
	/**
	 * The pattern ends with a space, so every result of formatToMD(Context, Date) carries a
	 * trailing space.
	 */
	private static final SimpleDateFormat MM_DD_CHINA = new SimpleDateFormat(
			FMT_MM_DD_CHINA);

	/**
	 * Applied to a duration in millis, 65000 prints 01:05 as long as the default zone's offset is
	 * a whole number of hours, since only the minute and second fields are printed.
	 */
	private static final SimpleDateFormat MM_SS_FMT = new SimpleDateFormat(
			FMT_MM_SS);

	private static final SimpleDateFormat YYYYMMDD_FMT = new SimpleDateFormat(
			FMT_YYYYMMDD);
	private static final SimpleDateFormat YMDHMS_FMT = new SimpleDateFormat(
			FMT_YMDHMS_TIME);

	/**
	 * Per-thread SimpleDateFormat for parsing GMT time strings, since
	 * SimpleDateFormat is not thread-safe.
	 */
	private static final ThreadLocal<SimpleDateFormat> T_GMT_DATE_FMT = new ThreadLocal<SimpleDateFormat>();

	/**
	 * 将时间的GMT时间字符串转换成Java类型的时间
	 * 
	 * @param aContext
	 * @param aGMTString
	 * @return 解析失败或字符串为空时返回null
	 */
	public static Date parseGmtTime(Context aContext, String aGMTString) {
		// Stays null for null or empty input and for any parse failure.
		Date aOutput = null;

		if (!StringUtil.isNullOrEmpty(aGMTString)) {
			try {
				// Each thread builds its own formatter on first use and keeps it in the
				// ThreadLocal, so parsing here does not share a SimpleDateFormat between threads.
				SimpleDateFormat sdf = T_GMT_DATE_FMT.get();
				if (sdf == null) {
					synchronized (TimeFormatUtil.class) {
						sdf = T_GMT_DATE_FMT.get();
						if (sdf == null) {
							sdf = new SimpleDateFormat(FMT_GMT_TIME);
							T_GMT_DATE_FMT.set(sdf);
						}
					}
				}

				// The text must match the pattern up to the offset, e.g. 2013-04-05 01:12:33.331
				// +0000; the Z offset makes the result an absolute instant, and any exception is
				// logged and leaves the result null.
				aOutput = sdf.parse(aGMTString);
			} catch (Exception e) {
				Log.error(TAG, "parseGMTTime error.", e);
			}
		}

		return aOutput;
	}

	public static long parseGmtTimeInMillis(Context aContext, String aGMTString) {
		Date date = parseGmtTime(aContext, aGMTString);
		// 0 stands for empty or unparseable input and cannot be told apart from the epoch itself.
		return date != null ? date.getTime() : 0;
	}

	public static Date parseYMD(Context context, String strDate) {
		Date date = null;
		try {
			// Uses the shared formatter; a ParseException is printed and null is returned, as in
			// parseYMDHMS.
			date = YYYY_MM_DD_FMT.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	public static Date parseYMDHMS(String strDate) {
		Date date = null;
		try {
			date = YMDHMS_FMT.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static String formatToGmtTime(Context context, Date date) {
		// Locks the shared GMT formatter for this call; the output carries the default zone's
		// offset, e.g. +0800, which is not necessarily +0000.
		synchronized (GMT_DATE_FMT) {
			return GMT_DATE_FMT.format(date);
		}
	}
	
	public static String formatToYMDHMSTime(long millis) {
		return YMDHMS_FMT.format(new Date(millis));
	}
	public static String formatToYMDKM(Context context, Date date) {
		return YYYY_MM_DD_KK_MM_FMT.format(date);
	}

	public static String formatToYMD(Context context, Date date) {
		return YYYY_MM_DD_FMT.format(date);
	}

	public static String formatToMD(Context context, long millis) {
		return MM_DD_FMT.format(new Date(millis));
	}

	public static String formatToMD(Date date) {
		return MM_DD_FMT.format(date);
	}

	public static String formatToMDKM(Context context, Date date) {
		return MM_DD_KK_MM_FMT.format(date);
	}

	public static String formatToHM(Context context, Date date) {
		return KK_MM_FMT.format(date);
	}

	public static String formatToMDE(Context context, Date date) {
		return MM_DD_E.format(date);
	}

	/**
	 * Same name as formatToMD(Date), but this overload gives the Chinese month and day form, e.g.
	 * 04月05日 with its trailing space, rather than 04-05.
	 */
	public static String formatToMD(Context context, Date date) {
		return MM_DD_CHINA.format(date);
	}
	
	public static String formatToMS(Context context, long millis) {
		return MM_SS_FMT.format(new Date(millis));
	}
	/**
	 * No separators, e.g. 20130405.
	 */
	public static String formatToYYYYMMDD(long millis) {
		return YYYYMMDD_FMT.format(new Date(millis));
	}
	
	public static String formatToYYYY_MM_DD(long millis) {
		return YYYY_MM_DD_FMT.format(new Date(millis));
	}

	/**
	 * 获得昨天23:59:59 999的时间
	 * 
	 * @param context
	 * 
	 * @return 昨天的23:59:59 999
	 */
	public static String getYesToday(Context context) {

		Calendar calendar = Calendar.getInstance();
		// On the 1st this sets day 0; a Calendar is lenient by default, so day 0 resolves to the
		// last day of the previous month.
		calendar.set(Calendar.DAY_OF_MONTH,
				calendar.get(Calendar.DAY_OF_MONTH) - 1);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		// All four time fields are set so the result is the last millisecond of that day in the
		// local zone.
		calendar.set(Calendar.MILLISECOND, 999);
		return formatToGmtTime(context, calendar.getTime());
	}

	public static String getTodayEndTime(Context context) {

		Calendar ca = Calendar.getInstance();
		ca.set(Calendar.HOUR_OF_DAY, 23);
		ca.set(Calendar.MINUTE, 59);
		ca.set(Calendar.SECOND, 59);
		ca.set(Calendar.MILLISECOND, 999);
		return formatToGmtTime(context, ca.getTime());
	}
	
	/**
	 * 获得明天23:59:59 999的时间
	 * @param context
	 */
	public static String getTomorrowEndTime(Context context) {
		Calendar calendar = Calendar.getInstance();
		// On the last day of a month, day plus one overflows and the lenient Calendar rolls into
		// the first of the next month.
		calendar.set(Calendar.DAY_OF_MONTH,
				calendar.get(Calendar.DAY_OF_MONTH) + 1);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		return formatToGmtTime(context, calendar.getTime());
	}

	/**
	 * 获得本周结束的时间（周一为一周的第一天）
	 * 
	 * @param context
	 */
	public static String getWeekEndTime(Context context) {
		Calendar c = Calendar.getInstance();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.setTime(new Date());
		// MONDAY + 6 is 8, beyond SATURDAY; with Monday as the first day, the lenient Calendar
		// resolves it to the Sunday six days after this week's Monday.
		c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek() + 6);
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		c.set(Calendar.MILLISECOND, 999);
		return formatToGmtTime(context, c.getTime());
	}
	
	/**
	 * 对时间进行详细格式化（今天、昨天、前天等）
	 * 
	 * @param aContext
	 * @param aMillisTime
	 */
	public static String formatMillisInDetail(Context aContext, long aMillisTime) {

		String resultAsFmt = null;
		Calendar now = Calendar.getInstance();
		long nowTime = now.getTimeInMillis();
		Calendar certain = Calendar.getInstance();
		certain.setTimeInMillis(aMillisTime);

		// Future times: another year gives the full date, the same month and day gives only HH:mm,
		// and any other day this year gives MM-dd HH:mm.
		if (aMillisTime > nowTime) {
			if (now.get(Calendar.YEAR) != certain.get(Calendar.YEAR)) {
				resultAsFmt = YYYY_MM_DD_KK_MM_FMT.format(certain.getTime());
			} else {
				if (now.get(Calendar.MONTH) == certain.get(Calendar.MONTH)
						&& now.get(Calendar.DAY_OF_MONTH) == certain
								.get(Calendar.DAY_OF_MONTH)) {
					resultAsFmt = KK_MM_FMT.format(certain.getTime());
				} else {
					resultAsFmt = MM_DD_KK_MM_FMT.format(certain.getTime());
				}
			}
		} else {

			// Day-of-year differences are used only when the years match, so a time on 31 December
			// viewed on 1 January shows the full dated form, not the yesterday label.
			int dateNow = now.get(Calendar.DAY_OF_YEAR);
			int dateCertain = certain.get(Calendar.DAY_OF_YEAR);

			if (now.get(Calendar.YEAR) != certain.get(Calendar.YEAR)) {
				resultAsFmt = YYYY_MM_DD_KK_MM_FMT.format(certain.getTime());
			} else if (dateNow - dateCertain == 2) {// 前天
				// Example: now is day 100 of the year and the time is day 98 at 08:30, so the
				// difference is 2 and the resource string receives 08:30 as its single format
				// argument.
				resultAsFmt = aContext.getString(
						R.string.day_before_yesterday_and_time,
						KK_MM_FMT.format(certain.getTime()));
			} else if (dateNow - dateCertain == 1) { // 昨天
				resultAsFmt = aContext.getString(R.string.yesterday_and_time,
						KK_MM_FMT.format(certain.getTime()));
			} else if (dateNow - dateCertain == 0) {// 今天
				resultAsFmt = KK_MM_FMT.format(certain.getTime());
			} else {
				// Reached for times three or more days back within the same year.
				resultAsFmt = MM_DD_KK_MM_FMT.format(certain.getTime());
			}
		}
		return resultAsFmt;
	}

}
