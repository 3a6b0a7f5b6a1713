/*
 * Places a PopupWindow relative to an anchor view. The constructor measures the content once to
 * get popup_width and popup_height. showPopupWindowAtLocation reads the anchor's size and screen
 * position and sends the chosen position code to refreshHandler. handleMessage then computes the
 * offsets and calls showAtLocation, so the window appears on a later pass of the looper rather
 * than inside the call. Call setOpenOutsideDismiss before showing for it to take effect.
 */
package com.weldanex.fyb.medcommon.ui.view.popupmenu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

/**
 * @function： customer Popupwindow
 *
 */
public class MyPopupWindow extends PopupWindow {
	private static final String TAG = "MyPopupWindow";
	private Context mContext;
	private int width = 0;
	private int heigth = 0;
	private int top = 0;
	private int left = 0;
	/**
	 * These hold the anchor's screen coordinates and are filled only while both are zero.
	 */
	private int x2 = 0, y2 = 0;
	private int popup_width = 0, popup_height = 0;
	private int w = 0, h = 0;
	private View mView, mPopview;
	/**
	 * When this is true, showing sets a non-null background, which lets a touch outside the popup
	 * dismiss it.
	 */
	private boolean mIsOpen = true;// defaule outside can dismiss

	/**
	 * popup_window position: totop
	 */
	public final static int VIEW_TOP = 1;
	/**
	 * popup_window position: totop left
	 */
	public final static int VIEW_TOP_LEFT = 2;
	/**
	 * popup_window position: totop right
	 */
	public final static int VIEW_TOP_RIGHT = 3;
	/**
	 * popup_window position: tobottom
	 */
	public final static int VIEW_BOTTOM = 4;
	/**
	 * popup_window position: tobottom left
	 */
	public final static int VIEW_BOTTOM_LEFT = 5;
	/**
	 * popup_window position: tobottom right
	 */
	public final static int VIEW_BOTTOM_RIGHT = 6;
	/**
	 * popup_window position: toleft top
	 */
	public final static int VIEW_LEFT_TOP = 7;
	/**
	 * popup_window position: toleft bottom
	 */
	public final static int VIEW_LEFT_BOTTOM = 8;
	/**
	 * popup_window position: toright top
	 */
	public final static int VIEW_RIGHT_TOP = 9;
	/**
	 * popup_window position: toright bottom
	 */
	public final static int VIEW_RIGHT_BOTTOM = 16;
	/**
	 * popup_window position: middle
	 */
	public final static int MIDDLE_WINDOW = 17;

	/**
	 * A Handler built with no arguments binds to the creating thread's looper, so this window must
	 * be constructed on a thread that has one.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VIEW_TOP:
				// Example: an anchor 200 wide at x2=100 with a popup 80 wide gives x = 100 - 40 +
				// 100 = 160, centred over the anchor. Subtracting popup_height puts the popup's
				// bottom at the anchor's top.
				showAtLocation(mView, Gravity.NO_GRAVITY, width / 2 - popup_width / 2 + x2, y2 - popup_height);
				break;
			case VIEW_TOP_LEFT:
				showAtLocation(mView, Gravity.LEFT | Gravity.TOP, x2, y2 - popup_height);
				break;
			case VIEW_TOP_RIGHT:
				showAtLocation(mView, Gravity.LEFT | Gravity.TOP, x2 + width - popup_width, y2 - popup_height);
				break;
			case VIEW_BOTTOM:
				// Adding heigth puts the popup's top at the anchor's bottom edge.
				showAtLocation(mView, Gravity.DISPLAY_CLIP_VERTICAL | Gravity.LEFT | Gravity.TOP, width / 2 - popup_width / 2 + x2, y2 + heigth);
				break;
			case VIEW_BOTTOM_LEFT:
				showAtLocation(mView, Gravity.DISPLAY_CLIP_VERTICAL | Gravity.LEFT | Gravity.TOP, x2, y2 + heigth);
				break;
			case VIEW_BOTTOM_RIGHT:
				showAtLocation(mView, Gravity.DISPLAY_CLIP_VERTICAL | Gravity.LEFT | Gravity.TOP, x2 + width - popup_width + 10, y2 + heigth);
				break;
			case VIEW_LEFT_TOP:
				// The horizontal offset is the anchor's left within its parent plus its width, not
				// its screen x.
				showAtLocation(mView, Gravity.LEFT | Gravity.TOP, width + left, y2 - popup_height + heigth);
				break;
			case VIEW_LEFT_BOTTOM:
				showAtLocation(mView, Gravity.DISPLAY_CLIP_VERTICAL | Gravity.LEFT | Gravity.TOP, width + left, y2);
			case VIEW_RIGHT_TOP:
				// With Gravity.RIGHT the x offset counts from the window's right edge.
				showAtLocation(mView, Gravity.RIGHT | Gravity.TOP, left + width, y2 - popup_height + heigth);
				break;
			case VIEW_RIGHT_BOTTOM:
				showAtLocation(mView, Gravity.DISPLAY_CLIP_VERTICAL | Gravity.RIGHT | Gravity.TOP, left + width, y2);
				break;
			case MIDDLE_WINDOW:
				// Centred in the window; the anchor offsets are ignored.
				showAtLocation(mView, Gravity.CENTER, 0, 0);
				break;
			default:
				break;
			}
		}
	};

	public void setFillParent() {
		// This replaces the measured width set in the constructor.
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
	}

	public void setOpenOutsideDismiss(boolean isOpen) {
		mIsOpen = isOpen;
	}

	/**
	 * @param context
	 * @param contentView popup content
	 * @param view anchor view
	 */
	public MyPopupWindow(Context context, View contentView, View view) {
		super(context);
		this.mContext = context;
		mView = view;
		// UNSPECIFIED specs let the content report its natural size. popup_height only feeds the
		// offsets, while the window height stays WRAP_CONTENT.
		w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mPopview = contentView;
		mPopview.measure(w, h);
		popup_width = mPopview.getMeasuredWidth();
		popup_height = mPopview.getMeasuredHeight();
		setContentView(mPopview);
		setWidth(popup_width);
		setHeight(LayoutParams.WRAP_CONTENT);
	}

	/**@function： show popwindow
	 * @param where： popup position
	 */
	public void showPopupWindowAtLocation(final int where) {
		super.setFocusable(true);
		if (mIsOpen) {
			// A null background turns off dismissal by an outside touch.
			super.setBackgroundDrawable(new BitmapDrawable());
		} else {
			super.setBackgroundDrawable(null);
		}
		width = mView.getWidth();// anchor view width
		heigth = mView.getHeight();// anchor view height
		top = mView.getTop();// anchor view top begin distance
		left = mView.getLeft();// anchor view left begin distance
		// Only the first show reads the screen location; later calls reuse x2 and y2 even if the
		// anchor has moved.
		if (x2 == 0 && y2 == 0) {
			int location[] = new int[2];
			mView.getLocationOnScreen(location);
			x2 = location[0]; // anchor view x coordinates
			y2 = location[1]; // anchor view y coordinates
		}
		try {
			// A code not matched by the switch falls to the default case and shows nothing.
			refreshHandler.sendEmptyMessage(where);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
}
