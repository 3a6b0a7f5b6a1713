/*
 * Final step of adding a doctor. It collects a disease name and an introduction, then sends them
 * with the patient and doctor ids as a request with index 129, and reacts to the outcome through
 * mHandler. The Handler is created in onCreate, before any tap, so NetTask always has a target. A
 * result of 1 leads to ResultActivity, while 2, 3 and 4 show a connection message taken from
 * resources. The progress dialog shown after sending is dismissed in each handled case and again
 * in onDestroy.
 */
package com.weldanex.fyb.friend.ui.adddoctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.friend.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.HashMap;

public class AddIntroActivtiy extends BaseActivity implements CommonService.InitService,
		View.OnClickListener {
	private Context mContext;
	private HeadBar mheadbar;
	private Button mSubmitBtn;
	private EditText mDieaseEdit, mContentEdit;
	private String diease, content;
	private String doc_id;
	private String user_id;
	private mHandler mhandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.addintro_main);
		super.onCreate(savedInstanceState);
		mContext = this;
		mhandler = new mHandler();
		// Both ids are put in the Intent by UpdateMyUserInfoActivity's success handler.
		doc_id = getIntent().getStringExtra("doc_id");
		user_id = getIntent().getStringExtra("pd_user_id");
		findView();
		setListener();
	}

	@Override
	public void findView() {
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("添加医生");
		mSubmitBtn = (Button) findViewById(R.id.submit);
		mDieaseEdit = (EditText) findViewById(R.id.intro_diease);
		mContentEdit = (EditText) findViewById(R.id.intro_content);
	}

	@Override
	public void setListener() {
		mSubmitBtn.setOnClickListener(this);
	}

	@Override
	public void onNetTask() {
		diease = mDieaseEdit.getText().toString().trim();
		content = mContentEdit.getText().toString().trim();
		// The checks run in order, so when both fields are blank only the disease prompt is shown
		// and nothing is sent.
		if (diease.equals("")) {
			PublicUtils.popToast(mContext, "请输入疾病名");
			return;
		} else if (content.equals("")) {
			PublicUtils.popToast(mContext, "请输入介绍内容");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("index", "129");
		params.put("user_id", user_id);
		params.put("doc_id", doc_id);
		params.put("disease", diease);
		params.put("intro", content);
		params.put("reqtype", "2");
		NetTask netTask = new NetTask(this, mhandler);
		netTask.go(params);
		// The progress dialog is shown after go() returns, and each handled what value in mHandler
		// dismisses it.
		PublicUtils.showProgress(mContext, "正在发送中...");
	}

	@Override
	public void onClick(View v) {
		onNetTask();
	}

	@Override
	protected void onDestroy() {
		// Wrapped in try so that closing the screen still reaches super.onDestroy if dismissing
		// the progress dialog throws.
		try {
			PublicUtils.dimissProgress();
		} catch (Exception e) {
			System.out.println("myDialog取消，失败！");
		}
		super.onDestroy();
	}

	public class mHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext, "发送成功！");
				// No isfriend extra is added here, so ResultActivity keeps its default tip text.
				startActivity(new Intent(mContext, ResultActivity.class));
				break;
			case 2:
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.no_connect));
				break;
			case 3:
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.fail_connect));
				break;
			case 4:
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.out_connect));
				break;
			}
		}
	}
}
