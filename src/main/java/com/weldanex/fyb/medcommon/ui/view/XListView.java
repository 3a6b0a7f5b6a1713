/*
 * Extends ListView with a stretchable header row for pull-to-refresh and a footer row for pull-up
 * load-more. onTouchEvent divides vertical finger movement by OFFSET_RADIO and turns it into
 * header height or footer bottom margin. On release it decides whether to start a refresh or a
 * load, then resetHeaderHeight or resetFooterHeight animates back through the shared Scroller,
 * with mScrollBack telling computeScroll which view to resize each frame. mPullRefreshing and
 * mPullLoading stay set until the caller ends them with stopRefresh or stopLoadMore, and
 * IXListViewListener receives onRefresh and onLoadMore.
 */
package com.weldanex.fyb.medcommon.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.weldanex.fyb.medcommon.R;

/**
 * @function： 下拉刷新、上拉加载更多的ListView
 * The pull header is always list row 0, so item positions seen by click listeners are one more
 * than the adapter index. The load-more footer is added with the first setAdapter call.
 */
public class XListView extends ListView {
	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/** 上拉超过该距离(px)松开即加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/** 手指移动距离与头部/底部拉伸距离之比 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * Raw screen y of the last touch event; -1 means no gesture is being tracked and the next
	 * event seeds it.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	/**
	 * Selects which view the running Scroller animation resizes; both resets share mScroller, so
	 * only one of them animates at a time.
	 */
	private int mScrollBack;
	private IXListViewListener mListViewListener;

	private HeaderView mHeaderView;
	private RelativeLayout mHeaderViewContent;
	private TextView mHeaderTimeView;
	/**
	 * Full height of the header content, measured once after the first layout; until then it is 0,
	 * so any pull before layout counts as past the threshold.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	/**
	 * Set from a release past the threshold until stopRefresh. While it is set, pulling leaves the
	 * header state alone, and a release settles the header at full height instead of closing it.
	 */
	private boolean mPullRefreshing = false;

