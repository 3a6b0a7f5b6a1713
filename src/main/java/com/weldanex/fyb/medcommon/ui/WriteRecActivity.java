/*
 * Lets a user send a recommendation request to a named doctor, or view one already sent, depending
 * on the "is_show" extra. In send mode the form stays editable, the head bar gets a submit button,
 * and submitting runs onClick, then the phone check, then onNetTask, which validates the fields
 * and posts them. In view mode every field is disabled and findView calls onNetTask at once to
 * load the saved entry, which the handler copies into the same fields. The area picker is
 * SelectAreaActivity, and the chosen text arrives through setSelectText, registered with
 * CommonService in onCreate.
 */
package com.weldanex.fyb.medcommon.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.bean.WriteRecList;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.HashMap;

public class WriteRecActivity extends Activity implements CommonService.InitService,
		View.OnClickListener, CommonService.GetSelectListener {
	private EditText mUserNameEdit, mRealNameEdit, mPhoneEdit, mDiagnosEdit,
			mRemarksEdit, mSymptomEdit;
	private TextView mAddressTxt;
	private String mUserName, mRealName, mPhone, mDiagnos, mSymptom, mAddress,
			mRemarks;
	private Context mContext;
	private mHandler mhandler;
	/**
	 * All three come from the launching Intent; recommend_id is sent in both modes, user_id only
	 * when viewing, and name only labels the prompt.
	 */
	private String user_id, recommend_id, name;
	/**
	 * True means a read-only view of a saved entry, false means a new request is being written.
	 */
	private boolean isShow;
	private TextView mTipsTxt;
	private LinearLayout ProgressLinely;
	private HeadBar mheadbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_rec_main);
		mContext = this;
		mhandler = new mHandler();
		user_id = getIntent().getStringExtra("pd_user_id");
		recommend_id = getIntent().getStringExtra("recommend_id");
		name = getIntent().getStringExtra("name");
		isShow = getIntent().getBooleanExtra("is_show", false);
		// Registers this screen so area selections made elsewhere reach setSelectText.
		CommonService.setGetSelectListener(this);
		// The handler and every extra must be set before this call, because findView branches on
		// isShow and in view mode immediately calls onNetTask, which uses mhandler and user_id.
		findView();
		setListener();
	}

	@Override
	public void findView() {
		mUserNameEdit = (EditText) findViewById(R.id.write_user_name);
		mRealNameEdit = (EditText) findViewById(R.id.write_real_name);
		mPhoneEdit = (EditText) findViewById(R.id.write_phone);
		mDiagnosEdit = (EditText) findViewById(R.id.write_diagnos);
		mRemarksEdit = (EditText) findViewById(R.id.write_remarks);
		mSymptomEdit = (EditText) findViewById(R.id.write_symptom);
		mAddressTxt = (TextView) findViewById(R.id.write_address);
		mTipsTxt = (TextView) findViewById(R.id.write_doctor_name);
		ProgressLinely = (LinearLayout) findViewById(R.id.progress_lin);
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		if (isShow == false) {
			mTipsTxt.setText("向" + name + "医生求荐");
			mheadbar.setOtherBtnBg(R.drawable.rz_orange_btn, "提交");
		} else {
			mUserNameEdit.setEnabled(false);
			mRealNameEdit.setEnabled(false);
			mPhoneEdit.setEnabled(false);
			mDiagnosEdit.setEnabled(false);
			mRemarksEdit.setEnabled(false);
			mSymptomEdit.setEnabled(false);
			mAddressTxt.setBackgroundDrawable(null);
			// A disabled view performs no clicks, so the listener added later in setListener
			// cannot open the area picker in view mode.
			mAddressTxt.setEnabled(false);
			// This container is hidden only by a success reply; in view mode a failure just shows
			// a toast and leaves it visible.
			ProgressLinely.setVisibility(View.VISIBLE);
			onNetTask();
		}
	}

	@Override
	public void setListener() {
		mheadbar.setOtherBtnAction(this);
		mAddressTxt.setOnClickListener(this);
	}

	@Override
	public void onNetTask() {
		HashMap<String, String> params = new HashMap<String, String>();
		if (isShow == false) {
			mUserName = mUserNameEdit.getText().toString();
			mRealName = mRealNameEdit.getText().toString();
			mPhone = mPhoneEdit.getText().toString();
			mDiagnos = mDiagnosEdit.getText().toString();
			mRemarks = mRemarksEdit.getText().toString();
			mSymptom = mSymptomEdit.getText().toString();
			mAddress = mAddressTxt.getText().toString();
			// Each check returns before any request is built, so only the first empty field is
			// reported; remarks may stay empty and the phone was already checked in onClick.
			if (mUserName.equals("")) {
				PublicUtils.popToast(mContext, "请输入用户名！");
				return;
			}
			if (mRealName.equals("")) {
				PublicUtils.popToast(mContext, "请输入真实姓名！");
				return;
			}
			if (mDiagnos.equals("")) {
				PublicUtils.popToast(mContext, "请输入诊断信息！");
				return;
			}
			if (mSymptom.equals("")) {
				PublicUtils.popToast(mContext, "请输入症状！");
				return;
			}
			// The address counts as unset while it still shows the prompt label; any text set by
			// setSelectText passes.
			if (mAddress.equals("选择地区")) {
				PublicUtils.popToast(mContext, "请选择地区！");
				return;
			}
			// The progress dialog opened here is closed by dimissProgress in every reply branch.
			PublicUtils.showProgress(mContext, "正在发送中。。。");
			params.put("index", "134");
			params.put("real_name", mRealName + "");
			params.put("location", mAddress + "");
			params.put("patient_phone_no", mPhone + "");
			params.put("diagnosis", mDiagnos + "");
			params.put("symptom", mSymptom + "");
			params.put("remarks", mRemarks + "");
		} else {
			params.put("index", "135");
			// Concatenating with "" turns a null user_id into the text "null" rather than a null
			// value.
			params.put("user_id", user_id + "");
		}

		params.put("recommend_id", recommend_id);
		params.put("reqtype", "2");
		NetTask netTask = new NetTask(this, mhandler);
		netTask.go(params);
	}

	public class mHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// What 1 means something different per mode: in view mode obj is a WriteRecList
				// whose nested bean fills the form and the prompt line shows the request time,
				// while in send mode it confirms and closes the screen.
				if (isShow) {
					WriteRecList mbean = (WriteRecList) msg.obj;
					mUserNameEdit.setText(mbean.mbean.user_name);
					mRealNameEdit.setText(mbean.mbean.real_name);
					mPhoneEdit.setText(mbean.mbean.patient_phone_no); 
					mDiagnosEdit.setText(mbean.mbean.diagnosis);
					mRemarksEdit.setText(mbean.mbean.remarks);
					mSymptomEdit.setText(mbean.mbean.symptom);
					mAddressTxt.setText(mbean.mbean.location);
					mTipsTxt.setText(mbean.mbean.recommend_time);
					ProgressLinely.setVisibility(View.GONE);
				} else {
					PublicUtils.dimissProgress();
					PublicUtils.popToast(mContext, "发送成功！");
					finish();
				}
				break;
			case 2:
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.no_connect));
				PublicUtils.dimissProgress();
				break;
			case 3:
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.fail_connect));
				PublicUtils.dimissProgress();
				break;
			case 4:
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.out_connect));
				PublicUtils.dimissProgress();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void setSelectText(String selects, boolean isHospital) {
		mAddressTxt.setText(selects);

	}

	@Override
	public void onClick(View v) {
		// Only the address field and the head bar button have this listener, so any other view
		// means submit.
		if (v == mAddressTxt) {
			Intent it = new Intent(mContext, SelectAreaActivity.class);
			it.putExtra("isinfo", true);
			startActivity(it);
		} else {
			// The phone is checked before onNetTask, so an invalid number stops submission before
			// the other field checks run.
			if (!PublicUtils.checkMobile(mPhoneEdit)) {
				PublicUtils.popToast(mContext, "手机号码不正确！");
			} else {
				onNetTask();
			}

		}
	}
}
