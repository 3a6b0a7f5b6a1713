/*
 * Dialog for the second lookup mode. The user types a doctor name and picks a hospital through
 * SelectAreaActivity, and submit opens CallDoctorActivity with searchdoctor set to 2. The
 * constructor registers the dialog as CommonService's select listener. The hospital choice comes
 * back through setSelectText, which fills both the label and hospital_id. Submit is refused until
 * both the name and hospital_id are non-empty.
 */
package com.weldanex.fyb.friend.ui.adddoctor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.friend.ui.CallDoctorActivity;
import com.weldanex.fyb.medcommon.ui.SelectAreaActivity;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.PublicUtils;

public class AddSearchDialog implements View.OnClickListener, CommonService.GetSelectListener {
	private Context mContext;
	private Dialog mDialog;
	private Button mXBtn, mSubmitBtn;
	private Dialogcallback mDialogCallBack;
	private TextView mHospitalTxt;
	private EditText mEdit;
	private String name, docFinder_id, identify_code, doctor_name;
	/**
	 * Starts empty so that submit stays blocked until a hospital has been chosen.
	 */
	private String hospital_id = "";

	public interface Dialogcallback {
		void dialogdo(String url);

	}

	public void setDialogCallback(Dialogcallback dialogcallback) {
		mDialogCallBack = dialogcallback;
	}

	public AddSearchDialog(Context context) {
		mContext = context;
		mDialog = new Dialog(context, R.style.dialog);
		mDialog.setContentView(R.layout.add_search_doctor_dialog);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setCancelable(true);

		mXBtn = (Button) mDialog.findViewById(R.id.close);
		mSubmitBtn = (Button) mDialog.findViewById(R.id.submit);
		mEdit = (EditText) mDialog.findViewById(R.id.add_search_name);
		mHospitalTxt = (TextView) mDialog.findViewById(R.id.add_search_hospital);
		CommonService.setGetSelectListener(this);
		mSubmitBtn.setOnClickListener(this);
		mHospitalTxt.setOnClickListener(this);
		mXBtn.setOnClickListener(this);
	}

	/**
	 * 显示dialog
	 */
	public void show() {

		// The Context must be an Activity, and the dialog is not shown while that Activity is
		// finishing.
		if (!((Activity) mContext).isFinishing()) {
			mDialog.show();
		}
	}

	/**
	 * 隐藏dialog
	 */
	public void hide() {
		mDialog.hide();
	}

	/**
	 * dimiss dialog
	 */
	public void dismiss() {
		mDialog.dismiss();
	}

	public void onNetTask() {

	}

	@Override
	public void onClick(View v) {
		if (v == mHospitalTxt) {
			mContext.startActivity(new Intent(mContext, SelectAreaActivity.class));
		} else if (v == mXBtn) {
			dismiss();
		} else if (v == mSubmitBtn) {
			// The name is used as typed, without trimming.
			name = mEdit.getText().toString();
			if (!hospital_id.equals("") && !name.equals("")) {
				Intent intent = new Intent(mContext,
						CallDoctorActivity.class);
				intent.putExtra("hospital_id", hospital_id);
				intent.putExtra("doctor_name", name);
				intent.putExtra("docFinder_id", "");
				intent.putExtra("identify_code", "");
				intent.putExtra("searchdoctor",2 );
				mContext.startActivity(intent);
			} else {
				PublicUtils.popToast(mContext, "请输入医生姓名和选择所在医院");
			}
		}
	}

	@Override
	public void setSelectText(String selects, boolean isHospital) {
		if (isHospital) {
			// selects is expected in the form label@id. For example, "City Hospital@12" shows City
			// Hospital and sets hospital_id to 12. Selections that are not for a hospital are
			// ignored.
			mHospitalTxt.setText(selects.split("@")[0]);
			hospital_id = selects.split("@")[1];
		}
	}

}
