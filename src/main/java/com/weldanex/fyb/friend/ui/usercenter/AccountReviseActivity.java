/*
 * Lets the user change their password. The save click checks the typed old password against the
 * one held by UserInfo, validates the new one, and asks UserManager to change it, passing this
 * activity to receive the reply. The reply arrives in processRespOnUI, which closes the progress
 * text and, on success, stores the new password in preferences and closes the screen. The
 * mNewPassword field is what links validation to that reply handler.
 */
package com.weldanex.fyb.friend.ui.usercenter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.friend.ui.basic.ExtendBaseActivity;
import com.weldanex.fyb.medcommon.bean.LoginBean;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.logic.UserInfo;
import com.weldanex.fyb.medcommon.logic.UserManager;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.PublicUtils;
import com.weldanex.fyb.medcommon.util.StringUtil;

public class AccountReviseActivity extends ExtendBaseActivity implements
		View.OnClickListener {

	private HeadBar mheadbar;
	private EditText mOldPasswordView;
	private EditText mNewPasswordView;
	private EditText mSureNewPasswordView;
	private String mOldPassword;
	private String mNewPassword;
	private Button mSaveBtn;
	private UserManager mUserManager;
	private APPDataPrefrences mAppDataSP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_revise_main);
		initView();
		mAppDataSP = new APPDataPrefrences(this);
		mUserManager = UserManager.getInstance(getApplicationContext());
	}

	private void initView() {
		mOldPasswordView = (EditText) findViewById(R.id.initpassed);
		mNewPasswordView = (EditText) findViewById(R.id.newpassed);
		mSureNewPasswordView = (EditText) findViewById(R.id.againpassed);
		mSaveBtn = (Button) findViewById(R.id.save_btn);
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("账号管理");
		mSaveBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_btn:
			changePSW();
			break;

		default:
			break;
		}
	}

	private void changePSW() {
		// Input is trimmed, so surrounding spaces never count. If the result is not equal to the
		// UserInfo password under equalsNotNull, no validation runs and no request is sent.
		mOldPassword = mOldPasswordView.getText().toString().trim();
		String userOldPWD = UserInfo.get().getPassWord();
		if (StringUtil.equalsNotNull(mOldPassword, userOldPWD)) {
			if (checkPassWord()) {
				mUserManager.changePassword(UserInfo.get().getId(),
						mOldPassword, mNewPassword, this);
			}
		}
	}

	/** 检测两次密码是否一致，密码长度是否合法 */
	private boolean checkPassWord() {
		boolean isRight = false;
		// Reset first, so a failed check never leaves an earlier value that processRespOnUI could
		// later store.
		mNewPassword = null;
		if (mNewPasswordView != null && mSureNewPasswordView != null) {
			String newPWD = mNewPasswordView.getText().toString().trim();
			String sureNewPWD = mSureNewPasswordView.getText().toString().trim();
			// Length is checked after trimming and before the match test, with bounds of 4 to 16
			// inclusive. For example, "abc" (3 characters) is rejected and focus moves to the
			// new-password field, while a 16-character value goes on to the comparison.
			if(newPWD.length()<4 || newPWD.length()>16){
				PublicUtils.popToast(getApplicationContext(), "密码长度不正确");
				mNewPasswordView.requestFocus();
			}else if (StringUtil.equalsNotNull(newPWD, sureNewPWD)) {
				mNewPassword = newPWD;
				isRight = true;
			} else {
				PublicUtils.popToast(getApplicationContext(), "两次输入的密码不相同");
				mSureNewPasswordView.requestFocus();
			}
		}
		return isRight;
	}

	@Override
	protected void processRespOnUI(Message msg) {
		// The progress text is dismissed for every reply, whatever its what code.
		dismissProgressText();
		switch (msg.what) {
		case 1:
			switch (msg.arg1) {
			// Only what 1 with arg1 261 and a non-null LoginBean counts as success. Any other arg1
			// under what 1 is ignored without a toast.
			case 261:
				LoginBean bean = (LoginBean) msg.obj;
				if (bean != null) {
					PublicUtils.popToast(getApplicationContext(), "修改密码成功！");
					// Keeps the saved password in step with the change. This relies on
					// mNewPassword still holding the value validated before the request was sent.
					mAppDataSP.putStrValue("last_user_password", mNewPassword);
					finish();
				}
				break;

			default:
				break;
			}

			break;
		// Codes 2, 3 and 4 only show a toast, so the screen stays open and the user can retry.
		case 2:
			PublicUtils.popToast(getApplicationContext(),
					getResources().getString(R.string.no_connect));
			break;
		case 3:
			PublicUtils.popToast(getApplicationContext(), Constant.Errors);
			break;
		case 4:
			PublicUtils.popToast(getApplicationContext(), getResources()
					.getString(R.string.out_connect));
			break;
		}
	}

}
