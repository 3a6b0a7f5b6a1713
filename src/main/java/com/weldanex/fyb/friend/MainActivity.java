/*
 * Runs the logged-in screen as an activity group. The RadioGroup listener maps each tab id to one
 * view, and show() swaps that view into the mContent frame: the home, alarm and message tabs are
 * built through activityToView, while the chat and user-center views are inflated once and kept. A
 * ContentObserver on the IM session URI re-queries IMManager into SessionAdapter, which feeds the
 * chat list, and the same scan raises the chat badge through onGetSTips. CommonService delivers
 * push callbacks to the listeners set in onCreate, message tips travel on to
 * CommonService.mes_tipslistener, and onDestroy undoes the observer and cursor setup.
 */
package com.weldanex.fyb.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.CursorAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weldanex.fyb.friend.ui.HomeActivity;
import com.weldanex.fyb.friend.ui.InvitedActivity;
import com.weldanex.fyb.friend.ui.alarms.AlarmsInfoActivity;
import com.weldanex.fyb.friend.ui.basic.BaseActivityGroup;
import com.weldanex.fyb.friend.ui.content.UserInfoActivity;
import com.weldanex.fyb.friend.ui.message.MessageActivity;
import com.weldanex.fyb.friend.ui.usercenter.AccountActivity;
import com.weldanex.fyb.friend.ui.usercenter.LovesActivity;
import com.weldanex.fyb.friend.ui.usercenter.TipsActivity;
import com.weldanex.fyb.medcommon.bean.MessageBean;
import com.weldanex.fyb.medcommon.logic.IMManager;
import com.weldanex.fyb.medcommon.logic.content.Content;
import com.weldanex.fyb.medcommon.ui.AboutActivity;
import com.weldanex.fyb.medcommon.ui.FeedBackActivity;
import com.weldanex.fyb.medcommon.ui.QuestionActivity;
import com.weldanex.fyb.medcommon.ui.UpdateActivity;
import com.weldanex.fyb.medcommon.ui.chats.ChatsActivity;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.ui.view.im.SmileyParser;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.TimeFormatUtil;

/**
 * 登录后的主界面：底部五个标签（首页、聊天、提醒、消息、个人中心），上面显示所选标签的界面；
 * 推送来的各类消息未读数转给消息标签页，新的聊天消息在聊天标签上显示角标
 */
