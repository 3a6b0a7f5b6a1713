/*
 * Shows the names from a list of DiseaseBean, one per cell. It inflates tips_item only when no
 * recycled view is given and caches the cell's TextView in the view tag, so reused cells skip
 * findViewById. The list is kept by reference as passed in.
 */
package com.weldanex.fyb.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.medcommon.bean.DiseaseBean;

import java.util.List;

/**
 * 标签库中热门疾病标签的适配器，每格显示一个疾病名
 */
public class Tips2Adapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<DiseaseBean> list;

	public Tips2Adapter(Context context, List<DiseaseBean> mlist) {
		inflater = LayoutInflater.from(context);
		list = mlist;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are plain positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView titleTxt;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tips_item, null);
			titleTxt = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(titleTxt);
		} else {
			titleTxt = (TextView) convertView.getTag();
		}
		titleTxt.setText(list.get(position).Name);
		return convertView;
	}
}
