/*
 * Resets a password by phone: the code button validates the number and requests a verification
 * code, then the submit button checks the code and the two password fields and sends them with
 * that number. The number is held in mMobile, which only checkMobile sets, so the code request has
 * to come first. Both requests go through onNetTask(int), and mHandler uses arg2 to choose the
 * success message, with 1 meaning the password change.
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
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;
import com.weldanex.fyb.medcommon.util.StringUtil;
import com.weldanex.fyb.medcommon.util.Utility;

import java.util.HashMap;

/**
 * 找回密码
 * 
 */
public class FindPasswordActivity extends Activity implements CommonService.InitService,
		View.OnClickListener {
	
	private EditText mPhoneEdit,mCodeEdit,mPassEdit,mPassAgainEdit;
	
	private String mPassWord,mMobile,mCode;

	private Button mCodeBtn,mSubmitBtn;
	
	private Context mContext;
	
	private mHandler mhandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password_main);
		mContext = this;
		mhandler = new mHandler();
		findView();
		setListener();
	}


	@Override
	public void findView() {
		mCodeBtn=(Button)findViewById(R.id.find_code_btn);
		mSubmitBtn = (Button) findViewById(R.id.find_submit);
		mPhoneEdit = (EditText) findViewById(R.id.find_phone);
		mCodeEdit = (EditText) findViewById(R.id.find_code);
		mPassEdit = (EditText) findViewById(R.id.find_pass);
		mPassAgainEdit = (EditText) findViewById(R.id.find_again_pass);

	}

	
	@Override
	public void setListener() {
		mSubmitBtn.setOnClickListener(this);
		mCodeBtn.setOnClickListener(this);
	}


	@Override
	public void onNetTask() {
		
	}
	
	/**
	 * id 1 sends the code and new password (index 234) and any other id asks for a code (index
	 * 235); both add the stored phone_no, and the progress dialog opens before either is sent.
	 */
	public void onNetTask(int id) {
		PublicUtils.showProgress(mContext, "正在执行中，请稍后。。。");
		HashMap<String, String> params = new HashMap<String, String>();// 请求参数
		if (id == 1) {
			params.put("index", "234");
			params.put("identify_code", mCode+"");
			params.put("new_password", mPassWord+"");
		}else
		{
			params.put("index", "235");
		}
		params.put("phone_no", mMobile+"");
		params.put("reqtype", "1");
		NetTask netTask = new NetTask(this, mhandler, id);
		netTask.go(params);
	}

	
	@Override
	public void onClick(View v) {
		if(v==mCodeBtn)
		{
			if(checkMobile())
			onNetTask(2);
		}else if(v==mSubmitBtn)
		{
			// Submit does not check the phone field again, so the number sent is whatever
			// checkMobile last accepted.
			mCode=mCodeEdit.getText().toString();
			if(mCode.equals(""))
			{
				PublicUtils.popToast(mContext, "请输入验证码！");
			}else
			{
				if(checkPassWord())
				{
					onNetTask(1);
				}
			}
			
		}	
	}
	
	// 验证手机号码是否符合规范
		private boolean checkMobile() {
			boolean isPass = false;
			// Cleared first so that a failed check leaves no earlier number in mMobile.
			mMobile = null;
			if (mPhoneEdit != null) {
				String mobile = mPhoneEdit.getText().toString().trim();
				// Needs at least 11 characters after trimming and a true Utility.isMobile; e.g. a
				// 10-digit entry fails on length before isMobile is called.
				if (mobile.length() < 11 || !Utility.isMobile(mobile)) {
					// 手机号码不正确
					PublicUtils.popToast(getApplicationContext(), "手机号码不正确！");
					mPhoneEdit.requestFocus();
				} else {
					// 手机号码正确
					mMobile = mobile;
					isPass = true;
				}
			}
			return isPass;
		}
		
		
		// 验证密码
		private boolean checkPassWord() {
			boolean isPass = false;
			mPassWord = null;
			if (mPassEdit != null && mPassAgainEdit != null) {
				String psw = mPassEdit.getText().toString().trim();
				String surePsw = mPassAgainEdit.getText().toString().trim();
				// Length is taken after trimming and must be 4 to 16, e.g. ' abc ' trims to 3 and
				// is rejected; the confirmation is compared only once the length passes.
				if (psw.length() < 4 || psw.length() > 16) {
					PublicUtils.popToast(getApplicationContext(), "密码长度不正确！");
					mPassEdit.requestFocus();
				} else if (!StringUtil.equalsNotNull(psw, surePsw)) {
					PublicUtils.popToast(getApplicationContext(), "两次输入的密码不相同！");
					mPassAgainEdit.requestFocus();
				} else {
					mPassWord = psw;
					isPass = true;
				}
			}
			return isPass;
		}
		
		public class mHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					PublicUtils.dimissProgress();
					// arg2 of 1 is the password change, which closes the screen; any other success
					// is the code request, which keeps the screen open for entering the code.
					if(msg.arg2==1)
					{
						PublicUtils.popToast(mContext, "修改密码成功");
						finish();
					}else
					{
						PublicUtils.popToast(mContext, "验证码发送成功，若60秒内收不到请点击重试");
					}
					break;
				// Each failure dismisses the progress dialog opened in onNetTask and shows its
				// string resource.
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
