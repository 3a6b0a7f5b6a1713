/*
 * Lists system notifications for the user id passed in pd_user_id, ten per page, in an XListView
 * with pull-to-refresh and load-more. onNetTask(int) requests the current page, and the handler
 * appends each page's messages to mlist. The handler builds the adapter on the first reply and
 * only notifies it afterwards. onLoadMore advances page and sets isLoading, and every failure and
 * every load-more reply ends in onLoad, which clears isLoading so another page can be requested.
 * Tapping a row opens its url in WapActivity.
 */
package com.weldanex.fyb.medcommon.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.adapter.ConvertViewAdapter;
import com.weldanex.fyb.medcommon.adapter.ViewBuilderDelegate;
import com.weldanex.fyb.medcommon.bean.SystemMessageList;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.ui.view.XListView;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SystemMessageActivity extends Activity implements
		CommonService.InitService, AdapterView.OnItemClickListener, XListView.IXListViewListener,
		View.OnClickListener {
	private boolean isLoading;
	private Context mContext;
	private XListView mListView;
	private ConvertViewAdapter<SystemMessageList> madapter;
	private List<SystemMessageList> mlist;
	private int page;
	private mHandler mhandler;
	private HeadBar mheadbar;
	private SystemMessageList mbean;
	private LinearLayout mProgressLinely,mProgresssBar;
	private TextView mWarnTxt;
	private String user_id;
	private int position_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myself_main);
		mContext = this;
		isLoading = false;
		page = 1;
		mhandler = new mHandler();
		mlist = new ArrayList<SystemMessageList>();
		user_id = getIntent().getStringExtra("pd_user_id");
		findView();
		setListener();
		// 设置能否下拉刷新
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		// The first request uses page 1, set above. isLoading is still false here, so the reply
		// builds the adapter.
		onNetTask(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void findView() {
		mListView = (XListView) findViewById(R.id.listview);
		mProgressLinely = (LinearLayout) findViewById(R.id.progress);
		mProgresssBar = (LinearLayout) findViewById(R.id.progress_lin);
		mWarnTxt = (TextView)findViewById(R.id.warn);
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("系统通知");
	}

	@Override
	public void setListener() {
		mListView.setOnItemClickListener(this);
		mheadbar.setOtherBtnAction(this);
	}

	/**
	 * Required by CommonService.InitService but left empty. Requests go through onNetTask(int),
	 * which also takes the id handed to NetTask.
	 */
	@Override
	public void onNetTask() {
	}
	
	public void onNetTask(int id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("index", "143");
		// String concatenation turns a missing extra into the text "null" rather than failing
		// here.
		params.put("user_id", user_id+"");
		params.put("msg_type", "7");
		// page_no follows the page field, which starts at 1 and is changed only by onLoadMore and
		// the failure rollback.
		params.put("page_no", page+"");
		params.put("page_size", "10");
		params.put("reqtype", "1");
		NetTask netTask = new NetTask(this, mhandler,id);
		netTask.go(params);
	}

	public class mHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mbean = (SystemMessageList) msg.obj;
				mlist.addAll(mbean.mlist);
				// isLoading is true only while a load-more request is in flight. The first response
				// to arrive takes the else branch and attaches the adapter.
				if (isLoading && madapter != null) {
					madapter.notifyDataSetChanged();
					onLoad();
				} else {
					madapter = new ConvertViewAdapter<SystemMessageList>(
							getLayoutInflater(), new ViewBuilder());
					madapter.update(mlist);
					mListView.setAdapter(madapter);
					if (isLoading) {
						onLoad();
					}
				}
				mProgressLinely.setVisibility(View.GONE);
				break;
			
			case 2:
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				PublicUtils.popToast(mContext,getResources().getString(R.string.no_connect));
				// Example: while page 3 is loading, a failure sets page back to 2, and onLoad
				// clears isLoading, so the next load-more asks for page 3 again. A failed first
				// load leaves page at 1.
				if (isLoading) {
					page--;
				}
				onLoad();
				break;
			case 3:
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				PublicUtils.popToast(mContext,getResources().getString(R.string.fail_connect));
				if (isLoading) {
					page--;
				}
				onLoad();
				break;
			case 4:
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				PublicUtils.popToast(mContext,getResources().getString(R.string.out_connect));
				if (isLoading) {
					page--;
				}
				onLoad();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Pull-to-refresh sends no request and leaves page and the list as they are. It only stops the
	 * indicators.
	 */
	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Ignores load-more while a request is pending, so page cannot be advanced twice for one
		// reply.
		if (!isLoading) {
			isLoading = true;
			// page goes up before the request is sent and is rolled back on failure, so a
			// failed page is asked for again on the next try.
			page++;
			onNetTask(1);
		}
	}

	/**
	 * Must be reached after each load-more reply, success or failure, because only this method
	 * resets isLoading; otherwise onLoadMore would stay blocked. The refresh label is fixed text,
	 * not a computed time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
		isLoading = false;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Intent intent = new Intent(mContext,WapActivity.class);
		// The list reports positions one ahead of mlist, so position 1 maps to the first message.
		// mlist only grows, so indexes stay valid across pages.
		intent.putExtra("murl", mlist.get(position-1).url);
		startActivity(intent);
	}

	class ViewBuilder implements ViewBuilderDelegate<SystemMessageList> {
		@Override
		public View newView(LayoutInflater layoutInflater, SystemMessageList data) {
			// Inflated with no parent. The holder stored as the tag lets bindView skip view
			// lookups on recycled rows.
			View view = layoutInflater.inflate(R.layout.systemmessage_item, null);
			view.setTag(new ViewHolder(view));
			return view;
		}

		@Override
		public void bindView(View view, int position, SystemMessageList data) {

			ViewHolder viewHolder = (ViewHolder) view.getTag();
			viewHolder.titleTxt.setText(data.title);
			viewHolder.contentTxt.setText(data.msg_content);
			viewHolder.timeTxt.setText(data.send_time);
		}

		@Override
		public void releaseView(View view, SystemMessageList data) {
		}
	}

	private static final class ViewHolder {
		public TextView titleTxt;
		public TextView contentTxt;
		public TextView timeTxt;

		public ViewHolder(View v) {
			titleTxt = (TextView) v.findViewById(R.id.title);
			contentTxt = (TextView) v.findViewById(R.id.content);
			timeTxt = (TextView) v.findViewById(R.id.time);
		}
	}

	/**
	 * Registered on the head bar's extra button in setListener, but takes no action.
	 */
	@Override
	public void onClick(View v) {
	}

}
