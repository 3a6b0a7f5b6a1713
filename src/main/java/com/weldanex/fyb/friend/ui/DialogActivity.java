/*
 * Builds and drives a modal Dialog, not an Activity, in which the user picks a friend and a doctor
 * and then submits a recommendation request on behalf of rec_user_id. The constructor inflates the
 * layout, wires every control to onClick, and registers itself with CommonService so that
 * setDialog can fill either choice. onClick opens the picker screens, and the confirm button runs
 * onNetTask, which checks both choices before sending. The reply arrives on mHandler, which clears
 * the progress indicator, shows a toast and closes the dialog on success.
 */
package com.weldanex.fyb.friend.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.HashMap;

public class DialogActivity implements View.OnClickListener,CommonService.GetDialogListener{
	private mHandler mhandler;
	private Dialogcallback mDialogCallBack;
	public interface Dialogcallback{
		void dialogdo(String content);
	};
	private Dialog mDialog;
	private Context mContext;
	private TextView mItem1Txt,mItem2Txt;
	private Button mCancelBtn,mConfirmBtn,mXBtn;
	/**
	 * to_user_id and mItem2id hold the chosen friend and doctor ids; setDialog overwrites them,
	 * and onNetTask refuses to submit until both are non-empty.
	 */
	private String rec_user_id,to_user_id,mItem2id,name;
	public DialogActivity(Context context,String rec_user_id,String to_user_id,String name){
		mContext = context;
		this.rec_user_id = rec_user_id;
		this.to_user_id = to_user_id;
		this.name = name;
		mhandler = new mHandler();
		mDialog = new Dialog(context, R.style.dialog);
		// 设置它的ContentView
		mDialog.setContentView(R.layout.dialog_main);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setCancelable(true);
		
		mItem1Txt = (TextView)mDialog.findViewById(R.id.item1_select);
		mItem2Txt = (TextView)mDialog.findViewById(R.id.item2_select);
		mCancelBtn =(Button)mDialog.findViewById(R.id.cancel);
		mConfirmBtn = (Button)mDialog.findViewById(R.id.confirm);
		mXBtn = (Button)mDialog.findViewById(R.id.close);
		// A non-empty name means the caller has already fixed the friend, so it is shown and the
		// row is disabled to keep the picker from opening. HomeActivity.setShowDialog passes an
		// empty name, which leaves the row clickable.
		if(!name.equals("")){
			mItem1Txt.setText(name);
			mItem1Txt.setEnabled(false);
		}
		mItem1Txt.setOnClickListener(this);
		mItem2Txt.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		mXBtn.setOnClickListener(this);
		CommonService.setDialogListener(this);
	}
	public void setDialogCallback(Dialogcallback dialogcallback){
		mDialogCallBack = dialogcallback;
	};
	
	/**
	 * Because of this cast, mContext must be an Activity; nothing is shown while that Activity is
	 * finishing, since a dialog cannot attach to a window that is going away.
	 */
	public void show(){if(!((Activity)mContext).isFinishing())mDialog.show();}
	public void hide(){mDialog.hide();}
	public void dismiss(){mDialog.dismiss();}
	public void onNetTask(){
		// The friend is checked first and the doctor second, so only the first missing choice is
		// reported, and no progress indicator or request starts until both are set.
		if(to_user_id.equals("")){
			PublicUtils.popToast(mContext, "请选择推荐医友!");
		}else{
			if(mItem2id == null || mItem2id.equals("")){
				PublicUtils.popToast(mContext, "请选择推荐医生!");
			}else{
				 PublicUtils.showProgress(mContext, "正在提交中。。。");
				 HashMap<String , String>  params = new HashMap<String , String>();
				 params.put("index", "137");
				 params.put("user_id", rec_user_id);
				 params.put("to_user_id", to_user_id);
				 params.put("doctor_id", mItem2id);
				 params.put("reqtype", "2");
				 NetTask netTask = new NetTask(mContext,mhandler);
				 netTask.go(params);
			}
		}
      
	}
	public void onClick(View v){
		if(v==mItem1Txt){
			Intent intent = new Intent(mContext,MedicalFriendsActivity.class);
	    	intent.putExtra("isdialog", true);
	    	mContext.startActivity(intent);
		}else if(v==mItem2Txt){
			Intent intent = new Intent(mContext,CallDoctorActivity.class);
	    	intent.putExtra("pd_user_id", rec_user_id);
	    	intent.putExtra("isdialog", true);
	    	mContext.startActivity(intent);
		}else if(v==mCancelBtn){
			dismiss();
		}else if(v==mConfirmBtn){
			onNetTask();
		}else if(v==mXBtn){
			dismiss();
		}
	}
	@Override
	public void setDialog(String name,String id,boolean isfriend) {	
		if(isfriend){
			mItem1Txt.setText(name);
			to_user_id = id;
		}else{
			mItem2Txt.setText(name);
			mItem2id = id;
		}
	}

	public class mHandler extends Handler{

		/**
		 * Each of codes 1 to 4 first dismisses the progress indicator shown by onNetTask. Code 1
		 * reports success and closes the dialog; 2, 3 and 4 toast the no_connect, fail_connect or
		 * out_connect string and leave the dialog open.
		 */
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext, "提交成功！");
				dismiss();
				 break;
			case 2:
				 PublicUtils.dimissProgress();
				 PublicUtils.popToast(mContext, mContext.getResources().getString(R.string.no_connect));
			     break;
			case 3:
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext, mContext.getResources().getString(R.string.fail_connect));
				 break;
			case 4:
				PublicUtils.dimissProgress();
				 PublicUtils.popToast(mContext, mContext.getResources().getString(R.string.out_connect));
			     break;
				 
			}
		}
	}
}
