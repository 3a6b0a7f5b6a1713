/*
 * Gives access to the bundled province and city SQLite file. openDatabase must be called before
 * getDatabase returns anything but null, and it copies the raw resource on first use. The null
 * check in closeDatabase lets it run even if the database was never opened.
 */
package com.weldanex.fyb.medcommon.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.util.FileUtil;
import com.weldanex.fyb.medcommon.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 省市数据库。第一次打开时把随应用打包的 res/raw/city 复制到应用的数据库目录（city.db），
 * 之后直接打开这个文件。库里有 province 表和按 pcode 关联省份的 city 表。
 */
public class DBManager {

	private static final String TAG = "DBManager";
	private static final String DB_NAME = "city.db";

	private Context mContext;
	private SQLiteDatabase mDatabase;

	public DBManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 打开数据库，文件不存在时先从 res/raw/city 复制
	 */
	public void openDatabase() {
		File dbFile = mContext.getDatabasePath(DB_NAME);
		if (!dbFile.exists()) {
			copyDatabase(dbFile);
		}
		// If the copy failed, the file was deleted, so this call creates a new empty database file
		// with no tables.
		mDatabase = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
	}

	public SQLiteDatabase getDatabase() {
		return mDatabase;
	}

	public void closeDatabase() {
		if (mDatabase != null) {
			mDatabase.close();
		}
	}

	/**
	 * 复制失败时删掉写了一半的文件，下次打开会重新复制
	 */
	private void copyDatabase(File dbFile) {
		InputStream is = null;
		FileOutputStream fos = null;
		boolean copied = false;
		try {
			File dir = dbFile.getParentFile();
			// The parent directory may not exist yet, and FileOutputStream does not create missing
			// directories.
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			is = mContext.getResources().openRawResource(R.raw.city);
			fos = new FileOutputStream(dbFile);
			// Copies in 10 KB chunks (10 * 1024 = 10240 bytes) and writes only the bytes actually
			// read.
			byte[] buffer = new byte[10 * 1024];
			int length;
			while ((length = is.read(buffer)) != -1) {
				fos.write(buffer, 0, length);
			}
			fos.flush();
			// Set only after the last write and flush, so any exception leaves it false and the
			// finally block removes the file.
			copied = true;
		} catch (IOException e) {
			Log.error(TAG, "copy city database error", e);
		} finally {
			FileUtil.close(is);
			FileUtil.close(fos);
			if (!copied) {
				dbFile.delete();
			}
		}
	}
}
