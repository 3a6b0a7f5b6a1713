/*
 * Wraps one reusable MediaPlayer that loads a local file or URI and starts it once asynchronous
 * preparation finishes. play resets or creates the player, sets the source and calls prepareAsync;
 * onPrepared then starts playback unless mPaused is set. The object registers itself for
 * completion, error and prepared callbacks and passes each one on to an optional outside listener.
 * A server-died error or destroy releases the player, and a later play builds a new one.
 */
package com.weldanex.fyb.medcommon.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;

import java.io.File;

/**
 * 音乐播放器，只需要一个对象
 * 
 * @Title: MusicPlayer.java
 */
public class MusicPlayer implements OnCompletionListener, OnErrorListener, OnPreparedListener {
	private static final String TAG = "MusicPlayer";

	/**
	 * True only between onPrepared and the next play, reset or destroy.
	 */
	private boolean mPrepared;

	/**
	 * When true, onPrepared leaves the prepared player unstarted; play always clears it.
	 */
	private boolean mPaused;

	private MediaPlayer mMediaPlayer;

	private Context mContext;

	private OnCompletionListener mOnCompleteListener;

	private OnErrorListener mOnErrorListener;

	private OnPreparedListener mOnPrepareListener;

	public MusicPlayer(Context context) {
		// Keeping the application context means this object never holds the caller's Activity.
		mContext = context.getApplicationContext();
	}

	public void setOnCompleteListener(OnCompletionListener onCompleteListener) {
		mOnCompleteListener = onCompleteListener;
	}

	public void setOnErrorListener(OnErrorListener onErrorListener) {
		mOnErrorListener = onErrorListener;
	}

	public void setOnPrepareListener(OnPreparedListener onPrepareListener) {
		mOnPrepareListener = onPrepareListener;
	}

	public boolean play(String filePath) {
		// Returns false with no player touched when FileUtil.isFileExists reports the path
		// missing.
		if (FileUtil.isFileExists(filePath)) {
			return play(new File(filePath));
		}
		return false;
	}

	public boolean play(File file) {
		return play(Uri.fromFile(file));
	}

	private MediaPlayer newMediaPlayer() {
		MediaPlayer mediaPlayer = new MediaPlayer();
		// All three callbacks land on this object, so outside listeners are reached only through
		// the forwarding methods below.
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnPreparedListener(this);
		return mediaPlayer;
	}

	public boolean play(Uri uri) {
		mPrepared = false;
		mPaused = false;
		if (mMediaPlayer == null) {
			mMediaPlayer = newMediaPlayer();
		} else {
			// reset returns the player to the idle state so setDataSource is legal again; the
			// first call, or one after release, builds a new instance instead.
			mMediaPlayer.reset();
		}
		try {
			mMediaPlayer.setDataSource(mContext, uri);
			// prepareAsync returns at once: true means only that preparation started; playback
			// begins in onPrepared and later failures arrive through onError.
			mMediaPlayer.prepareAsync();
			return true;
		} catch (Exception e) {
			Log.error(TAG, "play error, uri: " + uri, e);
			return false;
		}
	}

	public boolean stop() {
		return reset();
	}

	private boolean reset() {
		if (mMediaPlayer != null) {
			mPrepared = false;
			mMediaPlayer.reset();
			return true;
		}
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		Log.debug(TAG, "onPrepared(" + player + ")");
		if (mMediaPlayer != null) {
			mPrepared = true;
			if (!mPaused) {
				mMediaPlayer.start();
			}
		}
		if (mOnPrepareListener != null) {
			mOnPrepareListener.onPrepared(player);
		}
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		Log.debug(TAG, "onCompletion(" + player + ")");
		if (mOnCompleteListener != null) {
			mOnCompleteListener.onCompletion(player);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.error(TAG, "onError(" + mp + "," + what + "," + extra + ")");
		if (what == android.media.MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			// A dead media server leaves the instance unusable, so it is released and nulled and
			// the next play creates a fresh one.
			destroyMediaPlayer();
		}
		if (mOnErrorListener != null) {
			return mOnErrorListener.onError(mp, what, extra);
		}
		// Returning true marks the error handled, so MediaPlayer does not follow it with
		// onCompletion; an outside listener's return value decides instead.
		return true;
	}

	private void destroyMediaPlayer() {
		// reset runs first to clear mPrepared; after nulling, stop returns false until play is
		// called again.
		reset();
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer.setOnCompletionListener(null);
			mMediaPlayer.setOnErrorListener(null);
			mMediaPlayer.setOnPreparedListener(null);
			mMediaPlayer = null;
		}
	}

	public void destroy() {
		destroyMediaPlayer();
		// play still works after this, but no outside listener hears about it.
		mOnCompleteListener = null;
		mOnErrorListener = null;
		mOnPrepareListener = null;
	}
}
