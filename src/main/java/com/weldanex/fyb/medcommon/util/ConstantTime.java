/*
 * Time helpers for alarms: compare a time with now, and compute a repeat step.
 */
package com.weldanex.fyb.medcommon.util;

public class ConstantTime {

	public static long getNowTimeMillis() {
		return System.currentTimeMillis();
	}

	public static boolean differSetTimeAndNowTime(long thealarm) {

		System.out.println(thealarm + "--------------------"
				+ getNowTimeMillis());
		if (thealarm >= getNowTimeMillis()) {
			return true;
		} else {
			return false;
		}
	}

	public static long getnextTime(long thisalarm, String repeat, int cur) {
		// Returns a step in milliseconds, not a time; -2 covers both the one-off key and any
		// unrecognised key.
		long plustime = -2;
		if (repeat.equals("一次")) {
			plustime = -2;
		} else if (repeat.equals("天")) {
			plustime = (long) 1000 * 60 * 60 * 24 * cur;
		} else if (repeat.equals("周")) {
			plustime = (long) 1000 * 60 * 60 * 24 * 7 * cur;
		} else if (repeat.equals("月")) {
			// The early long cast avoids int overflow: 30 days is 2,592,000,000 ms, above
			// Integer.MAX_VALUE.
			plustime = (long) 60 * 60 * 24 * 30 * 1000 * cur;
		}

		return plustime;

	}
}
