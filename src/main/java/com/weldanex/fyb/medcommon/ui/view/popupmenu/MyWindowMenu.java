/*
 * Builds a popup menu on MyPopupWindow. The adapter constructor inflates a layout that holds a
 * MenuContentView list, registers itself as that list's listener and relays clicked positions to
 * OnWindowMenuItemClickListener. The other constructor wraps a view supplied by the caller and
 * leaves mMenuview and the listener null. So showPopupWindow(int, int), postClosePopupWindow and
 * item clicks depend on the adapter constructor.
 */
package com.weldanex.fyb.medcommon.ui.view.popupmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.weldanex.fyb.medcommon.R;

/**
 * @func popup中弹窗
 */
public class MyWindowMenu implements MenuContentView.OnPopupItemClickListener {

    private Context mContext;
    private MyPopupWindow mPopupWindow;
    private OnWindowMenuItemClickListener mMenuItemClickListener;
    private MenuContentView mMenuview;
    private View mView;

    public MyWindowMenu(Context context, ListAdapter adapter, View contentView, OnWindowMenuItemClickListener windowMenuPopupItemClickListener, Drawable windowMenuViewResource) {
        mContext = context;
        mMenuItemClickListener = windowMenuPopupItemClickListener;
        mView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow, null);
        // The drawable supplied by the caller replaces the inflated layout's own background.
        mView.setBackgroundDrawable(windowMenuViewResource);
        mMenuview = (MenuContentView) mView.findViewById(R.id.popupwindow_listview);
        mMenuview.setAdapter(adapter);
        mMenuview.setOnPopupItemClickListener(this);
        // contentView becomes the anchor, and the inflated menu layout becomes the popup content.
        mPopupWindow = new MyPopupWindow(mContext, mView, contentView);
        setAnimationStyle(R.style.popup_window_anim);
    }

    public MyWindowMenu(Context context, View popupView, View contentView) {
        mContext = context;
        mPopupWindow = new MyPopupWindow(mContext, popupView, contentView);
        setAnimationStyle(R.style.popup_window_anim);
    }

    public void setAnimationStyle(int animationStyle) {
        mPopupWindow.setAnimationStyle(animationStyle);
    }

    public void setFillParent() {
        mPopupWindow.setFillParent();
    }

    public void setOpenOutsideDismiss(boolean isOpen) {
        mPopupWindow.setOpenOutsideDismiss(isOpen);
    }


    /**
     * 设置ListView的高度
     */
    private void setListViewHeight(ListView listView, ListAdapter adapter, int limit) {
        // Caps the list at its first limit rows only when the adapter has at least limit items;
        // with fewer, the height is left alone. Each row is freshly created and measured
        // unconstrained. Example: limit 3, rows 48 high and a divider of 1 give 3*48 + 1*3 = 147.
        if (adapter.getCount() >= limit) {
            int totalHeight = 0;
            for (int i = 0; i < limit; i++) {
                View listItem = adapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (limit));
            listView.setLayoutParams(params);
        }
    }

    public void showPopupWindow(int selectWich) {
        mPopupWindow.showPopupWindowAtLocation(selectWich);
    }

    public void showPopupWindow(int selectWich, int limit) {
        // The height has to be set before the popup is shown.
        setListViewHeight(mMenuview, mMenuview.getAdapter(), limit);
        showPopupWindow(selectWich);
    }

    public void closePopupWindow() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public void postClosePopupWindow() {
        // Posting the dismiss to the list's message queue makes it run after the current event,
        // such as a click being handled, has finished.
        mMenuview.post(new Runnable() {
            @Override
            public void run() {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    /**
     * 弹窗item点击回调
     */
    public interface OnWindowMenuItemClickListener {

        public void onWindowMenuItemClick(int position);
    }

    @Override
    public void onPopupItemClick(int position) {
        // Forwarded without a null check, so a listener must have been supplied.
        mMenuItemClickListener.onWindowMenuItemClick(position);
    }
}
