/*
 * Lets the user pick disease labels, save them to the server, and then continue to
 * MedicalFriendsActivity. On start it restores the last saved selection from preferences into the
 * first grid. It also requests a hot disease list that fills the second grid. Tapping a hot item
 * adds it, tapping a selected item removes it, and setDieaseText merges further names@ids values.
 * The selection is kept twice, in step: as parallel name and id lists backing the first grid, and
 * as ';'-terminated strings that are sent and stored as names@ids. Network replies arrive in
 * mHandler, which tells a save apart from the list load by arg1.
 */
package com.weldanex.fyb.friend.ui.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.weldanex.fyb.friend.MainApp;
import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.friend.adapter.Tips2Adapter;
import com.weldanex.fyb.medcommon.bean.DiseaseBean;
import com.weldanex.fyb.friend.bean.HotDieaseList;
import com.weldanex.fyb.friend.ui.MedicalFriendsActivity;
import com.weldanex.fyb.friend.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.adapter.ConvertViewAdapter;
import com.weldanex.fyb.medcommon.adapter.ViewBuilderDelegate;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.ui.DiseaseActivity;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.ui.view.MyGridView;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TipsActivity extends BaseActivity implements CommonService.InitService,View.OnClickListener,AdapterView.OnItemClickListener, CommonService.GetDieaseListener{

	private HeadBar mheadbar;
	private LinearLayout mDieaseMainLinely;
	private TextView  mDieaseTxt,mDieaseLinely; // 疾病标签 + 字符串
	private ConvertViewAdapter<String> madapter;
	private SimpleAdapter simpleAdapter;	
	private MyGridView mGridView,mGridView2;
	/**
	 * Parallel lists: entry i of each describes the same disease and both back the first grid, so
	 * every add or remove must touch both at the same index.
	 */
	private List<String> mSelectDiease,mSelectDiease_id;// 选中疾病标签
	/**
	 * Two-slot scratch array, reused by initData, the hot-list tap and setDieaseText for the names
	 * part and the ids part of a names@ids value.
	 */
	private String DieaseStr[];
	/**
	 * The name and id strings hold entries each followed by ';', e.g. "a;b;" and "3;17;"; only the
	 * names string is sent on save.
	 */
	private String user_diease="",user_diease_id="",user_pd_diease=""; // 用户获取的疾病名字
	private Button mSubmitBtn,mNoShowBtn;
	private LinearLayout mProgressLinely,mProgresssBar;
	private TextView mWarnTxt;
	private APPDataPrefrences mAppDataSP;
	/**
	 * Set by the "tips" extra: the preference skip is ignored, the submit and no-show buttons are
	 * hidden, and a successful save only toasts before finishing.
	 */
	private boolean isTips;
	private Context mContext;
	private mHandler mhandler;
	private HotDieaseList mHotDieaseList;
	private Tips2Adapter adapter2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tips_main);
		isTips=getIntent().getBooleanExtra("tips",false);
		mAppDataSP=MainApp.getAppPrefrences();
		// Outside tips mode, a stored "no" under show111, written by the no-show button, jumps
		// straight to MedicalFriendsActivity, and none of the setup below runs.
		if(!isTips&&mAppDataSP.getStrValue("show111", "yes").equals("no")){
			Intent intent=new Intent(TipsActivity.this, MedicalFriendsActivity.class);
			startActivity(intent);
			TipsActivity.this.finish();
		}else{
		mContext=this;
		mhandler = new mHandler();
	
		DieaseStr = new String[2];
		DieaseStr[0]="";
		DieaseStr[1]="";
		
		mSelectDiease=new ArrayList<String>();
		mSelectDiease_id=new ArrayList<String>();
		madapter=new ConvertViewAdapter<String>(getLayoutInflater(), new ViewBuilder());
		// findView must run before initData, which sets the adapter on mGridView.
		findView();
		setListener();
		initData();
		// Request 169 loads the hot disease list; mhandler must already exist because NetTask
		// reports to it.
		onNetTask(169);
		}
	}
	
	// 数据处理
	public void initData(){
		user_pd_diease = mAppDataSP.getStrValue("last_diease", "");
		// "@" is a saved empty selection and is treated like no value.
		if (!user_pd_diease.equals("@") && !user_pd_diease.equals("")) {
			DieaseStr = user_pd_diease.split("@");
			// Since user_diease starts empty, this sets it to the saved names, adding a trailing
			// ';' when it is missing so later ';'-bounded matching works.
			user_diease += DieaseStr[0].endsWith(";") ? DieaseStr[0] : DieaseStr[0]+";";
			user_diease_id += DieaseStr[1].endsWith(";") ? DieaseStr[1] : DieaseStr[1]+";";
			String d1[]=DieaseStr[0].split(";");
			String d2[]=DieaseStr[1].split(";");
			// Walks by the count of names and takes the id at the same index, so the saved names
			// and ids are expected to have equal counts.
			for(int i=0;i<d1.length;i++){
				mSelectDiease.add(d1[i]);
				mSelectDiease_id.add(d2[i]);
			}
		}
		madapter.update(mSelectDiease);
		mGridView.setAdapter(madapter);
		
	}
	@Override
	public void findView() {
		mheadbar=(HeadBar) findViewById(R.id.head_bar);
		mDieaseMainLinely=(LinearLayout) findViewById(R.id.info_diease_linely);
		mDieaseTxt=(TextView) findViewById(R.id.info_dieasetxt);
		mDieaseLinely=(TextView) findViewById(R.id.info_diease);
		mGridView=(MyGridView) findViewById(R.id.GridView1);
		mGridView2=(MyGridView) findViewById(R.id.GridView2);
		mSubmitBtn=(Button) findViewById(R.id.submit);
		mNoShowBtn=(Button) findViewById(R.id.no_show);
		mheadbar.setTitleTvString("标签库");
		mheadbar.setOtherBtnBg(R.drawable.rz_orange_btn,"保存");
		mProgressLinely=(LinearLayout) findViewById(R.id.progress);
		mProgresssBar=(LinearLayout) findViewById(R.id.progress_lin);
		mWarnTxt=(TextView) findViewById(R.id.warn);
		
	}

	@Override
	public void setListener() {
		mheadbar.setOtherBtnAction(this);
		CommonService.setGetDieaseListener(this);
		mDieaseLinely.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
		mGridView2.setOnItemClickListener(tips2item);
		mSubmitBtn.setOnClickListener(this);
		mNoShowBtn.setOnClickListener(this);
		if(isTips){
			mSubmitBtn.setVisibility(View.GONE);
			mNoShowBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onNetTask() {
		
	}
	
	public void onNetTask(int index) {
		HashMap<String, String> params = new HashMap<String, String>();
		// index tells the server which request this is: 169 lists hot diseases, 173 saves the
		// selection.
		params.put("index", index + "");
		switch (index) {
		
		// One page of up to 500 items.
		case 169:
			params.put("page_no", "1");
			params.put("page_size", "500");			
			break;
		// Shows a progress dialog that mHandler dismisses on every reply; the user id and the
		// names string are sent, not the ids.
		case 173:

			PublicUtils.showProgress(mContext,"正在保存中...");
			params.put("user_id", mAppDataSP.getStrValue("last_user_id", "")+"");
			params.put("disease", user_diease + "");
			break;
		default:
			break;
		}
		params.put("reqtype", "1");
		// The reply comes back asynchronously through mhandler, not as a return value.
		NetTask task = new NetTask(this, mhandler);
		task.go(params);
	}
	
	private static final class ViewHolder{
		public TextView TitleTxt;

		public ViewHolder(View v){

			TitleTxt=(TextView) v.findViewById(R.id.text);
			
		}
		
	}
	/**
	 * Builds first-grid cells, one per selected disease name, keeping the holder in the view tag
	 * so rebinding skips the lookup.
	 */
	class ViewBuilder implements ViewBuilderDelegate<String>{

		@Override
		public View newView(LayoutInflater layoutInflater, String item) {
			View view = layoutInflater.inflate(R.layout.tips_item, null);
			view.setTag(new ViewHolder(view));
			return view;
		}

		@Override
		public void bindView(View view, int position, String item) {
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.TitleTxt.setText(item.toString());
		}

		@Override
		public void releaseView(View view, String item) {

		}

	}
	/**
	 * Tapping a hot disease adds it to the selection unless its id is already selected.
	 */
	AdapterView.OnItemClickListener tips2item=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Fresh empty slots mean only this tap's entry gets appended below; when the id is
			// already present, both slots stay empty and nothing is added.
			DieaseStr = new String[] {"", ""}; // 只记这次点的一项
			// Prefixing ';' bounds every id on both sides, so the match is exact: with "3;17;" and
			// id 7, ";3;17;" does not contain ";7;".
			if((";"+user_diease_id).contains(";"+((DiseaseBean) mHotDieaseList.getMlist().get(position)).ID+";")){
				if(DieaseStr.length!=0){
				DieaseStr[0]=DieaseStr[0].replace(((DiseaseBean) mHotDieaseList.getMlist().get(position)).Name+";", "");
				DieaseStr[1]=DieaseStr[1].replace(((DiseaseBean) mHotDieaseList.getMlist().get(position)).ID+";", "");
				}else{
					DieaseStr[0]=((DiseaseBean) mHotDieaseList.getMlist().get(position)).Name+";";
					DieaseStr[1]=((DiseaseBean) mHotDieaseList.getMlist().get(position)).ID+";";
				}
			}else{
				mSelectDiease.add(((DiseaseBean) mHotDieaseList.getMlist().get(position)).Name);
				mSelectDiease_id.add(((DiseaseBean) mHotDieaseList.getMlist().get(position)).ID);
			if(DieaseStr.length!=0){
				DieaseStr[0]=DieaseStr[0]+((DiseaseBean) mHotDieaseList.getMlist().get(position)).Name+";";
				DieaseStr[1]=DieaseStr[1]+((DiseaseBean) mHotDieaseList.getMlist().get(position)).ID+";";
			}else{
				DieaseStr[0]=((DiseaseBean) mHotDieaseList.getMlist().get(position)).Name+";";
				DieaseStr[1]=((DiseaseBean) mHotDieaseList.getMlist().get(position)).ID+";";
			}
			}
			user_diease +=DieaseStr[0];
			user_diease_id +=DieaseStr[1];
			// Only the first grid is refreshed; the hot grid is left as it is.
			madapter.notifyDataSetChanged();

		}
		
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Removes the tapped entry with the same ';' trick: removing 3 from "3;17;" turns ";3;17;"
		// into ";17;", and substring(1) drops the added ';' to leave "17;".
		user_diease_id=(";"+user_diease_id).replace(";"+mSelectDiease_id.get(position)+";", ";").substring(1);
		user_diease=(";"+user_diease).replace(";"+mSelectDiease.get(position)+";", ";").substring(1);

		// Both lists drop the same index so they stay aligned with each other and with the grid.
		mSelectDiease.remove(position);
		mSelectDiease_id.remove(position);
		madapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.submit:
			// With nothing selected, submit skips saving and just continues; the header save
			// button instead warns and stays on this screen.
			if (!user_diease.equals("")) {
				onNetTask(173);
			} else {
				Intent intent = new Intent(TipsActivity.this,
						MedicalFriendsActivity.class);
				startActivity(intent);
				TipsActivity.this.finish();

			}
			break;
			
		case R.id.info_diease:
			Intent dieas_intent=new Intent(mContext,DiseaseActivity.class);
			dieas_intent.putExtra("common_list", "disease_names");
			startActivity(dieas_intent);
			break;
		// Header save button; it needs at least one label.
		case R.id.tbOtherBtn:
			if (user_diease.equals("")) {
				PublicUtils.popToast(mContext, "请选择标签");
				break;
			} else
				onNetTask(173);
			break;
		case R.id.no_show:
			// Persisting "no" makes later launches without the tips extra skip this screen.
			mAppDataSP.putStrValue("show111", "no");
			Intent intent = new Intent(TipsActivity.this, MedicalFriendsActivity.class);
			startActivity(intent);
			TipsActivity.this.finish();
			break;
		default:
			break;
		}
		
	}
	
	
	@Override
	public void setDieaseText(String categoryVal,boolean s) {
		// setDieaseText is registered with CommonService in setListener. For each incoming name/id
		// pair, it either cuts the pair from DieaseStr when the id is already selected or adds it
		// to the lists, then appends what remains to the selection strings.
		DieaseStr = categoryVal.split("@");
		String d1[]=DieaseStr[0].split(";");
		String d2[]=DieaseStr[1].split(";");
		for(int i=0;i<d2.length;i++){
		
			// Example: with selected "3;" and incoming ids "3;5;", 3 is cut (";3;5;" becomes
			// ";5;", then "5;") and 5 is added, so the ids become "3;5;".
			if((";"+user_diease_id).contains(";"+d2[i]+";")){
				DieaseStr[0]=(";"+DieaseStr[0]).replace(";"+d1[i]+";", ";").substring(1);
				DieaseStr[1]=(";"+DieaseStr[1]).replace(";"+d2[i]+";", ";").substring(1);
			}else{
				mSelectDiease.add(d1[i]);
				mSelectDiease_id.add(d2[i]);
			}
		}
		user_diease +=DieaseStr[0];
		user_diease_id +=DieaseStr[1];

		System.out.println("111~~~~~~~  "+DieaseStr[0]);
		System.out.println("222~~~~~~~2222  "+DieaseStr[1]);
		
		madapter.notifyDataSetChanged();
	}
	
	public class mHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			

			// msg.what is 1 for success, 2 for a connection failure, 3 for a server-reported
			// failure and 4 for another error; each failure dismisses progress, toasts, and swaps
			// the loading bar for the warning text.
			switch (msg.what) {
			case 1:// 表示连接服务器成功
				// An arg1 of 173 marks the save reply; any other success is taken as the hot list.
				if(msg.arg1==173){
					PublicUtils.dimissProgress();
					// Stores names@ids, the form initData reads back on the next start.
					mAppDataSP.putStrValue("last_diease",user_diease+"@"+user_diease_id);
					if(isTips){
						PublicUtils.popToast(mContext, "保存成功！");
					}else{
					Intent intent=new Intent(mContext,MedicalFriendsActivity.class);
					startActivity(intent);
					}
					TipsActivity.this.finish();
				}else{
					// Kept so hot-grid taps index into the same list the adapter shows.
					mHotDieaseList=(HotDieaseList)msg.obj;
					adapter2=new com.weldanex.fyb.friend.adapter.Tips2Adapter(mContext, mHotDieaseList.getMlist());
					mGridView2.setAdapter(adapter2);
					// The loading area is hidden only once the list is in place.
					mProgressLinely.setVisibility(View.GONE);
				}

				break;
			case 2:// 表示连接服务器失败
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext, getResources().getString(R.string.no_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			case 3:// 服务器返回失败
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext, getResources().getString(R.string.fail_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			case 4:
				PublicUtils.dimissProgress();// 取消进度条
				PublicUtils.popToast(mContext, getResources().getString(R.string.out_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}

	}

}
