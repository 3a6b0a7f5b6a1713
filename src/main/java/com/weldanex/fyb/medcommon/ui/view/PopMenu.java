package com.weldanex.fyb.medcommon.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.weldanex.fyb.medcommon.R;

/**
 * @function： 下拉弹出菜单
 * The content view (usually R.layout.popmenu) is filled by the caller, which also sets the item
 * click listener on its list; this window only places it under the anchor and closes it.
 */
public class PopMenu extends PopupWindow {
	private Context mContext;

	/**
	 * @param context
	 * @param contentView 弹出内容
	 * @param focusable true时弹窗获取焦点，返回键可关闭
	 */
	public PopMenu(Context context, View contentView, boolean focusable) {
		// The width comes from popmenu_width in pixels; the height wraps the content.
		super(contentView, context.getResources().getDimensionPixelSize(R.dimen.popmenu_width),
				ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
		mContext = context;
		// A background is needed for a touch outside the window to close it.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
	}

	/**
	 * @function： 在anchor下方弹出，纵向偏移R.dimen.popmenu_yoff
	 */
	@Override
	public void showAsDropDown(View anchor) {
		// An x offset of 0 lines up the left edges with the anchor. Only this one-argument
		// overload adds the dimen offset.
		showAsDropDown(anchor, 0, mContext.getResources().getDimensionPixelSize(R.dimen.popmenu_yoff));
	}
}
