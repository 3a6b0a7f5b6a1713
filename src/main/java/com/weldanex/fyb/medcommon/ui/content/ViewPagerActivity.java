/*
 * Shows the pictures passed in the launching Intent as a swipeable gallery, with the head bar
 * titled "page/sum". onCreate reads the list and flags from the Intent before calling findView and
 * setListener, because findView picks the head bar button and the tips visibility from those
 * flags. The head bar's other button either deletes the current picture from the shared list or
 * opens a menu; the menu's save item shows a path in a toast, and its delete item sends a network
 * request whose reply codes mHandler handles. When deleting is allowed, leaving hands the list to
 * CommonService.ViewPagerlistener.
 */
package com.weldanex.fyb.medcommon.ui.content;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.bean.PicList;
import com.weldanex.fyb.medcommon.ui.MyPhotoActivity;
import com.weldanex.fyb.medcommon.ui.review.HackyViewPager;
import com.weldanex.fyb.medcommon.ui.review.PhotoView;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

// ViewPager图片浏览列表
public class ViewPagerActivity extends Activity implements CommonService.InitService, View.OnClickListener {
	private Context mContext;
	private HeadBar mheadbar;
	private SamplePagerAdapter mAdapter;
	private ViewPager mViewPager;
	private Intent intent;
	/**
	 * index is the 0-based start position from the Intent, page is the 1-based position shown in
	 * the title, and sum is the list size used as the title's denominator.
	 */
	private int index, sum, page;
	private boolean isDelete, isDown, isMyPhoto;
	private TextView mTipsTxt;
	private Button mSavesBtn;
	private LinearLayout mViewlinely;
	private String photo_des, gallery_id;
	private mHandler mhandler;
	/**
	 * The same list object is given to the adapter, so removals made here change what the adapter
	 * counts and shows.
	 */
	private List<PicList> mPicList;

	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Its record of shown URIs is static, so it is shared by every instance of this screen.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener(); // 动画
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		
		setContentView(R.layout.view_pager_main);
		
		mhandler = new mHandler();

		intent = this.getIntent();
		// The Intent must carry this list, since size() is called on it right away.
		mPicList = (List<PicList>) intent.getSerializableExtra("pd_pic_list");// 获取大图的list
		sum = mPicList.size();// 相册的大小
		index = intent.getIntExtra("pd_pic_index", 0);// 获取大图的当前的index
		isDelete = intent.getBooleanExtra("pd_pic_del", false);
		isMyPhoto = intent.getBooleanExtra("pd_photo_type", false);
		photo_des = intent.getStringExtra("pd_photo_des");
		gallery_id = intent.getStringExtra("gallery_id");
		isDown = intent.getBooleanExtra("isDown", false);
		options = PublicUtils.getInstance();

		// This must come after the extras are read, because findView tests isDelete, isMyPhoto and
		// photo_des.
		findView();
		setListener();
		
