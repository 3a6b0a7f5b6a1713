/*
 * Adapter that shows each NewManageGroupBean's group_name in a popmenu_item row, indexing straight
 * into the list reference it was given.
 */
package com.weldanex.fyb.medcommon.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.bean.NewManageGroupBean;

import java.util.List;

/**
 * 分组下拉框的适配器，每行显示一个分组名
 */
public class ManageGroupAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<NewManageGroupBean> list;

	public ManageGroupAdapter(LayoutInflater inflater, List<NewManageGroupBean> list) {
		this.inflater = inflater;
		this.list = list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView groupTxt;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.popmenu_item, null);
			groupTxt = (TextView) convertView.findViewById(R.id.textView);
			// The tag holds the TextView itself instead of a holder class, since the row has only
			// one view to bind.
			convertView.setTag(groupTxt);
		} else {
			groupTxt = (TextView) convertView.getTag();
		}
		// Set on every call so that a recycled row never keeps a stale group name.
		groupTxt.setText(list.get(position).group_name);
		return convertView;
	}
}
