/*
 * Shows a paged list of discharge summary records (MyList) for the user id passed in the starting
 * intent, loaded through NetTask and delivered back to mHandler. Flag 1 asks for a page of records
 * and flag 2 deletes the chosen record; the flag returns as msg.arg2, so the handler knows whether
 * to append a page or remove a row. When Constant.isDoctor is false, an add button and a
 * view/edit/delete dialog per row are offered; otherwise a tap opens the detail screen. Add and
 * edit are started for result, and a RESULT_OK return clears the list and reloads page 1. The
 * scroll callbacks, the dialog and the handler share isLoading, page and position_id.
 */
package com.weldanex.fyb.medcommon.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.weldanex.fyb.medcommon.bean.MyList;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.ui.view.XListView;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 出院小结
 * */
public class MyListActivity extends Activity implements CommonService.InitService,
		AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener {
	private Context mContext;

	private HeadBar mheadbar;
	private XListView mListView;
	private LinearLayout mProgressLinely, mProgresssBar;
	private mHandler mhandler;
	private TextView mWarnTxt;
	/**
	 * True only while a load-more request is in flight; the handler uses it to choose between
	 * appending to the current adapter and building a new one.
	 */
	private boolean isLoading; // 判断是何种加载方式
	private ConvertViewAdapter<MyList> madapter;
	/**
	 * Starts at 1 and is raised by onLoadMore; a failed load-more lowers it again so the same page
	 * is asked for next time.
	 */
	private int page; // 页码
	private MyList mbean;
	private List<MyList> mlist;
	private String user_id,user_name;//病历人信息
	private String sumary_id;// 病历本id
	/**
	 * Index into mlist of the last tapped row, read later by the dialog and by the delete reply.
	 */
	private int position_id; // 点击list的标记
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myself_main);
		mContext = this;
		isLoading = false;
		page = 1;
		sumary_id="";
		mhandler = new mHandler();
		mlist = new ArrayList<MyList>();
		user_id=getIntent().getStringExtra("pd_user_id");
		user_name=getIntent().getStringExtra("pd_user_name");
		findView();
		setListener();
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		// First load; isLoading is false, so the handler builds a fresh adapter and attaches it.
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
		mWarnTxt = (TextView) findViewById(R.id.warn);
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		if (!Constant.isDoctor) {
			mheadbar.btnBack.setVisibility(View.GONE);
			mheadbar.setOtherBtnBg(R.drawable.rz_orange_btn, "新增");
			mheadbar.setTitleTvString("我的出院小结");
		}else {
			mheadbar.setTitleTvString(user_name+"的出院小结");
		}

	}

	@Override
	public void setListener() {
		mListView.setOnItemClickListener(this);
		mheadbar.setOtherBtnAction(this);
	}

	/**
	 * Left empty; requests go through onNetTask(int).
	 */
	@Override
	public void onNetTask() {

	}
	
	/**
	 * Flag 1 builds a page request (page 3 gives page_no "3" with page_size "10"), any other flag
	 * a delete request for sumary_id; NetTask is given the flag so the reply can be told apart.
	 */
	public void onNetTask(int flag) {
		HashMap<String, String> params = new HashMap<String, String>();
		if (flag==1) {
			params.put("index", "116");
			params.put("user_id", user_id+"");
			params.put("page_no", page + "");
			params.put("page_size", "10");
		}else {
			// The progress dialog is shown only for deletes and is dismissed by the handler on
			// success or on any error.
			PublicUtils.showProgress(mContext, "正在删除中...");
			params.put("index", "124");
			params.put("sumary_id", sumary_id+"");
		}
		params.put("reqtype", "1");
		NetTask netTask = new NetTask(this, mhandler, flag);
		netTask.go(params);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh only resets the header and footer state; it sends no request.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Skips the call while a load-more is running; page is raised before the request, so
		// page_no carries the next page, e.g. 1 becomes 2.
		if (!isLoading) {
			isLoading = true;
			page = page + 1;
			onNetTask(1);
		}
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
		// Clearing the flag lets the next load-more run; called after a load-more succeeds and
		// after every error.
		isLoading = false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position is shifted down by one to index mlist, so a tap at position 1 reads
		// mlist.get(0).
		position_id = position-1;
		if (Constant.isDoctor) {
			Intent intent = new Intent(mContext, MyListInfoActivity.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("mylist", mlist.get(position_id));
			intent.putExtra("pd_user_id", user_id);
			intent.putExtra("pd_user_name", user_name);
			intent.putExtras(bundle);
			intent.putExtra("clist", 1);
			startActivity(intent);
		}else {
			new AlertDialog.Builder(this)
		    .setTitle("列表框")
		    .setItems(new String[]{"查看", "修改", "删除"}, dialoglistener)
		    .setNegativeButton("取消", null)
		    .show();
		}
		

		
	}

	
	/**
	 * Item indices follow the dialog array order: 0 view, 1 edit, 2 delete.
	 */
	DialogInterface.OnClickListener dialoglistener = new DialogInterface.OnClickListener() { 
        @Override 
        public void onClick(DialogInterface dialog, int which) { 
            switch (which) { 
            case 0://查看
            	Intent intent0 = new Intent(mContext, MyListInfoActivity.class);
    			Bundle bundle0=new Bundle();
    			bundle0.putSerializable("mylist", mlist.get(position_id));
    			intent0.putExtra("pd_user_id", user_id);
    			intent0.putExtra("pd_user_name", user_name);
    			intent0.putExtras(bundle0);
    			// clist is 1 here, 2 for edit and 3 for add in onClick, telling the detail screen
    			// which entry point was used.
    			intent0.putExtra("clist", 1);
    			startActivity(intent0);
            	break;
            case 1://修改
            	Intent intent1 = new Intent(mContext, MyListInfoActivity.class);
    			Bundle bundle1=new Bundle();
    			bundle1.putSerializable("mylist", mlist.get(position_id));
    			intent1.putExtra("pd_user_id", user_id);
    			intent1.putExtra("pd_user_name", user_name);
    			intent1.putExtras(bundle1);
    			intent1.putExtra("clist", 2);
    			// Only the result code is checked on return, not request code 88.
    			startActivityForResult(intent1, 88);
            	break;
            case 2://删除
            	// The id is taken before the request; the success reply then removes mlist at
            	// position_id, so that index must not change meanwhile.
            	sumary_id=mlist.get(position_id).sumary_id;
            	onNetTask(2);
            	break; 
            default: 
                break; 
            }
        }
    };

	@Override
	public void onClick(View v) {
		// Opens the detail screen with no record attached, for adding a new summary.
		Intent intent = new Intent(mContext, MyListInfoActivity.class);
		intent.putExtra("pd_user_id", user_id);
		intent.putExtra("pd_user_name", user_name);
		intent.putExtra("clist", 3);
		startActivityForResult(intent,88);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful add or edit, the list is cleared and page 1 reloaded; isLoading is
		// false, so the handler rebuilds the adapter.
		if (resultCode==RESULT_OK) {
			mProgressLinely.setVisibility(View.VISIBLE);
			if (mlist!=null) {
				mlist.clear();
			}
			page=1;
			onNetTask(1);
		}
	}

	/**
	 * Inflates the item layout, caches its text views in a ViewHolder tag, and fills them from
	 * each record in bindView.
	 */
	class ViewBuilder implements ViewBuilderDelegate<MyList> {

		@Override
		public View newView(LayoutInflater layoutInflater, MyList data) {
			View view = layoutInflater.inflate(R.layout.mylist_item, null);
			view.setTag(new ViewHolder(view));
			return view;
		}

		@Override
		public void bindView(View view, int position, MyList data) {
			ViewHolder v = (ViewHolder) view.getTag();
			v.hospitalTxt.setText(data.hospital_name);
			v.diagnosisTxt.setText(data.diagnosis);
			v.topic_commentTxt.setText(data.topic_comment);
			// The field named idTxt shows the record's add_time.
			v.idTxt.setText(data.add_time);
		}

		@Override
		public void releaseView(View view, MyList data) {
		}

	}

	private final static class ViewHolder {
		public TextView hospitalTxt;// 医院名称
		public TextView diagnosisTxt;// 诊断
		public TextView topic_commentTxt;
		public TextView idTxt;// 时间

		public ViewHolder(View view) {
			hospitalTxt = (TextView) view.findViewById(R.id.hospital);
			diagnosisTxt = (TextView) view.findViewById(R.id.diagnosis);
			topic_commentTxt = (TextView) view
					.findViewById(R.id.topic_comment);
			idTxt = (TextView) view.findViewById(R.id.mylist_time);
		}
	}

	// 消息处理类
	public class mHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// what 1 is a reply; 2, 3 and 4 are errors that differ only in the toast string shown.
			switch (msg.what) {
			case 1:
				if (msg.arg2==1) {
					// A new adapter is made on the first load or on any load that is not a
					// load-more; a load-more keeps the current one and only calls
					// notifyDataSetChanged after appending.
					if (madapter == null || !isLoading) {
						madapter = new ConvertViewAdapter<MyList>(
								getLayoutInflater(), new ViewBuilder());
					}
					mbean = (MyList) msg.obj;
					// Appends the page's records; on a reload mlist was cleared beforehand.
					mlist.addAll(mbean.getmList());
					if (isLoading) {
						madapter.notifyDataSetChanged();
						onLoad();
					} else {
						madapter.update(mlist);
						mListView.setAdapter(madapter);
					}
					mProgressLinely.setVisibility(View.GONE);
				}else {
					// arg2 other than 1 is the delete reply; the row at position_id is removed
					// from mlist.
					mlist.remove(position_id);
	            	madapter.notifyDataSetChanged();
					PublicUtils.dimissProgress();
				}

				break;

			case 2:
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.no_connect));
				if (isLoading) {
					// Undoes the increment from onLoadMore: if page 2 fails it returns to 1, and
					// the next scroll asks for 2 again.
					page = page - 1;
				}
				PublicUtils.dimissProgress();
				onLoad();
				break;
			case 3:
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.fail_connect));
				if (isLoading) {
					page = page - 1;
				}
				PublicUtils.dimissProgress();
				onLoad();
				break;

			case 4:
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.out_connect));
				if (isLoading) {
					page = page - 1;
				}
				PublicUtils.dimissProgress();
				onLoad();
				break;
			default:
				break;
			}
		}
	}
	
}
