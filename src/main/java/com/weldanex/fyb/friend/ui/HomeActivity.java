/*
 * Runs the home screen: a banner carousel filled by a network request, tiles that each open
 * another screen, a search box and a help button. onCreate lays out and wires the views, creates
 * mHandler and then starts the banner request, whose reply arrives in mHandler. The user id and
 * type are read from APPDataPrefrences, and the id is passed as an extra to most screens. The
 * activity also registers with CommonService, so that setShowDialog can pop up a DialogActivity
 * recommendation dialog when asked.
 */
package com.weldanex.fyb.friend.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldanex.fyb.friend.MainApp;
import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.friend.ui.adddoctor.AddDoctorListActivity;
import com.weldanex.fyb.friend.ui.addfriend.AddFriendInfoActivity;
import com.weldanex.fyb.friend.ui.appointment.AppHomeActivity;
import com.weldanex.fyb.friend.ui.basic.BaseActivity;
import com.weldanex.fyb.friend.ui.content.doctor.DoctorContentActivity;
import com.weldanex.fyb.friend.ui.content.myfriend.MyFriendsContentActivity;
import com.weldanex.fyb.friend.ui.rechange.RechangeActivity;
import com.weldanex.fyb.friend.ui.usercenter.TipsActivity;
import com.weldanex.fyb.medcommon.adapter.ConvertViewAdapter;
import com.weldanex.fyb.medcommon.bean.BannerList;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.ui.MyPhotoActivity;
import com.weldanex.fyb.medcommon.ui.WapActivity;
import com.weldanex.fyb.medcommon.ui.content.UserContentHomeActivity;
import com.weldanex.fyb.medcommon.ui.view.ScrollImage;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.ExitHelper;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.HashMap;
import java.util.List;

