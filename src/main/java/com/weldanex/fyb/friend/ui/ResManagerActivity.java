/*
 * Shows a paged list of either recommendation-request letters or reservations for the user whose
 * id arrives in the launching intent, and lets the user view, fill in, cancel or delete entries. A
 * radio group switches between the two kinds and a popup menu picks one of three filters within a
 * kind. Each switch clears mlist, resets page to 1 and calls onNetTask with a request id (1 to 4)
 * kept in re_id. The NetTask result comes back through mHandler, which either rebuilds the adapter
 * or appends a page. Row taps store the row index in pos and open an action dialog whose listener
 * may start another screen or send a delete request (ids 5 and 6).
 */
package com.weldanex.fyb.friend.ui;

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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.medcommon.adapter.ConvertViewAdapter;
import com.weldanex.fyb.medcommon.adapter.ViewBuilderDelegate;
import com.weldanex.fyb.medcommon.bean.ResList;
import com.weldanex.fyb.medcommon.ui.DialogCancel;
import com.weldanex.fyb.medcommon.ui.DoctorResActivity;
import com.weldanex.fyb.medcommon.ui.WapActivity;
import com.weldanex.fyb.medcommon.ui.WriteRecActivity;
import com.weldanex.fyb.medcommon.ui.view.PopMenu;
import com.weldanex.fyb.medcommon.ui.view.XListView;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click, radio, list-item, popup-dismiss and pull-to-refresh listener, so one set
 * of fields (selects_id, isRec, re_id, page, deal_state, pos) drives every callback.
 */
