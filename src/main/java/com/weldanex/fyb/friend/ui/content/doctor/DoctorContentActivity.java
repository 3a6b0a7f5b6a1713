/*
 * Shows doctor announcements ("医生公告") in a paged XListView that supports pull-to-refresh and
 * load-more. onCreate takes the last user id from preferences and requests page 1 through
 * onNetTask2(2). NetTask reports to mhandler: what 1 is success, 2, 3 and 4 are failures, and
 * msg.arg2 is compared with task indexes 1 and 2. Each page is appended to the shared mlist, which
 * a ConvertViewAdapter displays through ViewBuilder. Tapping a row opens its detail, a thumbnail
 * opens a picture pager, and the doctor button opens the author's profile.
 */
package com.weldanex.fyb.friend.ui.content.doctor;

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

import com.weldanex.fyb.friend.MainApp;
import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.friend.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.adapter.ConvertViewAdapter;
import com.weldanex.fyb.medcommon.adapter.ViewBuilderDelegate;
import com.weldanex.fyb.medcommon.bean.ContentList;
import com.weldanex.fyb.medcommon.ui.DoctorInfoActivity;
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

public class DoctorContentActivity extends BaseActivity implements CommonService.InitService, AdapterView.OnItemClickListener, XListView.IXListViewListener{

