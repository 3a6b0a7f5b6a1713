/*
 * Shows a paged list of patients that match a search condition, starting from the rows passed in
 * through the launching Intent and adding later pages from the network as the user pulls up.
 * onLoadMore raises Page and calls onNetTask, and the reply arrives on mHandler. The shared get_id
 * field tells the handler whether a success message carries a page of results (0) or the answer to
 * an add-attention request (1 or 2). ViewBuilder builds each row: when Constant.isDoctor is set it
 * shows chat, list and profile buttons, and otherwise it shows an add button that calls the
 * three-argument onNetTask. isLoading stops a second page request from starting before onLoad
 * clears it.
 */
package com.weldanex.fyb.medcommon.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.adapter.ConvertViewAdapter;
import com.weldanex.fyb.medcommon.adapter.ViewBuilderDelegate;
import com.weldanex.fyb.medcommon.bean.CommonList;
import com.weldanex.fyb.medcommon.bean.SearchFriendList;
import com.weldanex.fyb.medcommon.ui.chats.ChatsActivity;
import com.weldanex.fyb.medcommon.ui.content.UserContentHomeActivity;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.ui.view.XListView;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;

/**
 * 相关病友搜索结果页面
 */
public class SearchInfoActivity extends Activity implements CommonService.InitService,AdapterView.OnItemClickListener,XListView.IXListViewListener{
	
	private XListView mListView;
	private ConvertViewAdapter<SearchFriendList> madapter;
	/**
	 * Receives the result of every NetTask started here: what 1 is success, and 2, 3 and 4 each
	 * show a different connection error toast.
	 */
	private mHandler mhandler;
	/**顶头标题栏*/
	private HeadBar mheadbar;
	/**展示用*/
	private List<SearchFriendList> mlist;
	/**
	 * Holds the search results; onItemClick and the handler index its mlist by row, and new pages
	 * are appended to it.
	 */
	private SearchFriendList mpatient_bean;
	
