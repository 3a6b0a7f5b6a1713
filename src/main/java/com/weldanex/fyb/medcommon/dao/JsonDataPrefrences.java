/*
 * Caches one JSON string and its save time in a named private SharedPreferences file. On
 * construction or reload it exposes the string only while the save is under seven whole days old.
 */
package com.weldanex.fyb.medcommon.dao;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;

public class JsonDataPrefrences {

	public String json = "";
	public long time = 0;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public JsonDataPrefrences(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = preferences.edit();
		reload();
	}

	public void reload() {

		time = preferences.getLong("time", 0);
		if (time > 0) {
			Calendar caledar = Calendar.getInstance();
			Calendar caledarnow = Calendar.getInstance();
			caledar.setTimeInMillis(time);
			caledarnow.setTime(new Date());
			// For example, a save 6 days 23 hours ago gives 6, so json is loaded. Exactly 7 days
			// gives 7, so json keeps its previous value, which is "" for a new instance.
			if (getIntervalDays(caledar, caledarnow) < 7) {
				json = preferences.getString("json", "");
			}
		}
	}

	public void save(String json) {
		this.json = json;
		this.time = System.currentTimeMillis();
		editor.putLong("time", System.currentTimeMillis());
		editor.putString("json", json);
		editor.commit();

	}

	public void clearXML() {

		// Rereads the stored string whatever its age.
		json = preferences.getString("json", "");

	}

	/**
	 * Returns the absolute gap in whole 24-hour periods, truncated, so the argument order does not
	 * matter.
	 */
	private int getIntervalDays(Calendar startday, Calendar endday) {

		if (startday.after(endday)) {
			Calendar cal = startday;
			startday = endday;
			endday = cal;
		}
		long sl = startday.getTimeInMillis();
		long el = endday.getTimeInMillis();

		long ei = el - sl;
		return (int) (ei / (1000 * 60 * 60 * 24));
	}
}
