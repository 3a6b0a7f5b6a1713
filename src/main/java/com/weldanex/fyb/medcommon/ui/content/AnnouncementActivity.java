/*
 * Lets the user compose a board post or, in reply mode, a comment or reply to a post, with
 * smileys, hot tags and up to nine pictures. Each picture is taken or picked, downsampled, saved,
 * Base64-encoded and sent through onNetTask while isSubmit is false. mHandler appends the returned
 * server path to msg_img_path and adds a thumbnail to one of three rows. The header button sets
 * isSubmit and sends the text with the collected paths and tags. onGlobalLayout and the isSmile
 * and isHeight flags switch between the soft keyboard and the smiley panel, and CommonService
 * callbacks feed back edited picture lists and chosen tags.
 */
package com.weldanex.fyb.medcommon.ui.content;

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
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.bean.CommonList;
import com.weldanex.fyb.medcommon.bean.PicList;
import com.weldanex.fyb.medcommon.ui.DiseaseActivity;
import com.weldanex.fyb.medcommon.ui.view.AnimationController;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.ui.view.PopMenu;
import com.weldanex.fyb.medcommon.ui.view.im.ImSmileyViewPager;
import com.weldanex.fyb.medcommon.ui.view.im.SmileyParser;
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

/**
 * 健康咨询，留言板发布页面
 */
