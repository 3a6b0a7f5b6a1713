/*
 * Shows a pageable list of people the current user can add as medical friends, loaded from the
 * server. onCreate reads the search mode from intent extras and picks one of three request
 * indexes. onNetTask(int) builds the matching parameters for the current page and hands them to
 * NetTask. mHandler receives the reply and appends the rows to mlist, which feeds the adapter. The
 * page counter and the isLoading flag are shared by onLoadMore, the handler and onLoad, so a
 * second page request cannot start while one is pending. ViewBuilder binds each row and sends its
 * add button to AddFriendIntroActivity.
 */
package com.weldanex.fyb.friend.ui.addfriend;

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
import com.weldanex.fyb.friend.bean.AddFriendInfoList;
import com.weldanex.fyb.friend.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.adapter.ConvertViewAdapter;
import com.weldanex.fyb.medcommon.adapter.ViewBuilderDelegate;
import com.weldanex.fyb.medcommon.ui.ShowUserInfoActivity;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.ui.view.PopMenu;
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

public class AddFriendInfoActivity extends BaseActivity implements
		CommonService.InitService, XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private Context mContext;
	private HeadBar mheadbar;

	private LinearLayout mSearchLinely;
	private EditText mEdit;
	private Button mSearchBtn;

	private LinearLayout mProgressLinely;
	private LinearLayout mProgresssBar;
	private TextView mWarnTxt;

	private int mType = 0;
	/**
	 * Receives NetTask results; it is created in onCreate before any request, so every NetTask
	 * gets a handler.
	 */
	private mHandler mhandler;

	private XListView mListView;
	private ConvertViewAdapter<AddFriendInfoList> madapter;// 适配器
	/**
	 * Holds every page received so far; each successful reply is appended, the whole list goes to
	 * the adapter, and row clicks index into it.
	 */
	private List<AddFriendInfoList> mlist;

	private PopMenu mpopMenu;
	private LayoutInflater inflater;
	private View view;

	private boolean isLoading; // 是否在加载数据中

	/**
	 * Starts at 1. onLoadMore raises it before requesting, and a failed later page lowers it
	 * again, so after an error on page 2 the next pull asks for page 2 again.
	 */
	private int page; // 加载的页签

	private String user_id;

	private String doc_finder;

	// 加载图片
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Avatar display settings, taken from PublicUtils in onCreate.
	 */
	DisplayImageOptions options;

	private String condition;
	private String disease;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medical_friends_main);
		options = PublicUtils.getInstance();
		mContext = this;
		mhandler = new mHandler();

		isLoading = false;
		page = 1;
		mlist = new ArrayList<AddFriendInfoList>();

		// The logged-in user's id from app preferences, or empty if none is stored; it is sent
		// with every search and passed on as the requester when adding a friend.
		user_id = MainApp
				.getAppPrefrences()
				.getStrValue("last_user_id", "");

		doc_finder = getIntent().getStringExtra("doc_finder");
		condition = getIntent().getStringExtra("condition");
		disease = getIntent().getStringExtra("disease");

		findView();
		setListener();

		// A disease extra selects a disease search: doc_finder "-2" uses request 107 and any other
		// value uses 170. Without a disease extra, request 157 searches by doc finder id or free
		// text. The intent must carry doc_finder, because it is compared without a null check.
		if (disease != null) {
			if (doc_finder.equals("-2")) {
				onNetTask(107);
			} else {
				onNetTask(170);
			}
		} else {
			onNetTask(157);
		}

		// Turns on both pull gestures; this listener sends pull-up to onLoadMore and pull-down to
		// onRefresh.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
	}

	@Override
	public void findView() {

		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.popmenu, null, true);
		mpopMenu = new PopMenu(mContext, view, false);

		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("添加医友");
		mSearchLinely = (LinearLayout) findViewById(R.id.search_lan);
		// The layout's own search bar is hidden, because the search terms arrive as intent extras.
		mSearchLinely.setVisibility(View.GONE);

		mListView = (XListView) findViewById(R.id.listview);

		mProgressLinely = (LinearLayout) findViewById(R.id.progress);
		mProgresssBar = (LinearLayout) findViewById(R.id.progress_lin);
		mWarnTxt = (TextView) findViewById(R.id.warn);

		mEdit = (EditText) findViewById(R.id.edit);
		mSearchBtn = (Button) findViewById(R.id.search);
	}

	@Override
	public void setListener() {

		mheadbar.setOtherBtnAction(this);
		mListView.setOnItemClickListener(this);
		mSearchBtn.setOnClickListener(this);

	}

	@Override
	public void onNetTask() {
	}

	public void onNetTask(int id) {

		HashMap<String, String> params = new HashMap<String, String>();
		// Every request carries its index as a string (for example "157") and, after the switch,
		// reqtype "2"; an unknown id sends only those two keys.
		params.put("index", new StringBuilder().append(id).toString());

		switch (id) {
		case 157:
			params.put(
					"user_id",
					new StringBuilder().append(user_id).toString());
			if (doc_finder.equals("-1")) {// doc_finder==-1代表condition不为空，
				params.put("docFinder_id", "");
				params.put("condition", new StringBuilder().append(condition)
						.toString());
			} else {
				// A free-text search sends an empty docFinder_id with the text as condition, and
				// an id search sends the id with an empty condition, so the server always gets
				// both keys.
				params.put("docFinder_id", new StringBuilder()
						.append(doc_finder).toString());
				params.put("condition", "");
			}
			params.put("page_no", new StringBuilder().append(page)
					.toString());
			// Ten rows per page; page_no comes from the shared counter, so the third pull-up after
			// the first load asks for page 4.
			params.put("page_size", "10");

			break;

		case 170:
			params.put(
					"user_id",
					new StringBuilder().append(user_id).toString());
			params.put("disease", new StringBuilder().append(disease)
					.toString());
			params.put("page_no", new StringBuilder().append(page)
					.toString());
			params.put("page_size", "10");

			break;

		case 107:
			params.put(
					"user_id",
					new StringBuilder().append(user_id).toString());
			// Request 107 sends the disease text under the condition key, not under a disease key.
			params.put("condition",
					new StringBuilder().append(disease).toString());
			params.put("page_no", new StringBuilder().append(page)
					.toString());
			params.put("page_size", "10");

			break;

		default:
			break;
		}
		params.put("reqtype", "2");

		// NetTask reports back through mhandler, whose message codes 1 to 4 drive the list updates
		// and the error handling.
		NetTask netTask = new NetTask(this, mhandler);
		netTask.go(params);
	}

	@Override
	public void onRefresh() {
		// Pull-down only stops the animations and clears isLoading; it neither reloads nor clears
		// mlist.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		System.out.println("doc_finder1111  " + doc_finder);

		// Only doc_finder values "-1" and "-2" allow further pages; with any other value, a real
		// doc finder id included, the list stays at its first page.
		if (doc_finder.equals("-1") || doc_finder.equals("-2")) {
			System.out.println("doc_finder2222  " + doc_finder);
			// isLoading blocks a second pull while a page request is pending; the handler clears
			// it through onLoad after the reply or after an error.
			if (!isLoading) {
				isLoading = true;
				page++;
				if (disease != null) {
					if (doc_finder.equals("-2")) {
						onNetTask(107);
					} else {
						onNetTask(170);
					}
				} else {
					onNetTask(157);
				}
			}
		}
	}

	/**
	 * Stops both pull indicators and clears isLoading; the handler calls it after each later-page
	 * reply and after each error.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
		isLoading = false;
	}

	// 控件点击
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		Intent intent = new Intent(mContext, ShowUserInfoActivity.class);
		// List positions are one past the mlist index, so position 1 opens the first row's user;
		// that user's id and name go to the profile screen.
		intent.putExtra("show_user_info", mlist.get(pos - 1).user_id);
		intent.putExtra("show_user_title", mlist.get(pos - 1).user_name);
		startActivity(intent);
	}

	public class mHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1: // 接收到服务器数据，激活适配器
				// The adapter is created on the first response and the first-page branch
				// attaches it to the list.
				if (madapter == null) {
					madapter = new ConvertViewAdapter<AddFriendInfoList>(
							getLayoutInflater(), new ViewBuilder());
				}
				AddFriendInfoList mContentbean = (AddFriendInfoList) msg.obj;

				// Rows from each page are appended and never replaced, so mlist grows as the user
				// pages down.
				mlist.addAll(mContentbean.getMlist());

				// isLoading is true only for pages after the first. That branch notifies the attached
				// adapter and ends the pull animation. The first page gives the full list to the
				// adapter and attaches it instead.
				if (isLoading) {
					madapter.update(mlist);
					madapter.notifyDataSetChanged();
					onLoad();
				} else {
					madapter.update(mlist);
					mListView.setAdapter(madapter);
				}

				// Hides the loading panel as soon as any page arrives.
				mProgressLinely.setVisibility(View.GONE);
				break;

			case 2:// 网络错误
				// On a network, server or timeout failure the spinner gives way to the warning
				// text. A failed later page rolls page back so that the same page is requested
				// again, and onLoad clears the pending state.
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.no_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				if (isLoading) page--;
				onLoad();
				break;
			case 3:// 服务器失败错误
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.fail_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				if (isLoading) page--;
				onLoad();
				break;
			case 4:// 服务器超时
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

	class ViewBuilder implements ViewBuilderDelegate<AddFriendInfoList> {

		@Override
		public View newView(LayoutInflater layoutInflater,
				AddFriendInfoList data) {
			// Each row inflates add_friend_item once and stores a ViewHolder with its looked-up
			// views as the view's tag; bindView reads it back instead of searching the views
			// again.
			View view = layoutInflater.inflate(
					R.layout.add_friend_item, null);
			ViewHolder viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);

			return view;

		}

		@Override
		public void bindView(View view, int position,
				final AddFriendInfoList data) {

			ViewHolder viewHolder = (ViewHolder) view.getTag();

			viewHolder.UserNameTxt.setText(data.user_name);

			// Sex and age are joined by two spaces plus the age suffix, so sex 男 and age 30 show
			// as "男  30岁".
			viewHolder.AgeTxt.setText(new StringBuilder().append(data.sex)
					.append("  ").append(data.age).append("岁").toString());
			viewHolder.FinderIdTxt.setText(data.docFinder_id);

			// The avatar URL is the Constant image download base followed by the row's
			// head_photo_path; it loads asynchronously with the shared options and listener.
			imageLoader.displayImage(
					new StringBuilder().append(Constant.URL_IMAGE_DOWNLOAD)
							.append(data.head_photo_path).toString(),
					viewHolder.HeadPhotoPathImg, options,
					animateFirstListener);

			viewHolder.DieaseTxt.setText(" " + data.disease);

			if (data.AttentionState == 1) {// 当此人关注的列表中已经有本人，直接显示关注
				viewHolder.chatsBtn.setText("已添加");
			} else {
				viewHolder.chatsBtn.setText("添加");
			}

			// A new listener is set on each bind and captures that row's data, so a recycled view
			// acts on the row it last showed. A row already added only shows a toast; any other
			// row opens AddFriendIntroActivity with the current user as pd_user_id and this row's
			// user as att_user_id.
			viewHolder.chatsBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (data.AttentionState == 1) {// 当此人关注的列表中已经有本人，直接显示关注

						PublicUtils.popToast(mContext, "已添加");
					} else {
						Intent intent = new Intent(mContext,
								AddFriendIntroActivity.class);// 生成Intnet类,并设置需要跳转到的Activity
						intent.putExtra("pd_user_id", user_id);
						intent.putExtra("att_user_id", data.user_id);
						startActivity(intent);
					}
				}

			});

		}

		@Override
		public void releaseView(View view, AddFriendInfoList data) {

		}
	}

	private ImageLoadingListener animateFirstListener = new PublicUtils.AnimateFirstDisplayListener();

	/**
	 * 每个条目包含的控件
	 */
	private static final class ViewHolder {
		public TextView DieaseTxt; // 疾病
		public TextView UserNameTxt; // 名字
		public TextView FinderIdTxt;// 寻医号
		public TextView AgeTxt; // 年龄
		public ImageView HeadPhotoPathImg; // 头像
		public Button chatsBtn; // 添加
		public Button appiontBtn; // 预约

		public ViewHolder(View v) {

			DieaseTxt = (TextView) v.findViewById(R.id.skill);
			UserNameTxt = (TextView) v.findViewById(R.id.name);
			FinderIdTxt = (TextView) v.findViewById(R.id.content_finder_id);

			AgeTxt = (TextView) v.findViewById(R.id.age);

			HeadPhotoPathImg = (ImageView) v.findViewById(R.id.user_image);

			chatsBtn = (Button) v.findViewById(R.id.chats);
			appiontBtn = (Button) v.findViewById(R.id.appiont);
		}

	}

}
