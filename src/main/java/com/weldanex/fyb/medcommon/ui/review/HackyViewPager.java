package com.weldanex.fyb.medcommon.ui.review;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * @function： 大图浏览用的ViewPager
 * Two-finger zooming on a PhotoView page can make ViewPager's intercept code throw
 * IllegalArgumentException (pointer index out of range); such an event is simply not intercepted.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Returning false leaves the event with the child page, so the zoom gesture carries on
			// and the page does not turn.
			return false;
		}
	}
}
