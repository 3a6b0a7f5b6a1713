/*
 * Swaps the voice-message button's icon through the MusicPlayerView callbacks: onStart shows the
 * stop icon and onReset brings back the play icon.
 */
package com.weldanex.fyb.medcommon.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.util.MusicPlayerViewCtrl;

/**
 * @function： 语音消息的播放按钮，播放时显示停止图标，结束后恢复播放图标
 */
public class AudioView extends ImageView implements MusicPlayerViewCtrl.MusicPlayerView {

	public AudioView(Context context) {
		super(context);
	}

	public AudioView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onStart() {
		// While playing, the icon offers stop.
		setImageResource(R.drawable.ico_im_voice_stop);
	}

	@Override
	public void onReset() {
		setImageResource(R.drawable.ico_im_voice_play);
	}
}
