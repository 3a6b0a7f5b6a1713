/*
 * Shows one post with its author header and a paged list of comments, and lets the viewer reply to
 * the post or to a comment, or delete a comment. Every server call goes through onNetTask2, which
 * tags a NetTask with a request id; mHandler receives the reply on the main thread and uses that
 * id to either remove a deleted comment or add a page of comments. The comment list mlist, the
 * page counter page, the isLoading flag and the clicked index position_id are shared between the
 * listeners and the handler. The first page must arrive before the header can be filled or the
 * click handlers can work, since they all read the post from mbean.
 */
package com.weldanex.fyb.medcommon.ui.content;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.adapter.ConvertViewAdapter;
import com.weldanex.fyb.medcommon.adapter.ViewBuilderDelegate;
import com.weldanex.fyb.medcommon.bean.ContentDetail;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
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
 * The activity is its own item-click, pull-list and click listener; setListener and onCreate
 * register it on the list, the header panel and the comment button.
 */
public class UserContentDetailActivity extends Activity implements CommonService.InitService,
	AdapterView.OnItemClickListener,XListView.IXListViewListener,View.OnClickListener {
	/**
	 * user_id is the viewer's id from the "pd_user_id" extra and is sent with every page request;
	 * reply_id is set just before a delete request.
	 */
	private String user_id,reply_id,blog_id,myself_user_id;
	/**
	 * isLoading is true only while a load-more page is in flight, and it tells the handler whether
	 * to append to the current adapter or rebuild it; isDelete is recomputed on each item click.
	 */
	private boolean isLoading,isDelete;
	/**
	 * page is the 1-based page number sent as page_no; position_id is the mlist index of the last
	 * clicked comment, later read by the dialog and the delete reply.
	 */
	private int page,position_id;
	private ImageView mUserImg,mIconImg;
	private LinearLayout ImageLinely,ImageLinely2,ImageLinely3,mFinderIdLinely,mProgressLinely,mProgresssBar;
	private TextView mNameTxt,mAgeSexTxt,mFinderLabelTxt,mFinderIdTxt,mNameLabelTxt,mTimeTxt,mGoodsTxt,mCommentsTxt,mImageTxt,mWarnTxt;
	private EditText mContentTxt;
	/**
	 * Holds every comment loaded so far across pages, in server order; it is replaced by a new
	 * list on a reload.
	 */
	private List<ContentDetail.Comment_list> mlist;
	private XListView mListView;
	private mHandler mhandler;
	private ConvertViewAdapter<ContentDetail.Comment_list> madapter;
	private Button mCommentBtn;
	/**
	 * Latest page response; getmList().get(0) is the post itself, and the field stays null until
	 * the first page arrives.
	 */
	private ContentDetail mbean;
	private Context mContext;
	private View mHeadView;
	private RelativeLayout mInfoRely;
	private HeadBar mheadbar;
	private APPDataPrefrences mAppDataSP;
	

//imageloader
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new PublicUtils.AnimateFirstDisplayListener();	
	
	/**
	 * findView must run before setListener because the listeners attach to the views it looks up,
	 * and mlist and mhandler must exist before the first request because the handler appends to
	 * mlist.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.user_content_detail);
		mContext = this;
		isLoading = false;
		blog_id = "";
		page = 1;
		options = PublicUtils.getInstance();
		findView();
		setListener();
		user_id = getIntent().getStringExtra("pd_user_id");
		blog_id = getIntent().getStringExtra("blog_id");
		mlist = new ArrayList<ContentDetail.Comment_list>();
		mhandler = new mHandler();
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		// First request for page 1 with isLoading false, so the handler builds the adapter and
		// fills the header.
		onNetTask2(2);
	}

	/**
	 * Post views come from the inflated header layout, while the list, progress, warning and head
	 * bar come from the activity layout.
	 */
	@Override
	public void findView() {
		mHeadView = LayoutInflater.from(this).inflate(R.layout.content_detail_head_view, null);
		mIconImg = (ImageView)mHeadView.findViewById(R.id.user_image);
		mUserImg = (ImageView)mHeadView.findViewById(R.id.user_icon);
		mImageTxt = (TextView)mHeadView.findViewById(R.id.image_text);
		mNameTxt = (TextView)mHeadView.findViewById(R.id.name);
		mFinderIdLinely = (LinearLayout)mHeadView.findViewById(R.id.content_finder_lan);
		mNameLabelTxt = (TextView)mHeadView.findViewById(R.id.content_name_label);
		mAgeSexTxt = (TextView)mHeadView.findViewById(R.id.content_sex_age);
		mFinderIdTxt = (TextView)mHeadView.findViewById(R.id.content_finder_id);
		mFinderLabelTxt = (TextView)mHeadView.findViewById(R.id.content_finder_label);
		mCommentBtn = (Button)mHeadView.findViewById(R.id.content_detail_comment);
		mContentTxt = (EditText)mHeadView.findViewById(R.id.content);
		mGoodsTxt = (TextView)mHeadView.findViewById(R.id.goods);
		mCommentsTxt = (TextView)mHeadView.findViewById(R.id.comments);
		mTimeTxt = (TextView)mHeadView.findViewById(R.id.time);
		ImageLinely = (LinearLayout)mHeadView.findViewById(R.id.image_lin);
		ImageLinely2 = (LinearLayout)mHeadView.findViewById(R.id.image_lin2);
		ImageLinely3 = (LinearLayout)mHeadView.findViewById(R.id.image_lin3);
		mListView = (XListView)findViewById(R.id.listview);
		mInfoRely = (RelativeLayout)mHeadView.findViewById(R.id.info);
		mProgressLinely = (LinearLayout)findViewById(R.id.progress);
		mProgresssBar = (LinearLayout)findViewById(R.id.progress_lin);
		mWarnTxt = (TextView)findViewById(R.id.warn);
		mheadbar = (HeadBar)findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("详情");
		// The header is added here, before the handler's first setAdapter call.
		mListView.addHeaderView(mHeadView);
		PublicUtils.emulateShiftHeld(mContentTxt);
	}

	/**
	 * Fills the header from the post in mbean. The layout depends on whether the post's author
	 * equals the viewer (user_id) and on Constant.isDoctor; when the author is someone else and
	 * the viewer is not a doctor, it also depends on the author's user_type. The doctor layouts
	 * show name, profession and hospital in the finder rows and hide mNameTxt, and the others show
	 * name, sex and age.
	 */
	public void initData() {
		imageLoader.displayImage(Constant.URL_IMAGE_DOWNLOAD+mbean.getmList().get(0).head_photo_path, mIconImg, options, animateFirstListener);
        if(mbean.getmList().get(0).user_id.equals(user_id)){
            if(Constant.isDoctor){
                mFinderLabelTxt.setTextColor(mContext.getResources().getColor(R.color.text_color_horange));
                mFinderIdTxt.setTextColor(mContext.getResources().getColor(R.color.text_color_hgrey));
                mFinderIdTxt.setTextSize(14);
                mFinderLabelTxt.setText(mbean.getmList().get(0).real_name);
                mFinderIdTxt.setText("医生 (寻医号："+mbean.getmList().get(0).docFinder_id+")");
                mNameLabelTxt.setText(mbean.getmList().get(0).sex+"  "+mbean.getmList().get(0).profess);
                mNameLabelTxt.setTextSize(14);
                mAgeSexTxt.setText(mbean.getmList().get(0).hospital_name+","+mbean.getmList().get(0).second_dept_name);
                mAgeSexTxt.setTextSize(14);
                mNameTxt.setVisibility(View.GONE);
            }else {
                mFinderIdLinely.setVisibility(View.GONE);
                mNameLabelTxt.setVisibility(View.GONE);
                mNameTxt.setText(mbean.getmList().get(0).real_name);
                mAgeSexTxt.setText(mbean.getmList().get(0).sex+"  "+mbean.getmList().get(0).age+"岁");

            }
        }else{
            if(Constant.isDoctor){
                mFinderIdLinely.setVisibility(View.GONE);
                mNameLabelTxt.setVisibility(View.GONE);
                mNameTxt.setText(mbean.getmList().get(0).real_name);
                mAgeSexTxt.setText(mbean.getmList().get(0).sex+"  "+mbean.getmList().get(0).age+"岁");
            } else{
                if(mbean.getmList().get(0).user_type.equals("医生")){
                    mFinderLabelTxt.setTextColor(mContext.getResources().getColor(R.color.text_color_horange));
                    mFinderIdTxt.setTextColor(mContext.getResources().getColor(R.color.text_color_hgrey));
                    mFinderIdTxt.setTextSize(14);
                    mFinderLabelTxt.setText(mbean.getmList().get(0).real_name);
                    mFinderIdTxt.setText("医生 (寻医号："+mbean.getmList().get(0).docFinder_id+")");
                    mNameLabelTxt.setText(mbean.getmList().get(0).sex+"  "+mbean.getmList().get(0).profess);
                    mNameLabelTxt.setTextSize(14);
                    mAgeSexTxt.setText(mbean.getmList().get(0).hospital_name+","+mbean.getmList().get(0).second_dept_name);
                    mAgeSexTxt.setTextSize(14);
                    mNameTxt.setVisibility(View.GONE);
                }else {
                    mFinderIdLinely.setVisibility(View.VISIBLE);
                    mNameLabelTxt.setVisibility(View.VISIBLE);
                    mFinderIdTxt.setText(mbean.getmList().get(0).docFinder_id);
                    mNameTxt.setText(mbean.getmList().get(0).user_name);
                    mAgeSexTxt.setText(mbean.getmList().get(0).sex+"  "+mbean.getmList().get(0).age+"岁");
                }
            }

        }
        // The post text is shown with smiley spans from SmileyParser.
        mContentTxt.setText(SmileyParser.getInstance(mContext).textToSmileySpans(SmileyParser.getInstance(mContext).textToSmileySpans(mbean.getmList().get(0).content)));
        // The count shown here is the server's comment_count for the post.
        mCommentsTxt.setText(" ("+mbean.getmList().get(0).comment_count+")");
        mTimeTxt.setText(mbean.getmList().get(0).publish_time);
        if(mbean.getmList().get(0).picList.size()==0)
        	mImageTxt.setVisibility(View.GONE);
        // initData runs again on every reload, so the picture rows are emptied first or the same
        // pictures would be added twice.
        if(ImageLinely.getChildCount()!=0)
        	ImageLinely.removeAllViews();
        if(ImageLinely2.getChildCount()!=0)
        	ImageLinely2.removeAllViews();
        if(ImageLinely3.getChildCount()!=0)
        	ImageLinely3.removeAllViews();
        // first three pictures go to the first row, the next three to the second, the rest to the third
        for(int i = 0; i<mbean.getmList().get(0).picList.size(); i++){
        	// Each picture gets its own inflated cell, and its image loads asynchronously through
        	// the shared loader and options.
        	LinearLayout PhotoLinely = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.content_image_layout,null);
        	ImageView photo = (ImageView)PhotoLinely.findViewById(R.id.image);
        	imageLoader.displayImage(Constant.URL_IMAGE_DOWNLOAD+mbean.getmList().get(0).picList.get(i).pic_path, photo, options, animateFirstListener);
        	// pos is copied into a final local so each picture's listener opens the pager at its
        	// own index.
        	final int pos = i;
        	photo.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext,ViewPagerActivity.class);
					Bundle bundle = new Bundle();
					// The whole picture list is passed as a Serializable extra, so the runtime
					// list must be serializable for the cast and bundle to work.
					bundle.putSerializable("pd_pic_list", (Serializable)mbean.getmList().get(0).picList);
					intent.putExtra("pd_pic_index", pos);
					intent.putExtras(bundle);
					startActivity(intent);
				}
        	});
        	// Worked example: i=4 goes to the second row, i=1 to the first, and i=7 to the third.
        	if(i>=3&&i<=5)
        		ImageLinely2.addView(PhotoLinely);
        	else if(i>=0&&i<3)
        		ImageLinely.addView(PhotoLinely);
        	else
        		ImageLinely3.addView(PhotoLinely);
        }
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void setListener() {
		mInfoRely.setOnClickListener(this);
		mCommentBtn.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Requests are not made here; every call goes through onNetTask2 with an id.
	 */
	@Override
	public void onNetTask() {

	}

	/**
	 * The id picks the request and is also the arg2 value the handler matches on: 1 deletes the
	 * comment in reply_id and shows a progress dialog that the handler dismisses, and 2 asks for
	 * page `page` of 10 comments. Any other id sends only reqtype.
	 */
	public void onNetTask2(int id){
		HashMap<String,String> params = new HashMap<String,String>();
		switch(id){
		case 1:
			PublicUtils.showProgress(mContext ,"正在删除中。。。");
			params.put("index","122");
			params.put("reply_id",reply_id);
			break;
		case 2:
			params.put("index","104");
			params.put("blog_id",blog_id);
			params.put("user_id",user_id);
			params.put("page_no",page+"");
			params.put("page_size","10");
			break;
			}
		params.put("reqtype","1");
		NetTask netTask = new NetTask(UserContentDetailActivity.this,mhandler,id);
		netTask.go(params);
	}
   /**
    * which is the index in the dialog's item array: 0 opens AnnouncementActivity to reply to the
    * comment at position_id with request code 88, and 1 stores that comment's id in reply_id and
    * sends the delete request.
    */
   DialogInterface.OnClickListener dialoglistener = new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
	     switch (which) {
	     case 0:
			Intent intent = new Intent(mContext,AnnouncementActivity.class);
  			intent.putExtra("quote_reply_id",mlist.get(position_id).id);
  			intent.putExtra("blog_id",mbean.getmList().get(0).blog_id);
  			intent.putExtra("pd_user_id",user_id);
  			intent.putExtra("isreply", true);
  			startActivityForResult(intent,88);
	       break;
	     case 1:
	    	 reply_id = mlist.get(position_id).id;
	 		 onNetTask2(1);
	    	 break;
	     }
	    }
	   };
	/**
	 * Only the post's author (viewer id equal to the post's user_id) gets the choice dialog with
	 * delete; anyone else goes straight to replying to the clicked comment.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos,
			long arg3) {
		// offset by the list's own header and the detail header view
		position_id = pos-2;
		if(position_id < 0 || position_id >= mlist.size())
			return;
		// Reads mbean, which is set once the first page has loaded.
		isDelete = user_id.equals(mbean.getmList().get(0).user_id);
		if(isDelete)
	        new AlertDialog.Builder(this).setTitle("列表框").
	        setItems(new String[] { "评论", "删除" }, dialoglistener).setNegativeButton(
	        "取消", null).show();
		else
	    {
			Intent intent = new Intent(mContext,AnnouncementActivity.class);
  			intent.putExtra("quote_reply_id",mlist.get(position_id).id);
  			intent.putExtra("blog_id",mbean.getmList().get(0).blog_id);
  			intent.putExtra("pd_user_id",user_id);
  			intent.putExtra("isreply", true);
  			startActivityForResult(intent,88);
		}
	}

	/**
	 * A pull-to-refresh only ends the refresh indicators; no request is sent.
	 */
	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// The flag stops a second page request while one is still in flight; onLoad clears it when
		// the reply or an error arrives.
		if(!isLoading){
			isLoading = true;
			// page is raised before the request and lowered again if the request fails, so the
			// next pull asks for the failed page again.
			page++;
			onNetTask2(2);
		}
	}

	/**
	 * Ends both pull indicators and clears isLoading; it runs after a load-more page succeeds and
	 * after every network error.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
		isLoading = false;
	}

	@Override
	public void onClick(View view) {
		// Clicks are ignored until the first page has set mbean, since both branches read the post
		// from it.
		if(mbean != null){
			int id = view.getId();
			if (id == R.id.info) {
				// Opens the post author's home page, passing the author as muser_id and the viewer
				// as pd_user_id.
				Intent intent = new Intent(mContext,UserContentHomeActivity.class);
	   			intent.putExtra("muser_id",mbean.getmList().get(0).user_id);
	   			intent.putExtra("pd_user_id",user_id);
	   			startActivity(intent);
			} else if (id == R.id.content_detail_comment) {
				if(mlist == null){
	    			PublicUtils.popToast(mContext, "无法评论！");
	    		}
				// Replying to the post itself sends no quote_reply_id, unlike replying to a
				// comment; both use request code 88.
				Intent intent2 = new Intent(mContext,AnnouncementActivity.class);
	  			System.out.println("user_id    "+user_id);
	  			intent2.putExtra("blog_id",mbean.getmList().get(0).blog_id);
	  			intent2.putExtra("pd_user_id",user_id);
	  			intent2.putExtra("isreply", true);
	  			startActivityForResult(intent2,88);
			}
		}
	}
	
	 @Override
	  protected void onActivityResult(
	   int requestCode, int resultCode, Intent data) {
	   super.onActivityResult(requestCode, resultCode, data);
	   // Any RESULT_OK result, whichever request code, restarts from page 1 with an empty list.
	   // With isLoading false, the handler then builds a new adapter, attaches it and fills the
	   // header again.
	   if (resultCode == RESULT_OK) {
			if(mlist.size() != 0){
				mlist.clear();
				mlist = null;
				mlist = new ArrayList<ContentDetail.Comment_list>();
			}
			page = 1;
			isLoading = false;
			mProgressLinely.setVisibility(View.VISIBLE);
			onNetTask2(2);
		}
	  }
	 
	/**
	 * msg.what 1 is a success, and arg2 is then matched against the request ids passed to NetTask;
	 * what 2, 3 and 4 are failures that differ only in the toast text shown.
	 */
	public class mHandler extends Handler{
		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 1:
				switch (msg.arg2) {
				case 1:
					// Removes the comment at position_id, so that index must not change between
					// the click and this reply. The shown count then becomes the number of loaded
					// comments; for example, with 10 loaded, it reads (9).
					mlist.remove(position_id);
					madapter.notifyDataSetChanged();
					PublicUtils.dimissProgress();
					mCommentsTxt.setText(" ("+mlist.size()+")");
					break;
				case 2:
					// A new adapter is built only for a first load or reload, where update and
					// setAdapter attach it; a load-more page reuses the attached adapter.
					if(!isLoading || madapter == null)
						madapter = new ConvertViewAdapter<ContentDetail.Comment_list>(getLayoutInflater()
	    					, new ViewBuilder());
					// mbean is replaced by each page's response, so the post fields always come
					// from the latest page.
					mbean = (ContentDetail)msg.obj;
					mlist.addAll(mbean.getmList().get(0).getComment_list());
					// A load-more page only needs a refresh of the adapter already attached to
					// mlist; a first load or reload hands mlist to the new adapter, attaches it
					// and fills the header.
					if(isLoading){
						madapter.notifyDataSetChanged();
						onLoad();
					}
					else{
						madapter.update(mlist);
						mListView.setAdapter(madapter);
						initData();
					}
					mProgressLinely.setVisibility(View.GONE);
				break;
				}
			break;
			case 2:
				// On failure the spinner is replaced by the warning text and any delete progress
				// dialog is closed.
				PublicUtils.popToast(mContext, getResources().getString(R.string.no_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				PublicUtils.dimissProgress();
				// Worked example: onLoadMore raised page from 2 to 3 and the request failed, so
				// page goes back to 2 and the next pull asks for page 3 again.
				if(isLoading) page--;
				onLoad();
				break;

			case 3:
				PublicUtils.popToast(mContext, getResources().getString(R.string.fail_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				PublicUtils.dimissProgress();
				if(isLoading) page--;
				onLoad();
				break;
			case 4:
				PublicUtils.popToast(mContext, getResources().getString(R.string.out_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				PublicUtils.dimissProgress();
				if(isLoading) page--;
				onLoad();
				break;

			default:
				break;
			}
		}
	}

	  /**
	   * Supplies row views to ConvertViewAdapter: newView inflates a row and stores its ViewHolder
	   * in the tag, and bindView reads that tag back to fill the row.
	   */
	  class ViewBuilder implements ViewBuilderDelegate<ContentDetail.Comment_list> {

			@Override
			public View newView(LayoutInflater layoutInflater,ContentDetail.Comment_list data) {
				View view = layoutInflater.inflate(R.layout.user_content_detail_list_item, null);
	            view.setTag(new ViewHolder(view));
	            return view;
			}

			@Override
			public void bindView(View view, int position,
					ContentDetail.Comment_list data) {
				ViewHolder holder = (ViewHolder) view.getTag();
				// Both branches show the replier's name, whatever the value of Constant.isDoctor.
				if(Constant.isDoctor){
					holder.NameTxt.setText(data.replyer);
				}
				else{
					holder.NameTxt.setText(data.replyer);
				}
				holder.ContentTxt.setText(SmileyParser.getInstance(mContext).textToSmileySpans(SmileyParser.getInstance(mContext).textToSmileySpans(data.content)));
				holder.TimeTxt.setText(data.reply_time);
		        // The avatar path is read from mlist by position rather than from data, so it
		        // relies on mlist being in the same order as the adapter's rows.
		        imageLoader.displayImage(Constant.URL_IMAGE_DOWNLOAD+mlist.get(position).head_photo_path,holder.IconImg , options, animateFirstListener);	
			}

			@Override
			public void releaseView(View view, ContentDetail.Comment_list data) {
				
			}
			   
		  }
		/**
		 * Looks up each row's child views once, when the row is inflated, so binding does not
		 * search the view tree again.
		 */
		private static final class ViewHolder {
			public TextView NameTxt,ContentTxt,TimeTxt;
	        public ImageView IconImg,SexImg;
	        public ViewHolder(View v) {
	                NameTxt = (TextView)v.findViewById(R.id.name);
	                ContentTxt = (TextView)v.findViewById(R.id.content);
					TimeTxt = (TextView)v.findViewById(R.id.time);
					IconImg = (ImageView)v.findViewById(R.id.user_image);
					SexImg = (ImageView)v.findViewById(R.id.user_icon);
	        }
		}

}
