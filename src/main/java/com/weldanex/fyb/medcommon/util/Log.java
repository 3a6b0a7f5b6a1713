/*
 * Sends every message to Android logcat and, when a file writer is set, also prints a formatted
 * line to it. Each public method calls the matching android.util.Log method first and then
 * logToFile with one of the level constants. logToFile writes only while the static writer is
 * non-null and the tag appears in TAGS. LogFormatter builds each file line as time, level letter,
 * tag and message, with an optional throwable on its own line.
 */
package com.weldanex.fyb.medcommon.util;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 记录日志
 * 
 * @Title: Log.java
 */
public final class Log {
	private static final String TAG = "Log";

	/**
	 * 初级
	 */
	public static final int LEVEL_VERBOSE = 0;

	/**
	 * 调试
	 */
	public static final int LEVEL_DEBUG = 1;

	/**
	 * 信息
	 */
	public static final int LEVEL_INFO = 2;

	/**
	 * 警告
	 */
	public static final int LEVEL_WARN = 3;

	/**
	 * 错误
	 */
	public static final int LEVEL_ERROR = 4;

	/**
	 * Only tags held here reach the file; ArrayList.contains does a linear equals scan, so an
	 * empty list keeps the file silent.
	 */
	private final static ArrayList<String> TAGS = new ArrayList<String>();

	/**
	 * Shared by every logging call; while it is null, messages go to logcat only.
	 */
	private static PrintWriter sFileWriter;

	private static class LogFormatter {
		private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss");

		public static String format(int level, String tag, String msg) {
			return format(level, tag, msg, null);
		}

		public static String format(int level, String tag, String msg, Throwable t) {
			StringBuilder builder = new StringBuilder();
			builder.append(DATE_FORMAT.format(new Date()));
			builder.append(": ");
			// Any level other than 1 to 4, including LEVEL_VERBOSE and out-of-range values, falls
			// to the default and prints V; e.g. level 3, tag "Net", msg "timeout" gives "<MM-dd
			// HH:mm:ss>: W/Net: timeout".
			switch (level) {
				case LEVEL_ERROR :
					builder.append("E");
					break;
				case LEVEL_WARN :
					builder.append("W");
					break;
				case LEVEL_INFO :
					builder.append("I");
					break;
				case LEVEL_DEBUG :
					builder.append("D");
					break;
				default :
					builder.append("V");
					break;
			}
			builder.append("/");
			builder.append(tag);
			builder.append(": ");
			builder.append(msg);
			// Only the throwable's toString (class name and message) is kept, on a new
			// tab-indented line; no stack trace reaches the file.
			if (t != null) {
				builder.append("\n\t\t\t\t");
				builder.append(t.toString());
			}
			return builder.toString();
		}
	}

	/**
	 * Don't let anyone else instantiate this class
	 */
	private Log() {}

	private static void logToFile(int level, String tag, String msg) {
		// Both checks run on every call, so a line is written only when a writer is set and the
		// tag is registered.
		if (sFileWriter != null && TAGS.contains(tag)) {
			sFileWriter.println(LogFormatter.format(level, tag, msg));
		}
	}

	private static void logToFile(int level, String tag, String msg, Throwable t) {
		if (sFileWriter != null && TAGS.contains(tag)) {
			sFileWriter.println(LogFormatter.format(level, tag, msg, t));
		}
	}

	/**
	 * 初级
	 * 
	 * @param tag
	 *            日志的key
	 * @param msg
	 *            日志内容
	 */
	public static void verbose(String tag, String msg) {
		android.util.Log.v(tag, msg);
		logToFile(LEVEL_VERBOSE, tag, msg);
	}

	/**
	 * 调试
	 * 
	 * @param tag
	 *            日志的key
	 * @param msg
	 *            日志内容
	 */
	public static void debug(String tag, String msg) {
		android.util.Log.d(tag, msg);
		logToFile(LEVEL_DEBUG, tag, msg);
	}

	/**
	 * 信息
	 * 
	 * @param tag
	 *            日志的key
	 * @param msg
	 *            日志内容
	 */
	public static void info(String tag, String msg) {
		android.util.Log.i(tag, msg);
		logToFile(LEVEL_INFO, tag, msg);
	}

	/**
	 * 警告
	 * 
	 * @param tag
	 *            日志的key
	 * @param msg
	 *            日志内容
	 */
	public static void warn(String tag, String msg) {
		android.util.Log.w(tag, msg);
		logToFile(LEVEL_WARN, tag, msg);
	}

	/**
	 * 警告
	 * 
	 * @param tag
	 *            日志的key
	 * @param msg
	 *            日志内容
	 */
	public static void warn(String tag, String msg, Throwable t) {
		// Logcat receives the throwable with its stack trace, while the file line carries only its
		// toString.
		android.util.Log.w(tag, msg, t);
		logToFile(LEVEL_WARN, tag, msg, t);
	}

	/**
	 * 错误
	 * 
	 * @param tag
	 *            日志的key
	 * @param msg
	 *            日志内容
	 */
	public static void error(String tag, String msg) {
		android.util.Log.e(tag, msg);
		logToFile(LEVEL_ERROR, tag, msg);
	}

	/**
	 * 错误
	 * 
	 * @param tag
	 *            日志的key
	 * @param msg
	 *            日志内容
	 */
	public static void error(String tag, String msg, Throwable t) {
		android.util.Log.e(tag, msg, t);
		logToFile(LEVEL_ERROR, tag, msg, t);
	}
}
