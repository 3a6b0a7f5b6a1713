/*
 * Creates and opens one SQLite database, Main.db at schema version 2, with tables for users,
 * doctor profiles, IM messages, IM sessions, attachments and drafts. Callers reach it only through
 * get, which lazily builds one shared helper. SQLiteOpenHelper calls onCreate, which runs the
 * table definitions, only when the database file does not yet exist.
 */
package com.weldanex.fyb.medcommon.logic.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static final String TAG = "DBHelper";
	private Context mContext;

	/**
	 * The file name in the app's database directory; changing it makes the helper open a separate,
	 * empty database.
	 */
	private static final String DATABASE_NAME = "Main.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs instead of onCreate.
	 */
	private static final int DATABASE_VERSION = 2;

	private static DBHelper sInstance;

	/**
	 * The first call fixes the Context kept for the life of the process, and later calls ignore
	 * their argument. The outer null check skips locking once the helper exists; the inner one
	 * stops two threads that both saw null from each building a helper.
	 */
	public static DBHelper get(Context context) {
		if (sInstance == null) {
			synchronized (DBHelper.class) {
				if (sInstance == null) {
					sInstance = new DBHelper(context, DATABASE_NAME, null,
							DATABASE_VERSION);
				}

			}
		}
		return sInstance;
	}

	/**
	 * Private, so get is the only way to build a helper.
	 */
	private DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS keeps a rerun from failing on tables that are already there. Every table
		// has a userId column, which ties its rows to the account they were saved under.
		db.execSQL("CREATE TABLE IF NOT EXISTS User("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "userId TEXT NOT NULL,"
				+ "psw TEXT NOT NULL," + "mobile TEXT NOT NULL,"
				+ "name TEXT NOT NULL," + "email TEXT,"
				+ "type TEXT," + "status INTEGER," + "trueName TEXT,"
				+ "sex TEXT," + "avatar TEXT," + "province TEXT,"
				+ "city TEXT," + "birth TEXT," + "registerTime TEXT,"
				+ "lastLoginTime TEXT," + "job TEXT"
				+ ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS Doctor("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "userId TEXT NOT NULL," + "hospital TEXT NOT NULL,"
				+ "department TEXT NOT NULL," + "title TEXT,"
				+ "phone TEXT NOT NULL," + "link TEXT,"
				+ "expertArea TEXT," + "introduction TEXT)");
		// localTimestamp is INTEGER while remoteTimestamp is TEXT, so ordering by one in SQL does
		// not behave like ordering by the other.
		db.execSQL("CREATE TABLE IF NOT EXISTS IMMsg("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "userId TEXT NOT NULL," + "msgId TEXT NOT NULL,"
				+ "contactId TEXT NOT NULL," + "direction INTEGER,"
				+ "type INTEGER," + "status INTEGER,"
				+ "textContent TEXT," + "localTimestamp INTEGER,"
				+ "remoteTimestamp TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS IMSession("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "userId TEXT NOT NULL,"
				+ "msgId TEXT,"
				+ "contactAvatar TEXT,"
				+ "contactName TEXT,"
				+ "contactType TEXT,"
				+ "contactId TEXT NOT NULL,"
				+ "timestamp TEXT," + "newMsgCount INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS Attachment("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "userId TEXT NOT NULL," + "aId TEXT," + "msgId TEXT NOT NULL,"
				+ "type INTEGER," + "localUri TEXT," + "remoteUri TEXT,"
				+ "fileName TEXT," + "status INTEGER," + "thumbStatus INTEGER,"
				+ "viewStatus INTEGER," + "length TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS Draft("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "userId TEXT NOT NULL," + "refBusinessId TEXT,"
				+ "textContent TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
