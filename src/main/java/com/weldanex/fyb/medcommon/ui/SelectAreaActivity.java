/*
 * Lets the user pick a province and then a city, then either returns the area or lists that city's
 * hospitals for a final pick. Provinces and cities come from a local database through DBManager,
 * with names decoded from GBK blobs; hospitals come from a network request whose reply mHandler
 * shows with an extra tips row added at the end. pcode, which stays empty until a province is
 * chosen, and isHospital, which is set once hospitals arrive, track how far the user has gone.
 * When the "isinfo" extra is true, picking a city ends the flow. The choice is handed to
 * CommonService.Selectlistener.setSelectText before finish.
 */
package com.weldanex.fyb.medcommon.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择省、市，再按城市选择医院
 */
public class SelectAreaActivity extends Activity implements CommonService.InitService,
		AdapterView.OnItemClickListener {
	/**总布局*/
	private ListView mListView;
	/**
	 * A new adapter is created for each level: provinces, cities and hospitals.
	 */
	private ConvertViewAdapter<GetList> madapter;
	private mHandler mhandler;
	/**顶头标题栏*/
	private HeadBar mheadbar;
	/**展示用*/
	private GetList mbean;
	/**
	 * Rows for the current province or city level; onItemClick reads names and codes from it by
	 * position.
	 */
	private List<GetList> mlist;
	/**progress*/
	private LinearLayout mProgresssBar,mProgressLinely;
	private TextView mWarnTxt;
	/**上下文对象*/
	private Context mContext;
	/**
	 * city is sent to the server; address builds up as the province name, then "province-city" in
	 * info mode.
	 */
	private String city,pcode,address;
	private boolean isInfo,isHospital;
	private DBManager dbm;  
    private SQLiteDatabase db;  
    /**
     * csl colours the trailing tips row and csl2 colours normal hospital rows.
     */
    ColorStateList csl,csl2;//返回一个默认的正常的颜色列表
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_main);
		mContext = this;
		city="";
		pcode="";
		address="";
		isHospital=false;
		isInfo=this.getIntent().getBooleanExtra("isinfo", false);
		csl= (ColorStateList)getResources().getColorStateList(R.color.text_color_red);
		csl2= (ColorStateList)getResources().getColorStateList(R.color.text_color_black);
		mhandler=new mHandler();
		this.findView();
		this.setListener();
		// An empty code loads the province table.
		initData("");
	}
	@Override 
	public void findView() {
		mListView = (ListView) findViewById(R.id.listview);
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mProgressLinely = (LinearLayout) findViewById(R.id.progress);
		mProgresssBar = (LinearLayout) findViewById(R.id.progress_lin);
		mWarnTxt = (TextView) findViewById(R.id.warn);
	}

	@Override
	public void setListener() {
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onNetTask() {
		// Asks for a single page of up to 150 hospitals in the chosen province and city.
		mProgressLinely.setVisibility(View.VISIBLE);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("index", "118");
		params.put("province_name", address);
		params.put("city_name", city);
		params.put("page_no", "1");
		params.put("page_size", "150");
		params.put("reqtype", "1");
		NetTask netTask = new NetTask(this, mhandler);
		netTask.go(params);
	}
	/**
	 * Opens the database on every call and closes it afterwards, rebuilding mlist for the given
	 * level.
	 */
	private void initData(String pcode)
	{
		dbm = new DBManager(this);  
		dbm.openDatabase();  
		db = dbm.getDatabase();  
		
		mlist=new ArrayList<GetList>();
    	try {
    		String sql="";
    		String[] args=null;
    		// An empty code selects every province; otherwise the cities whose pcode matches,
    		// passed as a bound argument.
    		if (pcode.equals(""))
    		{
    			sql = "select * from province";    			
    		}
    		else
    		{
    			sql = "select * from city where pcode=?";
    			args = new String[]{pcode};
    		}
    		
	         Cursor cursor = db.rawQuery(sql, args);  
	         // The loop stops on the last row without reading it, so that row is read after the
	         // loop; with 3 rows, the loop adds rows 1 and 2 and the code below adds row 3. Any
	         // exception is caught and ignored, keeping whatever rows were already added.
	         cursor.moveToFirst(); 
	         while (!cursor.isLast())   
	         {  
	         	String code=cursor.getString(cursor.getColumnIndex("code"));
	         	// Column 2 holds the name as bytes, which are decoded as GBK.
	         	byte[] byte2=cursor.getBlob(2);
	         	String name = new String(byte2, "gbk");//"gbk"
	         	GetList myListItem=new GetList();
	         	myListItem.Name=name;
	         	myListItem.ID = code;
	         	mlist.add(myListItem);
	         	cursor.moveToNext();
	         }  
	         String code=cursor.getString(cursor.getColumnIndex("code"));
         	byte[] byte2=cursor.getBlob(2);
         	String name = new String(byte2, "gbk");//"gbk"
         	GetList myListItem=new GetList();
         	myListItem.Name=name;
         	myListItem.ID = code;
         	mlist.add(myListItem);
		}catch (Exception e){}
		dbm.closeDatabase();
		db.close();
    	madapter = new ConvertViewAdapter<GetList>(this.getLayoutInflater(), new ViewBuilder());
		
		madapter.update(mlist);
		mListView.setAdapter(madapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!pcode.equals(""))
		{
			if(isHospital)
			{
				// position+1 < size leaves out the last row, which is the tips row; with 5
				// entries, positions 0 to 3 return "Name@ID" and position 4 does nothing.
				if (mbean != null && position+1 < mbean.getmList().size())
				{
					CommonService.Selectlistener.setSelectText((mbean.getmList().get(position).Name+"@"+mbean.getmList().get(position).ID),true);
					finish();
				}
			}
			else if(isInfo)
			{
				if (mbean == null || mbean.getmList().size()!= position+1)
				{
					// Returns "province-city" and closes the screen without looking up hospitals.
					address=address+"-"+mlist.get(position).Name;
					CommonService.Selectlistener.setSelectText(address,true);
					finish();
				}
			}
			else
			{
				// A trailing 市 character is removed before the city name is sent in the hospital
				// request.
				city=mlist.get(position).Name.replace("市", "");
				onNetTask();
				
			}
		} else {
			// A province was picked: keep its code and name, then reload the list with its cities.
			pcode=mlist.get(position).ID;
			address=mlist.get(position).Name;
			initData(pcode);
		}
		

	}

	class ViewBuilder implements ViewBuilderDelegate<GetList> {

		@Override
		public View newView(LayoutInflater layoutInflater, GetList data) {
			View view = layoutInflater.inflate(R.layout.select_item, null);
			view.setTag(new ViewHolder(view));
			return view;
		}

		@Override
		public void bindView(View view, int position, GetList data) {
			final ViewHolder viewHolder = (ViewHolder) view.getTag();
			// In hospital mode the last row is the tips text, shown in red with no arrow; every
			// other row is black and adds the Grade in parentheses.
			if (isHospital)
			{
				// 最后一项是提示语
				if(mbean.getmList().size()==position+1)
				{
					viewHolder.mNameTxt.setText(data.Name);
					viewHolder.mNameTxt.setTextColor(csl);
					viewHolder.mArrowImg.setVisibility(View.GONE);
				}
				else
				{
					viewHolder.mNameTxt.setTextColor(csl2);
					viewHolder.mNameTxt.setText(data.Name+"  ("+data.Grade+")");
				}
				
			}
			else
			{
				viewHolder.mNameTxt.setText(data.Name);
			}
		}

		@Override
		public void releaseView(View view, GetList data) {

		}

	}

	/**
	 * Holds the name text and arrow image for one row.
	 */
	private static final class ViewHolder {
		public final TextView mNameTxt;
		public final ImageView mArrowImg;
		public ViewHolder(View v) {
			mNameTxt = (TextView) v.findViewById(R.id.name);
			mArrowImg=(ImageView) v.findViewById(R.id.arrows);
		}
	}

	public class mHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// mbean is this same reply object, so the tips row added below also lengthens
				// mbean's list; bindView and onItemClick depend on that length. isHospital is set
				// even when the reply is empty.
				mbean=((GetList) msg.obj);
				isHospital=true;
				// With no hospitals, the warning text replaces the progress bar and the city list
				// stays on screen.
				if (((GetList) msg.obj).getmList().size()==0)
				{
					mProgresssBar.setVisibility(View.GONE);
					mWarnTxt.setVisibility(View.VISIBLE);
				}
				else
				{
					madapter = new ConvertViewAdapter<GetList>(SelectAreaActivity.this.getLayoutInflater(), new ViewBuilder());
					// This local mbean is only the tips row and hides the field of the same name
					// inside this block.
					GetList mbean=new GetList();
					String tips="如果没有您需要的科医院，请选择\"其他\"，工作人员会尽快跟你联系确认并登记正确信息";
					mbean.Name=tips;
					
					((GetList) msg.obj).getmList().add(mbean);
					madapter.update(((GetList) msg.obj).getmList());

					mListView.setAdapter(madapter);
					mProgressLinely.setVisibility(View.GONE);
				}
				break;
			case 2:
				// Every error code hides the progress bar and shows the warning text after its
				// toast.
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.no_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			case 3:
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.fail_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			case 4:
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.out_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
}
