package com.weldanex.fyb.friend.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanex.fyb.friend.MainApp;
import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.friend.ui.CallDoctorActivity;
import com.weldanex.fyb.friend.ui.alarms.AlarmsInfoActivity;
import com.weldanex.fyb.friend.ui.appointment.AppiontUserActivity;
import com.weldanex.fyb.friend.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.adapter.ConvertViewAdapter;
import com.weldanex.fyb.medcommon.adapter.ViewBuilderDelegate;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.ui.MessageInfoActivity;
import com.weldanex.fyb.medcommon.ui.SystemMessageActivity;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements  
         CommonService.InitService, AdapterView.OnItemClickListener, CommonService.GetNotifylistener, CommonService.GetMesTipsListener{
	
	private HeadBar mheadbar;
	private Context mcontext;
	private MessageBean mbean;
	private ListView mListView;
	private List<MessageBean> mlist;
	private APPDataPrefrences mAppDataSP;
	private ConvertViewAdapter<MessageBean> madapter;
	private String[] mnames = {"日志公告", "预约医生通知", "新的好友", "好友添加反馈", "温馨提醒", "病友推荐的医生", "系统公告"};
	private String[] mnames2 = {"日志评论", "寻医求荐通知", "新的好友", "系统通知", };
	private int[] id = {6, 5, 4, 8, -1, -2, 1};
	private int[] micons = {R.drawable.message_comment_icon, R.drawable.message_appoint_icon, 
			R.drawable.message_friend_icon, R.drawable.mes_friend_feed_icon, R.drawable.mes_alarm_icon, 
			R.drawable.ic_tuijian, R.drawable.message_system_icon};
	private String user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_main);
		mcontext = this;
		findView();
		setListener();
		mAppDataSP = MainApp.getAppPrefrences();
		user_id = mAppDataSP.getStrValue("last_user_id","");
		mlist = new ArrayList<MessageBean>();
		if (mAppDataSP.getStrValue("last_user_type", "").equals("医友")) {
			for (int i = 0; i < mnames.length; i++) {
				mbean = new MessageBean();
				mbean.setId(mnames[i]);
				mbean.setUrl(micons[i]);
				mbean.setCount(0);
				mlist.add(mbean);
			}
		} else {
			for (int i = 0; i < mnames2.length; i++) {
				mbean = new MessageBean();
				mbean.setId(mnames2[i]);
				mbean.setUrl(micons[i]);
				mbean.setCount(0);
				mlist.add(mbean);
			}
		}
		madapter = new ConvertViewAdapter<MessageBean>(getLayoutInflater(), new ViewBuilder());
		madapter.update(mlist);
		mListView.setAdapter(madapter);
	}

	@Override
	public void findView() {
		CommonService.setGetNotifylistener(this);
		CommonService.setMesGetTips(this);
		mListView = (ListView) findViewById(R.id.listview);
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("通知");
		mheadbar.cleanBtn();
	}

	@Override
	public void setListener() {
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onNetTask() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		if (id[pos] == 1) {
			Intent intent = new Intent(mcontext, SystemMessageActivity.class);
			intent.putExtra("pd_user_id", user_id);
			startActivity(intent);
			mlist.get(pos).setCount(0);
			mlist.set(pos, mlist.get(pos));
			madapter.notifyDataSetChanged();
		} else if (id[pos] == -1) {
			Intent intent = new Intent(mcontext, AlarmsInfoActivity.class);
			startActivity(intent);
		} else if (id[pos] == 5) {
			Intent intent = new Intent(mcontext, AppiontUserActivity.class);
			intent.putExtra("isApp", true);
			intent.putExtra("pd_user_id", user_id);
			startActivity(intent);
			mlist.get(pos).setCount(0);
			mlist.set(pos, mlist.get(pos));
			madapter.notifyDataSetChanged();
		} else if (id[pos] == -2) {
			Intent intent = new Intent(mcontext, CallDoctorActivity.class);
			intent.putExtra("isApp3", true);
			startActivity(intent);
			mlist.get(pos).setCount(0);
			mlist.set(pos, mlist.get(pos));
			madapter.notifyDataSetChanged();
		} else if (id[pos] == 4){
			Intent intent = new Intent(mcontext, MessageInfoActivity.class);
			intent.putExtra("msg_type", id[pos]);
			intent.putExtra("pd_user_id", user_id);
			startActivity(intent);
			mlist.get(pos).setCount(0);
			mlist.set(pos, mlist.get(pos));
			madapter.notifyDataSetChanged();
		} else {
			Intent intent = new Intent(mcontext, MessageInfoActivity.class);
			intent.putExtra("msg_type", id[pos]);
			intent.putExtra("pd_user_id", user_id);
			startActivity(intent);
			mlist.get(pos).setCount(0);
			mlist.set(pos, mlist.get(pos));
			madapter.notifyDataSetChanged();
		}
	}
	
	class MessageBean {
		public String id;
		public int url;
		public int count;
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public int getUrl() {
			return url;
		}
		public void setUrl(int url) {
			this.url = url;
		}
		public int getCount() {
			return count;
		}
		public void setCount(int count) {
			this.count = count;
		}
		
	}
	
	private final static class ViewHolder {
		public final TextView mNameTxt;
		public final TextView mTipsImg;
		public final ImageView mIconImg;
		
		public ViewHolder(View v) {
			mNameTxt = (TextView) v.findViewById(R.id.name);
			mTipsImg = (TextView) v.findViewById(R.id.tips);
			mIconImg = (ImageView) v.findViewById(R.id.icon);
		}
	}
	
	class ViewBuilder implements ViewBuilderDelegate<MessageBean> {
		
		@Override
		public View newView(LayoutInflater layoutInflater, MessageBean data) {
			View view = layoutInflater.inflate(R.layout.message_list_item, null);
			view.setTag(new ViewHolder(view));
			return view;
		}
		
		@Override
		public void bindView(View view, int position, MessageBean data) {
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			viewHolder.mIconImg.setBackgroundResource(data.getUrl());
			viewHolder.mNameTxt.setText(data.getId());
			if (data.getCount() != 0) {
				viewHolder.mTipsImg.setText(new StringBuilder(String.valueOf(data.getCount())).toString());
				viewHolder.mTipsImg.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mTipsImg.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void releaseView(View view, MessageBean data) {
			
		}
	}

	@Override
	public void onMesGetTips(com.weldanex.fyb.medcommon.bean.MessageBean mbean) {
		mlist.get(0).setCount(mbean.mbean.blog_reply_count);
		mlist.set(0, mlist.get(0));
		mlist.get(1).setCount(mbean.mbean.reservation_count + mbean.mbean.cancel_reservation_count);
		mlist.set(1, mlist.get(1));
		mlist.get(2).setCount(mbean.mbean.new_friend_count);
		mlist.set(2, mlist.get(2));
		mlist.get(3).setCount(mbean.mbean.feedback_count);
		mlist.set(3, mlist.get(3));
		mlist.get(5).setCount(mbean.mbean.recommend_count);
		mlist.set(5, mlist.get(5));
		mlist.get(6).setCount(mbean.mbean.sys_notice_count);
		mlist.set(6, mlist.get(6));
		madapter.notifyDataSetChanged();
	}

	@Override
	public void onNotify(int index) {
		mlist.get(index).setCount(0);
		mlist.set(index, mlist.get(index));
		madapter.notifyDataSetChanged();
	}

}
