/*
 * Shows a paged list of the user's contacts, loaded 10 at a time with request index 102, in one of
 * three modes chosen by the "isApp" and "isdialog" intent extras. onCreate reads those flags and
 * the stored user id and type, builds the views and sends the first request. NetTask posts each
 * reply to mHandler, which appends the page to mlist. On the first page it attaches the mode's
 * adapter; on later pages it refreshes that adapter. The list, page and isLoading are shared
 * between the pull-to-load callbacks and the handler. Tapping a row either hands the choice back
 * through CommonService.Dialoglistener and closes, or opens that user's profile.
 */
package com.weldanex.fyb.friend.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanex.fyb.friend.MainApp;
import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.friend.bean.MedicalFriendsList;
import com.weldanex.fyb.friend.ui.addfriend.AddFriendListActivity;
import com.weldanex.fyb.friend.ui.basic.BaseActivity;
import com.weldanex.fyb.friend.ui.side.SortAdapter;
import com.weldanex.fyb.friend.ui.usercenter.TipsActivity;
import com.weldanex.fyb.medcommon.adapter.ConvertViewAdapter;
import com.weldanex.fyb.medcommon.adapter.ViewBuilderDelegate;
import com.weldanex.fyb.medcommon.ui.ShowUserInfoActivity;
import com.weldanex.fyb.medcommon.ui.chats.ChatsActivity;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.ui.view.PopMenu;
import com.weldanex.fyb.medcommon.ui.view.SideBar;
import com.weldanex.fyb.medcommon.ui.view.XListView;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MedicalFriendsActivity extends BaseActivity implements
		CommonService.InitService, XListView.IXListViewListener, View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Receives NetTask results: what 1 carries a loaded page, and 2, 3 and 4 are failures that
	 * differ only in their toast text.
	 */
	private mHandler mhandler;
	private XListView mListView;
	private List<MedicalFriendsList> mlist;
	/**
	 * True only while a load-more request is pending. It decides whether a reply attaches the
	 * adapter (first page) or refreshes it (appended page), and whether a failure rolls the page
	 * back.
	 */
	private boolean isLoading;
	private Context mContext;
	/**
	 * One-based page number sent as page_no.
	 */
	private int page;
	private Button mFriendBtn;
	private ConvertViewAdapter<MedicalFriendsList> madapter;
	private LinearLayout mProgressLinely;
	private Button mSearchBtn;
	private EditText mEdit;
	private HeadBar mheadbar;
	private boolean isDialog;
	private boolean isApp;
	/**
	 * Set only when neither isApp nor isDialog is set. It selects the SortAdapter with the letter
	 * side bar instead of ConvertViewAdapter with ViewBuilder.
	 */
	private boolean isFriend;
	private SortAdapter msadapter;
	private String user_id;
	private String user_type;
	private TextView mWarnTxt;
	private LinearLayout mGroupLinely;
	private LinearLayout mProgresssBar;
	private SideBar sideBar;
	private TextView dialog;
	private Button mGroupBtn;
	private String condition;
	private List select_list;

	private PopMenu mpopMenu;
	private View view;
	private LayoutInflater inflater;
	/**
	 * Sent as the request's "type" parameter; nothing in this class changes it from 0.
	 */
	private int mType = 0;
	private int[] mId = { 0, 2, 3 };
	String[] strs = { "全部", "医友", "寻医者" };

	/**
	 * ImageLoader初始化
	 * */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new PublicUtils.AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medical_friends_main);
		options = PublicUtils.getInstance();

		// In findView isApp takes precedence over isDialog for the title, but onItemClick and
		// bindView check isDialog first.
		isDialog = getIntent().getBooleanExtra("isdialog", false);
		isApp = getIntent().getBooleanExtra("isApp", false);
		mContext = this;
		mhandler = new mHandler();
		isLoading = false;
		page = 1;
		mlist = new ArrayList<MedicalFriendsList>();
		// An empty string when no user is stored. It is sent with every request and passed on to
		// chats and doctor screens as the current user.
		user_id = MainApp.getAppPrefrences().getStrValue("last_user_id", "");
		user_type = MainApp.getAppPrefrences().getStrValue("last_user_type",
				"寻医端");
		// Order matters. findView needs isApp, isDialog and user_type already read, and it sets
		// isFriend. setListener needs the views it finds. The request needs mhandler created.
		findView();
		setListener();
		onNetTask();
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);

	}

	/*****************
	 * view and listener
	 ************/
	@Override
	public void findView() {
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.popmenu, null, true);
		mpopMenu = new PopMenu(mContext, view, false);
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mheadbar.btnBack.setOnClickListener(this);
		// Title and head-bar button per mode. The isFriend block further down overrides the button
		// set here for the "病友" user type, replacing it with the f_add background and empty text.
		if (isApp) {
			mheadbar.setTitleTvString("病友列表");
			mheadbar.setOtherBtnBg(R.drawable.rz_orange_btn, "推荐的医生");
		} else if (isDialog) {
			mheadbar.setTitleTvString("选择推荐医友");
		} else {
			isFriend = true;
			mheadbar.setTitleTvString("病友圈");
			if (user_type.equals("病友"))
				mheadbar.setOtherBtnBg(R.drawable.rz_orange_btn, "添加");

		}
		mGroupLinely = (LinearLayout) findViewById(R.id.group_lan);
		mGroupBtn = (Button) findViewById(R.id.add_grounp);
		mFriendBtn = (Button) findViewById(R.id.add_friend);

		mListView = (XListView) findViewById(R.id.listview);
		mProgressLinely = (LinearLayout) findViewById(R.id.progress);
		mProgresssBar = (LinearLayout) findViewById(R.id.progress_lin);
		mWarnTxt = (TextView) findViewById(R.id.warn);
		mEdit = (EditText) findViewById(R.id.edit);
		mSearchBtn = (Button) findViewById(R.id.search);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);

		// Only friend mode shows the side bar and the group row. The dialog TextView is handed to
		// the side bar to display the touched letter.
		if (isFriend) {
			sideBar.setTextView(dialog);
			sideBar.setVisibility(View.VISIBLE);
			mGroupLinely.setVisibility(View.VISIBLE);
			mheadbar.setOtherBtnBg(R.drawable.f_add, "");
			sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

				@Override
				public void onTouchingLetterChanged(String s) {
					// getPositionForSection returns -1 when no entry falls under the touched
					// letter. In that case the list is left where it is. The list's row 0 is its
					// pull-down header, so entry n is row n+1.
					if (msadapter == null)
						return;
					int position = msadapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						mListView.setSelection(position + 1);
					}
				}
			});
		}

	}

	@Override
	public void setListener() {
		// Head-bar other button, search button and add-friend button all go to onClick, which
		// dispatches on view id.
		mheadbar.setOtherBtnAction(this);
		mListView.setOnItemClickListener(this);
		mSearchBtn.setOnClickListener(this);
		mFriendBtn.setOnClickListener(this);
	}

	/**
	 * ******************httpTask*******************************
	 */
	@Override
	public void onNetTask() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("index", "102");
		params.put("user_id", new StringBuilder(String.valueOf(user_id))
				.toString());
		params.put("type", new StringBuilder(String.valueOf(mType)).toString());
		params.put("page_no", new StringBuilder(String.valueOf(page))
				.toString());
		params.put("page_size", "10");
		params.put("reqtype", "1");
		NetTask netTask = new NetTask(this, mhandler);
		netTask.go(params);
	}

	/**
	 * Builds the same parameters as onNetTask() when id is 102. Any other id sends only index and
	 * reqtype.
	 */
	public void onNetTask(int id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("index", new StringBuilder(String.valueOf(id)).toString());
		switch (id) {
		case 102:
			params.put("user_id",
					new StringBuilder(String.valueOf(user_id)).toString());
			params.put("type", new StringBuilder(String.valueOf(mType))
					.toString());
			params.put("page_no", new StringBuilder(String.valueOf(page))
					.toString());
			params.put("page_size", "10");
			break;
		}

		params.put("reqtype", "1");
		NetTask netTask = new NetTask(this, mhandler);
		netTask.go(params);
	}

	@Override
	public void onRefresh() {
		onLoad();
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// The guard keeps a second pull from bumping page again while a request is still out.
		if (!isLoading) {
			isLoading = true;
			page++;
			onNetTask();
		}

	}

	/**
	 * 停止刷新或加载
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
		isLoading = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tbBackBtn:
			finish();
			break;
		// Friend mode and the default branch both open AddFriendListActivity. isApp mode opens
		// CallDoctorActivity with the current user as myfriend_id and tuijian "-1".
		case R.id.tbOtherBtn:
			if (isFriend)
				startActivity(new Intent(mContext, AddFriendListActivity.class));
			else if (isApp) {
				Intent intent = new Intent(mContext, CallDoctorActivity.class);
				intent.putExtra("isApp", true);
				intent.putExtra("myfriend_id", user_id);
				intent.putExtra("tuijian", "-1");
				startActivity(intent);
			} else
				startActivity(new Intent(mContext, AddFriendListActivity.class));
			break;
		case R.id.add_friend:
			startActivity(new Intent(mContext, AddFriendListActivity.class));
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isDialog) {
			// In dialog mode docFinder_id stands in for an empty UserName. The choice goes back
			// through the static Dialoglistener, then this screen closes.
			if (mlist.get(position - 1).UserName.equals(""))
				CommonService.Dialoglistener.setDialog(mlist
						.get(position - 1).docFinder_id,
						mlist.get(position - 1).UserID, true);
			else
				CommonService.Dialoglistener.setDialog(
						mlist.get(position - 1).UserName, mlist
								.get(position - 1).UserID, true);
			finish();
		} else {
			Intent intent = new Intent(mContext, ShowUserInfoActivity.class);
			intent.putExtra("show_user_info", mlist.get(position - 1).UserID);
			intent.putExtra("show_user_title", mlist.get(position - 1).UserName);
			startActivity(intent);
		}

	}

	/**
	 * handler处理数据
	 */
	public class mHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// msg.obj is a MedicalFriendsList whose getMlist() holds the rows of the page just
				// fetched.
				MedicalFriendsList mContentbean = (MedicalFriendsList) msg.obj;

				// The page is appended before any adapter exists. The SortAdapter is built once
				// around mlist and later only notified, while ConvertViewAdapter is handed mlist
				// through update every time.
				mlist.addAll(mContentbean.getMlist());
				if (isFriend) {
					if (msadapter == null)
						msadapter = new SortAdapter(mContext, mlist, user_id,
								options);
				} else if (madapter == null) {
					madapter = new ConvertViewAdapter<MedicalFriendsList>(
							getLayoutInflater(), new ViewBuilder());
				}
				// First-page path. In friend mode an empty first page sends the user to
				// TipsActivity and closes this screen. The break then skips hiding the progress
				// view.
				if (!isLoading) {
					if (!isDialog&&!isApp) {
						if (mlist.size() == 0) {
							startActivity(new Intent(mContext, TipsActivity.class));
							finish();
							break;
						}
					}
					if (isFriend) {
						mListView.setAdapter(msadapter);
					} else {
						madapter.update(mlist);
						mListView.setAdapter(madapter);
					}

				} else {
					if (isFriend) {
						msadapter.notifyDataSetChanged();
					} else {
						madapter.update(mlist);
						madapter.notifyDataSetChanged();
					}
					onLoad();
				}
				// Reached after any successful reply, first page or appended, to hide the loading
				// view.
				mProgressLinely.setVisibility(View.GONE);
				break;
			case 2:
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.no_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				// Only a failed load-more rolls back. For example, page 1 is shown, a pull
				// requests page 2, and the failure sets page back to 1, so the next pull asks for
				// page 2 again. A failed first load keeps page 1.
				if (isLoading) page--;
				onLoad();
				break;
			case 3:
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.fail_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				if (isLoading) page--;
				onLoad();
				break;
			case 4:
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.out_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				if (isLoading) page--;
				onLoad();
				break;
			}
		}
	}

	/**
	 * Builds rows for ConvertViewAdapter, which is used only when isFriend is false. That means
	 * isApp or isDialog is set, so the non-dialog branch of bindView runs in isApp mode. newView
	 * inflates a row and tags it with its holder; bindView fills a row from that holder.
	 */
	class ViewBuilder implements ViewBuilderDelegate<MedicalFriendsList> {

		@Override
		public View newView(LayoutInflater inflater, MedicalFriendsList data) {
			View view = inflater.inflate(R.layout.medical_friends_list_item,
					null);
			ViewHolder holder = new ViewHolder(view);
			view.setTag(holder);
			return view;
		}

		@Override
		public void bindView(View view, int position, final MedicalFriendsList data) {
			final ViewHolder holder = (ViewHolder) view.getTag();

			holder.UserNameTxt.setText(data.UserName);
			// Sex, two spaces, age and "岁". For example, Sex "女" and Age 30 give "女  30岁".
			holder.AgeTxt.setText(new StringBuilder(String.valueOf(data.Sex))
					.append("  ").append(data.Age).append("岁").toString());
			holder.FinderIdTxt.setText(data.docFinder_id);
			// The avatar URL is Constant.URL_IMAGE_DOWNLOAD followed by the row's HeadPhotoPath.
			imageLoader.displayImage(new StringBuilder(String
					.valueOf(Constant.URL_IMAGE_DOWNLOAD)).append(
					data.HeadPhotoPath).toString(), holder.HeadPhotoPathImg,
					options, animateFirstListener);
			// Picker mode shows neither button. In isApp mode the chat button is hidden and the
			// appointment label follows the row's sex.
			if (isDialog) {
				holder.chatsBtn.setVisibility(View.GONE);
				holder.appiontBtn.setVisibility(View.GONE);
			} else {
				if(isApp){
					holder.chatsBtn.setVisibility(View.GONE);
					if (data.Sex.equals("女"))
						holder.appiontBtn.setText("选择她的医生");
					else
						holder.appiontBtn.setText("选择他的医生");
				}
				holder.chatsBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(ChatsActivity.actionChat(mContext,
								data.UserID, data.HeadPhotoPath,
								data.UserName, "1", user_id));
					}
				});
				// Unlike the head-bar button, this passes the row's user as myfriend_id, the
				// current user as pd_user_id, and the row's name as tuijian.
				holder.appiontBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								CallDoctorActivity.class);
						intent.putExtra("isApp", true);
						intent.putExtra("myfriend_id", data.UserID);
						intent.putExtra("pd_user_id", user_id);
						intent.putExtra("tuijian", data.UserName);
						startActivity(intent);
					}
				});
			}
		}

		@Override
		public void releaseView(View view, MedicalFriendsList data) {

		}
	}

	/**
	 * Holds one row's subviews, found once in newView and stored as the row's tag so bindView can
	 * reuse them without looking them up again.
	 */
	private static final class ViewHolder {
		public TextView UserNameTxt;
		public ImageView HeadPhotoPathImg;
		public TextView AgeTxt;
		public TextView FinderIdTxt;
		public Button chatsBtn;
		public Button appiontBtn;

		public ViewHolder(View v) {
			UserNameTxt = (TextView) v.findViewById(R.id.name);
			FinderIdTxt = (TextView) v.findViewById(R.id.content_finder_id);
			AgeTxt = (TextView) v.findViewById(R.id.age);
			HeadPhotoPathImg = (ImageView) v.findViewById(R.id.user_image);
			chatsBtn = (Button) v.findViewById(R.id.chats);
			appiontBtn = (Button) v.findViewById(R.id.appiont);
		}
	}
}
