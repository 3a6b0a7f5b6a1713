/*
 * Runs a banner carousel: a ViewFlipper of pictures from R.layout.scroll_image with a row of dot
 * indicators beneath it. setBitmapList rebuilds both rows together, one picture and one dot per
 * list item, so dot i stands for picture i. start then posts mNextRunnable on mHandler, which
 * flips to the next picture, lights its dot and reposts itself every mTime milliseconds, until
 * start restarts it or the view leaves its window.
 */
package com.weldanex.fyb.medcommon.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.bean.BannerList;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.List;

/**
 * @function： 首页轮播图，定时切换下一张，下方圆点显示当前页
 * Clicks on the picture area reach the listener with the id myImageScrollView.
 */
public class ScrollImage extends LinearLayout {
	private static final int ANIM_DURATION = 500;

	private ViewFlipper mImageScrollView;
	private LinearLayout mPageControlView;
	/**
	 * Built on the constructing thread's Looper, normally the UI thread, so mNextRunnable touches
	 * the views there.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Set only by start; the delay in milliseconds between switches.
	 */
	private int mTime;

	/** 切换到下一张并更新圆点，然后再等mTime毫秒 */
	private Runnable mNextRunnable = new Runnable() {
		@Override
		public void run() {
			// ViewFlipper wraps around: with three pictures and the last one showing, showNext
			// shows index 0 and selectPage(0) lights the first dot.
			mImageScrollView.showNext();
			selectPage(mImageScrollView.getDisplayedChild());
			// Reposting itself keeps the rotation going until a removeCallbacks call.
			mHandler.postDelayed(this, mTime);
		}
	};

	public ScrollImage(Context context) {
		this(context, null);
	}

	public ScrollImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.scroll_image, this, true);
		mImageScrollView = (ViewFlipper) findViewById(R.id.myImageScrollView);
		mPageControlView = (LinearLayout) findViewById(R.id.myPageControlView);

		// Each picture slides in from the right while the old one leaves to the left.
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		in.setDuration(ANIM_DURATION);
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		out.setDuration(ANIM_DURATION);
		mImageScrollView.setInAnimation(in);
		mImageScrollView.setOutAnimation(out);
	}

	/**
	 * @function： 设置轮播图片，每项的url为图片地址；替换之前的图片
	 */
	public void setBitmapList(List<BannerList> list) {
		mImageScrollView.removeAllViews();
		mPageControlView.removeAllViews();
		// Converts 3 dp to pixels for the dot spacing, e.g. 6 px on each side at density 2.0.
		int padding = (int) (3 * getResources().getDisplayMetrics().density);
		for (BannerList banner : list) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mImageScrollView.addView(imageView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// ImageLoader fetches the picture asynchronously, so the view is added empty and
			// filled once loading ends.
			ImageLoader.getInstance().displayImage(banner.getUrl(), imageView,
					PublicUtils.getInstance());

			ImageView dot = new ImageView(getContext());
			dot.setPadding(padding, 0, padding, 0);
			dot.setImageResource(R.drawable.page_indicator);
			mPageControlView.addView(dot);
		}
		selectPage(0);
	}

	/**
	 * @function： 开始轮播
	 * @param time 每张停留的毫秒数
	 */
	public void start(int time) {
		mTime = time;
		// Clearing a pending run first means a second start call replaces the old timer instead of
		// running two chains.
		mHandler.removeCallbacks(mNextRunnable);
		// One picture or none has nothing to rotate to.
		if (mImageScrollView.getChildCount() > 1) {
			// The first switch waits one full interval after start.
			mHandler.postDelayed(mNextRunnable, mTime);
		}
	}

	/**
	 * @function： 设置点击图片的监听，回调的View id为myImageScrollView
	 */
	public void setClickListener(OnClickListener listener) {
		mImageScrollView.setOnClickListener(listener);
	}

	private void selectPage(int index) {
		for (int i = 0; i < mPageControlView.getChildCount(); i++) {
			ImageView dot = (ImageView) mPageControlView.getChildAt(i);
			dot.setImageResource(i == index ? R.drawable.page_indicator_focused
					: R.drawable.page_indicator);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the rotation so the posted task does not keep the screen alive after it closes.
		mHandler.removeCallbacks(mNextRunnable);
		super.onDetachedFromWindow();
	}
}
