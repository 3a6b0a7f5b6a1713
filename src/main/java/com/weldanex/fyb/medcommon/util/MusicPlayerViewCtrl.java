/*
 * Ties a MusicPlayer to the screen that shows the current track and keeps the two in step. start
 * resets the previous view, plays the file, then records the track and calls onStart on the new
 * view. Completion, error, stop and an incoming or answered phone call all end in reset, which
 * clears the track and calls onReset on the view once. The controller takes over the player's
 * completion and error callbacks and forwards completion to its own optional listener.
 */
package com.weldanex.fyb.medcommon.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.telephony.TelephonyManager;

/**
 * 控制音乐播放器所依赖的界面的{@link MusicPlayerView}
 * 
 * @Title: MusicPlayerViewCtrl.java
 */
public class MusicPlayerViewCtrl implements OnCompletionListener, OnErrorListener {
	/**
	 * 音乐的基本信息
	 * 
	 * @Title: MusicPlayerViewCtrl.java
	 */
	public static class MusicInfo {
		private String mId;

		private String mFilePath;

		public MusicInfo(String filePath) {
			mFilePath = filePath;
		}

		public MusicInfo(String id, String filePath) {
			mId = id;
			mFilePath = filePath;
		}

		public String getFilePath() {
			return mFilePath;
		}

		public String getId() {
			return mId;
		}
	}

	/**
	 * 音乐播放时所依赖的界面
	 * 
	 * @Title: MusicPlayerViewCtrl.java
	 */
	public interface MusicPlayerView {
		/**
		 * 开始播放
		 */
		void onStart();

		/**
		 * 重置成初始界面状态
		 */
		void onReset();
	}

	private PhoneStateListener mPhoneStateListener;

	private OnCompletionListener mOnCompleteListener;

	private MusicPlayer mMusicPlayer;

	private MusicPlayerView mView;

	private Context mContext;

	/**
	 * Non-null only while a track begun through start is current; every reset clears it.
	 */
	private MusicInfo mMusicInfo;

	public MusicPlayerViewCtrl(Context context, MusicPlayer musicPlayer) {
		mContext = context.getApplicationContext();
		mMusicPlayer = musicPlayer;
		// These replace any listeners set on the MusicPlayer earlier, so completion reaches
		// outside code only through mOnCompleteListener.
		mMusicPlayer.setOnCompleteListener(this);
		mMusicPlayer.setOnErrorListener(this);
		// Call-state listening begins here and lasts until destroy.
		listenCallState();
	}

	public MusicPlayerViewCtrl(Context context, MusicPlayer musicPlayer, OnCompletionListener onCompleteListener) {
		this(context, musicPlayer);
		mOnCompleteListener = onCompleteListener;
	}

	public void setOnCompleteListener(OnCompletionListener onCompleteListener) {
		mOnCompleteListener = onCompleteListener;
	}

	public boolean start(String musicFilePath, MusicPlayerView view) {
		return start(new MusicInfo(musicFilePath), view);
	}

	public boolean start(MusicInfo musicInfo, MusicPlayerView view) {
		// The previous view gets onReset even when the new play then fails, leaving mView and
		// mMusicInfo null.
		reset();
		if (mMusicPlayer.play(musicInfo.getFilePath())) {
			mMusicInfo = musicInfo;
			mView = view;
			if (mView != null) {
				// No onStart is sent when play returns false, for example for a missing file.
				view.onStart();
			}
			return true;
		}
		return false;
	}

	public boolean stop() {
		// ret tells whether the player held a MediaPlayer; the view is reset either way.
		boolean ret = mMusicPlayer.stop();
		reset();
		return ret;
	}

	private void listenCallState() {
		mPhoneStateListener = new PhoneStateListener();
		TelephonyManager telephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	private void unlistenerCallState() {
		if (mPhoneStateListener != null) {
			TelephonyManager telephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			telephonyMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}

	public MusicInfo getMusicInfo() {
		return mMusicInfo;
	}

	public void destroy() {
		// Unlistening first keeps a call event from calling stop during teardown.
		unlistenerCallState();
		mOnCompleteListener = null;
		reset();
		// The player drops its listeners here, so this controller gets no further callbacks from
		// it.
		mMusicPlayer.destroy();
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		// Resetting before forwarding means the listener already sees getMusicInfo return null.
		reset();
		if (mOnCompleteListener != null) {
			mOnCompleteListener.onCompletion(player);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// This true becomes MusicPlayer.onError's result, telling MediaPlayer the error is handled
		// so no onCompletion follows; the outer completion listener is not told.
		reset();
		return true;
	}

	private class PhoneStateListener extends android.telephony.PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
				case TelephonyManager.CALL_STATE_IDLE :
					// Returning to idle does not resume playback; ringing or an answered call
					// stops it.
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK :
				case TelephonyManager.CALL_STATE_RINGING :
					stop();
					break;
			}
		}
	}

	private void resetView() {
		if (mView != null) {
			mView.onReset();
			// Nulling the view makes onReset run at most once per started track.
			mView = null;
		}
	}

	private void reset() {
		mMusicInfo = null;
		resetView();
	}
}
