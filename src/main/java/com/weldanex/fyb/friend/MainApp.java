/*
 * Sets up process-wide state when the application starts: the preferences object is created once
 * and exposed through the static getAppPrefrences, the image loader gets its default
 * configuration, and the push service is started.
 */
package com.weldanex.fyb.friend;

import android.app.Application;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.receiver.CorePushService;

/**
 * 医友端应用：保存的用户数据和网络图片加载在这里初始化，并启动接收推送的服务
 */
public class MainApp extends Application {

	private static APPDataPrefrences sAppPrefrences;

	@Override
	public void onCreate() {
		super.onCreate();
		sAppPrefrences = new APPDataPrefrences(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		startService(new Intent(this, CorePushService.class));
	}

	public static APPDataPrefrences getAppPrefrences() {
		return sAppPrefrences;
	}
}
