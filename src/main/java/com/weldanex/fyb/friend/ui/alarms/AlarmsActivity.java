/*
 * Lets the user create or edit one medication reminder: a start date, an end date and one time of
 * day are picked in dialogs, then the head bar's "完成" button saves the record through SQLiteHelper
 * and registers a daily repeating broadcast to AlarmReceiver with AlarmManager. onCreate either
 * loads the record named by the "id" extra or fills in defaults. The picker listeners write into
 * shared fields (cal, endcal, times, times_long, cal_date, endcal_date), and addAlarm later reads
 * those fields. The record's peopleid string holds the start date, repeat unit, end millis and end
 * date, joined by "_".
 */
package com.weldanex.fyb.friend.ui.alarms;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.friend.bean.AlarmInfoBean;
import com.weldanex.fyb.friend.dao.SQLiteHelper;
import com.weldanex.fyb.friend.receiver.AlarmReceiver;
import com.weldanex.fyb.friend.receiver.AlarmService;
import com.weldanex.fyb.friend.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.ConstantTime;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 添加提醒页面
 * 
 */
public class AlarmsActivity extends BaseActivity implements CommonService.InitService,
		View.OnClickListener {

	private Button mStartCalBtn;
	private Button mEndCalBtn;
	private Button mTimeLinely;
	private HeadBar mheadbar;
	private Intent mintent;

	/**
	 * Epoch millis of the chosen time, kept as a decimal string; addAlarm runs Long.parseLong on
	 * it, so it must be non-empty by then.
	 */
	private String times_long = "";// 时间long值

	/**
	 * Chosen time formatted as "HH时mm分"; while empty, saving is refused, and it is also part of
	 * the alarm's action string.
	 */
	private String times = ""; // 时间

	private String cal_date = ""; // 日期
	private String endcal_date = ""; // 结束时间

	private String repeats = "";// 重复时间

	private int _id = 0;
	private EditText mTipsTxt;
	private EditText mNameTxt;
	private String tips;
	private String title;
	private Boolean isUpdate;
	private SQLiteHelper mdpHelper;
	private AlarmInfoBean mbean;
	private String[] arrayCal_repeats;
	private SimpleDateFormat df;
	/**
	 * Set only by endlistener, so it stays 0 unless the user picks an end date on this screen.
	 */
	private long endtime_long;
	private Calendar endcal;
	private Calendar cal = null;
	private Context context;
	private AlarmManager am;
	private PendingIntent pendingIntent;
	private GridView mGridView;
	private long current_date;
	/**
	 * 日期选择监听器
	 */
	private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int mounth, int day) {
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, mounth);
			cal.set(Calendar.DAY_OF_MONTH, day);
			df = new SimpleDateFormat("yyyy年MM月dd日");
			cal_date = df.format(cal.getTime());
			current_date = 0;
			mStartCalBtn.setText(cal_date);

		}
	};

	/**
	 * 日期选择监听器
	 */
	private DatePickerDialog.OnDateSetListener endlistener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int mounth, int day) {
			endcal.set(Calendar.YEAR, year);
			endcal.set(Calendar.MONTH, mounth);
			endcal.set(Calendar.DAY_OF_MONTH, day);
			df = new SimpleDateFormat("yyyy年MM月dd日");
			// The start date is parsed back from the button text, so it is midnight, while endcal
			// keeps the current clock time; picking the start day itself therefore normally
			// passes, and an earlier day is rejected.
			endtime_long = endcal.getTimeInMillis();
			Date date = null;
			try {
				date = df.parse(mStartCalBtn.getText().toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (endtime_long <= date.getTime()) {
				PublicUtils.popToast(context, "不能小于开始日期");
			} else {
				endcal_date = df.format(endcal.getTime());
				current_date = 0;
				mEndCalBtn.setText(endcal_date);
			}
		}
	};
	/**
	 * Gate for mTimeSetListener: the time button resets it to 0, and the first accepted time sets
	 * it to 1, so further onTimeSet calls from the same dialog are ignored.
	 */
	int i=0;

	/**
	 * 添加用药提醒 时间选择监听器
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		if(i!=1){
			cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
			cal.set(Calendar.MINUTE, minute);
			df = new SimpleDateFormat("HH时mm分");
			// times holds only the last chosen time, because it is replaced rather than appended;
			// choosing the same hour and minute again only shows a toast and keeps the old values.
			if (times.contains(df.format(cal.getTime()))) {
				PublicUtils.popToast(context, "已添加过该时间");
			} else {
				// cal's date part comes from the start-date listener, so this value is the start
				// day plus the chosen clock time.
				times_long=cal.getTimeInMillis()+"";
				times = df.format(cal.getTime());
				i++;
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_cal:

			new DatePickerDialog(context, listener, cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
					.show();
			df = new SimpleDateFormat("yyyy年MM月dd日");
			current_date = cal.getTimeInMillis();
			break;
		case R.id.end_cal:

			// The dialog opens on the day after endcal's current day.
			new DatePickerDialog(context, endlistener,
					endcal.get(Calendar.YEAR), endcal.get(Calendar.MONTH),
					endcal.get(Calendar.DAY_OF_MONTH) + 1).show();
			df = new SimpleDateFormat("yyyy年MM月dd日");
			current_date = endcal.getTimeInMillis();
			break;
		case R.id.time:
			i=0;
			new TimePickerDialog(context, mTimeSetListener,
					cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
					true).show();
			break;
		case R.id.tbOtherBtn:
			// Saving needs a chosen time; after saving, the list screen opens and this one
			// finishes.
			if(times.equals("")){
				PublicUtils.popToast(context, "请输入提醒任务");
			}else{
				addAlarm();
				Intent intent = new Intent(context,
						AlarmsInfoActivity.class);
				startActivity(intent);
				finish();
			}
		break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.alarms_main);
		super.onCreate(savedInstanceState);
		context = this;
		mintent = getIntent();
		// -1 marks a new reminder; the lookup below still runs with -1, but its result is used
		// only when the id is not -1.
		_id = mintent.getIntExtra("id", -1);
		cal = Calendar.getInstance();
		endcal = Calendar.getInstance();
		findView();
		setListener();
		mdpHelper = SQLiteHelper.getInstance(context);
		mbean = mdpHelper.selectIdData(_id);
		if (mbean != null && _id != -1) {
			// Split fields: [0] start date, [1] repeat unit, [2] end millis, which is not read
			// back, and [3] end date.
			arrayCal_repeats = mbean.getPeopleid().split("_");
			cal_date = arrayCal_repeats[0];
			repeats = arrayCal_repeats[1];
			endcal_date = arrayCal_repeats[3];
			times_long = mbean.getTime();
			times = mbean.getTimes();
			title = mbean.getName();
			tips = mbean.getTips();
			isUpdate = true;
		} else {
			times = "";
			times_long = "";
			isUpdate = false;
			// Tips and title default to a single space, not empty text.
			tips = " ";
			repeats = "天";
			title = mintent.getStringExtra("title");
			if (title == null) {
				title = " ";
			}
			df = new SimpleDateFormat("yyyy年MM月dd日");
			cal_date = df.format(cal.getTime());
			// 86400000 ms is 24 hours, so the default end date is tomorrow.
			long l = cal.getTimeInMillis() + 86400000L;
			endcal_date = df.format(new Date(l));
		}
		Intent i = new Intent(this, AlarmService.class);
		startService(i);
		mTipsTxt.setText(tips);
		mStartCalBtn.setText(cal_date);
		mEndCalBtn.setText(endcal_date);
		mNameTxt.setText(title);
	}

	@Override
	public void findView() {
		mStartCalBtn = (Button) findViewById(R.id.start_cal);
		mEndCalBtn = (Button) findViewById(R.id.end_cal);
		mTimeLinely = (Button) findViewById(R.id.time);
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mNameTxt = (EditText) findViewById(R.id.name);
		mNameTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Consumes only real Enter key events; IME actions that arrive with a null event
				// return false and are handled normally.
				return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
			}
		});
		mTipsTxt = (EditText) findViewById(R.id.tips);
		mTipsTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
			}
		});
		mheadbar.setOtherBtnBg(R.drawable.common_top_right_btn, "完成");
	}

	@Override
	public void setListener() {
		mTipsTxt.setOnKeyListener(onKeyListener);
		mStartCalBtn.setOnClickListener(this);
		mEndCalBtn.setOnClickListener(this);
		mTimeLinely.setOnClickListener(this);
		mheadbar.setOtherBtnAction(this);
	}

	@Override
	public void onNetTask() {
	}

	/**
	 * Attached to the tips field: on Enter it hides the soft keyboard for the focused view and
	 * consumes the key.
	 */
	View.OnKeyListener onKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean flag = false;
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				// 得到InputMethodManager的实例
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// 关闭软键盘
				imm.hideSoftInputFromWindow(
						((Activity) context).getCurrentFocus()
								.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				flag = true;
			}
			return flag;
		}
	};

	/**
	 * Registers the alarm and then writes the record; the alarm is identified by the action
	 * "id_times" with request code 1.
	 */
	private void addAlarm() {
		Intent intent = new Intent(context, AlarmReceiver.class);
		if (_id == -1) {
			// A new reminder gets its id from the database here, before that id is used in the
			// action string.
			_id = mdpHelper.selectId();
		}
		am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// When an edit changes the time, the old action string no longer matches the new one, so
		// the old alarm is cancelled explicitly.
		if (isUpdate && mbean != null && !times.equals(mbean.getTimes())) {
			Intent oldIntent = new Intent(context, AlarmReceiver.class);
			oldIntent.setAction(_id + "_" + mbean.getTimes());
			am.cancel(PendingIntent.getBroadcast(context, 1, oldIntent, 0));
		}
		long times_l = Long.parseLong(times_long);
		// If this check is false, no alarm is set, but the record is still saved.
		if (ConstantTime.differSetTimeAndNowTime(times_l)) {
			intent.setAction(_id + "_" + times);
			pendingIntent = PendingIntent.getBroadcast(context, 1, intent, 0);
			// The interval uses the fixed unit "天" with count 1, not the repeats field.
			am.setRepeating(AlarmManager.RTC_WAKEUP, times_l,
					ConstantTime.getnextTime(times_l, "天", 1), pendingIntent);
		}
		// Same layout that onCreate splits on "_".
		String cal_repeats = cal_date + "_" + repeats + "_" + endtime_long
				+ "_" + endcal_date;
		mdpHelper = SQLiteHelper.getInstance(context);
		mbean = new AlarmInfoBean();
		mbean.setPeopleid(cal_repeats);
		mbean.setTime(times_long);
		mbean.setTimes(times);
		mbean.setTips(mTipsTxt.getText().toString());
		mbean.setName(mNameTxt.getText().toString());
		mbean.setRepeat(1);
		mbean.setId(_id);
		mbean.setOn_off("1");
		// isUpdate picks insert or update, so it must be set by onCreate before any save.
		if (!isUpdate) {
			mdpHelper.insertAlarms(mbean);
		} else {
			mdpHelper.updateAlarms(mbean, "1");
		}
	}
}
