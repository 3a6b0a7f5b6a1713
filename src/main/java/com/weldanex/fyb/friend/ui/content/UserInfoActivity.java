/*
 * An Android screen that shows and edits the signed-in user's profile. findView loads the saved
 * values from the app preferences into the views. Fields are then changed through pick dialogs, a
 * date picker, and other screens that report back through the CommonService listener callbacks.
 * Saving and head-image upload both go through onNetTask2 and NetTask, and the replies come back
 * to mHandler, which writes the form values back to the preferences. The chosen diseases are kept
 * twice: as two ";"-terminated strings that are sent and stored, and as two index-aligned lists
 * that back the grid.
 */
package com.weldanex.fyb.friend.ui.content;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.weldanex.fyb.friend.MainActivity;
import com.weldanex.fyb.friend.MainApp;
import com.weldanex.fyb.friend.R;
import com.weldanex.fyb.friend.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.adapter.ConvertViewAdapter;
import com.weldanex.fyb.medcommon.adapter.ViewBuilderDelegate;
import com.weldanex.fyb.medcommon.bean.CommonList;
import com.weldanex.fyb.medcommon.bean.PicList;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.ui.DiseaseActivity;
import com.weldanex.fyb.medcommon.ui.MyListActivity;
import com.weldanex.fyb.medcommon.ui.SelectAreaActivity;
import com.weldanex.fyb.medcommon.ui.content.ViewPagerActivity;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.FileUtil;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;
import com.weldanex.fyb.medcommon.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself with CommonService's static setters in onCreate, so the area and disease
 * pickers it starts deliver their choices to setSelectText and setDieaseText, not to
 * onActivityResult.
 */
public class UserInfoActivity extends BaseActivity implements CommonService.InitService,View.OnClickListener,AdapterView.OnItemClickListener,CommonService.GetSelectListener,CommonService.GetDieaseListener{

	private Context mContext;
	/**
	 * Compared with resultCode in onActivityResult. Android's RESULT_CANCELED is 0, so a cancelled
	 * camera or gallery pick is ignored.
	 */
	public static final int NONE = 0;
	/**
	 * Fixed names under Constant.ALBUM_PATH, so each new capture or pick writes over the file from
	 * the last one.
	 */
	private static final String PHOTO_ICON = "photo_tmep.jpg";
	private static final String CAMERA_ICON = "camera_tmep.jpg";

	private boolean isRegister;
	private HeadBar mheadbar;
	private GridView mGridView;
	private EditText mNameTxt;
	private TextView mSexTxt;
	private EditText mEmailEdit;
	private TextView mCityTxt;

	private APPDataPrefrences mAppDataSP;
	private String user_id;
	private RelativeLayout mHeadReinly;
	private RelativeLayout mMyListReinly;

	private TextView mProfessTxt;
	private TextView mBornTxt;
	private TextView mPhoneEdit;
	private EditText mUserNameEdit;
	private TextView mTipsTxt;

	private TextView mDieaseTxt;
	private TextView mDieaseLinely;
	private LinearLayout mDieaseMainLinely;

	private ConvertViewAdapter<String> madapter;

	private ImageView mHeadImage;
	private TextView mFinderIdTxt;
	
	private Calendar cal;
	private SimpleDateFormat df;
	/**
	 * True when the last picture request was the camera and false for the gallery. It is set just
	 * before startActivityForResult and read in onActivityResult, because both requests use code
	 * 300. Being static, all instances share it.
	 */
	private static boolean bool=false;
	/**
	 * Tells the shared dialoglistener which list is open: 1 is the head photo source and 3 is sex.
	 * Profession sets 2 but has its own listener.
	 */
	private int Select_id=0;
	private String icon_url,temp_icon_url;

	private File myCaptureFile;
	/**
	 * Server path of the head image. It starts from the "last_head" preference, is replaced by
	 * each upload reply, is sent as head_photo_path, and is stored again only when the profile
	 * save succeeds.
	 */
	private String msg_img_path;

