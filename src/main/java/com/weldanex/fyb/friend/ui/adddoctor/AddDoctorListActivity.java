/*
 * Entry screen for adding a doctor. The user types either a finder number or a verification code
 * and taps its search icon, or opens AddSearchDialog to search by name and hospital, and each path
 * opens CallDoctorActivity. The pd_user_id received in the launching Intent is kept in user_id and
 * forwarded on the finder and code paths. The searchdoctor extra tells the next screen which
 * lookup mode was used.
 */
package com.weldanex.fyb.friend.ui.adddoctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.friend.ui.CallDoctorActivity;
import com.weldanex.fyb.friend.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.PublicUtils;

public class AddDoctorListActivity extends BaseActivity implements
		CommonService.InitService, View.OnClickListener {
	private Context mContext;
	private HeadBar mheadbar;
	private ImageView mSearchFinderImg, mSearchSMSImg;

	private EditText mFinderIdEdit, mSMSIdEdit;
	private LinearLayout mSearchDoctorLinely;
	private String docFinder_id, identify_code;
	private String user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.adddoctor_list_main);
		super.onCreate(savedInstanceState);
		mContext = this;
		// This is null if the caller left out the extra, and it is passed along unchanged.
		user_id = getIntent().getStringExtra("pd_user_id");
		
		// findView must run before setListener, because setListener attaches listeners to the
		// views that findView looks up.
		findView();
		setListener();
	}

	@Override
	public void findView() {
		mFinderIdEdit = (EditText) findViewById(R.id.add_finder_id);
		mSearchFinderImg = (ImageView) findViewById(R.id.add_update_finder_id);

		mSMSIdEdit = (EditText) findViewById(R.id.add_sms_id);
		mSearchSMSImg = (ImageView) findViewById(R.id.add_update_sms_id);

		mSearchDoctorLinely = (LinearLayout) findViewById(R.id.add_search_doctor);
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("添加医生");
	}

	@Override
	public void setListener() {
		mSearchFinderImg.setOnClickListener(this);
		mSearchSMSImg.setOnClickListener(this);
		mSearchDoctorLinely.setOnClickListener(this);
	}
	@Override
	public void onNetTask() {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_update_finder_id:
			// The input is trimmed so that text made only of spaces counts as empty and shows the
			// toast instead of starting a search.
			docFinder_id = mFinderIdEdit.getText().toString().trim();
			if(!docFinder_id.equals("")){
				Intent intent = new Intent(mContext,
						CallDoctorActivity.class);
				// Unused criteria are sent as empty strings, so the finder path and the code path
				// put the same set of keys in the Intent.
				intent.putExtra("hospital_id", "");
				intent.putExtra("doctor_name", "");
				intent.putExtra("docFinder_id", docFinder_id);
				intent.putExtra("pd_user_id", user_id);
				intent.putExtra("identify_code", "");
				intent.putExtra("searchdoctor",1 );
				startActivity(intent);
			}else{
				PublicUtils.popToast(mContext, "请输入寻医号！");
			}
			break;
		case R.id.add_search_doctor://1:寻医号,2：按医生姓名和所在医院查找；3：按验证码
			// A new dialog is built on each tap, and its own submit button starts the
			// name-and-hospital search.
			AddSearchDialog dialog = new AddSearchDialog(mContext);
			dialog.show();
			break;
		case R.id.add_update_sms_id:
			identify_code = mSMSIdEdit.getText().toString().trim();
			if(!identify_code.equals("")){
				Intent intent = new Intent(mContext,
						CallDoctorActivity.class);
				intent.putExtra("hospital_id", "");
				intent.putExtra("doctor_name", "");
				intent.putExtra("docFinder_id", "");
				intent.putExtra("pd_user_id", user_id);
				intent.putExtra("identify_code", identify_code);
				intent.putExtra("searchdoctor",3 );
				startActivity(intent);
			}else{
				PublicUtils.popToast(mContext, "请输入验证号！");
			}
			break;
		default:
			break;
		}
	}


}
