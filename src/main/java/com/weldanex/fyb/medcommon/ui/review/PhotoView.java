package com.weldanex.fyb.medcommon.ui.review;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * @function： 可缩放的图片：双指缩放、双击放大/还原、放大后拖动
 * The picture first fits the view, centred. When a drag reaches the picture's left or right edge
 * the touch is handed back to the parent, so a ViewPager can turn the page.
 */
public class PhotoView extends ImageView {
	/**
	 * Scales are relative to the fitted picture: 1 is the fitted size, 2 the double-tap zoom, 3
	 * the pinch limit.
	 */
	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 2.0f;
	private static final float MAX_SCALE = 3.0f;

	/** 图片适应控件居中的矩阵 */
	private final Matrix mBaseMatrix = new Matrix();
	/** 用户缩放、拖动的矩阵 */
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	/**
	 * A scratch array reused by getScale, so reading the scale allocates nothing per touch event.
	 */
	private final float[] mMatrixValues = new float[9];

	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public PhotoView(Context context) {
		super(context);
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						float target = scale * detector.getScaleFactor();
						// Clamp first, then apply only the remaining ratio. For example, at scale
						// 2.5 a factor of 1.6 gives 4.0, which is clamped to 3.0, so the picture
						// is scaled by 1.2.
						target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, target));
						float factor = target / scale;
						mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						checkAndDisplayMatrix();
						return true;
					}
				});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Below the middle zoom a double tap zooms in on the tapped point; otherwise it
				// goes back to the fitted picture.
				if (getScale() < MID_SCALE) {
					// The result always lands on exactly MID_SCALE. At 1.0 the factor is 2; at 1.5
					// it is about 1.333.
					float factor = MID_SCALE / getScale();
					mSuppMatrix.postScale(factor, factor, e.getX(), e.getY());
				} else {
					mSuppMatrix.reset();
				}
				checkAndDisplayMatrix();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// A scroll during a pinch would fight the focus-point scaling.
				if (mScaleDetector.isInProgress()) {
					return false;
				}
				// checkAndDisplayMatrix pulls the translation back inside the bounds, so the rect
				// read next shows whether an edge was reached.
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				checkAndDisplayMatrix();
				RectF rect = getDisplayRect();
				if (rect != null && getParent() != null) {
					// distanceX > 0 is a drag to the left, which needs picture beyond the right
					// edge.
					boolean atLeftEdge = rect.left >= -0.5f;
					boolean atRightEdge = rect.right <= getWidth() + 0.5f;
					if ((distanceX < 0 && atLeftEdge) || (distanceX > 0 && atRightEdge)) {
						getParent().requestDisallowInterceptTouchEvent(false);
					}
				}
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		mSuppMatrix.reset();
		updateBaseMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		mSuppMatrix.reset();
		updateBaseMatrix();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The view size is only known after layout, so the fitted matrix is recomputed on every
		// layout.
		updateBaseMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The page keeps the gesture until onScroll finds the picture at an edge.
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// Returning true keeps this view receiving the rest of the gesture.
		return true;
	}

	/**
	 * Only the x scale is read; x and y stay equal because every postScale here uses one factor
	 * for both.
	 */
	private float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		return mMatrixValues[Matrix.MSCALE_X];
	}

	/**
	 * Fits the drawable inside the view, keeping its aspect ratio, and centres it.
	 */
	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		if (d == null || viewWidth == 0 || viewHeight == 0) {
			return;
		}
		int drawableWidth = d.getIntrinsicWidth();
		int drawableHeight = d.getIntrinsicHeight();
		if (drawableWidth <= 0 || drawableHeight <= 0) {
			return;
		}
		mBaseMatrix.setRectToRect(new RectF(0, 0, drawableWidth, drawableHeight),
				new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
		checkAndDisplayMatrix();
	}

	private Matrix getDrawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(mDisplayRect);
		return mDisplayRect;
	}

	/**
	 * Keeps the picture on screen: a side smaller than the view is centred, a larger side may not
	 * leave a gap at either edge.
	 */
	private void checkAndDisplayMatrix() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			int viewWidth = getWidth();
			int viewHeight = getHeight();
			float deltaX = 0;
			float deltaY = 0;
			if (rect.height() <= viewHeight) {
				// Centres the short side. For example, with a view 1000 high and a picture 600
				// high at top 100, deltaY is 200 - 100 = 100.
				deltaY = (viewHeight - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < viewHeight) {
				deltaY = viewHeight - rect.bottom;
			}
			if (rect.width() <= viewWidth) {
				deltaX = (viewWidth - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < viewWidth) {
				deltaX = viewWidth - rect.right;
			}
			mSuppMatrix.postTranslate(deltaX, deltaY);
		}
		// This runs even without a drawable, so the image matrix always reflects the base and user
		// matrices.
		setImageMatrix(getDrawMatrix());
	}
}
