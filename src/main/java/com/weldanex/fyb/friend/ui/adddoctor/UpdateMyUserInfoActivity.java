/*
 * Profile step of adding a doctor. It shows the patient's real name, sex, birth date and city,
 * prefilled from values saved in app preferences, lets the user edit them, and sends them as a
 * request with index 150. The birth date comes from a DatePickerDialog, the city comes from
 * SelectAreaActivity through setSelectText, and sex follows the radio group. On a result of 1, the
 * submitted values are written back to the preferences and AddIntroActivtiy opens with the doc_id
 * and pd_user_id this screen received. Results 2, 3 and 4 show connection messages.
 */
package com.weldanex.fyb.friend.ui.adddoctor;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weldanex.fyb.friend.MainApp;
import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.friend.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.ui.SelectAreaActivity;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class UpdateMyUserInfoActivity extends BaseActivity implements
		CommonService.InitService, View.OnClickListener, CommonService.GetSelectListener,
		RadioGroup.OnCheckedChangeListener {
	private Context mContext;
	private HeadBar mheadbar;
	private String doc_id;
	private String user_id;
	private mHandler mhandler;
	/**
	 * Holds the date shown in the picker. It starts at the current date and only onDateSet changes
	 * it, so a birth date loaded from preferences does not move the picker.
	 */
	private Calendar cal;
	private SimpleDateFormat df;
	private Button mSubmitBtn;
	private EditText mUserNameEdit;
	private RadioGroup mRadioGroup;
	private RadioButton mRadioBtn1, mRadioBtn2;
	private TextView mCityTxt, mBrithTxt;
	private APPDataPrefrences mAppDataSP;
	private String patient_id, real_name, city;
	/**
	 * Kept in step with the radio group by onCheckedChanged and sent as it is in the request.
	 */
	private String sex = "男";
	private String birth;
	private String province;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.update_myuserinfo_main);
		super.onCreate(savedInstanceState);
		mContext = this;
		// Registers this activity as the GetSelectListener, through which the chosen city arrives
		// in setSelectText.
		CommonService.setGetSelectListener(this);
		doc_id = getIntent().getStringExtra("doc_id");
		user_id = getIntent().getStringExtra("pd_user_id");
		mAppDataSP = MainApp.getAppPrefrences();
		// patient_id is read only here and is never changed by this screen. If nothing was saved,
		// the empty default is sent.
		patient_id = MainApp.getAppPrefrences().getStrValue("last_user_id", "");
		real_name = MainApp.getAppPrefrences().getStrValue("last_realname", "");
		sex = MainApp.getAppPrefrences().getStrValue("last_sex", "男");
		birth = MainApp.getAppPrefrences().getStrValue("last_birth", "");
		city = MainApp.getAppPrefrences().getStrValue("last_city", "");
		cal = Calendar.getInstance();
		// The birth value sent is this formatted text. For example, year 1990, month index 4 and
		// day 5 give 1990年05月05日.
		df = new SimpleDateFormat("yyyy年MM月dd日");
		mhandler = new mHandler();
		findView();
		setListener();
	}

	private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {// 出生日期设置
		@Override
		public void onDateSet(DatePicker arg0, int year, int mounth, int day) {
			// DatePicker months are zero-based, like Calendar.MONTH, so the values are copied
			// without adjustment.
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, mounth);
			cal.set(Calendar.DAY_OF_MONTH, day);
			mBrithTxt.setText(df.format(cal.getTime()));
		}
	};

	@Override
	public void findView() {
		mSubmitBtn = (Button) findViewById(R.id.update_submit);
		mUserNameEdit = (EditText) findViewById(R.id.update_name);
		mCityTxt = (TextView) findViewById(R.id.update_city);
		mBrithTxt = (TextView) findViewById(R.id.update_brith);
		mRadioGroup = (RadioGroup) findViewById(R.id.update_radio);
		mRadioBtn1 = (RadioButton) findViewById(R.id.radioButton1);
		mRadioBtn2 = (RadioButton) findViewById(R.id.radioButton2);
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		if (!real_name.equals("")) {
			mUserNameEdit.setText(real_name);
		}
		if (!city.equals("")) {
			mCityTxt.setText(city);
		}
		if (!birth.equals("")) {
			mBrithTxt.setText(birth);
		}
		// A saved sex other than the two known values checks neither button, but it stays in sex
		// and is sent unless the user picks one.
		if (!sex.equals("")) {
			if (sex.equals("男")) {
				mRadioBtn1.setChecked(true);
			} else if (sex.equals("女")) {
				mRadioBtn2.setChecked(true);
			}
		}
		mheadbar.setTitleTvString("添加医生");
	}

	@Override
	public void setListener() {
		mSubmitBtn.setOnClickListener(this);
		mCityTxt.setOnClickListener(this);
		mBrithTxt.setOnClickListener(this);
		mRadioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onNetTask() {
		// Values are taken from the views rather than from the fields loaded in onCreate, so what
		// is shown is what gets sent and later saved.
		city = mCityTxt.getText().toString().trim();
		birth = mBrithTxt.getText().toString().trim();
		real_name = mUserNameEdit.getText().toString().trim();
		// The checks run in the order name, birth, city. Only the first missing value is reported,
		// and nothing is sent.
		if (real_name.equals("")) {
			PublicUtils.popToast(mContext, "请输入真实姓名");
			return;
		} else if (birth.equals("")) {
			PublicUtils.popToast(mContext, "请选择出生日期");
			return;
		} else if (city.equals("")) {
			PublicUtils.popToast(mContext, "请选择城市");
			return;
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("index", "150");
		params.put("patient_id", patient_id);
		params.put("real_name", real_name);
		params.put("sex", sex);
		params.put("birth", birth);
		params.put("province", "");
		params.put("city", city);
		params.put("reqtype", "2");
		NetTask netTask = new NetTask(this, mhandler);
		netTask.go(params);
		PublicUtils.showProgress(mContext, "正在发送中...");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_brith:
			new DatePickerDialog(mContext, listener, cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
					.show();
			break;
		case R.id.update_city:
			Intent intent = new Intent(mContext, SelectAreaActivity.class);
			intent.putExtra("isinfo", true);
			startActivity(intent);
			break;
		case R.id.update_submit:
			onNetTask();
			break;
		}
	}

	public class mHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				PublicUtils.dimissProgress();
				// The values are saved only after a result of 1, so a failed send leaves the
				// previous preferences in place.
				MainApp.getAppPrefrences().putStrValue("last_realname",
						real_name);
				MainApp.getAppPrefrences().putStrValue("last_sex", sex);
				MainApp.getAppPrefrences().putStrValue("last_birth", birth);
				MainApp.getAppPrefrences().putStrValue("last_city", city);
				// This screen is not finished, so it stays underneath AddIntroActivtiy.
				Intent intent = new Intent(mContext, AddIntroActivtiy.class);
				System.out.println("~!!!!!!!  " + user_id);
				intent.putExtra("pd_user_id", user_id);
				intent.putExtra("doc_id", doc_id);
				startActivity(intent);
				break;
			case 2:
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.no_connect));
				break;
			case 3:
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.fail_connect));
				break;
			case 4:
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.out_connect));
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id other than radioButton1 counts as 女.
		if (checkedId == R.id.radioButton1) {
			sex = "男";
		} else {
			sex = "女";
		}
	}

	@Override
	public void setSelectText(String selects, boolean isHospital) {
		System.out.println("selectsselectsselectsselectsselectsselects  "
				+ selects);
		// Unlike AddSearchDialog, the whole selection text is shown and isHospital is not checked.
		mCityTxt.setText(selects);
	}

}
