/*
 * A single reservation form serves three modes, chosen by the show_id extra. Mode 1 loads an
 * existing reservation read-only, and mode 2 loads it for editing and resubmits it. Any other
 * value starts a blank form, prefilled with the doctor and recommender names from the Intent.
 * Loading and submitting both go through onNetTask(int) with request index 160, 161 or 163, and
 * replies return on mHandler, which picks out the load reply by arg1 of 160. The area picker hands
 * back its choice through the select listener registered in onCreate, and that choice is written
 * into mCityTxt.
 */
package com.weldanex.fyb.medcommon.ui.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.bean.ShowResvationbean;
import com.weldanex.fyb.medcommon.ui.SelectAreaActivity;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.HashMap;
import java.util.Map;

public class NewResActivity extends Activity implements CommonService.InitService, View.OnClickListener ,CommonService.GetSelectListener{

	private Context mContext;
	
	private EditText mRealNameEdit, mPhoneEdit, mDesEdit, mRemarkEdit;

	private TextView mDocNameTxt,mTuijianTxt, mCityTxt, mWarnTxt;

	private Button mSubmitBtn;

	private LinearLayout mProgressLinely, mCityLinely, mProgresssBar;
	
	private mHandler mhandler;
	
	private HeadBar mheadbar;
	
	private TextView mLabelDocTxt;
	
	/**
	 * Snapshot of the form, refreshed from the views at the start of every onNetTask(int) call,
	 * before validation and sending.
	 */
	private String docname="",recommend_id="",tuijian="",city="",realname="",phone="",des="",remark="";
	
	private String reserve_id="",patient_id="",doctor_id="";
	
	private int isShow;
	
	private ShowResvationbean mbean;
	
	private int index;
	
