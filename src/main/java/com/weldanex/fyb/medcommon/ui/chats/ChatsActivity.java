/*
 * Runs a one-to-one chat screen with a single contact, taken from the launching Intent. Messages
 * are read through IMManager into a Cursor that backs ChatAdapter, which picks one of six row
 * layouts per message. A ContentObserver on the message and attachment URIs posts MSG_REFRESH_LIST
 * to the main-thread mHandler, and refreshData throttles and applies those refreshes. Text,
 * picture and voice messages are each first saved locally and then sent by message id.
 * Pull-to-refresh loads older history by raising the row limit. While isCall is false, sending,
 * picking media and voice playback are all blocked; a network reply on mhandler can set it.
 */
package com.weldanex.fyb.medcommon.ui.chats;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.bean.PicList;
import com.weldanex.fyb.medcommon.bean.PrivateTalkBean;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.logic.DraftManager;
import com.weldanex.fyb.medcommon.logic.IMManager;
import com.weldanex.fyb.medcommon.logic.content.Content;
import com.weldanex.fyb.medcommon.logic.content.Data;
import com.weldanex.fyb.medcommon.ui.content.ViewPagerActivity;
import com.weldanex.fyb.medcommon.ui.view.AudioView;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.ui.view.XListView;
import com.weldanex.fyb.medcommon.ui.view.im.SmileyParser;
import com.weldanex.fyb.medcommon.util.BitmapScale;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.FileUtil;
import com.weldanex.fyb.medcommon.util.ImagePictureUtil;
import com.weldanex.fyb.medcommon.util.Log;
import com.weldanex.fyb.medcommon.util.MusicPlayer;
import com.weldanex.fyb.medcommon.util.MusicPlayerViewCtrl;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;
import com.weldanex.fyb.medcommon.util.StringUtil;
import com.weldanex.fyb.medcommon.util.TimeFormatUtil;
import com.weldanex.fyb.medcommon.util.UIAction;
import com.weldanex.fyb.medcommon.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the list's refresh listener, as all four footer callbacks, and as the click
 * listener for the send button, the header's extra button and the row views built by ChatAdapter.
 */
