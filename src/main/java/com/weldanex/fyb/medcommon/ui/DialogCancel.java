/*
 * Shows a dialog that asks for a cancellation reason for the record given to the constructor.
 * Confirming with any non-empty text sends request 249 with the record id, the cancel_by type and
 * the reason. mHandler dismisses the dialog only on success; failures leave it open with a toast
 * so the user can retry.
 */
package com.weldanex.fyb.medcommon.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.HashMap;

public class DialogCancel implements View.OnClickListener {

	private Context mContext;
	private Dialog mDialog;
	private Button mCancelBtn,mConfirmBtn,mXBtn;
	private Dialogcallback mDialogCallBack;
	private EditText mEdit;
	private String id_2;
	private int cancel_by;
	private String content;
	private mHandler mhandler;
	
	/**
	 * The context must be an Activity, because show casts it to one; id goes into recommend_id and
	 * type into cancel_by.
	 */
	public DialogCancel(Context context, String id, int type){
		
		mContext = context;
		id_2 = id;
		cancel_by = type;
		mhandler = new mHandler();
		mDialog = new Dialog(context, R.style.dialog);
		mDialog.setContentView(R.layout.dialog_cancel_main);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setCancelable(true);
		mCancelBtn =  (Button)mDialog.findViewById(R.id.cancel);
		mConfirmBtn =  (Button)mDialog.findViewById(R.id.confirm);
		mXBtn = (Button) mDialog.findViewById(R.id.close);
		mEdit = (EditText)mDialog.findViewById(R.id.cancel_edit);
		
		mConfirmBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		mXBtn.setOnClickListener(this);
		
	}
	
	public void setDialogCallback(Dialogcallback dialogcallback){
		
		mDialogCallBack = dialogcallback;
		
	}
	
	public interface Dialogcallback{

		void dialogdo(String s);

	}
	
	/**
	 * Skips showing when the activity is finishing, since a dialog cannot be attached to a window
	 * that is going away.
	 */
	public void show(){
		
		if (!((Activity) mContext).isFinishing()) {
			 mDialog.show();
		     }
		
	}
	
	public void hide(){
		
		mDialog.hide();
		
	}
	
	public void dismiss(){
		
		mDialog.dismiss();
		
	}
	
	public void onNetTask(){
		
		PublicUtils.showProgress(mContext, "正在提交中。。。");
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("index", "249");
		params.put("recommend_id", id_2);
		params.put("cancel_by", cancel_by + "");
		// The reason is sent exactly as typed, untrimmed, because onClick stores it in content
		// right before calling this method.
		params.put("cancel_reason", content);
		params.put("reqtype", "1");
		
		NetTask netTask = new NetTask(mContext, mhandler);
		netTask.go(params);
		
	}
	
	@Override
	public void onClick(View v) {
		
		if(v == mCancelBtn){
			
			dismiss();
			
		}else if(v == mConfirmBtn){
			
			content = mEdit.getText().toString();
			
			// Only an empty string is rejected, so text made only of spaces is still submitted.
			if(content.equals("")){
				
				PublicUtils.popToast(mContext, "请输入取消理由!");
				
			}else{
				
				onNetTask();
				
			}
			
		}else if(v == mXBtn){
			
			dismiss();
			
		}
		
	}
	
	public class mHandler extends Handler 
	{

		@Override
		public void handleMessage(Message message) 
		{
			switch (message.what) 
			{
			// what 1 is success; the dialog closes only here, while error codes keep it open.
			case 1:
				
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext, "取消成功！");
				dismiss();
				break;
			case 2:
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext,
						mContext.getResources().getString(R.string.no_connect));
				break;
			case 3:
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext,
						mContext.getResources().getString(R.string.fail_connect));
				break;
			case 4:
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext,
						mContext.getResources().getString(R.string.out_connect));
				break;
			}
		}
	}

}