	/**
	 * Defaults to -1, which means no CallDoctorlistener notification after a successful submit.
	 */
	private int cindex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_res_main);
		mContext=this;
		mhandler=new mHandler();
		CommonService.setGetSelectListener(this);
		
		patient_id=getIntent().getStringExtra("pd_user_id");
		doctor_id=getIntent().getStringExtra("doctor_id");
		recommend_id=getIntent().getStringExtra("recommend_id");
		// Must be read before findView, which switches titles and editability on it.
		isShow=getIntent().getIntExtra("show_id", 0);
		reserve_id=getIntent().getStringExtra("reserve_id");
		docname=getIntent().getStringExtra("docname");
		tuijian=getIntent().getStringExtra("tuijian");
		index=getIntent().getIntExtra("index", 0);
		cindex=getIntent().getIntExtra("cindex", -1);
		
		findView();
		setListener();
		// Modes 1 and 2 fetch the saved reservation at once; the in-layout progress panel stays
		// visible until the reply hides it.
		if(isShow==1||isShow==2) {
			onNetTask(160);
		}
	}
	
	@Override
	public void findView() {
		mProgressLinely = (LinearLayout) findViewById(R.id.progress);
		mProgresssBar = (LinearLayout) findViewById(R.id.progress_lin);
		mWarnTxt = (TextView) findViewById(R.id.warn);
		mDocNameTxt = (TextView) findViewById(R.id.new_res_doc_name);
		mTuijianTxt=(TextView) findViewById(R.id.new_res_tuijian);
		mCityTxt = (TextView) findViewById(R.id.new_res_city_txt);
		mRealNameEdit = (EditText) findViewById(R.id.new_res_realname);
		mPhoneEdit = (EditText) findViewById(R.id.new_res_phone);
		mDesEdit = (EditText) findViewById(R.id.new_res_des);
		mRemarkEdit = (EditText) findViewById(R.id.new_res_remark);
		mCityLinely = (LinearLayout) findViewById(R.id.new_res_city);
		mSubmitBtn = (Button) findViewById(R.id.new_res_btn);
		mLabelDocTxt=(TextView) findViewById(R.id.res_label_doc_name);
		mheadbar=(HeadBar) findViewById(R.id.head_bar);
		if(isShow==1) {
			mSubmitBtn.setVisibility(View.GONE);
			mPhoneEdit.setEnabled(false);
			mDesEdit.setEnabled(false);
			mRemarkEdit.setEnabled(false);
			mCityLinely.setEnabled(false);
			mheadbar.setTitleTvString("查看预约单");
		} else if(isShow==2) {
			mheadbar.setTitleTvString("再次填写预约单");
		} else {
			mDocNameTxt.setText(docname);
			mTuijianTxt.setText(tuijian);
			mProgressLinely.setVisibility(View.GONE);
			mheadbar.setTitleTvString("填写预约单");
		}
		if(Constant.isDoctor) {
			mLabelDocTxt.setText("病人姓名");
		}
	}

	@Override
	public void setListener() {
		mCityLinely.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
	}

	/**
	 * Required by InitService but empty; every request goes through the int overload.
	 */
	@Override
	public void onNetTask() {
		
	}
	
	public void onNetTask(int index2) {
		docname=mDocNameTxt.getText().toString().trim();
		tuijian=mTuijianTxt.getText().toString().trim();
		city=mCityTxt.getText().toString().trim();
		realname=mRealNameEdit.getText().toString().trim();
		phone=mPhoneEdit.getText().toString().trim();
		des=mDesEdit.getText().toString().trim();
		remark=mRemarkEdit.getText().toString().trim();
		// The load request 160 skips validation because the fields are still empty then. Submits
		// check real name, area, phone and description in that order and stop at the first empty
		// one; the remark may stay empty.
		if(index2!=160){
			if(realname.equals("")) {
				PublicUtils.popToast(mContext, "请输入真实姓名！");
				return;
			}
			if(city.equals("")) {
				PublicUtils.popToast(mContext, "请选择所在地！");
				return;
			}
			if(phone.equals("")) {
				PublicUtils.popToast(mContext, "请输入联系电话！");
				return;
			}
			if(des.equals("")) {
				PublicUtils.popToast(mContext, "请输入病情描述！");
				return;
			}
		}
		
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("index", index2+"");
		switch (index2) {
		// Load needs only the user and reservation ids and opens no progress dialog, relying on
		// the progress panel instead.
		case 160:
			params.put("user_id", patient_id+"");
			params.put("reserve_id", reserve_id+"");
			break;
		case 161:
			PublicUtils.showProgress(mContext, "正在提交中...");
			params.put("patient_id", patient_id);
			params.put("patient_name", realname+"");
			params.put("doctor_id", doctor_id+"");
			params.put("doctor_name", docname+"");
			params.put("recommend_id", recommend_id+"");
			params.put("address", city+"");
			params.put("patient_tel", phone+"");
			params.put("illness_description", des+"");
			params.put("patient_remark", remark+"");
			break;
		case 163:
			PublicUtils.showProgress(mContext, "正在提交中...");
			params.put("reserve_id", reserve_id+"");
			// In the doctor app the 160 reply puts patient_name into mDocNameTxt and doctor_name
			// into mRealNameEdit. So docname goes back out as patient_name and realname as
			// doctor_name, keeping the round trip consistent.
			params.put("patient_name", (Constant.isDoctor ? docname : realname)+"");
			params.put("doctor_name", (Constant.isDoctor ? realname : docname)+"");
			params.put("address", city+"");
			params.put("patient_tel", phone+"");
			params.put("illness_description", des+"");
			params.put("patient_remark", remark+"");
			break;
		default:
			break;
		}
		params.put("reqtype", "2");
		NetTask mNetTask=new NetTask(this, mhandler);
		mNetTask.go(params);
	}
	
	
	@Override
	public void onClick(View v) {
		if(v==mCityLinely) {
			Intent intent1 = new Intent(mContext, SelectAreaActivity.class);
			intent1.putExtra("isinfo", true);
			startActivity(intent1);
		} else if(v==mSubmitBtn) {
			// Mode 2 resubmits the existing reservation with 163; otherwise a new one is created
			// with 161. Mode 1 hides this button.
			if(isShow==2) {
				onNetTask(163);
			} else {
				onNetTask(161);
			}
		}
		
	}
	
	public class mHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// arg1 of 160 marks the load reply, whose obj is a ShowResvationbean; every other
				// code-1 reply is handled as a successful submit.
				if(msg.arg1==160) {
					mbean=(ShowResvationbean) msg.obj;
					if(Constant.isDoctor) {
						mDocNameTxt.setText(mbean.bean.patient_name);
						mRealNameEdit.setText(mbean.bean.doctor_name);
					} else {
						mDocNameTxt.setText(mbean.bean.doctor_name);
						mRealNameEdit.setText(mbean.bean.patient_name);
					}
					mTuijianTxt.setText(mbean.bean.recommend_name);
					mCityTxt.setText(mbean.bean.address);
					mPhoneEdit.setText(mbean.bean.phone);
					mDesEdit.setText(mbean.bean.illness_description);
					mRemarkEdit.setText(mbean.bean.patient_remark);
					mProgressLinely.setVisibility(View.GONE);
				} else {
					// Only the patient app notifies: Cancellistener with false for index, and
					// CallDoctorlistener with cindex when one was passed.
					if(!Constant.isDoctor) {
						if(CommonService.Cancellistener!=null) {
							CommonService.Cancellistener.onNotify(index, false);
						}
						if(cindex!=-1&&CommonService.CallDoctorlistener!=null) {
							CommonService.CallDoctorlistener.onNotify(cindex);
						}
					}
					PublicUtils.dimissProgress();
					PublicUtils.popToast(mContext, "提交成功！");
					finish();
				}
				break;
			case 2:
				// Codes 2 to 4 close any progress dialog and swap the spinner for the warning row.
				// The form is left unloaded or unsent.
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext, getResources().getString(R.string.no_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			case 3:
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext, getResources().getString(R.string.fail_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			case 4:
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext, getResources().getString(R.string.out_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

		}

	}

	@Override
	public void setSelectText(String selects,boolean isHospital) {
		mCityTxt.setText(selects);
	}
}
