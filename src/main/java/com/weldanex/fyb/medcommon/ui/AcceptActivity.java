/*
 * Shows an incoming contact request passed in the Intent ("mesbean" as MesFriendList, the current
 * user id and an index) and lets the user accept or reject it. Constant.isDoctor decides both how
 * the views are filled and which request is sent: doctors reply with request 364 carrying a group
 * id and reply type, others with 158 or 159. In doctor mode the group button fetches the group
 * list (367) into a pop-up menu whose item click sets mType. Every reply comes back to mHandler,
 * which on success notifies CommonService listeners and, except for the group list, closes the
 * screen.
 */
package com.weldanex.fyb.medcommon.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.adapter.ManageGroupAdapter;
import com.weldanex.fyb.medcommon.bean.GroupList;
import com.weldanex.fyb.medcommon.bean.MesFriendList;
import com.weldanex.fyb.medcommon.bean.NewManageGroupBean;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.ui.view.PopMenu;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class AcceptActivity extends Activity implements CommonService.InitService,
		View.OnClickListener {
	private Button mAcceptBtn, mRejectBtn, mGroupBtn;
	private TextView mUserNameTxt, mContentEdit, mDieaseTxt, mSexTxt,
			mAgeTxt, mCityTxt, mFinderIdTxt;
	private ImageView mUserPicImg;
	private String user_id;
	private Context mContext;
	private mHandler mhandler;
	private MesFriendList bean;
	private TextView mUserNameLabelTxt,mFinderLabelTxt;
	private LinearLayout mNameLinely, mDieaseLinely;
	private View view;// 弹出图层
	private LayoutInflater inflater;
	private PopMenu mpopMenu;
	private HeadBar mheadbar;
	private ListView listView;
	private List<GroupList> select_list;
	private NewManageGroupBean select_bean;
	// mType: 分组id (group_id); mreplyType: 1同意, 2拒绝
	private int mType = 0, mreplyType = 1;
	/**
	 * Read from the Intent with default 0 and handed back unchanged to FriendInfoistener on
	 * success; the request index in onNetTask(int) is a parameter that shadows this field.
	 */
	private int index;
	private APPDataPrefrences mAppDataSP;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	// 图片的显示形式
	DisplayImageOptions options;
	// 图片加载监听
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accept_main);
		mContext = this;
		mhandler = new mHandler();
		user_id = getIntent().getStringExtra("pd_user_id");
		bean = (MesFriendList) getIntent().getSerializableExtra("mesbean");
		index = getIntent().getIntExtra("index", 0);
		findView();
		setListener();
	}

	@Override
	public void findView() {
		mContentEdit = (TextView) findViewById(R.id.content);
		mAcceptBtn = (Button) findViewById(R.id.accept_btn);
		mRejectBtn = (Button) findViewById(R.id.reject_btn);
		mGroupBtn = (Button) findViewById(R.id.accept_group);
		mUserPicImg = (ImageView) findViewById(R.id.user_image);
		mDieaseTxt = (TextView) findViewById(R.id.accept_diease);
		mCityTxt = (TextView) findViewById(R.id.accept_city);
		mAgeTxt = (TextView) findViewById(R.id.accept_age);
		mSexTxt = (TextView) findViewById(R.id.content_sex_age);
		mUserNameTxt = (TextView) findViewById(R.id.name);
		mUserNameLabelTxt = (TextView) findViewById(R.id.content_name_label);
		mFinderLabelTxt = (TextView) findViewById(R.id.content_finder_label);
		mFinderIdTxt = (TextView) findViewById(R.id.content_finder_id);
		mNameLinely = (LinearLayout) findViewById(R.id.content_name_lin);
		mDieaseLinely = (LinearLayout) findViewById(R.id.accept_diease_lin);
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("新的好友");
		// Only doctor mode inflates the pop-up; inflater, view and mpopMenu stay null otherwise,
		// and the group button that uses them is hidden for patients.
		if (Constant.isDoctor) { // 初始化弹出框
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.popmenu, null, true);
			mpopMenu = new PopMenu(mContext, view, false);
			mUserNameLabelTxt.setTextColor(mContext.getResources().getColor(
					R.color.text_color_black));
			mSexTxt.setVisibility(View.GONE);
			mFinderLabelTxt.setVisibility(View.GONE);
			mGroupBtn.setVisibility(View.VISIBLE);
			if (bean != null) {
				// In this branch real_name goes into the finder id view and docFinder_id into the
				// name view, the reverse of the patient branch.
				mFinderIdTxt.setText(bean.real_name);
				mUserNameTxt.setText(bean.docFinder_id);
				mAgeTxt.setText(bean.age + "岁");
				mCityTxt.setText(bean.province + "-" + bean.city);
				mDieaseTxt.setText(bean.disease_name);
				mContentEdit.setText(bean.userself_intro);
				// The image address is Constant.URL_IMAGE_DOWNLOAD followed by the bean's
				// head_photo_path.
				imageLoader.displayImage(Constant.URL_IMAGE_DOWNLOAD
						+ bean.head_photo_path, mUserPicImg,
						options, animateFirstListener);
			}
		} else {// 病友
			mDieaseLinely.setVisibility(View.GONE);
			mGroupBtn.setVisibility(View.GONE);
			// The reply requests read bean.user_id and bean.msg_id, so accepting or rejecting
			// relies on the "mesbean" extra being present.
			if (bean != null) {
				mUserNameTxt.setText(bean.user_name);
				mFinderIdTxt.setText(bean.docFinder_id);
				mSexTxt.setText(bean.sex);
				mAgeTxt.setText(bean.age + "岁");
				mCityTxt.setText(bean.province + "-" + bean.city);
				mContentEdit.setText(bean.userself_intro);
				imageLoader.displayImage(Constant.URL_IMAGE_DOWNLOAD
						+ bean.head_photo_path, mUserPicImg,
						options, animateFirstListener);
			}
		}
	}

	@Override
	public void setListener() {
		mAcceptBtn.setOnClickListener(this);
		mRejectBtn.setOnClickListener(this);
		mGroupBtn.setOnClickListener(this);

	}

	/**
	 * The InitService version does nothing here; requests go through onNetTask(int) because each
	 * needs its own index.
	 */
	@Override
	public void onNetTask() {

	}

	public void onNetTask(int index) {
		// Every request carries "index" and "reqtype" 2, and the switch adds the fields for that
		// index. For example, a doctor accepting sends index 364 with doc_id, patient_id, group_id
		// = mType, replyType 1 and msg_id. An unknown index sends only the two shared fields.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("index", index + "");
		switch (index) {
		case 158:// 同意加好友
			params.put("user_id", user_id);
			params.put("att_user_id", bean.user_id);
			params.put("msg_id", bean.msg_id);
			break;
		case 159:// 拒绝加好友
			params.put("user_id", user_id);
			params.put("att_user_id", bean.user_id);
			params.put("msg_id", bean.msg_id);
			break;
		case 364:// 接受新的医病关系
			params.put("doc_id", user_id);// 登录医生id
			params.put("patient_id", bean.user_id);// 申请患者id
			params.put("group_id", mType + "");// 新病友分组id
			params.put("replyType", mreplyType + "");// 接受或者拒绝
			params.put("msg_id", bean.msg_id);
			break;
		case 367:// 分组列表
			params.put("doctor_id", user_id);
			break;
		default:
			break;
		}
		params.put("reqtype", "2");
		// The index is also passed to NetTask; the handler tells the group list reply apart from
		// the others by msg.arg1 == 367.
		NetTask netTask = new NetTask(this, mhandler, index);
		netTask.go(params);
	}

	public class mHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 请求成功
			case 1:
				// For doctors the contact listener is notified on any success, including the group
				// list reply.
				if (Constant.isDoctor) {
					if (CommonService.Contactlistener != null) {
						CommonService.Contactlistener.onNotify();
					}
				}
				if (msg.arg1 == 367) {// 分组

					select_bean = (NewManageGroupBean) msg.obj;
					// listView was taken from the pop-up view in onClick right after this request
					// was sent, so it is bound when the reply is handled.
					listView.setOnItemClickListener(new PoupItemClickListener());
					ManageGroupAdapter mAdapter = new ManageGroupAdapter(
							inflater, select_bean.getList());
					listView.setAdapter(mAdapter);
				} else {
					// Sends the Intent's index back to the listener, then closes this screen.
					CommonService.FriendInfoistener.onNotify(index);
					PublicUtils.popToast(mContext, "提交成功！");
					finish();
				}
				break;
			case 3:
				PublicUtils.popToast(
						mContext,
						getResources().getString(R.string.fail_connect));
				break;
			case 4:
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.out_connect));
				break;
			case 2:
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.no_connect));
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by id; any other clicked view, which by setListener can only be
		// the group button, falls to the last branch.
		if (v.getId() == R.id.accept_btn) { // 同意
			if (Constant.isDoctor) {
				mreplyType = 1;
				onNetTask(364);
			} else {
				onNetTask(158);
			}
		} else if (v.getId() == R.id.reject_btn) { // 拒绝
			if (Constant.isDoctor) {
				mreplyType = 2;
				onNetTask(364);
			} else {
				onNetTask(159);
			}
		} else {
			// The menu opens before the reply arrives, and its list fills in once the 367 reply
			// sets the adapter.
			onNetTask(367);
			listView = (ListView) view.findViewById(R.id.listView);
			// 显示下拉列表
			mpopMenu.showAsDropDown(v);
		}
	}

	// 下拉框点击事件监听
	private class PoupItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The guard ignores clicks until a group list has arrived. arg2 is the clicked row;
			// its item is cast to NewManageGroupBean to store group_id for the next 364 request
			// and to show group_name on the button.
			if (select_bean != null) {
				mType = ((NewManageGroupBean) select_bean.getList().get(arg2)).group_id;
				mGroupBtn.setText(((NewManageGroupBean) select_bean.getList().get(arg2)).group_name);
				mpopMenu.dismiss();
			}

		}
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * Static, so the set of URIs that have already faded in is shared by every instance of
		 * this activity for as long as the class is loaded.
		 */
		final static List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// For example, the first completed load of a URI fades in over 500 ms and records the
			// URI. Later loads of it, even in a new AcceptActivity, show at once, and a null
			// bitmap records nothing.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);// 图片加载完成后渐入的效果
					displayedImages.add(imageUri);// 将图片的uri保存到list里
				}
			}
		}
	}
}
