/*
 * Screen where the user spends score to open messaging with a chosen doctor for a number of
 * months, priced at 2000 score per month. On start it requests the user's current score. The user
 * picks a month count from a dialog and picks a doctor in CallDoctorActivity, whose choice comes
 * back through setDialog. Submit checks the inputs, then sends request 138; mHandler takes the
 * returned order id and sends request 174, and on that reply it stores the reduced score and
 * closes the screen. The click handlers and mHandler share pay_count, mounth_count, score,
 * doctor_id and order_id.
 */
package com.weldanex.fyb.friend.ui.rechange;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldanex.fyb.friend.MainApp;
import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.friend.bean.PayBean;
import com.weldanex.fyb.friend.ui.CallDoctorActivity;
import com.weldanex.fyb.friend.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.bean.ScoreBean;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.HashMap;

public class RechangeLoveActivity extends BaseActivity implements CommonService.InitService, CommonService.GetDialogListener, View.OnClickListener {

	private Context mcontext;
	private APPDataPrefrences mAppDataSP;
	private mHandler mhandler;
	/**
	 * Dialog labels; the chosen label is parsed as the month count.
	 */
	private String[] scores = {"1","2","3","4","5","6","7","8","9","10","11","12"};
	
	private Button mOnlineBtn;
	private Button mSelectsBtn;
	private TextView mScoreTxt;
	private Button mSubmitBtn;
	private TextView mSelectTxt;
	private TextView myScoreTxt;
	private PayBean mbean;
	
	private String order_id;
	private String pay_count;
	private String mounth_count;
	private int score;
	private String doctor_id;
	private String user_id;
	private boolean isScore;
    HeadBar mheadbar;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_rechange_love_main);
		mcontext = this;
		// Defaults match one month at 2000, the same as choosing the first dialog item.
		mounth_count = "1";
		pay_count = "2000";
		doctor_id = "";
		mAppDataSP = MainApp.getAppPrefrences();
		mhandler = new mHandler();
		// -1 means the score has not loaded yet, and submit is refused while it holds.
		score = -1;
		findView();
		setListener();
		onNetTask(175);
	}

	@Override
	public void findView() {
		mOnlineBtn = (Button) findViewById(R.id.back_btn);
		mSubmitBtn = (Button) findViewById(R.id.submit_btn);
		mSelectTxt = (TextView) findViewById(R.id.select_amount);
		mScoreTxt = (TextView) findViewById(R.id.love_score);
		myScoreTxt = (TextView) findViewById(R.id.score);
		mSelectsBtn = (Button) findViewById(R.id.selects);
		myScoreTxt.setText("正在加载中...");
		mScoreTxt.setText(new StringBuilder(String.valueOf(pay_count)).append("积分").toString());
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("积分兑换");
	}

	@Override
	public void setListener() {
		mSelectTxt.setOnClickListener(this);
		mOnlineBtn.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
		mSelectsBtn.setOnClickListener(this);
		// Makes this activity the receiver of setDialog callbacks until onDestroy clears it.
		CommonService.setDialogListener(this);
	}

	@Override
	public void onNetTask() {
		
	}
	
	// 138: submit order, 175: fetch score, otherwise 174: check order
	public void onNetTask(int id) {
		HashMap<String, String> params = new HashMap<String, String>();
		if (id == 138) {
			PublicUtils.showProgress(mcontext, "正在提交中...");
			params.put("index", "138");
			params.put("month_count", mounth_count);
			params.put("pay_type", "1");
			params.put("pay_count", new StringBuilder(String.valueOf(pay_count)).toString());
			// Falls back to "0" when no last_user_id is stored.
			params.put("user_id", mAppDataSP.getStrValue("last_user_id", "0"));
			params.put("doctor_id", doctor_id);
		} else if (id == 175) {
			params.put("index", "175");
			params.put("user_id", mAppDataSP.getStrValue("last_user_id", "0"));
		} else {
			params.put("index", "174");
			params.put("order_id", order_id);
		}
		params.put("reqtype", "2");
		// Every reply goes to mhandler, which picks the step by message.arg1 (138, 174 or 175).
		NetTask netTask = new NetTask(this, mhandler);
		netTask.go(params);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()) {
		case R.id.select_amount:
			new AlertDialog.Builder(this).setTitle("列表框").setItems(scores, dialoglistener)
			.setNegativeButton("取消", null).show();
			break;
		case R.id.selects:
			intent = new Intent(mcontext, CallDoctorActivity.class);
			intent.putExtra("isdialog", true);
			startActivity(intent);
			break;
		case R.id.submit_btn:
			// Checks run in order: doctor chosen, score loaded, score at least the price. For
			// example, score 3500 with two months (pay_count 4000) gets the insufficient-score
			// toast.
			if (doctor_id.equals("")) {
				PublicUtils.popToast(mcontext, "请选择医生!");
			} else if (score == -1) {
				PublicUtils.popToast(mcontext, "积分获取暂未获取成功，请稍后再试!");
			} else if (score < Integer.parseInt(pay_count)) {
				PublicUtils.popToast(mcontext, "您的积分不足！");
			}else {
				onNetTask(138);
			}
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}
	
	DialogInterface.OnClickListener dialoglistener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Example: which = 2 gives label "3", so pay_count becomes 6000 and mounth_count
			// becomes 3.
			int amount = Integer.parseInt(scores[which]);
			pay_count = new StringBuilder(String.valueOf(amount * 2000)).toString();
			mounth_count = new StringBuilder(String.valueOf(amount)).toString();
			mScoreTxt.setText(new StringBuilder(String.valueOf(pay_count)).append("积分").toString());
			mSelectTxt.setText(new StringBuilder(String.valueOf(scores[which])).toString());
		}
	};
	

	
	public class mHandler extends Handler {

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			// what 1 carries a successful reply; cases 2 to 4 dismiss the progress dialog and show
			// an error toast.
			case 1:
				switch (message.arg1) {
				// The progress dialog shown for 138 stays open through the follow-up 174 request.
				case 138:
					mbean = (PayBean) message.obj;
					order_id = mbean.getOrder_id();
					onNetTask(174);
					break;
				case 174:
					PublicUtils.dimissProgress();
					PublicUtils.popToast(mcontext, "开通私信成功！");
					// The new score is worked out on the device and not fetched again. For
					// example, 8000 minus 4000 stores "4000" as last_score.
					int new_score = score - Integer.parseInt(pay_count);
					mAppDataSP.putStrValue("last_score", new StringBuilder(String.valueOf(new_score)).toString());
					finish();
					break;
				case 175 :
					ScoreBean msbean = (ScoreBean) message.obj;
					// Fills the field that the submit check compares against pay_count.
					score = Integer.parseInt(msbean.score);
					myScoreTxt.setText(msbean.score);
					mAppDataSP.putStrValue("last_score", new StringBuilder(String.valueOf(msbean.score)).toString());
					break;
				default:
					break;
				}
				break;
			case 2:
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mcontext, getResources().getString(R.string.no_connect));
				break;
			case 3:
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mcontext, Constant.Errors);
				break;
			case 4:
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mcontext, getResources().getString(R.string.out_connect));
				break;
			default:
				break;
			}
		}

	}
	
	@Override
	public void setDialog(String name, String id, boolean isfriend) {
		// Tells the user which doctor was picked and sets doctor_id, which clears the first submit
		// check; isfriend is not used.
		mSelectsBtn.setText(name);
		doctor_id = id;
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops CommonService from calling setDialog on this destroyed activity.
		CommonService.setDialogListener(null);
	}


}
