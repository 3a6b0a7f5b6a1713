/*
 * Confirmation screen shown after a doctor request is sent. Its only action returns to
 * MainActivity and closes this screen.
 */
package com.weldanex.fyb.friend.ui.adddoctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldanex.fyb.friend.MainActivity;
import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.medcommon.util.CommonService;

public class ResultActivity extends Activity implements CommonService.InitService,
		View.OnClickListener {
	private Context mContext;
	private Button mBackBtn;
	private TextView mTipsTxt;
	private boolean isFriend;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.result_main);
		super.onCreate(savedInstanceState);
		mContext = this;
		// This must be read before findView, which picks the tip text from it. When the extra is
		// absent it is false, and the layout's own text stays.
		isFriend = getIntent().getBooleanExtra("isfriend", false);
		findView();
		setListener();
	}

	@Override
	public void onClick(View v) {
		// finish removes this screen so that it is not left on the back stack under MainActivity.
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	@Override
	public void findView() {
		mBackBtn = (Button) findViewById(R.id.back);// 返回
		mTipsTxt = (TextView) findViewById(R.id.tips);
		if(isFriend){
			mTipsTxt.setText("您的申请已提交，请等待对方通过。");
		}
	}

	@Override
	public void setListener() {
		mBackBtn.setOnClickListener(this);
	}

	@Override
	public void onNetTask() {
		
	}
}
