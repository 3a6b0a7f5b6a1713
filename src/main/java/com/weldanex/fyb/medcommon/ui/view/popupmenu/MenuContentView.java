/*
 * A ListView that is its own item-click listener and passes only the clicked position on to an
 * OnPopupItemClickListener. Set that listener before any click arrives, because onItemClick calls
 * it without a null check.
 */
package com.weldanex.fyb.medcommon.ui.view.popupmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * @function： popupmenu listview
 */
public class MenuContentView extends ListView implements AdapterView.OnItemClickListener {
	private OnPopupItemClickListener mItemClickListener;
	
	public MenuContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public MenuContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuContentView(Context context) {
		super(context);
	}
	
	public void setOnPopupItemClickListener(OnPopupItemClickListener itemClickListener){
		// Registering this view replaces any listener set earlier through setOnItemClickListener.
		super.setOnItemClickListener(this);
		this.mItemClickListener=itemClickListener;
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row view and id are dropped; only the position is forwarded.
		mItemClickListener.onPopupItemClick(position);
	}
	
	/**
	 * @function： popup item click interface
	 *
	 */
	public interface OnPopupItemClickListener {
		public void onPopupItemClick(int position);
	}
}