public class ResManagerActivity extends Activity implements CommonService.InitService,PopupWindow.OnDismissListener,
View.OnClickListener,RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private View view;
	private Context mContext;
	private LayoutInflater inflater;
	
	/**
	 * Holds whichever of selects_rec or selects_res fills the popup; PoupItemClickListener reads
	 * the chosen label back from it by position.
	 */
	private List selectList;
	private PopMenu mpopMenu;	
	private XListView mListView;
	private ConvertViewAdapter<ResList> madapter; 
	private List<ResList> mlist;
	private ResList mbean;
	private mHandler mhandler;
	/**
	 * pos is the mlist index of the last tapped row, page is the 1-based page sent as page_no, and
	 * re_id is the list request id (1 to 4) that load-more repeats.
	 */
	private int pos,page,re_id;
	private TextView mArrowTxt,mPopupTxt,mTipsTxt,mWarnTxt;
	/**
	 * These labels also serve as the keys that every equals check in this class compares with
	 * selects_id, so changing a label's text breaks the matching branches.
	 */
	private String selects_res[] = {"已成功的预约单","已取消的预约单","医友的预约单"};
	private String selects_rec[] = {"未处理的求荐书","已处理的求荐书","医友的求荐书"};
	private Button mNominateBtn,mBackBtn; 
	private LinearLayout mPopLinely,mProgressLinely,mProgresssBar;
	private RadioGroup mRadioGroup1;
	/**
	 * isLoading is true only while a load-more request is pending; isRec selects letters (true) or
	 * reservations (false); isFriend comes from the intent and decides the button text and its
	 * action.
	 */
	private boolean isLoading,isRec,isFriend;
	private String selects_id,recommend_id,user_id;
	/**
	 * deal_state is sent as reserve_state or write_state for requests 2 and 1; delete_by_id is
	 * sent as delete_by for requests 5 and 6.
	 */
	private int deal_state,delete_by_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.res_main);
		user_id = getIntent().getStringExtra("pd_user_id");
		/* 用户类型，FALSE为病友，TRUE为好友  */
		isFriend = getIntent().getBooleanExtra("user_type", true);
		
		// The screen starts on the letters tab with the first filter, which is why re_id is 1,
		// deal_state is 0 and isRec is true before findView runs.
		page = 1;
		re_id = 1;
		deal_state = 0;
		isRec = true;
		mContext = this;
		mhandler = new mHandler();
		isLoading = false;
		mlist = new ArrayList<ResList>();
		findView();
		setListener();
		// Loads page 1 of the unprocessed-letters list; the reply arrives in mhandler.
		onNetTask(1);
	}

	@Override
	public void findView() {
		mListView = (XListView) findViewById(R.id.listview);	
		mProgressLinely = (LinearLayout) findViewById(R.id.progress);
		mProgresssBar = (LinearLayout) findViewById(R.id.progress_lin);
		mWarnTxt = (TextView) findViewById(R.id.warn);
		mArrowTxt = (TextView) findViewById(R.id.popup_arrow);
		mPopupTxt = (TextView) findViewById(R.id.popup_text);
		mTipsTxt = (TextView) findViewById(R.id.tips);
		mPopLinely = (LinearLayout) findViewById(R.id.popup);				
		inflater= (LayoutInflater) this.mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
		// The popup layout is inflated once here and its inner ListView is looked up again on each
		// popup click.
		view= inflater.inflate(R.layout.popmenu,null,true);
		mpopMenu = new PopMenu(this.mContext,view,true);	
		// isRec is always true at this point because onCreate sets it first, so the popup text
		// starts as the first letters filter.
		if(isRec){
			selectList = Arrays.asList(selects_rec);
			selects_id = selects_rec[0];
			mPopupTxt.setText(selects_id);
		}
		else{
			selectList = Arrays.asList(selects_res);
			selects_id = selects_res[0];
			mPopupTxt.setText(selects_id);			
		}		
		mRadioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		mNominateBtn = (Button) findViewById(R.id.nominate_btn);
		mBackBtn = (Button) findViewById(R.id.back);
		// The same button is labelled for help or for recommending a doctor; onClick branches on
		// isFriend in the same way.
		if(!isFriend){
			mNominateBtn.setText("帮助");
			mTipsTxt.setText("温馨提示：医友同意推荐医生后，会发送给您求荐书，按要求填写提交即可发送给医生。");
		}
		else{
			mNominateBtn.setText("推荐医生");
			mTipsTxt.setText("温馨提示：按右上角的“推荐医生”，把您的医生推荐给需要帮助的寻医病友。");
		}
	}

	@Override
	public void setListener() {
		mPopLinely.setOnClickListener(this);
		// Both pull directions are enabled; onLoadMore fetches the next page, while onRefresh only
		// resets the indicators.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mRadioGroup1.setOnCheckedChangeListener(this);
		mNominateBtn.setOnClickListener(this);
		mpopMenu.setOnDismissListener(this);
		mBackBtn.setOnClickListener(this);
	}

	/**
	 * The no-argument form required by CommonService.InitService does nothing; all requests go
	 * through onNetTask(int).
	 */
	@Override
	public void onNetTask() {		
	}

	/**
	 * Builds the request parameters for id and starts a NetTask that reports back to mhandler
	 * under that id. Ids 1 to 4 fetch a 10-item page of a list; 5 and 6 delete the letter or
	 * reservation named by recommend_id, so callers must set recommend_id and delete_by_id first.
	 */
	public void onNetTask(final int id){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("user_id",user_id);
		switch (id) {
		// deal_state picks the list state: for example, a successful reservations filter sets
		// deal_state to 1, sent as reserve_state "1".
		case 2://预约单
			params.put("index", "130");
			params.put("reserve_state", deal_state+"");/* 未确认:0;已确认:1 */
			params.put("page_no", page+"");
			params.put("page_size", "10");
			break;
		case 1://求荐书
			params.put("index", "131");
			params.put("write_state", deal_state+"");/* 未填写:0;已填写:1 */
			params.put("page_no", page+"");
			params.put("page_size", "10");
			break;
		// The friend lists (3 and 4) send no state field, so deal_state is ignored for them.
		case 3://医友的求荐书
			params.put("index", "132");
			params.put("page_no", page+"");
			params.put("page_size", "10");
			break;
		case 4://医友的预约单
			params.put("index", "133");
			params.put("page_no", page+"");
			params.put("page_size", "10");
			break;
		// The progress dialog shown here is dismissed in mHandler when the reply or an error
		// arrives.
		case 5:
			PublicUtils.showProgress(mContext, "正在删除中...");
			params.put("index", "251");
			params.put("recommend_id",recommend_id);
			params.put("delete_by",delete_by_id+"");/* 推荐人删除:2;求荐者删除:3 */
			break;
		case 6:
			PublicUtils.showProgress(mContext, "正在删除中...");
			params.put("index", "252");
			params.put("recommend_id",recommend_id);
			params.put("delete_by",delete_by_id+"");/* 推荐人删除:2;求荐者删除:3 */
			break;
		default:
			break;
		}
		params.put("reqtype", "2");/*
		1:json;2:xml */
		NetTask netTask = new NetTask(this, mhandler, id);
		netTask.go(params);		
	}

	@Override
	public void onClick(View v) {
		// Opening the popup marks the arrow as selected; onDismiss restores it. The adapter is
		// rebuilt on each open so the menu matches the current tab.
		if(v == mPopLinely){
			mArrowTxt.setBackgroundResource(R.drawable.res_arrow_selected);
			ListView listView = (ListView) view.findViewById(R.id.listView);
			listView.setOnItemClickListener(new PoupItemClickListener());
			if(isRec)
				selectList = Arrays.asList(selects_rec);
			else
				selectList = Arrays.asList(selects_res);
			listView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.popmenu_item, R.id.textView, selectList));
			mpopMenu.showAsDropDown(v);	
		}
		else if(v == mBackBtn){
			finish();
		}
		else{
			if(!isFriend){
				Intent intent = new Intent(mContext, WapActivity.class);
				intent.putExtra("murl", "http://www.portal.example/search_help.html");
				startActivity(intent);
			}
			else{
				DialogActivity dialog = new DialogActivity(mContext,user_id,"","");
				dialog.show();
			}
		}
	}

	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// The isLoading guard stops a second page request while one is pending; page is
		// incremented before the request, and the error handler undoes it.
		if(!isLoading){
			isLoading = true;
			page++;
			onNetTask(re_id);
		}
	}

	/**
	 * Called when a load-more page arrives, on any network error and on refresh; clearing
	 * isLoading here lets the next onLoadMore run.
	 */
	private void onLoad(){
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
		isLoading = false;
	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, final long id) {		
		// The row position is shifted down by one to index mlist; the dialog listeners and the
		// delete handler use pos, e.g. position 3 means mlist.get(2).
		pos = position - 1;
		if(isRec){
			// Each filter gets a different item array, so the same index means different actions;
			// the listeners below branch on selects_id to decode it.
			if(selects_id.equals("未处理的求荐书"))
				new AlertDialog.Builder(this).setTitle("列表框").setItems(new String[] { "填写求荐", "删除", "关闭" },rec_dialoglistener).setNegativeButton("取消", null).show();
			else if(selects_id.equals("已处理的求荐书"))
				new AlertDialog.Builder(this).setTitle("列表框").setItems(new String[] { "查看求荐书", "删除","关闭" },rec_dialoglistener).setNegativeButton("取消", null).show();
			else if(selects_id.equals("医友的求荐书"))
				new AlertDialog.Builder(this).setTitle("列表框").setItems(new String[] { "删除", "关闭" },rec_dialoglistener).setNegativeButton("取消", null).show();
		}else{
			if(selects_id.equals("已成功的预约单"))
				new AlertDialog.Builder(this).setTitle("列表框").setItems(new String[] { "查看预约单", "取消预约", "删除","关闭" },res_dialoglistener).setNegativeButton("取消", null).show();
			else if(selects_id.equals("已取消的预约单"))
				new AlertDialog.Builder(this).setTitle("列表框").setItems(new String[] { "查看预约单", "删除","关闭" },res_dialoglistener).setNegativeButton("取消", null).show();
			else if(selects_id.equals("医友的预约单"))
				new AlertDialog.Builder(this).setTitle("列表框").setItems(new String[] { "删除", "关闭" },res_dialoglistener).setNegativeButton("取消", null).show();
		}
	}

	/**
	 * Maps the tapped item index to an action for the current letters filter. Unprocessed: 0 fill
	 * in, 1 delete. Processed: 0 view, 1 delete. Friend's: 0 delete. The last item (close) and the
	 * negative button do nothing.
	 */
	DialogInterface.OnClickListener rec_dialoglistener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				if(selects_id.equals("未处理的求荐书")){
					// is_show false opens the letter form for filling in, passing the doctor name
					// and recommend_id of the tapped row.
					Intent intent = new Intent(mContext,WriteRecActivity.class);
					intent.putExtra("is_show", false);//列表跳转求荐书填写
					intent.putExtra("name", mlist.get(pos).doctor_real_name);
					intent.putExtra("pd_user_id", user_id);
					intent.putExtra("recommend_id", mlist.get(pos).recommend_id);
					startActivity(intent);
				}
				else if(selects_id.equals("已处理的求荐书")){
					Intent intent = new Intent(mContext,WriteRecActivity.class);
					intent.putExtra("is_show", true);
					intent.putExtra("pd_user_id", user_id);
					intent.putExtra("recommend_id", mlist.get(pos).recommend_id);
					startActivity(intent);
				}
				else if(selects_id.equals("医友的求荐书")){
					// The friend's list has delete as item 0, and deletion uses delete_by 3
					// instead of the 2 used for the user's own letters.
					delete_by_id = 3;
					recommend_id = mlist.get(pos).recommend_id;
					onNetTask(5);
				}
				break;
			case 1:
				if(selects_id.equals("未处理的求荐书")){
					delete_by_id = 2;
					recommend_id = mlist.get(pos).recommend_id;
					onNetTask(5);
				}
				else if(selects_id.equals("已处理的求荐书")){
					delete_by_id = 2;
					recommend_id = mlist.get(pos).recommend_id;
					onNetTask(5);
				}
				else if(selects_id.equals("医友的求荐书")){
					
				}
				break;
			case 2:
				if(selects_id.equals("未处理的求荐书")){
					
				}
				else if(selects_id.equals("已处理的求荐书")){
					
				}
				else if(selects_id.equals("医友的求荐书")){
					
				}
				break;
			}
		}
	};
	
	/**
	 * Maps the tapped item index for the current reservations filter. Successful: 0 view, 1
	 * cancel, 2 delete. Cancelled: 0 view, 1 delete. Friend's: 0 delete. Deletes go through
	 * request 6.
	 */
	DialogInterface.OnClickListener res_dialoglistener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				if(selects_id.equals("已成功的预约单")){
					Intent intent = new Intent(mContext,DoctorResActivity.class);
					intent.putExtra("is_show", 0);//不需显示填写预约单
					intent.putExtra("pd_user_id", user_id);
					intent.putExtra("recommend_id", mlist.get(pos).recommend_id);
					startActivity(intent);
				}
				else if(selects_id.equals("已取消的预约单")){
					Intent intent = new Intent(mContext,DoctorResActivity.class);
					intent.putExtra("is_show", 0);
					intent.putExtra("pd_user_id", user_id);
					intent.putExtra("recommend_id", mlist.get(pos).recommend_id);
					startActivity(intent);
				}
				else if(selects_id.equals("医友的预约单")){
					delete_by_id = 3;
					recommend_id = mlist.get(pos).recommend_id;
					onNetTask(6);
				}
				break;

			case 1:
				if(selects_id.equals("已成功的预约单")){
					/**
					 * type:1取消预约，2删除    */
					DialogCancel dialogcancel = new DialogCancel(mContext,mlist.get(pos).recommend_id,1);
					dialogcancel.show();
				}
				else if(selects_id.equals("已取消的预约单")){
					delete_by_id = 2;
					recommend_id = mlist.get(pos).recommend_id;
					onNetTask(6);
				}
				else if(selects_id.equals("医友的预约单")){
					
				}
				break;
			case 2:
				if(selects_id.equals("已成功的预约单")){
					delete_by_id = 2;
					recommend_id = mlist.get(pos).recommend_id;
					onNetTask(6);
				}
				else if(selects_id.equals("已取消的预约单")){
					
				}
				else if(selects_id.equals("医友的预约单")){
					
				}
				break;		
			case 3:
				if(selects_id.equals("已成功的预约单")){
					
				}
				else if(selects_id.equals("已取消的预约单")){
					
				}
				else if(selects_id.equals("医友的预约单")){
					
				}
				break;
			}
		}
	};
	
	/**
	 * Receives NetTask results: what 1 is success and 2, 3 and 4 are the three network failure
	 * kinds, each shown with its own string resource.
	 */
	public class mHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:		
				// arg1 251 or 252 matches the index sent by delete requests 5 and 6; the deleted
				// row is removed locally at pos instead of reloading the list.
				if(msg.arg1 == 251 || msg.arg1 == 252){
					mlist.remove(pos);
					madapter.notifyDataSetChanged();
					PublicUtils.dimissProgress();
					return;
				}
				mProgressLinely.setVisibility(View.GONE);
				mbean = (ResList) msg.obj;
				// A fresh adapter is made for any first-page load, and the existing one is kept
				// only while appending a load-more page.
				if(!isLoading || madapter == null)
					madapter = new ConvertViewAdapter<ResList>(getLayoutInflater(),new ViewBuilder());
				mlist.addAll(mbean.mList);
				// Appending: the new items are already in mlist, so notifying the adapter shows
				// them. Otherwise the full list is handed to a new adapter that is set on the
				// view.
				if(isLoading){
					madapter.notifyDataSetChanged();
					onLoad();
				}
				else{
					madapter.update(mlist);
					mListView.setAdapter(madapter);	
				}		
				PublicUtils.dimissProgress();
				break;
			case 2:
				PublicUtils.popToast(mContext, getResources().getString(R.string.no_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				// Undoes the page++ made in onLoadMore so the same page is requested again next
				// time.
				if(isLoading) page--;
				onLoad();
				PublicUtils.dimissProgress();
				break;			
			case 3:
				PublicUtils.popToast(mContext, getResources().getString(R.string.fail_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				if(isLoading) page--;
				onLoad();
				PublicUtils.dimissProgress();
				break;
			case 4:
				PublicUtils.popToast(mContext, getResources().getString(R.string.out_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				if(isLoading) page--;
				onLoad();
				PublicUtils.dimissProgress();
				break;
			}
		};
	}

	
	/**
	 * Builds and fills list rows; the labels and fields shown depend on isRec and selects_id at
	 * bind time.
	 */
	class ViewBuilder implements ViewBuilderDelegate<ResList> {

		public View newView(LayoutInflater layoutInflater,ResList data) {
			View view = layoutInflater.inflate(R.layout.res_item, null);
			// The holder stored as the tag lets bindView reuse the looked-up child views instead
			// of searching again.
			view.setTag(new ViewHolder(view));
			return view;
		}

		public void bindView(View view, int position, ResList data) {
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			// Turns the 0-based position into the number shown in the row, so the first row shows
			// "1".
			position++;
			if(isRec){
				if(selects_id.equals("未处理的求荐书")){
					viewHolder.mItemTxtLeftTxt.setText("推荐者：");
					viewHolder.mItemLeftTxt.setText(data.rec_user_name);
					viewHolder.mItemRightTxt.setText(position+"");
					viewHolder.mItemCenterLinely.setVisibility(View.GONE);
					viewHolder.mItem2TxtLeftTxt.setText("推荐医生：");
					viewHolder.mItem2LeftTxt.setText(data.doctor_real_name);
					viewHolder.mItem2TxtRightTxt.setVisibility(View.GONE);
					viewHolder.mItem2RightTxt.setVisibility(View.GONE);
					viewHolder.mItem3LeftLinely.setVisibility(View.GONE);
					viewHolder.mItem3RightTxt.setText(data.rec_time);
				}
				else if(selects_id.equals("已处理的求荐书")){
					viewHolder.mItemTxtLeftTxt.setText("推荐者：");
					viewHolder.mItemLeftTxt.setText(data.rec_user_name);
					viewHolder.mItemTxtCenterTxt.setText("推荐医生：");
					viewHolder.mItemCenterTxt.setText(data.doctor_real_name);
					viewHolder.mItemRightTxt.setText(position+"");
					viewHolder.mItem2RightLinely.setVisibility(View.GONE);
					viewHolder.mItem2TxtLeftTxt.setText("初步诊断：");
					viewHolder.mItem2LeftTxt.setText(data.diagnosis);
					viewHolder.mItem3LeftLinely.setVisibility(View.GONE);
					viewHolder.mItem3RightTxt.setText(data.recommend_time);
				}else if(selects_id.equals("医友的求荐书")){
					viewHolder.mItemTxtLeftTxt.setText("求荐者：");
					viewHolder.mItemLeftTxt.setText(data.patient_user_name);
					viewHolder.mItemTxtCenterTxt.setText("推荐医生：");
					viewHolder.mItemCenterTxt.setText(data.doctor_real_name);
					viewHolder.mItemRightTxt.setText(position+"");
					viewHolder.mItem2RightLinely.setVisibility(View.GONE);
					viewHolder.mItem2TxtLeftTxt.setText("初步诊断：");
					viewHolder.mItem2LeftTxt.setText(data.diagnosis);
					viewHolder.mItem3LeftLinely.setVisibility(View.GONE);
					viewHolder.mItem3TxtRightTxt.setVisibility(View.GONE);
					viewHolder.mItem3RightTxt.setText(data.recommend_time);
				}
				
			}else{
				if(selects_id.equals("已成功的预约单")){
					viewHolder.mItemTxtLeftTxt.setText("医生姓名：");
					viewHolder.mItemLeftTxt.setText(data.real_name);
					viewHolder.mItemRightTxt.setText(position+"");
					viewHolder.mItemCenterLinely.setVisibility(View.GONE);
					viewHolder.mItem2TxtLeftTxt.setText("预约地点：");
					viewHolder.mItem2LeftTxt.setText(data.reserve_place);
					viewHolder.mItem2RightLinely.setVisibility(View.GONE);
					viewHolder.mItem3TxtLeftTxt.setText("手机号码：");
					viewHolder.mItem3LeftTxt.setText(data.phone_no);
					viewHolder.mItem3TxtRightTxt.setVisibility(View.GONE);				
					viewHolder.mItem3RightTxt.setText("预约时间："+data.reserve_time);
				}
				else if(selects_id.equals("已取消的预约单")){
					viewHolder.mItemTxtLeftTxt.setText("医生姓名：");
					viewHolder.mItemLeftTxt.setText(data.real_name);
					viewHolder.mItemRightTxt.setText(position+"");
					viewHolder.mItemCenterLinely.setVisibility(View.GONE);
					viewHolder.mItem2TxtLeftTxt.setText("取消理由：");
					viewHolder.mItem2LeftTxt.setText(data.reason);
					viewHolder.mItem2RightLinely.setVisibility(View.GONE);
					viewHolder.mItem3LeftLinely.setVisibility(View.GONE);
					viewHolder.mItem3TxtRightTxt.setVisibility(View.GONE);
					viewHolder.mItem3RightTxt.setText("时间："+data.cancel_time);
				}else if(selects_id.equals("医友的预约单")){
					viewHolder.mItemTxtLeftTxt.setText("求荐者：");
					viewHolder.mItemLeftTxt.setText(data.user_name);
					viewHolder.mItemTxtCenterTxt.setText("医生姓名：");
					viewHolder.mItemCenterTxt.setText(data.doctor_real_name);
					viewHolder.mItemRightTxt.setText(position+"");
					viewHolder.mItem2RightLinely.setVisibility(View.GONE);
					viewHolder.mItem2TxtLeftTxt.setText("预约状态：");
					viewHolder.mItem2LeftTxt.setText(data.reserve_state);
					viewHolder.mItem3LeftLinely.setVisibility(View.GONE);
					viewHolder.mItem3RightTxt.setText(data.rec_time);
					viewHolder.mItem3TxtRightTxt.setVisibility(View.GONE);
				}
			}		
		}
		/**
		 * Nothing is released when a row is recycled.
		 */
		public void releaseView(View view, ResList data) {}
	}

	/**
	 * Caches the child views of one res_item row; the row label and value pairs are named by row
	 * (none, 2, 3) and column (left, center, right).
	 */
	private static final class ViewHolder {
		private TextView mItemTxtLeftTxt,mItemLeftTxt,mItemTxtCenterTxt,mItemCenterTxt,mItemRightTxt,mItem2TxtLeftTxt,mItem2LeftTxt,
		mItem2TxtRightTxt,mItem2RightTxt,mItem3TxtLeftTxt,mItem3LeftTxt,mItem3TxtRightTxt,mItem3RightTxt;
		private LinearLayout mItem3Linely,mItem3LeftLinely,mItem2Linely,mItemCenterLinely,mItem2RightLinely;

		public ViewHolder(View v) {
			mItemTxtLeftTxt = (TextView) v.findViewById(R.id.res_item_text_left);
			mItemLeftTxt = (TextView) v.findViewById(R.id.res_item_left);
			mItemTxtCenterTxt = (TextView) v.findViewById(R.id.res_item_text_middle);
			mItemCenterTxt = (TextView) v.findViewById(R.id.res_item_middle);			
			mItemRightTxt = (TextView) v.findViewById(R.id.res_item_right);
			mItem2TxtLeftTxt = (TextView) v.findViewById(R.id.res_item2_text_left);
			mItem2LeftTxt = (TextView) v.findViewById(R.id.res_item2_left);
			mItem2TxtRightTxt = (TextView) v.findViewById(R.id.res_item2_text_right);
			mItem2RightTxt = (TextView) v.findViewById(R.id.res_item2_right);
			mItem3TxtLeftTxt = (TextView) v.findViewById(R.id.res_item3_text_left);
			mItem3LeftTxt = (TextView) v.findViewById(R.id.res_item3_left);
			mItem3TxtRightTxt = (TextView) v.findViewById(R.id.res_item3_text_right);
			mItem3RightTxt = (TextView) v.findViewById(R.id.res_item3_right);
			mItem3Linely = (LinearLayout) v.findViewById(R.id.res_item3_line);
			mItem3LeftLinely = (LinearLayout) v.findViewById(R.id.res_item3_left_line);
			mItem2Linely = (LinearLayout) v.findViewById(R.id.res_item2_line);
			mItemCenterLinely = (LinearLayout) v.findViewById(R.id.res_item_middle_line);
			mItem2RightLinely = (LinearLayout) v.findViewById(R.id.res_item2_right_line);
		}
	}

	/**
	 * Switching tabs clears the list and starts over at page 1 with the first filter of the new
	 * kind.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(mlist.size() != 0)
			mlist.clear();		
		deal_state = 0;
		page = 1;
		mProgressLinely.setVisibility(View.VISIBLE);
		if(checkedId == R.id.rec_btn){
			selects_id = selects_rec[0];
			mPopupTxt.setText(selects_id);
			mTipsTxt.setText("温馨提示：按右上角的“推荐医生”，把您的医生推荐给需要帮助的寻医病友。");
			deal_state = 0;
			re_id = 1;/*求荐书未处理*/
			isRec = true;
			onNetTask(re_id);
		}
		else{
			// The tip text for reservations depends on isFriend; friends see an empty tip.
			if(!isFriend)
				mTipsTxt.setText("温馨提示：查看医生发回的预约单，按提示前往医院就诊。");
			else
				mTipsTxt.setText("");
			// The first reservation filter is successful reservations, which are fetched with
			// state 1.
			deal_state = 1;
			selects_id = selects_res[0];
			mPopupTxt.setText(selects_id);
			re_id = 2;
			isRec = false;
			onNetTask(re_id);
		}		
	}

	/**
	 * Handles a popup filter choice: it sets selects_id and deal_state, clears the list, and
	 * reloads page 1 with the matching request id.
	 */
	private class PoupItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			selects_id = selectList.get(position).toString();
			mPopupTxt.setText(selects_id);
			mpopMenu.dismiss();
			// Cancelled reservations and unprocessed letters are state 0, successful reservations
			// and processed letters are state 1; the friend filters keep the old value, which
			// their requests do not send.
			if(selects_id.equals("已取消的预约单") || selects_id.equals("未处理的求荐书"))
				deal_state = 0;
			else if(selects_id.equals("已成功的预约单") || selects_id.equals("已处理的求荐书"))
				deal_state = 1;
			mProgressLinely.setVisibility(View.VISIBLE);	
			if(mlist.size() != 0)
				mlist.clear();
			page = 1;
			// Position 2 is the third, friend's, entry in both label arrays, so it picks request 3
			// or 4 depending on the tab.
			if(position == 2){/*医友的求荐书或预约单*/
				if(isRec){
					re_id = 3;/*医友求荐书*/
					onNetTask(re_id);
				}else{
					re_id = 4;/*医友预约单*/
					onNetTask(re_id);
				}
			}
			else {
				if(isRec){
					re_id = 1;/*求荐书*/
					onNetTask(re_id);
				}else{
					re_id = 2;/*预约单*/
					onNetTask(re_id);
				}
			}
		}
	}
	
	/**
	 * Restores the arrow icon that onClick set when the popup was opened.
	 */
	@Override
	public void onDismiss() {
		mArrowTxt.setBackgroundResource(R.drawable.res_arrow_unselected);
	}
}