public class AnnouncementActivity extends Activity implements CommonService.InitService, View.OnClickListener,
		ImSmileyViewPager.SmileyCilckListener, ViewTreeObserver.OnGlobalLayoutListener, View.OnTouchListener,
		CommonService.GetViewPagerListener, CommonService.GetDieaseListener {
	public static final int NONE = 0;
	private Context mContext;
	/**
	 * Receives NetTask results: what 1 is success, and 2, 3 and 4 are the three connection-error
	 * cases.
	 */
	private mHandler mhandler;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private HeadBar mheadbar;
	private PopMenu mpopMenu;
	private EditText mContentEdit;
	private LinearLayout mSmileLinely, mBottomLinely, mImageLinely, mImageLinely2,
			mImageLinely3,mPhotoLinely;
	/**
	 * Holds the most recently inflated thumbnail container; it is replaced on every upload and on
	 * every setViewPager rebuild.
	 */
	public LinearLayout PhotoLinely;
	private RelativeLayout mHeightLinely;
	private Button mSmileCB,mHotBtn;
	private ImSmileyViewPager mSmilePager;
	private CommonList mbean;
	/**
	 * Uploaded pictures in display order. They are handed whole to ViewPagerActivity, and
	 * setViewPager replaces the contents.
	 */
	public List<PicList> picList; 
	public PicList mPicBean;
	DisplayImageOptions options;
	ImageView ItemImage;
	private AnimationController animationController;
	private ImageLoadingListener animateFirstListener = new PublicUtils.AnimateFirstDisplayListener();
	/**
	 * msg_img_path puts a ";" before each uploaded path, so after two uploads it reads
	 * ";a.jpg;b.jpg". hots keeps each selected tag ending in ";". path_url holds the Base64 body
	 * of the last image sent.
	 */
	private String icon_url,temp_icon_url,path_url,quote_reply_id,blog_id,user_id,msg_img_path,hots;
	/**
	 * isSmile true means the keyboard is up and the smiley button shows the smile icon. isHeight
	 * true makes onGlobalLayout ignore layout changes. isSubmit picks a post or reply request over
	 * an image upload. initChange lets onTouch act only once.
	 */
	private boolean isSmile = true, isHeight = true, isSubmit = false,initChange = false,isReply = false;
	private InputMethodManager imm;
	private String mcontents;
	private Intent mintent;
	private File myCaptureFile;
	/**
	 * Class-level flag set when the picker dialog launches, so onActivityResult knows whether the
	 * image is the camera file or a gallery URI.
	 */
	private static boolean isCameraCapture = false;
	private static final String CAMERA_ICON = "camera_tmep.jpg";
	private static final String PHOTO_ICON = "photo_tmep.jpg";
	/**
	 * preHeight is the last keyboard height difference acted on. img_id counts displayed pictures,
	 * and the dialog refuses a new one at 9.
	 */
	private int preHeight = 0,img_id = 0; 
	private View view;
	long durationMillis = 500L;
	long delayMillis = 0L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Starts empty so that the contains checks and concatenation in setDieaseText work on the
		// first tag.
		hots = "";
		mhandler = new mHandler();
		mintent = getIntent();
		options = PublicUtils.getInstance();
		// Decides the layout, the header button text and which request onNetTask builds.
		isReply = mintent.getBooleanExtra("isreply", false);
		quote_reply_id = mintent.getStringExtra("quote_reply_id");
		blog_id = mintent.getStringExtra("blog_id");
		user_id = mintent.getStringExtra("pd_user_id");
		// Registers this instance with CommonService so that other screens can call setDieaseText
		// and setViewPager here.
		CommonService.setGetDieaseListener(this);
		CommonService.setViewPagerListener(this);
		picList = new ArrayList<>();
		// The layout must be set before findView, because the two layouts differ, for example only
		// the post layout has the hot-tag button.
		if(isReply)
			setContentView(R.layout.reply_main);
		else
			setContentView(R.layout.announcement_main);
		msg_img_path = "";
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		findView();
		setListener();
		animationController = new AnimationController();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 初始化页面各控件
	 */
	@Override
	public void findView() {
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mContentEdit = (EditText) findViewById(R.id.content);
		mPhotoLinely = (LinearLayout) findViewById(R.id.photo_lin);
		if(!isReply)
		{
			mHotBtn = (Button)findViewById(R.id.hot);
			mheadbar.setOtherBtnBg(R.drawable.rz_orange_btn, "发布");
			mHotBtn.setOnClickListener(this);
		}else
		{	
			// With no quote id the submission is a comment on the post; otherwise it replies to a
			// specific reply.
			if(quote_reply_id == null)
				mheadbar.setOtherBtnBg(R.drawable.rz_orange_btn, "评论");
			else
				mheadbar.setOtherBtnBg(R.drawable.rz_orange_btn, "回复");
		}
		mSmileCB = (Button) findViewById(R.id.smile);
		mSmilePager = (ImSmileyViewPager) findViewById(R.id.im_smiley_panel);
		mSmileLinely = (LinearLayout) findViewById(R.id.im_smiley_lin);
		mHeightLinely = (RelativeLayout) findViewById(R.id.changed_linear_layout);
		mBottomLinely = (LinearLayout) findViewById(R.id.lin_bottom);
		mImageLinely3 = (LinearLayout) findViewById(R.id.image_lin3);
		mImageLinely2 = (LinearLayout) findViewById(R.id.image_lin2);
		mImageLinely = (LinearLayout) findViewById(R.id.image_lin);
	}

	/**
	 * 设置控件监听
	 */
	@Override
	public void setListener() {
		mheadbar.setOtherBtnAction(this);
		mSmileCB.setOnClickListener(this);
		mSmilePager.setOnSmileyClickListener(this);
		// The global layout callback runs on every layout pass, including the resize when the
		// keyboard opens or closes.
		mHeightLinely.getViewTreeObserver().addOnGlobalLayoutListener(this);
		mPhotoLinely.setOnClickListener(this);
	}

	/**
	 * 执行网络请求
	 */
	@Override
	public void onNetTask() {
		// Resets the input area first: it hides the keyboard and the smiley panel, and sets
		// isHeight so that onGlobalLayout ignores the layout change this causes.
		mSmileCB.setBackgroundResource(R.drawable.announce_keyword);
		isSmile = false;
		isHeight = true;
		imm.hideSoftInputFromWindow(mContentEdit.getWindowToken(), 0);
		mSmileLinely.setVisibility(View.GONE);
		HashMap<String, String> params = new HashMap<String, String>();
		String contents = mContentEdit.getText().toString();
		if (!isReply) {
			// Three request shapes: a post (isSubmit), an image upload (not a reply and not
			// isSubmit) and a reply. The empty-text check applies only to the post and the reply.
			if (isSubmit) {

				if (contents.equals("")) {
					PublicUtils.popToast(mContext, "请输入内容！");
					return;
				}
				params.put("index", "113");
				params.put("title", " ");
				params.put("content", contents);
				params.put("private_flag", "false");
				// The ";"-joined list of uploaded paths, with a leading ";"; it is empty when no
				// picture was added.
				params.put("pic_list", msg_img_path);
				params.put("tag_list", hots);
			} else {
				params.put("index", "106");
				params.put("old_name", "temp");
				// path_url is the Base64 text produced in onActivityResult just before this call.
				params.put("filestream", path_url);
				params.put("type", "4");
			}
		} else {
			if (contents.equals("")) {
				PublicUtils.popToast(mContext, "请输入内容！");
				return;
			}
			params.put("index", "114");
			params.put("content", contents);
			params.put("blog_id", blog_id);
			// An empty string is sent when no specific reply is quoted.
			if (quote_reply_id != null)
				params.put("quote_reply_id", quote_reply_id);
			else
				params.put("quote_reply_id", "");
		}
		params.put("user_id", user_id);
		params.put("reqtype", "2");
		NetTask netTask = new NetTask(this, mhandler);
		netTask.go(params);
		// The handler dismisses this dialog on every result except reply success, which finishes
		// the activity so onDestroy dismisses it.
		PublicUtils.showProgress(mContext, "正在上传中。。。。");
	}

	// 窗口加载时
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	// 相机拍照选中图片返回
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a cancelled result is ignored; any other result code is handled.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case 300:
				myCaptureFile = null;
				try {
					// The camera wrote its photo to ALBUM_PATH/CAMERA_ICON, the file passed as
					// EXTRA_OUTPUT in dialoglistener.
					if (isCameraCapture) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						// A sample size of 2 halves both sides, so a 4000x3000 photo decodes as
						// 2000x1500, a quarter of the pixels.
						options.inSampleSize = 2;
						myCaptureFile = PublicUtils.saveFile(
								BitmapFactory.decodeFile(
										Constant.ALBUM_PATH + CAMERA_ICON,
										options), CAMERA_ICON);
						temp_icon_url = CAMERA_ICON;
					} else {
						// A gallery pick returns a content URI, which is turned into a file path
						// through the MediaStore DATA column.
						Uri uri = data.getData();
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor actualimagecursor = managedQuery(uri, proj,
								null, null, null);
						int actual_image_column_index = actualimagecursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						actualimagecursor.moveToFirst();
						String img_path = actualimagecursor
								.getString(actual_image_column_index);
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 2;
						myCaptureFile = PublicUtils.saveFile(
								BitmapFactory.decodeFile(img_path, options),
								PHOTO_ICON);
						temp_icon_url = PHOTO_ICON;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Still null when decoding or saving threw, so no upload is tried.
				if (myCaptureFile == null) {
					PublicUtils.popToast(mContext, "上传头像失败！");
					return;
				}
				icon_url = myCaptureFile.getPath();
				try {
					path_url = FileUtil.encodeBase64File(icon_url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// isSubmit was cleared when the picker launched, so this sends an image upload and
				// not the post.
				onNetTask();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// isSubmit must be set before onNetTask, or the call would be taken as an image upload.
		if (id == R.id.tbOtherBtn) { // 提交发布
			isSubmit = true;
			onNetTask();
		} else if (id == R.id.smile) { // 表情
			// Re-enables onGlobalLayout by clearing isHeight. If the panel is showing, the
			// keyboard is opened; otherwise the keyboard is hidden, and the resulting layout
			// change makes onGlobalLayout show the panel.
			initChange = false;
			mBottomLinely.setVisibility(View.GONE);
			isHeight = false;
			if (!isSmile) {
				mContentEdit.requestFocus();
				imm.showSoftInput(mContentEdit, 2);// 强制显示键盘
			} else {
				imm.hideSoftInputFromWindow(mContentEdit.getWindowToken(), 0);
			}
		} else if (id == R.id.photo_lin) {
			// The item order matches the which values in dialoglistener: 0 is the camera and 1 is
			// the gallery.
			new AlertDialog.Builder(this).setTitle("列表框").setItems(
					new String[] { "拍照", "相册"},
					dialoglistener).setNegativeButton("取消", null).show();
		} else if (id == R.id.hot) {
			Intent intent = new Intent(mContext,DiseaseActivity.class);
			intent.putExtra("common_list", "disease_names");
			startActivity(intent);
		}

	}
	/**
	 * 拍照或从相册选择图片
	 */
	DialogInterface.OnClickListener dialoglistener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				// Clearing isSubmit makes the coming onActivityResult upload the image instead of
				// posting. The limit check runs before anything is launched.
				isSubmit = false;
				if (img_id == 9) {
					PublicUtils.popToast(mContext, "不得超过九张图片！");
					break;
				}
				Intent intent = null;
				isCameraCapture = true;
				File dirFile = new File(Constant.ALBUM_PATH);
				// 如果不存在SD卡的目录下创建文件夹
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				// The photo goes to a fixed file name, so each capture overwrites the previous
				// temporary file.
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Constant.ALBUM_PATH, CAMERA_ICON)));
				startActivityForResult(intent, 300);
				break;
			case 1:
				isSubmit = false;
				if (img_id == 9) {
					PublicUtils.popToast(mContext, "不得超过九张图片！");
					break;
				}
				isCameraCapture = false;
				File dir = new File(Constant.ALBUM_PATH);
				// 如果不存在SD卡的目录下创建文件夹
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// Both pickers use request code 300, and isCameraCapture tells the two results
				// apart.
				Intent intent1 = new Intent("android.intent.action.GET_CONTENT",
						null);
				intent1.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent1, 300);
				break;
			default:
				break;
			}
		}
	};

	/**
	 *  点击表情回调方法
	 */
	@Override
	public void addSmileyToEditText(CharSequence smileychar) {
		// The smiley is always added at the end of the text whatever the cursor position. The
		// whole text is then parsed again into spans, and the cursor moves to the end.
		mcontents = mContentEdit.getText().toString() + smileychar;
		mContentEdit.setText(SmileyParser.getInstance(mContext).textToSmileySpans(mcontents));
		Editable editable = mContentEdit.getText();
		mContentEdit.setSelection(editable.length());
	}

	/**
	 *  点击表情的删除按钮回调方法
	 */
	@Override
	public void deleteSmileyFromEditText() {

	}

	/**
	 * 软键盘高度改变（弹出和隐藏）时的响应方法，自动隐藏软键盘，然后显示表情面板
	 */
	@Override
	public void onGlobalLayout() {
		// The height the window lost, in pixels, is the root view height minus the container
		// height; an open keyboard shrinks the container.
		int heightDiff = mHeightLinely.getRootView().getHeight()
				- mHeightLinely.getHeight();

		// Acts only when the difference changed since the last pass and isHeight is false, which
		// onNetTask sets to block this.
		if (preHeight != heightDiff && !isHeight) {
			mBottomLinely.setVisibility(View.VISIBLE);
			preHeight = heightDiff;
			// A difference over 100 px counts as the keyboard being open. Anything smaller counts
			// as closed, and the smiley panel takes its place.
			if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
				mSmileCB.setBackgroundResource(R.drawable.announce_smile);
				isSmile = true;
				mSmileLinely.setVisibility(View.GONE);
			} else {
				mSmileCB.setBackgroundResource(R.drawable.announce_keyword);
				isSmile = false;
				imm.hideSoftInputFromWindow(mContentEdit.getWindowToken(), 0);
				mSmileLinely.setVisibility(View.VISIBLE);
			}

		}
	}

	/**  
	 * 触屏时触发的方法，隐藏底部Linely
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// On the first touch while the keyboard is up, this re-enables layout tracking and hides
		// the bottom bar; initChange stops it repeating until the smiley button clears it.
		if( !initChange && !isSmile) {
			isHeight = false;
			mBottomLinely.setVisibility(View.GONE);
			initChange = true;
		}
		return false;
	}

	/**
	 * 销毁时关闭dialog
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PublicUtils.dimissProgress();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		// Back closes the smiley panel when it is shown; otherwise it is handled as usual.
		case KeyEvent.KEYCODE_BACK:
			// Back is passed on as usual only when the smiley panel is hidden.
			if (mSmileLinely.getVisibility() != View.VISIBLE) {
				result = super.onKeyDown(keyCode, event);
				break;
			}
			mSmileCB.setBackgroundResource(R.drawable.announce_keyword);
			isSmile = false;
			mSmileLinely.setVisibility(View.GONE);
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	public class mHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// On reply success the screen closes with RESULT_OK. On post success it does the same,
			// and otherwise the message carries an image-upload result.
			case 1:
				if(isReply)
				{
					PublicUtils.popToast(mContext, "回复成功！");
					Intent i = new Intent(mContext,UserContentDetailActivity.class);
					setResult(RESULT_OK, i);
					AnnouncementActivity.this.finish();
				}
				else
				{
					if(isSubmit)
					{
						PublicUtils.popToast(mContext, "提交成功！");
						Intent i = new Intent(mContext,UserContentHomeActivity.class);
						setResult(RESULT_OK, i);
						AnnouncementActivity.this.finish();
					}else
					{
						// mbean.msg is the server path of the uploaded image. Appending it gives
						// ";a.jpg" and then ";a.jpg;b.jpg".
						mbean = (CommonList) msg.obj;
						msg_img_path = msg_img_path + ";" + mbean.msg;
						PhotoLinely = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.content_image_layout, null);
						ItemImage = (ImageView) PhotoLinely.findViewById(R.id.image);
						imageLoader.displayImage(Constant.URL_IMAGE_DOWNLOAD
								+ mbean.msg, ItemImage, options,
								animateFirstListener);
						mPicBean = new PicList();
						mPicBean.setPic_path(mbean.msg);
						picList.add(mPicBean);
						img_id++;
						// pos captures the 1-based count after the increment, so the viewer index
						// is pos-1, the position of this picture in picList.
						final int pos=img_id;
						ItemImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,ViewPagerActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("pd_pic_list", (Serializable)picList);
								intent.putExtra("pd_pic_index", pos-1);
								intent.putExtra("pd_pic_del", true);
								intent.putExtras(bundle);
								startActivity(intent);
								
							}
						});
						
						// Pictures 1 to 3 go in the first row, 4 to 6 in the second and 7 onward
						// in the third.
						if (img_id >= 4 && img_id <= 6)
							mImageLinely2.addView(PhotoLinely);
						else if (img_id >= 1 && img_id <= 3)
							mImageLinely.addView(PhotoLinely);
						else
							mImageLinely3.addView(PhotoLinely);
					}
					PublicUtils.dimissProgress();
				}
				
				break;
			case 2:
				// Each error code shows its own string resource, then removes the progress dialog.
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.no_connect));
				PublicUtils.dimissProgress();
				break;
			case 3:
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.fail_connect));
				PublicUtils.dimissProgress();
				break;
			case 4:
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.out_connect));
				PublicUtils.dimissProgress();
				break;
			}
		}

	}



	@Override
	public void setDieaseText(String selects,boolean isHospital) {   //添加热门中tag标签，如果有相同则不再添加字段
		// Only the part before the first "@" is used, as ";"-terminated tags. For "a;b;@x" with
		// hots "a;", the loop removes "a;" and leaves "b;".
		String [] id_str = selects.split("@");
		String selected = id_str[0];
		
		String []tagArray = selected.split(";");
		
		for(int i = 0;i<tagArray.length;i++)
		{
			// contains matches substrings, so a tag found anywhere inside hots is counted as
			// already added.
			if(hots.contains(tagArray[i]))
			{
				selected = selected.replace(tagArray[i]+";", "");
			}
		}
		if(!selected.equals(""))
		{
			hots = hots + selected;
			String texts = mContentEdit.getText().toString();
			// Each new tag becomes "#tag#" ahead of the existing text, so "b;" gives "#b#"
			// followed by the old content, and the cursor then returns to the start.
			mContentEdit.setText("#"+selected.replace(";", "#")+ SmileyParser.getInstance(mContext).textToSmileySpans(SmileyParser.getInstance(mContext).textToSmileySpans(texts)));
			mContentEdit.setSelection(0);
		}
		
		
	}

	@Override
	public void setViewPager(List<PicList> mPicList) {
		// Rebuilds everything from the list the viewer sends back: rows, picList, msg_img_path and
		// img_id all start over, so the limit and row placement again match the count.
		if(picList != null)
			picList.clear();
		mImageLinely = (LinearLayout) findViewById(R.id.image_lin);
		mImageLinely2 = (LinearLayout) findViewById(R.id.image_lin2);
		mImageLinely3 = (LinearLayout) findViewById(R.id.image_lin3);
		if(mImageLinely.getChildCount() != 0)
		{
			mImageLinely.removeAllViews();
		}
		if(mImageLinely2.getChildCount() != 0)
		{
			mImageLinely2.removeAllViews();
		}
		if(mImageLinely3.getChildCount() != 0)
		{
			mImageLinely3.removeAllViews();
		}
		picList.addAll(mPicList);
		msg_img_path = "";
		img_id = 0;
		int size = picList.size();
		for (int i=0;i<size;i++) {
			String path = picList.get(i).getPic_path();
			msg_img_path = msg_img_path + ";" + path;
			
			PhotoLinely = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.content_image_layout, null);
			ImageView ItemImage = (ImageView) PhotoLinely.findViewById(R.id.image);
			imageLoader.displayImage(Constant.URL_IMAGE_DOWNLOAD + path, ItemImage, options,
					animateFirstListener);
			img_id++;
			// Here pos is the 0-based loop index, which gives the same picList position as pos-1
			// in the upload path.
			final int pos=i;
			ItemImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,ViewPagerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("pd_pic_list", (Serializable)picList);
					intent.putExtra("pd_pic_index", pos);
					intent.putExtra("pd_pic_del", true);
					intent.putExtras(bundle);
					startActivity(intent);
					
				}
			});
			// Same row rule as in mHandler, using the count after the increment.
			if (img_id >= 4 && img_id <= 6)
				mImageLinely2.addView(PhotoLinely);
			else if (img_id >= 1 && img_id <= 3)
				mImageLinely.addView(PhotoLinely);
			else
				mImageLinely3.addView(PhotoLinely);
		}
	}
}
