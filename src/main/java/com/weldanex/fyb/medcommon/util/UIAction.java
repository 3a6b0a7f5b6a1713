/*
 * Small static helpers that build toasts and dialogs from a Context and adjust existing views:
 * wiring a list's empty view, moving focus off an EditText, faking italic or bold on a TextView's
 * paint, and hiding the soft keyboard through Utility.hideSoftKeyboard when a list starts a touch
 * scroll.
 */
package com.weldanex.fyb.medcommon.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weldanex.fyb.medcommon.R;

/**
 * UI辅助类
 */
public class UIAction {

	/**
	 * 使用资源id构建Toast
	 * 
	 * @param context
	 * @param resId
	 * @param duration
	 */
	public static Toast makeToast(Context context, int resId, int duration) {
		return Toast.makeText(context, resId, duration);
	}

	/**
	 * 使用字符串构建Toast
	 * 
	 * @param context
	 * @param text
	 * @param duration
	 */
	public static Toast makeToast(Context context, CharSequence text,
			int duration) {
		return Toast.makeText(context, text, duration);
	}

	/**
	 * 构建一个弹出框的Builder
	 * 
	 * @param context
	 */
	public static AlertDialog.Builder newAlertDialogBuilder(Context context) {
		return new AlertDialog.Builder(context);
	}

	/**
	 * 构建一个弹出框
	 * 
	 * @param context
	 */
	public static AlertDialog newAlertDialog(Context context) {
		// create() only builds the dialog; the caller still has to configure and show it.
		AlertDialog dialog = newAlertDialogBuilder(context).create();
		return dialog;
	}

	/**
	 * 构建一个进度框
	 * 
	 * @param context
	 */
	public static ProgressDialog newProgressDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		return dialog;
	}

	/**
	 * 设置列表的空状态
	 * 
	 * @param adapterView
	 * @param container
	 * @param textResId
	 * @return 空状态的TextView
	 */
	public static TextView setEmptyText(AdapterView adapterView,
			View container, int textResId) {
		// The container must hold a TextView with id empty_view, or the cast or the setText call
		// fails.
		TextView emptyText = (TextView) container
				.findViewById(R.id.empty_view);
		emptyText.setText(textResId);
		// The AdapterView then shows this view in place of its items whenever its adapter is
		// empty.
		adapterView.setEmptyView(emptyText);
		return emptyText;
	}

	/**
	 * 让edittext失去焦点
	 * 
	 * @param editText
	 * @param focusView
	 */
	public static void clearFocus(EditText editText, View focusView) {
		// Focus is moved to focusView before the EditText clears its own, so focusView is the view
		// left holding it.
		focusView.setFocusable(true);
		focusView.setFocusableInTouchMode(true);
		focusView.requestFocus();
		editText.clearFocus();
	}

	/**
	 * 将TextView的内容文字显示成斜体
	 * 
	 * @param textView
	 */
	public static void setItalicText(TextView textView) {
		// A negative horizontal skew slants glyph tops to the right, giving an italic look without
		// changing the typeface.
		textView.getPaint().setTextSkewX((float) -0.25);
	}

	/**
	 * 将TextView的内容文字显示成粗体
	 * 
	 * @param textView
	 */
	public static void setBoldText(TextView textView) {
		// Bolding is simulated on the paint; the typeface itself is left as it is.
		textView.getPaint().setFakeBoldText(true);
	}

	/**
	 * 当列表滚动时，隐藏输入法
	 * 
	 * @param listView
	 * @param editText
	 */
	public static void hideInputWhileScrolling(AbsListView listView,
			final EditText editText) {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only the start of a finger drag hides the keyboard; flings and the idle state do
				// not.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					Utility.hideSoftKeyboard(editText.getContext(),
							editText.getWindowToken());
				}
			}
		});
	}
}
