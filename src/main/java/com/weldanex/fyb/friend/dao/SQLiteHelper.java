/*
 * Stores alarm entries in one SQLite table named AlarmClock and maps its rows to and from
 * AlarmInfoBean. A single instance is shared through getInstance. Every query method goes through
 * that static instance, so getInstance must run before any other call. The methods also share the
 * db and cursor fields and reopen the database on each call; insert, update and delete close it
 * afterwards. Columns are read by position, so the order in the create statement defines the
 * mapping that getAlarms and selectIdData use.
 */
package com.weldanex.fyb.friend.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.weldanex.fyb.friend.bean.AlarmInfoBean;

import java.util.ArrayList;
import java.util.List;

public class SQLiteHelper extends SQLiteOpenHelper {
	private static SQLiteHelper dbHelper = null;
	Context context;
	SQLiteDatabase db;
	Cursor cursor;
	private AlarmInfoBean bean;
	private List<AlarmInfoBean> mlistid;


	/**
	 * Creates the shared helper on the first call; later calls return it and ignore their context
	 * argument.
	 */
	public static SQLiteHelper getInstance(Context context) {
		if (dbHelper== null) {
			dbHelper = new SQLiteHelper(context);
		}
		return dbHelper;
	}

	public SQLiteHelper(Context context) {
		super(context, "AlarmClock", null, 1);
		this.context = context;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column positions 0 to 7 are id, name, repeat, starttime, on_off, notice_time, peopleid,
		// remark, and the readers depend on this order. repeat is declared as text but is read
		// back with getInt.
		db.execSQL("create table IF NOT EXISTS AlarmClock(id integer primary key,name varchar(50),repeat varchar(20) ,starttime varchar(50) ,on_off varchar(5) , notice_time varchar(50),peopleid varchar(50),remark varchar(50));");
	}

	public void insertAlarms(AlarmInfoBean bean) {
		try {

			db = dbHelper.getWritableDatabase();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// The caller supplies the id, usually from selectId. Because id is the primary key,
		// inserting an existing id adds no row.
		ContentValues values = new ContentValues();
		values.put("peopleid", bean.getPeopleid());
		values.put("notice_time", bean.getTime());
		values.put("remark", bean.getTips());
		values.put("starttime", bean.getTimes());
		values.put("on_off", bean.getOn_off());
		// The int repeat value is stored as its decimal string, so 1 becomes "1".
		values.put("repeat", bean.getRepeat() + "");
		values.put("name", bean.getName());
		values.put("id", bean.getId());
		db.insert("AlarmClock", null, values);
		dbHelper.close();
		db.close();
	}

	public List<AlarmInfoBean> getAlarms() {
		try {
			db = dbHelper.getWritableDatabase();
			// Rows come back newest id first.
			cursor = db.query("AlarmClock", null, null, null, null, null, "id DESC");
			cursor.moveToFirst();
			mlistid = new ArrayList<AlarmInfoBean>();
			// Reading stops at the end or at the first row whose name is null, so rows after such
			// a row are not returned.
			while (!cursor.isAfterLast() && (cursor.getString(1) != null)) {
				bean = new AlarmInfoBean();
				bean.setId(cursor.getInt(0));
				bean.setName(cursor.getString(1));
				bean.setRepeat(cursor.getInt(2));
				bean.setTimes(cursor.getString(3));
				bean.setOn_off(cursor.getString(4));
				bean.setTime(cursor.getString(5));
				bean.setPeopleid(cursor.getString(6));
				bean.setTips(cursor.getString(7));
				mlistid.add(bean);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return mlistid;
	}

	public void updateAlarms(AlarmInfoBean bean, String on_off) {
		try {
			db = dbHelper.getWritableDatabase();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		ContentValues values = new ContentValues();
		values.put("peopleid", bean.getPeopleid());
		values.put("notice_time", bean.getTime());
		values.put("remark", bean.getTips());
		values.put("starttime", bean.getTimes());
		// on_off comes from the argument, not the bean, so a caller can switch an alarm on or off
		// while passing the bean unchanged.
		values.put("on_off", on_off);
		values.put("repeat", bean.getRepeat() + "");
		values.put("name", bean.getName());
		values.put("id", bean.getId());
		// The row is matched by the bean's id, and every other column is overwritten with the
		// bean's values.
		db.update("AlarmClock", values, "id = '" + bean.getId() + "';", null);
		dbHelper.close();
		db.close();
	}
	public int deleteAlarms(int  id) {
		db = dbHelper.getWritableDatabase();
		// Returns the number of rows removed, which is 0 when no row has this id.
		int l = db.delete("AlarmClock", "id = '" + id + "';", null);
		Log.d("deleteData", "---delete---------->   "+l);
		db.close();
		return l;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * 查询最后id，返回最后id加1
	 */
	public int selectId(){
		int i=0;
		db = dbHelper.getReadableDatabase();
		// The first row in descending order holds the largest id. For example, ids 3 and 7 give 7,
		// so 8 is returned; an empty table gives 0 + 1 = 1.
		cursor = db.rawQuery("select id from AlarmClock order by id desc",null);
		cursor.moveToFirst();
		if(!cursor.isAfterLast() && cursor.getString(0) != null){
			i=cursor.getInt(0);
		}
		cursor.close();
		return i+1;
	}
	/**
	 * 查询是否已经存在此name
	 */
	public boolean selectName(String name){
		boolean isName = false;
		db = dbHelper.getReadableDatabase();
		cursor = db.rawQuery("select name from AlarmClock where name = ?", new String[]{String.valueOf(name)});
		cursor.moveToFirst();
		// A matching row whose name is an empty string still counts as absent.
		if(!cursor.isAfterLast() && cursor.getString(0) != null && !cursor.getString(0).equals("")){
			isName = true;
		}
		cursor.close();
		return isName;
	}
	/**
	 * 通过ID找到对应的item
	 */
	public AlarmInfoBean selectIdData(int id){
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery("select * from AlarmClock where id = '" + id +"';",null);
		cursor.moveToFirst();
			// A new bean is built even when no row matches, so a missing id yields a bean with
			// default fields rather than null.
			bean = new AlarmInfoBean();
			if(!cursor.isAfterLast() && cursor.getString(0) != null){
				
			bean.setId(cursor.getInt(0));
			bean.setName(cursor.getString(1));
			bean.setRepeat(cursor.getInt(2));
			bean.setTimes(cursor.getString(3));
			bean.setOn_off(cursor.getString(4));
			bean.setTime(cursor.getString(5));
			bean.setPeopleid(cursor.getString(6));
			bean.setTips(cursor.getString(7));
			}
			cursor.close();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return bean;
	}
}
