/*
 * A thin wrapper over the private app_data SharedPreferences file for string values.
 */
package com.weldanex.fyb.medcommon.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用保存的登录信息和用户资料
 */
public class APPDataPrefrences {

	private static final String NAME = "app_data";
	private SharedPreferences preferences;

	public APPDataPrefrences(Context context) {
		preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public String getStrValue(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void putStrValue(String key, String value) {
		// commit writes synchronously and blocks until the value is stored; its boolean result is
		// ignored.
		preferences.edit().putString(key, value).commit();
	}
}
