/*
 * Loads the current user's records once in onCreate through request 171 and shows them through
 * ConvertViewAdapter, with ViewBuilder inflating and filling each row. The reply reaches mHandler,
 * which either binds the record list and hides the progress area, or keeps the area and shows a
 * warning with the server text or a toast. Nothing reloads later; a new load needs another
 * onNetTask call.
 */
package com.weldanex.fyb.friend.ui.rechange;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanex.fyb.friend.MainApp;
import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.friend.bean.RecordBean;
import com.weldanex.fyb.friend.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.adapter.ConvertViewAdapter;
import com.weldanex.fyb.medcommon.adapter.ViewBuilderDelegate;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.HashMap;

/**
 * 私信开通记录：列出已开通私信的医生、剩余天数和到期日期（171）
 */
public class RechangeRecordActivity extends BaseActivity implements CommonService.InitService {

	private Context mcontext;
	private APPDataPrefrences mAppDataSP;
	private mHandler mhandler;
	private HeadBar mheadbar;
	private ListView mListView;
	private LinearLayout mProgressLinely, mProgresssBar;
	private TextView mWarnTxt;
	private ConvertViewAdapter<RecordBean> madapter;
	private RecordBean mbean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_record_main);
		mcontext = this;
		mAppDataSP = MainApp.getAppPrefrences();
		mhandler = new mHandler();
		// The adapter exists before any reply can arrive, but it is attached to the list only once
		// a successful reply fills it.
		madapter = new ConvertViewAdapter<RecordBean>(getLayoutInflater(), new ViewBuilder());
		findView();
		setListener();
		// Sent last, after findView, because the handler writes to the views that findView looks
		// up.
		onNetTask();
	}

	@Override
	public void findView() {
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("开通记录");
		mListView = (ListView) findViewById(R.id.listview);
		mProgressLinely = (LinearLayout) findViewById(R.id.progress);
		mProgresssBar = (LinearLayout) findViewById(R.id.progress_lin);
		mWarnTxt = (TextView) findViewById(R.id.warn);
	}

	@Override
	public void setListener() {

	}

	@Override
	public void onNetTask() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("index", "171");
		// Falls back to "0" when no user id is saved.
		params.put("user_id", mAppDataSP.getStrValue("last_user_id", "0"));
		params.put("reqtype", "2");
		NetTask netTask = new NetTask(this, mhandler);
		netTask.go(params);
	}

	/**
	 * Caches a row's three TextViews so bindView skips findViewById; newView stores it in the
	 * row's tag.
	 */
	private static final class ViewHolder {
		public TextView nameTxt;
		public TextView dayTxt;
		public TextView endTxt;

		public ViewHolder(View v) {
			nameTxt = (TextView) v.findViewById(R.id.name);
			dayTxt = (TextView) v.findViewById(R.id.day);
			endTxt = (TextView) v.findViewById(R.id.end);
		}
	}

	/**
	 * The first row of RecordBean's list holds the column titles, so it is bound like any record.
	 */
	class ViewBuilder implements ViewBuilderDelegate<RecordBean> {

		@Override
		public View newView(LayoutInflater inflater, RecordBean data) {
			View view = inflater.inflate(R.layout.rechange_record_list_item, null);
			view.setTag(new ViewHolder(view));
			return view;
		}

		@Override
		public void bindView(View view, int position, RecordBean data) {
			// Each field goes into its TextView as it arrived in the record, with no formatting.
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.nameTxt.setText(data.doctor_name);
			holder.dayTxt.setText(data.remaining_days);
			holder.endTxt.setText(data.end_time);
		}

		@Override
		public void releaseView(View view, RecordBean data) {

		}
	}

	/**
	 * Created in onCreate, so it runs on that thread. message.what selects success (1) or one of
	 * the failure kinds (2 to 4).
	 */
	public class mHandler extends Handler {

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1:
				mbean = (RecordBean) message.obj;
				// flag is false when the server answers with a message instead of a record list.
				if (mbean.isFlag()) {
					// update fills the adapter before setAdapter attaches it, and then the whole
					// progress container mProgressLinely is hidden.
					madapter.update(mbean.getMlist());
					mListView.setAdapter(madapter);
					mProgressLinely.setVisibility(View.GONE);
				} else {
					// Only the inner bar is hidden here, so the container stays visible to hold
					// the warning text.
					mProgresssBar.setVisibility(View.GONE);
					mWarnTxt.setText(mbean.getMsg());
					mWarnTxt.setVisibility(View.VISIBLE);
				}
				break;
			// For codes 2, 3 and 4 the warning view is shown with whatever text it already has,
			// together with a toast chosen per failure kind.
			case 2:
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				PublicUtils.popToast(mcontext, getResources().getString(R.string.no_connect));
				break;
			case 3:
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				PublicUtils.popToast(mcontext, Constant.Errors);
				break;
			case 4:
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				PublicUtils.popToast(mcontext, getResources().getString(R.string.out_connect));
				break;
			default:
				break;
			}
		}
	}

}
