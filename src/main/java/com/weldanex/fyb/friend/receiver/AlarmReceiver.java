/*
 * Handles two kinds of broadcast. On device boot it starts AlarmService and re-registers the
 * stored alarms with AlarmManager. The other kind is the alarm broadcast those registrations fire:
 * each one carries its row id at the front of its action string. For these, the receiver loads
 * that row and posts a status-bar notification when the alarm is switched on.
 */
package com.weldanex.fyb.friend.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.friend.bean.AlarmInfoBean;
import com.weldanex.fyb.friend.dao.SQLiteHelper;
import com.weldanex.fyb.friend.ui.alarms.AlarmsInfoActivity;
import com.weldanex.fyb.medcommon.util.ConstantTime;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver{
	private AlarmManager am ;
	private PendingIntent pendingIntent;
	private String[] ids;
	private SQLiteHelper mdpHelper;
	private AlarmInfoBean mbean;
	private String actions;
	@Override
	public void onReceive(Context context, Intent intent) {
		actions = intent.getAction();
		mdpHelper = SQLiteHelper.getInstance(context);
		// Any action other than boot completion is treated as an alarm action of the form
		// id_times, as built in initDatas.
		if( actions.equals("android.intent.action.BOOT_COMPLETED")) {
			intent.setClass(context, AlarmService.class);
			context.startService(intent);
			initDatas(context);
		}else{
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
			// For an action such as "5_08:00", ids[0] is "5", which selects the row with id 5.
			ids = intent.getAction().split("_");
			mbean = mdpHelper.selectIdData(Integer.parseInt(ids[0]));
			//过滤当天,第4个是时间
			if(!mbean.peopleid.split("_")[3].equals(df.format(cal.getTime()))){
				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				int icon = R.drawable.ic_launcher;
				// Only alarms whose on_off value is "1" produce a notification.
				if (mbean.on_off.equals("1")) {
					//手机顶部状态栏显示  通知提醒
					//获取PendingIntent
					Intent notificationIntent1 = new Intent(context, AlarmsInfoActivity.class);
					notificationIntent1.putExtra("tab", "alerm");
					notificationIntent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// Tapping the notification opens AlarmsInfoActivity with tab set to "alerm";
					// FLAG_ACTIVITY_SINGLE_TOP reuses that activity if it is already on top.
					PendingIntent contentIntent1 = PendingIntent.getActivity(context, 0, notificationIntent1, 0);
					// 初始化Notification对象
					Notification notification = new Notification();
					notification.icon = icon;
					notification.tickerText = "温馨提醒：" + mbean.getName();
					notification.defaults = Notification.DEFAULT_ALL;
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.setLatestEventInfo(context, "寻医之路提醒您", notification.tickerText, contentIntent1);
					// 每一个通知消息有一个id，而这个id必须是唯一的
					int UUID = java.util.UUID.randomUUID().hashCode();
					mNotificationManager.notify(UUID, notification);
				}
			}
		}
	}
	private void initDatas(final Context context) {
		// Runs off the main thread because it reads every stored alarm from the database.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Intent  intent = new Intent(context,AlarmReceiver.class);
				for (int i = 0; i < mdpHelper.getAlarms().size(); i++) {
					mbean = mdpHelper.getAlarms().get(i);
					String time = mbean.time;
					String times =mbean.times;
					mbean.peopleid.split("_");

					int id = mbean.id;
					am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					// notice_time must parse as a long, and that value is used directly as the
					// wall-clock trigger time.
					long times_l = Long.parseLong(time);
					if (ConstantTime.differSetTimeAndNowTime(times_l)) {
						// PendingIntent matching compares actions, so giving each alarm its own
						// id_times action keeps the shared request code 1 from collapsing all
						// alarms into one PendingIntent.
						intent.setAction(id+"_"+times);
						pendingIntent = PendingIntent.getBroadcast(context, 1, intent, 0);
						// A repeat value of 1 makes a repeating alarm whose interval comes from
						// ConstantTime.getnextTime; any other value fires once.
						if (mbean.repeat == 1) {
							am.setRepeating(AlarmManager.RTC_WAKEUP, times_l, ConstantTime.getnextTime(times_l,"天",1), pendingIntent);
						} else {
							am.set(AlarmManager.RTC_WAKEUP, times_l, pendingIntent);
						}
					}
				}
			}
		}).start();
	}
}
