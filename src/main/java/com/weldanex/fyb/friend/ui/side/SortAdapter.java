/*
 * Binds each MedicalFriendsList row to friend_item: the letter header, the name, the head photo
 * and two buttons. The header decision calls getPositionForSection, which scans from the start of
 * the list, so headers come out right only when rows with the same first letter are adjacent. The
 * chat button opens ChatsActivity, and the appointment button opens CallDoctorActivity with the
 * friend's id and name; both pass the user_id given to the constructor.
 */
package com.weldanex.fyb.friend.ui.side;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.friend.bean.MedicalFriendsList;
import com.weldanex.fyb.friend.ui.CallDoctorActivity;
import com.weldanex.fyb.medcommon.ui.chats.ChatsActivity;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.PublicUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

/**
 * 病友圈列表的适配器。每个拼音首字母（sortLetters）第一次出现的那一行显示字母标题，
 * 侧边字母栏通过 getPositionForSection 跳到该字母的第一行。列表按传入的顺序显示，不另行排序。
 */
public class SortAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	// 与 MedicalFriendsActivity 的 mlist 是同一个列表
	private List<MedicalFriendsList> list;
	private String user_id;
	private DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new PublicUtils.AnimateFirstDisplayListener();

	public SortAdapter(Context context, List<MedicalFriendsList> list, String user_id,
			DisplayImageOptions options) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.user_id = user_id;
		this.options = options;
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
		ViewHolder holder;
		// Rows are inflated only when no recycled view is given, and the ViewHolder in the tag
		// saves the findViewById calls.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.friend_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listeners below capture this row's friend, not whatever
		// friend the reused view shows later.
		final MedicalFriendsList data = list.get(position);

		// 该字母第一次出现的行显示字母标题
		int section = data.getSortLetters().charAt(0);
		// Example: first letters A, A, B give headers on rows 0 and 2 only. With the order A, B,
		// A, the third row gets no header and sits under B. getSortLetters must not be empty, or
		// charAt(0) throws.
		if (position == getPositionForSection(section)) {
			holder.catalogTxt.setVisibility(View.VISIBLE);
			holder.catalogTxt.setText(data.getSortLetters());
		} else {
			holder.catalogTxt.setVisibility(View.GONE);
		}

		holder.nameTxt.setText(data.UserName);
		// The image URL is the download prefix plus HeadPhotoPath, and options and
		// animateFirstListener are shared by all rows.
		imageLoader.displayImage(Constant.URL_IMAGE_DOWNLOAD + data.HeadPhotoPath,
				holder.userImg, options, animateFirstListener);
		// 复用的行还带着上一个病友的监听，每次绑定都重新设置
		holder.chatBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(ChatsActivity.actionChat(mContext, data.UserID,
						data.HeadPhotoPath, data.UserName, "1", user_id));
			}
		});
		holder.appBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CallDoctorActivity.class);
				// myfriend_id and tuijian carry this friend's UserID and UserName, and pd_user_id
				// carries the current user.
				intent.putExtra("isApp", true);
				intent.putExtra("myfriend_id", data.UserID);
				intent.putExtra("pd_user_id", user_id);
				intent.putExtra("tuijian", data.UserName);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * 首字母为 section（如 'A' 或 '#'）的第一行的位置，没有这样的行时返回 -1
	 */
	public int getPositionForSection(int section) {
		// Linear scan, run once per bound row from getView. The -1 result never equals a real
		// position, so a letter with no match gets no header.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	private static final class ViewHolder {
		public TextView catalogTxt;
		public TextView nameTxt;
		public ImageView userImg;
		public Button chatBtn;
		public Button appBtn;

		public ViewHolder(View v) {
			catalogTxt = (TextView) v.findViewById(R.id.catalog);
			nameTxt = (TextView) v.findViewById(R.id.f_name);
			userImg = (ImageView) v.findViewById(R.id.user_image);
			chatBtn = (Button) v.findViewById(R.id.f_chat);
			appBtn = (Button) v.findViewById(R.id.f_app);
		}
	}
}
