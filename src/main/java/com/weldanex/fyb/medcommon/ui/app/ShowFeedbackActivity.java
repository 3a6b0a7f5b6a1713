/*
 * A read-only screen loads the feedback for one reservation as soon as it opens and shows it in a
 * set of text views. onCreate reads the reservation and user ids from the Intent, binds the views
 * and sends request index 166. On success mHandler copies the fields of ShowFeedbackBean into the
 * views and hides the progress panel; otherwise it swaps the spinner for a warning. The single
 * button opens NewResActivity in view mode 1 for the same reservation.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.bean.ShowFeedbackBean;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.HashMap;
import java.util.Map;

public class ShowFeedbackActivity extends Activity implements CommonService.InitService,
		View.OnClickListener {

	private Context mContext;

	private TextView mDocNameText,mDocN;
	
	private TextView mSubjectText;

	private TextView mHospitalText, mHospitalInfoText;

	private TextView mRecommendtimeText;

	private TextView mAddressText;
	
	private TextView mRemarkText;

	private TextView mPhoneText;

	private Button mShowBtn;

	private mHandler mhandler;

	private ShowFeedbackBean mbean;

	private LinearLayout mProgressLinely, mProgresssBar;

	private TextView mWarnTxt;
	
	private HeadBar mheadbar;
	
	private String reserve_id;
	
	private String reserve_name;
	
	private String user_id;
	
	private APPDataPrefrences mAppDataSP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_feedback_main);
		mContext = this;
		mhandler = new mHandler();
		mAppDataSP=new APPDataPrefrences(this);
		reserve_id=getIntent().getStringExtra("reserve_id");
		reserve_name=getIntent().getStringExtra("reserve_name");
		user_id=getIntent().getStringExtra("pd_user_id");
		findView();
		setListener();
		// Sent last in onCreate, after findView has bound the views the handler writes to.
		onNetTask();
	}

	@Override
	public void findView() {
		mProgressLinely = (LinearLayout) findViewById(R.id.progress);
		mProgresssBar = (LinearLayout) findViewById(R.id.progress_lin);
		mWarnTxt = (TextView) findViewById(R.id.warn);
		mDocN=(TextView) findViewById(R.id.feed_nedocname);
		mDocNameText = (TextView) findViewById(R.id.feed_docname);
		mRecommendtimeText = (TextView) findViewById(R.id.feed_recommend_time);
		mAddressText = (TextView) findViewById(R.id.feed_address);
		mSubjectText = (TextView) findViewById(R.id.feed_subject);
		mHospitalText = (TextView) findViewById(R.id.feed_hospital);
		mHospitalInfoText = (TextView) findViewById(R.id.feed_hospital_info);
		mPhoneText = (TextView) findViewById(R.id.feed_phone);
		mRemarkText = (TextView) findViewById(R.id.feed_remark);
		mShowBtn = (Button) findViewById(R.id.btn);
		mheadbar=(HeadBar) findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("查看反馈单");
	}

	@Override
	public void setListener() {
		mShowBtn.setOnClickListener(this);
	}

	@Override
	public void onNetTask() {
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("index", "166");
		params.put("reserve_id", reserve_id);
		// reqtype is 1 here, while the submit requests send 2. No progress dialog is opened, so
		// the handler never dismisses one.
		params.put("reqtype", "1");
		NetTask mNetTask=new NetTask(this, mhandler);
		mNetTask.go(params);
	}

	@Override
	public void onClick(View v) {
		// Every click on this screen comes from mShowBtn, the only view given this listener.
		Intent intent = new Intent(mContext, NewResActivity.class);
		intent.putExtra("show_id", 1);
		intent.putExtra("pd_user_id", user_id);
		intent.putExtra("reserve_id", reserve_id);
		// Empty names are harmless in mode 1: NewResActivity writes these extras to its views only
		// for a new form, and its 160 reply fills those views instead.
		intent.putExtra("docname", "");
		intent.putExtra("tuijian", "");
		startActivity(intent);
	}

	public class mHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mbean=(ShowFeedbackBean) msg.obj;
				// The reply's patient name goes to mDocNameText and the doctor name to mDocN.
				mDocNameText.setText(mbean.mbean.patient_name);
				mDocN.setText(mbean.mbean.doctor_name);
				mRecommendtimeText.setText(mbean.mbean.arrange_time);
				mAddressText.setText(mbean.mbean.arrange_palace);
				mSubjectText.setText(mbean.mbean.department);
				mHospitalText.setText(mbean.mbean.hospital_name);
				mHospitalInfoText.setText(mbean.mbean.hospital_info);
				mPhoneText.setText(mbean.mbean.contact_phone);
				mRemarkText.setText(mbean.mbean.doctor_remark);
				// Hiding the whole panel reveals the filled views underneath.
				mProgressLinely.setVisibility(View.GONE);
				break;
			case 2:
				PublicUtils.popToast(mContext, getResources().getString(R.string.no_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			case 3:
				// Code 3 shows Constant.Errors both as a toast and as the warning text, replacing
				// the layout's own warning message.
				PublicUtils.popToast(mContext, Constant.Errors);
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				mWarnTxt.setText(Constant.Errors);
				break;
			case 4:
				// Codes 2 and 4 keep the layout's warning text and only toast a string resource.
				PublicUtils.popToast(mContext, getResources().getString(R.string.out_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}
}
