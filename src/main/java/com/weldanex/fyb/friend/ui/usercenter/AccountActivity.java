/*
 * Shows the account screen with the stored identifier and phone number, opens the password change
 * screen, and confirms and carries out logout. onCreate inflates the layout, binds views through
 * findView and wires clicks through setListener, then fills the two text views from preferences.
 * The exit click goes through onLogoutAction's confirmation dialog, and only its OK button reaches
 * doLogout, which stops push, clears cached login and stored credentials, and then restarts the
 * login screen.
 */
package com.weldanex.fyb.friend.ui.usercenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.friend.ui.basic.BaseActivity;
import com.weldanex.fyb.friend.ui.login.LoginActivity;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.logic.UserManager;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.UIAction;

public class AccountActivity extends BaseActivity implements
		CommonService.InitService, View.OnClickListener {

	private static final String TAG = "AccountActivity";

	private Context mcontext;
	private HeadBar mheadbar;
	private TextView mUserNameView;
	private TextView mMobileView;
	private RelativeLayout mPassedRely;
	private Button mExitBtn;

	private AlertDialog mLogoutDlg;
	private APPDataPrefrences mAppDataSP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_main);
		// Kept so the click handler can build its intent from a context field.
		mcontext = this;
		findView();
		setListener();
		// Preferences are opened after findView has run, because the text views must exist before
		// setText. Missing keys fall back to an empty string, which leaves the fields blank.
		mAppDataSP = new APPDataPrefrences(this);
		String name = mAppDataSP.getStrValue("finder_id","");
		mUserNameView.setText(name);
		String phone = mAppDataSP.getStrValue("last_phone","");
		mMobileView.setText(phone);
	}

	@Override
	public void findView() {
		mPassedRely = (RelativeLayout) findViewById(R.id.passed);
		mUserNameView = (TextView) findViewById(R.id.name);
		mMobileView = (TextView) findViewById(R.id.phone);
		mExitBtn = (Button) findViewById(R.id.exit);
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("账号管理");
	}

	@Override
	public void setListener() {
		mPassedRely.setOnClickListener(this);
		mExitBtn.setOnClickListener(this);
	}

	@Override
	public void onNetTask() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.passed:
			// 修改密码
			Intent intent = new Intent(mcontext, AccountReviseActivity.class);
			startActivity(intent);
			break;
		case R.id.exit:
			// 退出
			onLogoutAction();
			break;
		default:
			break;
		}
	}

	/**
	 * Push is stopped first, then the cached login is cleared and the stored account and password
	 * are set to empty strings, before any screen change.
	 */
	private void doLogout() {
		//JPUSH--stopService
		JPushInterface.stopPush(getApplicationContext());
		
		UserManager.clearCacheLoginInfo();
		mAppDataSP.putStrValue("last_user_account", "");
		mAppDataSP.putStrValue("last_user_password","");
		// The login intent is started before finishActivities runs, so a new screen is already
		// requested when the current activities are closed.
		Intent intent = LoginActivity.actionRestart(this);
		startActivity(intent);
		BaseActivity.finishActivities(this);
	}

	/**
	 * Builds the dialog on first use and reuses it on later clicks; the method is synchronized
	 * along with the null check. The cancel listener is empty, so only the OK button calls
	 * doLogout.
	 */
	private synchronized void onLogoutAction() {
		if (mLogoutDlg == null) {
			mLogoutDlg = UIAction.newAlertDialog(this);
			mLogoutDlg.setTitle(R.string.tip);
			mLogoutDlg.setMessage(getString(R.string.logout_out));
			mLogoutDlg.setButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			mLogoutDlg.setButton2(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							doLogout();
						}
					});
		}
		mLogoutDlg.show();
	}

}
