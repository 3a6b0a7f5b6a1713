/*
 * Sign-in screen that sends credentials through UserManager.userLogin and handles the reply in
 * processRespOnUI. onCreate builds the views, gets the UserManager and the shared preferences,
 * then calls checkAutoLogin; if credentials were saved earlier, a login request goes out with no
 * user input. The login button sends the typed credentials in the same way. On a successful reply
 * the profile fields are written to preferences, JPush is resumed and given the user id as alias,
 * and MainActivity replaces this screen. gotResult receives the JPush alias outcome and retries on
 * code 6002.
 */
package com.weldanex.fyb.friend.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.weldanex.fyb.friend.MainActivity;
import com.weldanex.fyb.friend.MainApp;
import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.friend.ui.basic.ExtendBaseActivity;
import com.weldanex.fyb.medcommon.bean.LoginBean;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.logic.UserInfo;
import com.weldanex.fyb.medcommon.logic.UserManager;
import com.weldanex.fyb.medcommon.logic.content.Data;
import com.weldanex.fyb.medcommon.ui.FindPasswordActivity;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.PublicUtils;
import com.weldanex.fyb.medcommon.util.StringUtil;

import java.util.Set;

public class LoginActivity extends ExtendBaseActivity implements View.OnClickListener, TagAliasCallback {
	private static final String TAG = "LoginActivity";

	private TextView mRegisterBtn, mFindPassWordTxt, mForgetPSW;
	private Context mContext;

	private EditText mLoginNameView, mPasswordView;
	private Button mLoginBtn;

	/**
	 * Credentials of the pending request. They must be set before userLogin is called, because a
	 * successful reply saves these fields, not the EditText contents, to preferences.
	 */
	private String mLoginName, mLoginPSW;

	private APPDataPrefrences mAppDataSP;
	private UserManager mUserManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		mContext = this;