	private FooterView mFooterView;
	/**
	 * Starts false, so load-more stays off until setPullLoadEnable(true) is called.
	 */
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());

		mHeaderView = new HeaderView(context);
		mHeaderViewContent = (RelativeLayout) mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		addHeaderView(mHeaderView);

		mFooterView = new FooterView(context);

		// The full header height is only known after the first layout; pulling further than it
		// arms the refresh.
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						mHeaderViewHeight = mHeaderViewContent.getHeight();
						// Removing the listener makes this a one-time measurement, so later
						// layouts do not rerun it.
						getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in only once, so it stays the last row.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	/**
	 * @function： 是否允许下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!mEnablePullRefresh) {
			// INVISIBLE keeps the content's space, so the header can still be pulled open but
			// shows nothing and never arms a refresh.
			mHeaderViewContent.setVisibility(View.INVISIBLE);
		} else {
			mHeaderViewContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @function： 是否允许上拉加载更多；允许时点击底部也会加载
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			// hide sets the footer content height to 0, and clearing the click listener stops
			// tap-to-load.
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			// Clearing the flag lets a tap or pull start a new load even if an earlier one was
			// never stopped.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(FooterView.STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// This guard keeps repeated taps from calling onLoadMore again while a load is
					// in progress.
					if (!mPullLoading) {
						startLoadMore();
					}
				}
			});
		}
	}

	/**
	 * @function： 结束刷新，收起头部
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// With the refresh over, resetHeaderHeight no longer keeps the header at full height
			// and animates it to 0.
			resetHeaderHeight();
		}
	}

	/**
	 * @function： 结束加载更多
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(FooterView.STATE_NORMAL);
		}
	}

	/**
	 * @function： 设置头部显示的上次刷新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void updateHeaderHeight(float delta) {
		// The header grows by the scaled delta; setVisiableHeight clamps a result below 0 to 0.
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// Past the full content height the state flips to READY, for example 130 px pulled
			// against a 120 px header; dropping back under it returns to NORMAL.
			if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
				mHeaderView.setState(HeaderView.STATE_READY);
			} else {
				mHeaderView.setState(HeaderView.STATE_NORMAL);
			}
		}
		// Keeps the list pinned to the header row while it is being pulled.
		setSelection(0);
	}

	/**
	 * While refreshing the header springs back to its full height; otherwise it closes.
	 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		// The header is already closed, so there is nothing to animate.
		if (height == 0) {
			return;
		}
		// During a refresh, a header that is not stretched past full height stays where it is.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = 0;
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLLBACK_HEADER;
		// The Scroller runs from the current height by the difference to the target. With height
		// 200 and full height 120 during a refresh, it moves by -80; otherwise it moves by -200 to
		// 0. computeScroll applies each step.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// The bottom margin grows by the scaled upward movement; setBottomMargin ignores a
		// negative result and leaves the margin as it was.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			// With PULL_LOAD_MORE_DELTA at 50, a margin of 51 px or more shows the ready hint.
			if (height > PULL_LOAD_MORE_DELTA) {
				mFooterView.setState(FooterView.STATE_READY);
			} else {
				mFooterView.setState(FooterView.STATE_NORMAL);
			}
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			// Animates the margin back to 0; a margin of 0 needs no animation.
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// The flag is set before the callback, so a stopLoadMore called synchronously inside
		// onLoadMore still finds it set and resets the footer.
		mPullLoading = true;
		mFooterView.setState(FooterView.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A move seen before any down seeds mLastY here, so the first delta is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive deltaY means the finger moved down.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes the movement only when the first row is visible and the header is
			// already open or the finger moves down. Pushing up with a closed header therefore
			// scrolls the list. For example, a 36 px downward move adds 20 px of header.
			if (getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：拉开头部
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (getLastVisiblePosition() == getCount() - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// 在底部上拉：拉高底部
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// 松开手指
			mLastY = -1;
			// Every action other than down and move lands here. The header branch is checked first
			// when row 0 is visible, so a short list showing both ends never reaches the footer
			// branch.
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					mHeaderView.setState(HeaderView.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// Runs whether or not a refresh started: it closes a short pull, or settles a
				// started refresh at full height.
				resetHeaderHeight();
			} else if (getLastVisiblePosition() == getCount() - 1) {
				if (mEnablePullLoad && !mPullLoading
						&& mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// Passing the event on keeps normal list scrolling and item clicks working alongside the
		// pull handling.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame writes its current y into the header height or the
		// footer margin, and postInvalidate requests the next frame until the animation ends.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisiableHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * @function： 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * @function： 下拉头部，R.layout.xlistview_header；可见高度从0起随手指拉伸
	 */
	private static class HeaderView extends LinearLayout {
		/**
		 * The state moves from NORMAL to READY when pulled past full height and to REFRESHING on
		 * release; setState ignores a request for the current state.
		 */
		static final int STATE_NORMAL = 0;
		static final int STATE_READY = 1;
		static final int STATE_REFRESHING = 2;
		private static final int ROTATE_ANIM_DURATION = 180;

		private LinearLayout mContainer;
		private ImageView mArrowImageView;
		private ProgressBar mProgressBar;
		private TextView mHintTextView;
		private int mState = STATE_NORMAL;
		private Animation mRotateUpAnim;
		private Animation mRotateDownAnim;

		HeaderView(Context context) {
			super(context);
			// The inflated layout starts with height 0 and grows as the list is pulled.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 0);
			mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.xlistview_header, null);
			addView(mContainer, lp);
			setGravity(Gravity.BOTTOM);

			mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
			mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
			mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

			mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
			// Fill-after keeps the arrow at its end angle of -180; the down animation turns it
			// back from -180 to 0.
			mRotateUpAnim.setFillAfter(true);
			mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
			mRotateDownAnim.setFillAfter(true);
		}

		void setState(int state) {
			// The early return keeps the arrow from replaying its rotation on every move event
			// that reports the same state.
			if (state == mState) {
				return;
			}
			if (state == STATE_REFRESHING) {
				mArrowImageView.clearAnimation();
				mArrowImageView.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
			} else {
				mArrowImageView.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
			}
			switch (state) {
			case STATE_NORMAL:
				// The arrow rotates back only when coming from READY; coming from REFRESHING it
				// was hidden and simply reappears unrotated.
				if (mState == STATE_READY) {
					mArrowImageView.startAnimation(mRotateDownAnim);
				}
				if (mState == STATE_REFRESHING) {
					mArrowImageView.clearAnimation();
				}
				mHintTextView.setText(R.string.xlistview_header_hint_normal);
				break;
			case STATE_READY:
				if (mState != STATE_READY) {
					mArrowImageView.clearAnimation();
					mArrowImageView.startAnimation(mRotateUpAnim);
					mHintTextView.setText(R.string.xlistview_header_hint_ready);
				}
				break;
			case STATE_REFRESHING:
				mHintTextView.setText(R.string.xlistview_header_hint_loading);
				break;
			default:
				break;
			}
			mState = state;
		}

		void setVisiableHeight(int height) {
			// A negative height, from pushing up past closed, becomes 0.
			if (height < 0) {
				height = 0;
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
			lp.height = height;
			mContainer.setLayoutParams(lp);
		}

		int getVisiableHeight() {
			// Reports the laid-out height, which lags setVisiableHeight until the next layout
			// pass.
			return mContainer.getHeight();
		}
	}

	/**
	 * @function： 加载更多底部，R.layout.xlistview_footer；上拉时用底边距拉高
	 */
	private static class FooterView extends LinearLayout {
		/**
		 * Footer states match the header's. setState rebuilds the look on every call by hiding
		 * both views and then showing the one the state needs.
		 */
		static final int STATE_NORMAL = 0;
		static final int STATE_READY = 1;
		static final int STATE_LOADING = 2;

		private View mContentView;
		private View mProgressBar;
		private TextView mHintView;

		FooterView(Context context) {
			super(context);
			LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.xlistview_footer, null);
			addView(moreView);
			moreView.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mContentView = moreView.findViewById(R.id.xlistview_footer_content);
			mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
			mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
		}

		void setState(int state) {
			mHintView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			if (state == STATE_READY) {
				mHintView.setVisibility(View.VISIBLE);
				mHintView.setText(R.string.xlistview_footer_hint_ready);
			} else if (state == STATE_LOADING) {
				mProgressBar.setVisibility(View.VISIBLE);
			} else {
				mHintView.setVisibility(View.VISIBLE);
				mHintView.setText(R.string.xlistview_footer_hint_normal);
			}
		}

		void setBottomMargin(int height) {
			if (height < 0) {
				// A negative height is ignored, leaving the old margin in place rather than
				// clamping it to 0.
				return;
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
			lp.bottomMargin = height;
			mContentView.setLayoutParams(lp);
		}

		int getBottomMargin() {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
			return lp.bottomMargin;
		}

		/** 隐藏底部：内容高度置0 */
		void hide() {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
			// Zero height keeps the footer row in the list but takes no space; show restores
			// WRAP_CONTENT.
			lp.height = 0;
			mContentView.setLayoutParams(lp);
		}

		void show() {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			mContentView.setLayoutParams(lp);
		}
	}
}
