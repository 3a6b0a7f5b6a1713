/*
 * Shows app and support details fetched from the server and decides whether a newer package can be
 * downloaded. onCreate looks up the views, attaches the two click listeners and starts one NetTask
 * request, whose outcome comes back as a Message to the inner handler. A success fills the text
 * fields and records in isUpdate whether the reported version differs from the fixed one compared
 * against, while codes 2 to 4 each show their own toast and swap the spinner for a warning. The
 * update button only reads isUpdate, so pressing it before a reply arrives reports that no update
 * exists.
 */
package com.weldanex.fyb.medcommon.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.bean.AboutList;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.HashMap;

public class UpdateActivity extends Activity implements CommonService.InitService,
		View.OnClickListener {
	private TextView mAuthTxt, mVersionTxt, mWebTxt, mPhoneTxt, mEmailTxt,
			mWarnTxt;
	private Context mContext;
	private mHandler mhandler;
	private HeadBar mheadbar;
	private Button mBtn, mChakanBtn;
	/**
	 * Chooses which package link the download dialog opens; read from the launching Intent and
	 * defaults to 0 when the extra is absent.
	 */
	private int user_type;
	/**
	 * Written only by a success reply, so it stays false before the reply and after any failure.
	 */
	private boolean isUpdate;

	private LinearLayout mProgressLinely, mProgresssBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_main);
		mContext = this;
		// The handler must exist before onNetTask runs, because NetTask is given it to deliver the
		// result.
		mhandler = new mHandler();
		user_type = getIntent().getIntExtra("user_type", 0);
		isUpdate = false;
		findView();
		setListener();
		onNetTask();
	}

	@Override
	public void findView() {
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("检查更新");
		mProgressLinely = (LinearLayout) findViewById(R.id.progress);
		mProgresssBar = (LinearLayout) findViewById(R.id.progress_lin);
		mAuthTxt = (TextView) findViewById(R.id.about_athu);
		mVersionTxt = (TextView) findViewById(R.id.about_version);
		mWebTxt = (TextView) findViewById(R.id.about_web);
		mPhoneTxt = (TextView) findViewById(R.id.about_phone);
		mEmailTxt = (TextView) findViewById(R.id.about_email);
		mChakanBtn = (Button) findViewById(R.id.chakan_btn);
		mWarnTxt = (TextView) findViewById(R.id.warn);
		mBtn = (Button) findViewById(R.id.update_btn);
	}

	@Override
	public void setListener() {
		mBtn.setOnClickListener(this);
		mChakanBtn.setOnClickListener(this);
	}

	@Override
	public void onNetTask() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Both parameters are constants, so every visit sends the same request and the reply
		// reaches this screen only through mhandler.
		params.put("index", "142");
		params.put("reqtype", "1");
		NetTask netTask = new NetTask(this, mhandler);
		netTask.go(params);

	}

	/**
	 * Created with the no-argument constructor inside onCreate, so it runs on the main thread and
	 * may update views directly; a what of 1 must carry an AboutList in obj because it is cast
	 * without a check.
	 */
	public class mHandler extends Handler {

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1:
				AboutList mbean = (AboutList) message.obj;
				mAuthTxt.setText(mbean.app_authorize);
				// Any version string other than the fixed one counts as an update, whether higher
				// or lower.
				if(!mbean.app_version.equals("1.0.1")){
					isUpdate = true;
				}else{
					isUpdate = false;
				}
				mVersionTxt.setText("软件版本:" + mbean.app_version);
				mAuthTxt.setText("软件授权:" + mbean.app_authorize);
				mWebTxt.setText(mbean.webside);
				mPhoneTxt.setText(mbean.kefu_phone);
				mEmailTxt.setText(mbean.kefu_mail);
				// On success the whole progress container is hidden, while the failure branches
				// hide only the inner bar and reveal the warning text.
				mProgressLinely.setVisibility(View.GONE);
				break;
			case 2:
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.no_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			case 3:
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.fail_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			case 4:
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.out_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onClick(View view) {
		// Views are told apart by identity, so anything other than the view button is treated as
		// the update button.
		if (view == mChakanBtn) {
			Intent it = new Intent(mContext, WapActivity.class);
			it.putExtra("murl", "http://www.medapp.example/serve.html");
			startActivity(it);

		} else {
			if (isUpdate) {
				new AlertDialog.Builder(mContext)
						.setTitle("更新版本")
						.setIcon(R.drawable.warn_icon)
						.setPositiveButton("前往下载",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Intent intent = new Intent();
										// Types 0 and 1 open the same package link and type 2
										// opens the other; any other value leaves the Intent
										// without data.
										switch (user_type) {
										case 0:
											intent.setData(Uri
													.parse("http://www.medapp.example/apk/user.apk"));
											break;
										case 1:
											intent.setData(Uri
													.parse("http://www.medapp.example/apk/user.apk"));
											break;
										case 2:
											intent.setData(Uri
													.parse("http://www.medapp.example/apk/doctor.apk"));
											break;
										default:
											break;
										}
										// ACTION_VIEW on an http link lets the system choose an
										// app to fetch the file.
										intent.setAction("android.intent.action.VIEW");
										startActivity(intent);
									}
								})
						.setNegativeButton("取消下载",
								new DialogInterface.OnClickListener() {
									// Does nothing beyond the dialog dismissing itself.
									public void onClick(DialogInterface dialog,
											int whichButton) {

									}
								}).show();
			} else {
				PublicUtils.popToast(mContext, "暂无更新版本");
			}
		}
	}
}
