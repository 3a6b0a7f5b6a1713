/*
 * Shows a paged list of doctors for the current patient and lets the user book, chat with, add or
 * pick a doctor from it. Intent extras read in onCreate choose a mode; the mode sets the title and
 * search box in findView, the request parameters in onNetTask and the row buttons in
 * ViewBuilder.bindView. Each request goes through NetTask, and its reply arrives at mHandler: a
 * success appends the page to mlist and pushes it into the adapter, and a failure shows a message
 * and rolls back a page increment. page, re_id, condition and isLoading are shared by the
 * load-more, search and activity-result paths, which advance or reset them before calling
 * onNetTask.
 */
package com.weldanex.fyb.friend.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanex.fyb.friend.MainApp;
import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.friend.bean.CallDoctorList;
import com.weldanex.fyb.friend.ui.adddoctor.UpdateMyUserInfoActivity;
import com.weldanex.fyb.friend.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.adapter.ConvertViewAdapter;
import com.weldanex.fyb.medcommon.adapter.ViewBuilderDelegate;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.ui.DoctorInfoActivity;
import com.weldanex.fyb.medcommon.ui.app.NewResActivity;
import com.weldanex.fyb.medcommon.ui.chats.ChatsActivity;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.ui.view.XListView;
import com.weldanex.fyb.medcommon.ui.view.XListView.IXListViewListener;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.CommonService.GetCallDoctor;
import com.weldanex.fyb.medcommon.util.CommonService.InitService;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 找医生
 */
