/*
 * Implements a chat input footer that switches between a text field, a hold-to-record voice button
 * and a bottom area holding either a smiley pager or a grid of action buttons. setMode is the
 * centre: it stores the mode, re-attaches the default listeners through setListener, then shows or
 * hides the views for that mode and sometimes replaces a button's click listener. The flags
 * mSmileyEnable and mMoreFunctionEnable record what the bottom area shows and decide what the next
 * button click does. Smiley, grid, recorder and focus events are forwarded to listeners the host
 * registers; the voice, recording and camera or picture callbacks are called without a null check,
 * so those listeners must be set before such events occur.
 */
package com.weldanex.fyb.medcommon.ui.chats;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.ui.view.im.ImSmileyViewPager;
import com.weldanex.fyb.medcommon.ui.view.recorder.RecorderView;
import com.weldanex.fyb.medcommon.util.FileUtil;

public class ImFooter extends LinearLayout implements ImSmileyViewPager.SmileyCilckListener,
        View.OnClickListener, RecorderView.RViewCallBack, RecorderView.StartRecorderCallBack {
    private LinearLayout mEditTextPanel;
    public ImageButton mSetModeBtn;
    private ImageButton mMoreFunctionBtn;
    private EditText mImEditText;
    private RecorderView mVoiceRCDBtn;

    private ImSmileyViewPager mSmileyPanel;
    private GridView mImOtherPanel;
    private LinearLayout mImBottomPanel;

    private Button mImSendBtn;

    private Context mContext;

    private InputMethodManager mIMM;

    public static final int CHAT_TYPE_KEYBOARD = 0x000;
    public static final int CHAT_TYPE_VOICE = 0x001;
    public static final int CHAT_TYPE_KEYBOARD_SMILEY = 0x002;
    public static final int CHAT_TYPE_SMILEY = 0x003;
    public static final int CHAT_TYPE_KEYBOARD_SINGE = 0x006;
    public static final int CHAT_TYPE_SMILEY_SINGE = 0x007;

    /**
     * Holds one of the CHAT_TYPE_* values. Some setMode branches store a different value than the
     * one requested, e.g. CHAT_TYPE_KEYBOARD_SMILEY is stored as CHAT_TYPE_KEYBOARD.
     */
    private int mImMode = CHAT_TYPE_KEYBOARD;

    /**
     * Message codes for mFooterHandler; the no-argument Handler runs them on the looper of the
     * thread that built this view.
     */
    private static final int SHOW_BOTTOM_PANEL = 0x01;
    private static final int CLOSE_BOTTOM_PANEL = 0x00;

    /**
     * True while the smiley pager is the visible child of the bottom area; the CHAT_TYPE_SMILEY
     * more-button listener toggles on it.
     */
    private boolean mSmileyEnable;
    /**
     * True while the bottom area counts as open; the default more-button listener and
     * closeBottomEnable both branch on it.
     */
    private boolean mMoreFunctionEnable;

    private OnItemClickListener mClickListener;
    private OnCustomBtnClickListener mOnCustomBtn;

    private Handler mFooterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CLOSE_BOTTOM_PANEL: {
                    closeBottomPanel();
                    break;
                }
                case SHOW_BOTTOM_PANEL: {
                    showOtherPanel();
                    break;
                }
                default:
                    break;
            }
        }
    };

    public ImFooter(Context context) {
        this(context, null);
        this.mContext = context;
    }

    /**
     * Both shorter constructors end in the three-argument one, so the footer starts in
     * CHAT_TYPE_KEYBOARD unless a mode is passed.
     */
    public ImFooter(Context context, AttributeSet attrs) {
        this(context, attrs, CHAT_TYPE_KEYBOARD);
        this.mContext = context;
    }

    /**
     * The layout is inflated and views bound in initView before setMode runs, because setMode
     * dereferences those views.
     */
    public ImFooter(Context context, AttributeSet attrs, int defaultMode) {
        super(context, attrs);
        this.mImMode = defaultMode;
        initView(context);
        setMode(mImMode);
    }

    /**
     * Passed to the recorder only inside setListener, so a value set later takes effect on the
     * next setMode call, which runs setListener again.
     */
    private int mHeightPixels;

    public void setHeightPixels(int heightPixels) {
        this.mHeightPixels = heightPixels;
    }

    public void setOnItemClickListener(OnItemClickListener onClickListener) {
        this.mClickListener = onClickListener;
    }

    public void setOnVoiceRCDBtn(OnVoiceRCDBtn onVoiceRCDBtn) {
        this.mOnVoiceRCDBtn = onVoiceRCDBtn;
    }

    public void setRecorderingListener(RecorderingCallBack recorderingCallBack) {
        this.mRecorderingCallBack = recorderingCallBack;
    }

    public static interface OnMoreFunctionClickListener {
        void onMoreFunctionClick(View view);
    }

    public static interface OnLableTextClickListener {
        void onLableTextResult(String labelText);
    }

    public static interface OnCustomBtnClickListener {
        void onCustomBtnClick(View view);
    }

    public static interface OnVoiceRCDBtn {
        void onResultVoiceRCDBtn(String recorderName, int recorderTime);
    }

    public static interface RecorderingCallBack {
        void onRecorderingResult(boolean isRecorder);
    }

    private OnLableTextClickListener mOnLableTextClickListener;

    private OnVoiceRCDBtn mOnVoiceRCDBtn;
    private RecorderingCallBack mRecorderingCallBack;

    private ImFooterOtherPanelAdapter mOtherPanelAdapter;

    /**
     * The three arrays are parallel: index i of each gives the icon, view id and label of one grid
     * cell, so their order must match.
     */
    private static final Integer[] OTHER_PANEL_DRAWABLE_IDS = {
            R.drawable.chatting_face_btn, R.drawable.chatting_pic_btn,
            R.drawable.chatting_camera_btn};
    private static final Integer[] OTHER_PANEL_ANDROID_IDS = {
            R.id.im_smiley_btn, R.id.im_pic_btn, R.id.im_camera_btn};
    private static final Integer[] OTHER_PANEL_NAME_IDS = {R.string.im_smiley,
            R.string.im_picture, R.string.im_camera};


    /**
     * Inflates into this LinearLayout itself, so every findViewById below searches the inflated
     * im_footer layout.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.im_footer, this);

        mIMM = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        mSetModeBtn = (ImageButton) findViewById(R.id.btn_im_input_mode);
        mMoreFunctionBtn = (ImageButton) findViewById(R.id.btn_im_more_function);
        mEditTextPanel = (LinearLayout) findViewById(R.id.linear_inputpanel);
        mImEditText = (EditText) findViewById(R.id.et_im_input);
        mVoiceRCDBtn = (RecorderView) findViewById(R.id.bt_im_voice_record);

        mImBottomPanel = (LinearLayout) findViewById(R.id.linear_bottom_panel);
        mSmileyPanel = (ImSmileyViewPager) findViewById(R.id.im_smiley_panel);
        mImOtherPanel = (GridView) findViewById(R.id.grid_im_other_panel);

        mImSendBtn = (Button) findViewById(R.id.btn_im_send);

        mMoreFunctionEnable = false;

        setListener();

        setDefaultFooterAdapter(null, null, null);
    }

    /**
     * Runs on every setMode call, so these listeners are re-attached each time and any per-mode
     * listener set afterward in setMode replaces the matching one here.
     */
    private void setListener() {
        mSmileyPanel.setOnSmileyClickListener(this);
        mImEditText.setOnClickListener(this);
        mImEditText.setOnFocusChangeListener(mEditTextFocusChangeListener);
        // y is the footer's screen top plus its measured height; when this runs before layout the
        // measured height is still 0, so y is just the current on-screen top.
        int y = 0;
        int[] location = new int[2];
        getLocationOnScreen(location);
        y = (int) (location[1] + getMeasuredHeight());
            // The recorder gets its data, touch handling and callbacks only when the SD card check
            // passes; otherwise the voice button is left without them.
            if (FileUtil.isSDCardReady()) {
                mVoiceRCDBtn.initData();
                mVoiceRCDBtn.setOnLongClickListener(mHeightPixels);
                mVoiceRCDBtn.setOnTouchListener();
                mVoiceRCDBtn.onRecorderPathCallBackListener(this);
                mVoiceRCDBtn.onStartRecorderListener(this);
                mVoiceRCDBtn.setYValue(y);
            }
        // Default more-button behaviour toggles on mMoreFunctionEnable: open means report close
        // and hide; closed means hide the keyboard, report open, and show the grid 100 ms later
        // through the handler.
        mMoreFunctionBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mMoreFunctionEnable) {
                    if (mBottomPanelListener != null) {
                        mBottomPanelListener.onBottomClose();
                    }
                    closeBottomPanel();
                } else {
                    mIMM.hideSoftInputFromWindow(mImEditText.getWindowToken(), 0);
                    if (mBottomPanelListener != null) {
                        mBottomPanelListener.onBottomOpen();
                    }
                    // showOtherPanel also calls onBottomOpen, so a listener hears it once on the
                    // click and again when the grid appears.
                    mFooterHandler.sendEmptyMessageDelayed(SHOW_BOTTOM_PANEL,
                            100);
                }
            }

        });

        // Only toggles between CHAT_TYPE_KEYBOARD and CHAT_TYPE_VOICE; in other modes this
        // listener does nothing unless a setMode branch replaces it.
        mSetModeBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mImMode == CHAT_TYPE_KEYBOARD) {
                    setMode(CHAT_TYPE_VOICE);
                } else if (mImMode == CHAT_TYPE_VOICE) {
                    setMode(CHAT_TYPE_KEYBOARD);
                }
            }

        });
    }

    /**
     * The built-in entries always come first and the given ones follow. initView passes no extra
     * entries, so the default grid has only the 3 built-in cells. getCount uses the drawable
     * array, so the three arrays must end up the same length.
     * Otherwise getView indexes past the end of the shorter arrays.
     */
    public void setDefaultFooterAdapter(Integer[] drawableIds,
                                        Integer[] androidIds, Integer[] nameIds) {
        // Each call builds a new adapter, so grid entries from an earlier call are dropped.
        // Example: two extra drawable ids give an array of 5 with built-ins at 0 to 2 and the
        // extras at 3 and 4.
        mOtherPanelAdapter = new ImFooterOtherPanelAdapter(getContext());

        if (drawableIds != null && drawableIds.length > 0) {
            Integer[] newDrawableIds = new Integer[drawableIds.length
                    + OTHER_PANEL_DRAWABLE_IDS.length];
            System.arraycopy(OTHER_PANEL_DRAWABLE_IDS, 0, newDrawableIds, 0,
                    OTHER_PANEL_DRAWABLE_IDS.length);
            System.arraycopy(drawableIds, 0, newDrawableIds,
                    OTHER_PANEL_DRAWABLE_IDS.length, drawableIds.length);
            mOtherPanelAdapter.setOtherPanelDrawableIds(newDrawableIds);
        } else {
            mOtherPanelAdapter
                    .setOtherPanelDrawableIds(OTHER_PANEL_DRAWABLE_IDS);
        }

        if (androidIds != null && androidIds.length > 0) {
            Integer[] newAndroidIds = new Integer[androidIds.length
                    + OTHER_PANEL_ANDROID_IDS.length];
            System.arraycopy(OTHER_PANEL_ANDROID_IDS, 0, newAndroidIds, 0,
                    OTHER_PANEL_ANDROID_IDS.length);
            System.arraycopy(androidIds, 0, newAndroidIds,
                    OTHER_PANEL_ANDROID_IDS.length, androidIds.length);
            mOtherPanelAdapter.setOtherPanelIds(newAndroidIds);
        } else {
            mOtherPanelAdapter.setOtherPanelIds(OTHER_PANEL_ANDROID_IDS);
        }

        if (nameIds != null && nameIds.length > 0) {
            Integer[] newNameIds = new Integer[nameIds.length
                    + OTHER_PANEL_NAME_IDS.length];
            System.arraycopy(OTHER_PANEL_NAME_IDS, 0, newNameIds, 0,
                    OTHER_PANEL_NAME_IDS.length);
            System.arraycopy(nameIds, 0, newNameIds,
                    OTHER_PANEL_NAME_IDS.length, nameIds.length);
            mOtherPanelAdapter.setOtherPanelTextIds(newNameIds);
        } else {
            mOtherPanelAdapter.setOtherPanelTextIds(OTHER_PANEL_NAME_IDS);
        }

        mImOtherPanel.setAdapter(mOtherPanelAdapter);
        // Swallow move events so the grid does not scroll
        OnTouchListener gTouchListener = new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        };

        mImOtherPanel.setOnTouchListener(gTouchListener);
    }

    public void setOnLableTextClickListener(
            OnLableTextClickListener onLableTextClickListener) {
        this.mOnLableTextClickListener = onLableTextClickListener;
    }

    /**
     * Shows the bottom area with the pager in place of the grid; it does not touch
     * mMoreFunctionEnable, so callers set that themselves.
     */
    private void showSmileyPanel() {
        mImBottomPanel.setVisibility(View.VISIBLE);
        mImOtherPanel.setVisibility(View.GONE);
        mSmileyPanel.setVisibility(View.VISIBLE);
        mSmileyEnable = true;
    }

    /**
     * Also hides the bottom container, so the grid disappears too even though its own visibility
     * is left unchanged.
     */
    public void hideSmileyPanel() {
        mImBottomPanel.setVisibility(View.GONE);
        mSmileyPanel.setVisibility(View.GONE);
        mSmileyEnable = false;
    }

    /**
     * Hides only the container and clears both flags; the pager and grid keep their own visibility
     * until the next show method sets them.
     */
    private void closeBottomPanel() {
        mImBottomPanel.setVisibility(View.GONE);
        mMoreFunctionEnable = false;
        mSmileyEnable = false;
    }

    /**
     * Reached only through the SHOW_BOTTOM_PANEL message, so it runs after the delay posted by the
     * more-button click.
     */
    private void showOtherPanel() {
        mImBottomPanel.setVisibility(View.VISIBLE);
        mImOtherPanel.setVisibility(View.VISIBLE);
        mSmileyPanel.setVisibility(View.GONE);
        if (mBottomPanelListener != null) {
            mBottomPanelListener.onBottomOpen();
        }
        mMoreFunctionEnable = true;
    }

    private int getEditTextStartIndex(EditText mEditText) {
        return mEditText.getSelectionStart();
    }

    private int getEditTextEndIndex(EditText mEditText) {
        return mEditText.getSelectionEnd();
    }

    // Deletes the character before the cursor, or a whole "[...]" smiley token
    private void deleteText(EditText mEditText) {
        int start;
        int end;
        if (mEditText.getText().toString() != null
                && mEditText.getText().toString().length() > 0) {
            // A cursor at position 0 has nothing before it, so nothing is deleted.
            if (getEditTextStartIndex(mEditText) > 0) {
                String tmp = mEditText.getText().toString();
                end = mEditText.getSelectionEnd();
                start = mEditText.getSelectionStart();
                // Example: text "hi[ab]" with cursor at 6; the char at 5 is ']', lastIndexOf('[')
                // in "hi[ab]" is 2, and delete(2, 6) leaves "hi". With no '[' before the cursor
                // only the ']' is removed.
                if (tmp.charAt(end - 1) == ']') {
                    start = tmp.substring(0, end).lastIndexOf('[');
                    if (start < 0) {
                        start = end - 1;
                    }
                    mEditText.getText().delete(start, end);
                } else {
                    mEditText.getText().delete(start - 1, end);
                }

            }
        }
    }

    /**
     * Used when the selection is not collapsed; the whole selected range is removed in one edit.
     */
    private void deleteSelectedText(EditText mEditText) {
        int start;
        int end;
        start = mEditText.getSelectionStart();
        end = mEditText.getSelectionEnd();
        mEditText.getText().delete(start, end);
    }

    /**
     * setMode runs first, so this icon replaces the one setMode chose; the stored listener is only
     * called from the CHAT_TYPE_SMILEY more-button listener.
     */
    public void setCustomMode(int defaultMode, int bgResoruce, OnCustomBtnClickListener onCustomBtn) {
        setMode(defaultMode);
        mMoreFunctionBtn.setImageResource(bgResoruce);
        mOnCustomBtn = onCustomBtn;
    }

    /**
     * Final, so subclasses cannot change it even though the constructor calls it. Visibility of
     * the mode and more buttons is set only by some branches and otherwise carries over from the
     * previous mode.
     */
    public final void setMode(int imMode) {
        this.mImMode = imMode;
        setListener();
        switch (mImMode) {
            case CHAT_TYPE_KEYBOARD:
                mEditTextPanel.setVisibility(View.VISIBLE);
                mSetModeBtn
                        .setImageResource(R.drawable.chatting_setmode_voice_btn);
                mVoiceRCDBtn.setVisibility(View.GONE);
                mImMode = CHAT_TYPE_KEYBOARD;
                // If focus moves here, the focus listener closes the bottom area, reports open and
                // asks for the soft keyboard.
                mImEditText.requestFocus();
                closeBottomPanel();
                break;
            case CHAT_TYPE_VOICE:
                mEditTextPanel.setVisibility(View.GONE);
                mSetModeBtn.setVisibility(View.VISIBLE);

                mMoreFunctionBtn
                        .setImageResource(R.drawable.type_select_btn);
                mSetModeBtn
                        .setImageResource(R.drawable.chatting_setmode_keyboard_btn);
                mVoiceRCDBtn.setVisibility(View.VISIBLE);
                closeBottomPanel();
                mImMode = CHAT_TYPE_VOICE;
                break;
            // Shows smileys but stores CHAT_TYPE_KEYBOARD, so the mode button then switches to
            // voice. requestFocus comes before hideSoftInputFromWindow so a keyboard requested by
            // the focus listener is hidden again.
            case CHAT_TYPE_KEYBOARD_SMILEY:
                mEditTextPanel.setVisibility(View.VISIBLE);
                mSetModeBtn
                        .setImageResource(R.drawable.chatting_setmode_voice_btn);
                mVoiceRCDBtn.setVisibility(View.GONE);
                mImMode = CHAT_TYPE_KEYBOARD;
                mImEditText.requestFocus();
                mIMM.hideSoftInputFromWindow(mImEditText.getWindowToken(), 0);
                showSmileyPanel();
                // Set so that a default more-button click treats the area as open and closes it.
                mMoreFunctionEnable = true;

                break;
            case CHAT_TYPE_SMILEY:
                mEditTextPanel.setVisibility(View.VISIBLE);
                mSetModeBtn.setVisibility(View.GONE);
                mVoiceRCDBtn.setVisibility(View.GONE);
                if (mImMode == CHAT_TYPE_KEYBOARD_SINGE) {
                    mImMode = CHAT_TYPE_KEYBOARD;
                    mMoreFunctionBtn
                            .setImageResource(R.drawable.chatting_setmode_keyboard_btn);
                } else {
                    mImMode = CHAT_TYPE_SMILEY;
                    mMoreFunctionBtn
                            .setImageResource(R.drawable.chatting_smiley_btn);
                }
                mImEditText.requestFocus();
                // Replaces the default more-button listener: it toggles the smiley pager on
                // mSmileyEnable and then always notifies mOnCustomBtn if one is set.
                mMoreFunctionBtn.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (mSmileyEnable) {
                            closeBottomPanel();
                            if (mBottomPanelListener != null) {
                                mBottomPanelListener.onBottomClose();
                            }
                        } else {
                            mIMM.hideSoftInputFromWindow(
                                    mImEditText.getWindowToken(), 0);
                            showSmileyPanel();
                            mMoreFunctionEnable = true;
                            if (mBottomPanelListener != null) {
                                mBottomPanelListener.onBottomOpen();
                            }
                        }

                        if (mOnCustomBtn != null) {
                            mOnCustomBtn.onCustomBtnClick(v);
                        }
                    }
                });
                break;
            // Starts a two-state cycle with CHAT_TYPE_SMILEY_SINGE: here the more button is hidden
            // and the mode button, showing the smiley icon, switches to the smiley state.
            case CHAT_TYPE_KEYBOARD_SINGE: {
                mEditTextPanel.setVisibility(View.VISIBLE);
                mSetModeBtn.setVisibility(View.VISIBLE);
                mVoiceRCDBtn.setVisibility(View.GONE);
                mMoreFunctionBtn.setVisibility(View.GONE);

                mImMode = CHAT_TYPE_KEYBOARD_SINGE;
                mSetModeBtn.setImageResource(R.drawable.chatting_smiley_btn);
                mImEditText.requestFocus();
                closeBottomPanel();

                mSetModeBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setMode(CHAT_TYPE_SMILEY_SINGE);
                    }
                });
                break;
            }
            // The other half of the cycle: the mode button is hidden and the more button, showing
            // the keyboard icon, closes the pager, asks for the keyboard and returns to
            // CHAT_TYPE_KEYBOARD_SINGE.
            case CHAT_TYPE_SMILEY_SINGE: {
                mEditTextPanel.setVisibility(View.VISIBLE);
                mSetModeBtn.setVisibility(View.GONE);
                mVoiceRCDBtn.setVisibility(View.GONE);
                mMoreFunctionBtn.setVisibility(View.VISIBLE);

                mImMode = CHAT_TYPE_SMILEY_SINGE;
                mMoreFunctionBtn
                        .setImageResource(R.drawable.chatting_setmode_keyboard_btn);
                mImEditText.requestFocus();
                mIMM.hideSoftInputFromWindow(mImEditText.getWindowToken(), 0);
                showSmileyPanel();
                mMoreFunctionBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeBottomPanel();
                        mIMM.showSoftInput(mImEditText, InputMethodManager.SHOW_IMPLICIT);
                        setMode(CHAT_TYPE_KEYBOARD_SINGE);
                    }
                });
                mMoreFunctionEnable = true;
                break;
            }
            // An unknown value is still stored in mImMode and setListener has already run, but no
            // views change.
            default:
                break;
        }
    }

    @Override
    public void addSmileyToEditText(CharSequence smileychar) {
        int index;
        Editable mEditable = mImEditText.getText();
        index = Selection.getSelectionStart(mEditable);
        if (index >= 0 && index < mEditable.length()) {
            mEditable.insert(index, smileychar);
        } else {
            mEditable.append(smileychar);
        }
    }

    @Override
    public void deleteSmileyFromEditText() {
        if (getEditTextStartIndex(mImEditText) == getEditTextEndIndex(mImEditText)) {
            deleteText(mImEditText);
        } else {
            deleteSelectedText(mImEditText);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.im_smiley_btn) {
            setMode(CHAT_TYPE_KEYBOARD_SMILEY);
        } else if (id == R.id.et_im_input) {
            closeBottomPanel();
            if (mBottomPanelListener != null) {
                mBottomPanelListener.onBottomOpen();
            }
        } else if (id == R.id.im_camera_btn) {
            // mClickListener is called without a null check, so it must be set before the camera
            // or picture cell is tapped.
            mClickListener.onFooterItemClick(v);
        } else if (id == R.id.im_pic_btn) {
            mClickListener.onFooterItemClick(v);
        }
    }

    /**
     * Returns true and closes the area only when mMoreFunctionEnable is set; a pager opened
     * without that flag reports false.
     */
    public boolean closeBottomEnable() {
        if (mMoreFunctionEnable) {
            closeBottomPanel();
            return true;
        } else {
            return false;
        }
    }

    public Button getChatSendBtn() {
        return mImSendBtn;
    }

    public EditText getChatEditText() {
        return mImEditText;
    }

    /**
     * Swaps the reference only; the click and focus listeners move to the new field on the next
     * setMode, which reruns setListener.
     */
    public void setChatEditText(EditText mChatEditText) {
        this.mImEditText = mChatEditText;
    }

    public RecorderView getVoiceRCDBtn() {
        return mVoiceRCDBtn;
    }

    public ImageButton getSetModeBtn() {
        return mSetModeBtn;
    }

    public ImageButton getMoreFunctionBtn() {
        return mMoreFunctionBtn;
    }

    @Override
    public void onResultRViewCallBack(String path, int voiceTime) {
        mOnVoiceRCDBtn.onResultVoiceRCDBtn(path, voiceTime);
    }

    @Override
    public void onStartRecorderResult(boolean isRecorder) {
        mRecorderingCallBack.onRecorderingResult(isRecorder);
    }

    /**
     * Inner, not static, so getView can pass the enclosing footer as each button's click listener.
     */
    public class ImFooterOtherPanelAdapter extends BaseAdapter {

        private Context mContext;
        private Integer[] mOtherPanelDrawableIds;
        private Integer[] mOtherPanelIds;
        private Integer[] mOtherPanelTextIds;

        public ImFooterOtherPanelAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return mOtherPanelDrawableIds.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setOtherPanelDrawableIds(Integer[] otherPanelDrawableIds) {
            this.mOtherPanelDrawableIds = otherPanelDrawableIds;
        }

        public void setOtherPanelIds(Integer[] otherPanelIds) {
            this.mOtherPanelIds = otherPanelIds;
        }

        public void setOtherPanelTextIds(Integer[] otherPanelTextIds) {
            this.mOtherPanelTextIds = otherPanelTextIds;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(
                        R.layout.im_footer_other_panel_item, parent, false);
                holder = new Holder();
                convertView.setTag(holder);
                holder.imageButton = (ImageButton) convertView
                        .findViewById(R.id.btn_im_other_panel_item);
                holder.textView = (TextView) convertView
                        .findViewById(R.id.txt_im_other_panel_item);
                holder.imageButton.setTag(position);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.imageButton.setId(this.mOtherPanelIds[position]);
            holder.imageButton.setOnClickListener(ImFooter.this);
            holder.imageButton
                    .setImageResource(this.mOtherPanelDrawableIds[position]);
            holder.textView.setText(this.mOtherPanelTextIds[position]);
            return convertView;
        }


    }

    /**
     * Caches the two child views of a cell so getView does not search the item layout again on
     * reuse.
     */
    public static class Holder {
        public ImageButton imageButton;
        public TextView textView;
    }


    /**
     * Gaining focus closes the bottom area, reports onBottomOpen and requests the keyboard; losing
     * focus hides the keyboard and reports onBottomClose.
     */
    private View.OnFocusChangeListener mEditTextFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                closeBottomPanel();
                if (mBottomPanelListener != null) {
                    mBottomPanelListener.onBottomOpen();
                }
                mIMM.showSoftInput(v, 0);
            } else {
                mIMM.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (mBottomPanelListener != null) {
                    mBottomPanelListener.onBottomClose();
                }
            }
        }
    };

    /**
     * Optional; every call to it in this class is null-checked, so leaving it unset only silences
     * the notifications.
     */
    private BottomPanelListener mBottomPanelListener;

    public static interface BottomPanelListener {
        public void onBottomOpen();

        public void onBottomClose();
    }

    public BottomPanelListener getBottomPanelListener() {
        return mBottomPanelListener;
    }

    public void setBottomPanelListener(BottomPanelListener mBottomPanelListener) {
        this.mBottomPanelListener = mBottomPanelListener;
    }

    /**
     * Receives the camera and picture grid clicks from onClick.
     */
    public static interface OnItemClickListener {
        void onFooterItemClick(View v);
    }
}
