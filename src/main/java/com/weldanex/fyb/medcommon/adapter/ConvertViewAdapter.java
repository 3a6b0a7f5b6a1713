/*
 * Serves list rows from a list reference that update swaps in, while a ViewBuilderDelegate does
 * all the view work. On each getView, a missing convertView is built with newView. A recycled view
 * is first handed to releaseView together with the item it showed last, which is read from
 * mViewData. bindView then runs in both cases, and the item is recorded against the view so the
 * next recycle can report it.
 */
package com.weldanex.fyb.medcommon.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 通用列表适配器。update 传入的列表只保存引用不复制，所以调用方直接增删这个列表后
 * notifyDataSetChanged 就能刷新；条目视图的创建、绑定和复用交给 ViewBuilderDelegate。
 *
 * @param <T> 列表数据类型
 */
public class ConvertViewAdapter<T> extends BaseAdapter {

	private LayoutInflater mInflater;
	private ViewBuilderDelegate<T> mViewBuilder;
	// 调用 update 之前是一个空列表
	private List<T> mList = new ArrayList<T>();
	// 每个条目视图当前显示的数据，视图被复用时交给 releaseView
	private Map<View, T> mViewData = new WeakHashMap<View, T>();

	public ConvertViewAdapter(LayoutInflater inflater, ViewBuilderDelegate<T> viewBuilder) {
		mInflater = inflater;
		mViewBuilder = viewBuilder;
	}

	/**
	 * 换成新的数据列表并刷新
	 */
	public void update(List<T> list) {
		mList = list;
		notifyDataSetChanged();
	}

	/**
	 * 清空当前列表（即 update 传入的那个列表）并刷新
	 */
	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it names a slot in the list rather than a particular
		// item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T data = mList.get(position);
		View view = convertView;
		if (view == null) {
			view = mViewBuilder.newView(mInflater, data);
		} else {
			mViewBuilder.releaseView(view, mViewData.get(view));
		}
		mViewBuilder.bindView(view, position, data);
		// Recorded after binding so that releaseView later receives exactly this item; weak keys
		// let the entry disappear once the view itself is collected.
		mViewData.put(view, data);
		return view;
	}
}
