package com.weldanex.fyb.medcommon.adapter;

import android.view.LayoutInflater;
import android.view.View;

/**
 * ConvertViewAdapter 的条目视图构建接口：newView 创建条目视图，bindView 把数据填入视图，
 * releaseView 在视图被复用给另一条数据之前，交回它原来显示的数据。
 *
 * @param <T> 列表数据类型
 */
public interface ViewBuilderDelegate<T> {

	/**
	 * 没有可复用的视图时调用，data 是这个视图第一次要显示的数据
	 */
	public View newView(LayoutInflater inflater, T data);

	/**
	 * 每次显示第 position 条数据时调用，view 可能是新建的，也可能是复用的
	 */
	public void bindView(View view, int position, T data);

	/**
	 * 复用的视图重新绑定之前调用，data 是它上一次显示的数据
	 */
	public void releaseView(View view, T data);
}
