package com.weldanex.fyb.medcommon.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 聊天发图片：从相册选图、拍照，取得图片路径，并生成压缩图和缩略图。
 */
public class ImagePictureUtil {

	private static final String TAG = "ImagePictureUtil";

	/** 压缩图 JPEG 质量 */
	private static final int COMPRESS_QUALITY = 80;

	/**
	 * 图片缓存目录，例如 "<sdcard>/fyb/Cache/image/"
	 */
	private static String getImageDir() {
		return Environment.getExternalStorageDirectory() + Constant.cachePath + "/image/";
	}

	/**
	 * 从相册选择图片的 Intent
	 */
	public static Intent choosePicture() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType(Constant.IMAGE_UNSPECIFIED);
		return intent;
	}

	/**
	 * 拍照的 Intent，照片原图保存到 path
	 *
	 * @param path 照片保存路径，为 null 时在图片缓存目录下按当前时间生成
	 */
	public static Intent takeBigPicture(String path) {
		if (path == null) {
			path = getImageDir() + "camera_" + System.currentTimeMillis() + ".jpg";
		}
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		return intent;
	}

	/**
	 * 取得选图或拍照得到的图片路径
	 *
	 * @param context 上下文
	 * @param sourceIntent 启动选图或拍照时用的 Intent
	 * @param data onActivityResult 返回的 Intent，拍照时可能为 null
	 * @return 图片路径，取不到时返回 null
	 */
	public static String retrievePath(Context context, Intent sourceIntent, Intent data) {
		if (sourceIntent != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(sourceIntent.getAction())) {
			// 拍照时照片写到了启动时指定的 EXTRA_OUTPUT
			Uri output = sourceIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			return output == null ? null : output.getPath();
		}
		if (data == null || data.getData() == null) {
			return null;
		}
		Uri uri = data.getData();
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 把原图按屏幕大小缩小并压缩成 JPEG 存到图片缓存目录，同时在旁边生成缩略图
	 * （文件名见 BitmapScale.getRemoteThumbUri）。
	 *
	 * @param context 上下文，用于取屏幕大小
	 * @param oldFilePath 原图路径
	 * @return 压缩图路径；原图无法解码或写文件失败时返回原图路径
	 */
	public static String generateCompressedPicture(Context context, String oldFilePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(oldFilePath, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return oldFilePath;
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int maxSide = Math.max(dm.widthPixels, dm.heightPixels);
		int imageSide = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		// 采样率取 2 的幂，缩小到较长的一边不超过屏幕较长的一边
		while (imageSide / sampleSize > maxSide) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(oldFilePath, options);
		if (bitmap == null) {
			return oldFilePath;
		}
		String newFilePath = getImageDir() + System.currentTimeMillis() + ".jpg";
		boolean saved = saveJpeg(bitmap, newFilePath);
		bitmap.recycle();
		if (!saved) {
			return oldFilePath;
		}

		Bitmap thumb = BitmapScale.decodeThumbBitmap(context, newFilePath);
		if (thumb != null) {
			saveJpeg(thumb, BitmapScale.getRemoteThumbUri(newFilePath));
			thumb.recycle();
		}
		return newFilePath;
	}

	private static boolean saveJpeg(Bitmap bitmap, String filePath) {
		File file = new File(filePath);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, fos);
			fos.flush();
			return true;
		} catch (IOException e) {
			Log.error(TAG, "saveJpeg error", e);
			return false;
		} finally {
			FileUtil.close(fos);
		}
	}
}
