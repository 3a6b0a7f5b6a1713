/*
 * Lets the user attach photos taken with the camera or picked from the gallery, upload each one,
 * then publish them with a text description. A picked image is decoded at reduced size, saved,
 * base64-encoded and sent as request 106. The handler then appends the returned server path to
 * msg_img_path and picList, counts it in Picid and shows a thumbnail. setViewPager, registered
 * through CommonService, rebuilds those three pieces of state from an outside list. Pressing the
 * head bar button sends request 153 with the description and the joined path string.
 */
package com.weldanex.fyb.medcommon.ui;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.bean.CommonList;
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

public class AddPhotoActivtiy extends Activity implements CommonService.InitService, android.view.View.OnClickListener, CommonService.GetViewPagerListener {

	public static final int NONE = 0;
	private Context mContext;
	private EditText mEdit;
	private HeadBar mheadbar;
	private String user_id;
	private String path_url;
	private ImageView mAddImage;
	/**
	 * Static, so it is shared by every instance of this activity; onCreate resets it to empty.
	 */
	private static String msg_img_path;
	private static LinearLayout mAddImageLinely;
	private static LinearLayout mAddImageLinely2;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new PublicUtils.AnimateFirstDisplayListener();
	/**
	 * Static; true means the last chooser pick was the camera, and onActivityResult reads it to
	 * choose how to locate the image.
	 */
	private static boolean bool = false;
	private mHandler mhandler;
	private static final String PHOTO_ICON = "photo_tmep.jpg";
	private static final String CAMERA_ICON = "camera_tmep.jpg";
	private String temp_icon_url;
	private File myCaptureFile;
	private String icon_url;
	/**
	 * Number of thumbnails currently shown; it decides the row a new thumbnail goes into and
	 * blocks further picks once it reaches 6.
	 */
	private int Picid = 0;
	private LinearLayout PhotoLinely;
	DisplayImageOptions options;
	public List<PicList> picList;
	public PicList mPicBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_photo_main);
		mContext = this;
		Picid = 0;
		msg_img_path = "";
		CommonService.setViewPagerListener(this);
		user_id = getIntent().getStringExtra("pd_user_id");
		picList = new ArrayList<PicList>();
		mhandler = new mHandler();
		findView();
		setListener();
		
	}

	@Override
	public void findView() {
		
		mEdit = (EditText) findViewById(R.id.add_edit);
		mAddImage = (ImageView) findViewById(R.id.add_image);
		mAddImageLinely = (LinearLayout) findViewById(R.id.image_lin);
		mAddImageLinely2 = (LinearLayout) findViewById(R.id.image_lin2);
		mheadbar = (HeadBar)findViewById(R.id.head_bar);
		mheadbar.setOtherBtnBg(R.drawable.rz_orange_btn, "提交");
		
	}

	@Override
	public void setListener() {

		mAddImage.setOnClickListener(this);
		mheadbar.setOtherBtnAction(this);
	}

	@Override
	public void onNetTask() {
		
		
	}
	
	/**
	 * Every request carries "index" set to the id and "reqtype" "2". An id other than 106 or 153
	 * is sent with only those two keys.
	 */
	public void onNetTask2(int id) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("index",id + "");
		switch(id){
		// Sends the base64 text that onActivityResult stored in path_url.
		case 106://上传图片
			
			params.put("old_name", "temp");
			params.put("filestream", path_url);
			params.put("user_id", user_id);
			params.put("type", "5");
			
			break;
			
		case 153://提交保存
			
			String imgs = mEdit.getText().toString().trim();
			// Publishing needs both a trimmed, non-empty description and at least one uploaded
			// image. Otherwise it returns before any request is made or progress is shown.
			if(!imgs.equals("") && !msg_img_path.equals("")){
				
				params.put("user_id", user_id);
				params.put("description", imgs);
				params.put("private_flag", "false");
				params.put("pic_list", msg_img_path);
				
			}else{
				
				PublicUtils.popToast(mContext,"请提交图片和文字描述");
				return;
				
			}
			
			break;
		}
		
		params.put("reqtype", "2");
		NetTask netTask = new NetTask(this, mhandler, id);
		netTask.go(params);
		PublicUtils.showProgress(mContext, "正在执行中...");
	}

	@Override
	public void onClick(android.view.View v) {

		if(v.getId() == R.id.add_image){
			
			// Item 0 opens the camera and item 1 opens the gallery, matching the cases in
			// dialoglistener.
			new AlertDialog.Builder(this)
			.setTitle("列表框")
			.setItems(new String[]{ "拍照","相册"}, dialoglistener)
			.setNegativeButton("取消", null)
			.show();
			
		}else if(v.getId() == R.id.tbOtherBtn){
			
			onNetTask2(153);
			
		}
		
	}
	
    DialogInterface.OnClickListener dialoglistener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			
			switch (which) {
            case 0:
            	// The camera and gallery cases both refuse to start when Picid is exactly 6.
            	if(Picid == 6){
            		
        			PublicUtils.popToast(mContext,"不得超过五张图片！");
        			return;
        			
        		}
            	// Set before launching so onActivityResult knows the image is at
            	// ALBUM_PATH/CAMERA_ICON and not in the returned Intent.
            	bool = true;
    			File dirFile = new File(Constant.ALBUM_PATH);
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
    			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    			// The camera writes the full image to this fixed file, so each capture overwrites
    			// the previous one.
    			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
    					Uri.fromFile(new File(Constant.ALBUM_PATH, CAMERA_ICON)));
    			startActivityForResult(intent, 300);
                break;
            case 1:
            	
            	if(Picid == 6){
            		
        			PublicUtils.popToast(mContext,"不得超过五张图片！");
        			return;
        			
        		}
            	
            	bool = false;
				File dirFile2 = new File(Constant.ALBUM_PATH);
				if (!dirFile2.exists()) {
					dirFile2.mkdirs();
				}
				Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent2.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// Both sources use request code 300, so onActivityResult tells them apart only by
				// the static bool.
				startActivityForResult(intent2, 300);
                break;
            }
			
		}
    	
    };

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// NONE is 0, the same value as RESULT_CANCELED, so a cancelled camera or gallery returns
		// with no upload.
		if (resultCode == NONE)
			return;

		// 获取头像
		if (requestCode == 300) {

			myCaptureFile = null;
			try {
				if (bool) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Decodes at half width and half height, about a quarter of the pixels, before
					// saving the copy that is uploaded.
					options.inSampleSize = 2;
					myCaptureFile = PublicUtils.saveFile(BitmapFactory.decodeFile(Constant.ALBUM_PATH + CAMERA_ICON, options), CAMERA_ICON);
					temp_icon_url = CAMERA_ICON;
				} else {
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					// Resolves the gallery content Uri to a file path through the MediaStore DATA
					// column; the first row is taken as the image.
					Cursor actualimagecursor = managedQuery(uri, proj, null,
							null, null);
					int actual_image_column_index = actualimagecursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					actualimagecursor.moveToFirst();
					String img_path = actualimagecursor
							.getString(actual_image_column_index);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;
					myCaptureFile = PublicUtils.saveFile(BitmapFactory.decodeFile(img_path, options), PHOTO_ICON);
					temp_icon_url = PHOTO_ICON;
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

			// Null when saving failed or threw IOException; the user gets a toast and nothing is
			// uploaded.
			if (myCaptureFile == null) {

				PublicUtils.popToast(mContext, "上传头像失败！");

			} else {

				icon_url = myCaptureFile.getPath();

				// 将图片转换成base64
				try {

					path_url = FileUtil.encodeBase64File(icon_url);

				} catch (Exception e) {
					e.printStackTrace();
				}
				// The upload reply comes back in mHandler with arg1 106, which adds the thumbnail.
				onNetTask2(106);

			}
		}
	}

	@Override
	public void setViewPager(List<PicList> mPicList) {
		
		if(picList != null){
			picList.clear();
		}
		
		if(mAddImageLinely.getChildCount() != 0){
			
			mAddImageLinely.removeAllViews();
			
		}
		
		if(mAddImageLinely2.getChildCount() != 0){
			
			mAddImageLinely2.removeAllViews();
			
		}
		
		picList.addAll(mPicList);
		
		Picid = 0;
		
		final int size = picList.size();
		
		msg_img_path = "";
		
		for(int i = 0; i < size; i++){
			
			String path = picList.get(i).getPic_path();

			// Each path is prefixed with ';', so the string begins with a separator. For example,
			// paths a.jpg and b.jpg give ";a.jpg;b.jpg".
			msg_img_path = msg_img_path + ";" + path;
			
			PhotoLinely = (LinearLayout) LayoutInflater
					.from(mContext)
					.inflate(R.layout.content_image_layout, null);
			final ImageView ItemImage = (ImageView) PhotoLinely.findViewById(R.id.image);
			// Detaches the ImageView from its inflated parent; a view that still has a parent
			// cannot be added to another layout.
			PhotoLinely.removeAllViews();
			
			imageLoader.displayImage(Constant.URL_IMAGE_DOWNLOAD + path,
					ItemImage, options, animateFirstListener);
			
			Picid++;
			
			// Copied into a final local so the click listener opens the viewer at this item's
			// zero-based index.
			final int pos2 = i;
			
			ItemImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(mContext,ViewPagerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("pd_pic_list",  (Serializable)picList);
					intent.putExtra("pd_pic_index",pos2);
					intent.putExtra("pd_pic_del",true);
					intent.putExtras(bundle);
					startActivity(intent);
					
				}
				
			});
			
			// Picid was already incremented, so items 1 to 3 go into the first row and items 4 and
			// later into the second.
			if(Picid > 3){
				
				mAddImageLinely2.addView(ItemImage);
			
			}else{
				
				mAddImageLinely.addView(ItemImage);
				
			}
			
		}
		
	}

	public class mHandler extends Handler 
	{

		@Override
		public void handleMessage(Message message) 
		{
			// what 1 means the request succeeded, and arg1 carries the request id; codes 2 to 4
			// only dismiss the progress and show an error toast.
			switch (message.what) 
			{
			case 1:
				
				PublicUtils.dimissProgress();
				
				if(message.arg1 == 106){//上传图片
					
					// The reply's msg field holds the server path of the uploaded image, used both
					// for display and for the publish list.
					CommonList mPicbean = (CommonList) message.obj;
					
					msg_img_path = msg_img_path + ";" + mPicbean.msg;
					
					PhotoLinely = (LinearLayout) LayoutInflater
							.from(mContext)
							.inflate(R.layout.content_image_layout, null);
					final ImageView ItemImage = (ImageView) PhotoLinely.findViewById(R.id.image);
					PhotoLinely.removeAllViews();
					
					imageLoader.displayImage(Constant.URL_IMAGE_DOWNLOAD + mPicbean.msg,
							ItemImage, options, animateFirstListener);
					
					mPicBean = new PicList();
					
					mPicBean.setPic_path(mPicbean.msg);
					
					picList.add(mPicBean);
					
					Picid = Picid + 1;
					
					// Picid now equals the new list size, so pos-1 is this image's index in
					// picList; for example, a third upload gives pos 3 and index 2.
					final int pos = Picid;
					
					ItemImage.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Intent intent = new Intent(mContext,ViewPagerActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("pd_pic_list",  (Serializable)picList);
							intent.putExtra("pd_pic_index",pos-1);
							intent.putExtra("pd_pic_del",true);
							intent.putExtras(bundle);
							startActivity(intent);
							
						}
						
					});
					
					if(Picid > 3){
						
						mAddImageLinely2.addView(ItemImage);
					
					}else{
						
						mAddImageLinely.addView(ItemImage);
						
					}
					
				}else{//提交保存
					
					// Any successful reply other than 106 is treated as the publish result. The
					// activity returns RESULT_OK with an Intent that has no extras, then closes.
					PublicUtils.popToast(mContext, "发布成功！");
					Intent intent = new Intent(mContext,MyPhotoActivity.class);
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
						Constant.Errors);
				break;
			case 4:
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.out_connect));
				break;
			}
		}
	}
	
}
