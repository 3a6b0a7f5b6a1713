/*
 * Loads and shows the user's score. onCreate binds the views, sets a loading text and sends one
 * request through NetTask, whose replies go to the inner mHandler. In the handler, what code 1
 * puts the returned ScoreBean's score on screen and caches it in preferences, while codes 2 to 4
 * dismiss progress and show an error toast.
 */
package com.weldanex.fyb.friend.ui.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.weldanex.fyb.friend.MainApp;
import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.friend.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.bean.ScoreBean;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.HashMap;

public class LovesActivity extends BaseActivity {

	private Context mcontext;
	private HeadBar mheadbar;
	private TextView myScoreTxt;
	private mHandler mhandler;
	private APPDataPrefrences mAppDataSP;
	private ScoreBean mbean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loves_main);
		mcontext = this;
		// The handler must exist before onNetTask runs, because NetTask receives it in its
		// constructor.
		mhandler = new mHandler();
		myScoreTxt = (TextView) findViewById(R.id.score);
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("爱心积分");
		// Uses the preferences object from MainApp rather than creating a new one.
		mAppDataSP = MainApp.getAppPrefrences();
		myScoreTxt.setText("正在加载中...");
		onNetTask();
	}

	public void onNetTask() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("index", "175");
		// The user id comes from the stored last_user_id and falls back to "0" when it is unset;
		// index and reqtype are fixed values sent as given.
		params.put("user_id", mAppDataSP.getStrValue("last_user_id", "0"));
		params.put("reqtype", "2");
		NetTask netTask = new NetTask(this, mhandler);
		netTask.go(params);
	}

	public class mHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mbean = (ScoreBean) msg.obj;
				// The loading text stays until this case replaces it, and the same score is
				// written to last_score.
				myScoreTxt.setText(mbean.score);
				mAppDataSP.putStrValue("last_score", mbean.score);
				break;
			case 2:
				// Error cases dismiss the progress and leave the loading text in place.
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mcontext, getResources().getString(

				R.string.no_connect));
				break;
			case 3:
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mcontext, Constant.Errors);
				break;
			case 4:
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mcontext, getResources().getString(
						R.string.out_connect));
				break;
			default:
				break;
			}
		}
	}

}
