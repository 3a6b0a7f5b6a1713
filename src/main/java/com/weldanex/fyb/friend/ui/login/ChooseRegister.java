/*
 * Shows a screen with two buttons that each open UserRegister, passing either "医友" or "寻医者" as the
 * user type that UserRegister reads to choose its layout.
 */
package com.weldanex.fyb.friend.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.friend.ui.basic.BaseActivity;

public class ChooseRegister extends BaseActivity implements View.OnClickListener {
	
	private Button mFriendRegisterBtn;
	private Button mFinderRegisterBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_regitster);
		initView();
		setAction();
	}

	private void initView() {
		mFriendRegisterBtn = (Button) findViewById(R.id.friend_register_btn);
		mFinderRegisterBtn = (Button) findViewById(R.id.finder_register_btn);
	}

	private void setAction() {
		mFriendRegisterBtn.setOnClickListener(this);
		mFinderRegisterBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener, so the clicked view's id decides which user type goes
		// into the intent; any other id does nothing.
		switch (v.getId()) {
		case R.id.friend_register_btn:
			startActivity(UserRegister.actionRegister(this, "医友"));
			break;
		case R.id.finder_register_btn:
			startActivity(UserRegister.actionRegister(this, "寻医者"));
			break;
		default:
			break;
		}
	}
}
