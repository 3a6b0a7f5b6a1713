/*
 * Shows a modal dialog for cancelling one reservation. The user picks one of three preset reasons,
 * or a fourth option that takes free text. Confirming posts the reservation id, the cancelling
 * side and the reason through NetTask. The radio listener and the confirm click share cancel_by
 * and radio4. Replies arrive on mHandler, which closes the progress indicator and, on code 1,
 * dismisses the dialog and reports the position through CommonService.Cancellistener.
 */
package com.weldanex.fyb.medcommon.ui.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.HashMap;
import java.util.Map;

public class CancelResDialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{
	
	private Context mContext;
	private Dialog mDialog;
	private Button mConfirmBtn,mXBtn;
	private RadioGroup mRadioGroup;
	private EditText mEdit;
	private Dialogcallback mDialogCallBack;
	private mHandler mhandler;
	private String id_2;
	/**
	 * Position passed back to Cancellistener unchanged, so the caller can tell which entry was
	 * cancelled.
	 */
	private int index;
	private String cancel_by;
	private String content;
	private boolean radio4;
	
	public CancelResDialog(Context mContext,String id,int index) {
		this.mContext=mContext;
		this.id_2=id;
		this.index=index;
		radio4=false;
		// Starts as the first preset reason, so confirming without touching the radio group still
		// sends a non-empty reason.
		cancel_by="我出差了";
		mhandler=new mHandler();
		mDialog=new Dialog(mContext,R.style.dialog);
		mDialog.setContentView(R.layout.cancel_res_dialog);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setCancelable(true);
		mRadioGroup=(RadioGroup) mDialog.findViewById(R.id.update_radio);
		mConfirmBtn=(Button) mDialog.findViewById(R.id.confirm);
		mXBtn=(Button) mDialog.findViewById(R.id.close);
		mEdit=(EditText) mDialog.findViewById(R.id.cancel_edit);
		
		mConfirmBtn.setOnClickListener(this);
		mXBtn.setOnClickListener(this);
		mRadioGroup.setOnCheckedChangeListener(this);
	}
	
	public void setDialogCallback(Dialogcallback dialogcallback) {
		this.mDialogCallBack = dialogcallback;
	}
	public interface Dialogcallback {
		void dialogdo(String content);
	}
	
	public void show() {// 定义方法：显示对话框
		// mContext must be an Activity or the cast throws; a finishing Activity is skipped so no
		// dialog window is attached to it.
		if (((Activity) mContext).isFinishing() == false) {
			mDialog.show();
		}
	}
	
	public void hide() {
		mDialog.hide();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
	
	public void onNetTask() {
		PublicUtils.showProgress(mContext, "正在提交中。。。");
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("index", "165");
		params.put("reserve_id", id_2);
		// The cancel_by parameter is 1 in the doctor app and 2 otherwise; the field named
		// cancel_by holds the reason text, which is sent as cancel_reason.
		if(Constant.isDoctor) {
			params.put("cancel_by", "1");
		} else {
			params.put("cancel_by", "2");
		}
		params.put("cancel_reason", cancel_by);
		params.put("reqtype", "2");
		NetTask mNetTask=new NetTask(mContext, mhandler);
		mNetTask.go(params);
	}
	
	
	
	
	
	@Override
	public void onClick(View v) {
		if(v==mConfirmBtn) {
			if(radio4) {
				// Reread on confirm because text typed after choosing option four is not seen by
				// onCheckedChanged.
				cancel_by=mEdit.getText().toString().trim();
			}
			// Empty only for option four with a blank or whitespace-only field, since trim()
			// reduces it to an empty string.
			if(cancel_by.equals("")) {
				PublicUtils.popToast(mContext, "请输入取消理由!");
			} else {
				onNetTask();
			}
		} else if(v==mXBtn) {
			dismiss();
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(checkedId==R.id.radioButton1) {
			cancel_by="我出差了";
			radio4=false;
		} else if(checkedId==R.id.radioButton2) {
			cancel_by="我休假了";
			radio4=false;
		} else if(checkedId==R.id.radioButton3) {
			cancel_by="下次再约";
			radio4=false;
		} else if(checkedId==R.id.radioButton4) {
			radio4=true;
			cancel_by=mEdit.getText().toString().trim();
		}
	}

	public class mHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 1 closes the dialog and reports true for this index; codes 2 to 4 only show an
			// error and keep the dialog open for another try.
			case 1:
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext, "取消成功！");
				dismiss();
				if(CommonService.Cancellistener!=null) {
					CommonService.Cancellistener.onNotify(index, true);
				}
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
