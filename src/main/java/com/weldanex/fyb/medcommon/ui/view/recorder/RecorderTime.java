/*
 * Displays an elapsed time, given in milliseconds, as text formatted by TimeFormatUtil.formatToMS.
 * setTextTimeStr only posts a message, and mHandler then sets the text on the looper of the thread
 * that created the view, so callers on other threads never touch the TextView directly.
 */
package com.weldanex.fyb.medcommon.ui.view.recorder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.weldanex.fyb.medcommon.util.TimeFormatUtil;

public class RecorderTime extends TextView {

    /**
     * Built without a looper argument, so it is tied to the thread that constructs the view. The
     * Long cast below relies on setTextTimeStr boxing its long argument.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UI_CHANGE:
                    long obj = (Long) msg.obj;
                    String timeStr = TimeFormatUtil.formatToMS(getContext(), obj);
                    setText(timeStr);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };
    private final static int UI_CHANGE = 1;

    public RecorderTime(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RecorderTime(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecorderTime(Context context) {
        super(context);
    }

    /**
     * Takes a duration in milliseconds. Autoboxing stores it in msg.obj as a Long, which is the
     * type handleMessage casts to.
     */
    public void setTextTimeStr(long timeStr) {
        Message msg = mHandler.obtainMessage();
        msg.what = UI_CHANGE;
        msg.obj = timeStr;
        mHandler.sendMessage(msg);
    }

}
