/*
 * Collects feedback text and an optional email and posts them, with the user_id from the Intent,
 * through NetTask; mHandler closes the screen on success or toasts the connection error. A click
 * on the submit button is the only trigger for the request.
 */
package com.weldanex.fyb.medcommon.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.HashMap;

/**
 * 意见反馈
 * 
 */
public class FeedBackActivity extends Activity implements CommonService.InitService,View.OnClickListener{
	
	private Context mContext;
	
	private EditText mContentEdit,mEmailEdit;
	
	private Button mSubmitBtn;
	
	private mHandler mhandler;
	
	private HeadBar mheadbar;
	
	private APPDataPrefrences mAppDataSP;

	private String user_id;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_main);
		mContext=this;
		mhandler = new mHandler();
		user_id=getIntent().getStringExtra("pd_user_id");
		findView();
		setListener();	
	}
	

	/**
	 * 设置布局
	 */
	@Override
	public void findView() {
		mContentEdit=(EditText)findViewById(R.id.content);
		mEmailEdit=(EditText)findViewById(R.id.email);
		mSubmitBtn=(Button)findViewById(R.id.submit);
		mheadbar=(HeadBar)findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("意见反馈");
	}
	
	@Override
	public void setListener()
	{
		mSubmitBtn.setOnClickListener(this);
	}

	/**
	 * 提交反馈
	 */
	@Override
	public void onNetTask() {
		// Empty content only shows a toast; the text is not trimmed, so content made only of
		// spaces still passes.
		String contents=mContentEdit.getText().toString();
		if(contents.equals(""))
		{
			PublicUtils.popToast(mContext, "请输入反馈内容！");
		}else
		{
			HashMap<String, String> params = new HashMap<String, String>();// 请求参数
			params.put("index", "140");
			params.put("user_id", user_id);
			params.put("content", contents+"");
			// An empty email is sent as a single space instead of being left out, so the email
			// parameter is present in every request.
			if(!mEmailEdit.getText().toString().equals(""))
			{
				params.put("email", mEmailEdit.getText().toString()+"");
			}else
			{
				params.put("email", " ");
			}
			params.put("reqtype", "1");
			// Built without a request id, and no progress dialog is shown, so the handler has none
			// to dismiss.
			NetTask netTask = new NetTask(this, mhandler);
			netTask.go(params);
		}
		
	}


	@Override
	public void onClick(View v) {
		onNetTask();
	}
	
	public class mHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			// what 1 is success and closes the screen; 2 to 4 show the no_connect, fail_connect
			// and out_connect messages and keep the screen open so the user can send again.
			switch (message.what) {
			case 1:
				PublicUtils.popToast(mContext, "反馈成功！");
				finish();
				break;
			case 2:
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.no_connect));
				break;
			case 3:
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.fail_connect));
				break;
			case 4:
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.out_connect));
				break;
			}
		}
	}
}
