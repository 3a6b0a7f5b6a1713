/*
 * Shows one user's profile in one of two layouts, chosen by Constant.isDoctor: a doctor sees a
 * patient's full record, and anyone else sees a friend's basic fields. onCreate reads the target
 * id from the intent extras, binds the views and hides rows by role, then sends one request. The
 * handler passed to NetTask fills the views from the reply and stores it in mbean (friend) or
 * mPatientBean (patient). The click handlers read whichever bean is set to open the list, photo,
 * content and image-viewer screens. Views must be bound before the request goes out, because the
 * handler writes to them.
 */
package com.weldanex.fyb.medcommon.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.bean.FriendInfoBean;
import com.weldanex.fyb.medcommon.bean.PatientInfoBean;
import com.weldanex.fyb.medcommon.bean.PicList;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.ui.content.UserContentHomeActivity;
import com.weldanex.fyb.medcommon.ui.content.ViewPagerActivity;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * The friend reply lands in mbean and any other successful reply lands in mPatientBean. The click
 * handlers check these for null, since neither is set until a reply arrives.
 */
public class ShowUserInfoActivity extends Activity implements
		CommonService.InitService, View.OnClickListener {
	private String friend_id, title;
	private mHandler mhandler;
	private HeadBar mheadbar;
	private Context mContext;
	private TextView mDieaseTxt, mCityTxt, mProfessTxt, mFinderIdTxt,mNameTxt,mSexTxt,mAgeTxt,mIntroTxt,mResumeTxt,mWarnTxt,mDNameTxt,mDFinderTxt;
	private ImageView mUserImg;
	private RelativeLayout mListLinely,mPhotoLinely,mContentLinely;
	private LinearLayout mResumeLinely, mProgressLinely,mNameLinely,mFinderLinely,mDieaseLinely,mIntroLinely,mDieaseLinLinely,mIntroLinLinely,
	mContentLinLinely,mPhotoLinLinely;
	private LinearLayout mProgresssBar;
	public  List<PicList> picList;
	private FriendInfoBean mbean;
	DisplayImageOptions options;
	private PatientInfoBean mPatientBean;
	private boolean isApp;
	private Button mShowReviseInfoBtn;
	private String user_my_id;
	private APPDataPrefrences mAppDataSP;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_main);
		mContext = this;
		mhandler = new mHandler();
		options = PublicUtils.getInstance();
		mAppDataSP = new APPDataPrefrences(this);
		// Falls back to an empty string when no id was saved. The value is sent as doctor_id in
		// the doctor request and passed on as pd_user_id when the content screen opens.
		user_my_id = mAppDataSP.getStrValue("last_user_id", "");
		friend_id = getIntent().getStringExtra("show_user_info");
		title = getIntent().getStringExtra("show_user_title");
		// When the app extra is true, findView hides the revise button whatever the role.
		isApp = getIntent().getBooleanExtra("app", false);
		// Created before the request is sent, so the success handler can append to it without a
		// null check.
		picList = new ArrayList<PicList>();
		findView();
		setListener();
		// findView must run before setListener and onNetTask, because both the listeners and the
		// reply handler use the views it binds.
		onNetTask();
	}

	@Override
	public void findView() {
		mUserImg = (ImageView) findViewById(R.id.user_image);
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mResumeLinely = (LinearLayout) findViewById(R.id.show_resume_lin);
		mNameLinely = (LinearLayout) findViewById(R.id.content_name_lan);
		mFinderLinely = (LinearLayout) findViewById(R.id.content_finder_lan);
		mNameLinely = (LinearLayout) findViewById(R.id.content_name_lan);
		mProgressLinely = (LinearLayout) findViewById(R.id.progress);
		mProgresssBar = (LinearLayout) findViewById(R.id.progress_lin);
		mWarnTxt = (TextView)findViewById(R.id.warn);
		mNameTxt = (TextView) findViewById(R.id.show_name);
		mProfessTxt = (TextView) findViewById(R.id.show_profess);
		mCityTxt = (TextView) findViewById(R.id.show_city);
		mSexTxt = (TextView) findViewById(R.id.show_sex);
		mFinderIdTxt = (TextView) findViewById(R.id.content_finder_id);
		mAgeTxt = (TextView) findViewById(R.id.show_age);
		mDNameTxt = (TextView) findViewById(R.id.show_dname);
		mDFinderTxt = (TextView) findViewById(R.id.show_dfinder_id);
		mDieaseTxt = (TextView) findViewById(R.id.show_diease);
		mDieaseLinely = (LinearLayout)findViewById(R.id.show_diease_lin);
		mDieaseLinLinely = (LinearLayout)findViewById(R.id.show_diease_line);
		mIntroTxt = (TextView) findViewById(R.id.show_intro);
		mIntroLinely = (LinearLayout)findViewById(R.id.show_intro_lin);
		mIntroLinLinely = (LinearLayout)findViewById(R.id.show_intro_line);
		mResumeTxt = (TextView) findViewById(R.id.show_resume);
		mListLinely = (RelativeLayout)findViewById(R.id.show_list);
		mContentLinLinely = (LinearLayout)findViewById(R.id.show_content_line);
		mPhotoLinLinely = (LinearLayout)findViewById(R.id.show_photo_line);
		mPhotoLinely = (RelativeLayout)findViewById(R.id.show_photo);
		mContentLinely = (RelativeLayout)findViewById(R.id.show_content);
		mShowReviseInfoBtn = (Button)findViewById(R.id.show_reviseinfo);
		mheadbar.setTitleTvString("个人资料");
		// Doctor mode hides the plain name and finder rows and shows the separate doctor-style
		// name and finder texts. Every other user loses the patient sections and the revise
		// button.
		if (Constant.isDoctor) {
			mFinderLinely.setVisibility(View.GONE);
			mNameLinely.setVisibility(View.GONE);
			mDNameTxt.setVisibility(View.VISIBLE);
			mDFinderTxt.setVisibility(View.VISIBLE);
		}else{
			mResumeLinely.setVisibility(View.GONE);
			mListLinely.setVisibility(View.GONE);
			mPhotoLinely.setVisibility(View.GONE);
			mDieaseLinely.setVisibility(View.GONE);
			mIntroLinely.setVisibility(View.GONE);
			mDieaseLinLinely.setVisibility(View.GONE);
			mIntroLinLinely.setVisibility(View.GONE);
			mPhotoLinLinely.setVisibility(View.GONE);
			mContentLinLinely.setVisibility(View.GONE);
			mShowReviseInfoBtn.setVisibility(View.GONE);
		}
		// Runs after the role check, so an app launch also hides the revise button in doctor mode,
		// where the role branch leaves it as laid out.
		if (isApp) {
			mShowReviseInfoBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void setListener() {
		mListLinely.setOnClickListener(this);
		mPhotoLinely.setOnClickListener(this);
		mContentLinely.setOnClickListener(this);
		mShowReviseInfoBtn.setOnClickListener(this);
	}

	@Override
	public void onNetTask() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Doctor mode asks for one patient's record, with the stored user id as the doctor, while
		// other users ask for a friend by id. The handler tells the two replies apart by arg1
		// equal to 128, the index sent here.
		if (Constant.isDoctor) {
			params.put("index", "362");
			params.put("doctor_id", user_my_id);
			params.put("patient_id", friend_id);
		}else{
			params.put("index", "128");
			params.put("friend_user_id", friend_id);
		}
		params.put("reqtype", "2");
		NetTask netTask = new NetTask(this, mhandler);
		netTask.go(params);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.show_list) {
			// Both list and photo need the first patient entry, so the tap is ignored until a
			// non-empty patient reply has arrived. In friend mode these rows are hidden anyway.
			if (mPatientBean != null && mPatientBean.getMlist().size() != 0) {
				Intent intent = new Intent(mContext, MyListActivity.class);
				intent.putExtra("pd_user_id", mPatientBean.getMlist().get(0).user_id);
				intent.putExtra("pd_user_name", mPatientBean.getMlist().get(0).real_name);
				startActivity(intent);
			}
		} else if (v.getId() == R.id.show_photo) {
			if (mPatientBean != null && mPatientBean.getMlist().size() != 0) {
				Intent intent = new Intent(mContext, MyPhotoActivity.class);
				intent.putExtra("pd_user_id", mPatientBean.getMlist().get(0).user_id);
				intent.putExtra("pd_photo_type", false);
				Bundle bundle = new Bundle();
				bundle.putSerializable("photo_bean", mPatientBean);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		} else if (v.getId() == R.id.show_content) {
			// Without a patient bean the tap needs the friend reply; with one it needs a non-empty
			// list. For example, a doctor whose reply came back with zero entries gets no new
			// screen.
			if (mPatientBean == null ? mbean == null : mPatientBean.getMlist().size() == 0) {
				return;
			}
			Intent intent = new Intent(mContext, UserContentHomeActivity.class);
			// In friend mode mPatientBean stays null, so this reads mbean. A tap before the friend
			// reply arrives does nothing.
			if (mPatientBean == null) {
				intent.putExtra("muser_id", mbean.bean.user_id);
				intent.putExtra("pd_user_id",user_my_id);
			} else {
				intent.putExtra("muser_id", mPatientBean.getMlist().get(0).user_id);
				intent.putExtra("pd_user_id",user_my_id);
			}
			startActivity(intent);
		} else if (v.getId() == R.id.show_reviseinfo) {
			// With no listener registered, the tap neither passes the record on nor closes the
			// screen.
			if (CommonService.ReviseInfolistener != null) {
				CommonService.ReviseInfolistener.setReviseInfo(mPatientBean);
				finish();
			}
		}
	}

	public class mHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Stays empty when the patient list is empty, so the image-viewer list still gets
				// one entry, with a blank path.
				String urls = "";
				if (msg.arg1==128) {
					mbean = (FriendInfoBean) msg.obj;
					mNameTxt.setText(mbean.bean.user_name);
					mProfessTxt.setText(mbean.bean.profession);
					mFinderIdTxt.setText(mbean.bean.docFinder_id);
					mCityTxt.setText(mbean.bean.city);
					mAgeTxt.setText(mbean.bean.age);
					mSexTxt.setText(mbean.bean.sex);
					urls = mbean.bean.head_photo_path;
					// The stored path is appended to the download base URL. The fade listener
					// below animates only the first time a given URI loads.
					imageLoader.displayImage(Constant.URL_IMAGE_DOWNLOAD+mbean.bean.head_photo_path, mUserImg, options, animateFirstListener);
				}else{
					mPatientBean = (PatientInfoBean) msg.obj;
					// An empty patient list leaves every field unfilled and urls stays "". The
					// click handlers check the size of the same list before calling get(0).
					if (mPatientBean.getMlist().size()!=0) {
						mNameTxt.setText(mPatientBean.getMlist().get(0).real_name);
						mProfessTxt.setText(mPatientBean.getMlist().get(0).profession);
						mFinderIdTxt.setText(mPatientBean.getMlist().get(0).docFinder_id);
						mCityTxt.setText(mPatientBean.getMlist().get(0).city);
						mSexTxt.setText(mPatientBean.getMlist().get(0).sex);
						mDieaseTxt.setText(mPatientBean.getMlist().get(0).disease);
						mIntroTxt.setText(mPatientBean.getMlist().get(0).user_intro);
						mResumeTxt.setText(mPatientBean.getMlist().get(0).disease_beizhu);
						mDNameTxt.setText(mPatientBean.getMlist().get(0).real_name);
						mAgeTxt.setText(mPatientBean.getMlist().get(0).age);
						mDFinderTxt.setText("寻医号："+mPatientBean.getMlist().get(0).docFinder_id);
						urls = mPatientBean.getMlist().get(0).head_photo_path;
						imageLoader.displayImage(Constant.URL_IMAGE_DOWNLOAD+mPatientBean.getMlist().get(0).head_photo_path, mUserImg, options, animateFirstListener);
					}
				}
				// Each success message appends one entry. After one reply picList holds one item
				// and the viewer opens it at index 0; a second reply would add a second entry, but
				// the viewer would still open at index 0.
				PicList mPic = new PicList();
				mPic.setPic_path(urls);
				picList.add(mPic);
				// The avatar becomes tappable only after a successful reply, so taps before then
				// do nothing.
				mUserImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,ViewPagerActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("pd_pic_list", (Serializable) picList);
						intent.putExtra("pd_pic_index", 0);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				// Success hides the whole progress area. The failure cases below hide only the bar
				// and show the warning text.
				mProgressLinely.setVisibility(View.GONE);
				break;
			// Cases 2, 3 and 4 differ only in which string resource the toast shows, and none of
			// them sends the request again.
			case 2:
				PublicUtils.popToast(mContext,getResources().getString(R.string.no_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			case 3:
				PublicUtils.popToast(mContext,getResources().getString(R.string.fail_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			case 4:
				PublicUtils.popToast(mContext,getResources().getString(R.string.out_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Initialised when the activity object is built, before onCreate, so both are ready by the
	 * time the handler runs.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so the set of seen URIs is shared by every instance and lasts as long as the
		 * process, and entries are never removed. Opening the same profile again therefore shows
		 * the avatar without the fade.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A failed load gives no bitmap and is skipped, so its URI is not recorded and a later
			// successful load still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades in over 500 milliseconds, then records the URI so later displays of
					// the same image appear at once.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
