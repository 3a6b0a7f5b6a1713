/*
 * Fetches content over HTTP with HttpURLConnection. download reads a whole text response into a
 * String, and downFile streams a response into a file through FileUtil unless the file already
 * exists. Both print and swallow exceptions, returning partial text or an error code.
 */
package com.weldanex.fyb.medcommon.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloader {
	private URL url = null;

	/**
	 * 根据URL下载文件返回String类型
	 * */
	public String download(String urlStr) {
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		try {
			url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			buffer = new BufferedReader(new InputStreamReader(urlConn
					.getInputStream()));
			// readLine strips line terminators, so the lines are joined with no newline between
			// them.
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// If the URL or connection failed, buffer is still null. The resulting exception
				// is caught here and printed, and the text read so far, possibly empty, is
				// returned.
				buffer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 从urlStr下载文件到path，并重命名为fileName
	 * 
	 * @param urlStr
	 * @param path
	 * @param fileName
	 * @return 文件已存在返回1
	 * @return downFile successful返回0
	 * @return 下载失败返回-1
	 */
	public int downFile(String urlStr, String path, String fileName) {
		InputStream inputStream = null;
		try {
			FileUtil fileUtils = new FileUtil();
			String filePath = path + fileName;
			// An existing file returns 1 without any network access. The path is the plain
			// concatenation path + fileName, so path needs its own trailing separator.
			if (fileUtils.isFileExist(filePath)) {
				return 1;
			} else {
				inputStream = getInputStreamFromUrl(urlStr);
				File resultFile = fileUtils.write2SDFromInput(path, fileName,
						inputStream);
				if (resultFile == null) {
					return -1;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// An exception returns -1, the same as a failed write.
			return -1;
		} finally {
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	// 根据参数urlStr下载返回输入流InputStream
	public InputStream getInputStreamFromUrl(String urlStr)
			throws MalformedURLException, IOException {
		url = new URL(urlStr);
		HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();
		InputStream inputStream = urlCon.getInputStream();
		return inputStream;
	}
}
