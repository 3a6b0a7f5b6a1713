/*
 * Binds a list of AlarmInfoBean records to list-view rows and saves each row's checkbox toggle
 * back to the database. getView inflates a row only when no recycled view is given, caches its
 * child views in a Holder stored as the view tag, and refills every text from the bean at that
 * position on each call. The caller's list is kept by reference, so changes to it appear after a
 * refresh. A toggle calls updateAlarms on the SQLiteHelper instance fetched in the constructor,
 * with "1" for checked and "0" for unchecked.
 */
package com.weldanex.fyb.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.friend.bean.AlarmInfoBean;
import com.weldanex.fyb.friend.dao.SQLiteHelper;

import java.util.List;

public class AlarmInfoAdapter extends BaseAdapter{

	private Context mContext;
	private SQLiteHelper mdpHelper;
	private LayoutInflater inflater ;
	public volatile int isSelected = -1; 
	public static String foodSelected;
	public List<AlarmInfoBean> list ;
	private static class Holder {
		TextView nameTxt;
		CheckBox checkBox;

		TextView tipsTxt;
		TextView startTimeTxt;
		TextView endTimeTxt;
	}

	public AlarmInfoAdapter(Context context, List<AlarmInfoBean> mlist) {
		mContext = context;
		list = mlist;
		mdpHelper=SQLiteHelper.getInstance(mContext);
		inflater=LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.alarms_info_list_item, null);
			holder.tipsTxt = (TextView) convertView
					.findViewById(R.id.tips);
			holder.nameTxt = (TextView) convertView
					.findViewById(R.id.name);
			holder.endTimeTxt = (TextView) convertView
					.findViewById(R.id.end_tiems);
			holder.startTimeTxt = (TextView) convertView
					.findViewById(R.id.start_times);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final int pos = position;
		// peopleid must split on "_" into at least four parts: for "a_b_c_d" with times "08:00",
		// the start text is "a08:00" and the end text "d08:00".
		String[] arrayCal_repeats=list.get(pos).peopleid.split("_");
		holder.endTimeTxt.setText(arrayCal_repeats[3]+list.get(pos).times);
		holder.startTimeTxt.setText(arrayCal_repeats[0]+list.get(pos).times);
		// Cleared first because a recycled row still shows the previous item's state; only an
		// on_off of "1" checks it again.
		holder.checkBox.setChecked(false);
		holder.tipsTxt.setText(list.get(pos).tips);
		holder.nameTxt.setText(list.get(pos).name);
		if (list.get(position).getOn_off().equals("1"))
		{
			holder.checkBox.setChecked(true);
		}
		// A new listener is set on each bind so the captured pos matches the item now in this row;
		// by the time onClick runs the checkbox has already toggled, so its new state is what gets
		// saved.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					CheckBox checkBoxView=(CheckBox) v.findViewById(R.id.checkbox);
					if (!checkBoxView.isChecked()) {
						mdpHelper.updateAlarms(list.get(pos),"0");
						checkBoxView.setChecked(false);
					} else {
						mdpHelper.updateAlarms(list.get(pos),"1");
						checkBoxView.setChecked(true);
					}
				}
		});
		return convertView;
				
	}
	
	private String[] arrayCal_repeats;
}
