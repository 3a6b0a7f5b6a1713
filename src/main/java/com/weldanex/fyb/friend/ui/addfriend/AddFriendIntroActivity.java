/*
 * Collects a short introduction and sends a friend request from one user to another. onCreate
 * takes the requester (pd_user_id) and the target (att_user_id) from the intent. A tap on the
 * submit button calls onNetTask, which checks the text and posts request 156 through NetTask.
 * mHandler then closes the progress dialog and acts on the result code.
 */
package com.weldanex.fyb.friend.ui.addfriend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.friend.ui.adddoctor.ResultActivity;
import com.weldanex.fyb.friend.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.HashMap;

public class AddFriendIntroActivity extends BaseActivity implements
		CommonService.InitService, View.OnClickListener {

	private EditText mContentEdit;
	private Button mSubmitBtn;
	private HeadBar mheadbar;

	private Context mContext;
	private mHandler mhandler;

	private String att_user_id;
	private String user_id;

	private String content;// 介绍内容
	private String diease;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.add_friend_intro_main);
		super.onCreate(savedInstanceState);
		mContext = this;

		mhandler = new mHandler();
		// Both ids come from the add button in AddFriendInfoActivity and are sent unchanged.
		att_user_id = getIntent().getStringExtra("att_user_id");
		user_id = getIntent().getStringExtra("pd_user_id");
		findView();
		setListener();

	}

	@Override
	public void findView() {
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("添加医友");
		mSubmitBtn = (Button) findViewById(R.id.submit);
		mContentEdit = (EditText) findViewById(R.id.intro_content);
	}

	@Override
	public void setListener() {

		mSubmitBtn.setOnClickListener(this);
	}

	@Override
	public void onNetTask() {


			// The text is trimmed first, so input made only of spaces counts as empty and shows a
			// prompt instead of being sent.
			content = mContentEdit.getText().toString().trim();
			if (content.equals("")) {
				PublicUtils.popToast(mContext, "请输入介绍内容");
			} else {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("index", "156");
				params.put("user_id",
						user_id);
				params.put("att_user_id",
						att_user_id);

				params.put("user_intro",
						content);

				params.put("reqtype", "2");
				NetTask netTask = new NetTask(this, mhandler);// 生成访问网络的类
				netTask.go(params);
				// The progress dialog stays up until mHandler receives code 1, 2, 3 or 4, and each
				// of those dismisses it.
				PublicUtils.showProgress(mContext, "正在发送中...");
			}

	}

	@Override
	public void onClick(View v) {
		onNetTask();

	}

	public class mHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:// 发送成功
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext, "发送成功！");
				// On success the result screen opens with isfriend true; on an error the user
				// stays here and can submit again.
				Intent intent = new Intent(mContext, ResultActivity.class);// 生成Intnet类,并设置需要跳转到的Activity
				intent.putExtra("isfriend", true);
				startActivity(intent);
				break;
			case 2:// 网络错误
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.no_connect));

				break;
			case 3:// 服务器失败错误
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.fail_connect));

				break;
			case 4:// 服务器超时
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.out_connect));

				break;
			}

		}
	}

}
