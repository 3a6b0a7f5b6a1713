/*
 * Menu screen that sends the user to one of three other screens, picked by which view was tapped:
 * the two images open the online and love exchange screens, and the button opens the record
 * screen. onCreate sets the layout, then findView, then setListener; the listeners attach to
 * fields that findView assigns, so findView must run first.
 */
package com.weldanex.fyb.friend.ui.rechange;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.friend.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;

public class RechangeActivity extends BaseActivity implements
		CommonService.InitService, View.OnClickListener {

	private Context mcontext ;
	private ImageView mItem1Img,mItem2Img;
	private Button mLookBtn;
    HeadBar mheadbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rechange_main);
		// Kept as the Context for the Intents built in onClick.
		mcontext = this;
		findView();
		setListener();
	}

	@Override
	public void findView() {
		mItem1Img = (ImageView)findViewById(R.id.item1);
		mItem2Img = (ImageView)findViewById(R.id.item2);
		mLookBtn = (Button)findViewById(R.id.look_btn);
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("开通私信");
	}

	@Override
	public void setListener() {
		mItem1Img.setOnClickListener(this);
		mItem2Img.setOnClickListener(this);
		mLookBtn.setOnClickListener(this);
	}

	@Override
	public void onNetTask() {

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Taps on views with any other id start nothing.
		switch(v.getId()){
		case R.id.item1:
			intent = new Intent(mcontext,RechangeOnlineActivity.class);
			startActivity(intent);
			break;
		case R.id.item2:
			intent = new Intent(mcontext,RechangeLoveActivity.class);
			startActivity(intent);
			break;
		case R.id.look_btn:
			intent = new Intent(mcontext,RechangeRecordActivity.class);
			startActivity(intent);
			break;
		}
	}

}
