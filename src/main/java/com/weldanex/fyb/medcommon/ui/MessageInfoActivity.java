/*
 * Shows a paged list of one kind of message for a user, picked by the "msg_type" extra (4, 5, 6 or
 * 8), and opens a detail screen when a row is tapped. onCreate reads the extras, binds the views
 * and requests page 1. Results come back through mHandler, which appends them to mlist and then
 * builds or refreshes a ConvertViewAdapter whose ViewBuilder lays out each row according to type.
 * Three methods share page and isLoading: onLoadMore raises page, a failure lowers it again, and
 * onLoad clears isLoading. A second request, tagged with a row position, lets the handler change
 * that row's attention state.
 */
package com.weldanex.fyb.medcommon.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.adapter.ConvertViewAdapter;
import com.weldanex.fyb.medcommon.adapter.ViewBuilderDelegate;
import com.weldanex.fyb.medcommon.bean.CommonList;
import com.weldanex.fyb.medcommon.bean.MesFriendList;
import com.weldanex.fyb.medcommon.ui.content.UserContentDetailActivity;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.ui.view.XListView;
import com.weldanex.fyb.medcommon.ui.view.im.SmileyParser;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能：消息界面
 * 
 */

public class MessageInfoActivity extends Activity implements CommonService.InitService,
		AdapterView.OnItemClickListener, XListView.IXListViewListener, CommonService.GetFriendInfo {
	/**
	 * Every loaded page is appended here, and the row positions used by the handler, bindView,
	 * onItemClick and onNotify all index into this list.
	 */
	private List<MesFriendList> mlist;
	private Context mContext;
	private MesFriendList mbean;
	private String user_id;
	/**
	 * Kept from the last attention request because the handler only gets the row position back: 2
	 * sets attention_state to "1", and any other value sets it to "0".
	 */
	private int get_id = 0;
	private TextView mWarnTxt;
	private LinearLayout mProgressLinely;
	private XListView mListView;
	private mHandler mhandler;
	private ConvertViewAdapter<MesFriendList> madapter;
	/**
	 * Page number sent as page_no, starting at 1. onLoadMore raises it, and a failed load-more
	 * lowers it again.
	 */
	private int page;
	/**
	 * Message kind from the "msg_type" extra, 0 when absent. It picks the title, the row layout
	 * and the click target, and it is sent as msg_type on each list request.
	 */
	private int type;
	private LinearLayout mProgresssBar;
	/**
	 * True only while a load-more request is pending. It blocks a second onLoadMore and tells the
	 * handler to refresh the existing adapter instead of building a new one.
	 */
	private boolean isLoading;
	private HeadBar mheadbar;
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new PublicUtils.AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_info_main);
		mContext = MessageInfoActivity.this;
		options = PublicUtils.getInstance();
		isLoading = false;
		page = 1;
		mhandler = new mHandler();
		// When the extra is absent this is null, and onNetTask(int) passes it through
		// String.valueOf, which sends the text "null".
		user_id = getIntent().getStringExtra("pd_user_id");
		type = getIntent().getIntExtra("msg_type", 0);
		// Must run after type is read, since findView chooses the head-bar title from it.
		findView();
		setListener();
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		// Registers this activity as CommonService's GetFriendInfo listener, and onNotify belongs
		// to that interface.
		CommonService.setGetFriendInfo(MessageInfoActivity.this);
		// Created before the first request so the handler has a list to append to.
		mlist = new ArrayList<MesFriendList>();
		onNetTask(type);
	}

	public void findView() {
		mListView = (XListView) findViewById(R.id.listview);
		mProgressLinely = (LinearLayout) findViewById(R.id.progress);
		mProgresssBar = (LinearLayout) findViewById(R.id.progress_lin);
		mWarnTxt = (TextView) findViewById(R.id.warn);
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		// Type 5, and any unlisted type, sets no title here.
		switch (type) {
		case 4:// 新的好友
			if (Constant.isDoctor) {
				mheadbar.setTitleTvString("新的病人");
			} else {
				mheadbar.setTitleTvString("新的好友");
			}
			break;
		case 6:// 日志公告
			mheadbar.setTitleTvString("日志公告");
			break;
		case 8:
			mheadbar.setTitleTvString("好友添加反馈");
			break;
		}
	}

	public void setListener() {
		mListView.setOnItemClickListener(MessageInfoActivity.this);
	}

	public void onNetTask() {

	}

	/**
	 * The list request asks for page_size 10 at the current page. For example, after onLoadMore
	 * raises page from 1 to 2, page_no is sent as "2".
	 */
	public void onNetTask(int msg_type) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("index", "243");
		params.put("user_id", new StringBuilder(String.valueOf(user_id)).toString());
		params.put("msg_type", new StringBuilder(String.valueOf(msg_type)).toString());
		params.put("page_no", new StringBuilder(String.valueOf(page)).toString());
		params.put("page_size", "10");
		params.put("reqtype", "1");
		// The -1 marks this as a list request, because the handler treats msg.arg2 == -1 as list
		// data.
		NetTask netTask = new NetTask(this, mhandler, -1);
		netTask.go(params);
	}

	/**
	 * get_id is stored before sending because the handler reads it when the reply arrives. The row
	 * position goes to NetTask so the reply can name the row to update, and the progress dialog
	 * shown here is dismissed by the handler.
	 */
	public void onNetTask(int get_id, int position, String att_user_id) {
		this.get_id = get_id;
		HashMap<String, String> params = new HashMap<String, String>();
		PublicUtils.showProgress(mContext, "正在提交中。。。");
		params.put("index", "112");
		params.put("user_id", user_id);
		params.put("att_user_id", att_user_id);
		params.put("reqtype", "1");
		NetTask netTask = new NetTask(this, mhandler, position);
		netTask.go(params);

	}

	/**
	 * Created in onCreate with the no-argument Handler constructor, so it runs on that thread's
	 * Looper and may touch views. A what of 1 means success, and 2 to 4 are failures that differ
	 * only in the toast text.
	 */
	public class mHandler extends Handler {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Appends the page. A new adapter over mlist is built for the first page, or
				// whenever no adapter exists yet. Otherwise, during a load-more, the existing
				// adapter is only notified.
				if (msg.arg2 == -1) {
					mbean = (MesFriendList) msg.obj;
					mlist.addAll(mbean.getMlist());
					if (isLoading && madapter != null) {
						madapter.notifyDataSetChanged();
						onLoad();
					} else {
						madapter = new ConvertViewAdapter<MesFriendList>(
								getLayoutInflater(), new ViewBuilder());
						madapter.update(mlist);
						mListView.setAdapter(madapter);
						onLoad();
					}
				} else {
					// Attention reply: the row's attention_state changes only when errmsg is
					// "Succeed", but the adapter is notified and the dialog dismissed in either
					// case.
					CommonList mbean = (CommonList) msg.obj;
					if (mbean.errmsg.equals("Succeed")) {
						PublicUtils.dimissProgress();
						if (get_id == 2) {
							mlist.get(mbean.getBean().position).setAttention_state("1");
						} else {
							mlist.get(mbean.getBean().position).setAttention_state("0");
						}
						mlist.set(mbean.getBean().position,
								mlist.get(mbean.getBean().position));
					}
					madapter.notifyDataSetChanged();
					PublicUtils.dimissProgress();
				}
				// Hides the first-load progress area after any successful reply.
				mProgressLinely.setVisibility(View.GONE);
				break;
			case 2:// 无网络
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.no_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				// Undoes onLoadMore's increment so the next pull retries the same page: page 2
				// fails, drops back to 1, and the next onLoadMore asks for 2 again. This has to
				// come before onLoad, which clears isLoading.
				if (isLoading) {
					page--;
				}
				onLoad();
				break;
			case 3:// 服务器断开
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.fail_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				if (isLoading) {
					page--;
				}
				onLoad();
				break;
			case 4:// 超时
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.out_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				if (isLoading) {
					page--;
				}
				onLoad();
				break;
			}
		}
	}

	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
		if (!isLoading) {
			isLoading = true;
			page++;
			onNetTask(type);
		}
	}

	/**
	 * Called after every reply, success or failure. It stops both the header and footer animations
	 * and clears isLoading.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
		isLoading = false;
	}

	/**
	 * newView stores a ViewHolder in the view's tag, and bindView reads it back, so bindView
	 * expects views made by newView.
	 */
	class ViewBuilder implements ViewBuilderDelegate<MesFriendList> {

		@Override
		public View newView(LayoutInflater layoutInflater, MesFriendList data) {
			View view = layoutInflater.inflate(R.layout.message_info_item, null);
			ViewHolder holder = new ViewHolder(view);
			view.setTag(holder);
			return view;
		}

		@Override
		public void bindView(View view, final int position,
				final MesFriendList data) {
			final ViewHolder holder = (ViewHolder) view.getTag();
			holder.timeTxt.setText(data.send_time);
			// For doctors the finder-id field shows real_name and the second line is hidden.
			// Others see docFinder_id and user_name. The description joins sex and age, for
			// example "男" and 30 become "男  30岁". The photo URL is URL_IMAGE_DOWNLOAD followed by
			// head_photo_path.
			if (type == 4) {
				if (Constant.isDoctor) {
					holder.Linely2.setVisibility(View.GONE);
					holder.finderidLabelTxt.setVisibility(View.GONE);
					holder.finderidTxt.setText(data.real_name);
				} else {
					holder.Linely2.setVisibility(View.VISIBLE);
					holder.finderidTxt.setText(data.docFinder_id);
					holder.nameTxt.setText(data.user_name);
				}
				holder.desTxt.setText(new StringBuilder(String.valueOf(data.sex))
						.append("  ").append(data.age).append(
								"岁").toString());
				imageLoader.displayImage(new StringBuilder(String.valueOf(Constant.URL_IMAGE_DOWNLOAD))
						.append(data.head_photo_path).toString(),
						holder.Image_iconImg, options, animateFirstListener);
				holder.TipsImg.setVisibility(View.VISIBLE);
				// Passes position unchanged as "index", unlike onItemClick, which subtracts 1. It
				// also finishes this activity after starting AcceptActivity.
				holder.TipsImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, AcceptActivity.class);
						intent.putExtra("pd_user_id", user_id);
						Bundle bundle = new Bundle();
						bundle.putSerializable("mesbean", mlist.get(position));
						intent.putExtra("index", position);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}
				});
			} else if (type == 5) {
				holder.finderidLabelTxt.setVisibility(View.GONE);
				holder.UserReinly.setVisibility(View.GONE);
				holder.nameTxt.setText(data.title);
				holder.desTxt.setText(data.content);
			} else if (type == 6) { // 日志公告
				holder.finderidLabelTxt.setVisibility(View.GONE);
				if (Constant.isDoctor) {
					holder.finderidTxt.setText(data.reply_name);
				} else {
					holder.finderidTxt.setText(data.reply_name);
				}
				holder.UserReinly.setVisibility(View.GONE);
				String content = data.reply_content;
				// The highlighted text runs from the first 《 through the first 》, both included.
				// For "推荐《A》", sign is 2 and sign2 is 4, so t is "《A》". Pattern.quote makes t
				// match literally, and every occurrence gets the colour span.
				int sign = content.indexOf("《");
				int sign2 = content.indexOf("》");
				if (sign != -1 && sign2 != -1) {// 有《》内容，高亮显示
					SpannableString s = new SpannableString(content);
					String t = content.substring(sign, sign2 + 1);
					Pattern p = Pattern.compile(Pattern.quote(t));
					Matcher m = p.matcher(s);
					while (m.find()) {
						int start = m.start();
						int end = m.end();
						s.setSpan(new ForegroundColorSpan(mContext
								.getResources().getColor(
										R.color.text_color_qblue)), start, end,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					// The highlighted text goes through textToSmileySpans twice.
					holder.desTxt.setText(SmileyParser.getInstance(mContext)
							.textToSmileySpans(
									SmileyParser.getInstance(mContext)
											.textToSmileySpans(s)));
				} else {//没有《》内容
					holder.desTxt.setText(SmileyParser.getInstance(mContext)
							.textToSmileySpans(
									SmileyParser.getInstance(mContext)
											.textToSmileySpans(content)));
				}
			} else if (type == 8) { // 好友添加反馈
				holder.finderidLabelTxt.setVisibility(View.GONE);
				holder.finderidTxt.setVisibility(View.GONE);
				holder.UserReinly.setVisibility(View.GONE);
				String msg_content = data.msg_content;
				// Reads the first two characters of msg_content, so it needs at least two. "同意"
				// selects the congratulation text and anything else the regret text.
				if (msg_content.substring(0, 2).equals("同意")) {
					if (data.user_type.equals("医生")) {
						SpannableString s = new SpannableString("•恭喜，"+ data.real_name + "医生" + msg_content);
						String t = data.real_name;
						// real_name is compiled as a regex here, not quoted, so any regex
						// characters in a name change what gets coloured.
						Pattern p = Pattern.compile(t);
						Matcher m = p.matcher(s);
						while (m.find()) {
							int start = m.start();
							int end = m.end();
							s.setSpan(
									new ForegroundColorSpan(mContext
											.getResources().getColor(
													R.color.text_color_horange)),
									start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						holder.desTxt.setText(s);
					}else{
						SpannableString s = new SpannableString("•恭喜，医友("+ data.docFinder_id+")"+ msg_content);
						// In a regex the parentheses form a group, so for docFinder_id "123" the
						// pattern matches "123" alone. Only the digits are coloured, not the
						// brackets.
						String t = "("+data.docFinder_id+")";
						Pattern p = Pattern.compile(t);
						Matcher m = p.matcher(s);
						while (m.find()) {
							int start = m.start();
							int end = m.end();
							s.setSpan(
									new ForegroundColorSpan(mContext
											.getResources().getColor(
													R.color.text_color_horange)),
									start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						holder.desTxt.setText(s);
					}
				} else {
					if (data.user_type.equals("医生")) {
						SpannableString s = new SpannableString("•很遗憾，"+ data.real_name + "医生" + msg_content);
						String t = data.real_name;
						Pattern p = Pattern.compile(t);
						Matcher m = p.matcher(s);
						while (m.find()) {
							int start = m.start();
							int end = m.end();
							s.setSpan(new ForegroundColorSpan(mContext
									.getResources().getColor(
											R.color.text_color_horange)),
									start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						holder.desTxt.setText(s);
					}else{
						SpannableString s = new SpannableString("•很遗憾，医友("+ data.docFinder_id+")"  + msg_content);
						String t = "("+data.docFinder_id+")";
						Pattern p = Pattern.compile(t);
						Matcher m = p.matcher(s);
						while (m.find()) {
							int start = m.start();
							int end = m.end();
							s.setSpan(new ForegroundColorSpan(mContext
									.getResources().getColor(
											R.color.text_color_horange)),
									start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						holder.desTxt.setText(s);
					}
				}
			}
		}

		/**
		 * A row holds nothing that needs releasing.
		 */
		@Override
		public void releaseView(View view, MesFriendList data) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if (type == 6) { // 日志公告
			Intent intent = new Intent(mContext, UserContentDetailActivity.class);
			intent.putExtra("pd_user_id", user_id);
			intent.putExtra("blog_id", mlist.get(pos - 1).blog_id);
			startActivity(intent);
		} else if (type == 4) { // 新的好友
			Intent intent = new Intent(mContext, AcceptActivity.class);
			intent.putExtra("pd_user_id", user_id);
			Bundle bundle = new Bundle();
			bundle.putSerializable("mesbean", mlist.get(pos - 1));
			intent.putExtra("index", pos - 1);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (type == 5) {
			// A rec_type of "求荐书" opens DoctorResActivity with is_show 3, and any other rec_type
			// uses 0.
			if (mlist.get(pos - 1).rec_type.equals("求荐书")) {
				Intent intent = new Intent(mContext, DoctorResActivity.class);
				intent.putExtra("is_show", 3);
				intent.putExtra("pd_user_id", user_id);
				intent.putExtra("recommend_id", mlist.get(pos - 1).recommend_id);
				startActivity(intent);
			} else {
				Intent intent = new Intent(mContext, DoctorResActivity.class);
				intent.putExtra("is_show", 0);
				intent.putExtra("pd_user_id", user_id);
				intent.putExtra("recommend_id", mlist.get(pos - 1).recommend_id);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onNotify(int index) {
		if (mlist.size() > index) {
			mlist.remove(index);
			madapter.notifyDataSetChanged();
		}
	}

	// 控件对象集合
	private static final class ViewHolder {
		/**
		 * Looks up each child view once at inflation, so bindView needs no per-bind searches.
		 */
		public TextView desTxt, nameTxt, timeTxt, nameLabelTxt, finderidTxt,
				finderidLabelTxt;
		public ImageView Image_iconImg, User_iconImg;
		public LinearLayout Linely2;
		public RelativeLayout UserReinly;
		public Button TipsImg;

		public ViewHolder(View v) {
			desTxt = (TextView) v.findViewById(R.id.mes_des);
			Linely2 = (LinearLayout) v.findViewById(R.id.rlin2);
			finderidLabelTxt = (TextView) v.findViewById(R.id.mes_finderid_label);
			finderidTxt = (TextView) v.findViewById(R.id.mes_finderid);
			nameLabelTxt = (TextView) v.findViewById(R.id.mes_username_label);
			nameTxt = (TextView) v.findViewById(R.id.mes_username);
			timeTxt = (TextView) v.findViewById(R.id.mes_time);
			Image_iconImg = (ImageView) v.findViewById(R.id.user_image);
			User_iconImg = (ImageView) v.findViewById(R.id.user_icon);
			TipsImg = (Button) v.findViewById(R.id.tips);
			UserReinly = (RelativeLayout) v.findViewById(R.id.user_lin);
		}
	}
}
