/*
 * Shows a recommended patient's details fetched from the server and, depending on the is_show mode
 * passed in the Intent, either shows an existing reservation read-only, lets the user fill one in
 * and submit it, or hides the reservation section. onCreate reads the extras, then findView sets
 * up the views for the mode, setListener wires the clicks, and onNetTask(1) starts the load.
 * findView must run before the request because the reply handler writes into those views. Replies
 * arrive on mHandler, which fills the screen through initData after the load and closes the
 * activity after a successful submit. The date, period and place pickers and the hospital
 * selection screen write straight into the TextViews that the submit path later reads back.
 */
package com.weldanex.fyb.medcommon.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.bean.RecInfoList;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class DoctorResActivity extends Activity implements CommonService.InitService,
		View.OnClickListener,CommonService.GetSelectListener {
	
	private TextView mRecphoneTxt,mRecnameTxt,mRecdiagnoisTxt;
	
	private TextView mRecsystomTxt;
	
	private TextView mRecremarksTxt;
	
	private TextView mRectimeTxt,mResdateTxt,mRestimeTxt,mResplaceTxt,mReshospitalTxt;
	
	private EditText mResphoneTxt,mResnameTxt;
	
	private TextView mReshospitalDesTxt;
	
	private String res_date,res_time,res_place,res_phone,res_name,res_hospital;
	
	private String[] places={"门诊","住院部","其他"};
	
	private String[] dates={"上午","下午","晚上"};
	
	private Context mContext;
	
	private mHandler mhandler;

	private APPDataPrefrences mAppDataSP;
	
	private String user_id,recommend_id;
	
	private HeadBar mheadbar;
	
	private RecInfoList mbean;
	
	/**
	 * Screen mode from the is_show extra, default 0: 0 is read-only view, 1 is fill in and submit,
	 * and 2 and 3 hide the reservation block (2 in findView, 3 in initData).
	 */
	private int isShow;
	
	private LinearLayout mResLinely;
	
	private TextView mRestipTxt;
	
	private String hospital_desc;
	
	/**
	 * Holds the date last picked in the date dialog and also seeds that dialog, so it opens on the
	 * current day at first and later on the previous choice, even one that was rejected.
	 */
	private Calendar cal;
	
	private SimpleDateFormat df;
	
	/**
	 * Midnight at the start of today in millis, recomputed each time the date field is tapped and
	 * used as the lower bound in onDateSet.
	 */
	private long current_date;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_res_main);
		mContext = this;
		mhandler = new mHandler();
		mAppDataSP=new APPDataPrefrences(this);
		user_id=getIntent().getStringExtra("pd_user_id");
		cal=Calendar.getInstance();
		isShow=getIntent().getIntExtra("is_show", 0);
		recommend_id=getIntent().getStringExtra("recommend_id");
		// Registers this activity so the hospital chosen on SelectAreaActivity comes back through
		// setSelectText.
		CommonService.setGetSelectListener(this);
		findView();
		setListener();
		onNetTask(1);
	}

	

	@Override
	public void findView() {
		mRecphoneTxt=(TextView)findViewById(R.id.write_res_recphone);
		mRecnameTxt=(TextView)findViewById(R.id.write_res_recname);
		mRecdiagnoisTxt=(TextView)findViewById(R.id.write_res_recdiagnois);
		mRecsystomTxt=(TextView)findViewById(R.id.write_res_recsymptom);
		mRecremarksTxt=(TextView)findViewById(R.id.write_res_recremark);
		mRectimeTxt=(TextView)findViewById(R.id.write_doctor_time);
		mResdateTxt=(TextView)findViewById(R.id.write_res_date);
		mRestimeTxt=(TextView)findViewById(R.id.write_res_time); 
		mResplaceTxt=(TextView)findViewById(R.id.write_res_place);
		mResphoneTxt=(EditText)findViewById(R.id.write_res_phone); 
		mResnameTxt=(EditText)findViewById(R.id.write_res_name);
		mReshospitalTxt=(TextView)findViewById(R.id.write_res_hospital);
		mReshospitalDesTxt=(TextView)findViewById(R.id.write_res_hospital_des);
		mRestipTxt=(TextView)findViewById(R.id.write_res_tips);
		mResLinely=(LinearLayout)findViewById(R.id.write_res_lin);
		mheadbar=(HeadBar)findViewById(R.id.head_bar);		
		// Mode 0 disables every reservation input and hides the period field; initData then shows
		// the stored reserve_time whole in the date field.
		if(isShow==0)
		{
			mheadbar.setTitleTvString("查看预约");
			mResphoneTxt.setEnabled(false);
			mResnameTxt.setEnabled(false);
			mResdateTxt.setEnabled(false);
			mRestimeTxt.setEnabled(false);
			mResplaceTxt.setEnabled(false);
			mReshospitalTxt.setEnabled(false);
			mRestimeTxt.setVisibility(View.GONE);
			mResdateTxt.setBackgroundDrawable(null);
			mRestimeTxt.setBackgroundDrawable(null);
			mResplaceTxt.setBackgroundDrawable(null);
			mReshospitalTxt.setBackgroundDrawable(null);
		}else if(isShow==1)
		{
			mheadbar.setTitleTvString("安排预约");
			// Mode 1 prefills the doctor name, hospital and hospital description from values saved
			// in APPDataPrefrences; hospital_desc is set only here, and it is the value sent as
			// hospital_desc on submit.
			res_name=mAppDataSP.getStrValue("last_realname", "");
			res_hospital=mAppDataSP.getStrValue("last_hospital", "");
			hospital_desc=mAppDataSP.getStrValue("last_des", "");
			mResnameTxt.setText(res_name);
			
			// The saved hospital is an '@'-joined string and only the part before the first '@' is
			// shown; e.g. 'A@B' displays 'A', but a plain 'A' gives one element and the field
			// stays empty.
			String[] strs=res_hospital.split("@");
			if(strs.length>1)
			{
				mReshospitalTxt.setText(strs[0]);
			}
			
			mReshospitalDesTxt.setText(hospital_desc);
			mheadbar.setOtherBtnBg(R.drawable.rz_orange_btn, "提交");
		}else if(isShow==2)
		{
			mheadbar.setTitleTvString("查看求荐");
			mResLinely.setVisibility(View.GONE);
			mRestipTxt.setVisibility(View.GONE);
		}
	}

	@Override
	public void setListener() {
		mResdateTxt.setOnClickListener(this);
		mRestimeTxt.setOnClickListener(this);
		mResplaceTxt.setOnClickListener(this);
		mReshospitalTxt.setOnClickListener(this);
		// The head bar's extra button has no branch of its own in onClick, so it falls into the
		// final else and triggers the submit.
		mheadbar.setOtherBtnAction(this);
	}

	/**
	 * Called only from mHandler after the load reply has set mbean, so mbean and its nested mbean
	 * are filled before these reads.
	 */
	private void initData()
	{
		mRecphoneTxt.setText(mbean.mbean.patient_phone_no);
		mRecnameTxt.setText(mbean.mbean.real_name);
		mRecdiagnoisTxt.setText(mbean.mbean.diagnosis);
		mRecsystomTxt.setText(mbean.mbean.symptom);
		mRecremarksTxt.setText(mbean.mbean.remarks);
		mRectimeTxt.setText(mbean.mbean.recommend_time);
		if(isShow==3)
		{
			mResLinely.setVisibility(View.GONE);
			mRestipTxt.setVisibility(View.GONE);
		}else if(isShow==0)
		{
			mResdateTxt.setText(mbean.mbean.reserve_time);
			mResplaceTxt.setText(mbean.mbean.reserve_place);
			mResphoneTxt.setText(mbean.mbean.doctor_phone_no);
			mResnameTxt.setText(mbean.mbean.doctor_name);
			mReshospitalTxt.setText(mbean.mbean.hospital_name);
			mReshospitalTxt.setText(mbean.mbean.hospital_name);
			mReshospitalDesTxt.setText(mbean.mbean.hospital_desc);
		}
	}
	
	@Override
	public void onNetTask() {
		
	}
	
	/**
	 * Builds and sends one request: id 1 loads the recommendation (index 247) and id 2 validates
	 * the form and submits the reservation (index 248). Both get recommend_id, and the id is
	 * passed to NetTask together with mhandler.
	 */
	public void onNetTask(int id) {
		HashMap<String, String> params = new HashMap<String, String>();// 请求参数
		switch (id) {
		case 1:
			params.put("index", "247");
			params.put("user_id", user_id);
			params.put("reqtype", "1");
			break;
		case 2:
			res_date=mResdateTxt.getText().toString();
			res_time=mRestimeTxt.getText().toString();
			res_place=mResplaceTxt.getText().toString();
			res_phone=mResphoneTxt.getText().toString();
			res_name=mResnameTxt.getText().toString();
			res_hospital=mReshospitalTxt.getText().toString();
			// Checks run in the order period, date, place, phone, name, hospital; the first empty
			// or invalid one shows its toast and returns before the progress dialog opens or any
			// request is sent.
			if(res_time.equals(""))
			{
				PublicUtils.popToast(mContext, "请选择时间！");
				return;
			}
			if(res_date.equals(""))
			{
				PublicUtils.popToast(mContext, "请选择时间！");
				return;
			}
			if(res_place.equals(""))
			{
				PublicUtils.popToast(mContext, "请选择预约地点！");
				return;
			}
			if(!PublicUtils.checkMobile(mResphoneTxt))
			{
				PublicUtils.popToast(mContext, "请输入正确手机号码！");
				return;
			}
			if(res_name.equals(""))
			{
				PublicUtils.popToast(mContext, "请输入正确姓名！");
				return;
			}
			
			if(res_hospital.equals(""))
			{
				PublicUtils.popToast(mContext, "请选择医院！");
				return;
			}
			PublicUtils.showProgress(mContext, "正在发送中。。。");
			params.put("index", "248");
			// The period label is put before the formatted date, e.g. picking 下午 sends 下午 followed
			// by the yyyy年MM月dd日 text from the date field.
			params.put("reserve_time", res_time+res_date);
			params.put("reserve_place", res_place);
			params.put("doctor_phone", res_phone);
			params.put("doctor_name", res_name);
			params.put("hospital_name", res_hospital);
			params.put("hospital_desc", hospital_desc);
			params.put("reqtype", "2");
			break;

		default:
			break;
		}
		params.put("recommend_id", recommend_id);
		NetTask netTask = new NetTask(this, mhandler, id);
		netTask.go(params);

	}

	@Override
	public void onClick(View v) {
		// Each tappable field has its own branch; any other view that reaches here, such as the
		// head bar button, submits.
		if(v==mRestimeTxt)
		{
			new AlertDialog.Builder(this)
			.setTitle("列表框")
			.setItems(dates, time_dialoglistener)
			.setNegativeButton("取消", null)
			.show();
		}else if(v==mResplaceTxt)
		{
			new AlertDialog.Builder(this)
			.setTitle("列表框")
			.setItems(places, dialoglistener)
			.setNegativeButton("取消", null)
			.show();
		}
		else if(v==mReshospitalTxt)
		{
			startActivity(new Intent(mContext, SelectAreaActivity.class));
		}
		else if(v==mResdateTxt)
		{
			new DatePickerDialog(mContext, listener, cal.get(Calendar.YEAR),cal.get(Calendar.MONTH), 
					   cal.get(Calendar.DAY_OF_MONTH)).show(); 
			// The DatePicker opens on cal, which holds the last chosen date. current_date is set to
			// the start of today, so the lower bound for the next pick is today.
			df = new SimpleDateFormat("yyyy年MM月dd日"); 
			// Zeroing hour, minute, second and millisecond makes the bound today's midnight, so a
			// pick of today at any time of day passes the check in onDateSet.
			Calendar today=Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			current_date=today.getTimeInMillis();
		}
		else {
			onNetTask(2);
		}
	}
	
	
	
	/**
	 * Writes the tapped period label into the time field; which is the row index in dates, so rows
	 * 0 to 2 map to the matching entries and any other value is ignored.
	 */
	DialogInterface.OnClickListener time_dialoglistener=new  DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
            case 0:
            	mRestimeTxt.setText(dates[0]);
                break;
            case 1:
            	mRestimeTxt.setText(dates[1]);
                break;
            case 2:
            	mRestimeTxt.setText(dates[2]);
                break;
            default:
                break;
            }
        }
    };
    
	/**
	 * Same mapping for the place list: the row index selects the entry in places.
	 */
	DialogInterface.OnClickListener dialoglistener=new  DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
            case 0:
            	mResplaceTxt.setText(places[0]);
                break;
            case 1:
            	mResplaceTxt.setText(places[1]);
                break;
            case 2:
            	mResplaceTxt.setText(places[2]);
                break;
            default:
                break;
            }
        }
    };
    
    @Override
	public void setSelectText(String selects,boolean isHospital) {
    		String[] strs=selects.split("@");
			mReshospitalTxt.setText(strs[0]);
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a progress dialog that is still open if the activity closes before a reply
		// arrives.
		PublicUtils.dimissProgress();
	}

	private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() { 
		
		@Override 
		public void onDateSet(DatePicker view, int year, int mounth, int day) { 
			// cal is updated before the check, so a rejected date still becomes the dialog's
			// starting date next time.
			cal.set(Calendar.YEAR, year); 
			cal.set(Calendar.MONTH, mounth); 
			cal.set(Calendar.DAY_OF_MONTH, day); 

			df = new SimpleDateFormat("yyyy年MM月dd日"); 
				
			// cal keeps the current time of day, so choosing today gives a value at or after
			// today's midnight and is accepted, while yesterday falls below current_date and only
			// shows the toast, leaving the field unchanged.
			if(current_date>cal.getTimeInMillis())
			{
				PublicUtils.popToast(mContext, "不能小于当前日期");
			}else
			{
				res_date=df.format(cal.getTime());
				mResdateTxt.setText(res_date);
			}
			
		} 
		 
	}; 
    
	/**
	 * what 1 is success and 2 to 4 are the three failure kinds, each shown with its string
	 * resource; every branch dismisses the progress dialog.
	 */
	public class mHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1:
				PublicUtils.dimissProgress();
				// arg2 of 1 is treated as the load reply and fills the screen; any other success
				// is taken as the submitted reservation, which closes the screen.
				if(message.arg2==1)
				{
					mbean=(RecInfoList)message.obj;
					initData();
				}else
				{
					PublicUtils.popToast(mContext, "发送成功！");
					finish();
				}
				break;
			case 2:
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.no_connect));
				PublicUtils.dimissProgress();
				break;
			case 3:
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.fail_connect));
				PublicUtils.dimissProgress();
				break;
			case 4:
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.out_connect));
				PublicUtils.dimissProgress();
				break;
			}
		}
	}
}
