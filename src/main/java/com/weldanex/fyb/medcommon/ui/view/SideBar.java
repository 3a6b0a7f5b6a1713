/*
 * Draws a vertical strip of 27 index labels, A to Z then #, each given an equal slice of the
 * view's height, and reports which label is under the finger. dispatchTouchEvent maps the touch
 * height to a slot index kept in mChoose. When the slot changes, it calls the listener, updates
 * the optional hint TextView and invalidates, so onDraw highlights that slot. Lifting or
 * cancelling the touch clears the choice, hides the hint and makes the background transparent.
 */
package com.weldanex.fyb.medcommon.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.weldanex.fyb.medcommon.R;

/**
 * @function： 右侧字母索引条，A-Z和#，触摸时回调当前字母并在提示TextView中显示
 */
public class SideBar extends View {
	/** 索引字母，与列表的sortLetters一致 */
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
			"Z", "#" };

	private OnTouchingLetterChangedListener mOnTouchingLetterChangedListener;
	/** 当前按住的字母下标，-1表示未按住 */
	private int mChoose = -1;
	private Paint mPaint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @function： 设置按住字母时居中显示的提示框
	 */
	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Integer division leaves any remainder unused at the bottom: a 540 px bar gives 20 px per
		// slot and no spare, while 550 px still gives 20 px and leaves 10 px below the last label.
		int singleHeight = height / LETTERS.length;
		float textSize = 12 * getResources().getDisplayMetrics().scaledDensity;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(Color.rgb(33, 65, 98));
			mPaint.setTypeface(Typeface.DEFAULT_BOLD);
			mPaint.setAntiAlias(true);
			mPaint.setTextSize(textSize);
			if (i == mChoose) {
				mPaint.setColor(Color.parseColor("#3399ff"));
				mPaint.setFakeBoldText(true);
			}
			float xPos = width / 2 - mPaint.measureText(LETTERS[i]) / 2;
			// The text baseline sits at the bottom of slot i, so with 20 px slots letter 0 is
			// drawn at y 20 and letter 1 at y 40.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], xPos, yPos, mPaint);
			// Reset drops the highlight color and fake bold, so the next letter starts again from
			// the settings made at the top of the loop.
			mPaint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = mChoose;
		// The touched letter is the slot the finger's height falls in.
		final int c = (int) (y / getHeight() * LETTERS.length);

		// With y 45 in a 540 px bar, c is (int)(45 / 540 * 27) = 2, the letter C. A touch above
		// the view gives a negative c and one below gives 27 or more; the range check below
		// ignores both.
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			mChoose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			setBackgroundResource(R.drawable.sidebar_background);
			// Only a change of slot fires the callback and the hint, so holding or sliding within
			// one letter reports it once.
			if (oldChoose != c && c >= 0 && c < LETTERS.length) {
				if (mOnTouchingLetterChangedListener != null) {
					mOnTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				mChoose = c;
				invalidate();
			}
			break;
		}
		// Returning true claims the whole gesture, so the moves and the final up or cancel keep
		// arriving here.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mOnTouchingLetterChangedListener = listener;
	}

	/**
	 * @function： 触摸的字母改变时回调
	 */
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
