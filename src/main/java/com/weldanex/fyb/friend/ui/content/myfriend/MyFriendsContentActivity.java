/*
 * Shows a paged list of blog entries for the user id saved in preferences, and lets the user
 * search entries, open one, view its pictures or send an encouragement. onCreate reads the user id
 * and starts the first page request; NetTask results come back to mHandler, which appends entries
 * to mlist, builds or updates the adapter and calls onLoad to stop the list indicators. The fields
 * page, isLoading, pos and blog_id are set before a request and read by the handler when its
 * result arrives, so they must hold the values of the request in flight. Load-more raises page
 * before requesting, and failed page loads lower it again.
 */
package com.weldanex.fyb.friend.ui.content.myfriend;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanex.fyb.friend.MainApp;
import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.friend.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.adapter.ConvertViewAdapter;
import com.weldanex.fyb.medcommon.adapter.ViewBuilderDelegate;
import com.weldanex.fyb.medcommon.bean.ContentList;
import com.weldanex.fyb.medcommon.ui.SearchActivity;
import com.weldanex.fyb.medcommon.ui.content.UserContentDetailActivity;
import com.weldanex.fyb.medcommon.ui.content.ViewPagerActivity;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.ui.view.XListView;
import com.weldanex.fyb.medcommon.ui.view.im.SmileyParser;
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