	private XListView mListView;
	private LinearLayout mProgressLinely, mProgresssBar;
	private Context mContext;
	private HeadBar mheadbar;
	private List<ContentList> mlist;
	private TextView mWarnTxt;
	private ConvertViewAdapter<ContentList> madapter;
	/**
	 * Created in onCreate on the main thread, so it handles NetTask results on the UI thread,
	 * where the views can be touched.
	 */
	private mHandler mhandler;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new PublicUtils.AnimateFirstDisplayListener();
	private String user_id,blog_id;
	private boolean isLoading,isEncourage;
	/**
	 * page is the 1-based number sent as page_no; pos is the mlist index whose encourage count a
	 * successful task 1 increments.
	 */
	private int page,pos;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myself_main);
		mContext = this;
		options = PublicUtils.getInstance();
		isEncourage = false;
		mhandler = new mHandler();
		
		// Falls back to an empty string when no user id is stored.
		user_id = MainApp.getAppPrefrences().getStrValue("last_user_id", "");
		mlist = new ArrayList<ContentList>();
		isLoading = false;
		page = 1;
		findView();
		setListener();
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		// The first request: task 2 is the paged list query, for page 1.
		onNetTask2(2);
				
		
	}

	@Override
	public void findView() {
		mListView = (XListView) findViewById(R.id.listview);
		mProgressLinely = (LinearLayout) findViewById(R.id.progress);
		mProgresssBar = (LinearLayout) findViewById(R.id.progress_lin);
		mWarnTxt = (TextView) findViewById(R.id.warn);
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("医生公告");

	}

	@Override
	public void setListener() {
		mListView.setOnItemClickListener(this);
		
	}

	@Override
	public void onNetTask() {
		
		
		
	}
	
	/**
	 * Task 1 sends operation "121" with blog_id; task 2 sends "103" with page_no and a page_size
	 * of 10, so page 3 asks for rows 21 to 30. Any other index sends only reqtype "1". NetTask
	 * carries the index back to mhandler so replies can be told apart.
	 */
	public void onNetTask2(int NetTaskIndex) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		switch (NetTaskIndex) {
		case 1:
			paramsMap.put("index", "121");
			paramsMap.put("user_id", user_id);
			paramsMap.put("blog_id", blog_id);
			break;
		case 2:
			paramsMap.put("index", "103");
			paramsMap.put("user_id", user_id);
			paramsMap.put("page_no", page+"");
			paramsMap.put("page_size", "10");
			break;
		default:
			break;
		}
		paramsMap.put("reqtype", "1");
		NetTask task = new NetTask(this, mhandler, NetTaskIndex);
		task.go(paramsMap);
		
	}

	/**
	 * Positions are offset by one from mlist, so position 1 shows mlist[0]. The detail screen gets
	 * the viewer's id, the post's blog_id and isdoctor true.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		
			Intent i = new Intent(mContext,UserContentDetailActivity.class);
			i.putExtra("pd_user_id", user_id);
			i.putExtra("blog_id", mlist.get(index - 1).blog_id);
			i.putExtra("isdoctor", true);			
			startActivity(i);
		
		
	}
	/**
	 * Each failure branch hides the progress bar and shows the warning text. It also dismisses the
	 * progress dialog, shows a toast and rolls back a failed load-more page. Because only
	 * onLoadMore sets isLoading, a failed first request leaves page at 1.
	 */
	public class mHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 2:
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext, getResources().getString(R.string.no_connect));
				if (isLoading && msg.arg2 == 2) page = page - 1;
				onLoad();
				break;
			case 4:
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext, getResources().getString(R.string.out_connect));
				if (isLoading && msg.arg2 == 2) page = page - 1;
				onLoad();
				break;
			case 3:
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				PublicUtils.dimissProgress();
				// For task 1, a failure shows the R.string.encouraged message instead of the
				// generic failure text.
				if (msg.arg2 == 1) {
					PublicUtils.popToast(mContext, getResources().getString(R.string.encouraged));
				} else {
					PublicUtils.popToast(mContext, getResources().getString(R.string.fail_connect));
				}
				if (isLoading && msg.arg2 == 2) page = page - 1;
				onLoad();
				break;
				
			case 1:
				switch (msg.arg2) {
				case 1:

					// encourage_count is held as a string, so it is parsed, incremented and
					// written back: "7" becomes "8". A non-numeric value throws
					// NumberFormatException.
					int num = Integer.parseInt(mlist.get(pos).encourage_count);
					num = num+1;
					mlist.get(pos).setEncourage_count(num+"");
					mlist.set(pos, mlist.get(pos));
					madapter.notifyDataSetChanged();
					PublicUtils.dimissProgress();

					break;
				case 2:		
				
					// The adapter is created and attached once. Later pages refresh the attached
					// adapter from the shared mlist.
					ContentList mContentbean = (ContentList) msg.obj;
					// Each page is appended, never replaced, so mlist grows by up to 10 rows per
					// successful request.
					mlist.addAll(mContentbean.getmList());
					
					if (isLoading && madapter != null) {	
						madapter.update(mlist);
						madapter.notifyDataSetChanged();
						onLoad();
					} else {
						madapter = new ConvertViewAdapter<ContentList>(getLayoutInflater(), new ViewBuilder());
						madapter.update(mlist);
						mListView.setAdapter(madapter);
						onLoad();
					}
					// Hides the initial loading layout once the first page has arrived.
					mProgressLinely.setVisibility(View.GONE);
					break;
				

				}
				break;
			}
			


		}

	}
	/**
	 * newView inflates a row and caches its ViewHolder in the tag. bindView may receive a recycled
	 * row, so it resets every field and photo row for the new post.
	 */
	class ViewBuilder implements ViewBuilderDelegate<ContentList> {
		
		@Override
		public View newView(LayoutInflater layoutInflater, ContentList data) {
	
			View view = layoutInflater.inflate(R.layout.doctor_content_item, null);
			view.setTag(new ViewHolder(view));
			return view;
		}

		@Override
		public void bindView(View view, int position, final ContentList data) {
		 
		
			ViewHolder holder = (ViewHolder) view.getTag();			
			holder.TimeTxt.setText(data.publish_time);
			holder.ContentTxt.setText(SmileyParser.getInstance(mContext).textToSmileySpans(SmileyParser.getInstance(mContext).textToSmileySpans(data.content)));
			holder.CommentTxt.setText(data.comment_count);
			holder.GoodsTxt.setText(data.encourage_count);
			holder.NameTxt.setText(data.real_name);
			holder.mHosipitalTxt.setText(data.hospital_name+","+data.dept_name);
			holder.mProfessTxt.setText("医生"+" (寻医号："+data.docFinder_id+")");
			holder.mSubjectTxt.setText(data.sex+"  "+data.profession);
			// The avatar URL is Constant.URL_IMAGE_DOWNLOAD plus the stored relative path;
			// ImageLoader fetches it asynchronously.
			imageLoader.displayImage(Constant.URL_IMAGE_DOWNLOAD+data.head_photo_path,holder.Image_iconImg,options, animateFirstListener);
			
			// The picture label shows only when the post has at least one picture.
			if (data.picList.size() == 0) {
				holder.ImageTxt.setVisibility(View.GONE);
			} else {
				holder.ImageTxt.setVisibility(View.VISIBLE);
			}
			// A recycled row can still hold another post's thumbnails, so all three photo rows are
			// emptied before new ones are added.
			if (holder.ImageLinely.getChildCount() != 0) {
				holder.ImageLinely.removeAllViews();			
			} 
			if (holder.ImageLinely2.getChildCount() != 0) {
				holder.ImageLinely2.removeAllViews();				
			} 
			if (holder.ImageLinely3.getChildCount() != 0) {
				holder.ImageLinely3.removeAllViews();				
			} 
			for (int i = 0; i < data.picList.size(); i++) {
				LinearLayout PhotoLinely = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.content_image_layout, null);
				final ImageView photo = (ImageView) PhotoLinely.findViewById(R.id.image);
				photo.setPadding(0, 0, 10, 0);
								
				imageLoader.displayImage(Constant.URL_IMAGE_DOWNLOAD+data.picList.get(i).getPic_path(), photo,options, animateFirstListener);
				// A final copy of the loop index lets each thumbnail open the pager at its own
				// picture.
				final int pos= i;
				photo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent i = new Intent(mContext, ViewPagerActivity.class);
						Bundle b= new Bundle();						
						b.putSerializable("pd_pic_list", (Serializable)data.picList);
						i.putExtra("pd_pic_index", pos);
						i.putExtras(b);
						startActivity(i);

					}
				});
				// Thumbnails at indexes 0 to 2 go into the first photo row; with 5 pictures, that
				// row shows pictures 0, 1 and 2.
				if (i>=0&&i<3) {
					holder.ImageLinely.addView(PhotoLinely);
				}
				
			}
		

			final String blog_id = data.blog_id;
			// Opens the profile of the post's author (data.user_id), passing the viewer's id and
			// an empty hospital id.
			holder.mUserInfoBtn.setOnClickListener(new View.OnClickListener() {
				

				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext, DoctorInfoActivity.class);
					i.putExtra("pd_user_id", user_id);
					i.putExtra("pd_hospital_id", "");
					i.putExtra("pd_doctor_id", data.user_id);
					startActivity(i);
				}
			});
		}
		

		@Override
		public void releaseView(View view, ContentList data) {
	
			
		}

	}

	/**
	 * Looks up each row's views once when the row is inflated, so bindView avoids repeated
	 * findViewById calls.
	 */
	private static final class ViewHolder {
		public TextView TimeTxt;
		public TextView ContentTxt;
		public TextView CommentTxt;
		public TextView GoodsTxt;
		public TextView NameTxt;
		public Button mUserInfoBtn;
		public TextView ImageTxt;
		public LinearLayout ItemLinely,ImageLinely,ImageLinely3,ImageLinely2;
		public TextView mHosipitalTxt,mProfessTxt,mSubjectTxt;
		public ImageView User_iconImg,Image_iconImg;
		public TextView TitleTxt;
	

		public ViewHolder(View v) {
			ImageTxt = (TextView) v.findViewById(R.id.image_text);
			mHosipitalTxt = (TextView) v.findViewById(R.id.hosipital);
			mProfessTxt = (TextView) v.findViewById(R.id.profession);
			TitleTxt = (TextView) v.findViewById(R.id.title);
			TimeTxt = (TextView) v.findViewById(R.id.time);
			ContentTxt = (TextView) v.findViewById(R.id.content);
			CommentTxt = (TextView) v.findViewById(R.id.comments);
			GoodsTxt = (TextView) v.findViewById(R.id.goods);
			NameTxt = (TextView) v.findViewById(R.id.name);
			mSubjectTxt = (TextView) v.findViewById(R.id.subject);
			mUserInfoBtn = (Button) v.findViewById(R.id.docinfo);
			Image_iconImg = (ImageView) v.findViewById(R.id.user_image);
			User_iconImg = (ImageView) v.findViewById(R.id.user_icon);
			ImageLinely = (LinearLayout) v.findViewById(R.id.image_lin);
			ImageLinely2 = (LinearLayout) v.findViewById(R.id.image_lin2);
			ItemLinely = (LinearLayout) v.findViewById(R.id.item_lin);
			ImageLinely3 = (LinearLayout) v.findViewById(R.id.image_lin3);

		}
	}


	/**
	 * A pull-to-refresh only ends the indicator through onLoad; no request is sent, so mlist keeps
	 * its rows.
	 */
	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// isLoading blocks a second load-more until onLoad clears it. This prevents skipping
		// pages. If a request fails, page is lowered again in mHandler, so the next pull asks for
		// the same page.
		if (!isLoading) {
			isLoading = true;
			page = page + 1 ;
			onNetTask2(2);	
		} 
	}
	/**
	 * Stops both the header and footer indicators and clears isLoading, so onLoadMore can fire
	 * again; mHandler calls it after each failure and each page result.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
		isLoading = false;
	}

}