public class HomeActivity extends BaseActivity implements CommonService.InitService,View.OnClickListener,CommonService.GetShowDialogListener{
	private ScrollImage scrollImage;
	private Button mUserType,mSearchBtn;
	private RelativeLayout mBannerReinly;
	private LinearLayout mAddDoctorLinely;
	private LinearLayout mDoctorContentLinely;
	private LinearLayout mMyDoctorLinely,mAppiontDoctorLinely;
	private LinearLayout mMyFriendContentLinely;
	private LinearLayout mPatientContentLinely;
	private LinearLayout mMyContentLinely;
	private LinearLayout mOpenChatLinely;
	private LinearLayout mPhotoLinely,mSearchLinely;
	private EditText mEditTxt;
	private mHandler mhandler;	
	private APPDataPrefrences mAppDataSP;
	/**
	 * onCreate replaces this initial user_type with the stored last_user_type, which
	 * InvitedActivity writes after a successful invitation.
	 */
	private String user_type = "医友",user_id;
	private Context context;
	private Resources res;
	private String[] subjects;
	private List<AnswerBean> entities;
	private ConvertViewAdapter<AnswerBean> adapter;
	private AnswerBean mbean; 
	private String murl;
	class AnswerBean{
		final String id;
		final int url;
		AnswerBean(String id,int url){
			this.id=id;
			this.url=url;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_home_main);
		findView();
		setListener();
		// mhandler must exist before onNetTask runs, because NetTask receives it as the reply
		// target and the reverse order would pass a null handler. context is assigned after the
		// request starts, but the handler is bound to the main thread, so it cannot read context
		// before onCreate returns.
		mhandler = new mHandler();
		onNetTask();
		context = this;
		mAppDataSP = MainApp.getAppPrefrences();
		res = this.getResources();
		// With nothing stored, user_id is an empty string, and the tile clicks still pass that
		// empty string on as pd_user_id.
		user_type = mAppDataSP.getStrValue("last_user_type", "寻医端");
		user_id = mAppDataSP.getStrValue("last_user_id", "");
		subjects = res.getStringArray(R.array.main_grid);
		CommonService.setShowDialogListener(this);
		// Page that WapActivity loads when the usertype button is tapped.
		murl = "http://www.sample-clinic.example/user_help.html";
	}
	@Override
	public void findView() {
		mAddDoctorLinely = (LinearLayout)findViewById(R.id.home_add_doctor);
		mDoctorContentLinely = (LinearLayout)findViewById(R.id.home_doctor_content);
		mMyDoctorLinely = (LinearLayout)findViewById(R.id.home_my_doctor);
		mAppiontDoctorLinely = (LinearLayout)findViewById(R.id.home_appiont_doctor);
		mMyFriendContentLinely = (LinearLayout)findViewById(R.id.home_myfriend_content);
		mPatientContentLinely = (LinearLayout)findViewById(R.id.home_patient_content);
		mMyContentLinely = (LinearLayout)findViewById(R.id.home_mycontent);
		mOpenChatLinely = (LinearLayout)findViewById(R.id.home_open_chat);
		mPhotoLinely = (LinearLayout)findViewById(R.id.home_photo);
		scrollImage = (ScrollImage)findViewById(R.id.simage);
		
		mUserType = (Button)findViewById(R.id.usertype);
		mSearchBtn = (Button)findViewById(R.id.search);
		mBannerReinly =(RelativeLayout)findViewById(R.id.banner_lin);
		mSearchLinely = (LinearLayout)findViewById(R.id.search_lan);
		mEditTxt = (EditText)findViewById(R.id.edit);
		mEditTxt.setHint("输入疾病、地区、医院搜索病友");
		// The banner height comes from the display height in pixels: 1000 or more gives 360, 800
		// to 999 gives 220, and anything lower gives 160. A screen 960 pixels tall therefore gets
		// a 220-pixel banner; the values are raw pixels, not density-independent units.
		DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels;
        if(height>=1000){
        	mBannerReinly.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,360));
        }else if(height>=800&&height<1000){
        	mBannerReinly.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,220));
        }else if(height<800){
        	mBannerReinly.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,160));
        }
		
	}
	@Override
	public void setListener() {
		mAddDoctorLinely.setOnClickListener(this);
		mDoctorContentLinely.setOnClickListener(this);
		mMyDoctorLinely.setOnClickListener(this);
		mAppiontDoctorLinely.setOnClickListener(this);
		mMyFriendContentLinely.setOnClickListener(this);
		mPatientContentLinely.setOnClickListener(this);
		mMyContentLinely.setOnClickListener(this);
		mOpenChatLinely.setOnClickListener(this);
		mPhotoLinely.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);
		mUserType.setOnClickListener(this);
		// The carousel reports its clicks to this same listener, and onClick matches the
		// myImageScrollView id next to the tile ids.
		scrollImage.setClickListener(this);
	}
	@Override
	public void onNetTask() {
		 HashMap<String , String>  params = new HashMap<String , String>();
		 params.put("index", "633");
		 params.put("client_type", "1");
		 params.put("reqtype", "1");
		 NetTask netTask = new NetTask(this,mhandler);
		 netTask.go(params);
	}
    public void Share(){
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/*");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "精准定向传播医生口碑，轻松高效管理病人随访，推荐一款专为医生定制的手机软件：寻医之路【 http://sample-clinic.example 】");
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(sendIntent, getTitle()));
    }
	public class mHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:		
				BannerList banner =(BannerList)msg.obj;
				scrollImage.setBitmapList(banner.getMlist());
				scrollImage.start(5000);
				break;
			case 2:
				PublicUtils.popToast(context, getResources().getString(R.string.no_connect));
				break;
			case 3:
				PublicUtils.popToast(context, getResources().getString(R.string.fail_connect));
				break;
			case 4:
				PublicUtils.popToast(context, getResources().getString(R.string.out_connect));
				break;
			}	
		}	
	}
	@Override
	public void onClick(View v) {
		// Screens that act for the current user get user_id as pd_user_id, and the photo screen
		// also gets pd_photo_type true.
		switch (v.getId()) {
			case R.id.myImageScrollView:
				startActivity(new Intent(context, AddDoctorListActivity.class));
				break;
			case R.id.usertype:
				Intent intent2 = new Intent(context, WapActivity.class);
				intent2.putExtra("murl", murl);
				startActivity(intent2);
				break;
			case R.id.home_add_doctor:
				Intent intent3 = new Intent(context, AddDoctorListActivity.class);
				intent3.putExtra("pd_user_id", user_id);
				startActivity(intent3);
				break;
			case R.id.home_doctor_content:
				Intent intent4 = new Intent(context, DoctorContentActivity.class);
				startActivity(intent4);
				break;
			case R.id.home_my_doctor:
				Intent intent5 = new Intent(context, CallDoctorActivity.class);
				intent5.putExtra("pd_user_id", user_id);
				startActivity(intent5);
				break;
			case R.id.home_appiont_doctor:
				Intent intent6 = new Intent(context, AppHomeActivity.class);
				intent6.putExtra("pd_user_id", user_id);
				startActivity(intent6);
				break;
			case R.id.home_myfriend_content:
				Intent intent7 = new Intent(context, TipsActivity.class);
				startActivity(intent7);
				break;
			case R.id.home_patient_content:
				Intent intent8 = new Intent(context, MyFriendsContentActivity.class);
				startActivity(intent8);
				break;
			case R.id.home_mycontent:
				// user_id is sent under both pd_user_id and muser_id.
				Intent intent9 = new Intent(context, UserContentHomeActivity.class);
				intent9.putExtra("pd_user_id", user_id);
				intent9.putExtra("muser_id", user_id);
				startActivity(intent9);
				break;
			case R.id.home_open_chat:
				Intent intent10 = new Intent(context, RechangeActivity.class);
				startActivity(intent10);
				break;
			case R.id.home_photo:
				Intent intent11 = new Intent(context, MyPhotoActivity.class);
				intent11.putExtra("pd_user_id", user_id);
				intent11.putExtra("pd_photo_type", true);
				startActivity(intent11);
				break;
			case R.id.search:
				// An empty query only shows a toast; otherwise the raw text goes to
				// AddFriendInfoActivity as disease, with doc_finder fixed at -2.
				String conditions = mEditTxt.getText().toString();
				if(conditions.equals("")){
					PublicUtils.popToast(context, "请输入搜素内容");
				}else{
					Intent intent12 = new Intent(context, AddFriendInfoActivity.class);
					intent12.putExtra("disease",conditions);
					intent12.putExtra("doc_finder","-2");
					startActivity(intent12);
				}
				break;
		}
		
		
	}
	@Override
	public void setShowDialog(Context context,String userid) {
		DialogActivity dialog = new DialogActivity(context, userid, "","");
		dialog.show();
	}
    /**
     * Every key goes through ExitHelper.checkExit, whose result decides whether the key is
     * consumed; the superclass handler is never called.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	return ExitHelper.checkExit(this, keyCode);
    }
   
}
