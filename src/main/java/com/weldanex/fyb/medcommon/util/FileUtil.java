package com.weldanex.fyb.medcommon.util;

import android.os.Environment;
import android.util.Base64;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具：SD卡状态、文件存在与删除、Base64 编码上传文件、把输入流写成文件。
 */
public class FileUtil {

	private static final String TAG = "FileUtil";

	/**
	 * 把文件内容编码成 Base64 文本，用于以 filestream 参数上传
	 *
	 * @param path 文件路径
	 * @return Base64 文本
	 */
	public static String encodeBase64File(String path) throws Exception {
		File file = new File(path);
		FileInputStream inputFile = new FileInputStream(file);
		byte[] buffer = new byte[(int) file.length()];
		try {
			int offset = 0;
			int length;
			while (offset < buffer.length
					&& (length = inputFile.read(buffer, offset, buffer.length - offset)) != -1) {
				offset += length;
			}
		} finally {
			inputFile.close();
		}
		return Base64.encodeToString(buffer, Base64.DEFAULT);
	}

	/**
	 * SD卡是否已挂载可读写
	 */
	public static boolean isSDCardReady() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 文件是否存在
	 *
	 * @param filePath 文件路径
	 */
	public static boolean isFileExists(String filePath) {
		if (StringUtil.isNullOrEmpty(filePath)) {
			return false;
		}
		return new File(filePath).exists();
	}

	/**
	 * 删除文件
	 *
	 * @param filePath 文件路径
	 * @return 删除成功返回 true
	 */
	public static boolean deleteFile(String filePath) {
		if (StringUtil.isNullOrEmpty(filePath)) {
			return false;
		}
		File file = new File(filePath);
		return file.isFile() && file.delete();
	}

	/**
	 * 关闭流，关闭时的异常只记录日志
	 */
	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				Log.error(TAG, "close error", e);
			}
		}
	}

	/**
	 * 文件是否存在
	 *
	 * @param filePath 文件路径
	 */
	public boolean isFileExist(String filePath) {
		return new File(filePath).exists();
	}

	/**
	 * 把输入流写到 path 目录下的 fileName 文件，目录不存在时先创建
	 *
	 * @param path 目录，以分隔符结尾
	 * @param fileName 文件名
	 * @param input 输入流，由调用方关闭
	 * @return 写好的文件，失败返回 null
	 */
	public File write2SDFromInput(String path, String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			file = new File(path + fileName);
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4 * 1024];
			int length;
			while ((length = input.read(buffer)) != -1) {
				output.write(buffer, 0, length);
			}
			output.flush();
		} catch (IOException e) {
			Log.error(TAG, "write2SDFromInput error", e);
			file = null;
		} finally {
			close(output);
		}
		return file;
	}
}