	/**
	 * Base64 text of the saved head image, sent as filestream by request 2.
	 */
	private String origin_img_path,path_url;

	private String[] profess;

	private String user_type="寻医者";
	/**
	 * The user_* strings carry the values captured in onNetTask2 until mHandler persists them
	 * after a successful save.
	 */
	private String user_username="",user_name="",user_sex="",user_profess="",user_city="",user_born="";
	private String user_phone="",user_email="",user_diease="",user_diease_id="",user_pd_diease="";

	DisplayImageOptions options;

	private SimpleAdapter simpleAdapter;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new PublicUtils.AnimateFirstDisplayListener();

	public List<PicList> picList;
	public PicList mPic;

	/**
	 * Index-aligned with mSelectDiease_id; entry i of each list is the same disease. mSelectDiease
	 * is also the list shown by the grid.
	 */
	private List<String> mSelectDiease;
	private List<String> mSelectDiease_id;
	private String []DieaseStr;
	private String mMobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_info_main);
		mContext = this;
		Select_id=0;
		options = PublicUtils.getInstance();
		picList=new ArrayList<PicList>();
		mSelectDiease=new ArrayList<String>();
		mSelectDiease_id=new ArrayList<String>();

		mAppDataSP = MainApp.getAppPrefrences();

		// These static registrations must happen before the picker screens are opened from
		// onClick, or their results would not reach this instance.
		CommonService.setGetDieaseListener(this);
		user_id=MainApp.getAppPrefrences().getStrValue("last_user_id","");

		profess = getResources().getStringArray(R.array.user_info_profess);
		isRegister = getIntent().getBooleanExtra("isRegister", false);
		user_type = mAppDataSP.getStrValue("last_user_type", "寻医端");
		madapter = new ConvertViewAdapter<String>(getLayoutInflater(),new ViewBuilder());

		cal = Calendar.getInstance(); 
		CommonService.setGetSelectListener(this);
		// Gives the same pattern as the birth placeholder text. Whatever this writes into mBornTxt
		// is sent as birth unchanged.
		df = new SimpleDateFormat("yyyy年MM月dd日");

		// Created before findView so that any NetTask started later already has a handler to
		// report to.
		mhandler = new mHandler();
		findView();
		setListener();
	}

	@Override
	public void findView() {
		mheadbar=(HeadBar)findViewById(R.id.head_bar);
		mHeadReinly = (RelativeLayout) findViewById(R.id.my_head);
		mMyListReinly = (RelativeLayout) findViewById(R.id.mylist);

		mDieaseMainLinely = (LinearLayout)findViewById(R.id.info_diease_linely);
		mNameTxt = (EditText)findViewById(R.id.name);
		mEmailEdit = (EditText)findViewById(R.id.info_email);
		mUserNameEdit = (EditText)findViewById(R.id.username);
		mFinderIdTxt = (TextView)findViewById(R.id.finder_id);
		mFinderIdTxt.setText(mAppDataSP.getStrValue("finder_id", ""));
		mProfessTxt = (TextView)findViewById(R.id.info_profess);
		mCityTxt= (TextView)findViewById(R.id.info_city);
		mBornTxt = (TextView)findViewById(R.id.info_born);
		mSexTxt= (TextView)findViewById(R.id.info_sex);
		mTipsTxt= (TextView)findViewById(R.id.tips);
		mPhoneEdit = (TextView)findViewById(R.id.info_phone);
		mDieaseTxt  = (TextView)findViewById(R.id.info_dieasetxt);
		mDieaseLinely = (TextView)findViewById(R.id.info_diease);

		mHeadImage = (ImageView)findViewById(R.id.user_image);
		mGridView = (GridView) findViewById(R.id.GridView1);

		mheadbar.setOtherBtnBg(R.drawable.rz_orange_btn, "保存");
		mheadbar.setTitleTvString("个人资料");

		// Only the "医友" user type sees the disease grid, list entry and tips. For other types the
		// disease strings stay empty, so disease_ids goes out as "".
		if(!user_type.equals("医友")){
			mDieaseMainLinely.setVisibility(View.GONE);
			mMyListReinly.setVisibility(View.GONE);
			mTipsTxt.setVisibility(View.GONE);
		}else{
			// Stored as "names@ids", for example "a;b;@3;7;" as saved here or "a;b@3;7"; each half
			// gets its last ";" once. "@" alone or an empty value means nothing was chosen, and
			// then split would give no second half.
			user_pd_diease = mAppDataSP.getStrValue("last_diease", "");
			if(!user_pd_diease.equals("@")&&!user_pd_diease.equals("")){
				DieaseStr=user_pd_diease.split("@");
				user_diease+=DieaseStr[0].endsWith(";") ? DieaseStr[0] : DieaseStr[0]+";";
				user_diease_id+=DieaseStr[1].endsWith(";") ? DieaseStr[1] : DieaseStr[1]+";";

				// For "a;b;@3;7;", names is [a,b] and ids is [3,7], since split drops trailing
				// empty tokens. The loop reads ids by the count of names, so both halves must list
				// the same number of entries.
				String []names=DieaseStr[0].split(";");
				String []ids=DieaseStr[1].split(";");
				for(int i=0;i<names.length;i++){
					mSelectDiease.add(names[i]);
					mSelectDiease_id.add(ids[i]);
				}
			}
			// The adapter is given mSelectDiease here; setDieaseText and onItemClick later change
			// that list in place and only call notifyDataSetChanged.
			madapter.update(mSelectDiease);
			mGridView.setAdapter(madapter);
		}
		msg_img_path = mAppDataSP.getStrValue("last_head", "");

		if(!msg_img_path.equals("")){
			imageLoader.displayImage(Constant.URL_IMAGE_DOWNLOAD+msg_img_path, mHeadImage, options,animateFirstListener);
			// picList always holds just this one entry, which the full-screen viewer opens at
			// index 0.
			mPic=new PicList();
			mPic.setPic_path(msg_img_path);
			picList.add(mPic);

			// The viewer click is wired only when a stored path exists; a successful upload wires
			// it in mHandler too.
			mHeadImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,ViewPagerActivity.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("pd_pic_list", (Serializable) picList);
					intent.putExtra("pd_pic_index", 0);
					intent.putExtras(bundle);
					startActivity(intent);	
				}
			});
		}

		user_username = mAppDataSP.getStrValue("last_username", "");
		user_name = mAppDataSP.getStrValue("last_realname", "");
		// These defaults are placeholder texts shown in the views. onNetTask2 maps them back to ""
		// before sending, so they are never saved as real values.
		user_sex = mAppDataSP.getStrValue("last_sex", "选择性别");
		user_profess = mAppDataSP.getStrValue("last_profess", "选择职业");
		user_city = mAppDataSP.getStrValue("last_city", "选择地区");
		user_born = 	mAppDataSP.getStrValue("last_birth","选择年月日");

		user_phone = mAppDataSP.getStrValue("last_phone", "");
		user_email = mAppDataSP.getStrValue("last_email", "");

		// Empty values leave the layout's own text in place.
		if(!user_username.equals("")){
			mUserNameEdit.setText(user_username);
		}
		if(!user_name.equals("")){
			mNameTxt.setText(user_name);
		}
		if(!user_phone.equals("")){
			mPhoneEdit.setText(user_phone);
		}
		if(!user_email.equals("")){
			mEmailEdit.setText(user_email);
		}
		if(!user_sex.equals("")){
			mSexTxt.setText(user_sex);
		}
		if(!user_profess.equals("")){
			mProfessTxt.setText(user_profess);
		}
		if(!user_city.equals("")){
			mCityTxt.setText(user_city);
		}
		if(!user_born.equals("")){
			mBornTxt.setText(user_born);
		}
	}

	@Override
	public void setListener() {
		mHeadReinly.setOnClickListener(this);
		mMyListReinly.setOnClickListener(this);
		mProfessTxt.setOnClickListener(this);
		mCityTxt.setOnClickListener(this);
		mBornTxt.setOnClickListener(this);
		mDieaseLinely.setOnClickListener(this);
		mSexTxt.setOnClickListener(this);
		mheadbar.setOtherBtnAction(this);
		mheadbar.setBackLinstener(this);
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void onNetTask() {

	}
	/**
	 * id 1 validates and saves the profile, and id 2 uploads the encoded head image. Both add
	 * reqtype "2" and pass the id to NetTask, whose reply mHandler tells apart by arg2. Any other
	 * id sends only reqtype.
	 */
	public void onNetTask2(int id) {
		HashMap<String, String> params = new HashMap<String, String>();
		switch(id){
		case 1:
			user_name = mNameTxt.getText().toString();
			user_sex = mSexTxt.getText().toString();
			user_username = mUserNameEdit.getText().toString();
			
			// The nickname is rejected first when checkEdit fails and then when it is empty; each
			// failure shows a toast and sends nothing.
			if (!PublicUtils.checkEdit(user_username)) {
				PublicUtils.popToast(mContext, "不能输入空格或标点符号！");
				return;
			} else if (user_username.equals("")) {
				PublicUtils.popToast(mContext, "请输入昵称！");
				return;
			} 
			
			if (!PublicUtils.checkEdit(user_name)) {
				PublicUtils.popToast(mContext, "不能输入空格或标点符号！");
				return;
			}else if (!user_name.equals("") && user_name.matches("^[0-9]*$")) {
				PublicUtils.popToast(mContext, "请输入中文或英文！");
				return;
			}
			
			// Turns untouched placeholders back into empty values, so for example "选择性别" is sent
			// as sex "".
			if(user_sex.equals("选择性别"))
				user_sex="";

			user_profess = mProfessTxt.getText().toString();
			if(user_profess.equals("选择职业"))
				user_profess="";

			user_city = mCityTxt.getText().toString();
			if(user_city.equals("选择地区"))
				user_city="";

			user_born = mBornTxt.getText().toString();
			if(user_born.equals("选择年月日"))
				user_born="";

			user_email = mEmailEdit.getText().toString();

			// The progress dialog appears only after validation passes, so the early returns above
			// leave none open; mHandler dismisses it in every case it handles.
			PublicUtils.showProgress(mContext, "正在执行中...");

			params.put("index", "151");
			params.put("user_id", user_id);
			params.put("user_name", user_username);
			params.put("real_name", user_name);
			params.put("head_photo_path", msg_img_path);
			params.put("sex", user_sex);
			params.put("profession", user_profess);
			params.put("city", user_city);
			params.put("province", "");
			params.put("birth", user_born);
			params.put("email", user_email);
			params.put("mobile_phone", "");
			// Sent in the ";"-terminated form kept by findView, setDieaseText and onItemClick, for
			// example "3;7;".
			params.put("disease_ids", user_diease_id);

			break;
		case 2:
			PublicUtils.showProgress(mContext, "正在执行中...");
			params.put("index", "106");
			params.put("old_name", "temp");
			params.put("filestream", path_url);
			params.put("user_id", user_id);
			params.put("type", "1");
			break;
		}
		params.put("reqtype", "2");
		NetTask netTask = new NetTask(this, mhandler, id);
		netTask.go(params);
	}

	/**
	 * Clears user_phone, then sets it to the trimmed number only when it has at least 11
	 * characters and Utility.isMobile accepts it. Otherwise it shows a toast, focuses the field
	 * and returns false.
	 */
	private boolean checkMobile(){
		boolean bRet = false;
		user_phone = null;
		if (mPhoneEdit!=null) {
			String mobile = mPhoneEdit.getText().toString().trim();
			if ( (mobile.length()>=11) && Utility.isMobile(mobile)) {
				user_phone = mobile;
				bRet = true;
			}else{
				PublicUtils.popToast(getApplicationContext(),"手机号码不正确！");
				mPhoneEdit.requestFocus();
			}
		}
		return bRet;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.my_head:
			Select_id=1;
			new AlertDialog.Builder(this).setTitle("列表框")    
			.setItems(new String[] { "拍照", "相册" },dialoglistener)
			.setNegativeButton("取消", null).show();
			break;
		case R.id.info_sex:
			Select_id=3;
			new AlertDialog.Builder(this).setTitle("列表框")    
			.setItems(new String[] { "男", "女" },dialoglistener)
			.show();
			break;
		case R.id.info_born:
			// Opens on cal, which onDateSet updates, so the dialog shows the last picked date, or
			// today's date at first.
			new DatePickerDialog(mContext,listener,cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH)).show();
			break;

		case R.id.info_city:
			// The chosen area comes back through setSelectText.
			Intent intent = new Intent(mContext,SelectAreaActivity.class); 
			intent.putExtra("isinfo", true);
			startActivity(intent);
			break;

		case R.id.info_profess:
			Select_id=2;
			new AlertDialog.Builder(this).setTitle("列表框")    
			.setItems(profess,dialogprofesslistener)
			.show();
			break;

		case R.id.info_diease:
			// The chosen diseases come back through setDieaseText.
			Intent intent2= new Intent(mContext,DiseaseActivity.class); 
			intent2.putExtra("common_list", "disease_names");
			startActivity(intent2);
			break;

		case R.id.mylist:
			Intent intent1= new Intent(mContext,MyListActivity.class);
			intent1.putExtra("pd_user_id", user_id);
			intent1.putExtra("pd_user_name", user_name);
			startActivity(intent1);
			break;

		// Behaves the same as the hardware back key in onKeyDown: during registration it opens
		// MainActivity before finishing.
		case R.id.tbBackBtn:
			if(isRegister)
				startActivity(new Intent(mContext,MainActivity.class));
			finish();
			break;

		case R.id.tbOtherBtn:
			onNetTask2(1);
			break;
		}
	}

	/**
	 * The month arrives zero-based, as Calendar expects, so it is stored directly. Picking 5 March
	 * 1990 gives mounth 2 and the text "1990年03月05日".
	 */
	DatePickerDialog.OnDateSetListener listener= new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker,int year, int mounth, int day) {
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, mounth);
			cal.set(Calendar.DAY_OF_MONTH, day);
			mBornTxt.setText(df.format(cal.getTime()));
		}
	};


	/**
	 * Shared by the photo-source and sex dialogs; which is the picked index, and Select_id decides
	 * what that index means.
	 */
	DialogInterface.OnClickListener dialoglistener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				if(Select_id==3)
					mSexTxt.setText("男");
				else{
					bool = true;
					File dirFile = new File(Constant.ALBUM_PATH);
					if (!dirFile.exists()) {
						dirFile.mkdirs();
					}
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full image to this path, and onActivityResult decodes
					// it from the same file name.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constant.ALBUM_PATH,CAMERA_ICON)));
					startActivityForResult(intent,300);
				}
				break;
			case 1:
				if(Select_id==3)
					mSexTxt.setText("女");
				else{
					bool = false;
					File dirFile = new File(Constant.ALBUM_PATH);
					if (!dirFile.exists()) {
						dirFile.mkdirs();
					}
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT,null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					// Uses the same request code 300 as the camera, so bool is what tells the two
					// results apart.
					startActivityForResult(intent, 300);
				}
				break;
			}
		}
	};

	DialogInterface.OnClickListener dialogprofesslistener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			mProfessTxt.setText(profess[which]);	
		}
	};

	/**
	 * For code 300 the picture is decoded at reduced size, re-saved under a fixed name,
	 * Base64-encoded and then uploaded through onNetTask2(2).
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == NONE)
			return;
		if (requestCode == 300 ) {

			myCaptureFile=null;
			try {
				if(bool){
					BitmapFactory.Options options = new BitmapFactory.Options();
					// A sample size of 2 halves each dimension, so a 4000x3000 photo decodes as
					// 2000x1500, a quarter of the pixels.
					options.inSampleSize = 2; 
					myCaptureFile = PublicUtils.saveFile(BitmapFactory.decodeFile(Constant.ALBUM_PATH + CAMERA_ICON, options),CAMERA_ICON);
					temp_icon_url = CAMERA_ICON;
				}else{
					Uri uri=data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };  
					// Resolves the gallery content URI to a file path through the DATA column,
					// because decodeFile needs a path.
					Cursor actualimagecursor = managedQuery(uri,proj,null,null,null);  
					int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
					actualimagecursor.moveToFirst();
					String img_path = actualimagecursor.getString(actual_image_column_index);  
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2; 
					myCaptureFile = PublicUtils.saveFile(BitmapFactory.decodeFile(img_path,options),PHOTO_ICON);
					temp_icon_url = PHOTO_ICON;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A null file means the save failed or threw, so no upload is started.
			if(myCaptureFile==null){
				PublicUtils.popToast(mContext, "上传头像失败！");
			}else{
				icon_url = myCaptureFile.getPath();
				try{
					path_url = FileUtil.encodeBase64File(icon_url);
				}catch(Exception e){
					e.printStackTrace();
				}
				onNetTask2(2);
			}
		}

	}

	@Override
	public void setSelectText(String selects ,boolean isHospital) {
		mCityTxt.setText(selects);
	}

	@Override
	public void setDieaseText(String selects, boolean isHospital) {
		DieaseStr=selects.split("@");

		String []names=DieaseStr[0].split(";");
		String []ids=DieaseStr[1].split(";");

		// Entries whose id already appears in user_diease_id are cut from the incoming strings, so
		// the appends below add only new entries and the lists get no duplicates. The check matches
		// whole ids of the ";"-separated id string.
		for(int i=0;i<ids.length;i++){
			if((";"+user_diease_id).contains(";"+ids[i]+";")){
				DieaseStr[0]=(";"+DieaseStr[0]).replace(";"+names[i]+";", ";").substring(1);
				DieaseStr[1]=(";"+DieaseStr[1]).replace(";"+ids[i]+";", ";").substring(1);
			}else{
				mSelectDiease.add(names[i]);
				mSelectDiease_id.add(ids[i]);
			}
		}
		// Incoming halves need a trailing ";" so the appended entries stay ";"-terminated. With
		// user_diease_id "3;" and selects "a;b;@3;7;", id 3 is cut, leaving "b;" and "7;". Only b
		// and 7 join the lists, and user_diease_id becomes "3;7;".
		user_diease+=DieaseStr[0];
		user_diease_id+=DieaseStr[1];
		madapter.notifyDataSetChanged();
	}

	/*********************** mGridView ***********************/
	class ViewBuilder implements ViewBuilderDelegate<String> {
		/**
		 * Inflates R.layout.item and caches a ViewHolder in the tag, so bindView can reuse the
		 * TextView without another lookup.
		 */
		public View newView(LayoutInflater inflater, String data) {
			View view = inflater.inflate(R.layout.item, null);
			view.setTag(new ViewHolder(view));
			return view;
		}

		/**
		 * The grid cell shows the disease name at that list position.
		 */
		public void bindView(View view, int index, String data) {
			final ViewHolder holder = (ViewHolder) view.getTag();
			holder.TitleTxt.setText(data.toString());
		}

		public void releaseView(View view, String data) {
		}
	}

	/**
	 * Holds the cell's text view found once in newView.
	 */
	private final static class ViewHolder {
		public TextView TitleTxt;
		public ViewHolder(View v) {
			TitleTxt = (TextView) v.findViewById(R.id.text);
		}
	}

	/**
	 * Tapping a disease removes it. With user_diease "a;b;" and pos 0 ("a"), the string ";a;b;"
	 * becomes ";b;" and then "b;". replace removes every copy of the entry, which the
	 * de-duplication in setDieaseText keeps to one.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The strings are edited by removing the whole ";value;" entry and the lists by position, so the two lists
		// must stay index-aligned for the same entry to leave both places.
		user_diease_id=(";"+user_diease_id).replace(";"+mSelectDiease_id.get(pos)+";", ";").substring(1);
		user_diease=(";"+user_diease).replace(";"+mSelectDiease.get(pos)+";", ";").substring(1);
		mSelectDiease.remove(pos);
		mSelectDiease_id.remove(pos);
		madapter.notifyDataSetChanged();
	}

	/************************* Handler *************************/
	private mHandler mhandler;
	/**
	 * msg.what 1 is a reply and 2 to 4 are connection errors. Each case dismisses the progress
	 * dialog shown by onNetTask2.
	 */
	public class mHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// arg2 equal to 1 is treated as the profile save (request 1); any other value is
				// handled as the head-upload reply.
				if(msg.arg2==1){
					PublicUtils.popToast(mContext,"用户信息修改成功！");

					// Persists the submitted values so the next findView shows them, including
					// msg_img_path from any upload made since.
					mAppDataSP.putStrValue("last_sex",user_sex);
					mAppDataSP.putStrValue("last_city",user_city);
					mAppDataSP.putStrValue("last_birth",user_born);
					mAppDataSP.putStrValue("last_phone", user_phone);
					mAppDataSP.putStrValue("last_email", user_email);
					mAppDataSP.putStrValue("last_head", msg_img_path);
					mAppDataSP.putStrValue("last_profess",user_profess);
					mAppDataSP.putStrValue("last_realname", user_name);
					mAppDataSP.putStrValue("last_username",user_username);
					if(user_type.equals("医友"))
						mAppDataSP.putStrValue("last_diease",user_diease+"@"+user_diease_id);

					if(isRegister)
						startActivity(new Intent(mContext,MainActivity.class));
					finish();
				}else{
					// The upload reply carries the server path in CommonList.msg. It only changes
					// msg_img_path here and reaches the preferences on the next successful save.
					CommonList mPicbean = (CommonList) msg.obj;
					msg_img_path=mPicbean.msg;
					imageLoader.displayImage(Constant.URL_IMAGE_DOWNLOAD+msg_img_path, mHeadImage, options,animateFirstListener);

					// Cleared first so the viewer list keeps a single entry.
					if(picList.size()!=0)
						picList.clear();
					mPic=new PicList();
					mPic.setPic_path(msg_img_path);
					picList.add(mPic);

					mHeadImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,ViewPagerActivity.class);
							Bundle bundle=new Bundle();
							bundle.putSerializable("pd_pic_list", (Serializable) picList);
							intent.putExtra("pd_pic_index", 0);
							intent.putExtras(bundle);
							startActivity(intent);	
						}
					});
				}	
				PublicUtils.dimissProgress();
				break;
			case 2:
				// Cases 2 to 4 show a different connection-error string resource and close the
				// progress dialog.
				PublicUtils.popToast(mContext, getResources().getString(R.string.no_connect));
				PublicUtils.dimissProgress();
				break;
			case 3:
				PublicUtils.popToast(mContext, getResources().getString(R.string.fail_connect));
				PublicUtils.dimissProgress();
				break;
			case 4:
				PublicUtils.popToast(mContext, getResources().getString(R.string.out_connect));
				PublicUtils.dimissProgress();
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=false;
		if (keyCode==KeyEvent.KEYCODE_BACK) { 
			if(isRegister)
				startActivity(new Intent(mContext,MainActivity.class));
			finish();
			result=true;
		}else{
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