public class ChatsActivity extends Activity implements View.OnClickListener,
        ImFooter.OnVoiceRCDBtn, ImFooter.RecorderingCallBack, ImFooter.OnItemClickListener,
        ImFooter.BottomPanelListener, XListView.IXListViewListener {

    protected static final String TAG = "ChatFragment";
    /**
     * Intent extra keys that actionChat writes and onCreate reads back; the user id travels under
     * the separate literal key "pd_user_id".
     */
    protected static final String EXTRA_CONTACT_ID = "contact_id";
    protected static final String EXTRA_CONTACT_AVATAR = "contact_avatar";
    protected static final String EXTRA_CONTACT_NAME = "contact_name";
    protected static final String EXTRA_CONTACT_TYPE = "contact_type";

    protected static final int MSG_BASE = 0;
    /**
     * Message codes handled by the mHandler field; MSG_REFRESH_LIST is also what the content
     * observer posts, so provider changes and delayed retries share one queue entry type.
     */
    protected static final int MSG_CHANGE_CURSOR = MSG_BASE + 1;
    protected static final int MSG_MOVE_TO_LAST = MSG_BASE + 2;
    protected static final int MSG_REFRESH_LIST = MSG_BASE + 3;

    /**
     * Voice lengths up to this value get the minimum bubble width in getVoiceViewWidth, and longer
     * lengths are measured from it.
     */
    protected static final int MAX_SOUND_MIN = 2;

    /**
     * Minimum gap in milliseconds between two list refreshes in refreshData, measured with
     * SystemClock.uptimeMillis.
     */
    protected static final int REFRESH_LIST_INTERVAL = 200;
    /**
     * Turns provider change notifications into an empty Handler message, so the refresh work runs
     * on the Handler's thread instead of the notifying one.
     */
    private static class SendHandlerMessageContentObserver extends
            ContentObserver {

        private Handler mHandler;
        private int mMessage;

        public SendHandlerMessageContentObserver(final Handler handler,
                final int message) {
            // Passing no Handler makes onChange run on whatever thread delivers the notification;
            // forwarding through mHandler moves the work onto the main thread.
            super(null);

            mHandler = handler;
            mMessage = message;
        }

        protected final Handler getHandler() {
            return mHandler;
        }

        @Override
        public void onChange(final boolean selfChange) {
            // With a null handler the notification is simply dropped.
            if (mHandler != null) {
                mHandler.sendEmptyMessage(mMessage);
            }
        }
    }

    private APPDataPrefrences mAppDataSP;
    private boolean mIsMusicPlay;

    private MusicPlayerViewCtrl mMusicPlayerViewCtrl;
    private MusicPlayer mMusicPlayer;

    private String mWhatMsgId;

    /**
     * 用于返回目录别的intent
     */
    private Intent mSourceIntent;
    private String mPathStr;

    private IMManager mIMManager;
    private DraftManager mDraftMgr;
    /**
     * True only between onResume and onPause; refreshData updates the session only while it is
     * set, but the list still refreshes when it is not.
     */
    private boolean mIsCanUpdateIMMsg;

    /**
     * Registered on two URIs in initData and unregistered in onDestroy; the same instance serves
     * both registrations.
     */
    private SendHandlerMessageContentObserver mIMMsgObserver;

    private ChatAdapter mChatAdapter;
    private String mContactId;
    private String mContactAvatar;
    private String mContactName;
    private String mContactType;
    private String user_id;

    private Context mContext;
    /**
     * Uptime of the last refresh that actually ran; refreshData compares against it to coalesce
     * bursts of notifications.
     */
    private long mLastRefreshTime;
    private XListView mListView;
    private Button mBtnSend;
    private EditText mImEditText;
    private ImFooter mLinearImFooter;
    private HeadBar mHeaderBar;

    private String head_url;
    /**
     * Receives the NetTask reply from onNetTask; it is separate from the mHandler field, which
     * drives list refreshes.
     */
    private mHandler1 mhandler;
    /**
     * Gate for sending, media picking and voice playback; it starts false for the gated contact
     * type until mhandler reads the permission reply.
     */
    private boolean isCall;

    /**
     * Remote time of the first loaded row; later refreshes query from this time, so the list keeps
     * its current start instead of falling back to a fixed count.
     */
    private String mStartTime = "1970-01-01 00:00:00";
    /**
     * Row limit for the count-based query; onRefresh raises it to page in older messages.
     */
    private int mLimit = 30;

    /**
     * Step added to the row limit on each pull-to-refresh, for example 30 rows loaded gives a new
     * limit of 45.
     */
    protected static final int DEFAULT_LIMIT_SMALL_COUNT = 15;
    protected static final int DEFAULT_LIMIT_LARGE_COUNT = 30;

    protected static final int REQUEST_CODE_BASE = 0;
    /**
     * Request codes that onActivityResult switches on; onFooterItemClick starts the matching
     * chooser or camera Intent.
     */
    protected static final int REQUEST_CODE_CHOOSE_PICTURE = REQUEST_CODE_BASE
            + 1;
    protected static final int REQUEST_CODE_TAKE_PICTURE = REQUEST_CODE_BASE + 2;

    /**
     * 默认头像
     */
    DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Display listener shared by every imageLoader call in the adapter rows.
     */
    private ImageLoadingListener animateFirstListener = new PublicUtils.AnimateFirstDisplayListener();
    /**
     * 要查看的图片的路径
     */
    public List<PicList> picList;
    /**
     * Built anew on each image click; picList is cleared and refilled with this one entry, so the
     * viewer always gets a one-element list opened at index 0.
     */
    public PicList mPic;

    
    /**
     * Cursor
     */
    private Cursor mCursorImmsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The contact id is required; without it the activity finishes before any layout is set,
        // so initView and initData never run.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        options = PublicUtils.getInstance();
        picList = new ArrayList<PicList>();

        mAppDataSP = new APPDataPrefrences(this);
        // Own avatar path, prefixed with the download URL for right-hand rows; an empty default
        // gives just the base URL.
        head_url = mAppDataSP.getStrValue("last_head", "");
        mContactId = intent.getStringExtra(EXTRA_CONTACT_ID);
        mContactAvatar = intent.getStringExtra(EXTRA_CONTACT_AVATAR);
        mContactName = intent.getStringExtra(EXTRA_CONTACT_NAME);
        mContactType = intent.getStringExtra(EXTRA_CONTACT_TYPE);
        user_id = intent.getStringExtra("pd_user_id");

        mhandler = new mHandler1();
        mContext = this;

        if (StringUtil.isNullOrEmpty(mContactId)) {
            finish();
        } else {
            setContentView(R.layout.chats_main);
            initView();
            initData();
            // Only for the literal contact type and when the local user is not a doctor does
            // isCall start false and a permission request go out; every other case may send at
            // once.
            if (mContactType.equals("医生") && !Constant.isDoctor) {
                isCall = false;
                System.out.println("yssssss11111111");
                onNetTask();
            } else {
                System.out.println("yssssss22222222");
                isCall = true;
            }
        }
    }

    /**
     * 权限
     */
    public void onNetTask() {
        // The permission reply comes back on mhandler as what 1 carrying a PrivateTalkBean; codes
        // 2 to 4 only show network toasts and leave isCall false.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("index", "172");
        params.put("doctor_id", mContactId);
        params.put("user_id", user_id);
        params.put("reqtype", "2");
        NetTask netTask = new NetTask(this, mhandler);
        netTask.go(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the session update so a refresh triggered after resuming also updates the
        // session.
        mIsCanUpdateIMMsg = true;
        updateIMSessionAndIMMsg();

        // Clears focus from the input and footer so the keyboard does not reopen on return.
        UIAction.clearFocus(mImEditText, mLinearImFooter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // From here on refreshData still requeries the list but no longer calls updateIMSession.
        mIsCanUpdateIMMsg = false;
        // Saving here stores the current input as the draft when the screen is left, and deletes
        // the draft when the input is empty.
        saveDraft();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the player controller so playback does not outlive the screen.
        if (null != mMusicPlayerViewCtrl) {
            mMusicPlayerViewCtrl.destroy();
        }

        // Null when onCreate finished early on a missing contact id, since initData never ran.
        if (null != mIMMsgObserver) {
            getContentResolver().unregisterContentObserver(mIMMsgObserver);
        }
    }

    /**
     * Binds the views and wires listeners; it must run before initData, which sets the adapter on
     * mListView and restores the draft into mImEditText.
     */
    private void initView() {
        mHeaderBar = (HeadBar) findViewById(R.id.head_bar);
        mListView = (XListView) findViewById(R.id.listview);
        mLinearImFooter = (ImFooter) findViewById(R.id.linear_bottom);
        mBtnSend = (Button) findViewById(R.id.btn_im_send);
        mImEditText = (EditText) findViewById(R.id.et_im_input);

        // The recommend button appears only when the global dialog listener exists and neither
        // side is a doctor; onClick later calls that same listener.
        if (CommonService.ShowDialoglistener != null) {
            if (!Constant.isDoctor && !mContactType.equals("医生"))
                mHeaderBar.setOtherBtnBg(R.drawable.rz_orange_btn, "推荐医生");
        }

        // Load-more is off, so onLoadMore stays empty; pull-to-refresh is still active and reaches
        // onRefresh.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);

        mLinearImFooter.setOnVoiceRCDBtn(this);
        mLinearImFooter.setRecorderingListener(this);
        mLinearImFooter.setOnItemClickListener(this);
        mLinearImFooter.setBottomPanelListener(this);

        mBtnSend.setOnClickListener(this);
        mHeaderBar.setOtherBtnAction(this);

        mHeaderBar.setTitleTvString(StringUtil.getNotNullString(mContactName));

        // Passes three empty arrays, so the footer gets no default items from here.
        mLinearImFooter.setDefaultFooterAdapter(new Integer[] {}, new Integer[] {}, new Integer[] {});

        // Playback goes through this controller; play() creates another one only if it is null.
        mMusicPlayer = new MusicPlayer(this);
        mMusicPlayerViewCtrl = new MusicPlayerViewCtrl(this, mMusicPlayer);
    }

    private void initData() {
        // Both managers take the application context, so they do not hold onto this activity.
        mIMManager = IMManager.getInstance(getApplicationContext());
        mDraftMgr = DraftManager.getInstance(getApplicationContext());

        // Updates the session before the first query, the same order refreshData uses.
        updateIMSessionAndIMMsg();

        // The first load is count-based with mLimit rows; later observer refreshes switch to the
        // time-based query via changeCursor.
        mCursorImmsg = mIMManager.queryIMMsgLimitWithContact(
                mContactId, mLimit);

        // Records the first row's remote time; on an empty cursor mStartTime keeps its epoch
        // default.
        if (mCursorImmsg != null && mCursorImmsg.moveToFirst()) {
            mStartTime = MsgCursorGetter.getRemoteTime(mCursorImmsg);
        }

        // mHandler is a field initializer, so it exists before onCreate runs and can be handed to
        // the observer here.
        mIMMsgObserver = new SendHandlerMessageContentObserver(mHandler,
                MSG_REFRESH_LIST);

        ContentResolver cr = getContentResolver();

        // Descendant notification is on, so changes to any row under either URI trigger a refresh.
        cr.registerContentObserver(Content.IMMsg.CONTENT_URI, true,
                mIMMsgObserver);

        cr.registerContentObserver(Content.Attachment.CONTENT_URI, true,
                mIMMsgObserver);

        // The activity itself becomes the rows' click listener; the long-click listener never
        // consumes the event.
        mChatAdapter = new ChatAdapter(this, mCursorImmsg, true, this,
                new MyOnLongClickListener());

        mListView.setAdapter(mChatAdapter);

        // Drafts are keyed by contact and user id, matching saveDraft.
        Data.Draft draft = mDraftMgr.getImSessionDraft(
                mContactId, user_id);

        if (draft != null) {
            String textContent = draft.getTextContent();
            if (!StringUtil.isNullOrEmpty(textContent)) {
                // Stored drafts are plain text; SmileyParser turns them back into smiley spans
                // before they are shown.
                mImEditText.setText(SmileyParser.getInstance(this)
                        .textToSmileySpans(textContent));
            }
        }

        // Touching the list hides the keyboard and closes the footer panel, and scrolling also
        // hides input.
        hideInputOnBlank(mListView, mImEditText);
        UIAction.hideInputWhileScrolling(mListView, mImEditText);
        // Scrolls to the last row; with an empty cursor this passes -1.
        mListView.setSelection(mChatAdapter.getCount() - 1);
    }

    /**
     * Builds the Intent that opens a chat; every value goes under the key that onCreate reads, and
     * a missing contact id makes the activity finish at once.
     */
    public static Intent actionChat(final Context context,
            final String contactId, final String contactAvatar,
            final String contactName, final String contacType,
            final String user_id) {
        return new Intent(context, ChatsActivity.class)
                .putExtra(EXTRA_CONTACT_AVATAR, contactAvatar)
                .putExtra(EXTRA_CONTACT_NAME, contactName)
                .putExtra(EXTRA_CONTACT_ID, contactId)
                .putExtra(EXTRA_CONTACT_TYPE, contacType)
                .putExtra("pd_user_id", user_id);
    }

    /**
     * 1.获取第一个可见位置 2.获取新的游标的位置
     * 
     * @param cursor
     */
    private void setSelectionFromTop(final Cursor cursor) {
        // Keeps the rows the user is looking at in place while older messages are added above them
        // after a pull-to-refresh.
        int headerViews = mListView.getHeaderViewsCount();

        int const_pos = mListView.getFirstVisiblePosition();// 获取第一个可见的列表位置

        // Must run before changeCursor, because getPositionInNewCursor subtracts the adapter's old
        // row count.
        int newCursorPosition = getPositionInNewCursor(cursor.getCount(),
                const_pos);// 获取新的游标的位置

        // changeCursor also closes the previous cursor.
        mChatAdapter.changeCursor(cursor);

        // Runs after the swap, so getItem inside getOffsetY reads the new cursor at the shifted
        // position.
        int offsetY = getOffsetY(const_pos, newCursorPosition);

        // Header views are added back because list positions include them while cursor positions
        // do not.
        mListView.setSelectionFromTop(newCursorPosition + headerViews, offsetY);
    }

    /**
     * 新游标个数减去当前列表个数，加上第一个可见的列表位置，再减去头个数
     * 
     * @param cursorCount
     *            新游标个数
     * @param firstVisiblePos
     *            第一个可见的列表位置
     * @return
     */
    private int getPositionInNewCursor(final int cursorCount,
            final int firstVisiblePos) {

        // Position 0 is bumped to 1, to match getOffsetY, which measures child 1 in that case.
        // Example: old count 30, new count 45, first visible 0, one header gives 45 - 30 + 1 - 1 =
        // 15.
        int firstPos = firstVisiblePos;
        if (firstPos == 0) {
            firstPos++;
        }

        int headerViews = mListView.getHeaderViewsCount();
        int result = cursorCount - mChatAdapter.getCount() + firstPos
                - headerViews;

        return result;
    }

    /**
     * 获取偏移量
     * 
     * @param const_pos
     * @param newCursorPosition
     * @return
     */
    private int getOffsetY(final int const_pos, final int newCursorPosition) {

        // Returns the pixel offset from the list top to use with setSelectionFromTop, based on
        // where the first visible row currently sits.
        View firstVisibleItem = null;

        // For first position 0 the second child is measured, in step with the bump to 1 in
        // getPositionInNewCursor.
        if (const_pos == 0) {
            firstVisibleItem = mListView.getChildAt(1);
        } else {
            firstVisibleItem = mListView.getChildAt(0);
        }

        int y = firstVisibleItem.getTop();

        View timeView = firstVisibleItem
                .findViewById(R.id.txt_sendtime);
        // A row whose time label is visible now but falls within two minutes of its new
        // predecessor will lose the label when rebound; adding the label height and margins keeps
        // its content at the same screen place.
        if (null != timeView && timeView.getVisibility() == View.VISIBLE) {
            Cursor curItem = (Cursor) mChatAdapter
                    .getItem(newCursorPosition);
            if (null != curItem) {
                long curTimeStamp = TimeFormatUtil.parseYMDHMS(
                        MsgCursorGetter.getRemoteTime(curItem)).getTime();

                long preTimeStamp = curTimeStamp;
                // Moving the cursor to the previous row changes its position; with no previous row
                // the gap stays 0, so the label is treated as hidden.
                if (curItem.moveToPrevious()) {
                    preTimeStamp = TimeFormatUtil.parseYMDHMS(
                            MsgCursorGetter.getRemoteTime(curItem)).getTime();
                }

                // Example: 10:05 after 10:04 gives 1 minute, so the label's height is added; 10:05
                // after 10:01 gives 4, so y is left unchanged.
                if ((curTimeStamp - preTimeStamp) / 60000L <= 2) {
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) timeView
                            .getLayoutParams();
                    y += timeView.getHeight() + param.topMargin
                            + param.bottomMargin;

                }
            }

        }

        return y;
    }

    private void refreshData() {
        // Throttles bursts of change notifications. Example: last refresh at 1000 ms and now at
        // 1120 ms gives 120 < 200, so the pending message is replaced by one delayed 81 ms, and
        // the retry passes the check.
        long nowTime = SystemClock.uptimeMillis();
        if (nowTime - mLastRefreshTime < REFRESH_LIST_INTERVAL) {
            // Removing first keeps at most one delayed refresh pending, however many notifications
            // arrive.
            mHandler.removeMessages(MSG_REFRESH_LIST);

            long delayTime = REFRESH_LIST_INTERVAL
                    - (nowTime - mLastRefreshTime);

            mHandler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, delayTime + 1);
        } else {

            // A cursor that is already closed skips the refresh entirely, and mLastRefreshTime is
            // not updated.
            if (!mCursorImmsg.isClosed()) {
                if (mIsCanUpdateIMMsg) {
                    updateIMSessionAndIMMsg();
                }

                // Requeries from mStartTime, so rows loaded by pull-to-refresh stay and new
                // messages are added after them.
                changeCursor();

                // Jumps to the end on every applied refresh, including refreshes caused by status
                // changes of existing rows.
                mListView.setSelection(mChatAdapter.getCount());

                mLastRefreshTime = SystemClock.uptimeMillis();
            }
        }
    }

    /**
     * Stops whatever the controller is playing; the rows redraw their icons from the controller's
     * current music info on the next bind.
     */
    public void stopPlayMusic() {
        if (null != mMusicPlayerViewCtrl) {
            mMusicPlayerViewCtrl.stop();
        }
    }

    private void resetPlayerStatus() {
        mIsMusicPlay = false;
        mWhatMsgId = null;
    }

    /**
     * Returns the int from IMManager.updateIMSession; the callers here discard it.
     */
    private int updateIMSessionAndIMMsg() {
        return mIMManager.updateIMSession(mContactId);
    }

    /**
     * Switches to the time-based query from mStartTime; changeCursor closes the cursor it
     * replaces.
     */
    private void changeCursor() {
        mCursorImmsg = mIMManager.queryIMMsgLimitWithTime(
                mContactId, mStartTime);

        mChatAdapter.changeCursor(mCursorImmsg);
    }

    private void sendTextMessage() {
        String msgStr = mImEditText.getText().toString();

        // Empty input sends nothing and leaves the box unchanged.
        if (!StringUtil.isNullOrEmpty(msgStr)) {
            // Type 1 is the message type that getItemViewType maps to a text row.
            sendMsg(msgStr, mContactId, mContactName, mContactAvatar, null,
                    1, mContactType);
            // Clearing the box also means the next saveDraft deletes the stored draft instead of
            // saving one.
            mImEditText.setText("");
        }
    }

    /**
     * Saves the message locally first, so it appears in the list through the observer, then hands
     * its id to sendMessage.
     */
    private void sendMsg(final String content, final String contactId,
            final String contactName, final String contactAvatar,
            final Data.Attachment attachment, final int type,
            final String conType) {
        String msgId = mIMManager.saveLocalMsg(content, contactId,
                contactName, contactAvatar, attachment, type, conType);

        sendMessage(msgId, conType);
    }

    /**
     * A null or empty id, for example from confirmAttachment when the file is missing, sends
     * nothing.
     */
    private void sendMessage(final String msgId, final String conType) {
        if (!StringUtil.isNullOrEmpty(msgId)) {
            try {
                mIMManager.sendIMMessage(user_id, msgId, conType);

            } catch (Exception e) {
                Log.error(TAG, "sendMessage error.", e);
                // Any exception from sending marks the saved message as failed, so its row can
                // show the failure state.
                mIMManager.updateIMMsgToFailed(msgId, user_id);
            }
        }
    }

    /**
     * Only the send button sends. Clicks on the row views that share this listener do nothing
     * here. All clicks are ignored while isCall is false.
     */
    @Override
    public void onClick(final View view) {

        if (isCall) {
            // The header's extra button hands off to the global dialog listener, only when one is
            // set and isCall is true.
            if (view.getId() == R.id.tbOtherBtn) {
                if (CommonService.ShowDialoglistener != null) {
                    CommonService.ShowDialoglistener.setShowDialog(mContext,
                            user_id);
                }
            } else if (view.getId() == R.id.btn_im_send) {
                sendTextMessage();
            }
        }
    }

    /**
     * Plays or stops a voice attachment when its bubble is tapped; it is attached to every voice
     * row's AudioView in newVoiceHolderItem.
     */
    private View.OnClickListener mOnVoiceBubbleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Does nothing unless sending is allowed and Utility.checkSDCardReady passes.
            if (isCall && Utility.checkSDCardReady(ChatsActivity.this)) {

                final AudioView audioView = (AudioView) v;

                // Resolves the tapped view back to its list row, so the cursor read below belongs
                // to that message.
                int position = mListView.getPositionForView(v);
                Cursor cursor = (Cursor) mListView.getItemAtPosition(position);
                int msgTypeColumn = MsgCursorGetter.getMsgType(cursor);

                final String pathStr = MsgCursorGetter
                        .getAttachmentLocalUri(cursor);

                // Only message type 3 is handled; any other type falls through to the redraw with
                // nothing played.
                switch (msgTypeColumn) {
                case 3:
                    int status = MsgCursorGetter.getAttachmentStauts(cursor);

                    // Plays only when the attachment has a local path, its status is 100 and the
                    // file exists on disk.
                    if (!StringUtil.isNullOrEmpty(pathStr)
                            && status == 100) {

                        if (FileUtil.isFileExists(pathStr)) {
                            String localUri = MsgCursorGetter
                                    .getAttachmentLocalUri(cursor);
                            long attchId = MsgCursorGetter
                                    .getAttachmentId(cursor);

                            // The attachment id is used as the music id; setChildView compares
                            // that same id to choose the play or stop icon.
                            playOrStop(getApplicationContext(), audioView,
                                    new MusicPlayerViewCtrl.MusicInfo(String
                                            .valueOf(attchId), localUri));
                        }

                    }

                    break;

                default:
                    break;
                }

                // Redraws every row so play and stop icons match the new playback state.
                mChatAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Closes the pull-to-refresh header and shows the fixed refresh-time label.
     */
    private void onLoadFinsh() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    private void onEditTextHeightChange() {
        // The 10 ms delay lets the layout change land before MSG_MOVE_TO_LAST scrolls to the end.
        mHandler.sendEmptyMessageDelayed(MSG_MOVE_TO_LAST, 10);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        // Cancelled or failed results go straight to the superclass and nothing is sent.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        } else {

            String path = null;

            String msgId = null;

            // Scrolls to the end before the new picture message is added.
            mListView.setSelection(mChatAdapter.getCount());

            switch (requestCode) {
            case REQUEST_CODE_CHOOSE_PICTURE:
                // mSourceIntent must still hold the Intent started in onFooterItemClick, since the
                // path is resolved from it together with the result.
                path = ImagePictureUtil.retrievePath(this, mSourceIntent, data);

                if (!StringUtil.isNullOrEmpty(path)) {

                    File f = new File(path);
                    if (f.exists()) {
                        // Utility.getFinalPath gives the path that is stored and sent, in place of
                        // the picked one.
                        path = Utility.getFinalPath(this, path);

                        // Type 2 stores the file size in bytes as the attachment length.
                        msgId = confirmAttachment(mContactId, path,
                                2, 0);

                    } else {
                        PublicUtils.popToast(this,
                                getString(R.string.action_failed));
                    }
                } else {
                    PublicUtils.popToast(this,
                            getString(R.string.action_failed));
                }
                break;

            case REQUEST_CODE_TAKE_PICTURE:

                String takePicPath = ImagePictureUtil.retrievePath(this, mSourceIntent, data);
                if (!StringUtil.isNullOrEmpty(takePicPath)
                        && new File(takePicPath).exists()) {
                    path = Utility.getFinalPath(this, takePicPath);

                    msgId = confirmAttachment(mContactId, path,
                            2, 0);

                    // The camera's own file is deleted after conversion; only the converted path
                    // stays with the message.
                    FileUtil.deleteFile(takePicPath);
                } else {
                    PublicUtils.popToast(this,
                            getString(R.string.action_failed));
                }

                break;
            default:
                // For other request codes msgId stays null, so the sendMessage below does nothing.
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }

            // Runs for both picture cases; after any failure msgId is still null and nothing is
            // sent.
            sendMessage(msgId, mContactType);
        }
    }

    /**
     * Saves an attachment message for an existing local file and returns its id, or null when the
     * file is missing.
     */
    private String confirmAttachment(final String contactId,
            final String localUri, final int type, final int length) {
        String msgId = null;

        File f = new File(localUri);
        if (f.exists()) {
            Data.Attachment attachment = new Data.Attachment();

            // For pictures (2) the length is the file size in bytes; for voice (3) it is the
            // passed duration; other types keep the default.
            if (2 == type) {
                attachment.setLength((int) f.length());
            } else if (3 == type) {
                attachment.setLength(length);
            }

            // Fixed status values stored with each new outgoing attachment; the rows later read
            // attachment and thumbnail status back from the cursor.
            attachment.setViewStatus(2);
            attachment.setStatus(2);
            attachment.setUserId(user_id);
            attachment.setType(type);
            attachment.setLocalUri(localUri);
            attachment.setFileName(f.getName());

            // Attachment messages carry no text content.
            msgId = mIMManager.saveLocalMsg(null, contactId,
                    mContactName, mContactAvatar, attachment, type,
                    mContactType);
        }

        return msgId;
    }

    private void hideInputOnBlank(final View touchView, final EditText editText) {
        touchView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // Acts only on ACTION_DOWN, so one touch hides the keyboard and closes the panel
                // once.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Utility.hideSoftKeyboard(ChatsActivity.this,
                            editText.getWindowToken());
                    closePanel();
                }
                // Returning false leaves the touch unconsumed, so the list still scrolls and its
                // rows still get clicks.
                return false;
            }
        });
    }

    /**
     * Returns whatever ImFooter.closeBottomEnable reports.
     */
    public boolean closePanel() {
        return mLinearImFooter.closeBottomEnable();
    }

    /**
     * Turns cursor rows into six kinds of row, text, image or voice each on the left or right,
     * keeping a typed holder in each view's tag so rebinding skips view lookups.
     */
    private class ChatAdapter extends CursorAdapter {
        private static final String TAG = "ChatAdapter";

        private static final int ITEM_VIEW_TYPE_TEXT_LEFT = 0;
        private static final int ITEM_VIEW_TYPE_TEXT_RIGHT = 1;
        private static final int ITEM_VIEW_TYPE_IMAGE_LEFT = 2;
        private static final int ITEM_VIEW_TYPE_IMAGE_RIGHT = 3;
        private static final int ITEM_VIEW_TYPE_VOICE_LEFT = 4;
        private static final int ITEM_VIEW_TYPE_VOICE_RIGHT = 5;

        /**
         * Minimum voice bubble width, 72 + 41 = 113, in the units getVoiceViewWidth returns.
         */
        private static final int VOICE_VIEW_MIN_WIDTH = 72 + 41;

        private Context mContext;
        private View.OnClickListener mOnClickListener;
        private View.OnLongClickListener mOnLongClickListener;
        private LayoutInflater mInflater;
        /**
         * Row count from the last getCount call.
         */
        private int mCount;

        public ChatAdapter(final Context context, final Cursor c,
                final boolean autoRequery,
                final View.OnClickListener onClickListener,
                final View.OnLongClickListener mOnLongClickListener) {
            // autoRequery lets the adapter requery when its cursor reports a change, on top of the
            // observer-driven requeries.
            super(context, c, autoRequery);

            mContext = context;
            mOnClickListener = onClickListener;
            this.mOnLongClickListener = mOnLongClickListener;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public void bindView(final View view, final Context context,
                final Cursor cursor) {
            // All binding is done in setChildView; newView only inflates and builds holders.
            setChildView(view, cursor);
        }

        @Override
        public View newView(final Context context, final Cursor cursor,
                final ViewGroup parent) {

            // The cursor is already at this row, so getItem inside getItemViewType does not move
            // it elsewhere.
            int immsgType = getItemViewType(cursor.getPosition());

            View view = null;

            switch (immsgType) {
            case ITEM_VIEW_TYPE_TEXT_LEFT:
            case ITEM_VIEW_TYPE_TEXT_RIGHT:
                ChatsActivity.TextHolder textHolder = new ChatsActivity.TextHolder();
                view = newTextHolderItem(mInflater, textHolder, parent,
                        immsgType);
                break;
            case ITEM_VIEW_TYPE_IMAGE_LEFT:
            case ITEM_VIEW_TYPE_IMAGE_RIGHT:
                ChatsActivity.ImageHolder imageHolde = new ChatsActivity.ImageHolder();
                view = newImageHolderItem(mInflater, imageHolde, parent,
                        immsgType);
                break;
            case ITEM_VIEW_TYPE_VOICE_LEFT:
            case ITEM_VIEW_TYPE_VOICE_RIGHT:
                ChatsActivity.VoiceHolder voiceHolder = new ChatsActivity.VoiceHolder();
                view = newVoiceHolderItem(mInflater, voiceHolder, parent,
                        immsgType);
                break;
            }

            return view;
        }

        @Override
        public int getItemViewType(final int position) {

            // Direction 1 picks a left layout and anything else a right one; message type 1 gives
            // text, otherwise attachment type 2 gives image and every other value gives voice.
            int chatItemType = ITEM_VIEW_TYPE_TEXT_LEFT;

            // getItem moves the adapter's cursor to position before the columns are read.
            Cursor getItemCursor = (Cursor) getItem(position);

            int immsgType = MsgCursorGetter.getMsgType(getItemCursor);

            int immsgDirection = MsgCursorGetter.getMsgDirection(getItemCursor);

            if (immsgDirection == 1) {//对方发送
                if (immsgType == 1) {
                    chatItemType = ITEM_VIEW_TYPE_TEXT_LEFT;
                } else {

                    int mediaType = MsgCursorGetter
                            .getAttachmentType(getItemCursor);

                    if (mediaType == 2) {
                        chatItemType = ITEM_VIEW_TYPE_IMAGE_LEFT;
                    } else {
                            chatItemType = ITEM_VIEW_TYPE_VOICE_LEFT;
                    }
                }
            } else {
                if (immsgType == 1) {
                    chatItemType = ITEM_VIEW_TYPE_TEXT_RIGHT;
                } else {

                    int mediaType = MsgCursorGetter
                            .getAttachmentType(getItemCursor);

                    if (mediaType == 2) {
                        chatItemType = ITEM_VIEW_TYPE_IMAGE_RIGHT;
                    } else {                        
                            chatItemType = ITEM_VIEW_TYPE_VOICE_RIGHT;
                    }
                }
            }

            return chatItemType;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the six distinct values getItemViewType returns, 0 to 5, or recycled
            // views could be bound to the wrong layout.
            return 6;
        }

        @Override
        public View getView(final int position, final View convertView,
                final ViewGroup parent) {
            // Defers to CursorAdapter, which moves the cursor to the position and calls newView or
            // bindView.
            return super.getView(position, convertView, parent);
        }

        @Override
        public int getCount() {
            // Calls super each time, so the count follows the current cursor.
            mCount = super.getCount();
            return mCount;
        }

        /**
         * Binds one row, with the cursor already at its position: avatar, content, progress and
         * fail icons, and the time label.
         */
        private void setChildView(final View convertView, final Cursor cursor) {

            int getItemType = getItemViewType(cursor.getPosition());



            int directType = MsgCursorGetter.getMsgDirection(cursor);


            int msgStatus = MsgCursorGetter.getMsgStatus(cursor);

            int attchmentStatus = MsgCursorGetter.getAttachmentStauts(cursor);
            MsgCursorGetter.getAttachmentReadStauts(cursor);
            int attchmentThumbStatus = MsgCursorGetter
                    .getAttachmentThumbStauts(cursor);

            String content = MsgCursorGetter.getMsgContent(cursor);

            MsgCursorGetter.getMsgId(cursor);

            String iconUrl = mContactId;

            String avatar = mContactAvatar;

            // Empty local path means the image is loaded from its remote URI; otherwise the
            // thumbnail is decoded from the local file.
            String localStr = MsgCursorGetter.getAttachmentLocalUri(cursor);

            switch (getItemType) {

            /*************************** 文本 *************************************/
            case ITEM_VIEW_TYPE_TEXT_LEFT://对方发送的文本
                ChatsActivity.TextHolder textHolderLeft = (ChatsActivity.TextHolder) convertView
                        .getTag();

                // Clearing first keeps a recycled row from showing the previous avatar while the
                // new one loads.
                textHolderLeft.iconView.setImageBitmap(null);
                imageLoader.displayImage(
                        Constant.URL_IMAGE_DOWNLOAD + avatar,
                        textHolderLeft.iconView, options,
                        animateFirstListener);
                textHolderLeft.contentView.setText(SmileyParser.getInstance(
                        mContext).textToSmileySpans(content));

                // Left text rows only have a progress view; message status 2 or 3 shows it, and
                // every other status hides it.
                switch (msgStatus) {
                case 2:
                case 3:
                    textHolderLeft.progressView.setVisibility(View.VISIBLE);
                    break;
                default:
                    textHolderLeft.progressView.setVisibility(View.INVISIBLE);
                    break;
                }

                setChatSendTime(textHolderLeft, cursor);
                break;
            case ITEM_VIEW_TYPE_TEXT_RIGHT://自己发送的文本
                ChatsActivity.TextHolder textHolder = (ChatsActivity.TextHolder) convertView
                        .getTag();

                textHolder.iconView.setImageBitmap(null);
                // Own rows use the stored head_url rather than the contact's avatar.
                imageLoader.displayImage(
                        Constant.URL_IMAGE_DOWNLOAD + head_url,
                        textHolder.iconView, options,
                        animateFirstListener);
                textHolder.contentView.setText(SmileyParser.getInstance(
                        mContext).textToSmileySpans(content));

                // Status 2 or 3 shows progress, 5 shows the fail icon, and every other status
                // hides both.
                switch (msgStatus) {
                case 2:
                case 3:
                    textHolder.progressView.setVisibility(View.VISIBLE);
                    textHolder.sendFailView.setVisibility(View.GONE);
                    break;
                case 5:
                    textHolder.progressView.setVisibility(View.GONE);
                    textHolder.sendFailView.setVisibility(View.VISIBLE);
                    break;
                default:
                    textHolder.progressView.setVisibility(View.GONE);
                    textHolder.sendFailView.setVisibility(View.GONE);
                    break;
                }
                setChatSendTime(textHolder, cursor);
                break;

            /*************************** 图片 *************************************/
            case ITEM_VIEW_TYPE_IMAGE_LEFT://对方的图片
                ChatsActivity.ImageHolder imageHolder = (ChatsActivity.ImageHolder) convertView
                        .getTag();

                imageLoader.displayImage(
                        Constant.URL_IMAGE_DOWNLOAD + avatar,
                        imageHolder.iconView, options,
                        animateFirstListener);

                // Effectively final so the click handler below can capture it.
                final String image_url = MsgCursorGetter.getAttachmentRemoteUri(cursor);

                if (StringUtil.isNullOrEmpty(localStr)) {
                    imageLoader
                            .displayImage(
                                    BitmapScale
                                            .getRemoteThumbUri(Constant.URL_IMAGE_DOWNLOAD
                                                    + image_url),
                                    imageHolder.imageView, options,
                                    animateFirstListener);

                    imageHolder.imageView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // picList is a field shared by all rows; clearing it before each click
                            // keeps exactly one entry for the viewer.
                            if (picList.size() != 0) {
                                picList.clear();
                            }
                            mPic = new PicList();
                            mPic.setPic_path(image_url);
                            picList.add(mPic);
                            Intent intent = new Intent(mContext,
                                    ViewPagerActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("pd_pic_list",
                                    (Serializable) picList);
                            intent.putExtra("pd_pic_index", 0);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                } else {
                    // The thumbnail URI is derived from the local path, and the decoded bitmap is
                    // set directly without the image loader.
                    imageHolder.imageView
                            .setImageBitmap(BitmapScale.decodeThumbBitmap(
                                    getBaseContext(),
                                    BitmapScale.getRemoteThumbUri(localStr)));
                    
                    final String localUrl = localStr;
                    imageHolder.imageView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (picList.size() != 0) {
                                picList.clear();
                            }
                            mPic = new PicList();
                            mPic.setPic_path(localUrl);
                            picList.add(mPic);
                            Intent intent = new Intent(mContext,
                                    ViewPagerActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("pd_pic_list",
                                    (Serializable) picList);
                            intent.putExtra("pd_pic_index", 0);
                            // Only clicks on locally stored images pass isDown true to the viewer.
                            intent.putExtra("isDown", true);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                }

                // 显示发送状态
                switch (msgStatus) {
                // Message status 0 or 1 hides both indicators; other statuses leave them as they
                // are until the thumbnail switch below.
                case 0:
                case 1:
                    imageHolder.progressView.setVisibility(View.GONE);
                    imageHolder.sendFailView.setVisibility(View.GONE);
                    break;
                default:
                    break;
                }


                // 显示下载状态

                switch (attchmentThumbStatus) {
                // Runs after the message-status switch, so thumbnail status 1, 2, 100 or -1 sets
                // the final state; other values keep whatever the recycled view last showed.
                case 1:
                case 2:
                    imageHolder.progressView.setVisibility(View.VISIBLE);
                    imageHolder.sendFailView.setVisibility(View.GONE);
                    break;
                case 100:
                    imageHolder.progressView.setVisibility(View.GONE);
                    imageHolder.sendFailView.setVisibility(View.GONE);
                    break;
                case -1:

                    imageHolder.progressView.setVisibility(View.GONE);
                    imageHolder.sendFailView.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;

                }
                setChatSendTime(imageHolder, cursor);

                break;
            case ITEM_VIEW_TYPE_IMAGE_RIGHT://自己发送的图片
                ChatsActivity.ImageHolder imageHolderRight = (ChatsActivity.ImageHolder) convertView
                        .getTag();

                // Same flow as the left image row, but with the own avatar and a FrameLayout
                // content view.
                imageLoader.displayImage(
                        Constant.URL_IMAGE_DOWNLOAD + head_url,
                        imageHolderRight.iconView, options,
                        animateFirstListener);

                final String rightStr = MsgCursorGetter.getAttachmentRemoteUri(cursor);

                if (StringUtil.isNullOrEmpty(localStr)) {
                    imageLoader
                            .displayImage(
                                    BitmapScale
                                            .getRemoteThumbUri(Constant.URL_IMAGE_DOWNLOAD
                                                    + rightStr),
                                    imageHolderRight.imageView, options,
                                    animateFirstListener);


                    imageHolderRight.imageView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (picList.size() != 0) {
                                picList.clear();
                            }
                            mPic = new PicList();
                            mPic.setPic_path(rightStr);
                            picList.add(mPic);
                            Intent intent = new Intent(mContext,
                                    ViewPagerActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("pd_pic_list",
                                    (Serializable) picList);
                            intent.putExtra("pd_pic_index", 0);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                } else {
                    imageHolderRight.imageView
                            .setImageBitmap(BitmapScale.decodeThumbBitmap(
                                    getBaseContext(),
                                    BitmapScale.getRemoteThumbUri(localStr)));
                    
                    final String localUrl2 = localStr;
                    imageHolderRight.imageView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (picList.size() != 0) {
                                picList.clear();
                            }
                            mPic = new PicList();
                            mPic.setPic_path(localUrl2);
                            picList.add(mPic);
                            Intent intent = new Intent(mContext,
                                    ViewPagerActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("pd_pic_list",
                                    (Serializable) picList);
                            intent.putExtra("pd_pic_index", 0);
                            intent.putExtra("isDown", true);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                }

                // 显示发送状态
                switch (msgStatus) {
                case 0:
                case 1:
                    imageHolderRight.progressView.setVisibility(View.GONE);
                    imageHolderRight.sendFailView.setVisibility(View.GONE);
                    break;
                default:
                    break;
                }

                switch (attchmentThumbStatus) {
                case 1:
                case 2:
                    imageHolderRight.progressView.setVisibility(View.VISIBLE);
                    imageHolderRight.sendFailView.setVisibility(View.GONE);
                    break;
                case 100:
                    imageHolderRight.progressView.setVisibility(View.GONE);
                    imageHolderRight.sendFailView.setVisibility(View.GONE);
                    break;
                case -1:
                    imageHolderRight.progressView.setVisibility(View.GONE);
                    imageHolderRight.sendFailView.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
                }

                setChatSendTime(imageHolderRight, cursor);

                break;

            case ITEM_VIEW_TYPE_VOICE_LEFT:
                ChatsActivity.VoiceHolder voiceHolderLeft = (ChatsActivity.VoiceHolder) convertView
                        .getTag();
                imageLoader.displayImage(
                        Constant.URL_IMAGE_DOWNLOAD + avatar,
                        voiceHolderLeft.iconView, options,
                        animateFirstListener);
                // A tap on the fail icon reaches the activity's onClick, which acts only on the
                // send and header buttons.
                voiceHolderLeft.sendFailView.setOnClickListener(mOnClickListener);

                // Id of the attachment the controller currently holds, or null when no controller
                // or no music info exists.
                String musicId = null;
                if (null != mMusicPlayerViewCtrl) {

                    MusicPlayerViewCtrl.MusicInfo musicInfo = mMusicPlayerViewCtrl.getMusicInfo();

                    if (null != musicInfo) {
                        musicId = musicInfo.getId();
                    }
                }

                long attachId = MsgCursorGetter.getAttachmentId(cursor);

                // The stop icon marks the bubble whose attachment id matches the controller's
                // music id, the same id the bubble click passes in.
                if (StringUtil.equalsNotNull(musicId, String.valueOf(attachId))) {
                    voiceHolderLeft.audioView
                            .setImageResource(R.drawable.ico_im_voice_stop);
                } else {
                    voiceHolderLeft.audioView
                            .setImageResource(R.drawable.ico_im_voice_play);
                }

                // Left rows are chosen only when direction is 1, so for left voice rows the
                // attachment-status switch is the one that runs.
                if (1 == directType) {
                    switch (attchmentStatus) {
                    case 1:
                    case 2:
                        voiceHolderLeft.progressView
                                .setVisibility(View.VISIBLE);
                        voiceHolderLeft.sendFailView.setVisibility(View.GONE);
                        break;

                    // Status 100 counts as done only if the local file still exists; otherwise the
                    // fail icon is shown.
                    case 100:
                        if (FileUtil.isFileExists(StringUtil
                                .getNotNullString(localStr))) {
                            voiceHolderLeft.sendFailView.setVisibility(View.GONE);
                        } else {
                            voiceHolderLeft.sendFailView
                                    .setVisibility(View.VISIBLE);
                        }
                        voiceHolderLeft.progressView.setVisibility(View.GONE);
                        break;

                    case -1:
                        voiceHolderLeft.progressView.setVisibility(View.GONE);
                        voiceHolderLeft.sendFailView
                                .setVisibility(View.VISIBLE);
                        break;

                    }
                } else {
                    // Message status 2 or 3 shows progress, 4 shows neither icon, 5 shows the fail
                    // icon; other values leave the recycled state as it was.
                    switch (msgStatus) {
                    case 2:
                    case 3:
                        voiceHolderLeft.progressView
                                .setVisibility(View.VISIBLE);
                        voiceHolderLeft.sendFailView.setVisibility(View.GONE);
                        break;

                    case 4:
                        voiceHolderLeft.progressView.setVisibility(View.GONE);
                        voiceHolderLeft.sendFailView.setVisibility(View.GONE);
                        break;

                    case 5:
                        voiceHolderLeft.progressView.setVisibility(View.GONE);
                        voiceHolderLeft.sendFailView
                                .setVisibility(View.VISIBLE);
                        break;

                    }
                }

                setChatSendTime(voiceHolderLeft, cursor);
                break;
            case ITEM_VIEW_TYPE_VOICE_RIGHT:
                ChatsActivity.VoiceHolder voiceHolder = (ChatsActivity.VoiceHolder) convertView
                        .getTag();

                imageLoader.displayImage(
                        Constant.URL_IMAGE_DOWNLOAD + head_url, voiceHolder.iconView,
                        options, animateFirstListener);
                voiceHolder.sendFailView.setOnClickListener(mOnClickListener);

                String mId = null;
                if (null != mMusicPlayerViewCtrl) {

                    MusicPlayerViewCtrl.MusicInfo musicInfo = mMusicPlayerViewCtrl.getMusicInfo();

                    if (null != musicInfo) {
                        mId = musicInfo.getId();
                    }
                }

                long _Id = MsgCursorGetter.getAttachmentId(cursor);

                if (StringUtil.equalsNotNull(mId, String.valueOf(_Id))) {
                    voiceHolder.audioView
                            .setImageResource(R.drawable.ico_im_voice_stop);
                } else {
                    voiceHolder.audioView
                    .setImageResource(R.drawable.ico_im_voice_play);
                }

                // Right rows come only from a direction other than 1, so for them the
                // message-status switch below is the one that runs.
                if (1 == directType) {
                    switch (attchmentStatus) {
                    case 1:
                    case 2:
                        voiceHolder.progressView.setVisibility(View.VISIBLE);
                        voiceHolder.sendFailView.setVisibility(View.GONE);
                        break;

                    case 100:
                        if (FileUtil.isFileExists(StringUtil
                                .getNotNullString(localStr))) {
                            voiceHolder.sendFailView.setVisibility(View.GONE);
                        } else {
                            voiceHolder.sendFailView.setVisibility(View.VISIBLE);
                        }
                        voiceHolder.progressView.setVisibility(View.GONE);
                        break;

                    case -1:
                        voiceHolder.progressView.setVisibility(View.GONE);
                        voiceHolder.sendFailView.setVisibility(View.VISIBLE);
                        break;

                    }
                } else {
                    switch (msgStatus) {
                    case 2:
                    case 3:
                        voiceHolder.progressView.setVisibility(View.VISIBLE);
                        voiceHolder.sendFailView.setVisibility(View.GONE);
                        break;

                    case 4:
                        voiceHolder.progressView.setVisibility(View.GONE);
                        voiceHolder.sendFailView.setVisibility(View.GONE);
                        break;

                    case 5:
                        voiceHolder.progressView.setVisibility(View.GONE);
                        voiceHolder.sendFailView.setVisibility(View.VISIBLE);
                        break;

                    }
                }

                setChatSendTime(voiceHolder, cursor);
                break;

            }
        }

        /**
         * 语音条
         * 
         * @param voiceLength
         * @return
         */
        private int getVoiceViewWidth(final int voiceLength) {
            // Example: length 5 gives 113 + 3 * 13 = 152; 15 gives 113 + 104 = 217; 35 gives 113 +
            // (25 / 10) * 13 + 104 = 243; 2 or less stays 113.
            int widthInt = VOICE_VIEW_MIN_WIDTH;

            if (voiceLength > MAX_SOUND_MIN && voiceLength < 10) {// 根据录音长度设置对话框的长度
                widthInt = widthInt + (voiceLength - MAX_SOUND_MIN) * 13;
            } else if (voiceLength >= 10 && voiceLength < 20) {
                widthInt = widthInt + 13 * 8;
            } else if (voiceLength >= 20) {
                widthInt = widthInt + ((voiceLength - 10) / 10) * 13 + 13 * 8;
            }
            return widthInt;
        }

        /**
         * 设置消息发送时间
         * 
         * @param holder
         * @param cursor
         */
        private void setChatSendTime(final ChatsActivity.ChildHolder holder,
                final Cursor cursor) {

            // Shows the time label only when this message comes more than two whole minutes after
            // the row before it.
            TextView sendTimeView = holder.sendTimeView;

            long mNewTimeLong = TimeFormatUtil.parseYMDHMS(
                    MsgCursorGetter.getRemoteTime(cursor))
                    .getTime();

            long mOldTimeLong = 0;
            // Moves the adapter's cursor back one row; for the first row there is none, so the old
            // time stays 0 and the label is always shown.
            if (cursor.moveToPrevious()) {
                mOldTimeLong = TimeFormatUtil.parseYMDHMS(
                        MsgCursorGetter.getRemoteTime(cursor)).getTime();
            }

            // Integer division truncates, so a 2 minute 59 second gap gives 2 and hides the label.
            long timeLongText = (mNewTimeLong - mOldTimeLong)
                    / 60000L;

            if ((int)timeLongText > 2) {
                sendTimeView.setVisibility(View.VISIBLE);
                sendTimeView.setBackgroundResource(R.drawable.bg_chatsendtime);
				sendTimeView.setText(TimeFormatUtil.formatMillisInDetail(mContext, mNewTimeLong));
            } else {
                sendTimeView.setVisibility(View.GONE);
            }
        }

        private View newTextHolderItem(LayoutInflater inflater,
                ChatsActivity.TextHolder holder, ViewGroup parent, int immsgType) {
            View view = null;

            // Only right text layouts have a fail icon; left text holders keep sendFailView null,
            // and the left text binding never touches it.
            if (immsgType == ITEM_VIEW_TYPE_TEXT_LEFT) {
                view = inflater.inflate(R.layout.chat_item_text_left, parent,
                        false);
            } else {// right
                view = inflater.inflate(R.layout.chat_item_text_right, parent,
                        false);

                holder.sendFailView = (ImageView) view
                        .findViewById(R.id.image_chatsend_fail);

                holder.sendFailView.setOnClickListener(mOnClickListener);
            }

            holder.sendTimeView = (TextView) view
                    .findViewById(R.id.txt_sendtime);
            holder.iconView = (ImageView) view
                    .findViewById(R.id.image_userhead);
            holder.contentLayout = (LinearLayout) view
                    .findViewById(R.id.linear_chatcontent);
            holder.contentView = (TextView) view
                    .findViewById(R.id.txt_chatcontent_chat_item_text);
            holder.progressView = (ProgressBar) view
                    .findViewById(R.id.progress_chatsend);

            // Clicks and long clicks on the content area reach the activity's onClick and the
            // long-click listener.
            holder.contentLayout.setOnClickListener(mOnClickListener);
            holder.contentLayout.setOnLongClickListener(mOnLongClickListener);
            holder.iconView.setOnClickListener(mOnClickListener);
            view.setTag(holder);
            return view;
        }

        private View newImageHolderItem(LayoutInflater inflater,
                ChatsActivity.ImageHolder holder, ViewGroup parent, int immsgType) {
            View view = null;

            // Left image rows fill contentLayout, while right rows fill sendFrameView from the
            // same view id, so each image holder has only one of the two.
            if (immsgType == ITEM_VIEW_TYPE_IMAGE_LEFT) {
                view = inflater.inflate(R.layout.chat_item_image_left, parent,
                        false);
                holder.contentLayout = (LinearLayout) view
                        .findViewById(R.id.linear_chatcontent);

                holder.contentLayout.setOnClickListener(mOnClickListener);
                holder.contentLayout
                        .setOnLongClickListener(mOnLongClickListener);
            } else {// right
                view = inflater.inflate(R.layout.chat_item_image_right, parent,
                        false);
              holder.sendFrameView = (FrameLayout) view
                      .findViewById(R.id.linear_chatcontent);
                holder.sendFrameView.setOnLongClickListener(mOnLongClickListener);
                holder.sendFrameView.setOnClickListener(mOnClickListener);
            }

            holder.sendTimeView = (TextView) view
                    .findViewById(R.id.txt_sendtime);
            holder.iconView = (ImageView) view
                    .findViewById(R.id.image_userhead);
            holder.imageView = (ImageView) view
                    .findViewById(R.id.image_chatpicture_chat_item_image);
            holder.progressView = (ProgressBar) view
                    .findViewById(R.id.progress_chatsend);
            // Both image layouts have a fail icon, and the image binding sets it from the
            // thumbnail status.
            holder.sendFailView = (ImageView) view
                    .findViewById(R.id.image_chatsend_fail);

            holder.iconView.setOnClickListener(mOnClickListener);
            holder.sendFailView.setOnClickListener(mOnClickListener);
            view.setTag(holder);
            return view;
        }

        private View newVoiceHolderItem(LayoutInflater inflater,
                ChatsActivity.VoiceHolder holder, ViewGroup parent, int immsgType) {
            View view = null;
            if (immsgType == ITEM_VIEW_TYPE_VOICE_LEFT) {
                view = inflater.inflate(R.layout.chat_item_voice_left, parent,
                        false);
            } else {// right
                view = inflater.inflate(R.layout.chat_item_voice_right, parent,
                        false);
            }
            holder.sendTimeView = (TextView) view
                    .findViewById(R.id.txt_sendtime);

            // The voice bubble's AudioView is the view the bubble click listener casts back and
            // hands to playOrStop.
            holder.audioView = (AudioView) view.findViewById(R.id.image_voice_play);
            holder.iconView = (ImageView) view
                    .findViewById(R.id.image_userhead);
            holder.progressView = (ProgressBar) view
                    .findViewById(R.id.progress_chatsend);
            holder.sendFailView = (ImageView) view
                    .findViewById(R.id.image_chatsend_fail);

            // Starts with the play icon; binding switches it to stop for the attachment that is
            // playing.
            holder.audioView.setImageResource(R.drawable.ico_im_voice_play);

            holder.iconView.setOnClickListener(mOnClickListener);
            holder.sendFailView.setOnClickListener(mOnClickListener);

			// This listener, not the row's click listener, is what starts and stops voice
			// playback.
			holder.audioView
			        .setOnClickListener(mOnVoiceBubbleClickListener);

            view.setTag(holder);
            return view;
        }
    }

    /**
     * Views common to all six row layouts, kept in each row's tag.
     */
    private static class ChildHolder {
        ImageView iconView;
        LinearLayout contentLayout;
        ProgressBar progressView;
        ImageView sendFailView;
        TextView sendTimeView;
    }

    /**
     * Adds the text view that shows message content with smiley spans.
     */
    private static class TextHolder extends ChatsActivity.ChildHolder {
        TextView contentView;
    }

    /**
     * Adds the picture view and the right-side content frame.
     */
    private static class ImageHolder extends ChatsActivity.ChildHolder {
        FrameLayout sendFrameView;
        ImageView imageView;
    }

    /**
     * Adds the voice bubble view used for the play and stop icons.
     */
    private static class VoiceHolder extends ChatsActivity.ChildHolder {
        AudioView audioView;
    }

    /**
     * Returns false, so long clicks are not consumed and the view's normal handling continues.
     */
    private static class MyOnLongClickListener implements
            View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    /**
     * Reads message and attachment columns by fixed index, so every cursor passed in must have its
     * columns in this order: message columns 0 to 7, then attachment columns 8 to 15.
     */
    public static class MsgCursorGetter {
        public static final int IMMSG_ID_COLUMN = 0;
        public static final int IMMSG_MSG_ID_COLUMN = IMMSG_ID_COLUMN + 1;
        public static final int IMMSG_DIRECTION_COLUMN = IMMSG_MSG_ID_COLUMN + 1;
        public static final int IMMSG_TYPE_COLUMN = IMMSG_DIRECTION_COLUMN + 1;
        public static final int IMMSG_CONTENT_COLUMN = IMMSG_TYPE_COLUMN + 1;
        public static final int IMMSG_STATUS_COLUMN = IMMSG_CONTENT_COLUMN + 1;
        public static final int IMMSG_LOCAL_TIMESTAMP_COLUMN = IMMSG_STATUS_COLUMN + 1;
        public static final int IMMSG_REMOTE_TIMESTAMP_COLUMN = IMMSG_LOCAL_TIMESTAMP_COLUMN + 1;

        // Attachment_Id_Cursor = Attachment0(Table_Id) + 8 = 8
        public static final int ATTACHMENT_ID_COLUMN = IMMSG_REMOTE_TIMESTAMP_COLUMN
                + 1;
        public static final int ATTACHMENT_TYPE_COLUMN = ATTACHMENT_ID_COLUMN + 1;
        public static final int ATTACHMENT_LOCAL_URI_COLUMN = ATTACHMENT_TYPE_COLUMN + 1;
        public static final int ATTACHMENT_REMOTE_URI_COLUMN = ATTACHMENT_LOCAL_URI_COLUMN + 1;
        public static final int ATTACHMENT_STATUS_COLUMN = ATTACHMENT_REMOTE_URI_COLUMN + 1;
        public static final int ATTACHMENT_THUMB_STATUS_COLUMN = ATTACHMENT_STATUS_COLUMN + 1;
        public static final int ATTACHMENT_READ_STATUS_COLUMN = ATTACHMENT_THUMB_STATUS_COLUMN + 1;
        /**
         * Last column, index 15.
         */
        public static final int ATTACHMENT_LENGTH_COLUMN = ATTACHMENT_READ_STATUS_COLUMN + 1;

        /**
         * Builds a debug string with the row, message and type ids.
         */
        public static String toString(final Cursor cursor) {
            return "IMMsg Id:" + getId(cursor) + "\nMsgId" + getMsgId(cursor)
                    + "\nMsgType:" + getMsgType(cursor) + "\nAttachmentType"
                    + getAttachmentType(cursor);
        }

        /**
         * Each getter reads the cursor's current row, so the caller must position it first.
         */
        public static int getId(final Cursor cursor) {
            return cursor.getInt(IMMSG_ID_COLUMN);
        }

        public static String getMsgId(final Cursor cursor) {
            return cursor.getString(IMMSG_MSG_ID_COLUMN);
        }

        public static int getMsgDirection(final Cursor cursor) {
            return cursor.getInt(IMMSG_DIRECTION_COLUMN);
        }

        public static int getMsgType(final Cursor cursor) {
            return cursor.getInt(IMMSG_TYPE_COLUMN);
        }

        public static String getMsgContent(final Cursor cursor) {
            return cursor.getString(IMMSG_CONTENT_COLUMN);
        }

        public static int getMsgStatus(final Cursor cursor) {
            return cursor.getInt(IMMSG_STATUS_COLUMN);
        }

        public static String getLocalTime(final Cursor cursor) {
            return cursor.getString(IMMSG_LOCAL_TIMESTAMP_COLUMN);
        }

        public static String getRemoteTime(final Cursor cursor) {
            return cursor.getString(IMMSG_REMOTE_TIMESTAMP_COLUMN);
        }

        public static long getAttachmentId(final Cursor cursor) {
            return cursor.getLong(ATTACHMENT_ID_COLUMN);
        }

        public static int getAttachmentType(final Cursor cursor) {
            return cursor.getInt(ATTACHMENT_TYPE_COLUMN);
        }

        /**
         * Statuses compared in this file are 1, 2, 100 and -1; rows treat any other value as no
         * change.
         */
        public static int getAttachmentStauts(final Cursor cursor) {
            return cursor.getInt(ATTACHMENT_STATUS_COLUMN);
        }

        public static int getAttachmentThumbStauts(final Cursor cursor) {
            return cursor.getInt(ATTACHMENT_THUMB_STATUS_COLUMN);
        }

        public static int getAttachmentReadStauts(final Cursor cursor) {
            return cursor.getInt(ATTACHMENT_READ_STATUS_COLUMN);
        }

        public static String getAttachmentLocalUri(final Cursor cursor) {
            return cursor.getString(ATTACHMENT_LOCAL_URI_COLUMN);
        }

        public static int getAttachmentLength(final Cursor cursor) {
            return cursor.getInt(ATTACHMENT_LENGTH_COLUMN);
        }

        public static String getAttachmentRemoteUri(final Cursor cursor) {
            return cursor.getString(ATTACHMENT_REMOTE_URI_COLUMN);
        }
    }

    @Override
    public void onBottomClose() {
    }

    @Override
    public void onBottomOpen() {
        // Opening the panel changes the layout height, so the list is scrolled back to the last
        // message.
        onEditTextHeightChange();
    }

    @Override
    public void onFooterItemClick(View view) {
        // The picture button opens the chooser; every other footer item opens the camera.
        int getid = view.getId();

        if (isCall) {
            if (getid == R.id.im_pic_btn) {
                if (Utility.checkSDCardReady(this)) {
                    // The Intent is kept so onActivityResult can pass it to
                    // ImagePictureUtil.retrievePath.
                    mSourceIntent = ImagePictureUtil.choosePicture();
                    startActivityForResult(mSourceIntent,
                            REQUEST_CODE_CHOOSE_PICTURE);
                }
            } else {
                if (Utility.checkSDCardReady(this)) {
                    mSourceIntent = ImagePictureUtil.takeBigPicture(null);
                    startActivityForResult(mSourceIntent,
                            REQUEST_CODE_TAKE_PICTURE);
                }
            }

        }
    }

    @Override
    public void onResultVoiceRCDBtn(String recorderName, int duration) {
        // recorderName, int duration 录音的名字和时长
        if (isCall) {
            // The recorder name is used as the file path and the duration as the attachment
            // length, saved as type 3.
            String msgId = confirmAttachment(mContactId, recorderName,
                    3, duration);

            sendMessage(msgId, mContactType);

        }
    }

    @Override
    public void onRecorderingResult(boolean isRecordering) {
    }

    @Override
    public void onRefresh() {

        // With no cursor there is nothing to page, so the refresh header is simply closed.
        if (mCursorImmsg == null) {
            onLoadFinsh();
        } else {
            int curLimit = mCursorImmsg.getCount();
            // A full cursor suggests more history. Example: limit 30 with 30 rows gives limit 45
            // and a requery; 20 rows under a limit of 30 means all rows are loaded, so the header
            // just closes.
            if (mLimit <= curLimit) {
                mLimit = curLimit + DEFAULT_LIMIT_SMALL_COUNT;

                Message msg = new Message();
                msg.what = MSG_CHANGE_CURSOR;
                // The 500 ms delay keeps the refresh header visible before the requery.
                mHandler.sendMessageDelayed(msg, 500);
            } else {
                onLoadFinsh();
            }
        }

    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Main-thread dispatcher for list work: requery after paging, scroll to end, and throttled
     * refresh.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {

            switch (msg.what) {
            case MSG_CHANGE_CURSOR:
                // Count-based requery with the raised limit; the new first row becomes the start
                // time for later time-based refreshes.
                mCursorImmsg = mIMManager.queryIMMsgLimitWithContact(mContactId, mLimit);

                if (mCursorImmsg != null && mCursorImmsg.moveToFirst()) {
                    mStartTime = MsgCursorGetter.getRemoteTime(mCursorImmsg);
                }

                // Swaps in the larger cursor while keeping the visible rows in place.
                setSelectionFromTop(mCursorImmsg);
                onLoadFinsh();
                break;

            case MSG_MOVE_TO_LAST:
                // Scrolls to the end with no offset, used after the footer panel opens.
                mListView.setSelectionFromTop(mChatAdapter.getCount(), 0);
                break;

            case MSG_REFRESH_LIST:
                refreshData();
                break;

            default:
                break;
            }
        }

    };

    private void saveDraft() {
        // Whitespace-only text counts as content unless StringUtil.isNullOrEmpty says otherwise,
        // and is then saved as a draft.
        String draft = mImEditText.getText().toString();

        if (StringUtil.isNullOrEmpty(draft)) {
            mDraftMgr.deleteImSessionDraft(mContactId, user_id);
        } else {
            mDraftMgr.saveImSessionDraft(mContactId, user_id, draft);
        }
    }

    /**
     * 播放或停止音乐
     * 
     * @param context
     * @param view
     * @param newMusicInfo
     */
    public void playOrStop(Context context, MusicPlayerViewCtrl.MusicPlayerView view,
            MusicPlayerViewCtrl.MusicInfo newMusicInfo) {
        // Tapping the bubble that is playing stops it; tapping any other bubble starts that one,
        // and the controller handles switching from the previous track.
        String currentId = null;

        if (mMusicPlayerViewCtrl != null) {
            MusicPlayerViewCtrl.MusicInfo musicInfo = mMusicPlayerViewCtrl.getMusicInfo();
            if (musicInfo != null) {
                currentId = musicInfo.getId();
            }
        }

        // Ids are compared with StringUtil.equalsNotNull, so the answer for a null current id
        // depends on that helper.
        if (!StringUtil.equalsNotNull(newMusicInfo.getId(), currentId)) {
            startPlayMusic(context, newMusicInfo, view);
        } else {
            stopPlayMusic();
        }

    }

    /**
     * Public entry point that delegates to play.
     */
    public void startPlayMusic(Context context, MusicPlayerViewCtrl.MusicInfo musicInfo,
                               MusicPlayerViewCtrl.MusicPlayerView playerView) {

        play(context, musicInfo, playerView);
    }

    private void play(Context context, MusicPlayerViewCtrl.MusicInfo musicInfo,
            MusicPlayerViewCtrl.MusicPlayerView playerView) {

        // A controller is created on demand if none exists yet.
        if (mMusicPlayerViewCtrl == null) {

            MusicPlayer musicPlayer = new MusicPlayer(context);

            mMusicPlayerViewCtrl = new MusicPlayerViewCtrl(context,
                    musicPlayer);
        }

        // The controller receives the player view along with the track.
        mMusicPlayerViewCtrl.start(musicInfo, playerView);

    }

            /**
             * Handles a four-code reply: 1 shows a success toast and finishes the activity, and 2
             * to 4 show network error toasts.
             */
            public class mHandler extends Handler {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            PublicUtils.popToast(mContext, "提交成功！");
                            finish();
                            break;
                        case 2:
                            PublicUtils.popToast(mContext, getResources().getString(R.string.no_connect));
                            break;
                        case 3:
                            PublicUtils.popToast(mContext, getResources().getString(R.string.fail_connect));
                            break;
                        case 4:
                            PublicUtils.popToast(mContext, getResources().getString(R.string.out_connect));
                            break;
                    }
                }
            }

        /**
         * Applies the permission reply from onNetTask: case 1 sets isCall from the bean and offers
         * the open action if it is false; 2 to 4 show network toasts and leave isCall unchanged.
         */
        public class mHandler1 extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				PrivateTalkBean mbean = (PrivateTalkBean) msg.obj;
				// Overwrites the gate that onCreate set, so sending is enabled or stays blocked by
				// this reply alone.
				isCall = mbean.getMbean().isPrivateTalk();
				if (!isCall) {
					// The positive button only closes the dialog; the negative button starts the
					// open flow.
					new AlertDialog.Builder(mContext)
							.setTitle(
									"您还未开通与" + mContactName + "医生的私信功能或已过期")
							.setIcon(R.drawable.warn_icon)
							.setPositiveButton("下次再说",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										}
									})
							.setNegativeButton("立即开通",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// The open action runs only if the global call
											// listener is set; otherwise the dialog just closes.
											if (CommonService.CallChatlistener != null) {
												CommonService.CallChatlistener
														.onCall(mContext);
											}
										}
									}).show();
				}
				break;
			case 2:
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.no_connect));
				break;
			case 3:
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.fail_connect));
				break;
			case 4:
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.out_connect));
				break;

			}
		}
	}

}
