/*
 * Confirmation screen shown after registration. It displays the phone, the password and the 寻医号
 * that UserRegister saved in the shared preferences, and offers two exits: MainActivity, or
 * UserInfoActivity opened with isRegister set to true. findView and setListener come from
 * CommonService.InitService and are called by onCreate in that order, after the preferences are
 * fetched, because findView reads them. onNetTask makes no network call.
 */
package com.weldanex.fyb.friend.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldanex.fyb.friend.MainActivity;
import com.weldanex.fyb.friend.MainApp;
import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.friend.ui.basic.BaseActivity;
import com.weldanex.fyb.friend.ui.content.UserInfoActivity;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;

public class RegisterInfoActivity extends BaseActivity implements CommonService.InitService, View.OnClickListener   {
	
	private Button mToMainBtn;
	private HeadBar mheadbar;
	private Button mMyDetailBtn;
	
	private TextView mFinderIDTxt;
	private TextView mPhoneTxt;
	private TextView mPassedTxt;

	private Context mcontext;
	private APPDataPrefrences mAppDataSP;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_info);
		mcontext=this;
		mAppDataSP = MainApp.getAppPrefrences();
		findView();
		setListener();
	}
/**
 * 到首页
 * 到个人中心
 */
	@Override
	public void findView() {
		mToMainBtn=(Button) findViewById(R.id.tomain);
		mMyDetailBtn=(Button) findViewById(R.id.mydetail);
		mFinderIDTxt=(TextView) findViewById(R.id.finder_id);
		mPhoneTxt=(TextView) findViewById(R.id.phone);
		mPassedTxt=(TextView) findViewById(R.id.npassed);
		
		mheadbar=(HeadBar) findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("注册");

		// Missing keys fall back to "", so the finder id line then shows only its label.
		mPhoneTxt.setText(mAppDataSP.getStrValue("last_phone", ""));
		mPassedTxt.setText(mAppDataSP.getStrValue("last_user_password", ""));
		mFinderIDTxt.setText("您的寻医号："+mAppDataSP.getStrValue("finder_id", ""));
	}
	

	@Override
	public void setListener() {
		mToMainBtn.setOnClickListener(this);
		mMyDetailBtn.setOnClickListener(this);
	}
	
	@Override
	public void onNetTask() {
	}

	@Override
	public void onClick(View v) {
		// Only the two buttons have this listener, so any click other than mToMainBtn is
		// mMyDetailBtn. Both paths call finish, so Back does not return to this screen.
		if (v==mToMainBtn) {
			//注册完成直接到主页
			startActivity(new Intent(mcontext, MainActivity.class));
			finish();
		}else {
			Intent intent=new Intent(mcontext, UserInfoActivity.class);
			intent.putExtra("isRegister", true);
			startActivity(intent);
			finish();
		}
	}

}
