package com.weldanex.fyb.medcommon.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.weldanex.fyb.medcommon.bean.DiseaseBean;

/**
 * @function： 疾病/通讯录列表右侧的A-Z字母索引
 * Touching a letter scrolls the list to the first entry whose Name ends in "@@" plus that letter
 * (the group suffix DiseaseList adds), and tells the handler: what 111 with the letter as obj
 * while touched, what -1 when released.
 */
public class MyLetterListView extends View {
	/**
	 * These are the what codes the handler receives; the touched message carries the letter as
	 * obj.
	 */
	private static final int MSG_LETTER_TOUCHED = 111;
	private static final int MSG_LETTER_RELEASED = -1;

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
			"Z" };

	private int mChoose = -1;
	private Paint mPaint = new Paint();
	private ListView mListView;
	private Handler mHandler;

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @function： 设置要定位的列表，其适配器的getItem需返回DiseaseBean
	 */
	public void setListView(ListView listView) {
		mListView = listView;
	}

	/**
	 * @function： 设置接收字母提示消息的Handler
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Integer division leaves the remainder unused at the bottom. For example, a height of 530
		// gives slots of 20, leaving 10 px empty.
		int singleHeight = height / LETTERS.length;
		float textSize = 12 * getResources().getDisplayMetrics().scaledDensity;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(Color.parseColor("#515151"));
			mPaint.setTextSize(textSize);
			mPaint.setAntiAlias(true);
			if (i == mChoose) {
				mPaint.setColor(Color.parseColor("#3399ff"));
				mPaint.setFakeBoldText(true);
			}
			float xPos = width / 2 - mPaint.measureText(LETTERS[i]) / 2;
			// The baseline sits at the bottom of each letter's slot, so letter 0 is drawn at y =
			// singleHeight.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], xPos, yPos, mPaint);
			// reset clears the colour and fake bold, so only the chosen letter is drawn
			// highlighted.
			mPaint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		// For example, at height 520 a touch at y 130 gives 6.5, which becomes 6, "G". A touch
		// just above the top truncates to 0 and picks "A"; anything outside 0 to 25 is ignored
		// below.
		final int c = (int) (event.getY() / getHeight() * LETTERS.length);

		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mChoose = -1;
			invalidate();
			if (mHandler != null) {
				mHandler.sendEmptyMessage(MSG_LETTER_RELEASED);
			}
			break;
		default:
			// Moving within the same letter sends no repeated scroll or message.
			if (mChoose != c && c >= 0 && c < LETTERS.length) {
				mChoose = c;
				invalidate();
				scrollToLetter(LETTERS[c]);
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage(MSG_LETTER_TOUCHED, LETTERS[c]);
					mHandler.sendMessage(msg);
				}
			}
			break;
		}
		// The view always consumes the event, so the whole gesture stays here.
		return true;
	}

	/**
	 * Entries are grouped by letter, so the first match is the start of the group. A letter with
	 * no entries leaves the list where it is.
	 */
	private void scrollToLetter(String letter) {
		if (mListView == null || mListView.getAdapter() == null) {
			return;
		}
		ListAdapter adapter = mListView.getAdapter();
		// This is a linear scan, run only when the touched letter changes.
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof DiseaseBean && ((DiseaseBean) item).Name != null
					&& ((DiseaseBean) item).Name.endsWith("@@" + letter)) {
				mListView.setSelection(i);
				return;
			}
		}
	}
}
