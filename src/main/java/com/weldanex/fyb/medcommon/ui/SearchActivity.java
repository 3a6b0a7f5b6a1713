/*
 * Shows blog posts that match a search condition passed in by intent as a paged pull-to-load list,
 * and lets the user open a post, browse its pictures or send an encourage for it. Requests go
 * through onNetTask, which builds a parameter map and hands it to NetTask along with mhandler and
 * a request id. The handler's arg2 cases use the same codes (1 friends, 2 blogs, 3 encourage), and
 * msg.what carries the outcome. Blog pages pile up in mlist, which the adapter and the click
 * handlers both index into, while page, isLoading and pos are state shared between the list
 * callbacks and the handler.
 */
package com.weldanex.fyb.medcommon.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.adapter.ConvertViewAdapter;
import com.weldanex.fyb.medcommon.adapter.ViewBuilderDelegate;
import com.weldanex.fyb.medcommon.bean.SearchBlogList;
import com.weldanex.fyb.medcommon.bean.SearchFriendList;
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

/**
 * Acts as its own init service, item click listener and XListView pull listener; onCreate runs
 * findView before setListener and before any request, so the views exist by the time the handler
 * touches them.
 */
public class SearchActivity extends Activity implements CommonService.InitService,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/**
	 * Built with the no-argument constructor in onCreate, so it runs on the main thread and can
	 * update views directly; it branches first on the outcome and then on which request produced
	 * the message.
	 */
	public class mHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			// what: 1 success, 2 no connection, 3 failed, 4 timeout
			switch (msg.what) {

			case 1:

				switch (msg.arg2) {
				case 1:

					// A friend search result is stored and a blog request for the current page is
					// chained straight after it.
					mpatient_bean = (SearchFriendList) msg.obj;
					isPatient = false;
					onNetTask(2, "");

					break;

				case 2:
                    mbean=(SearchBlogList)msg.obj;
                    // The count comes from the latest page's response, not from the size of mlist.
                    mBlogTxt.setText(mbean.count+"篇相关日志：");
					// The adapter is built on the first blog page; mlist is shared and keeps
					// growing, so later pages append to earlier ones.
					if (madapter == null) {
						madapter = new ConvertViewAdapter<SearchBlogList>(
								getLayoutInflater(), new ViewBuilder());
					}
					mlist.addAll(mbean.getMlist());
					
					// On the first page the adapter is handed the list and attached; during
					// load-more it is already attached, so a change notice is enough, and onLoad
					// clears isLoading and stops the footer.
					if (!isLoading) {
						madapter.update(mlist);
						mListView.setAdapter(madapter);
					} else {
						madapter.notifyDataSetChanged();
						onLoad();
					}

					mProgressLinely.setVisibility(View.GONE);
					break;

				case 3:

					// pos is the row index saved when that row's encourage control was tapped; the
					// count string is parsed, raised by one and stored back, so "4" becomes "5".
					int es = Integer.parseInt(mlist.get(pos).encourage_count) + 1;
					mlist.get(pos).setEncourage_count(es + "");
					mlist.set(pos, mlist.get(pos));
					madapter.notifyDataSetChanged();
					PublicUtils.dimissProgress();

					break;
				}
				break;

			case 2:

				PublicUtils.popToast(mContext,
						getResources().getString(R.string.no_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				// A failed load-more undoes the page++ from onLoadMore: if page 3 fails, page
				// drops back to 2 and the next pull asks for 3 again. onLoad also clears
				// isLoading, without which onLoadMore would ignore every later pull.
				if (msg.arg2 == 2 && isLoading) {
					page--;
					onLoad();
				}

				break;

			case 4:

				PublicUtils.popToast(mContext,
						getResources().getString(R.string.out_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				// Same rollback of page and isLoading as on a lost connection.
				if (msg.arg2 == 2 && isLoading) {
					page--;
					onLoad();
				}
				break;

			case 3:
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				// Same rollback as above, done before the failure toast.
				if (msg.arg2 == 2 && isLoading) {
					page--;
					onLoad();
				}
				switch (msg.arg2) {

				// A failed encourage shows the encouraged message instead of the general failure
				// text.
				case 3:
					PublicUtils.popToast(mContext,
							getResources().getString(R.string.encouraged));
					break;

				default:
					PublicUtils.popToast(mContext, getResources()
							.getString(R.string.fail_connect));
					break;
				}
				break;
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_main);
		mhandler = new mHandler();
		// page is the number sent with each blog request; onLoadMore raises it and failed
		// load-more replies lower it again.
		isLoading = false;
		page = 1;
		options =PublicUtils.getInstance();
		this.mContext = this;
		isPatient = true;
		// getStringExtra gives null for an absent extra, and that null goes straight into every
		// request map.
		user_id = getIntent().getStringExtra("pd_user_id");
		condition = getIntent().getStringExtra("conditions");
		// Must exist before the first reply, since the blog handler appends to this list and the
		// adapter is fed the same object.
		mlist=new ArrayList<SearchBlogList>();
		findView();
		setListener();
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		// Starts the first blog page; its result arrives in mhandler.
		onNetTask(2, "");
	}

	@SuppressLint("WrongViewCast")
	@Override
	public void findView() {

		mListView = (XListView) findViewById(R.id.listview);
		mProgressLinely = (LinearLayout) findViewById(R.id.progress);
		mProgresssBar = (LinearLayout) findViewById(R.id.progress_lin);
		mWarnTxt = (TextView) findViewById(R.id.warn);
		mBlogTxt = (TextView) findViewById(R.id.blog_count);
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("搜索详情");
	}

	@Override
	public void setListener() {
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Left empty; requests are sent through the two-argument overload below.
	 */
	@Override
	public void onNetTask() {

	}

	// 1 好友 2日志 3赞
	public void onNetTask(int id, String bolg_id) {
		// Only id 2 reads the page field; id 1 always asks for page 1, and id 3 sends just the
		// blog id. Any other id still sends user_id and reqtype but no index.
		HashMap<String, String> params = new HashMap<String, String>();
		switch (id) {
		case 1:
			params.put("index", "107");
			params.put("page_no", "1");
			params.put("condition", condition);
			params.put("page_size", "10");
			break;
		case 2:
			params.put("index", "108");

			params.put("page_no", page + "");
			params.put("condition", condition);
			params.put("page_size", "10");
			break;
		case 3:
			params.put("index", "121");
			params.put("blog_id", bolg_id);

			break;

		default:
			break;
		}
		params.put("user_id", user_id);
		params.put("reqtype", "1");
		NetTask netTask = new NetTask(SearchActivity.this, mhandler, id);
		netTask.go(params);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Intent mIntent = new Intent(mContext, UserContentDetailActivity.class);
		mIntent.putExtra("pd_user_id", user_id + "");
		// List positions here run one ahead of mlist, so position 1 opens mlist.get(0).
		mIntent.putExtra("blog_id", mlist.get(pos - 1).blog_id);
		mIntent.putExtra("isdoctor", false);
		startActivity(mIntent);

	}
	/**
	 * Holds a row's child views, looked up once per inflated row so that bindView does not search
	 * the view tree again on each bind.
	 */
	private static final class ViewHolder{
        public LinearLayout FinderIdLinely;
        public TextView AgeSexTxt;
        public TextView NameLabelTxt;
        public TextView NameTxt;
        public TextView TitleTxt;
		public TextView TimeTxt;
		public TextView ContentTxt;
		public TextView CommentTxt;
		public TextView GoodsTxt;
		public ImageView Image_iconImg;
		public ImageView User_iconImg;
		public LinearLayout ImageLinely;
		public LinearLayout MyHomeLinely;
		public LinearLayout ImageLinely2;
		public ViewHolder(View v){

            FinderIdLinely=(LinearLayout)v.findViewById(R.id.content_finder_lan);
            AgeSexTxt=(TextView)v.findViewById(R.id.content_sex_age);
            NameLabelTxt=(TextView)v.findViewById(R.id.content_name_label);
            NameTxt=(TextView)v.findViewById(R.id.name);
            TitleTxt=(TextView)v.findViewById(R.id.title);
			TimeTxt = (TextView) v.findViewById(R.id.time);
			ContentTxt = (TextView) v.findViewById(R.id.content);
			CommentTxt=(TextView)v.findViewById(R.id.comments);
			GoodsTxt=(TextView)v.findViewById(R.id.goods);
			Image_iconImg=(ImageView)v.findViewById(R.id.user_image);
			User_iconImg=(ImageView)v.findViewById(R.id.user_icon);
			ImageLinely=(LinearLayout)v.findViewById(R.id.image_lin);
			MyHomeLinely=(LinearLayout)v.findViewById(R.id.bottom_lin1);
			ImageLinely2=(LinearLayout)v.findViewById(R.id.image_lin2);
		}
	}
	class ViewBuilder implements ViewBuilderDelegate<SearchBlogList> {

		@Override
		public View newView(LayoutInflater layoutInflater, SearchBlogList data) {
			View v=layoutInflater.inflate(R.layout.myself_list_item, null);
			ViewHolder viewHolder = new ViewHolder(v);
			// bindView reads the holder back from this tag, so every view it binds must have come
			// from newView.
			v.setTag(viewHolder);
			return v;
		}

		@Override
		public void bindView(View view, final int position, final SearchBlogList data) {
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			viewHolder.TimeTxt.setText(data.publish_time);
			viewHolder.ContentTxt.setText(SmileyParser.getInstance(mContext)
					.textToSmileySpans(
							SmileyParser.getInstance(mContext)
									.textToSmileySpans(data.content)));
			viewHolder.CommentTxt.setText(data.comment_count);
			viewHolder.GoodsTxt.setText(data.encourage_count);
			// Constant.isDoctor chooses the real name; otherwise the user name is shown.
			if (Constant.isDoctor) {
				viewHolder.NameTxt.setText(data.real_name);
			} else {
				viewHolder.NameTxt.setText(data.user_name);
			}
            viewHolder.FinderIdLinely.setVisibility(View.GONE);
            viewHolder.NameLabelTxt.setVisibility(View.GONE);

			viewHolder.AgeSexTxt.setText(data.sex+"  "+data.age);
			imageLoader.displayImage(Constant.URL_IMAGE_DOWNLOAD
					+ data.head_photo_path, viewHolder.Image_iconImg, options,
					animateFirstListener);
			// addView below appends, so the rows are emptied first; otherwise an earlier bind's
			// pictures would stay beside the new ones.
			if (viewHolder.ImageLinely.getChildCount() != 0) {
				viewHolder.ImageLinely.removeAllViews();
			}
			if (viewHolder.ImageLinely2.getChildCount() != 0) {
				viewHolder.ImageLinely2.removeAllViews();
			}

			viewHolder.MyHomeLinely.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			// A row with five pictures puts indices 0 to 2 in the first row and 3 and 4 in the
			// second; an empty picList leaves both rows empty.
			for (int i = 0; i < data.picList.size(); i++) {
				LinearLayout PhotoLinely = (LinearLayout) LayoutInflater.from(
						mContext).inflate(R.layout.content_image_layout, null);
				ImageView photo = (ImageView) PhotoLinely
						.findViewById(R.id.image);
				photo.setPadding(0, 0, 10, 0);
				imageLoader.displayImage(Constant.URL_IMAGE_DOWNLOAD
						+ data.picList.get(i).pic_path, photo, options,
						animateFirstListener);
				// Final copy of the loop index for the click listener; inside the loop it shadows
				// the activity field pos.
				final int pos = i;
				photo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								ViewPagerActivity.class);
						Bundle bundle = new Bundle();
						// The pager gets the whole picture list plus the tapped index, so it opens
						// on that picture; the cast throws if picList's runtime type is not
						// serializable.
						bundle.putSerializable("pd_pic_list",
								(Serializable) data.picList);
						intent.putExtra("pd_pic_index", pos);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});

				// first three pictures go on the first row, the rest on the second
				if (i >= 3) {
					viewHolder.ImageLinely2.addView(PhotoLinely);
				} else {
					viewHolder.ImageLinely.addView(PhotoLinely);
				}

			}
			// Captured so a tap sends the encourage for this row's blog and records which mlist
			// entry the handler should bump.
			final String blog = data.blog_id;
			final int posi=position;
			viewHolder.GoodsTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Writes the activity field, which the success handler reads when the reply
					// arrives, so the most recent tap decides which row's count goes up.
					pos=posi;
					onNetTask(3, blog);
				}
			});
		}

		@Override
		public void releaseView(View v, SearchBlogList data) {

		}

	}
     private ConvertViewAdapter<SearchBlogList> madapter;
	 private Context mContext;
	 private ImageView mSexImg, mIconImg;
	 private TextView mNameTxt, mAgeTxt, mBlogTxt, mWarnTxt;
	 private XListView mListView;
	 private LinearLayout mRelateLinely, mProgresssBar, mProgressLinely;
	 private mHandler mhandler;
	 private boolean isLoading;
	 private int page;
     private String user_id;
	 private HeadBar mheadbar;
	 private boolean isPatient;
	 private SearchFriendList mpatient_bean;
	 private SearchBlogList mbean;
	 private List<SearchBlogList> mlist;
	 private String condition;
	 private int pos;
	 /**
	  * Shared loader used for the avatar and every picture in bindView.
	  */
	 protected ImageLoader imageLoader = ImageLoader.getInstance();
	 private ImageLoadingListener animateFirstListener = new PublicUtils.AnimateFirstDisplayListener();
	 /**
	  * Set in onCreate and passed to every image load in bindView.
	  */
	 DisplayImageOptions options;

	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Blocks overlapping load-more requests; the flag is cleared by onLoad after the blog
		// reply succeeds or fails.
		if (!isLoading) {
			isLoading = true;
			isPatient = false;
			page++;
			onNetTask(2, "");
		}
	}

	/**
	 * 停止刷新，或者停止加载更多
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// The refresh time is always shown as a fixed "just now" label.
		mListView.setRefreshTime("刚刚");
		// Clearing the flag here is what lets onLoadMore ask for the next page.
		isLoading = false;
	}
}
