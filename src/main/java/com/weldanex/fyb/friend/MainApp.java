package com.weldanex.fyb.friend;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;

/**
 * 医友端应用：保存的用户数据和网络图片加载在这里初始化
 */
public class MainApp extends Application {

	private static APPDataPrefrences sAppPrefrences;

	@Override
	public void onCreate() {
		super.onCreate();
		sAppPrefrences = new APPDataPrefrences(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static APPDataPrefrences getAppPrefrences() {
		return sAppPrefrences;
	}
}
