/*
 * Shows an "about" screen whose text comes from one server request. On creation it binds the views
 * and wires the two buttons, then sends the request through NetTask, and the result comes back to
 * the inner handler. A success message carries an AboutList whose fields fill the text views and
 * hide the progress layout. Other codes show a toast and swap the spinner for a warning text. Both
 * buttons open WapActivity with a fixed page address in the "murl" extra.
 */
package com.weldanex.fyb.medcommon.ui;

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
import com.weldanex.fyb.medcommon.bean.AboutList;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.HashMap;

public class AboutActivity extends Activity implements CommonService.InitService,View.OnClickListener{
	private Context mContext;
	private TextView mVersionTxt,mAuthTxt,mAboutTxt,mWebTxt,mPhoneTxt,mEmailTxt;
	private mHandler mhandler;
	private LinearLayout mProgressLinely;
	private LinearLayout mProgresssBar;
	private TextView mWarnTxt;
	private HeadBar mheadbar;
	 private Button mChakanBtn,mIntoBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_main);
		mContext=this;
		// The handler must exist before onNetTask runs, because NetTask is built with it as the
		// target of its result messages.
		mhandler=new mHandler();
		// findView and setListener run before the request so that every view the handler writes to
		// is already bound when a reply arrives.
		findView();
		setListener();
		onNetTask();
	}

	@Override
		public void findView() {
		mheadbar=(HeadBar)findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("关于我们");
		mProgressLinely=(LinearLayout)findViewById(R.id.progress);
		mProgresssBar=(LinearLayout)findViewById(R.id.progress_lin);
		mAuthTxt=(TextView)findViewById(R.id.about_athu);
		mVersionTxt=(TextView)findViewById(R.id.about_version);
		mAboutTxt=(TextView)findViewById(R.id.about_us);
		mWebTxt=(TextView)findViewById(R.id.about_web);
		mPhoneTxt=(TextView)findViewById(R.id.about_phone);
		mEmailTxt=(TextView)findViewById(R.id.about_email);
		mChakanBtn=(Button)findViewById(R.id.chakan_btn);
		mIntoBtn=(Button)findViewById(R.id.submit_into);
		mWarnTxt=(TextView)findViewById(R.id.warn);
	}

	@Override
		public void setListener() {
		mChakanBtn.setOnClickListener(this);
		mIntoBtn.setOnClickListener(this);
		
	}

	@Override
		public void onNetTask() {
		// The request carries only a fixed "index" and "reqtype"; no user data is sent.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("index", "139");
		params.put("reqtype", "1");
		NetTask netTask = new NetTask(this, mhandler);
		netTask.go(params);
	}

	public class mHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// msg.what is the result code from NetTask. Code 1 is handled as success with msg.obj
			// an AboutList; codes 2, 3 and 4 differ only in which string resource is toasted.
			switch (msg.what) {
			case 1:
				
				AboutList mbean=(AboutList)msg.obj;
				mAuthTxt.setText(mbean.app_authorize);
				mVersionTxt.setText("软件版本:"+mbean.app_version);
				mAuthTxt.setText("软件授权:"+mbean.app_authorize);
				mAboutTxt.setText(mbean.about_us);
				mWebTxt.setText(mbean.webside);
				mPhoneTxt.setText(mbean.kefu_phone);
				mEmailTxt.setText(mbean.kefu_mail);
				// On success the whole progress layout is hidden. The failure branches hide only
				// its inner bar and show mWarnTxt, so the layout stays to hold the warning.
				mProgressLinely.setVisibility(View.GONE);
				break;
			case 3:
				PublicUtils.popToast(mContext, getResources()
						.getString(R.string.fail_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			case 4:
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.out_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			case 2:
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.no_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
			default:
				break;
			}
		}
	}

	
	@Override
		public void onClick(View arg0) {
		// Views are compared by reference. Only mIntoBtn opens the site's home page; any other
		// clicked view, which by setListener can only be mChakanBtn, opens the service page.
		if(arg0==mIntoBtn){
		    Intent intent = new Intent(mContext, WapActivity.class);
			intent.putExtra("murl", "http://www.clinicportal.example");
			startActivity(intent);
		}else{
			Intent intent = new Intent(mContext, WapActivity.class);
			intent.putExtra("murl", "http://www.clinicportal.example/service-yh.html");
			startActivity(intent);
		}
	}
}