public class MainActivity extends BaseActivityGroup implements RadioGroup.OnCheckedChangeListener, View.OnClickListener,
		CommonService.GetTipsListener, CommonService.GetSTipsListener, AdapterView.OnItemClickListener {

	private FrameLayout mContent;
	private View mUserCenter;
	private View mChatsSession;
	private View mSTips;
	private RadioGroup mRadioGroup;
	/**
	 * One adapter serves the whole activity: refreshSessions swaps its cursor, and the chat list
	 * view, once built, keeps showing whatever cursor the adapter holds.
	 */
	private SessionAdapter mSessions;
	/**
	 * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
	 */
	private ContentObserver mSessionObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mContent = (FrameLayout) findViewById(R.id.main_content);
		mSTips = findViewById(R.id.s_tips);
		mRadioGroup = (RadioGroup) findViewById(R.id.main_radio);
		// The listener is set before check(homeBtn) so that this first selection already runs
		// onCheckedChanged and puts the home view in the frame; in the reverse order the frame
		// would start empty.
		mRadioGroup.setOnCheckedChangeListener(this);
		mRadioGroup.check(R.id.homeBtn);
		// Registers this activity with CommonService as the receiver of message tips (onGetTips)
		// and chat tips (onGetSTips).
		CommonService.setGetTips(this);
		CommonService.setGetSTips(this);

		mSessions = new SessionAdapter(this);
		// The first query runs here, after the adapter exists and before the observer is
		// registered, so sessions and unread counts already stored show up at once.
		refreshSessions();
		// new Handler() binds to the main thread's looper here, so onChange, and with it
		// changeCursor and the badge update, runs on the UI thread.
		mSessionObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				refreshSessions();
			}
		};
		// With notifyForDescendants set to true, a change notified on any URI below the session
		// URI also triggers a refresh.
		getContentResolver().registerContentObserver(Content.IMSession.CONTENT_URI, true, mSessionObserver);
	}

	/** 会话列表随消息的收发和阅读刷新；有未读的会话（也包括登录前收到的）时聊天标签显示角标 */
	private void refreshSessions() {
		Cursor cursor = IMManager.getInstance(getApplicationContext()).queryIMSession();
		mSessions.changeCursor(cursor);
		// The loop walks the same cursor just handed to the adapter. Column 3 is the unread count,
		// the column bindView shows in notify_num. Each row above zero calls onGetSTips once, and
		// that call can only show the badge; nothing in this loop hides it.
		while (cursor.moveToNext()) {
			if (cursor.getInt(3) > 0) {
				onGetSTips(1);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the observer from calling refreshSessions after the activity is
		// gone. changeCursor(null) then closes the last session cursor, because
		// CursorAdapter.changeCursor closes the cursor it replaces.
		getContentResolver().unregisterContentObserver(mSessionObserver);
		mSessions.changeCursor(null);
	}

	@Override
	public void onGetSTips(int id) {
		// The id is ignored. While the chat tab is selected the badge stays hidden, and selecting
		// the chat tab hides it again in onCheckedChanged.
		if (mRadioGroup.getCheckedRadioButtonId() != R.id.chatsBtn) {
			mSTips.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onGetTips(MessageBean bean) {
		// Forwards only when some screen has set CommonService.mes_tipslistener; otherwise the tip
		// is dropped here.
		if (CommonService.mes_tipslistener != null) {
			CommonService.mes_tipslistener.onMesGetTips(bean);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.homeBtn:
			show(activityToView(HomeActivity.class, new Intent(this, HomeActivity.class)));
			break;
		case R.id.chatsBtn:
			// Entering the chat tab clears the badge that onGetSTips raised.
			mSTips.setVisibility(View.GONE);
			show(getChatsSession());
			break;
		case R.id.alarmBtn:
			show(activityToView(AlarmsInfoActivity.class, new Intent(this, AlarmsInfoActivity.class)));
			break;
		case R.id.messageBtn:
			show(activityToView(MessageActivity.class, new Intent(this, MessageActivity.class)));
			break;
		case R.id.usersBtn:
			show(getUserCenter());
			break;
		}
	}

	private void show(View view) {
		// Removing first keeps exactly one tab view in the frame. The chat and user-center views
		// are reused objects, and a view that still has a parent cannot be added again.
		mContent.removeAllViews();
		mContent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 聊天：与医生和病友的会话，最近的在前 */
	private View getChatsSession() {
		// Built only on first use and then kept, so the list, its adapter and the item listener
		// are set up once, and later tab switches reattach the same view.
		if (mChatsSession == null) {
			mChatsSession = getLayoutInflater().inflate(R.layout.chats_session, null);
			HeadBar headBar = (HeadBar) mChatsSession.findViewById(R.id.head_bar);
			headBar.setTitleTvString("聊天");
			headBar.cleanBtn();
			ListView listView = (ListView) mChatsSession.findViewById(R.id.listview);
			listView.setAdapter(mSessions);
			listView.setOnItemClickListener(this);
		}
		return mChatsSession;
	}

	/** 点击会话打开与该联系人的聊天 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItem returns the adapter's cursor moved to that row. Columns 4, 6 and 5 fill the
		// argument slots that SortAdapter fills with a friend's UserID, HeadPhotoPath and
		// UserName, and column 12 takes the slot where SortAdapter passes "1".
		Cursor cursor = (Cursor) mSessions.getItem(position);
		startActivity(ChatsActivity.actionChat(this, cursor.getString(4), cursor.getString(6), cursor.getString(5),
				cursor.getString(12), userId()));
	}

	/** 会话行：联系人、最后一条消息、时间和未读数（列见 IMManager.PROJECTION_IMSESSION） */
	private static class SessionAdapter extends CursorAdapter {

		SessionAdapter(Context context) {
			// Starts with no cursor and no flags, so the adapter neither requeries nor watches the
			// cursor itself; MainActivity's ContentObserver drives every refresh through
			// changeCursor.
			super(context, null, false);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return View.inflate(context, R.layout.app_msg_list_imsession_item, null);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			((TextView) view.findViewById(R.id.name)).setText(cursor.getString(5));
			// Column 7 picks the preview: type 2 shows the media_image string, type 3 shows the
			// media_audio string, and any other type renders column 8 with smileys. Column 2 holds
			// a year-month-day-hour-minute-second string that is parsed to millis and then
			// formatted for the time field.
			int type = cursor.getInt(7);
			((TextView) view.findViewById(R.id.content)).setText(type == 2 ? context.getString(R.string.media_image)
					: type == 3 ? context.getString(R.string.media_audio)
					: SmileyParser.getInstance(context).textToSmileySpans(cursor.getString(8)));
			((TextView) view.findViewById(R.id.time)).setText(TimeFormatUtil.formatMillisInDetail(context,
					TimeFormatUtil.parseYMDHMS(cursor.getString(2)).getTime()));
			TextView count = (TextView) view.findViewById(R.id.notify_num);
			// The count from column 3 is written as text, and the badge is shown only for counts
			// above zero, so a 0 leaves the view gone.
			count.setText(cursor.getString(3));
			count.setVisibility(cursor.getInt(3) > 0 ? View.VISIBLE : View.GONE);
		}
	}

	/** 个人中心：每一项打开它的界面 */
	private View getUserCenter() {
		if (mUserCenter == null) {
			mUserCenter = getLayoutInflater().inflate(R.layout.new_usercenter_main, null);
			// Each of these eleven ids gets this activity as its click listener, and onClick maps
			// every one of them to a screen or an action.
			int[] items = {R.id.user_userinfo, R.id.user_password, R.id.user_love, R.id.user_alarm, R.id.user_tip,
					R.id.user_tie, R.id.user_about, R.id.user_feedback, R.id.user_help, R.id.user_update, R.id.user_share};
			for (int item : items) {
				mUserCenter.findViewById(item).setOnClickListener(this);
			}
		}
		return mUserCenter;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_userinfo:
			startActivity(new Intent(this, UserInfoActivity.class));
			break;
		case R.id.user_password:
			startActivity(new Intent(this, AccountActivity.class));
			break;
		case R.id.user_love:
			startActivity(new Intent(this, LovesActivity.class));
			break;
		case R.id.user_alarm:
			startActivity(new Intent(this, AlarmsInfoActivity.class));
			break;
		case R.id.user_tip:
			startActivity(new Intent(this, TipsActivity.class));
			break;
		case R.id.user_tie:
			startActivity(new Intent(this, InvitedActivity.class).putExtra("pd_user_id", userId()));
			break;
		case R.id.user_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.user_feedback:
			startActivity(new Intent(this, FeedBackActivity.class).putExtra("pd_user_id", userId()));
			break;
		case R.id.user_help:
			startActivity(new Intent(this, QuestionActivity.class));
			break;
		case R.id.user_update:
			startActivity(new Intent(this, UpdateActivity.class));
			break;
		// Share goes through the HomeActivity looked up in activityManager by its simple name.
		// onCreate selects the home tab first, and that builds the home page through
		// activityToView before the user center can be opened.
		case R.id.user_share:
			((HomeActivity) activityManager.getActivity(HomeActivity.class.getSimpleName())).Share();
			break;
		}
	}

	/** 按键先交给当前标签的界面：首页的返回键由 ExitHelper 询问是否退出 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Activity current = activityManager.getCurrentActivity();
		// && binds tighter than ||. When the current tab's activity returns true, the key counts
		// as handled and super is skipped; a null current activity or a false result falls back to
		// the default handling.
		return current != null && current.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	/** 登录的用户，受邀验证和意见反馈以 pd_user_id 传给界面 */
	private String userId() {
		// Read from the app preferences on every call. With no saved last_user_id it returns an
		// empty string, which is then passed on unchanged.
		return MainApp.getAppPrefrences().getStrValue("last_user_id", "");
	}
}
