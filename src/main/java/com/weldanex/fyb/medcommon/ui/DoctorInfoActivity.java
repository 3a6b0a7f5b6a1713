/*
 * Shows a doctor's profile screen and its weekly duty grid, and can load an introduction of the
 * doctor's hospital. onCreate reads the viewer, doctor and hospital ids from the launching intent,
 * binds the views, builds a 32-cell grid model and sends request 1 through NetTask. Replies come
 * back on mHandler. A doctor reply stores mbean, creates the grid adapter and calls InitData. A
 * hospital reply fills the intro panel, and error codes 2 to 4 show a toast and a warning. The
 * hospital intro button sends request 2 with the hospital_id that InitData copies from the doctor
 * data.
 */
package com.weldanex.fyb.medcommon.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.adapter.ConvertViewAdapter;
import com.weldanex.fyb.medcommon.adapter.ViewBuilderDelegate;
import com.weldanex.fyb.medcommon.bean.DoctorInfoList;
import com.weldanex.fyb.medcommon.bean.HospitalIntroList;
import com.weldanex.fyb.medcommon.bean.PicList;
import com.weldanex.fyb.medcommon.ui.chats.ChatsActivity;
import com.weldanex.fyb.medcommon.ui.content.UserContentDetailActivity;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DoctorInfoActivity extends Activity implements CommonService.InitService,
		AdapterView.OnItemClickListener,View.OnClickListener {

	/**
	 * Doctor reply set by mHandler; stays null until it arrives, and the chat button ignores taps
	 * until then.
	 */
	private DoctorInfoList mbean;
	/**
	 * Grid model read in rows of four: a header row ("", morning, afternoon, evening), then one
	 * row per weekday with the day name followed by three empty slots.
	 */
	private List<String> entities;
	private mHandler mhandler;
	private Context mContext;	
	/**
	 * Pictures handed to ViewPagerActivity; InitData adds the head photo once per doctor reply.
	 */
	public List<PicList> picList;
	/**
	 * Created only in mHandler, just before InitData, which calls notifyDataSetChanged on it.
	 */
	private ConvertViewAdapter<String> adapter;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new PublicUtils.AnimateFirstDisplayListener();
	private ImageView mIconImg;
	private ImageView mSexImg;
	private GridView mGridView;
	private TextView mSubjectTxt;
	private TextView mDescTxt;
	private TextView mResumeTxt;
	private TextView mSkillTxt;
	private TextView mNameTxt;
	private TextView mHosipitalTxt;
	private TextView mProfessTxt;
	private TextView mFriendTxt;
	private TextView mReplyTxt;
	private ScrollView mscrollview;
	private LinearLayout mProgressLinely;
	private LinearLayout mProgresssBar;
	private LinearLayout mIntroProgressLinely;
	private LinearLayout mIntroLinely;
	private LinearLayout mResumeLinely;
	private TextView mWarnTxt;
	private TextView mIntroGradeTxt;
	private TextView mIntroHospitalTxt;
	private TextView mIntroResumeTxt;
	private Button    mUserHomeBtn;
	private Button	  mChatBtn;
	private Button    mHosIntroBtn;
	private HeadBar mheadbar;
	private String  user_id;
	private String  doctor_id;
	private String  hospital_id;
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_detail_main);
		mhandler = new mHandler();
		user_id=getIntent().getStringExtra("pd_user_id");
		doctor_id=getIntent().getStringExtra("pd_doctor_id");
		hospital_id=getIntent().getStringExtra("pd_hospital_id");
		findView();
		setListener();
		mContext = this;
		options = PublicUtils.getInstance();
		picList=new ArrayList<PicList>();
		// Cell index = 4 × day row + slot, so Monday (row 1) afternoon (slot 2) is 6 and Sunday
		// evening is 31.
		entities = new ArrayList<String>();
		entities.add("");
		entities.add("上午");
		entities.add("下午");
		entities.add("晚上");
		entities.add("周一");
		entities.add("");
		entities.add("");
		entities.add("");
		entities.add("周二");
		entities.add("");
		entities.add("");
		entities.add("");
		entities.add("周三");
		entities.add("");
		entities.add("");
		entities.add("");
		entities.add("周四");
		entities.add("");
		entities.add("");
		entities.add("");
		entities.add("周五");
		entities.add("");
		entities.add("");
		entities.add("");
		entities.add("周六");
		entities.add("");
		entities.add("");
		entities.add("");
		entities.add("周日");
		entities.add("");
		entities.add("");
		entities.add("");
		
	
		// Returning true for moves keeps the GridView from scrolling its own content, while taps
		// still pass through.
		mGridView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (MotionEvent.ACTION_MOVE == event.getAction()) {
					return true;
				}
				return false;
			}
		});
		// A transparent drawable hides the pressed-cell highlight.
		mGridView.setSelector(new ColorDrawable(0));


		// Views and ids must already be set here, because onNetTask reads doctor_id and NetTask
		// reports to mhandler.
		onNetTask(1);
		
	}

	@Override
	public void findView() {
		mSubjectTxt=(TextView) findViewById(R.id.subject);
		mDescTxt=(TextView) findViewById(R.id.intro_desc);
		mResumeTxt=(TextView) findViewById(R.id.resume);
		mSkillTxt=(TextView) findViewById(R.id.skill);		
		mNameTxt=(TextView) findViewById(R.id.name);
		mHosipitalTxt=(TextView) findViewById(R.id.hosipital);
		mProfessTxt=(TextView) findViewById(R.id.profession);
		mIconImg=(ImageView) findViewById(R.id.user_image);
		mSexImg=(ImageView) findViewById(R.id.user_icon);
		mGridView=(GridView) findViewById(R.id.GridView1);
		mFriendTxt=(TextView) findViewById(R.id.friend_icon);
		mReplyTxt=(TextView) findViewById(R.id.reply_icon);
		mscrollview=(ScrollView) findViewById(R.id.scrollview);
		mProgressLinely=(LinearLayout) findViewById(R.id.progress);
		mProgresssBar=(LinearLayout)findViewById(R.id.progress_lin);
		mWarnTxt=(TextView) findViewById(R.id.warn);
		mUserHomeBtn=(Button)findViewById(R.id.contentinfo);
		mHosIntroBtn=(Button)findViewById(R.id.hos_intro);
		mChatBtn=(Button)findViewById(R.id.chat);
		mscrollview.smoothScrollTo(0, 0);
		mheadbar=(HeadBar) findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("医生资料");
		
		mIntroProgressLinely=(LinearLayout) findViewById(R.id.doctor_progress_lin);
		mIntroLinely=(LinearLayout) findViewById(R.id.doctor_intro_lin);
		mResumeLinely=(LinearLayout) findViewById(R.id.doctor_resume_lin);
		mIntroGradeTxt=(TextView) findViewById(R.id.intro_grade);
		mIntroHospitalTxt=(TextView) findViewById(R.id.intro_hospital);
		mIntroResumeTxt=(TextView) findViewById(R.id.intro_resume);
		
		// Hides chat when viewers open their own profile; pd_user_id must be present, or equals is
		// called on null.
		if(user_id.equals(doctor_id)){
			mChatBtn.setVisibility(View.GONE);
		}else{
			mChatBtn.setVisibility(View.VISIBLE);
		}
		
		
	}

	@Override
	public void onNetTask() {

		

	}

	/**
	 * Fills the header, the avatar and the duty grid from the doctor reply. Needs adapter to
	 * exist, so only mHandler calls it, right after creating the adapter.
	 */
	public void InitData() {
		if(mbean!=null){
			mResumeTxt.setText(mbean.mbean.resume);
			mSkillTxt.setText(mbean.mbean.studied_fields);
			mNameTxt.setText(mbean.mbean.real_name);
			mHosipitalTxt.setText(mbean.mbean.hospital_name+","+mbean.mbean.second_dept_name);
			// The intro button loads the hospital of the doctor shown; the screens that open this
			// one pass an empty pd_hospital_id.
			hospital_id=mbean.mbean.hospital_id;
			mProfessTxt.setText("医生 (寻医号："+mbean.mbean.DocFinder_id+")");
			mSubjectTxt.setText(mbean.mbean.sex+"  "+mbean.mbean.professionalTitle);
			mFriendTxt.setText(mbean.mbean.patient_count);
			mReplyTxt.setText(mbean.mbean.relpy_count);
			mDescTxt.setText(mbean.mbean.hospital_desc);
			// The photo path is relative; the download base URL is prepended.
			imageLoader.displayImage(Constant.URL_IMAGE_DOWNLOAD
					+ mbean.mbean.head_photo_path, mIconImg, options,
					animateFirstListener);
			PicList mPic=new PicList();
			mPic.setPic_path(mbean.mbean.head_photo_path);
			picList.add(mPic);
			mIconImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							ViewPagerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("pd_pic_list", (Serializable) picList);
					intent.putExtra("pd_pic_index", 0);
					intent.putExtras(bundle);
					startActivity(intent);

				}
			});
			// each non-empty schedule entry is a grid cell index marked as on duty
			for(int i=0;i<mbean.mbean.schedule.size();i++){
				// An entry must be a decimal index 0–31. For example, "6" turns Monday afternoon's
				// cell into the duty marker, while a non-numeric or larger value throws.
				if(!mbean.mbean.schedule.get(i).equals("")){
					entities.set(Integer.parseInt(mbean.mbean.schedule.get(i)), "在诊");
				}
			}
			adapter.notifyDataSetChanged();
		}
		

	}

	/**
	 * Builds the grid cells for ConvertViewAdapter; a ViewHolder is cached in each view's tag so
	 * bindView can reuse it.
	 */
	class ViewBuilder implements ViewBuilderDelegate<String> {
		@SuppressWarnings("unused")
		@Override
		public View newView(LayoutInflater layoutInflater, String data) {
			View view = layoutInflater.inflate(R.layout.doctor_detail_item,
					null);
			ViewHolder holder = new ViewHolder(view);
			view.setTag(holder);
			return view;
		}

		@Override
		public void bindView(View view, int index, String data) {
			// The tag is always a ViewHolder because newView sets it on every view it creates.
			ViewHolder holder = (ViewHolder) view.getTag();
			String txt=data.toString();
			
			
			// Duty cells show the text in mName, and all other cells show it in mTxt. Both
			// branches set both visibilities, so a recycled cell never keeps the previous state.
			if(txt.equals("在诊")){
				holder.mTxt.setVisibility(View.GONE);
				holder.mName.setVisibility(View.VISIBLE);
				holder.mName.setText(data.toString());
			}else{
				holder.mTxt.setVisibility(View.VISIBLE);
				holder.mName.setVisibility(View.GONE);
				holder.mTxt.setText(txt);
			}
			

		}

		@SuppressWarnings("unused")
		@Override
		public void releaseView(View view, String data) {

		}

	}

	private static final class ViewHolder {
		public TextView mName;
		public TextView mTxt;

		public ViewHolder(View v) {
			mName = (TextView) v.findViewById(R.id.name);
			mTxt = (TextView) v.findViewById(R.id.text);

		}
	}

	@Override
	public void setListener() {
		
		mChatBtn.setOnClickListener(this);
		mHosIntroBtn.setOnClickListener(this);
		mUserHomeBtn.setOnClickListener(this);

	}

	/**
	 * Builds the request for NetTask. arg 1 asks for the doctor (index 236) and any other value
	 * for the hospital intro (index 241). arg goes to NetTask with the handler, and mHandler
	 * treats arg2 == 1 as the doctor reply.
	 */
	public void onNetTask(int arg) {
		HashMap<String, String> params = new HashMap<String, String>();
		if(arg==1){
			params.put("index", "236");
			// String.valueOf turns a null id into the text "null" instead of throwing.
			params.put("doctor_user_id", new StringBuilder(String.valueOf(doctor_id)).toString());
		}else{
			// Shows the intro spinner in place of the resume while the hospital request runs.
			mResumeLinely.setVisibility(View.GONE);
			mIntroProgressLinely.setVisibility(View.VISIBLE);
			params.put("index", "241");
			params.put("hospital_id", new StringBuilder(String.valueOf(hospital_id)).toString());
		}
		params.put("reqtype", "1");
		// 执行任务
		NetTask netTask = new NetTask(this, mhandler,arg);
		netTask.go(params);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(mContext, UserContentDetailActivity.class);		
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v == mChatBtn) {
			if (mbean != null) {
				// Chat needs the doctor's photo and name, so taps before the doctor reply are
				// dropped.
				startActivity(ChatsActivity.actionChat(mContext, doctor_id, mbean.mbean.head_photo_path, mbean.mbean.real_name, "医生", this.user_id));
			}
		}else if(v==mHosIntroBtn){
			// Uses hospital_id, which InitData replaces with the doctor's hospital once the doctor
			// reply is in.
			onNetTask(2);
		}else if(v==mUserHomeBtn){
			Intent intent = new Intent(mContext, UserContentHomeActivity.class);			
			// The content home screen gets the doctor as the user to show and the viewer as
			// pd_user_id.
			intent.putExtra("muser_id", doctor_id);
			intent.putExtra("pd_user_id", user_id);
			startActivity(intent);
		}
		
	}
	
	/**
	 * Runs on the thread that created it, the UI thread in onCreate, so it can change views
	 * directly.
	 */
	public class mHandler extends Handler {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				if (msg.arg2 == 1) {
					mbean = (DoctorInfoList) msg.obj;
					adapter =new ConvertViewAdapter<String>(
						getLayoutInflater(), new ViewBuilder());
					adapter.update(entities);
					mGridView.setAdapter(adapter);
					InitData();
					mProgressLinely.setVisibility(View.GONE);
				}else{
					// This local shadows the mbean field, so the stored doctor data is left as it
					// was.
					HospitalIntroList mbean=(HospitalIntroList) msg.obj;
					mIntroGradeTxt.setText(mbean.getMbean().Grade);
					mIntroHospitalTxt.setText(mbean.getMbean().Name);
					mIntroResumeTxt.setText(mbean.getMbean().Desc);
					mIntroProgressLinely.setVisibility(View.GONE);
					mIntroLinely.setVisibility(View.VISIBLE);
				}
				break;
			// Codes 2, 3 and 4 differ only in the message string. Each hides both progress
			// indicators and shows the warning text, so the same handling covers a failed doctor
			// request and a failed hospital request.
			case 2:
				PublicUtils.popToast(
						mContext,
						getResources().getString(R.string.no_connect));
				mProgresssBar.setVisibility(View.GONE);
				mIntroProgressLinely.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			case 3:
				PublicUtils.popToast(
						mContext,
						getResources().getString(R.string.fail_connect));
				mProgresssBar.setVisibility(View.GONE);
				mIntroProgressLinely.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			case 4:
				PublicUtils.popToast(
						mContext,
						getResources().getString(R.string.out_connect));
				mProgresssBar.setVisibility(View.GONE);
				mIntroProgressLinely.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}
}