		mViewPager = new HackyViewPager(this);
		mAdapter = new SamplePagerAdapter(this, mPicList);
		mViewPager.setAdapter(mAdapter);
		mViewlinely.addView(mViewPager);
		mViewPager.setCurrentItem(index);// 获取被点击图片和相应的index
		mViewPager.setOnPageChangeListener(mPageChangeListener);
		// For example, index 2 in a list of 5 gives the title "3/5".
		page = index + 1;
		mheadbar.setTitleTvString(page + "/" + sum);
	}

	@Override
	public void findView() {
		mTipsTxt = (TextView) findViewById(R.id.tips);
		mSavesBtn = (Button) findViewById(R.id.saves);
		mViewlinely = (LinearLayout) findViewById(R.id.view);
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		if (isDelete) {
			mheadbar.setOtherBtnBg(R.drawable.delete_btn, "");
		}
		// If both flags are set, this call runs last, so the more button replaces the delete
		// button.
		if (isMyPhoto) {
			mheadbar.setOtherBtnBg(R.drawable.more_btn, "");
		}
		if (photo_des != null) {
			mTipsTxt.setText(photo_des);
		} else {
			mTipsTxt.setVisibility(View.GONE);
		}
	}

	@Override
	public void setListener() {
		mheadbar.setOtherBtnAction(this);
		mheadbar.setBackLinstener(this);
	}
	@Override
	public void onNetTask() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("index", "155");
		params.put("gallery_id", gallery_id);
		params.put("reqtype", "1");
		NetTask netTask = new NetTask(this, mhandler);
		netTask.go(params);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tbBackBtn) {
			if (isDelete) {
				CommonService.ViewPagerlistener.setViewPager(mPicList);// 实现删除一张图片之后，通知多苦列表
			}
			finish();
		} else if (v.getId() == R.id.tbOtherBtn) {
			if (isDelete) {
				new AlertDialog.Builder(mContext)
						.setTitle("确定删除该图片？")
						.setIcon(R.drawable.warn_icon)
						.setPositiveButton("退出",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										// mPicList is the adapter's own list, so this removal
										// shrinks the adapter too. Clearing the views and setting
										// the adapter again makes the pager rebuild its pages from
										// the shorter list. For example, deleting position 3 of 5
										// leaves 4 items, the current item stays 3, and the title
										// becomes "4/4".
										int del_id = mViewPager.getCurrentItem();
										mPicList.remove(del_id);
										mViewPager.removeAllViews();
										mViewPager.setAdapter(mAdapter);
										// When the deleted picture was at position 0, the list is
										// handed back and the screen closes instead of staying
										// open.
										if (del_id != 0) {
											mViewPager.setCurrentItem(del_id);
											sum = mPicList.size();
											page = mViewPager.getCurrentItem() + 1;
											mheadbar.setTitleTvString(page
													+ "/" + sum);
										} else {
											CommonService.ViewPagerlistener
													.setViewPager(mPicList);// 实现删除一张图片之后，通知多苦列表
											finish();
										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
									}
								}).show();
			} else if (isMyPhoto) {
				// Menu item 0 saves and item 1 deletes; both are handled by dialoglistener through
				// the index of the tapped item.
				new AlertDialog.Builder(this).setTitle("列表框")
						.setItems(new String[] { "保存到手机", "删除该条内容" },
								dialoglistener).setNegativeButton("取消", null)
						.show();
			} else {
				// Only item 0 exists here, so the delete branch in dialoglistener is never reached
				// from this menu.
				new AlertDialog.Builder(this).setTitle("列表框")
						.setItems(new String[] { "保存到手机" }, dialoglistener)
						.setNegativeButton("取消", null).show();
			}
		}
	}
	
	ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		public void onPageSelected(int pos) {
			// pos is 0-based, so one is added for the title.
			page = pos + 1;
			mheadbar.setTitleTvString(page + "/" + sum);
		}
	};

	DialogInterface.OnClickListener dialoglistener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				int del_id = mViewPager.getCurrentItem();
				String tips;
				// This item only builds a path text for the current picture and shows it in a
				// toast; no file is written in this method.
				if (!isDown) {
					// For remote pictures, the file name is the hashCode of the item's toString
					// value.
					tips = "已保存至sdcard/Android/data/com.weldanex.fyb.friend/" + Constant.URL_IMAGE_DOWNLOAD + mPicList.get(del_id).toString().hashCode()+ ".jpg";
				}else {
					tips = "已保存至sdcard/FyB/Cache/"+String.valueOf("file://"+mPicList.get(del_id).getPic_path())+".jpg";
				}
				PublicUtils.popToast(mContext, tips);
				break;
			case 1:
				// Item 1 exists only in the menu shown when isMyPhoto is set.
				if (isMyPhoto) {
					onNetTask();
				}
				break;
			}
		}
	};

	/**
	 * The adapter keeps the list reference it is given, so getCount reflects removals made by the
	 * activity once the pager rebuilds.
	 */
	class SamplePagerAdapter extends PagerAdapter {// 适配器

		private List<PicList> mPicList;
		private Context mContext;

		public SamplePagerAdapter(Context context, List<PicList> picList) {
			mContext = context;
			mPicList = picList;
		}
		
		@Override
		public int getCount() {// 图片数量
			return mPicList.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			// This placeholder stays visible until the image loader delivers the bitmap, and also
			// if loading fails.
			photoView.setImageResource(R.drawable.bg_no_image_ico);// 设置底图
			photoView
					.setLayoutParams(new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));// 设置图片大小
			String url;
			// When isDown is set, the stored path is read as a local file URI; otherwise it is
			// appended to Constant.URL_IMAGE_DOWNLOAD.
			if (!isDown) {
				url = Constant.URL_IMAGE_DOWNLOAD + mPicList.get(position).getPic_path();
			}else {
				url = "file://"+ mPicList.get(position).getPic_path();
			}
			imageLoader.displayImage(url, photoView, options, animateFirstListener);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			
			return photoView;// 获取当前的photoview
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Each page's key object is its PhotoView, so removing the key removes the page's
			// view.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Matches by identity, because instantiateItem returns the view itself as the key.
			return view == object;
		}
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * The synchronized wrapper lets loader callbacks from different threads add and check
		 * entries one call at a time.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI fades in over 500 ms only the first time it is shown while the process
				// lives; later displays of the same URI appear without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}	

	public class mHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Code 1 means the delete request succeeded: the result is set to RESULT_OK and the
			// screen closes. Codes 2 to 4 each show a connection message from the resources, and
			// other codes are ignored.
			switch (msg.what) {
			case 1:
				PublicUtils.popToast(mContext, "删除成功");
				Intent intent = new Intent(mContext, MyPhotoActivity.class);
				ViewPagerActivity.this.setResult(RESULT_OK, intent);
				finish();
				break;
			case 2:
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.no_connect));
				break;
			case 3:
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.fail_connect));
				break;
			case 4:
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.out_connect));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For Back, the changed list is sent back only when deleting was allowed; the default
		// handling then deals with Back as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isDelete) {
				CommonService.ViewPagerlistener.setViewPager(mPicList);// 实现删除一张图片之后，通知多苦列表
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Clearing also empties the adapter's list, because both refer to the same object.
		if (mPicList != null) {
			mPicList.clear();
			mPicList=null;
		}
		super.onDestroy();
	}
}
