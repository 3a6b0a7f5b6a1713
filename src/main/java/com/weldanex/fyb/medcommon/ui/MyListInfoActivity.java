/*
 * Shows one summary record (hospital, diagnosis, description, treat_id and pictures) in a mode set
 * by the "clist" extra: 1 is read-only, 2 edits an existing record and 3 creates a new one. When
 * the head bar button is pressed, the field values are collected and sent through NetTask. The
 * inner handler tells the replies apart by msg.arg2, using the same request ids. Pictures from the
 * camera or gallery are downscaled, Base64-encoded and uploaded one at a time, and each returned
 * server path is appended to msg_img_path and shown as a thumbnail in one of two rows. Callbacks
 * registered with CommonService in onCreate push hospital, diagnosis and picture-list results from
 * other screens back into this instance.
 */
package com.weldanex.fyb.medcommon.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.bean.CommonList;
import com.weldanex.fyb.medcommon.bean.MyList;
import com.weldanex.fyb.medcommon.bean.PicList;
import com.weldanex.fyb.medcommon.ui.content.ViewPagerActivity;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.FileUtil;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyListInfoActivity extends Activity implements CommonService.InitService,
		View.OnClickListener, CommonService.GetDieaseListener, CommonService.GetSelectListener,
		CommonService.GetViewPagerListener {
	private TextView mHospitalTxt, mOutdiagnoseTxt, mImageTipsTxt;
	private EditText mDescrEdit, mIdEdit;
	private Context mContext;
	private ImageView mAddImage;
	private HeadBar mheadbar;
	/**
	 * Fixed file names, reused for every pick, that hold the camera photo and the saved copy of
	 * each picked image.
	 */
	private static final String PHOTO_ICON = "photo_tmep.jpg";
	private static final String CAMERA_ICON = "camera_tmep.jpg";
	private InputMethodManager imm;
	/**
	 * Record from the "mylist" extra; modes 1 and 2 dereference it without a null check in
	 * initImage and onClick, so it must be present there.
	 */
	private MyList mbean;
	private mHandler mhandler;
	/**
	 * Mode from the "clist" extra, defaulting to 0, which matches no case in findView and leaves
	 * the head bar as laid out.
	 */
	private int clist;
	/**
	 * Static, so these references outlive the instance; findView and initImage look the rows up
	 * again for each new screen.
	 */
	private static LinearLayout mAddImageLinely,mAddImageLinely2;
	/**
	 * Semicolon-joined server paths of the pictures now shown; sent as pic_list on create and
	 * save.
	 */
	private static String msg_img_path;
	/**
	 * Snapshot of the paths loaded by initImage; in mode 2, equality with msg_img_path means the
	 * pictures were left unchanged.
	 */
	private String origin_img_path;
	private String icon_url, temp_icon_url, path_url;
	private File myCaptureFile;
	/**
	 * List handed to ViewPagerActivity on a thumbnail click; setViewPager replaces its contents.
	 */
	public List<PicList> picList;
	private String user_id,user_name;
	private LinearLayout PhotoLinely;
	private String mDescr, mHospital, mOutdiagnose, mId;
	/**
	 * True when the last pick came from the camera and false for the gallery; both use request
	 * code 300, so onActivityResult relies on this flag to find the image.
	 */
	private static boolean bool = false;
	/**
	 * Count of thumbnails shown; it gates the picker and picks the row for a new thumbnail.
	 */
	private int Picid = 0;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * Same value as Activity.RESULT_CANCELED (0), so a cancelled camera or gallery screen is
	 * ignored.
	 */
	public static final int NONE = 0;
	public PicList mPicBean;
	private ImageLoadingListener animateFirstListener = new PublicUtils.AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mylist_info_main);
		mContext = this;
		Picid = 0;
		mDescr = "";
		mHospital = "";
		mId = "";
		mOutdiagnose = "";
		// The path strings start empty so the prepending in initImage starts clean; msg_img_path
		// is static and would otherwise keep paths from an earlier screen.
		msg_img_path = "";
		origin_img_path = "";
		options = PublicUtils.getInstance();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Registration must come before any other screen is opened, or their selections would not
		// reach this instance.
		CommonService.setGetSelectListener(this);
		CommonService.setViewPagerListener(this);
		CommonService.setGetDieaseListener(this);
		picList = new ArrayList<PicList>();
		user_id = getIntent().getStringExtra("pd_user_id");
		user_name = getIntent().getStringExtra("pd_user_name");
		mhandler = new mHandler();
		mbean = (MyList) getIntent().getSerializableExtra("mylist");
		// clist is read before findView, which switches on it.
		clist = getIntent().getIntExtra("clist", 0);
		findView();
		setListener();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void findView() {
		mHospitalTxt = (TextView) findViewById(R.id.hospital);
		mOutdiagnoseTxt = (TextView) findViewById(R.id.out_diagnose);
		mDescrEdit = (EditText) findViewById(R.id.descr);
		mIdEdit = (EditText) findViewById(R.id.id);
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mAddImage = (ImageView) findViewById(R.id.add_image);
		mImageTipsTxt = (TextView) findViewById(R.id.image_tips);
		switch (clist) {
		case 1:
			mheadbar.setTitleTvString(user_name+"的出院小结");
			mHospitalTxt.setBackgroundDrawable(null);
			mOutdiagnoseTxt.setBackgroundDrawable(null);
			mDescrEdit.setEnabled(false);
			mIdEdit.setEnabled(false);
			mIdEdit.setText("");
			mImageTipsTxt.setVisibility(View.GONE);
			imm.hideSoftInputFromWindow(mDescrEdit.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(mIdEdit.getWindowToken(), 0);
			mAddImage.setVisibility(View.GONE);
			mheadbar.cleanOtherBtn();
			initImage();
			break;
		case 2:
			mheadbar.setTitleTvString("编辑出院小结");
			mDescrEdit.setEnabled(true);
			mIdEdit.setEnabled(true);
			mheadbar.setOtherBtnBg(R.drawable.rz_orange_btn, "保存");
			initImage();
			break;
		case 3:
			mheadbar.setTitleTvString("新增出院小结");
			mheadbar.setOtherBtnBg(R.drawable.rz_orange_btn, "提交");
			break;
		}
		// This runs after the switch, so in mode 1 the cleared id field is filled again with
		// treat_id when a record is present.
		if (mbean != null) {
			mHospitalTxt.setText(mbean.hospital_name);
			mOutdiagnoseTxt.setText(mbean.diagnosis);
			mDescrEdit.setText(mbean.topic_comment);
			mIdEdit.setText(mbean.treat_id);
		}
		// These lookups run after initImage, which is why initImage finds the rows itself.
		mAddImageLinely = (LinearLayout) findViewById(R.id.image_lin);
		mAddImageLinely2 = (LinearLayout) findViewById(R.id.image_lin2);
	}

	/**
	 * Adds one thumbnail per picture of mbean, indexes 0 to 2 in the first row and the rest in the
	 * second. Paths are prepended, so pictures a then b give "b;a;" in both path strings.
	 */
	private void initImage() {
		int sum = mbean.getPicList().size();
		for (int i = 0; i < sum; i++) {
			origin_img_path = mbean.getPicList().get(i).pic_path + ";"
					+ origin_img_path;
			msg_img_path = mbean.getPicList().get(i).pic_path + ";"
					+ msg_img_path;
			PhotoLinely = (LinearLayout) LayoutInflater.from(mContext).inflate(
					R.layout.content_image_layout, null);
			ImageView ItemImage = (ImageView) PhotoLinely
					.findViewById(R.id.image);
			// Detaching the ImageView from its inflated parent lets addView place it in a row; a
			// view that still has a parent cannot be added to another.
			PhotoLinely.removeAllViews();
			String path = mbean.getPicList().get(i).pic_path;
			imageLoader.displayImage(Constant.URL_IMAGE_DOWNLOAD + path,
					ItemImage, options, animateFirstListener);
			Picid++;
			// Local copy so each click listener keeps its own thumbnail index.
			int pos = i;
			mPicBean = new PicList();
			mPicBean.setPic_path(path);
			picList.add(mPicBean);
			ItemImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ViewPagerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("pd_pic_list",
							(Serializable) picList);
					intent.putExtra("pd_pic_index", pos);
					// The viewer offers deletion only outside read-only mode.
					if (clist != 1) {
						intent.putExtra("pd_pic_del", true);
					} else {
						intent.putExtra("pd_pic_del", false);
					}
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			if(i>=3){
				mAddImageLinely2 = (LinearLayout) findViewById(R.id.image_lin2);
				mAddImageLinely2.addView(ItemImage);
			} else {
				mAddImageLinely = (LinearLayout) findViewById(R.id.image_lin);
				mAddImageLinely.addView(ItemImage);
			}
		}
	}

	@Override
	public void setListener() {
		mHospitalTxt.setOnClickListener(this);
		mOutdiagnoseTxt.setOnClickListener(this);
		mAddImage.setOnClickListener(this);
		mheadbar.setOtherBtnAction(this);
	}



	@Override
	public void onNetTask() {

	}

	/**
	 * Id 1 creates a record, 2 saves edits to mbean.sumary_id, 3 uploads the current image. The
	 * progress dialog shown here is dismissed by mHandler on reply codes 1 to 4.
	 */
	public void onNetTask2(int id) {
		PublicUtils.showProgress(mContext, "正在执行中...");
		HashMap<String, String> params = new HashMap<String, String>();
		switch (id) {
		case 1:
			params.put("index", "123");
			params.put("user_id", user_id);
			// onClick copies mDescr and the other fields from the views before ids 1 and 2 are
			// sent.
			params.put("topic_comment", mDescr);
			params.put("treat_id", mId);
			params.put("diagnosis", mOutdiagnose);
			params.put("hospital_name", mHospital);
			params.put("pic_list", msg_img_path);
			break;
		case 2:
			params.put("index", "125");
			params.put("sumary_id", mbean.sumary_id);
			params.put("topic_comment", mDescr);
			params.put("treat_id", mId);
			params.put("diagnosis", mOutdiagnose);
			params.put("hospital_name", mHospital);
			params.put("pic_list", msg_img_path);
			break;
		case 3:
			// image upload, file content is Base64 encoded
			params.put("index", "106");
			params.put("old_name", "temp");
			// path_url holds the Base64 text built in onActivityResult.
			params.put("filestream", path_url);
			params.put("user_id", user_id);
			params.put("type", "5");
			break;
		}
		params.put("reqtype", "2");
		NetTask netTask = new NetTask(this, mhandler, id);
		netTask.go(params);
	}

	@Override
	public void onClick(View v) {
		// In mode 1 every click is ignored, so the form stays read-only even though listeners are
		// set.
		if (clist != 1) {
			if (v.getId() == R.id.add_image) {
				new AlertDialog.Builder(this)
						.setTitle("列表框")
						.setItems(
								new String[] {
										"拍照",
										"相册"},
								dialoglistener)
						.setNegativeButton("取消", null).show();
			} else if (v.getId() == R.id.tbOtherBtn) {
				mDescr = mDescrEdit.getText().toString();
				mHospital = mHospitalTxt.getText().toString();
				mOutdiagnose = mOutdiagnoseTxt.getText().toString();
				mId = mIdEdit.getText().toString();
				// Mode 3 checks description, diagnosis and hospital in that order; the first empty
				// one shows a toast and stops the submit.
				if (clist == 3) {
					if (mDescr.equals("")) {
						PublicUtils.popToast(mContext, "请输入主诉!");
						return;
					} else if (mOutdiagnose.equals("")) {
						PublicUtils.popToast(mContext, "请选择出院诊断!");
						return;
					} else if (mHospital.equals("")) {
						PublicUtils.popToast(mContext, "请选择医院!");
						return;
					}
					onNetTask2(1);
				} else if (clist == 2) {
					// Mode 2 sends nothing when all four fields and the picture path string equal
					// what was loaded; the screen just closes.
					if (mId.equals(mbean.treat_id)
							&& mDescr.equals(mbean.topic_comment)
							&& mOutdiagnose.equals(mbean.diagnosis)
							&& mHospital.equals(mbean.hospital_name)
							&& origin_img_path.equals(msg_img_path)) {
						finish();
						return;
					} else {
						onNetTask2(2);
					}
				}
			} else if (v.getId() == R.id.hospital) {
				startActivity(new Intent(mContext, SelectAreaActivity.class));
			} else if (v.getId() == R.id.out_diagnose) {
				Intent intent = new Intent(mContext, DiseaseActivity.class);
				intent.putExtra("common_list", "disease_names");
				startActivity(intent);
			}
		}
	}

	DialogInterface.OnClickListener dialoglistener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				// 打开Camera
				if (Picid == 6) {
					PublicUtils.popToast(mContext, "不得超过五张图片！");
					return;
				}
				bool = true;
				File dirFile = new File(Constant.ALBUM_PATH);
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				// EXTRA_OUTPUT makes the camera write the photo to the CAMERA_ICON file, which
				// onActivityResult decodes.
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Constant.ALBUM_PATH, CAMERA_ICON)));
				startActivityForResult(intent, 300);
				break;
			case 1:
				// 打开相册
				if (Picid == 6) {
					PublicUtils.popToast(mContext, "不得超过五张图片！");
					return;
				}
				bool = false;
				File dirF = new File(Constant.ALBUM_PATH);
				if (!dirF.exists()) {
					dirF.mkdirs();
				}
				// The gallery returns a content Uri in the result intent, resolved to a file path
				// in onActivityResult.
				Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent1.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent1, 300);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == NONE)
			return;
		// Both sources share request code 300; bool decides where the picture is read from.
		if (requestCode == 300) {
			myCaptureFile = null;
			try {
				if (bool) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// inSampleSize 2 decodes at half width and half height, a quarter of the
					// pixels, before saving.
					options.inSampleSize = 2;
					myCaptureFile = PublicUtils.saveFile(
							BitmapFactory.decodeFile(Constant.ALBUM_PATH
									+ CAMERA_ICON, options), CAMERA_ICON);
					temp_icon_url = CAMERA_ICON;
				} else {
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					// The DATA column of the returned Uri gives a file path that BitmapFactory can
					// open.
					Cursor actualimagecursor = managedQuery(uri, proj, null,
							null, null);
					int actual_image_column_index = actualimagecursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					actualimagecursor.moveToFirst();
					String img_path = actualimagecursor
							.getString(actual_image_column_index);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;
					myCaptureFile = PublicUtils.saveFile(BitmapFactory
							.decodeFile(img_path, options), PHOTO_ICON);
					temp_icon_url = PHOTO_ICON;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A null file, including after an IOException above, ends here with a toast and no
			// upload.
			if (myCaptureFile == null) {
				PublicUtils.popToast(mContext, "上传头像失败！");
				return;
			}
			icon_url = myCaptureFile.getPath();
			try {
				// The Base64 text of the saved file becomes the filestream parameter of request 3.
				path_url = FileUtil.encodeBase64File(icon_url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			onNetTask2(3);
		}
	}

	/**
	 * Code 1 is a successful reply and codes 2 to 4 are failures shown with different string
	 * resources; on success arg2 is matched against request ids 1 to 3.
	 */
	public class mHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				PublicUtils.dimissProgress();
				if (msg.arg2 == 3) {
					CommonList mPicbean = (CommonList) msg.obj;
					// The returned server path arrives in mPicbean.msg and is appended with a
					// separator, so "a" plus "c" gives "a;c".
					msg_img_path = msg_img_path + ";" + mPicbean.msg;
					PhotoLinely = (LinearLayout) LayoutInflater
							.from(mContext).inflate(
									R.layout.content_image_layout, null);
					ImageView ItemImage = (ImageView) PhotoLinely
							.findViewById(R.id.image);
					PhotoLinely.removeAllViews();
					imageLoader.displayImage(
							Constant.URL_IMAGE_DOWNLOAD + mPicbean.msg,
							ItemImage, options, animateFirstListener);
					mPicBean = new PicList();
					mPicBean.setPic_path(mPicbean.msg);
					picList.add(mPicBean);
					Picid++;
					// pos is Picid after the increment; the listener passes pos - 1 as the viewer
					// index.
					int pos = Picid;
					ItemImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									ViewPagerActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("pd_pic_list",
									(Serializable) picList);
							intent.putExtra("pd_pic_index", pos - 1);
							intent.putExtra("pd_pic_del", true);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					// Because Picid is counted after the increment, thumbnails 1 to 3 go to the
					// first row and the fourth onward to the second, the same split as in
					// initImage.
					if(Picid>3){
						mAddImageLinely2.addView(ItemImage);
					} else {
						mAddImageLinely.addView(ItemImage);
					}
				} else {
					// Replies to ids 1 and 2 show a toast and close the screen.
					if (msg.arg2 == 1) {
						PublicUtils.popToast(mContext, "新增成功！");
					} else if (msg.arg2 == 2) {
						PublicUtils.popToast(mContext, "修改成功！");
					}
					Intent intent = new Intent(mContext, MyListActivity.class);
					// RESULT_OK tells the caller that a summary was created or changed.
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			case 2:
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.no_connect));
				break;
			case 3:
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.fail_connect));
				break;
			case 4:
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.out_connect));
				break;
			}
		}
	}

	@Override
	public void setSelectText(String selects, boolean isHospital) {
		// Only the text before the first '@' is shown; a string without '@' is shown whole.
		if (isHospital) {
			mHospitalTxt.setText(selects.split("@")[0]);
		} else {
			mOutdiagnoseTxt.setText(selects.split("@")[0]);
		}
	}

	@Override
	public void setViewPager(List<PicList> mPicList) {
		if (picList != null) {
			picList.clear();
		}
		if (mAddImageLinely.getChildCount() != 0) {
			mAddImageLinely.removeAllViews();
		}
		if(mAddImageLinely2.getChildCount() != 0){
			mAddImageLinely2.removeAllViews();
		}
		picList.addAll(mPicList);
		Picid = 0;
		int size = picList.size();
		msg_img_path = "";
		for (int i = 0; i < size; i++) {
			String path = picList.get(i).getPic_path();
			// Rebuilt with a leading separator, so paths a and b give ";a;b".
			msg_img_path = msg_img_path + ";" + path;
			PhotoLinely = (LinearLayout) LayoutInflater.from(mContext).inflate(
					R.layout.content_image_layout, null);
			ImageView ItemImage = (ImageView) PhotoLinely
					.findViewById(R.id.image);
			PhotoLinely.removeAllViews();
			imageLoader.displayImage(Constant.URL_IMAGE_DOWNLOAD + path,
					ItemImage, options, animateFirstListener);
			Picid++;
			int pos = i;
			ItemImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ViewPagerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("pd_pic_list",
							(Serializable) picList);
					intent.putExtra("pd_pic_index", pos);
					intent.putExtra("pd_pic_del", true);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			// The same row split as in the upload reply: the first three thumbnails go in the
			// first row.
			if (Picid > 3) {
				mAddImageLinely2.addView(ItemImage);
			}else{
				mAddImageLinely.addView(ItemImage);
			}
		}
	}

	@Override
	public void setDieaseText(String selects, boolean isHospital) {
		// strs[0] is the text before the first '@', and its semicolons become spaces, so "A;B@x"
		// shows "A B".
		String[] strs = selects.split("@");
		mOutdiagnoseTxt.setText(strs[0].replace(";", " "));
	}
}