		initView();
		setAction();
		mUserManager = UserManager.getInstance(getApplicationContext());
		mAppDataSP = MainApp.getAppPrefrences();
		checkAutoLogin();
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP means that if a LoginActivity is already in the task, the activities
	 * above it are removed and it comes to the front.
	 */
	public static Intent actionRestart(Context context) {
		return new Intent(context, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	/**
	 * Reads the keys that a successful login or registration writes. If either the account or the
	 * password is missing or empty, nothing happens and the form waits for input.
	 */
	private void checkAutoLogin() {
		mLoginName = mAppDataSP.getStrValue("last_user_account", "");
		System.out.println("----mLoginName    " + mLoginName);
		mLoginPSW = mAppDataSP.getStrValue("last_user_password", "");
		if (StringUtil.isNullOrEmpty(mLoginName) || StringUtil.isNullOrEmpty(mLoginPSW)) {
		} else {
			// Sends the saved credentials to the server and also restores the locally stored user
			// and caches it, without waiting for the server reply.
			showProgressText("正在登陆...请稍后!");
			mUserManager.userLogin(mLoginName, mLoginPSW, this);
			Data.User loginUser = Data.User.restoreUser(this, mLoginName, mLoginPSW);
			// restoreUser can return null, for example when no stored user matches; caching is
			// then skipped and only the server reply can complete the login.
			if (loginUser != null) {
				UserManager.cacheLoginInfo(loginUser);
			}
		}

	}
	private void initView() {
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mRegisterBtn = (TextView) findViewById(R.id.register_btn);

		mLoginNameView = (EditText) findViewById(R.id.login_name_value);
		mPasswordView = (EditText) findViewById(R.id.password_value);
		mFindPassWordTxt = (TextView) findViewById(R.id.find_password);

	}

	private void setAction() {
		mLoginBtn.setOnClickListener(this);
		mRegisterBtn.setOnClickListener(this);
		mFindPassWordTxt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_btn: {
			onRegisterAction();
			break;
		}
		case R.id.login_btn: {
			onLoginAction();
			break;
		}
		case R.id.find_password: {
			startActivity(new Intent(mContext, FindPasswordActivity.class));
			break;
		}
		}
	}

	/**
	 * The name is checked before the password, so only the first empty field gets a toast. The
	 * check is equals(""), not a trim, so input made only of spaces is accepted and sent.
	 */
	private void onLoginAction() {
		mLoginName = mLoginNameView.getText().toString();
		mLoginPSW = mPasswordView.getText().toString();
		if (mLoginName.equals("")) {
			PublicUtils.popToast(getApplicationContext(), "请输入用户名！");
		} else if (mLoginPSW.equals("")) {
			PublicUtils.popToast(getApplicationContext(), "请输入密码！");
		} else {
			showProgressText("正在登陆...请稍后!");
			mUserManager.userLogin(mLoginNameView.getText().toString(), mPasswordView.getText().toString(), this);
		}
	}

	private void onRegisterAction() {
		startActivity(new Intent(this, ChooseRegister.class));
	}

	@Override
	protected void processRespOnUI(Message msg) {
		dismissProgressText();
		switch (msg.what) {
		case 1:
			switch (msg.arg1) {
			case 260:
				LoginBean loginBean = (LoginBean) msg.obj;
				// A status other than "Ok" produces no toast, so the user sees only the progress
				// dialog close.
				if (StringUtil.equalsNotNull(loginBean.getStatus(), "Ok")) {
					// Accounts whose type is "医生" get the wrong-account toast and are not signed
					// in here.
					if (loginBean.getUserType().equals("医生")) {
						PublicUtils.popToast(mContext, "请输入正确密码或账号 ");
					} else {
						PublicUtils.popToast(getApplicationContext(), "登陆成功！");
						// Saving the typed account and password lets checkAutoLogin sign in on the
						// next launch. last_user_type is stored as the fixed "医友", whatever type
						// the bean reports.
						mAppDataSP.putStrValue("last_user_account", mLoginName);
						mAppDataSP.putStrValue("last_user_password", mLoginPSW);
						mAppDataSP.putStrValue("last_user_id", loginBean.getUserId());
						mAppDataSP.putStrValue("last_user_type", "医友");
						mAppDataSP.putStrValue("last_sex", loginBean.getSex());
						mAppDataSP.putStrValue("last_city", loginBean.getCity());
						mAppDataSP.putStrValue("last_birth", loginBean.getBirth());
						mAppDataSP.putStrValue("last_phone", loginBean.getMobile());
						mAppDataSP.putStrValue("last_email", loginBean.getEmail());
						mAppDataSP.putStrValue("last_head", loginBean.getAvatar());
						mAppDataSP.putStrValue("last_profess", loginBean.getProfession());
						mAppDataSP.putStrValue("last_username", loginBean.getUserName());
						mAppDataSP.putStrValue("last_realname", loginBean.getTrueName());
						mAppDataSP.putStrValue("last_diease", loginBean.getDiseases());
						mAppDataSP.putStrValue("last_score", loginBean.getScore());
						mAppDataSP.putStrValue("finder_id", loginBean.getDocFinder_id());
						onResumePush();
						// The alias is taken from UserInfo.get().getId(), not from loginBean. The
						// result comes back through gotResult.
						JPushInterface.setAliasAndTags(getApplicationContext(), UserInfo.get().getId(), null, this);
						onLoginSuccessAction();
					}
				}
				break;
			}
			break;
		case 3:
			PublicUtils.popToast(mContext, Constant.Errors);
			break;
		case 4:
			PublicUtils.popToast(mContext, this.getResources().getString(R.string.out_connect));
			break;
		default:
			break;
		}
	}

	/**
	 * Resumes only when JPush reports push as stopped, so a running service is left untouched.
	 */
	private void onResumePush() {
		if (JPushInterface.isPushStopped(getApplication())) {
			JPushInterface.resumePush(getApplicationContext());
		}
	}

	private void onLoginSuccessAction() {
		startActivity(new Intent(this, MainActivity.class));
		// finish removes the login screen, so Back from MainActivity does not return to it.
		finish();
	}

	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
		String logs;
		switch (code) {
		case 0:
			logs = "Set tag and alias success, alias = " + alias + "; tags = " + tags;
			Log.i(TAG, logs);
			break;

		case 6002:
			logs = "Set tag and alias failure, try again!";
			Log.i(TAG, logs);
			JPushInterface.setDebugMode(true);
			JPushInterface.init(getApplicationContext());
			JPushInterface.setAliasAndTags(getApplicationContext(), UserInfo.get().getId(), null, this);
			break;

		default:
			logs = "Failed with errorCode = " + code + " alias = " + alias + "; tags = " + tags;
			Log.e(TAG, logs);
			break;
		}
	}

}
