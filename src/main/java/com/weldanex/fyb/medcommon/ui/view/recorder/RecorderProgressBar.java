/*
 * Shows a microphone volume level as a progress value. RecorderView passes levels from
 * RecorderManager's amplitude timer to setDataMaxAmplitude, which turns each into a bar position.
 */
package com.weldanex.fyb.medcommon.ui.view.recorder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class RecorderProgressBar extends ProgressBar {

    private Context mContext;

    public RecorderProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RecorderProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    public RecorderProgressBar(Context context) {
        super(context);
    }

    /**
     * Levels 0 and 1 both give 1, so the bar is never empty, and 2 to 6 pass straight through. Any
     * other value, including 7 and above or a negative, gives 8. For example, a raw amplitude of
     * 16384 becomes level 5 and progress 5.
     */
    public void setDataMaxAmplitude(int data) {

        if (data == 0) {
            super.setProgress(1);
        } else if (data == 1) {
            super.setProgress(1);
        } else if (data == 2) {
            super.setProgress(2);
        } else if (data == 3) {
            super.setProgress(3);
        } else if (data == 4) {
            super.setProgress(4);
        } else if (data == 5) {
            super.setProgress(5);
        } else if (data == 6) {
            super.setProgress(6);
        } else {
            super.setProgress(8);
        }

    }

}
