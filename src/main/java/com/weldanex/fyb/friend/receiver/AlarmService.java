/*
 * Does no work itself: onStartCommand ignores the intent and only returns its restart mode, and
 * onBind returns null, so the service cannot be bound.
 */
package com.weldanex.fyb.friend.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 用药提醒的后台服务。开机时由 AlarmReceiver、打开添加提醒页面时由 AlarmsActivity 启动，
 * 两处都不带参数；START_STICKY 让系统回收后重新拉起，保持提醒进程常驻。
 * 提醒到时的通知由 AlarmReceiver 发出，这里不再另外响铃。
 */
public class AlarmService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
