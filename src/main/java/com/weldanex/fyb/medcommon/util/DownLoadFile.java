/*
 * Downloads a URL to a path on a background thread through DownloadUtil and reports the outcome to
 * a Handler.
 */
package com.weldanex.fyb.medcommon.util;

import android.os.AsyncTask;
import android.os.Handler;

public class DownLoadFile extends AsyncTask<String, Integer, Boolean> {
	private Handler mHandler;
	private String mMsgId;
			
	
	public DownLoadFile(String msgID,Handler handler) {
		this.mHandler = handler;
		this.mMsgId = msgID;
	}
	
	
	public void go(String ... src) {
		this.execute(src);
	}

	@Override
	protected Boolean doInBackground(String ... src) {
		// src must hold at least two strings: the URL, then the target path.
		String url = src[0];
		String path = src[1];
		return DownloadUtil.download(url, path);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if(result) {
			// Runs on the UI thread. It sends what 13 on success and 14 on failure, each carrying
			// the message id as obj.
			mHandler.obtainMessage(13, mMsgId).sendToTarget();
		} else {
			mHandler.obtainMessage(14, mMsgId).sendToTarget();
		}
	}
}
