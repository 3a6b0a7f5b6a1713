/*
 * Shows one user's profile header and a paged list of that user's posts, loaded from a server
 * through NetTask, with each reply delivered back on mHandler. onCreate reads the viewed user's id
 * and the viewer's id from the intent, wires the views and listeners, and requests the first page
 * with request id -2. The handler dispatches on msg.arg2, which it compares with the ids that
 * onNetTask passes to NetTask, to append posts, fill the header, show a hospital intro, raise an
 * encourage count or remove a post. The fields pos and blog_id carry the target row from a click
 * to its request and its reply, while page and isLoading drive load-more paging. Whether the
 * viewer is on their own page (user_id equals myself_user_id) and Constant.isDoctor choose the
 * titles, the header layout and whether long-press deletion is offered.
 */
package com.weldanex.fyb.medcommon.ui.content;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.adapter.ConvertViewAdapter;
import com.weldanex.fyb.medcommon.adapter.ViewBuilderDelegate;
import com.weldanex.fyb.medcommon.bean.CommonList;
import com.weldanex.fyb.medcommon.bean.ContentList;
import com.weldanex.fyb.medcommon.bean.HospitalIntroList;
import com.weldanex.fyb.medcommon.bean.UserContentHomeList;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.ui.DoctorInfoActivity;
import com.weldanex.fyb.medcommon.ui.ShowUserInfoActivity;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own list, click, header-button and pull-to-refresh listener, so every callback below
 * shares this activity's fields.
 */
