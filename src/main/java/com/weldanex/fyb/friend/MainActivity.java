package com.weldanex.fyb.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.weldanex.fyb.friend.ui.HomeActivity;
import com.weldanex.fyb.friend.ui.InvitedActivity;
import com.weldanex.fyb.friend.ui.alarms.AlarmsInfoActivity;
import com.weldanex.fyb.friend.ui.basic.BaseActivityGroup;
import com.weldanex.fyb.friend.ui.content.UserInfoActivity;
import com.weldanex.fyb.friend.ui.message.MessageActivity;
import com.weldanex.fyb.friend.ui.usercenter.AccountActivity;
import com.weldanex.fyb.friend.ui.usercenter.LovesActivity;
import com.weldanex.fyb.friend.ui.usercenter.TipsActivity;
import com.weldanex.fyb.medcommon.bean.MessageBean;
import com.weldanex.fyb.medcommon.ui.AboutActivity;
import com.weldanex.fyb.medcommon.ui.FeedBackActivity;
import com.weldanex.fyb.medcommon.ui.QuestionActivity;
import com.weldanex.fyb.medcommon.ui.UpdateActivity;
import com.weldanex.fyb.medcommon.util.CommonService;

/**
 * 登录后的主界面：底部四个标签（首页、消息、提醒、个人中心），上面显示所选标签的界面；
 * 推送来的各类消息未读数转给消息标签页
 */
public class MainActivity extends BaseActivityGroup implements RadioGroup.OnCheckedChangeListener, View.OnClickListener,
		CommonService.GetTipsListener {

	private FrameLayout mContent;
	private View mUserCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mContent = (FrameLayout) findViewById(R.id.main_content);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.main_radio);
		radioGroup.setOnCheckedChangeListener(this);
		radioGroup.check(R.id.radioButton1);
		CommonService.setGetTips(this);
	}

	@Override
	public void onGetTips(MessageBean bean) {
		if (CommonService.mes_tipslistener != null) {
			CommonService.mes_tipslistener.onMesGetTips(bean);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radioButton1:
			show(activityToView(HomeActivity.class, new Intent(this, HomeActivity.class)));
			break;
		case R.id.radioButton2:
			show(activityToView(MessageActivity.class, new Intent(this, MessageActivity.class)));
			break;
		case R.id.radioButton3:
			show(activityToView(AlarmsInfoActivity.class, new Intent(this, AlarmsInfoActivity.class)));
			break;
		case R.id.radioButton4:
			show(getUserCenter());
			break;
		}
	}

	private void show(View view) {
		mContent.removeAllViews();
		mContent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 个人中心：每一项打开它的界面 */
	private View getUserCenter() {
		if (mUserCenter == null) {
			mUserCenter = getLayoutInflater().inflate(R.layout.new_usercenter_main, null);
			int[] items = {R.id.user_userinfo, R.id.user_password, R.id.user_love, R.id.user_alarm, R.id.user_tip,
					R.id.user_tie, R.id.user_about, R.id.user_feedback, R.id.user_help, R.id.user_update, R.id.user_share};
			for (int item : items) {
				mUserCenter.findViewById(item).setOnClickListener(this);
			}
		}
		return mUserCenter;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_userinfo:
			startActivity(new Intent(this, UserInfoActivity.class));
			break;
		case R.id.user_password:
			startActivity(new Intent(this, AccountActivity.class));
			break;
		case R.id.user_love:
			startActivity(new Intent(this, LovesActivity.class));
			break;
		case R.id.user_alarm:
			startActivity(new Intent(this, AlarmsInfoActivity.class));
			break;
		case R.id.user_tip:
			startActivity(new Intent(this, TipsActivity.class));
			break;
		case R.id.user_tie:
			startActivity(new Intent(this, InvitedActivity.class).putExtra("pd_user_id", userId()));
			break;
		case R.id.user_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.user_feedback:
			startActivity(new Intent(this, FeedBackActivity.class).putExtra("pd_user_id", userId()));
			break;
		case R.id.user_help:
			startActivity(new Intent(this, QuestionActivity.class));
			break;
		case R.id.user_update:
			startActivity(new Intent(this, UpdateActivity.class));
			break;
		case R.id.user_share:
			((HomeActivity) activityManager.getActivity(HomeActivity.class.getSimpleName())).Share();
			break;
		}
	}

	/** 按键先交给当前标签的界面：首页的返回键由 ExitHelper 询问是否退出 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Activity current = activityManager.getCurrentActivity();
		return current != null && current.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	/** 登录的用户，受邀验证和意见反馈以 pd_user_id 传给界面 */
	private String userId() {
		return MainApp.getAppPrefrences().getStrValue("last_user_id", "");
	}
}
