package com.weldanex.fyb.medcommon.ui.view.recorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;

import com.weldanex.fyb.medcommon.util.FileUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Wraps one MediaRecorder writing AMR_NB to one file per instance. The file name is fixed at
 * construction, so every recording from the same instance overwrites the last one.
 */
public class RecorderManager implements MediaRecorder.OnErrorListener {
    /** 录音长度太长 */
    public static final int RECORDER_TIME_TOO_LONG = 0;
    /**结果， -1 没有任何操作，录音正常*/
    public static final int RESULT_NOT_OK = -1;
    /**结果， 0 到最大限制*/
    public static final int RESULT_TO_MAXLIMIT = 0;
    /**结果， 1 显示时间太长*/
    public static final int RESULT_TO_SHOW_TOOLONG = 1;
    /**结果， 2 录音太短*/
    public static final int RESULT_TO_SHOW_TOOSHORT = 2;

    private static final String TAG = "RecorderManager";
    private Context mContext;
    private MediaRecorder mMediaRecorder;
    private RecorderCallBack mRecorderCallBack;
    private MaxAmplitudeListener mAmplitudeListener;

    /** 录音存储路径 */
    public static String sRecorderPath = null;
    /** 录音文件名 */
    private static String sRecorderName = null;

    private File recAudioFile = null;
    /** 录音开始时间 */
    private long mStartRecorderTime = 0L;
    /** 录音结束时间 */
    private long mStopRecorderTime = 0L;

    /** 设置录音时间限制,使用默认时间 */
    private float mMaxTime = (float) 59.9;
    private float mShowLongTime = (float) 49.9;
    private float mShowShortTime = (float) 0.9;

    private TimerRecorderListener mTimerRecorderListener;

    /**
     * If the SD card is not ready, every field stays null, and a later startRecorder() fails on
     * recAudioFile.
     */
    public RecorderManager(Context context, RecorderCallBack callBack, MaxAmplitudeListener levelListener) {
        if (FileUtil.isSDCardReady()) {

            this.mContext = context;
            this.mRecorderCallBack = callBack;
            this.mAmplitudeListener = levelListener;
            // These are static fields, so they hold the newest instance's path and name; each
            // instance reports its own file in its callback.
            sRecorderPath = Environment.getExternalStorageDirectory() + "/fyb/Cache/audio/";
            sRecorderName = "recorder_" + System.currentTimeMillis() + ".amr";
            recAudioFile = new File(sRecorderPath, sRecorderName);
        }
    }

    /**
     * @NAME: setTimerRecorderListener
     * @TODO: 定时录音回调
     * @param listener
     * @return void
     */
    public void setTimerRecorderListener(TimerRecorderListener listener) {
        mTimerRecorderListener = listener;
    }

    /**
     * @NAME: startRecorder
     * @TODO: 开始录音
     * @return void
     */
    public void startRecorder() {
        // This ends any recording still running first. That fires onResultRecorder for it, and the
        // timers are cleared before new ones are created.
        stopRecorder();
        mStartRecorderTime = System.currentTimeMillis();
        mMediaRecorder = new MediaRecorder();
        // This removes the previous take so the new recording does not start from old data.
        if (recAudioFile.exists()) {
            recAudioFile.delete();
        }
        recAudioFile.getParentFile().mkdirs();
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 从麦克风源进行录音
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);// 设置输出格式
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 设置编码格式
        mMediaRecorder.setOutputFile(recAudioFile.getAbsolutePath());
        mMediaRecorder.getMaxAmplitude();
        try {
            // If prepare fails, the recorder is released and left null. Then stopRecorder() skips
            // the callback and no result is reported.
            mMediaRecorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            return;
        }
        try {
            mMediaRecorder.start();
            // The amplitude timer starts only after start() succeeds, because its task reads
            // mMediaRecorder without a null check.
            sendAmplitudeTimerTask();
            if (null != mTimerRecorderListener)
                timerTask();
        } catch (Exception e) {
            e.printStackTrace();
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * @NAME: stopRecorder
     * @TODO: 停止录音
     * @return void
     */
    public void stopRecorder() {
        // 关闭定时录音回调
        cleanAmplitudeTimerTask();
        cleanTimerTask();
        // stop() is called only while a recorder exists, so stopping twice is a no-op and the
        // result callback fires only once per take.
        if (mMediaRecorder != null && recAudioFile != null) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
            mStopRecorderTime = System.currentTimeMillis();
            // For example, 3.2 s gives 3200.
            long durationInMillis = mStopRecorderTime - mStartRecorderTime;
            mRecorderCallBack.onResultRecorder(recAudioFile.getAbsolutePath(), (int) durationInMillis);
        }
    }

    /**
     * @NAME: getAmplitude
     * @TODO: 获取声音振幅
     * @return double
     */
    public double getAmplitude() {
        // This returns 0 when idle, so it is safe to call before starting or after stopping.
        return (mMediaRecorder != null) ? (mMediaRecorder.getMaxAmplitude()) : 0;
    }

    private Timer mTimer;
    private TimerTask mTask;

