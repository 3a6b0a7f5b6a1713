/*
 * Binds DiseaseBean rows into disease_list_item views and groups them under letter headers taken
 * from the part of Name after "@@". Each getView reuses a ViewHolder kept in the view tag. It
 * decides the header by comparing this row's letter with the previous row's. It then switches
 * between two modes fixed at construction: contact mode loads the avatar through the shared
 * ImageLoader and wires the chat and dial buttons, while list mode shows only a checkbox mirroring
 * bean.select. The list is read by reference, so the row order supplied by the caller decides
 * where headers appear.
 */
package com.weldanex.fyb.medcommon.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.bean.DiseaseBean;
import com.weldanex.fyb.medcommon.ui.chats.ChatsActivity;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.PublicUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

/**
 * 按字母分组的疾病列表/通讯录适配器。Name 的格式是 "名称@@字母"，每组第一行显示字母标题。
 * isContact 为 true 时是医生的病人通讯录：显示头像，可私聊、拨号；否则是疾病多选列表，
 * 勾选状态取自 DiseaseBean.select。
 */
public class DiseaseAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	// 与 DiseaseActivity 的 saveList 是同一个列表
	private List<DiseaseBean> list;
	private boolean isContact;
	private DisplayImageOptions options;
	private String doctor_id;
	/**
	 * The process-wide ImageLoader singleton; options and animateFirstListener are passed to every
	 * displayImage call.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new PublicUtils.AnimateFirstDisplayListener();

	public DiseaseAdapter(Context context, List<DiseaseBean> list, boolean isContact,
			DisplayImageOptions options, String doctor_id) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.isContact = isContact;
		this.options = options;
		this.doctor_id = doctor_id;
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
		if (convertView == null) {
			// Inflated with a null parent, so the root's layout params are not resolved against
			// the list.
			convertView = inflater.inflate(R.layout.disease_list_item, null);
			holder = new ViewHolder(convertView);
			// The holder is cached in the tag so that recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DiseaseBean bean = list.get(position);
		// "感冒@@G" 分成名称 "感冒" 和字母 "G"
		final String[] names = bean.Name.split("@@");
		holder.nameTxt.setText(names[0]);

		// 与上一行字母不同（或第一行）时显示字母标题
		String letter = getLetter(position);
		// Each row compares only with its neighbour, so rows must arrive sorted by letter. For
		// example, letters G, G, H show headers on rows 0 and 2 only, while G, H, G would show a
		// second G header on row 2.
		if (position == 0 || !letter.equals(getLetter(position - 1))) {
			holder.alphaLinely.setVisibility(View.VISIBLE);
			holder.alphaTxt.setText(letter);
		} else {
			// GONE rather than INVISIBLE, so a recycled row that had a header gives up the space.
			holder.alphaLinely.setVisibility(View.GONE);
		}

		if (isContact) {
			holder.checkBox.setVisibility(View.GONE);
			holder.userImg.setVisibility(View.VISIBLE);
			holder.chatBtn.setVisibility(View.VISIBLE);
			holder.callBtn.setVisibility(View.VISIBLE);
			// The image URL is the download base followed by the stored head photo path.
			imageLoader.displayImage(Constant.URL_IMAGE_DOWNLOAD + bean.HeadPhotoPath,
					holder.userImg, options, animateFirstListener);
			// 复用的行还带着上一个病人的监听，每次绑定都重新设置
			holder.chatBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// bean and names are final, so the listener captures this row's values: the
					// patient id, avatar path, display name, the literal "1" and the doctor id.
					mContext.startActivity(ChatsActivity.actionChat(mContext, bean.ID,
							bean.HeadPhotoPath, names[0], "1", doctor_id));
				}
			});
			holder.callBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_DIAL opens the dialer with the number filled in rather than placing
					// the call.
					mContext.startActivity(new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + bean.Phone)));
				}
			});
		} else {
			holder.userImg.setVisibility(View.GONE);
			holder.chatBtn.setVisibility(View.GONE);
			holder.callBtn.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.VISIBLE);
			// Set on every bind because a recycled checkbox keeps the previous row's state; the
			// adapter only reflects select and never writes it back.
			holder.checkBox.setChecked(bean.select);
		}
		return convertView;
	}

	/**
	 * 第 position 行的分组字母，即 Name 中 "@@" 之后的部分
	 */
	private String getLetter(int position) {
		// Splits again on every call; a Name without "@@" has no index 1, and the access throws
		// ArrayIndexOutOfBoundsException.
		return list.get(position).Name.split("@@")[1];
	}

	/**
	 * Holds a row's subviews, looked up once per inflated view.
	 */
	private static final class ViewHolder {
		public LinearLayout alphaLinely;
		public TextView alphaTxt;
		public TextView nameTxt;
		public ImageView userImg;
		public Button chatBtn;
		public Button callBtn;
		public CheckBox checkBox;

		public ViewHolder(View v) {
			alphaLinely = (LinearLayout) v.findViewById(R.id.alpha_lin);
			alphaTxt = (TextView) v.findViewById(R.id.alpha);
			nameTxt = (TextView) v.findViewById(R.id.name);
			userImg = (ImageView) v.findViewById(R.id.user_image);
			chatBtn = (Button) v.findViewById(R.id.contact_chat);
			callBtn = (Button) v.findViewById(R.id.contact_call);
			checkBox = (CheckBox) v.findViewById(R.id.check);
		}
	}
}
