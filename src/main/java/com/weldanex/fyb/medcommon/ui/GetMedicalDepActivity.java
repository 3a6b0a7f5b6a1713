/*
 * Lets the user pick a medical department in two steps: the first-level list is requested on
 * start, tapping an entry requests its second-level list, and tapping a second-level entry passes
 * "Name@ID" to CommonService.Selectlistener and closes the screen. onNetTask builds the request
 * parameters and hands them to NetTask, whose results come back to mHandler as message codes. The
 * fields isFirst, first_id and mbean are shared by the handler, the click listener and the row
 * binder, and they decide which level is showing. The second-level list gets a hint row appended
 * at its end, which is drawn differently and ignored on click.
 */
package com.weldanex.fyb.medcommon.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.adapter.ConvertViewAdapter;
import com.weldanex.fyb.medcommon.adapter.ViewBuilderDelegate;
import com.weldanex.fyb.medcommon.bean.GetList;
import com.weldanex.fyb.medcommon.dao.DBManager;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.HashMap;
import java.util.List;

public class GetMedicalDepActivity extends Activity implements CommonService.InitService, AdapterView.OnItemClickListener{
	private ListView mListView;
	private DBManager dbm;
	private SQLiteDatabase db;
	private HeadBar mheadbar;
	private mHandler mhandler;
	private ConvertViewAdapter<GetList> madapter;
	private List<GetList> mlist;
	private GetList mbean;
	private Context mContext;
	private String first_id;
	private boolean isFirst;
	private LinearLayout mProgressLinely,mProgresssBar;
	private TextView mWarnTxt;
	ColorStateList csl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_main);
		mContext=this;
		first_id="";
		// Stays true until the first successful response, so clicks made before any list has
		// loaded are ignored.
		isFirst=true; 
		mhandler=new mHandler();
		csl=(ColorStateList) getResources().getColorStateList(R.color.text_color_red);
		findView();
		setListener();
		onNetTask();
	}

	@Override
	public void findView() {
		mListView=(ListView)findViewById(R.id.listview);
		mheadbar=(HeadBar)findViewById(R.id.head_bar);
		mProgressLinely=(LinearLayout)findViewById(R.id.progress);
		mProgresssBar=(LinearLayout)findViewById(R.id.progress_lin);
		mWarnTxt=(TextView)findViewById(R.id.warn);
		
	}

	@Override
	public void setListener() {
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onNetTask() {
		mProgressLinely.setVisibility(View.VISIBLE);
		HashMap<String, String> mapParam = new HashMap<String, String>();
		// The index value depends on the level. The second-level request also carries the chosen
		// first-level ID. Paging is fixed at page 1 with 30 rows.
		if(isFirst){
			mapParam.put("index", "119");
		}else{
			mapParam.put("index", "120");
			mapParam.put("first_dept_id", first_id);
		}
		mapParam.put("page_no", "1");
		mapParam.put("page_size", "30");
		mapParam.put("reqtype", "1");
			NetTask netTask = new NetTask(this, mhandler);
			netTask.go(mapParam);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		/**
		 * 点击一级科室时加载其二级科室；
		 * 点击二级科室时返回所选科室并关闭，点击最后一条提示时不处理
		 */
		if(isFirst){
			// mbean is still null here, so reading its list below would fail.
			return;
		}
		// first_id is empty while the first-level list is showing, because it is set only by a
		// first-level click.
		if(!first_id.equals("")){
			// The last second-level row is the appended hint, which has only a Name and no ID. For
			// example, with 5 departments there are 6 rows, and position 5 is skipped.
			if(mbean!=null && mbean.getmList().size()==position+1){
				return;
			}else{
				CommonService.Selectlistener.setSelectText(mbean.mList.get(position).Name+"@"+((GetList) mbean.getmList().get(position)).ID,false);
				this.finish();
			}
		}else{
			// Storing the ID switches the screen to second-level mode. The handler then replaces
			// mbean and the adapter with the new response.
			first_id=mbean.mList.get(position).ID;
			onNetTask();
		}
	}
	
	public class mHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				
				mbean = (GetList) msg.obj;
				// Any successful response, even an empty one, enables clicks.
				isFirst=false;
				// An empty list shows the warning text and removes the old adapter, so no previous
				// rows remain clickable.
				if (mbean.getmList().size()==0) {
					mListView.setAdapter(null);
					mProgresssBar.setVisibility(View.GONE);
					mWarnTxt.setVisibility(View.VISIBLE);
					break;
				}
				// A non-empty first_id means this response is the second-level list.
				if(!first_id.equals("")){
					/**
					 * 二级科室列表末尾追加一条提示
					 */  
					GetList mbean=new GetList();
					String tips="如果没有您需要的科室，请选择\"其他\"，工作人员会尽快跟你联系确认并登记正确信息";
					mbean.Name=tips;
					GetMedicalDepActivity.this.mbean.getmList().add(mbean);
				}
				madapter=new ConvertViewAdapter<GetList>(GetMedicalDepActivity.this.getLayoutInflater(),new ViewBuilder());
				madapter.update(mbean.getmList());
				mListView.setAdapter(madapter);
				mProgressLinely.setVisibility(View.GONE);
				break;
			// Codes 2 to 4 differ only in the toast text. Each hides the bar and shows the warning
			// text.
			case 2:
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.no_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			case 3:
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.fail_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			case 4:
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.out_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}
	
	class ViewBuilder implements ViewBuilderDelegate<GetList>{

		@Override
		public View newView(LayoutInflater layoutInflater, GetList data) {
			View view = layoutInflater.inflate(R.layout.select_item, null);
			view.setTag(new ViewHolder(view));
			return view;
		}

		@Override
		public void bindView(View view, int position, GetList data) {
			ViewHolder viewHolder=(ViewHolder) view.getTag();
			// Hint-row detection here matches onItemClick: it is the last position, and only in
			// second-level mode.
			if(!first_id.equals("")){
				if(mbean.getmList().size()==position+1){
					viewHolder.mNameTxt.setText(data.Name);
					// The red csl color and the hidden arrow mark the hint as not selectable.
					viewHolder.mNameTxt.setTextColor(csl);
					viewHolder.mArrowImg.setVisibility(View.GONE);
				}else{
					viewHolder.mNameTxt.setText(data.Name);
				}
			}else{
				viewHolder.mNameTxt.setText(data.Name);
			}
		}

		@Override
		public void releaseView(View view, GetList data) {
		}
		
	}
	/**
	 * Holds the row's view lookups. newView stores it as the view tag, and bindView reads it back
	 * instead of searching again.
	 */
	private static final class ViewHolder {
		public final TextView mNameTxt;
		public final ImageView mArrowImg;
		
		public ViewHolder(View v) {
			mNameTxt = (TextView) v.findViewById(R.id.name);
			mArrowImg=(ImageView) v.findViewById(R.id.arrows);
		}
	}

}