@SuppressLint("NewApi")
public class CallDoctorActivity extends BaseActivity implements InitService,GetCallDoctor,OnItemClickListener,IXListViewListener,OnClickListener{
	private Context mContext;
	/**
	 * 1-based page number sent as page_no. It starts at 1, onLoadMore raises it, and mHandler
	 * lowers it again if that load fails.
	 */
	private int page;//页索引
	private HeadBar mheadbar;
	private LinearLayout mProgressLinely,mProgresssBar,mSearchLinely,mSearchBgLinely;//加载进度条,搜索框,搜索框背景图片
	private XListView mListView;
	private TextView mWarnTxt,mTipsTxt;
	private EditText mEdit;
	private Button mSearchBtn;
	private List<CallDoctorList> mlist;
	private ConvertViewAdapter<CallDoctorList> madapter;
	private CallDoctorList mbean;
	private mHandler mhandler;
	/**
	 * isLoading is true only while a load-more request is pending. It blocks a second load-more,
	 * and it tells mHandler whether to refresh the adapter in place or set it on the list again.
	 */
	private boolean isLoading,isDialog,isApp,isApp2,isApp3;
	private APPDataPrefrences mAppDataSP;
	private String user_id;//用户ID
	/**
	 * Request kind for onNetTask: 1 asks for the default list and 2 asks for a name search with
	 * condition. Load-more reuses it, so later pages continue the same kind of request.
	 */
	private int re_id;
	private String condition,docFinder_id,hospital_id,doctor_name,identify_code,myfriend_id,tuijian;
	private int SearchDoctor;//搜索方式  -1:全部  ； 1： 输入寻医号； 2：按图索骥； 3：输入身份证号；
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new PublicUtils.AnimateFirstDisplayListener();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_doctor_main);
		mContext = this;
		page = 1;
		condition = "";
		options = PublicUtils.getInstance();
		
		// The extras must be read before findView, because findView uses isApp, isApp2, isApp3,
		// isDialog and SearchDoctor to pick the title and the search box.
		isDialog = getIntent().getBooleanExtra("isdialog", false);
		SearchDoctor = getIntent().getIntExtra("searchdoctor", -1);
		docFinder_id = getIntent().getStringExtra("docFinder_id");
		hospital_id = getIntent().getStringExtra("hospital_id");
		doctor_name = getIntent().getStringExtra("doctor_name");
		identify_code = getIntent().getStringExtra("identify_code");
		myfriend_id = getIntent().getStringExtra("myfriend_id");
		tuijian = getIntent().getStringExtra("tuijian");
		isApp = getIntent().getBooleanExtra("isApp", false);
		isApp2 = getIntent().getBooleanExtra("isApp2", false);
		isApp3 = getIntent().getBooleanExtra("isApp3", false);
		isLoading = false;
		
		findView();
		setListener();
		
		mAppDataSP = MainApp.getAppPrefrences();
		// user_id must be loaded before the first onNetTask, since requests send it; it falls back
		// to an empty string when nothing is saved.
		user_id = mAppDataSP.getStrValue("last_user_id", "");
		mlist = new ArrayList<CallDoctorList>();
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mhandler = new mHandler();
		// The first load always requests the default list, page 1.
		re_id = 1;
		onNetTask(re_id);
		
	}

	@Override
	public void findView() {
		mListView = (XListView) findViewById(R.id.listview);
		mProgressLinely = (LinearLayout) findViewById(R.id.progress);
		mProgresssBar = (LinearLayout) findViewById(R.id.progress_lin);
		mSearchLinely = (LinearLayout) findViewById(R.id.search_lan);
		mWarnTxt = (TextView) findViewById(R.id.warn);
		mTipsTxt = (TextView) findViewById(R.id.tips);
		mEdit = (EditText) findViewById(R.id.edit);
		mSearchBtn = (Button) findViewById(R.id.search);
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		// isApp2 hides the search box but leaves the title choice below unchanged.
		if(isApp2){
			mSearchLinely.setVisibility(View.GONE);
		}
		
		mEdit.setHint("输入医生姓名搜索");

		// Branch order sets priority: SearchDoctor above 0 wins over isApp, then isApp3, then
		// isDialog. For example, SearchDoctor 2 with isDialog true still gets "添加医生" and no search
		// box.
		if(SearchDoctor>0){
			mheadbar.setTitleTvString("添加医生");
			mSearchLinely.setVisibility(View.GONE);
		}else if(isApp){
			mheadbar.setTitleTvString("病友推荐的医生");
			mSearchLinely.setVisibility(View.GONE);
		}else if(isApp3){
			mheadbar.setTitleTvString("病友推荐的医生");
			mSearchLinely.setVisibility(View.GONE);
		}else if(isDialog){
			mheadbar.setTitleTvString("选择推荐医生");
		}else{
			mheadbar.setTitleTvString("我的医生");
		}
	}

	@Override
	public void setListener() {
		mSearchBtn.setOnClickListener(this);
		mheadbar.setOtherBtnAction(this);
		mListView.setOnItemClickListener(this);
		// Registers this activity with CommonService as the GetCallDoctor callback, through which
		// onNotify is reached.
		CommonService.setGetCallDoctor(this);
	}

	@Override
	public void onNetTask() {
		
	}
	
	/**
	 * Builds the request from the mode flags and id, then fires NetTask; the reply comes back as a
	 * message to mhandler. id 1 asks for the default list, and any other id sends the search
	 * condition.
	 */
	public void onNetTask(int id){
		HashMap<String, String> params = new HashMap<String, String>();
		//获取到通过app推荐的医生
		if(isApp3){
			params.put("index", "369");
			params.put("user_id", user_id+"");
			params.put("page_no", page+"");
			params.put("page_size", "11");
			params.put("reqtype", "1");
			NetTask netTask = new NetTask(CallDoctorActivity.this, mhandler);
			netTask.go(params);
		}else{
			if(SearchDoctor>0){
				// Cases 1 and 3 send no page_no, so they are not paged, and onLoadMore skips them.
				// Case 2 is paged and searches by hospital and doctor name.
				switch (SearchDoctor) {
				case 1:
					params.put("index", "147");
					params.put("patient_id", user_id+"");
					params.put("docFinder_id", docFinder_id+"");
					break;
				case 2:
					params.put("index", "146");
					params.put("hospital_id", hospital_id+"");
					params.put("doctor_name", doctor_name+"");
					params.put("patient_id", user_id+"");
					params.put("page_no", page+"");
					params.put("page_size", "11");
					break;
				case 3:
					params.put("index", "145");
					params.put("patient_id", user_id+"");
					params.put("identify_code", identify_code+"");
					break;
				default:
					break;
				}
			}else{
				// When tuijian is "-1" the index is fixed and id has no effect, so a search sends
				// the same request as the first load. Otherwise id 1 picks the default index (a
				// different one under isApp), and any other id sends the condition.
				if (tuijian!=null) {	
					if (tuijian.equals("-1")) {
						params.put("index", "167");
					}else{
						if (id==1) {
							if(isApp){
								params.put("index", "168");
							}else{
								params.put("index", "101");
							}
						}else{
							params.put("index", "136");
							params.put("condition", condition+"");
						}
					}
				}else{
					if (id==1) {
						params.put("index", "101");
					}else{
						params.put("index", "136");
						params.put("condition", condition+"");
					}
				}
				// Under isApp the request also carries the patient friend id from the extras, plus
				// user_id under two keys.
				if(isApp){
					params.put("pat_friend_id", myfriend_id+"");
					params.put("user_self_id", user_id+"");
					params.put("user_id", user_id+"");
				}else{
					params.put("user_id", user_id+"");
				}
				params.put("page_no", page+"");
				params.put("page_size", "11");
			}
			// reqtype "1" is added on every path through this branch.
			params.put("reqtype", "1");
			NetTask netTask = new NetTask(CallDoctorActivity.this, mhandler);
			netTask.go(params);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions run one ahead of mlist: position 1 maps to mlist index 0.
		int pos = position-1;
		// Under isApp a row click does nothing; only the row buttons act.
		if(!isApp){
			if(isDialog){
				//聊天页面选择推荐医生时，将数据返回聊天界面
				CommonService.Dialoglistener.setDialog(mlist.get(pos).RealName, mlist.get(pos).UserID, false);
				finish();
			}else{
				Intent intent = new Intent(mContext,DoctorInfoActivity.class);
				intent.putExtra("pd_user_id", user_id);
				intent.putExtra("pd_hospital_id", "");
				intent.putExtra("pd_doctor_id", mlist.get(pos).UserID);
				startActivity(intent);
			}
		}
	}
	
	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Requests for SearchDoctor 1 and 3 carry no page, so load-more does nothing for them. The
		// isLoading check drops a second pull while a page is pending. For example, after page 1 a
		// pull sets page to 2 and sends the same re_id request.
		if(SearchDoctor==1||SearchDoctor==3){
			
		}else if(!isLoading){
			isLoading = true;
			page+=1;
			onNetTask(re_id);
		}
	}
	
	/**
	 * 结束加载
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
		// Clearing isLoading here lets the next onLoadMore through; mHandler calls this after each
		// load-more reply.
		isLoading = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			condition = mEdit.getText().toString();
			// Empty text is rejected with a toast and leaves all state unchanged.
			if(condition.equals("")){
				PublicUtils.popToast(mContext, "请输入搜索内容！");
			}else{
				// A search replaces the list. re_id 2 switches onNetTask to the condition request,
				// mlist is cleared and paging restarts at 1. Because isLoading is false, mHandler
				// then sets the adapter holding only the new results.
				re_id = 2;
				if(mlist.size()!=0){
					mlist.clear();
				}
				page = 1;
				mProgressLinely.setVisibility(View.VISIBLE);
				mProgresssBar.setVisibility(View.VISIBLE);
				mWarnTxt.setVisibility(View.GONE);
				onNetTask(re_id);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child that returns RESULT_OK triggers a reload of the default list from page 1,
		// which drops any search results.
		if(resultCode==RESULT_OK){
			mProgressLinely.setVisibility(View.VISIBLE);
			if(mlist.size()!=0){
				mlist.clear();
			}
			re_id = 1;
			page = 1;
			onNetTask(re_id);
		}
	}

	/**
	 * Holds a row's child views. One is built per inflated row and kept as the row's tag.
	 */
	private static final class ViewHolder{
		public TextView NameTxt;
		public TextView professionTxt,hosipitalTxt,skillTxt,subjectTxt,tuijianTxt;
		public ImageView imageImg;
		public Button mainBtn,chatBtn;
		
		public ViewHolder(View v) {
			NameTxt = (TextView) v.findViewById(R.id.name);
			professionTxt = (TextView) v.findViewById(R.id.profession);
			hosipitalTxt = (TextView) v.findViewById(R.id.hosipital);
			tuijianTxt = (TextView) v.findViewById(R.id.tuijian);
			skillTxt = (TextView) v.findViewById(R.id.skill);
			subjectTxt = (TextView) v.findViewById(R.id.subject);
			imageImg = (ImageView) v.findViewById(R.id.user_image);
			mainBtn = (Button) v.findViewById(R.id.mainbtn);
			chatBtn = (Button) v.findViewById(R.id.chatsbtn);
		}
	}
	
	class ViewBuilder implements ViewBuilderDelegate<CallDoctorList>{

		@Override
		public View newView(LayoutInflater layoutInflater,
				CallDoctorList data) {
			View view = layoutInflater.inflate(R.layout.call_doctor_list_item,null);
			// Storing the holder as the tag lets bindView reach the children without calling
			// findViewById again.
			view.setTag(new ViewHolder(view));
			return view;
		}

		@Override
		public void bindView(View view, final int position,
				final CallDoctorList data) {
			ViewHolder viewHolder = (ViewHolder)view.getTag();
		
			viewHolder.NameTxt.setText(data.RealName);
			viewHolder.skillTxt.setText("擅长领域:"+data.StudiedFiled);
			viewHolder.hosipitalTxt.setText(data.HospitalName+","+data.SecondDeptName);
			// isApp3 rows show the recommender's name and hide the chat button.
			if(isApp3){
				viewHolder.chatBtn.setVisibility(View.GONE);
				viewHolder.tuijianTxt.setText("推荐人："+data.Recommend_name);
			}
			// The docFinder_id line shows only outside isApp and isApp3; otherwise it is made
			// INVISIBLE, so it still takes its space.
			if(!isApp&&!(isApp3)){
				viewHolder.professionTxt.setText("医生 (寻医号："+data.docFinder_id+")");
			}else{
				viewHolder.professionTxt.setVisibility(View.INVISIBLE);
			}
			
			viewHolder.subjectTxt.setText(data.Sex+"  "+data.Title);
			// mainBtn is reset to visible with its default label before the mode branches, which
			// may hide or relabel it.
			viewHolder.mainBtn.setVisibility(View.VISIBLE);
			viewHolder.mainBtn.setText("预约医生");
			
			// Add-doctor modes use only chatBtn, as an add button. RelationState 1 only shows a
			// toast; any other value opens UpdateMyUserInfoActivity with this doctor's id.
			if(SearchDoctor>0){
				viewHolder.mainBtn.setVisibility(View.GONE);
				if (data.RelationState==1) {
					viewHolder.chatBtn.setText("已成为医友");
				}else{
					viewHolder.chatBtn.setText("添加");
				}
				viewHolder.chatBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (data.RelationState==1) {
							PublicUtils.popToast(mContext, "已成为医友");
						}else{
							Intent intent = new Intent(mContext,UpdateMyUserInfoActivity.class);
							intent.putExtra("pd_user_id", user_id);
							intent.putExtra("doc_id", data.UserID);
							startActivity(intent);
						}
					}
				});
			}else if(isDialog){
				viewHolder.mainBtn.setVisibility(View.GONE);
				viewHolder.chatBtn.setVisibility(View.GONE);
			}else {

				// Under isApp, booking moves to chatBtn with a green background, and mainBtn is
				// hidden.
				if (isApp) {
					viewHolder.mainBtn.setVisibility(View.GONE);
					viewHolder.chatBtn.setText("预约医生");
					viewHolder.chatBtn.setBackgroundResource(R.drawable.rz_green_btn);
				}
				
				if (isApp2) {
					viewHolder.chatBtn.setVisibility(View.GONE);
				}
				// IsReservation sets the label and decides whether a click opens booking; for an
				// already booked doctor the click does nothing.
				if (data.IsReservation) {
					viewHolder.mainBtn.setText("已预约该医生");
				}else{
					viewHolder.mainBtn.setText("预约医生");
				}
				viewHolder.mainBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!data.IsReservation){
							Intent intent = new Intent(mContext,NewResActivity.class);
							intent.putExtra("show_id", 0);
							intent.putExtra("reserve_id", "");
							// The row's list position is passed on as cindex.
							intent.putExtra("cindex", position);
							intent.putExtra("docname", data.RealName);
							intent.putExtra("pd_user_id", user_id);
							intent.putExtra("recommend_id", data.Recommend_id);
							intent.putExtra("doctor_id", data.UserID);
							// The tuijian extra is the doctor's Recommend_name in isApp3 mode;
							// otherwise it is the saved last_username.
							if(isApp3){
								intent.putExtra("tuijian", data.Recommend_name);
							}else{
								intent.putExtra("tuijian", mAppDataSP.getStrValue("last_username", ""));
							}
							startActivity(intent);
						}
					}
				});
				// Outside isApp the chat button is orange when CanPrivateTalk is true and grey
				// when it is false; the click opens the chat either way.
				if(!isApp){
					if (data.CanPrivateTalk ) {
						viewHolder.chatBtn.setBackgroundResource(R.drawable.rz_orange_btn);
					}else{
						viewHolder.chatBtn.setBackgroundResource(R.drawable.grey_btn);
					}
				}
				viewHolder.chatBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isApp){
							if(data.IsReservation){
								PublicUtils.popToast(mContext, "已预约！");
							}else {
								Intent intent = new Intent(mContext,NewResActivity.class);
								intent.putExtra("show_id", 0);
								intent.putExtra("reserve_id", "");
								intent.putExtra("docname", data.RealName);
								intent.putExtra("recommend_id", data.Recommend_id);
								if ("-1".equals(tuijian)) {
									intent.putExtra("tuijian", data.Recommend_name);
								}else{
									intent.putExtra("tuijian", data.Recommend_name);
								}
								intent.putExtra("pd_user_id", user_id);
								intent.putExtra("doctor_id", data.UserID);
								startActivity(intent);
							}
						}else{
							startActivity(ChatsActivity.actionChat(mContext, data.UserID,
									data.HeadPhotoPath, data.RealName, "医生", user_id));
						}
					}
				});
			}
			// The image URL is Constant.URL_IMAGE_DOWNLOAD followed by HeadPhotoPath.
			imageLoader.displayImage(Constant.URL_IMAGE_DOWNLOAD+data.HeadPhotoPath,
					viewHolder.imageImg, options,animateFirstListener);
		}

		@Override
		public void releaseView(View view, CallDoctorList data) {
			
		}
	
	}
	
	/**
	 * Created in onCreate with no Looper given, so it handles NetTask replies on the UI thread.
	 * msg.what 1 carries a CallDoctorList in obj; 2, 3 and 4 are failures, each with its own
	 * toast.
	 */
	public class mHandler extends Handler{
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mProgressLinely.setVisibility(View.GONE);
				mbean = (CallDoctorList) msg.obj;
				// The adapter is created on the first success and reused after that.
				if (madapter == null) {
					madapter = new ConvertViewAdapter<CallDoctorList>(getLayoutInflater(), new ViewBuilder());
				}
				// Page rows are appended, so after page 2 with 11 rows per page, mlist holds 22.
				mlist.addAll(mbean.getMlist());
				// During load-more the adapter is refreshed in place and onLoad clears isLoading.
				// Otherwise it is set on the list view again, which happens on the first load,
				// after a search and after onActivityResult.
				if(isLoading){
					madapter.update(mlist);
					madapter.notifyDataSetChanged();
					onLoad();
				}else{
					madapter.update(mlist);
					mListView.setAdapter(madapter);
				}
				break;
			case 2:
				PublicUtils.popToast(mContext, getResources().getString(R.string.no_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				// A failed load-more undoes the increment from onLoadMore, so the next pull
				// retries the same page; for example, page 2 failing goes back to 1. Cases 3 and 4
				// do the same.
				if(isLoading){
					page--;
					onLoad();
				}
				break;
			case 3:
				// Unlike cases 2 and 4, this case also puts Constant.Errors into the warning text.
				PublicUtils.popToast(mContext, Constant.Errors);
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				mWarnTxt.setText(Constant.Errors);
				if(isLoading){
					page--;
					onLoad();
				}
				break;
			case 4:
				PublicUtils.popToast(mContext, getResources().getString(R.string.out_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				if(isLoading){
					page--;
					onLoad();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onNotify(int index) {
		// Marks the row at index as reserved and redraws the list, so its booking button shows the
		// booked label and no longer opens booking. It does nothing when mlist is empty; index
		// must lie within mlist.
		if (mlist.size()!=0) {
			mlist.get(index).setIsReservation(true);
			mlist.set(index, mlist.get(index));
			madapter.notifyDataSetChanged();
		}
	}
	
}