public class MyFriendsContentActivity extends BaseActivity implements
		CommonService.InitService, AdapterView.OnItemClickListener,
		XListView.IXListViewListener {
	private XListView mListView;
	private Context mContext;
	private ConvertViewAdapter<ContentList> madapter;
	private LinearLayout mProgressLinely, mProgresssBar;
	private mHandler mhandler;
	private TextView mWarnTxt;
	private String user_id;
	private HeadBar mheadbar;
	/**
	 * Holds the entries of every page loaded so far, in list order; row clicks and the encourage
	 * result index into it.
	 */
	private List<ContentList> mlist;
	/**
	 * True from onLoadMore until onLoad; it blocks a second load-more and tells the handler to
	 * notify the existing adapter instead of calling setAdapter.
	 */
	private boolean isLoading;
	/**
	 * Value sent as page_no; it starts at 1 for the first request.
	 */
	private int page;
	private boolean isEncourage;
	/**
	 * Adapter position of the row whose encourage count was tapped; the handler adds one to that
	 * row's count.
	 */
	private int pos;
	/**
	 * Entry id sent with the encouragement request.
	 */
	private String blog_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myself_main);
		mContext = this;
		isEncourage = false;
		options = PublicUtils.getInstance();
		mhandler = new mHandler();
		// Falls back to an empty string when no user id has been stored.
		user_id = MainApp.getAppPrefrences().getStrValue(
				"last_user_id", "");
		mlist = new ArrayList<ContentList>();
		isLoading = false;
		page = 1;
		findView();
		setListener();

		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		// First page request; isLoading is still false, so the handler will attach the adapter to
		// the list.
		onNetTask2(2);
	}

	@Override
	public void findView() {

		mListView = (XListView) findViewById(R.id.listview);
		mProgressLinely = (LinearLayout) findViewById(R.id.progress);
		mProgresssBar = (LinearLayout) findViewById(R.id.progress_lin);
		mWarnTxt = (TextView) findViewById(R.id.warn);
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("病友日志");
		mheadbar.setOtherBtnBg(R.drawable.rz_orange_btn, "搜索");

	}

	@Override
	public void setListener() {

		mListView.setOnItemClickListener(this);
		// 搜索日志：输入关键字后打开搜索结果页
		mheadbar.setOtherBtnAction(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final EditText edit = new EditText(mContext);
				new AlertDialog.Builder(mContext).setTitle("搜索日志").setView(edit)
						.setPositiveButton("搜索", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Input that is blank after trimming shows a toast and no search
								// is started.
								if (edit.getText().toString().trim().equals("")) {
									PublicUtils.popToast(mContext, "请输入搜素内容");
									return;
								}
								Intent i = new Intent(mContext, SearchActivity.class);
								i.putExtra("pd_user_id", user_id);
								i.putExtra("conditions", edit.getText().toString().trim());
								startActivity(i);
							}
						}).setNegativeButton("取消", null).show();
			}
		});
	}

	@Override
	public void onNetTask() {

	}

	// 2 loads a page of blog entries, 1 sends an encouragement for blog_id
	public void onNetTask2(final int s) {
		// Both request kinds also send reqtype; any other value of s sends only reqtype.
		HashMap<String, String> params = new HashMap<String, String>();
		switch (s) {
		case 2:
			params.put("index", "110");
			params.put("user_id", user_id);
			params.put("page_no", page + "");
			params.put("page_size", 10 + "");
			break;
		case 1:
			params.put("index", "121");
			params.put("user_id", user_id);
			params.put("blog_id", blog_id);
			break;
		default:
			break;
		}
		params.put("reqtype", "1");
		// The handler and the request kind s go to NetTask together, so the reply can be matched
		// to its request.
		NetTask netTask = new NetTask(this, mhandler, s);
		netTask.go(params);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Intent i = new Intent(this.mContext, UserContentDetailActivity.class);
		i.putExtra("pd_user_id", user_id);
		// The list's positions are one ahead of mlist, so clicked row 1 opens mlist entry 0.
		i.putExtra("blog_id", mlist.get(position - 1).blog_id);
		i.putExtra("isdoctor", false);
		startActivity(i);
	}

	/**
	 * newView inflates a row once and stores its ViewHolder in the tag; bindView fills that holder
	 * each time a row, new or reused, is shown.
	 */
	class ViewBuilder implements ViewBuilderDelegate<ContentList> {

		@Override
		public View newView(LayoutInflater layoutInflater, ContentList data) {
			View v = layoutInflater.inflate(R.layout.myself_list_item, null);
			v.setTag(new ViewHolder(v));
			return v;
		}

		@Override
		public void bindView(View view, int position, final ContentList data) {
			ViewHolder vh = (ViewHolder) view.getTag();
			vh.TimeTxt.setText(data.publish_time);
			// The entry text is shown with smiley spans in place of the text codes that
			// SmileyParser recognises.
			vh.ContentTxt.setText(SmileyParser.getInstance(mContext)
					.textToSmileySpans(
							SmileyParser.getInstance(mContext).textToSmileySpans(
									data.content)));
			vh.CommentTxt.setText(data.comment_count);
			vh.GoodsTxt.setText(data.encourage_count);
			vh.NameTxt.setText(data.user_name);
			// The picture label is shown only when the entry has at least one picture.
			if (data.picList.size() == 0) {
				vh.ImageTxt.setVisibility(View.GONE);
			} else {
				vh.ImageTxt.setVisibility(View.VISIBLE);
			}

			imageLoader.displayImage(
					Constant.URL_IMAGE_DOWNLOAD + data.head_photo_path,
					vh.Image_iconImg, options, animateFirstListener);
			vh.FinderIdTxt.setText(data.docFinder_id);
			// A reused row still holds the thumbnails of its last entry, so both picture rows are
			// emptied before new ones are added.
			if (vh.ImageLinely.getChildCount() != 0) {
				vh.ImageLinely.removeAllViews();
			}
			if (vh.ImageLinely2.getChildCount() != 0) {
				vh.ImageLinely2.removeAllViews();
			}
			// Every picture gets a thumbnail view and an image load, and a tap on it opens the
			// pager with the whole picture list and that picture's index.
			for (int i = 0; i < data.picList.size(); i++) {
				LinearLayout PhotoLinely = (LinearLayout) LayoutInflater.from(
						mContext).inflate(R.layout.content_image_layout, null);
				ImageView photo = (ImageView) PhotoLinely
						.findViewById(R.id.image);
				imageLoader.displayImage(Constant.URL_IMAGE_DOWNLOAD
						+ data.picList.get(i).getPic_path(), photo, options,
						animateFirstListener);
				// A final copy of the loop index lets the click listener know which picture was
				// tapped.
				final int j = i;
				photo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext,
								ViewPagerActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("pd_pic_list",
								(Serializable) data.picList);
						intent.putExtra("pd_pic_index", j);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				// Only indices 0 to 2 are added to the row; with five pictures, the fourth and
				// fifth thumbnails are inflated but never shown.
				if (i >= 0 && i < 3) {
					vh.ImageLinely.addView(PhotoLinely);
				}

			}
			// The tap stores this row's position and entry id in the activity fields before
			// sending request 1, and the handler then updates that same row.
			final int itemPos = position;
			final String blog = data.blog_id;
			vh.GoodsTxt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					isEncourage = true;
					pos = itemPos;
					blog_id = blog;
					onNetTask2(1);
				}
			});
		}

		@Override
		public void releaseView(View view, ContentList data) {

		}

	}

	/**
	 * Caches the row's child views so bindView does not look them up on every bind.
	 */
	private static final class ViewHolder {
		public LinearLayout ImageLinely, ImageLinely2, ImageLinely3;
		public TextView TitleTxt, TimeTxt, ContentTxt, CommentTxt, GoodsTxt,
				NameTxt, FinderIdTxt;
		public TextView ImageTxt;
		public ImageView Image_iconImg, User_iconImg;

		public ViewHolder(View v) {
			FinderIdTxt = (TextView) v.findViewById(R.id.content_finder_id);
			ImageLinely3 = (LinearLayout) v.findViewById(R.id.image_lin3);
			ImageTxt = (TextView) v.findViewById(R.id.image_text);
			TitleTxt = (TextView) v.findViewById(R.id.title);
			TimeTxt = (TextView) v.findViewById(R.id.time);
			ContentTxt = (TextView) v.findViewById(R.id.content);
			CommentTxt = (TextView) v.findViewById(R.id.comments);
			GoodsTxt = (TextView) v.findViewById(R.id.goods);
			NameTxt = (TextView) v.findViewById(R.id.name);
			Image_iconImg = (ImageView) v.findViewById(R.id.user_image);
			User_iconImg = (ImageView) v.findViewById(R.id.user_icon);
			ImageLinely = (LinearLayout) v.findViewById(R.id.image_lin);
			ImageLinely2 = (LinearLayout) v.findViewById(R.id.image_lin2);
		}

	}

	/**
	 * msg.what 1 is a successful result; 2, 3 and 4 are failures, each with its own toast.
	 */
	public class mHandler extends Handler {
		public void handleMessage(Message msg) {

			// msg.what is the request result, msg.arg2 the request id from onNetTask2
			switch (msg.what) {
			case 1:
				switch (msg.arg2) {
				case 1:
					// The count is held as a string, so it is parsed, raised by one and stored
					// back as a string, for example "7" becomes "8".
					int es = Integer.parseInt(mlist.get(pos).encourage_count) + 1;
					mlist.get(pos).setEncourage_count(es + "");
					mlist.set(pos, mlist.get(pos));
					madapter.notifyDataSetChanged();
					PublicUtils.dimissProgress();

					break;
				case 2:
					// The adapter is built on the first page result. When loading more, the same
					// adapter is given the grown mlist, so only the first page's adapter path calls
					// setAdapter.
					if (madapter == null) {
						madapter = new ConvertViewAdapter<ContentList>(
								getLayoutInflater(), new ViewBuilder());
					}
					// msg.obj carries one page of entries, which is appended to the entries
					// already shown.
					ContentList mContentbean = (ContentList) msg.obj;
					mlist.addAll(mContentbean.getmList());
					// On load-more the adapter is already attached, so it is only notified and the
					// footer is stopped; the first page instead attaches the adapter.
					if (isLoading) {
						madapter.update(mlist);
						madapter.notifyDataSetChanged();
						onLoad();
					} else {
						madapter.update(mlist);
						mListView.setAdapter(madapter);
					}
					// Hides the full-screen progress shown before the first page arrives.
					mProgressLinely.setVisibility(View.GONE);
					break;

				default:
					break;
				}
				break;
			case 2:
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.no_connect));
				// The page is stepped back only when a load-more page request failed; a failed
				// encouragement leaves page unchanged.
				if (isLoading && msg.arg2 == 2) page -= 1;
				onLoad();
				break;
			case 3:
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				PublicUtils.dimissProgress();

				// A what 3 reply to an encouragement shows the encouraged message; replies to
				// other requests show the connection failure message.
				if (msg.arg2 == 1) {
					PublicUtils.popToast(mContext, getResources().getString(
							R.string.encouraged));
				} else {
					PublicUtils.popToast(mContext,
							getResources().getString(R.string.fail_connect));
				}
				if (isLoading && msg.arg2 == 2) page -= 1;
				onLoad();
				break;
			case 4:
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext, getResources()
						.getString(R.string.out_connect));
				if (isLoading && msg.arg2 == 2) page -= 1;
				onLoad();
				break;
			default:
				break;
			}
		};
	}

	/**
	 * Pull-to-refresh does not reload data; it only stops the indicators and clears isLoading.
	 */
	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Ignores load-more while a page request is still pending.
		if (!isLoading) {
			isLoading = true;
			// page counts from 1 and rises before the request, so the first load-more asks for
			// page_no 2. Failures step it back, so a failed page is asked for again next time.
			page += 1;
			onNetTask2(2);
		}
	}

	/**
	 * Stops both pull indicators, sets the refresh label and clears isLoading so the next
	 * load-more can run.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
		isLoading = false;
	}

	/**
	 * Used by bindView for avatars and thumbnails, with the options set in onCreate before any
	 * request is sent.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new PublicUtils.AnimateFirstDisplayListener();
}
