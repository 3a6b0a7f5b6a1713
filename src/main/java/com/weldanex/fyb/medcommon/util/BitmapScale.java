/*
 * Thumbnail helpers: getRemoteThumbUri builds a thumbnail address from an image address by string
 * editing, and decodeThumbBitmap decodes a local file at a power-of-two sample size whose shorter
 * side stays at or above THUMB_SIZE_DP.
 */
package com.weldanex.fyb.medcommon.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 缩略图工具。图片的缩略图与原图放在同一目录，文件名在扩展名前加 "_thumb"，
 * 服务器上的图片和本地压缩后的图片都按这个规则命名，例如 "a/123.jpg" 的缩略图是 "a/123_thumb.jpg"。
 */
public class BitmapScale {

	/** 缩略图边长，单位 dp */
	private static final int THUMB_SIZE_DP = 120;

	private static final String THUMB_SUFFIX = "_thumb";

	/**
	 * 由图片地址（网络地址或本地路径）得到它的缩略图地址
	 *
	 * @param uri 图片地址
	 * @return 缩略图地址
	 */
	public static String getRemoteThumbUri(String uri) {
		// Null or empty input is returned unchanged.
		if (StringUtil.isNullOrEmpty(uri)) {
			return uri;
		}
		int nameStart = uri.lastIndexOf('/') + 1;
		int dot = uri.lastIndexOf('.');
		// Only a dot after the last slash counts as an extension: "a.b/c" has its dot before the
		// name, so it becomes "a.b/c_thumb".
		if (dot > nameStart) {
			return uri.substring(0, dot) + THUMB_SUFFIX + uri.substring(dot);
		}
		return uri + THUMB_SUFFIX;
	}

	/**
	 * 按缩略图大小解码本地图片，较短的一边不小于缩略图边长
	 *
	 * @param context 上下文，用于把 dp 换算成像素
	 * @param filePath 本地图片路径
	 * @return 图片，文件不存在或无法解码时返回 null
	 */
	public static Bitmap decodeThumbBitmap(Context context, String filePath) {
		if (!FileUtil.isFileExists(filePath)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only pass reads width and height without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int thumbSize = Utility.dip2px(context, THUMB_SIZE_DP);
		int minSide = Math.min(options.outWidth, options.outHeight);
		int sampleSize = 1;
		// 采样率取 2 的幂，缩小后较短的一边仍不小于缩略图边长
		while (minSide / (sampleSize * 2) >= thumbSize) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(filePath, options);
	}
}
