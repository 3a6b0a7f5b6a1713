/*
 * Registration form for the user type passed in by actionRegister. onCreate picks the
 * finder_register or friend_register layout from that type, then looks up the same view ids in
 * whichever layout was loaded. The register button validates the password and mobile number and
 * calls UserManager.finderRegister with this activity as receiver. The reply arrives in
 * processRespOnUI, where arg1 257 or 258 marks a registration result. On "Ok" the account data
 * goes to the preferences, the user is written to the local store and cached, push is resumed, the
 * JPush alias is set to the new user id, and RegisterInfoActivity opens. gotResult logs the alias
 * result and shows it as a toast.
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

import com.weldanex.fyb.friend.MainApp;
import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.friend.ui.basic.ExtendBaseActivity;
import com.weldanex.fyb.medcommon.bean.LoginBean;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.logic.UserManager;
import com.weldanex.fyb.medcommon.logic.content.Data;
import com.weldanex.fyb.medcommon.ui.WapActivity;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.PublicUtils;
import com.weldanex.fyb.medcommon.util.StringUtil;
import com.weldanex.fyb.medcommon.util.Utility;

import java.util.Set;

public class UserRegister extends ExtendBaseActivity implements View.OnClickListener, TagAliasCallback {
	private static final String TAG = "UserRegister";

	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_USER_TYPE = "user_type";

	private TextView mAgreementTxt, mPrivateTxt;
	private Button mRegisterBtn;
	private EditText mTrueNameView, mUserNameView, mPassWordView, mSurePasswordView, mMobileView, mInvitationCodeView,
			mAreaCodeView, mPhoneNumView, mExtensionView;
	private Context mContext;
	private String userType;
	/**
	 * Each check method first sets its field to null and assigns it only when the input passes, so
	 * after a failed check the field is null.
	 */
	private String mTrueName, mUserName, mPassWord, mMobile;// 必须值

	private APPDataPrefrences mAppDataSP;
	private UserManager mUserManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		userType = getIntent().getStringExtra(EXTRA_USER_TYPE);
		mAppDataSP = MainApp.getAppPrefrences();

		// equalsNotNull matches nothing for a null type. Both layouts must define every id looked
		// up below, because one set of lookups serves either layout.
		if (StringUtil.equalsNotNull("寻医者", this.userType)) {
			this.setContentView(R.layout.finder_register);
		} else if (StringUtil.equalsNotNull("医友", this.userType)) {
			this.setContentView(R.layout.friend_register);
		} else if (StringUtil.equalsNotNull("医生", this.userType)) {
		}
		mPrivateTxt = (TextView) findViewById(R.id.register_private);
		mAgreementTxt = (TextView) findViewById(R.id.register_agreement);
		mTrueNameView = (EditText) findViewById(R.id.truename_value);
		mUserNameView = (EditText) findViewById(R.id.name_value);
		mPassWordView = (EditText) findViewById(R.id.password_value);
		mSurePasswordView = (EditText) findViewById(R.id.surepsw_value);
		mMobileView = (EditText) findViewById(R.id.mobile_value);
		mRegisterBtn = (Button) findViewById(R.id.register_btn);
		
		mPrivateTxt.setOnClickListener(this);
		mAgreementTxt.setOnClickListener(this);
		mRegisterBtn.setOnClickListener(this);
		Utility.restrictMobileNumber(mMobileView);
		mUserManager = UserManager.getInstance(getApplicationContext());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_btn:
			onFinderRegisterAction();
			break;
		case R.id.register_agreement:
			Intent intent_a = new Intent(mContext, WapActivity.class);
			intent_a.putExtra("murl", mContext.getResources().getString(R.string.register_agreement));
			startActivity(intent_a);
			break;
		case R.id.register_private:
			Intent intent_p = new Intent(mContext, WapActivity.class);
			intent_p.putExtra("murl", mContext.getResources().getString(R.string.register_private));
			startActivity(intent_p);
			break;
		default:
			break;
		}
	}

	private void onFinderRegisterAction() {
		// && stops at the first failure, so the mobile check and its toast are skipped when the
		// password fails. The generic toast is then shown as well as any specific one.
		if (checkPassWord() && checkMobile()) {
			showProgressText("正在注册...请稍后!");
			mUserManager.finderRegister(mUserName, mPassWord, mTrueName, mMobile, this);
		} else {
			PublicUtils.popToast(mContext, "请输入手机号或密码");
		}
	}

	// 检验
	private boolean checkUserName() {
		mUserName = null;
		if (mUserNameView != null) {
			String cmnt = this.mUserNameView.getText().toString().trim();
			if (PublicUtils.isContainChinese(cmnt)) {
				PublicUtils.popToast(getApplicationContext(), "用户名不能包含中文");
			} else if (cmnt.length() < 4 || cmnt.length() > 16) {
				PublicUtils.popToast(getApplicationContext(), "用户名不正确！");
				mUserNameView.requestFocus();
			} else {
				mUserName = cmnt;
				return true;
			}
		}
		return false;
	}

	/**
	 * Trims the input, so a name made only of spaces counts as empty and is rejected.
	 */
	private boolean checkTrueName() {
		mTrueName = null;
		if (mTrueNameView != null) {
			String cmnt = this.mTrueNameView.getText().toString().trim();
			if (cmnt.length() < 1) {
				PublicUtils.popToast(getApplicationContext(), "真实姓名不能为空！");
				mTrueNameView.requestFocus();
			} else {
				mTrueName = cmnt;
				return true;
			}
		}
		return false;
	}

	/**
	 * Only the length is checked: at least 11 characters after trimming. For example, "1380013800"
	 * (10 characters) fails, and anything of 11 or more passes.
	 */
	private boolean checkMobile() {
		mMobile = null;
		if (mMobileView != null) {
			String mbl = mMobileView.getText().toString().trim();
			if (mbl.length() < 11) {
				PublicUtils.popToast(getApplicationContext(), "手机号码不正确！");
				mMobileView.requestFocus();
			} else {
				mMobile = mbl;
				return true;
			}
		}
		return false;
	}

	/**
	 * An empty password returns false without its own toast, relying on the caller's generic one.
	 * The confirmation is compared only when its view exists. Both values are trimmed before
	 * comparing, so " abc" and "abc" match.
	 */
	private boolean checkPassWord() {
		mPassWord = null;
		if (mPassWordView != null) {
			String psw = mPassWordView.getText().toString().trim();
			if (psw.equals("")) {
			} else if (mSurePasswordView != null && !psw.equals(mSurePasswordView.getText().toString().trim())) {
				PublicUtils.popToast(getApplicationContext(), "两次输入的密码不一致！");
				mSurePasswordView.requestFocus();
			} else {
				mPassWord = psw;
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the intent whose EXTRA_USER_TYPE decides the layout in onCreate.
	 */
	public static Intent actionRegister(Context con, String userType) {
		return new Intent(con, UserRegister.class).putExtra(EXTRA_USER_TYPE, userType);
	}

	/**
	 * The parameter named status receives the new user id in processRespOnUI.
	 */
	private void setAlias(String status) {
		// 给极光推送添加别名
		JPushInterface.setAliasAndTags(getApplicationContext(), status, null, this);
	}

	private void onResumePush() {
		if (JPushInterface.isPushStopped(getApplication())) {
			JPushInterface.resumePush(getApplicationContext());
		}
	}
	@Override
	protected void processRespOnUI(Message msg) {
		dismissProgressText();
		switch (msg.what) {
		case 1:
			switch (msg.arg1) {
			case 257:
				LoginBean loginBean = (LoginBean) msg.obj;
				// An empty user id is reported as an error and returns before the status is
				// checked.
				if (loginBean.getUserId().equals("")) {
					PublicUtils.popToast(getApplicationContext(), Constant.Errors);
					return;
				} else {
					if (StringUtil.equalsNotNull(loginBean.getStatus(), "Ok")) {
						PublicUtils.popToast(getApplicationContext(), "注册成功！");
						// 保存登陆信息（本地）
						mAppDataSP.putStrValue("last_user_account", mUserName);
						mAppDataSP.putStrValue("last_user_password", mPassWord);
						mAppDataSP.putStrValue("last_user_id", loginBean.getUserId());// userId
						// This branch stores the fixed type "医友" and the finder_id. The 258 branch
						// instead stores the bean's type, diseases and score, and no finder_id.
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
						mAppDataSP.putStrValue("finder_id", loginBean.getDocFinder_id());
						// 保存个人信息
						Data.User user = new Data.User();
						UserManager.pasreLoginBean(user, loginBean);
						// checkExisted on the user id decides between update and insert, so
						// registering an id already stored locally updates that row instead of
						// adding a second one.
						if (Data.User.checkExisted(this, user.getUserId())) {
							user.update(mContext);
						} else {
							user.insert(mContext);
						}
						// 缓存信息
						UserManager.cacheLoginInfo(user);
						onResumePush();
						setAlias(loginBean.getUserId());
						// Unlike the 258 branch, this one does not call finish, so UserRegister
						// stays on the back stack.
						startActivity(new Intent(this, RegisterInfoActivity.class));
					} else {
						PublicUtils.popToast(getApplicationContext(), "注册失败！");
					}
				}
				break;
			case 258:
				LoginBean loginBean1 = (LoginBean) msg.obj;
				if (loginBean1.getUserId().equals("")) {
					PublicUtils.popToast(getApplicationContext(), Constant.Errors);
					return;
				} else {
					if (StringUtil.equalsNotNull(loginBean1.getStatus(), "Ok")) {
						PublicUtils.popToast(getApplicationContext(), "注册成功！");
						// 保存登陆信息（本地）
						mAppDataSP.putStrValue("last_user_account", mUserName);
						mAppDataSP.putStrValue("last_user_password", mPassWord);
						mAppDataSP.putStrValue("last_user_id", loginBean1.getUserId());// userId
						mAppDataSP.putStrValue("last_user_type", loginBean1.getUserType());
						mAppDataSP.putStrValue("last_sex", loginBean1.getSex());
						mAppDataSP.putStrValue("last_city", loginBean1.getCity());
						mAppDataSP.putStrValue("last_birth", loginBean1.getBirth());
						mAppDataSP.putStrValue("last_phone", loginBean1.getMobile());
						mAppDataSP.putStrValue("last_email", loginBean1.getEmail());
						mAppDataSP.putStrValue("last_head", loginBean1.getAvatar());
						mAppDataSP.putStrValue("last_profess", loginBean1.getProfession());
						mAppDataSP.putStrValue("last_username", loginBean1.getUserName());
						mAppDataSP.putStrValue("last_realname", loginBean1.getTrueName());
						mAppDataSP.putStrValue("last_diease", loginBean1.getDiseases());
						mAppDataSP.putStrValue("last_score", loginBean1.getScore());
						// 保存个人信息
						Data.User user = new Data.User();
						UserManager.pasreLoginBean(user, loginBean1);
						if (Data.User.checkExisted(this, user.getUserId())) {
							user.update(mContext);
						} else {
							user.insert(mContext);
						}
						// 缓存信息
						UserManager.cacheLoginInfo(user);
						onResumePush();
						setAlias(loginBean1.getUserId());
						startActivity(new Intent(this, RegisterInfoActivity.class));
						// finish makes Back from RegisterInfoActivity skip this form.
						finish();
					} else {
						PublicUtils.popToast(getApplicationContext(), "注册失败！");
					}
				}
				break;
			}
			break;
		case 2:
			PublicUtils.popToast(mContext, getResources().getString(R.string.no_connect));
			break;
		case 3:
			PublicUtils.popToast(mContext, Constant.Errors);
			break;
		case 4:
			PublicUtils.popToast(mContext, this.getResources().getString(R.string.out_connect));
			break;
		}
	}

	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
		String logs;
		switch (code) {
		case 0:
			logs = "Set tag and alias success, alias = " + alias + "; tags = " + tags;
			Log.i(TAG, logs);
			break;

		default:
			logs = "Failed with errorCode = " + code + " alias = " + alias + "; tags = " + tags;
			Log.e(TAG, logs);
		}
		PublicUtils.popToast(getApplicationContext(), logs);
	}
}