	/**progress*/
	private LinearLayout mProgresssBar,mProgressLinely;
	private TextView mWarnTxt;
	/**网络后台通信需要*/
	private static HashMap<String, String> params;
	/**上下文对象*/
	private Context mContext;
	/**分页*/
	private int Page=2,get_id=0;
	/**
	 * user_id is the viewer's id and is sent with every request; condition is the search text
	 * taken from the "conditions" extra.
	 */
	private String user_id,condition;
	/**
	 * True from onLoadMore until onLoad runs; while it is true, an error reply also undoes the
	 * page increment.
	 */
	private boolean isLoading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_info_main);
		
		mhandler=new mHandler();
		mContext = this;
		options=PublicUtils.getInstance();
		
		isLoading=false;
		condition=this.getIntent().getStringExtra("conditions");
		user_id=this.getIntent().getStringExtra("pd_user_id");
    	get_id=0;
		// Page starts at 1 because page 1 is already in "search_bean". onLoadMore increments
		// before requesting, so the first pull-up asks for page_no 2.
		Page=1;
		this.findView();
		this.setListener();

		// The "search_bean" extra must be present, because getMlist is called on it straight away.
		mpatient_bean=(SearchFriendList) this.getIntent().getSerializableExtra("search_bean");
		madapter = new ConvertViewAdapter<SearchFriendList>(this
				.getLayoutInflater(), new ViewBuilder());
		madapter.update(mpatient_bean.getMlist());
		
		mListView.setAdapter(madapter);
		// A pull-up calls onLoadMore; a pull-down calls onRefresh, which only stops the
		// indicators.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);

		
	}
	@Override
	public void findView() {
		mListView = (XListView) findViewById(R.id.listview);
		mProgressLinely = (LinearLayout) findViewById(R.id.progress);
		mProgresssBar = (LinearLayout) findViewById(R.id.progress_lin);
		mWarnTxt = (TextView) findViewById(R.id.warn);
		mheadbar=(HeadBar)findViewById(R.id.head_bar);
		 mheadbar.setTitleTvString("相关病友");
	}

	@Override
	public void setListener() {
		
	}

	@Override
	public void onNetTask() {
		// Requests one page of 10 rows with index 107, using the Page value that onLoadMore has
		// already raised; after the first pull-up, Page is 2 and page_no is sent as "2".
		params = Params();
		params.put("index", "107");
		params.put("condition", condition);
		params.put("user_id", user_id);
		params.put("page_no", Page+"");
		params.put("page_size", "10");
		params.put("reqtype", "1");
		NetTask netTask = new NetTask(this, mhandler);
		netTask.go(params);
	}
	
	/**
	 * A get_id of 1 sends index 111 and a get_id of 2 sends index 112; any other value sends only
	 * reqtype. The position is given to NetTask, and the handler later reads it back through
	 * bean.getBean().position to find the row.
	 */
	public void onNetTask(int get_id,int position,String att_user_id) {
		params = Params();
		// The handler dismisses this progress dialog on success and on every error code.
		PublicUtils.showProgress(mContext, "正在提交中。。。");
		/**1 添加，2取消*/
		if (get_id==1) {
			params.put("index", "111");
			params.put("user_id", user_id);
			params.put("att_user_id", att_user_id);
		} else if(get_id==2){
			params.put("index", "112");
			params.put("user_id", user_id);
			params.put("att_user_id", att_user_id);
		}
		params.put("reqtype", "1");
		NetTask netTask = new NetTask(this, mhandler,position);
		netTask.go(params);
		
	}
	
	/**
	 * Creates the static map lazily and then returns that same instance every time, so keys stay
	 * from one request to the next; a page request made after an attention request still carries
	 * att_user_id.
	 */
	public synchronized static HashMap<String, String> Params() {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		return params;
	}

	public class mHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// onLoadMore sets get_id to 0 before each page request and the add button sets it
				// to 1, so this field picks how to read msg.obj.
				if (get_id==0) {
					SearchFriendList mbean=(SearchFriendList) msg.obj;
					// Appends the new page after the rows already held, with no check for
					// duplicates.
					mpatient_bean.mlist.addAll(mbean.mlist);
					mProgressLinely.setVisibility(View.GONE);
					onLoad();
				} else {
					CommonList bean = (CommonList) msg.obj;
					// The row changes only when errmsg is exactly "Succeed"; any other reply
					// leaves the list as it is.
					if (bean.errmsg.equals("Succeed")) {
						PublicUtils.dimissProgress();
						if (get_id==2) {
							// Sets attention_state on the row at the position sent with the
							// request; bindView reads that value to choose the button style.
							mpatient_bean.mlist.get(bean.getBean().position).setAttention_state("1");
						} else {
							mpatient_bean.mlist.get(bean.getBean().position).setAttention_state("0");
						}
						mpatient_bean.mlist.set(bean.getBean().position, mpatient_bean.mlist.get(bean.getBean().position));
					}
				}
				// Both kinds of reply redraw the list.
				madapter.notifyDataSetChanged();
				PublicUtils.dimissProgress();
				break;
			case 2:
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.no_connect));
				PublicUtils.dimissProgress();
				// Undoes the increment made by onLoadMore, so the next pull-up asks for the same
				// page again; if page 3 fails, Page drops back to 2 and the next pull-up requests
				// 3. A failed attention request leaves Page alone because isLoading is false.
				if(isLoading) Page--;
				onLoad();
				break;
			case 3:
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.fail_connect));
				PublicUtils.dimissProgress();
				if(isLoading) Page--;
				onLoad();
				break;
			case 4:
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.out_connect));
				PublicUtils.dimissProgress();
				if(isLoading) Page--;
				onLoad();
				break;
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent mIntent = new Intent(mContext,  UserContentHomeActivity.class);
		// Subtracts one so that list position 1 maps to mlist index 0, which skips the list's
		// header row.
		mIntent.putExtra("muser_id",mpatient_bean.mlist.get(position-1).user_id);
		mIntent.putExtra("pd_user_id", user_id);
		 startActivity(mIntent) ;		
	}
	/**
	 * Set in onCreate from PublicUtils.getInstance and passed to every displayImage call.
	 */
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new PublicUtils.AnimateFirstDisplayListener();
	class ViewBuilder implements ViewBuilderDelegate<SearchFriendList> {

		@Override
		public View newView(LayoutInflater layoutInflater, SearchFriendList data) {
			View view = layoutInflater.inflate(R.layout.search_info_list_item, null);
			view.setTag(new ViewHolder(view));
			return view;
		}

		@Override
		public void bindView(View view, final int position, final SearchFriendList data) {
			// The holder was attached by newView, so recycled views skip the findViewById lookups.
			final ViewHolder viewHolder = (ViewHolder) view.getTag();
			/** 添加按钮 0:待答复  1:已关注*/ 
			if (Constant.isDoctor) {
				
				// In doctor mode the add and profile buttons are hidden and the doctor button
				// group is shown instead.
				viewHolder.Doctorlinely.setVisibility(View.VISIBLE);
				viewHolder.TipsBtn.setVisibility(View.GONE);
				viewHolder.UserInfoBtn.setVisibility(View.GONE);	
				viewHolder.ChatBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Reads Constant.isDoctor again at click time, passing real_name with "1"
						// in one case and user_name with "医生" in the other.
						if (Constant.isDoctor) {
							startActivity(ChatsActivity.actionChat(mContext,
									data.user_id, 
									data.head_photo_path,
									data.real_name, "1",user_id));	 
						} else {
							startActivity(ChatsActivity.actionChat(mContext,
									data.user_id, 
									data.head_photo_path,
									data.user_name,"医生",user_id)); 
						}


					}
				});
				
				viewHolder.MyListBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent(mContext,MyListActivity.class);
						mIntent.putExtra("pd_user_id", data.user_id);
						mIntent.putExtra("pd_user_name", data.user_name);
						startActivity(mIntent);
					}
				});
				
				viewHolder.DoctorUserInfoBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A user_type of "医生" opens the doctor page; any other value opens the
						// general user page.
						if (data.user_type.equals("医生")) {
							Intent mIntent = new Intent(mContext,DoctorInfoActivity.class);
							mIntent.putExtra("pd_doctor_id", data.user_id);
							mIntent.putExtra("pd_user_id", user_id);
							startActivity(mIntent);
						} else {
							Intent mIntent=new Intent(mContext,ShowUserInfoActivity.class);
							mIntent.putExtra("show_user_info", data.user_id);
							mIntent.putExtra("show_user_title", data.user_name);
							startActivity(mIntent);
						}

					}
				});
				
				
				
			} else {
				viewHolder.Doctorlinely.setVisibility(View.GONE);
				viewHolder.TipsBtn.setVisibility(View.VISIBLE);
				viewHolder.UserInfoBtn.setVisibility(View.VISIBLE);
				// Rows are reused, so the text is cleared first and then set again for this row's
				// state.
				viewHolder.TipsBtn.setText("");
				if (data.attention_state.equals("1")) {
					viewHolder.TipsBtn.setText(" ");
					viewHolder.TipsBtn.setBackgroundResource(R.drawable.medical_added);
					// A followed row gets a null listener, so a recycled view doesn't keep the
					// click handler of a row shown there earlier.
					viewHolder.TipsBtn.setOnClickListener(null);
				} else {
					viewHolder.TipsBtn.setText("添加");
					viewHolder.TipsBtn.setBackgroundResource(R.drawable.rz_orange_btn);
					viewHolder.TipsBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Tells the handler to read the reply as an attention result; the
							// value stays 1 until the next onLoadMore.
							get_id=1;
							onNetTask(get_id,position,data.user_id);
						}
					});		
				}	
			}
			
			/**姓名*/
			if (Constant.isDoctor) {
				viewHolder.NameTxt.setText(data.real_name);
			} else {
				viewHolder.NameTxt.setText(data.user_name);
			}
			/**疾病信息*/
			viewHolder.InfoTxt.setText("疾病:"+data.disease);
			viewHolder.UserInfoBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent mIntent=new Intent(mContext,ShowUserInfoActivity.class);
					mIntent.putExtra("show_user_info", data.user_id);
					// Uses real_name as the page title, even in the user mode where the row shows
					// user_name.
					mIntent.putExtra("show_user_title", data.real_name);
					startActivity(mIntent);
				}
			});
			/**性别*/
			if (data.sex.equals("女")) {
				// Any sex value other than "女" gets the male icon.
				viewHolder.User_iconImg.setImageResource(R.drawable.sex_gril);
			}else {
				viewHolder.User_iconImg.setImageResource(R.drawable.sex_man);
			}
			/**用户图片*/
			imageLoader.displayImage(Constant.URL_IMAGE_DOWNLOAD+data.head_photo_path, viewHolder.Image_iconImg, options, animateFirstListener);
		}

		@Override
		public void releaseView(View view, SearchFriendList data) {

		}

	}

	/**
	 * Caches the row's child views once per inflated view.
	 */
	private static final class ViewHolder {
		public TextView  NameTxt,InfoTxt;
		public ImageView User_iconImg,Image_iconImg;
		public Button  TipsBtn,UserInfoBtn;
		public Button DoctorUserInfoBtn,ChatBtn,MyListBtn;
		public LinearLayout Doctorlinely;
		public ViewHolder(View v) {
			 NameTxt = (TextView) v.findViewById(R.id.name);
			 InfoTxt=(TextView)v.findViewById(R.id.info);
			 Image_iconImg=(ImageView)v.findViewById(R.id.user_image);
			 User_iconImg=(ImageView)v.findViewById(R.id.user_icon);
			 TipsBtn=(Button)v.findViewById(R.id.tips);
			 UserInfoBtn=(Button)v.findViewById(R.id.item_info);
			 DoctorUserInfoBtn=(Button)v.findViewById(R.id.search_info_userinfo);
			 ChatBtn=(Button)v.findViewById(R.id.search_info_chat);
			 MyListBtn=(Button)v.findViewById(R.id.search_info_mylist);
			 Doctorlinely=(LinearLayout)v.findViewById(R.id.doctor_btn);
		}
	}

	@Override
	public void onRefresh() {
		// Nothing is reloaded on refresh; the indicators just stop.
		onLoad();
	}
	@Override
	public void onLoadMore() {
		// Ignores a pull-up while a page request is still pending.
		if(!isLoading)
		{
			isLoading = true;
			Page++;
			get_id=0;
			onNetTask();
		}
	}
	/**
	 * Runs after a page arrives and after every error, stopping both indicators and letting the
	 * next pull-up go through.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
		isLoading = false;
	}
}
