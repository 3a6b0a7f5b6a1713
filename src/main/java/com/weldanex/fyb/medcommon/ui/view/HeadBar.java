/*
 * Builds a title bar by inflating R.layout.head_view into itself and keeps its back button, title
 * and right button. The back button finishes its Activity unless setBackLinstener replaces that
 * listener. The right button starts hidden, appears only through setOtherBtnBg, and its clicks go
 * to the listener given to setOtherBtnAction.
 */
package com.weldanex.fyb.medcommon.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanex.fyb.medcommon.R;

/**
 * @function： 顶部标题栏：返回按钮、标题、右侧按钮
 */
public class HeadBar extends LinearLayout {
	/** 返回按钮，默认点击关闭所在的Activity */
	public Button btnBack;
	private TextView mTitleTv;
	private Button mOtherBtn;

	public HeadBar(Context context) {
		this(context, null);
	}

	public HeadBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated with attachToRoot true, so the layout's views become children of this bar and
		// the findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.head_view, this, true);
		btnBack = (Button) findViewById(R.id.tbBackBtn);
		mTitleTv = (TextView) findViewById(R.id.tbTitleTv);
		mOtherBtn = (Button) findViewById(R.id.tbOtherBtn);
		// The right button stays hidden until a screen gives it a background with setOtherBtnBg.
		mOtherBtn.setVisibility(View.GONE);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a context that is not an Activity, such as a wrapping context, the default
				// back click does nothing.
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
	}

	public void setTitleTvString(String title) {
		mTitleTv.setText(title);
	}

	/**
	 * @function： 显示右侧按钮，设置背景和文字
	 */
	public void setOtherBtnBg(int resId, String text) {
		mOtherBtn.setBackgroundResource(resId);
		mOtherBtn.setText(text);
		mOtherBtn.setVisibility(View.VISIBLE);
	}

	public void setOtherBtnAction(OnClickListener listener) {
		mOtherBtn.setOnClickListener(listener);
	}

	/**
	 * Replaces the default finish-on-click; the listener sees the button with id tbBackBtn.
	 */
	public void setBackLinstener(OnClickListener listener) {
		btnBack.setOnClickListener(listener);
	}

	/**
	 * @function： 隐藏返回按钮和右侧按钮
	 */
	public void cleanBtn() {
		btnBack.setVisibility(View.GONE);
		mOtherBtn.setVisibility(View.GONE);
	}

	/**
	 * @function： 隐藏右侧按钮
	 */
	public void cleanOtherBtn() {
		mOtherBtn.setVisibility(View.GONE);
	}
}
