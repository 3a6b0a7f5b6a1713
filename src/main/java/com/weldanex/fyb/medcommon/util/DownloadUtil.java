/*
 * Downloads a URL to a file with HttpURLConnection on the calling thread, copying the body in 4 KB
 * chunks. A non-200 response or an IOException gives false. Streams and the connection are closed
 * in finally, and a file that was opened but not completed is deleted.
 */
package com.weldanex.fyb.medcommon.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把网络文件下载到本地路径，在调用线程上同步执行。
 */
public class DownloadUtil {

	private static final String TAG = "DownloadUtil";

	/**
	 * 下载 url 到 path，目标目录不存在时先创建
	 *
	 * @param url 文件地址
	 * @param path 本地完整路径
	 * @return 下载成功返回 true；失败时删除写了一半的文件并返回 false
	 */
	public static boolean download(String url, String path) {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		File file = new File(path);
		boolean result = false;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.warn(TAG, "download failed. code: " + conn.getResponseCode() + ", url: " + url);
				// The finally block still runs; fos is still null, so no file is deleted.
				return false;
			}
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				// The mkdirs result is not checked; a failed directory creation shows up as an
				// IOException from FileOutputStream, caught below.
				dir.mkdirs();
			}
			is = conn.getInputStream();
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[4 * 1024];
			int length;
			while ((length = is.read(buffer)) != -1) {
				fos.write(buffer, 0, length);
			}
			fos.flush();
			result = true;
		} catch (IOException e) {
			Log.error(TAG, "download error. url: " + url, e);
		} finally {
			FileUtil.close(is);
			FileUtil.close(fos);
			if (conn != null) {
				conn.disconnect();
			}
			// Deletion needs a non-null fos, so only a file this call opened for writing is
			// removed; a failure before opening leaves any existing file at path alone.
			if (!result && fos != null) {
				file.delete();
			}
		}
		return result;
	}
}