public class UserContentHomeActivity extends Activity implements CommonService.InitService,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener,
		XListView.IXListViewListener {
	private LinearLayout mProgressLinely;
	private LinearLayout mIntroProgressLinely;
	private LinearLayout mIntroLinely;
	private LinearLayout mProgresssBar;
	private TextView mWarnTxt;
	private XListView mListView;

	private Context mContext;
	/**
	 * Read only by the attention reply in the handler: the value 3 selects state "1", and any
	 * other value selects "0".
	 */
	private int get_id = 0;

	/**
	 * Holds the most recent -2 reply, replaced on every page. initData, onClick and request -3
	 * read its first element as the profile, so they need at least one successful -2 reply first.
	 */
	private UserContentHomeList mbean;

	/**
	 * This is the 1-based page number sent as page_no. onLoadMore raises it, and a failed
	 * load-more lowers it again.
	 */
	private int page;

	/**
	 * user_id is the profile shown and myself_user_id is the viewer. blog_id is set by a row
	 * action just before request -1 or -4 reads it.
	 */
	private String user_id, myself_user_id, blog_id, userType;

	private mHandler mhandler;
	/**
	 * Posts gathered across every loaded page; the adapter shows this list.
	 */
	private List<ContentList> mlist;
	private ConvertViewAdapter<ContentList> madapter;

	/**
	 * True from onLoadMore until onLoad. It blocks overlapping load-more calls and tells the -2
	 * reply whether to refresh the list in place or to attach the adapter and fill the header.
	 */
	private boolean isLoading;

	private HeadBar mheadbar;

	private TextView mIntroGradeTxt;
	private TextView mIntroHospitalTxt;
	private TextView mIntroResumeTxt;

	private ImageView mIconImg, mUserImg;
	private TextView mNameTxt, mAgeSexTxt, mFinderIdTxt, mFinderLabelTxt,
			mNameLabelTxt;
	private LinearLayout mFinderIdLinely;
	private Button mChatBtn, mHospitalInfoBtn, mInfoBtn;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	private ImageLoadingListener animateFirstListener = new PublicUtils.AnimateFirstDisplayListener();

	/**
	 * Index into mlist of the row targeted by the last encourage or delete, read back when that
	 * reply arrives.
	 */
	private int pos;
	private APPDataPrefrences mAppDataSP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uesrinfo_main);
		mContext = UserContentHomeActivity.this;

		isLoading = false;
		page = 1;

		get_id = 0;

		options = PublicUtils.getInstance();

		mhandler = new mHandler();
		// Both extras are needed, because findView calls user_id.equals at once, so a missing
		// muser_id fails there.
		user_id = getIntent().getStringExtra("muser_id");
		myself_user_id = getIntent().getStringExtra("pd_user_id");

		mlist = new ArrayList<ContentList>();

		mAppDataSP = new APPDataPrefrences(this);
		userType = mAppDataSP.getStrValue("last_user_type", "寻医端");
		findView();
		setListener();
		// Must run after findView, since the reply touches the views it looks up.
		onNetTask(-2);
	}

	@Override
	public void findView() {

		mProgressLinely = (LinearLayout) findViewById(R.id.progress);
		mProgresssBar = (LinearLayout) findViewById(R.id.progress_lin);
		mWarnTxt = (TextView) findViewById(R.id.warn);
		mListView = (XListView) findViewById(R.id.listview);

		mIconImg = (ImageView) findViewById(R.id.user_image);
		mUserImg = (ImageView) findViewById(R.id.user_icon);
		mNameTxt = (TextView) findViewById(R.id.name);

		mFinderIdLinely = (LinearLayout) findViewById(R.id.content_finder_lan);
		mNameLabelTxt = (TextView) findViewById(R.id.content_name_label);

		mAgeSexTxt = (TextView) findViewById(R.id.content_sex_age);
		mFinderIdTxt = (TextView) findViewById(R.id.content_finder_id);
		mFinderLabelTxt = (TextView) findViewById(R.id.content_finder_label);

		mChatBtn = (Button) findViewById(R.id.user_chat);
		mHospitalInfoBtn = (Button) findViewById(R.id.user_intro);

		mInfoBtn = (Button) findViewById(R.id.user_info);

		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		// Own page: the title and the header's extra button depend on Constant.isDoctor, and chat
		// is hidden. Any other page just gets a fixed title.
		if (user_id.equals(myself_user_id)) {
			if (Constant.isDoctor) {
				mheadbar.setTitleTvString("我的公告");
				mheadbar.setOtherBtnBg(R.drawable.rz_orange_btn, "发布公告");
			} else {
				mheadbar.setTitleTvString("我的日志");
				mheadbar.setOtherBtnBg(R.drawable.rz_orange_btn, "发布日志");
			}
			mChatBtn.setVisibility(View.GONE);
		} else {
			mheadbar.setTitleTvString("个人日志");
		}

		mIntroProgressLinely = (LinearLayout) findViewById(R.id.doctor_progress_lin);
		mIntroLinely = (LinearLayout) findViewById(R.id.doctor_intro_lin);
		mIntroGradeTxt = (TextView) findViewById(R.id.intro_grade);
		mIntroHospitalTxt = (TextView) findViewById(R.id.intro_hospital);
		mIntroResumeTxt = (TextView) findViewById(R.id.intro_resume);

	}

	@Override
	public void setListener() {

		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mHospitalInfoBtn.setOnClickListener(this);

		mInfoBtn.setOnClickListener(this);
		mheadbar.setOtherBtnAction(this);
		mListView.setPullLoadEnable(true);
		// Pull-down only calls onLoad, and pull-up runs onLoadMore.
		mListView.setPullRefreshEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
	}

	/**
	 * 加载数据
	 */
	public void initData() {

		// Default header line: sex, two spaces, age and a suffix, so sex "男" with age 30 gives "男
		// 30岁". The branches below may overwrite or hide it. The whole method expects mbean to
		// have at least one element.
		mAgeSexTxt.setText(new StringBuilder(String.valueOf(mbean.getmList()
				.get(0).sex))
				.append("  ")
				.append(mbean.getmList().get(0).age).append("岁").toString());

		imageLoader.displayImage(new StringBuilder(
				String.valueOf(Constant.URL_IMAGE_DOWNLOAD))
				.append(mbean.getmList().get(0).head_photo_path).toString(),
				mIconImg, options, animateFirstListener);

		// There are four layouts: own page as doctor, own page otherwise, another's page seen by a
		// doctor, and another's page seen by a non-doctor, where the profile's user_type decides.
		if (user_id.equals(myself_user_id)) {

			if (Constant.isDoctor) {
				mFinderLabelTxt.setTextColor(mContext.getResources().getColor(
						R.color.text_color_horange));
				mFinderIdTxt.setTextColor(mContext.getResources().getColor(
						R.color.text_color_hgrey));

				mFinderIdTxt.setTextSize(14);
				mFinderLabelTxt.setText(mbean.getmList().get(0).real_name);
				// A docFinder_id of "123" is shown as "医生 (寻医号：123)".
				mFinderIdTxt.setText("医生 "
						+ "(寻医号：" + mbean.getmList().get(0).docFinder_id
						+ ")");

				mNameLabelTxt
						.setText(new StringBuilder(String.valueOf(mbean
								.getmList().get(0).sex)).append("  ")
								.append(mbean.getmList().get(0).profess)
								.toString());
				mNameLabelTxt.setTextSize(14);

				// Replaces the age line with the hospital and department joined by a comma.
				mAgeSexTxt.setText(new StringBuilder(String.valueOf(mbean
						.getmList().get(0).hospital_name)).append(",")
						.append(mbean.getmList().get(0).second_dept_name)
						.toString());
				mAgeSexTxt.setTextSize(14);

				mNameTxt.setVisibility(View.GONE);

			} else {
				mFinderIdLinely.setVisibility(View.GONE);
				mNameLabelTxt.setVisibility(View.GONE);

				mNameTxt.setText(mbean.getmList().get(0).real_name);

				mAgeSexTxt.setText(new StringBuilder(String.valueOf(mbean
						.getmList().get(0).sex))
						.append("  ")
						.append(mbean.getmList().get(0).age).append("岁")
						.toString());
			}

		} else {

			if (Constant.isDoctor) {
				mFinderIdLinely.setVisibility(View.GONE);
				mNameLabelTxt.setVisibility(View.GONE);

				mNameTxt.setText(mbean.getmList().get(0).real_name);

				mAgeSexTxt.setText(new StringBuilder(String.valueOf(mbean
						.getmList().get(0).sex))
						.append("  ")
						.append(mbean.getmList().get(0).age).append("岁")
						.toString());

			} else {
				if (mbean.getmList().get(0).user_type.equals("医生")) {
					mFinderLabelTxt.setTextColor(mContext.getResources()
							.getColor(R.color.text_color_horange));
					mFinderIdTxt.setTextColor(mContext.getResources().getColor(
							R.color.text_color_hgrey));

					mFinderIdTxt.setTextSize(14);
					mFinderLabelTxt.setText(mbean.getmList().get(0).real_name);
					mFinderIdTxt
							.setText("医生 "
									+ "(寻医号："
									+ mbean.getmList().get(0).docFinder_id
									+ ")");

					mNameLabelTxt.setText(new StringBuilder(String
							.valueOf(mbean.getmList().get(0).sex)).append("  ")
							.append(mbean.getmList().get(0).profess).toString());
					mNameLabelTxt.setTextSize(14);

					mAgeSexTxt
							.setText(new StringBuilder(String.valueOf(mbean
									.getmList().get(0).hospital_name))
									.append(",")
									.append(mbean.getmList().get(0).second_dept_name)
									.toString());
					mAgeSexTxt.setTextSize(14);

					mNameTxt.setVisibility(View.GONE);

				} else {
					// Set back to VISIBLE explicitly, because this header can be filled again
					// after a reload from onActivityResult.
					mFinderIdLinely.setVisibility(View.VISIBLE);
					mNameLabelTxt.setVisibility(View.VISIBLE);

					mFinderIdTxt.setText(mbean.getmList().get(0).docFinder_id);

					mNameTxt.setText(mbean.getmList().get(0).user_name);

					mAgeSexTxt
							.setText(new StringBuilder(String.valueOf(mbean
									.getmList().get(0).sex))
									.append("  ")
									.append(mbean.getmList().get(0).age)
									.append("岁").toString());
				}
			}
		}

	}

	/**
	 * Required by CommonService.InitService but empty; requests go through the overloads below.
	 */
	@Override
	public void onNetTask() {
	}

	/**
	 * Builds the parameters for the given request id and passes that same id to NetTask, so the
	 * handler can match the reply through arg2. An id that matches no case sends only reqtype.
	 */
	public void onNetTask(int id) {
		HashMap<String, String> params = new HashMap<String, String>();
		switch (id) {
		case -4:
			PublicUtils.showProgress(mContext, "正在删除日志中。。。");

			// Delete uses the blog_id and pos that the long-press dialog set just before.
			params.put("index", "115");
			params.put("blog_id", blog_id);
			break;
		case -3:
			// Hides the post list while the hospital intro loads. It reads hospital_id from mbean,
			// so it needs a loaded profile.
			mListView.setVisibility(View.GONE);
			mIntroProgressLinely.setVisibility(View.VISIBLE);
			params.put("index", "241");
			params.put("hospital_id",
					new StringBuilder(String.valueOf(mbean.getmList().get(0).hospital_id)).toString());
			break;
		case -2:
			params.put("index", "117");
			params.put("self_user_id", myself_user_id);
			params.put("user_id", user_id);
			params.put("page_no", new StringBuilder(String.valueOf(page))
					.toString());
			// Each page asks for 11 posts.
			params.put("page_size", "11");
			break;
		case -1:
			// Encourage request, sent with the viewer's id and the blog_id captured from the
			// tapped row.
			params.put("index", "121");
			params.put("user_id", myself_user_id);
			params.put("blog_id", blog_id);
			break;
		}

		params.put("reqtype", "1");
		NetTask netTask = new NetTask(UserContentHomeActivity.this, mhandler, id);
		netTask.go(params);
	}

	/**
	 * Sends an attention request, with the list position as the NetTask id. The get_id parameter
	 * here hides the field of the same name: 1 sends index 111, 2 sends index 112, and any other
	 * value sends only reqtype.
	 */
	public void onNetTask(int get_id, int position, String att_user_id) {
		HashMap<String, String> params = new HashMap<String, String>();

		PublicUtils.showProgress(mContext, "正在提交中。。。");
		if (get_id == 1) {
			params.put("index", "111");
			params.put("user_id", user_id);
			params.put("att_user_id", att_user_id);
		} else if (get_id == 2) {
			params.put("index", "112");
			params.put("user_id", user_id);
			params.put("att_user_id", att_user_id);
		}
		params.put("reqtype", "1");
		NetTask netTask = new NetTask(UserContentHomeActivity.this, mhandler,
				position);
		netTask.go(params);
	}

	/**
	 * what 1 carries a parsed reply in obj. what 2, 3 and 4 are failures that differ only in their
	 * toast, then dismiss the progress, undo a failed load-more page and reset the pull state.
	 */
	public class mHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A positive arg2 is an attention reply whose id was a list position, not one of
				// the negative request ids.
				if (msg.arg2 > 0) {
					CommonList comont_mbean = (CommonList) msg.obj;
					if (comont_mbean.errmsg.equals("Succeed")) {
						PublicUtils.dimissProgress();
						if (get_id == 3) {
							mbean.getmList()
									.get(comont_mbean.getBean().position)
									.setAttention_state("1");
						} else {
							mbean.getmList()
									.get(comont_mbean.getBean().position)
									.setAttention_state("0");
						}

						mbean.getmList().set(
								comont_mbean.getBean().position,
								mbean.getmList().get(
										comont_mbean.getBean().position));
					}
				} else {
					switch (msg.arg2) {
					case -4:
						// Removes the row chosen in the delete dialog, then refreshes the adapter.
						mlist.remove(pos);
						madapter.notifyDataSetChanged();
						PublicUtils.dimissProgress();
						break;
					case -3:
						HospitalIntroList bean = (HospitalIntroList) msg.obj;

						mIntroGradeTxt.setText(bean.getMbean().Grade);
						mIntroHospitalTxt.setText(bean.getMbean().Name);
						mIntroResumeTxt.setText(bean.getMbean().Desc);
						mIntroProgressLinely.setVisibility(View.GONE);
						mIntroLinely.setVisibility(View.VISIBLE);
						break;
					case -2:
						// Every page reply replaces mbean and adds its posts to mlist. The adapter
						// is built once and reused.
						mbean = (UserContentHomeList) msg.obj;
						mlist.addAll(mbean.getmList().get(0).mContentList);
						if (madapter == null) {
							madapter = new ConvertViewAdapter<ContentList>(
									getLayoutInflater(), new ViewBuilder());
						}

						// During load-more only the data is refreshed. On a first or reset load
						// the adapter is attached and the header is filled.
						if (isLoading) {
							madapter.update(mlist);
							madapter.notifyDataSetChanged();
							onLoad();
						} else {
							madapter.update(mlist);
							mListView.setAdapter(madapter);

							initData();
						}
						break;
					case -1:

						// encourage_count is parsed as a whole number, so "4" becomes "5"; text
						// that isn't a number throws NumberFormatException.
						int es = Integer.parseInt(mlist.get(pos)
								.encourage_count) + 1;
						mlist.get(pos).setEncourage_count(
								new StringBuilder(String.valueOf(es))
										.toString());
						mlist.set(pos, mlist.get(pos));
						madapter.notifyDataSetChanged();
						PublicUtils.dimissProgress();
						break;

					}

					// Hides the full-screen progress after any successful reply to a negative
					// request id.
					mProgressLinely.setVisibility(View.GONE);
				}
				break;
			case 2:
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.no_connect));
				PublicUtils.dimissProgress();
				// Undoes a failed load-more: if onLoadMore moved page from 1 to 2 and the request
				// failed, page goes back to 1, so the next pull-up asks for page 2 again.
				if (isLoading && msg.arg2 == -2) {
					page--;
				}
				mProgresssBar.setVisibility(View.GONE);

				mWarnTxt.setVisibility(View.VISIBLE);
				mIntroProgressLinely.setVisibility(View.GONE);
				onLoad();
				break;

			case 3:
				// For the encourage request the toast uses the encouraged string instead of the
				// generic failure text.
				if (msg.arg2 == -1) {
					PublicUtils.popToast(mContext,
							getResources().getString(R.string.encouraged));
				} else {
					PublicUtils.popToast(mContext,
							getResources().getString(R.string.fail_connect));
				}
				PublicUtils.dimissProgress();
				if (isLoading && msg.arg2 == -2) {
					page--;
				}
				mProgresssBar.setVisibility(View.GONE);

				mWarnTxt.setVisibility(View.VISIBLE);
				mIntroProgressLinely.setVisibility(View.GONE);
				onLoad();
				break;

			case 4:
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.out_connect));
				PublicUtils.dimissProgress();
				if (isLoading && msg.arg2 == -2) {
					page--;
				}
				mProgresssBar.setVisibility(View.GONE);

				mWarnTxt.setVisibility(View.VISIBLE);
				mIntroProgressLinely.setVisibility(View.GONE);
				onLoad();
				break;
			}
		}
	}

	/**
	 * Subtracts one to map the list position onto mlist, as onItemLongClick does, and opens the
	 * post detail by its blog_id.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		Intent intent = new Intent(mContext, UserContentDetailActivity.class);
		intent.putExtra("pd_user_id", new StringBuilder(
				String.valueOf(myself_user_id)).toString());
		intent.putExtra("blog_id", mlist.get(index - 1).blog_id);
		intent.putExtra("isdoctor", false);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.user_chat) {
			// the chat button has no action on this screen
		} else if (id == R.id.user_intro) {

			// Loads the hospital intro of the profile shown.
			onNetTask(-3);
		} else if (id == R.id.user_info) {
			// The profile's user_type picks the doctor detail screen or the general user-info
			// screen.
			if (mbean.getmList().get(0).user_type.equals("医生")) {
				Intent intent = new Intent(mContext, DoctorInfoActivity.class);
				intent.putExtra("pd_user_id", myself_user_id);
				intent.putExtra("pd_hospital_id", mbean.getmList().get(0).hospital_id);
				intent.putExtra("pd_doctor_id", mbean.getmList().get(0).user_id);
				startActivity(intent);
			} else {
				Intent intent = new Intent(mContext,
						ShowUserInfoActivity.class);
				intent.putExtra("show_user_info", user_id);
				intent.putExtra("show_user_title", mbean.getmList().get(0).real_name);
				startActivity(intent);
			}
		} else if (id == R.id.tbOtherBtn) {
			// Opens the publish screen for request code 88. onActivityResult reloads the list on
			// RESULT_OK.
			Intent intent = new Intent(mContext, AnnouncementActivity.class);
			intent.putExtra("pd_user_id", user_id);
			startActivityForResult(intent, 88);
		}
	}

	/**
	 * Only stops the pull indicators; no request is made.
	 */
	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Ignores a pull-up while a load-more is still pending, so page is never raised twice for
		// one request.
		if (!isLoading) {
			isLoading = true;
			page++;

			onNetTask(-2);
		}
	}

	/**
	 * 停止刷新
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
		isLoading = false;
	}

	/**
	 * 适配器
	 */
	class ViewBuilder implements ViewBuilderDelegate<ContentList> {

		@Override
		public View newView(LayoutInflater layoutInflater, ContentList data) {
			View view = layoutInflater.inflate(R.layout.myself_list_item, null);
			view.setTag(new ViewHolder(view));
			return view;
		}

		@Override
		public void bindView(View view, final int position,
				final ContentList data) {
			ViewHolder viewHolder = (ViewHolder) view.getTag();

			viewHolder.TimeTxt.setText(data.publish_time);

			viewHolder.ContentTxt.setText(SmileyParser.getInstance(mContext)
					.textToSmileySpans(
							SmileyParser.getInstance(mContext)
									.textToSmileySpans(data.content)));
			viewHolder.CommentTxt.setText(data.comment_count);

			viewHolder.GoodsTxt.setText(data.encourage_count);

			viewHolder.NameLinely.setVisibility(View.GONE);

			// Copies the row's blog id and position so the encourage tap targets this row even
			// after the view is reused.
			final String blog = data.blog_id;
			final int posi = position;
			viewHolder.GoodsTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pos = posi;
					blog_id = blog;
					onNetTask(-1);
				}
			});
			// Both branches hide the same layout, so the row looks the same on any page.
			if (!user_id.equals(myself_user_id)) {

				viewHolder.Linely.setVisibility(View.GONE);

			} else {

				viewHolder.Linely.setVisibility(View.GONE);

			}
			// The picture-count label is shown only when the post has pictures.
			if (data.picList.size() == 0) {
				viewHolder.ImageTxt.setVisibility(View.GONE);
			} else {
				viewHolder.ImageTxt.setVisibility(View.VISIBLE);
			}
			// Reused row views still hold the previous post's thumbnails, so they are cleared
			// before new ones are added.
			if (viewHolder.ImageLinely.getChildCount() != 0) {
				viewHolder.ImageLinely.removeAllViews();
			}
			if (viewHolder.ImageLinely2.getChildCount() != 0) {
				viewHolder.ImageLinely2.removeAllViews();
			}
			if (viewHolder.ImageLinely3.getChildCount() != 0) {
				viewHolder.ImageLinely3.removeAllViews();
			}
			// Every picture is inflated and loaded, but only indexes 0 to 2 are added to the row.
			// With 5 pictures, 3 appear, and tapping the third opens the pager at index 2 with the
			// full list.
			for (int i = 0; i < data.picList.size(); i++) {
				final LinearLayout PhotoLinely = (LinearLayout) LayoutInflater
						.from(mContext).inflate(R.layout.content_image_layout,
								null);
				ImageView photo = (ImageView) PhotoLinely
						.findViewById(R.id.image);
				imageLoader.displayImage(
						new StringBuilder(
								String.valueOf(Constant.URL_IMAGE_DOWNLOAD))
								.append(data.picList.get(i).getPic_path())
								.toString(), photo, options,
						animateFirstListener);

				final int pos = i;
				photo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								ViewPagerActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("pd_pic_list",
								(Serializable) (data.picList));
						intent.putExtra("pd_pic_index", pos);
						intent.putExtras(bundle);
						startActivity(intent);
					}

				});
				if (i >= 0 && i < 3) {
					viewHolder.ImageLinely.addView(PhotoLinely);
				}
			}
		}

		@Override
		public void releaseView(View view, ContentList data) {

		}
	}

	/**
	 * Caches the row's child views once per inflated view so bindView avoids repeated lookups.
	 */
	private final static class ViewHolder {
		public LinearLayout Linely;
		public TextView ImageTxt;
		public TextView TitleTxt;
		public TextView TimeTxt;
		public TextView ContentTxt;

		public TextView CommentTxt;
		public TextView GoodsTxt;

		public ImageView Image_iconImg;
		public ImageView User_iconImg;
		public LinearLayout ImageLinely;
		public LinearLayout ImageLinely2;
		public LinearLayout ImageLinely3;
		public LinearLayout NameLinely;

		public ViewHolder(View v) {

			Linely = (LinearLayout) v.findViewById(R.id.item_lin);

			ImageTxt = (TextView) v.findViewById(R.id.image_text);
			TitleTxt = (TextView) v.findViewById(R.id.title);
			TimeTxt = (TextView) v.findViewById(R.id.time);
			ContentTxt = (TextView) v.findViewById(R.id.content);

			CommentTxt = (TextView) v.findViewById(R.id.comments);

			GoodsTxt = (TextView) v.findViewById(R.id.goods);
			Image_iconImg = (ImageView) v.findViewById(R.id.user_image);
			User_iconImg = (ImageView) v.findViewById(R.id.user_icon);

			ImageLinely = (LinearLayout) v.findViewById(R.id.image_lin);
			ImageLinely2 = (LinearLayout) v.findViewById(R.id.image_lin2);
			ImageLinely3 = (LinearLayout) v.findViewById(R.id.image_lin3);
			NameLinely = (LinearLayout) v.findViewById(R.id.bottom_lin1);
		}

	}

	/**
	 * Any request code with RESULT_OK starts over: a fresh list, page 1, the progress shown and a
	 * new -2 request. isLoading is normally false at that point, so the reply attaches the adapter
	 * and fills the header again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (mlist != null) {
				mlist.clear();
			}
			mlist = new ArrayList<ContentList>();
			page = 1;
			mProgressLinely.setVisibility(View.VISIBLE);
			onNetTask(-2);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int index,
			long arg3) {
		// Only the owner of the page is offered deletion, through a confirm dialog titled with the
		// post's title.
		if (user_id.equals(myself_user_id)) {
			new AlertDialog.Builder(mContext)
					.setTitle(
							"删除《" + mlist.get(index - 1).title
									+ "》" + "日志")
					.setIcon(R.drawable.warn_icon)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									pos = index - 1;
									blog_id = mlist.get(index - 1).blog_id;
									onNetTask(-4);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).show();
		}
		// Returns false, so the long press is reported as not consumed.
		return false;
	}
}
