package com.weldanex.fyb.medcommon.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 界面公用方法：提示、进度框、图片显示选项、输入校验
 */
public class PublicUtils {

	private static ProgressDialog mProgressDialog;

	public static void popToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showProgress(Context context, String text) {
		dimissProgress();
		mProgressDialog = ProgressDialog.show(context, null, text, true, true);
	}

	public static void dimissProgress() {
		if (mProgressDialog != null) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
				// 所属界面已关闭
			}
			mProgressDialog = null;
		}
	}

	/** 网络图片的显示选项 */
	public static DisplayImageOptions getInstance() {
		return new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
	}

	/** 图片第一次显示时淡入 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				if (!displayedImages.contains(imageUri)) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/** 不含空格和标点符号 */
	public static boolean checkEdit(String text) {
		return !Pattern.compile("[\\s\\p{P}\\p{S}]").matcher(text).find();
	}

	/** 11位手机号码 */
	public static boolean checkMobile(EditText edit) {
		return edit.getText().toString().trim().matches("^1[0-9]{10}$");
	}

	public static boolean isContainChinese(String str) {
		return Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
	}

	/** 模拟按住 Shift 键，使文字可以选择复制 */
	public static void emulateShiftHeld(TextView view) {
		KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
		shiftPressEvent.dispatch(view, null, null);
	}

	/** 把图片压缩保存到相册目录，返回保存的文件 */
	public static File saveFile(Bitmap bm, String fileName) throws IOException {
		File dir = new File(Constant.ALBUM_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(Constant.ALBUM_PATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
		return file;
	}
}
