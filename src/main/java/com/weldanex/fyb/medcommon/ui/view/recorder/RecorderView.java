/*
 * Implements a hold-to-talk button: pressing starts a RecorderManager recording and shows a popup
 * with a volume bar, sliding the finger above the button marks the clip for discarding, and
 * releasing stops it. RecorderManager reports back through three callbacks: volume levels and
 * timer results come from its timer threads, while the finished file comes synchronously from
 * inside its stopRecorder. Timer results become messages on mHandler for UI work, and
 * onResultRecorder either hands the file to RViewCallBack or deletes it.
 */
package com.weldanex.fyb.medcommon.ui.view.recorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.ui.view.popupmenu.MyWindowMenu;
import com.weldanex.fyb.medcommon.ui.view.recorder.RecorderManager.MaxAmplitudeListener;
import com.weldanex.fyb.medcommon.ui.view.recorder.RecorderManager.RecorderCallBack;
import com.weldanex.fyb.medcommon.ui.view.recorder.RecorderManager.TimerRecorderListener;
import com.weldanex.fyb.medcommon.util.FileUtil;

public class RecorderView extends Button implements OnTouchListener, RecorderCallBack, MaxAmplitudeListener,
        TimerRecorderListener {
    private Context mContext;
    private static final String TAG = "RecorderView";
    private View mView;
    private LinearLayout mLinearLayoutPup;
    private MyWindowMenu mWindowMenu;
    private RecorderProgressBar mBar;
    private int mHeightPixels;
    private RViewCallBack mViewCallBack;
    /** 录音是否发送 */
    private boolean mIsSendRecorder = false;
    /** 录音文件路径 */
    private String recorderPathName = "";
    private RecorderManager mRecorderManager;
    private Toast mToast;
    private StartRecorderCallBack mStartRecorderCallBack;
    /** 时间操作值 -2 没有操作 */
    private int mResult = -2;
    private final static int FLAG_CHANGE_PUP_VIEW = 0;
    private final static int CLOSE_POP_WINDOW = 1;
    private Vibrator mVibrator;
    private boolean mIsOpenVibrator;
    private final static int SHOW_TOAST = 3;

    /**
     * Bound to the looper of the thread that constructs the view, so callbacks arriving on timer
     * threads post here to change views.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case FLAG_CHANGE_PUP_VIEW:
                    stopRecorder();
                    break;
                case CLOSE_POP_WINDOW:
                    setBackgroundResource(R.drawable.btn_im_voice);
                    btnNormal();
                    mWindowMenu.closePopupWindow();
                    mLinearLayoutPup.setBackgroundDrawable(null);
                    break;

                case SHOW_TOAST:
                    // mIsOpenVibrator is cleared in stopRecorder, so the phone vibrates once per
                    // recording even though this message arrives about every 100 ms during the
                    // countdown.
                    if (!mIsOpenVibrator) {
                        mIsOpenVibrator = true;
                        openVibrator();
                    }
                    // With the defaults of a 59.9 s maximum and a 49.9 s warning, the first
                    // warning tick at 50 s carries a countdown of (int)(59.9 - 50) = 9.
                    int countdown = (Integer) message.obj;
                    String showTxt = mContext.getString(R.string.recorder_countdown);
                    showTxt = String.format(showTxt, countdown);
                    showTextToast(showTxt);
                    break;

                default:
                    break;
            }
            super.handleMessage(message);
        }
    };

    public RecorderView(Context context) {
        super(context);
    }

    public RecorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only this constructor, the one used for inflation from XML, builds the popup, progress bar,
     * window menu and vibrator; views made with the other constructors have none of them.
     */
    @SuppressLint("InflateParams")
    public RecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.popup_recorder_show, null);
        mBar = (RecorderProgressBar) mView.findViewById(R.id.progress_recorder_show);
        mLinearLayoutPup = (LinearLayout) mView.findViewById(R.id.relative_pup);
        mWindowMenu = new MyWindowMenu(mContext, mView, this);
        btnNormal();
        mVibrator = ((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE));
    }

    /**
     * Called on every press, so each recording gets a fresh RecorderManager whose file name
     * carries the current time in milliseconds.
     */
    public void initData() {
        mLinearLayoutPup.setBackgroundResource(R.drawable.bg_im_sound9);
        mRecorderManager = new RecorderManager(mContext, this, this);
    }

    public void setOnLongClickListener(int heightPixels) {
        this.mHeightPixels = heightPixels;
    }

    /**
     * The view handles its own touches only after this no-argument overload is called.
     * RViewCallBack and StartRecorderCallBack must also be set first, since they are invoked
     * without null checks.
     */
    public void setOnTouchListener() {
        super.setOnTouchListener(this);
    }

    public void onRecorderPathCallBackListener(RViewCallBack callBack) {
        this.mViewCallBack = callBack;
    }

    public interface RViewCallBack {
        /**
         * @NAME: onResultRViewCallBack
         * @TODO: 返回录音
         * @param recorderPath
         * @param duration
         * @return void
         */
        public void onResultRViewCallBack(String recorderPath, int duration);
    }

    public void onStartRecorderListener(StartRecorderCallBack callBack) {
        mStartRecorderCallBack = callBack;
    }

    public interface StartRecorderCallBack {
        /**
         * @NAME: onStartRecorderResult
         * @param isPosition
         *            true 开始录音, false 停止录音
         * @return void
         */
        public void onStartRecorderResult(boolean isPosition);
    }

    /** 手指的Y值 */
    private int mYValue;

    public void setYValue(int y) {
        mYValue = y;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        /** 点击区域位置 */
        float yValue = event.getY();
        // Y is measured from the view's top, so a negative value means the finger has slid above
        // the button. This runs for every event, moves included, and switches between the discard
        // and send states.
        boolean isTop = yValue < 0;
        if (isTop) {
            mIsSendRecorder = false;
            mLinearLayoutPup.setBackgroundResource(R.drawable.bg_im_sound10);
            mBar.setVisibility(GONE);
        } else {
            mLinearLayoutPup.setBackgroundResource(R.drawable.bg_im_sound9);
            mBar.setVisibility(VISIBLE);
            mIsSendRecorder = true;
        }
        switch (event.getAction()) {
        /** 按下 */
            case MotionEvent.ACTION_DOWN:
                // Drops a close that is still pending from an earlier too-short notice, so it
                // cannot close the popup of this new recording.
                mHandler.removeMessages(CLOSE_POP_WINDOW);
                initData();
                startRecorder();

                mWindowMenu.showPopupWindow(Gravity.CENTER);
                break;
            /** 松开 */
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture always discards the clip, overriding the send state set
                // above.
                mIsSendRecorder = false;
                // fall through
            case MotionEvent.ACTION_UP:
                // Level 0 puts the bar back at its lowest value, 1.
                mBar.setDataMaxAmplitude(0);
                stopRecorder();
                mWindowMenu.closePopupWindow();
                break;
        }
        // Returning true consumes every event, so Button's own press and click handling does not
        // run.
        return true;
    }

    public void openVibrator() {
        mVibrator.vibrate(100);
    }

    public void closeVibrator() {
        mVibrator.cancel();
    }

    private void startRecorder() {
        mStartRecorderCallBack.onStartRecorderResult(true);
        setBackgroundResource(R.drawable.btn_im_voicepress);
        btnPress();
        mRecorderManager.setTimerRecorderListener(this);
        mRecorderManager.startRecorder();
    }

    private void stopRecorder() {
        mStartRecorderCallBack.onStartRecorderResult(false);
        super.setBackgroundResource(R.drawable.btn_im_voice);
        btnNormal();
        mWindowMenu.closePopupWindow();
        mRecorderManager.stopRecorder();
        // mRecorderManager.stopRecorder calls onResultRecorder before it returns, so that callback
        // still sees the last timer result. Only afterwards is mResult set back to the -2 no-tick
        // state and the vibration flag cleared.
        mResult = -2;
        mIsOpenVibrator = false;
    }


    private void btnPress() {
        setText(R.string.release_stop);
    }

    private void btnNormal() {
        setText(R.string.press_start);
    }

    @Override
    public void onResultRecorder(String recorderName, int duration) {
        // -2 means no timer tick has arrived, and the timer first runs 1000 ms after start, so
        // releases within about one second land here. With the default 0.9 s short limit, the
        // first tick at 1 s already gives RESULT_NOT_OK. RESULT_TO_SHOW_TOOSHORT therefore only
        // occurs for a larger limit set through setTimeLimit.
        if (mResult == -2 || mResult == RecorderManager.RESULT_TO_SHOW_TOOSHORT) {
            mIsSendRecorder = false;
            mLinearLayoutPup.setBackgroundResource(R.drawable.time_is_too_short);
            mBar.setVisibility(GONE);
            mWindowMenu.showPopupWindow(Gravity.CENTER);
            Message msg = mHandler.obtainMessage();
            msg.what = CLOSE_POP_WINDOW;

            // 保证 弹出窗体 显示完整
            mHandler.sendMessageDelayed(msg, 1000);
        }
        recorderPathName = recorderName;
        // mIsSendRecorder reflects the last touch position, a cancel, or the too-short case just
        // above. A clip that is not sent is deleted, so abandoned recordings do not remain on
        // storage.
        if (mIsSendRecorder) {
            mViewCallBack.onResultRViewCallBack(recorderPathName, duration);
        } else {
            FileUtil.deleteFile(recorderName);
        }
    }

    public void setMBarDataMaxAmplitude(int data) {
        if (mBar != null) {
            mBar.setDataMaxAmplitude(data);
        }
    }

    @Override
    public void onAmplitudeListener(int maxAmplitude) {
        // Called from RecorderManager's amplitude timer thread every 100 ms with a level of 0 to
        // 9. The raw amplitude is at most 32767 and is scaled by 10/32768, so 32767 gives 9.
        setMBarDataMaxAmplitude(maxAmplitude);
    }

    @Override
    public void onTimerRecorderCallBack(long duration, int countdown, int result) {
        // Runs on RecorderManager's timer thread every 100 ms, so UI work goes through mHandler.
        // At the maximum limit the stop is posted with a 500 ms delay rather than run here.
        mResult = result;
        if (mResult == RecorderManager.RESULT_TO_MAXLIMIT) {
            Message msgStop = mHandler.obtainMessage();
            msgStop.what = FLAG_CHANGE_PUP_VIEW;
            mHandler.sendMessageDelayed(msgStop, 500);
        } else if (mResult == RecorderManager.RESULT_TO_SHOW_TOOLONG) {
            Message msg = mHandler.obtainMessage();
            msg.what = SHOW_TOAST;
            msg.obj = countdown;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Reuses one Toast, so each countdown update replaces the text instead of queuing a new toast.
     */
    private void showTextToast(String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

}