    /**
     * Needs mTimerRecorderListener to be set, because isTimeLimit calls it directly. The task
     * first runs after 1 s and then every 100 ms on the Timer thread.
     */
    public void timerTask() {
        mTimer = new Timer();
        mTask = new TimerTask() {

            public void run() {
                mStopRecorderTime = System.currentTimeMillis();
                long durationInMillis = mStopRecorderTime - mStartRecorderTime;
                // The run reads the current limits, so a setTimeLimit call takes effect on the
                // next tick.
                isTimeLimit(durationInMillis, mMaxTime, mShowLongTime, mShowShortTime);

            }
        };
        mTimer.schedule(mTask, 1000, 100);
    }

    /**
     * @NAME: cleanTimerTask
     * @TODO: 清除定时任务
     * @return void
     */
    public void cleanTimerTask() {

        if (null != mTask) {
            mTask.cancel();
            mTask = null;
        }
        if (null != mTimer) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    private TimerTask mAmplitudeTask;
    private Timer mAmplitudeTimer;

    /**
     * @NAME: sendAmplitudeTimerTask
     * @TODO: 实时获取录音的振幅，并设置给定一个显示的振幅时间间隔
     * @return void
     */
    public void sendAmplitudeTimerTask() {

        mAmplitudeTimer = new Timer();
        mAmplitudeTask = new TimerTask() {

            public void run() {
                // 振幅换算为 0~10 的音量等级
                int db = mMediaRecorder.getMaxAmplitude() * 10 / 32768;

                mAmplitudeListener.onAmplitudeListener(db);
            }
        };
        mAmplitudeTimer.schedule(mAmplitudeTask, 1000, 100);
    }

    /**
     * @NAME: cleanAmplitudeTimerTask
     * @TODO: 清除声音振幅定时任务
     * @return void
     */
    public void cleanAmplitudeTimerTask() {

        if (null != mAmplitudeTask) {
            mAmplitudeTask.cancel();
            mAmplitudeTask = null;
        }
        if (null != mAmplitudeTimer) {
            mAmplitudeTimer.cancel();
            mAmplitudeTimer.purge();
            mAmplitudeTimer = null;
        }
    }

    /**
     * @NAME: isTimeLimit
     * @TODO: 是否超过时间长度,
     * @param duration
     *            已经过了多少时间,单位 毫秒
     * @param maxTime
     *            最大录音时间，单位:s秒
     * @param showTooLongTime
     *            显示录音太长，提示倒计时，单位:s秒
     * @param showTooShort
     *            显示录音太短的操作，单位:s秒
     * @return void
     */
    public void isTimeLimit(long duration, float maxTime, float showTooLongTime, float showTooShort) {
        // The elapsed time is truncated to whole seconds before comparing. For example, 49 999 ms
        // counts as 49 and is below the 49.9 threshold. The max check comes first, so it wins over
        // the too-long check.
        int result = RESULT_NOT_OK;
        int longDuration = (int) (duration / 1000);
        if (longDuration >= maxTime) {
            result = RESULT_TO_MAXLIMIT;
        } else if (longDuration >= showTooLongTime) {
            result = RESULT_TO_SHOW_TOOLONG;
        } else if (longDuration < showTooShort) {
            result = RESULT_TO_SHOW_TOOSHORT;
        }

        // The countdown is also truncated. For example, 59.9 − 52 gives 7.
        mTimerRecorderListener.onTimerRecorderCallBack(duration, (int) (maxTime - longDuration), result);
    }

    /**
     * @NAME: setTimeLimit
     * @TODO: 设置录音时间显示
     * @param maxTime
     *            录音最大可以录制的时间:单位是秒
     * @param showTooLongTime
     *            小于最大时间一定的间隔值
     * @param showTooShort
     *            显示录音太短提示的时间
     * @return void
     */
    public void setTimeLimit(float maxTime, float showTooLongTime, float showTooShort) {
        mMaxTime = maxTime;
        mShowLongTime = showTooLongTime;
        mShowShortTime = showTooShort;
    }

    /**
     * 1、录音回调
     * 
     */
    public interface RecorderCallBack {
        /**
         * @NAME: onResultRecorder
         * @TODO: 录音回调
         * @param recorderPath
         * @param duration
         *            录音长度，单位 毫秒
         * @return void
         */
        public void onResultRecorder(String recorderPath, int duration);
    }

    /**
     * 2、录音音量回调
     * 
     */
    public interface MaxAmplitudeListener {
        /**
         * @NAME: onAmplitudeListener
         * @TODO: 最大音量回调
         * @param maxAmplitude
         *            最大音量值
         * @return void
         */
        public void onAmplitudeListener(int maxAmplitude);
    }

    /** 定时录音回调，返回参数 */
    public interface TimerRecorderListener {
        /**
         * @NAME: onTimerRecorderCallBack
         * @TODO: 定时录音回调
         * @param duration
         *            录音已经过多少时间,单位 毫秒
         * @param countdown
         *            倒计时，单位秒，不包含“毫秒”。
         * @param result
         *            录音结果        {@link RecorderManager#RESULT_TO_MAXLIMIT} 已到最大录音时间
         *                            {@link RecorderManager#RESULT_TO_SHOW_TOOLONG} 显示录音太长，提示倒计时操作
         *                            {@link RecorderManager#RESULT_TO_SHOW_TOOSHORT} 显示录音太短的操作
         *                            {@link RecorderManager#RESULT_NOT_OK} 没有任何操作，录音正常
         * @return void
         */
        public void onTimerRecorderCallBack(long duration, int countdown, int result);
    }

    /**
     * This listener is never registered on the recorder in this class, so it only runs if set
     * elsewhere.
     */
    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        stopRecorder();
    }
}
