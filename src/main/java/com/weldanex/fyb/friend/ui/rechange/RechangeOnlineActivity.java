/*
 * Runs a purchase in two requests. The month dialog sets mounth_count and pay_count, the doctor
 * picker reports back through setDialog, and submit sends request 138. The handler receives the
 * reply, keeps its order_id and calls requestPayment; only a Billing.PAID result leads to
 * onPaySucceed, which sends 174 with that order id, and the screen closes once the server
 * confirms. The selection lives in string fields shared by the dialog listener, the click handler
 * and the handler.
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
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.HashMap;

import stubs.billing.Billing;

/**
 * 在线支付开通私信：选择月数和医生后下单（138），支付成功后确认订单（174）开通。
 * 项目中没有支付 SDK，支付一步在 requestPayment 中交给计费替身；未支付时不确认订单，不开通任何服务。
 */
public class RechangeOnlineActivity extends BaseActivity implements CommonService.InitService, CommonService.GetDialogListener, View.OnClickListener {

	/** 每月的费用（元） */
	private static final int MONTH_PRICE = 20;

	private Context mcontext;
	private APPDataPrefrences mAppDataSP;
	private mHandler mhandler;
	/**
	 * The dialog listener parses the chosen entry back to an int, so every entry must be a plain
	 * number.
	 */
	private String[] months = {"1","2","3","4","5","6","7","8","9","10","11","12"};

	private TextView mSelectTxt;
	private TextView mMoneyTxt;
	private Button mSelectsBtn;
	private Button mSubmitBtn;
	private PayBean mbean;

	private String order_id;
	private String pay_count;
	private String mounth_count;
	private String doctor_id;
	HeadBar mheadbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_online_main);
		mcontext = this;
		// The defaults match the first dialog entry: 1 month at MONTH_PRICE, so 20 元. An empty
		// doctor_id means no doctor has been chosen yet, and that blocks submit.
		mounth_count = "1";
		pay_count = String.valueOf(MONTH_PRICE);
		doctor_id = "";
		mAppDataSP = MainApp.getAppPrefrences();
		mhandler = new mHandler();
		findView();
		setListener();
	}

	@Override
	public void findView() {
		mSelectTxt = (TextView) findViewById(R.id.select_amount);
		mMoneyTxt = (TextView) findViewById(R.id.money);
		mSelectsBtn = (Button) findViewById(R.id.selects);
		mSubmitBtn = (Button) findViewById(R.id.submit_btn);
		mMoneyTxt.setText(new StringBuilder(String.valueOf(pay_count)).append("元").toString());
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("在线支付");
	}

	@Override
	public void setListener() {
		mSelectTxt.setOnClickListener(this);
		mSelectsBtn.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
		// doctor_id is filled only by setDialog, the CommonService dialog callback registered
		// here.
		CommonService.setDialogListener(this);
	}

	@Override
	public void onNetTask() {

	}

	// 138: 提交订单（pay_type 2 为在线支付）, 174: 支付成功后确认订单
	public void onNetTask(int id) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Any id other than 138 builds the confirm request 174, which needs the order_id from the
		// earlier 138 reply. Only 138 shows its own progress dialog here; for 174, onPaySucceed
		// shows it.
		if (id == 138) {
			PublicUtils.showProgress(mcontext, "正在提交中...");
			params.put("index", "138");
			params.put("month_count", mounth_count);
			params.put("pay_type", "2");
			params.put("pay_count", pay_count);
			// Falls back to "0" when no user id is saved.
			params.put("user_id", mAppDataSP.getStrValue("last_user_id", "0"));
			params.put("doctor_id", doctor_id);
		} else {
			params.put("index", "174");
			params.put("order_id", order_id);
		}
		params.put("reqtype", "2");
		// NetTask reports back through mhandler, where message.what and arg1 select the branch in
		// handleMessage.
		NetTask netTask = new NetTask(this, mhandler);
		netTask.go(params);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.select_amount:
			new AlertDialog.Builder(this).setTitle("列表框").setItems(months, dialoglistener)
			.setNegativeButton("取消", null).show();
			break;
		case R.id.selects:
			intent = new Intent(mcontext, CallDoctorActivity.class);
			intent.putExtra("isdialog", true);
			startActivity(intent);
			break;
		case R.id.submit_btn:
			if (doctor_id.equals("")) {
				PublicUtils.popToast(mcontext, "请选择医生!");
			} else {
				onNetTask(138);
			}
			break;
		}
	}

	DialogInterface.OnClickListener dialoglistener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Example: tapping the third entry gives which = 2 and months[2] = "3", so pay_count
			// becomes "60" and mounth_count becomes "3".
			int amount = Integer.parseInt(months[which]);
			pay_count = String.valueOf(amount * MONTH_PRICE);
			mounth_count = String.valueOf(amount);
			mMoneyTxt.setText(new StringBuilder(String.valueOf(pay_count)).append("元").toString());
			mSelectTxt.setText(months[which]);
		}
	};

	/**
	 * 按订单号和金额（元）付款（项目中没有支付 SDK，付款交给 stubs/billing 的计费替身）。
	 * 支付成功时调用 onPaySucceed()，未支付时不确认订单，不开通。
	 */
	private void requestPayment(String orderId, String amount) {
		// The order id comes from the 138 reply, and the amount is the pay_count current at that
		// moment.
		if (Billing.PAID.equals(Billing.pay(orderId, amount))) {
			onPaySucceed();
		} else {
			PublicUtils.popToast(mcontext, "支付未完成，未开通私信");
		}
	}

	/** 支付成功后由支付步骤调用：确认订单，开通私信 */
	private void onPaySucceed() {
		PublicUtils.showProgress(mcontext, "正在提交中...");
		onNetTask(174);
	}

	public class mHandler extends Handler {

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1:
				switch (message.arg1) {
				case 138:
					PublicUtils.dimissProgress();
					mbean = (PayBean) message.obj;
					// order_id is kept in the field because the later 174 request reads it from
					// there, not from this message.
					order_id = mbean.getOrder_id();
					// Payment runs directly inside this handler callback, on the thread that owns
					// the handler.
					requestPayment(order_id, pay_count);
					break;
				// The server has confirmed the order, so the screen closes.
				case 174:
					PublicUtils.dimissProgress();
					PublicUtils.popToast(mcontext, "开通私信成功！");
					finish();
					break;
				default:
					break;
				}
				break;
			// Codes 2, 3 and 4 are failures: each dismisses the progress and shows its own toast,
			// and the selection stays in place, so submit can be pressed again.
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

	/**
	 * Called through CommonService with the picked doctor, and isfriend is not used. The name
	 * becomes the button label, and the id unblocks submit.
	 */
	@Override
	public void setDialog(String name, String id, boolean isfriend) {
		mSelectsBtn.setText(name);
		doctor_id = id;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the listener stops CommonService from calling setDialog on this destroyed
		// screen.
		CommonService.setDialogListener(null);
	}

}
