/*
 * Lets the user submit a code received from a doctor, either to become that doctor's friend or to
 * add the doctor, depending on the isinvited extra. That mode chooses the title and tip text, what
 * happens on success, and the message shown for reply code 3. Submitting sends the code together
 * with the pd_user_id extra, and mHandler handles the reply.
 */
package com.weldanex.fyb.friend.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weldanex.fyb.friend.MainApp;
import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.friend.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.HashMap;

public class InvitedActivity extends BaseActivity implements CommonService.InitService,View.OnClickListener{
	private Button mSubmitBtn;
	private TextView mTipsTxt;
	private HeadBar mheadbar;
	private EditText mCodeEdit;
	private Context mContext;
	private mHandler mhandler;
	private String user_id;
	private APPDataPrefrences mAppDataSP;
	private String mMobile;
	private boolean isInvited;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invited_main);
		mContext = this;
		mhandler = new mHandler();
		mAppDataSP = MainApp.getAppPrefrences();
		user_id = getIntent().getStringExtra("pd_user_id");
		// isInvited defaults to true when the extra is absent, and it must be read before
		// findView, which chooses the texts from it.
		isInvited = getIntent().getBooleanExtra("isinvited",true);
		findView();
		setListener();
	}
	@Override
	public void findView() {
		mCodeEdit = (EditText)findViewById(R.id.invited_code);
		mSubmitBtn = (Button)findViewById(R.id.invited_submit);
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mTipsTxt =(TextView)findViewById(R.id.tips);
		if(isInvited){
			mheadbar.setTitleTvString("受邀验证");
			mTipsTxt.setText("温馨提示：在您成功找到医生治愈出院时，输入医生发给您的邀请码，升级成为他（她）的医友，得到出院后的康复指引。");
		}else{
			mheadbar.setTitleTvString("添加医生");
			mTipsTxt.setText("您可以在此输入医生发送的验证码以添加该医生");
		}
	}
	@Override
	public void setListener() {
		mSubmitBtn.setOnClickListener(this);
	}
	@Override
	public void onNetTask() {
		String code = mCodeEdit.getText().toString();
		// An empty code only shows a toast; nothing is sent.
		if(code.equals(""))
			PublicUtils.popToast(mContext, "请输入验证码");
		else{
			HashMap<String , String>  params = new HashMap<String , String>();
			params.put("index", "129");
			params.put("user_id", user_id);
			params.put("identify_code", code);
			params.put("reqtype", "1");
			NetTask netTask = new NetTask(this,mhandler);
			netTask.go(params);
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invited_submit:
			onNetTask();
			break;
		}
		
	}
	public class mHandler extends Handler{

		/**
		 * On success in invite mode, last_user_type is stored as the value HomeActivity reads at
		 * startup, and RESULT_OK is set before finish so the caller receives it. Add-doctor mode
		 * only toasts and finishes. Code 3 is reported as already added in add-doctor mode and as
		 * fail_connect in invite mode. Failures keep the screen open for another try.
		 */
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(isInvited){
					PublicUtils.popToast(mContext, "升级医友成功！");
					mAppDataSP.putStrValue("last_user_type","医友");
					Intent intent = new Intent(mContext,HomeActivity.class);
					setResult(RESULT_OK,intent);
				}else{
					PublicUtils.popToast(mContext, "添加医生成功！");
				}
				finish();
				break;
			case 2:
				PublicUtils.popToast(mContext, getResources().getString(R.string.no_connect));
				break;
			case 3:
				if(isInvited)
					PublicUtils.popToast(mContext, getResources().getString(R.string.fail_connect));
				else
					PublicUtils.popToast(mContext, "您已经添加过该医生。");
				break;
			case 4:
				PublicUtils.popToast(mContext, getResources().getString(R.string.out_connect));
				break;
			}
		}
	}
}
