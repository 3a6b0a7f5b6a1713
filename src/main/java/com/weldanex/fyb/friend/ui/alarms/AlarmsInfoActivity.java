/*
 * Shows the saved reminders from SQLiteHelper in a ListView through AlarmInfoAdapter. Tapping a
 * row opens a dialog to edit it, which reopens AlarmsActivity with that row's id, or to delete it,
 * which removes the database row and cancels its alarm. The head bar's "添加" button opens
 * AlarmsActivity for a new reminder.
 */
package com.weldanex.fyb.friend.ui.alarms;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.friend.adapter.AlarmInfoAdapter;
import com.weldanex.fyb.friend.bean.AlarmInfoBean;
import com.weldanex.fyb.friend.dao.SQLiteHelper;
import com.weldanex.fyb.friend.receiver.AlarmReceiver;
import com.weldanex.fyb.friend.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.List;

/**
 * 添加提醒内容
 * 
 */
public class AlarmsInfoActivity extends BaseActivity implements CommonService.InitService,
		AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView mlistview;
	private HeadBar mheadbar;
	private Context context;
	private AlarmInfoAdapter adapter;

	/**
	 * Keeps the tapped row index between onItemClick and the dialog callback.
	 */
	private int position_id;
	private SQLiteHelper mdpHelper;
	private List<AlarmInfoBean> list;
	private TextView noDateShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.alarms_info_main);
		super.onCreate(savedInstanceState);
		findView();
		setListener();
		// Assigned after the listeners are attached; those listeners read it only on later user
		// events.
		context = this;
		mdpHelper = SQLiteHelper.getInstance(context);
		list = mdpHelper.getAlarms();
		adapter = new AlarmInfoAdapter(context, list);
		mlistview.setAdapter(adapter);
		if(list.size()>0){
			
		}else{
			// With no reminders, both the list and noDateShow are hidden.
			mlistview.setVisibility(View.GONE);
			noDateShow.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		position_id = position;
		new AlertDialog.Builder(this).setTitle("列表框")
				.setItems(new String[] { "修改", "删除" }, dialoglistener)
				.setNegativeButton("确定", null).show();
	}

	/**
	 * 弹出对话框中监听事件
	 */

	DialogInterface.OnClickListener dialoglistener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			// which is the index into the items array: 0 is "修改", 1 is "删除".
			case 0:
				Intent intent = new Intent(context, AlarmsActivity.class);
				// 传入当前点击的提醒id
				intent.putExtra("id", list.get(position_id).getId());
				startActivity(intent);
				finish();
				break;
			case 1:
				onDeleteAlarm(); // 删除
				break;

			default:
				break;
			}

		}
	};

	/**
	 * 删除用药提醒
	 */
	private void onDeleteAlarm() {
		int cal_id = 0;
		// Reads the adapter's list, whose indices match the rows shown after earlier removals.
		cal_id = adapter.list.get(position_id).getId();
		// A return of 1 means one row was deleted; the alarm is cancelled and the row removed only
		// in that case.
		if (mdpHelper.deleteAlarms(cal_id) == 1) {
			String times = adapter.list.get(position_id).getTimes();
			Intent intent = new Intent(context, AlarmReceiver.class);
			// Rebuilds the same action and request code that AlarmsActivity.addAlarm used, so
			// cancel finds the matching PendingIntent.
			intent.setAction(cal_id + "_" + times);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
					1, intent, 0);
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			am.cancel(pendingIntent);
			adapter.list.remove(position_id);
			adapter.notifyDataSetChanged();
		} else {
			PublicUtils.popToast(context, "删除失败！");
		}
	}

	@Override
	public void findView() {
		mlistview = (ListView) findViewById(R.id.listview);
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("温馨提醒");
		mheadbar.setOtherBtnBg(R.drawable.common_top_right_btn, "添加");
		noDateShow=(TextView) findViewById(R.id.warn);
	}

	@Override
	public void setListener() {
		mlistview.setOnItemClickListener(this);
		mheadbar.setOtherBtnAction(this);
		mheadbar.setOtherBtnAction(this);
	}

	@Override
	public void onNetTask() {
	}

	@Override
	public void onClick(View v) {
		// No "id" extra is passed, so AlarmsActivity reads -1 and creates a new reminder.
		Intent intent = new Intent(context, AlarmsActivity.class);
		intent.putExtra("alarms", true);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
