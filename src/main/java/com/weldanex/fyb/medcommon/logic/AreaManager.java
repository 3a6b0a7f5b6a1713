/*
 * Reads a region tree from an SQLite file shipped in the app assets. loadArea copies that asset
 * into the app's database path and must succeed before the query methods run. Each query method
 * opens the file read-only, runs one query and closes it again. Regions link to their parent
 * through parentAreaId. The queries return one Area by id, a child count, the children of a parent
 * or the top level, or the favorite regions. The Area constructor is private, so only this class
 * builds Area objects.
 */
package com.weldanex.fyb.medcommon.logic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weldanex.fyb.medcommon.util.FileUtil;
import com.weldanex.fyb.medcommon.util.Log;
import com.weldanex.fyb.medcommon.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 地区管理器
 */
public class AreaManager {
    private static final String TAG = AreaManager.class.getSimpleName();
    /**
     * Table and column names used by every query. getChildrenCount also counts an _id column.
     */
    private static final String TABLE_NAME = "Area";
    private static final String AREA_ID = "areaId";
    private static final String NAME = "name";
    private static final String PARENT_AREA_ID = "parentAreaId";
    private static final String LEVEL = "level";
    private static final String FAVORITE = "favorite";
    private static final String SORT = "sort";

    /**
     * 地区
     */
    public static class Area {
        public static final int LEVEL_REGION = 7;
        public static final int LEVEL_CITY = 6;
        public static final int LEVEL_PROVINCE = 5;

        private String areaId;
        private String name;
        private String parentAreaId;
        private int level;

        /**
         * Private, so Area objects come only from rows read by this class.
         */
        private Area() {
        }

        /**
         * 获取地区id
         *
         * @return 地区id
         */
        public String getAreaId() {
            return areaId;
        }

        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }

        /**
         * 获取地区名称
         *
         * @return 地区名称
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * 获取父地区id
         *
         * @return 父地区id
         */
        public String getParentAreaId() {
            return parentAreaId;
        }

        public void setParentAreaId(String parentAreaId) {
            this.parentAreaId = parentAreaId;
        }

        /**
         * 获取地区级别,如省市县区
         *
         * @return 地区级别
         */
        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }

    /**
     * 加载地区资源
     *
     * @param context 上下文
     */
    public static boolean loadArea(Context context) {
        // True only when the asset is copied completely. It is false when an existing file cannot
        // be deleted or when an IOException occurs, which is logged.
        boolean result = false;
        InputStream is = null;
        // The flags record which streams were opened, so finally closes only those.
        boolean isISOpen = false;
        FileOutputStream fos = null;
        boolean isFOSOpen = false;
        try {
            is = context.getAssets().open("area.db");
            isISOpen = true;
            File dbFile = getDatabaseFile(context);
            // An existing copy is deleted first, so each call replaces it with the asset. If the
            // delete fails, the file is marked for deletion when the VM exits and nothing is
            // copied.
            if (!dbFile.exists() || dbFile.delete()) {
                fos = new FileOutputStream(dbFile);
                isFOSOpen = true;
                // Copies in 10 KB chunks until read returns -1 at the end of the asset.
                byte[] buffer = new byte[10 * 1024];
                int length;
                while ((length = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, length);
                }
                fos.flush();
                result = true;
            } else {
                dbFile.deleteOnExit();
            }
            return result;
        } catch (IOException ex) {
            Log.error(TAG, "loadArea error", ex);
            return result;
        } finally {
            if (isISOpen) {
                FileUtil.close(is);
            }
            if (isFOSOpen) {
                FileUtil.close(fos);
            }
        }
    }

    private static File getDatabaseFile(Context context) {
        return context.getDatabasePath("area.db");
    }

    /**
     * 获取子节点区域数量
     *
     * @param context      上下文
     * @param parentAreaId 父区域代码
     * @return 如果 < 0 说明发生了错误
     */
    public static int getChildrenCount(Context context, String parentAreaId) {
        // -1 means the database was not opened. 0 means it opened but the count query returned no
        // row.
        int result = -1;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(getDatabaseFile(context).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        if (db != null) {
            result = 0;
            // Counts rows whose parentAreaId equals the argument, so only direct children are
            // counted, not deeper descendants.
            Cursor cursor = db.query(TABLE_NAME, new String[]{"COUNT(_id)"}, PARENT_AREA_ID + "=?",
                    new String[]{parentAreaId}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    result = cursor.getInt(0);
                }
                cursor.close();
            }
            db.close();
        }
        return result;
    }

    /**
     * 通过地区id还原地区对象
     *
     * @param context 上下文
     * @param areaId  地区id
     * @return 地区对象
     */
    public static Area restoreArea(Context context, String areaId) {
        // Stays null when no row has this areaId. Otherwise all four fields are filled, with
        // column indexes following the projection order.
        Area area = null;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(getDatabaseFile(context).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        if (db != null) {
            Cursor cursor = db.query(TABLE_NAME, new String[]{AREA_ID, NAME, PARENT_AREA_ID,
                    LEVEL}, AREA_ID + "=?", new String[]{areaId}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    area = new Area();
                    area.setAreaId(cursor.getString(0));
                    area.setName(cursor.getString(1));
                    area.setParentAreaId(cursor.getString(2));
                    area.setLevel(cursor.getInt(3));
                }
                cursor.close();
            }
            db.close();
        }
        return area;
    }

    /**
     * 获取指定父区域所有子区域
     *
     * @param context      上下文
     * @param parentAreaId 父区域代码
     * @return 指定区域下所有子区域
     */
    public static ArrayList<Area> getAreas(Context context, String parentAreaId) {
        // Null when the database or cursor is unavailable, and an empty list when nothing matches.
        // Only id and name are set, so parentAreaId stays null and level stays 0.
        ArrayList<Area> areas = null;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(getDatabaseFile(context).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        if (db != null) {
            Cursor cursor;
            // A null or empty parent id selects rows with no parent whose favorite column is null
            // or empty. This leaves favorite-marked rows out of the root list.
            if (StringUtil.isNullOrEmpty(parentAreaId)) {
                cursor = db.query(TABLE_NAME, PROJECTION_ID_NAME, PARENT_AREA_ID + " IS NULL " +
                        "AND (" + FAVORITE + " IS NULL OR " + FAVORITE + "='')", null,
                        null, null, null);
            } else {
                cursor = db.query(TABLE_NAME, PROJECTION_ID_NAME, PARENT_AREA_ID + "=?", new
                        String[]{parentAreaId}, null, null, null);
            }
            if (cursor != null) {
                areas = new ArrayList<>();
                while (cursor.moveToNext()) {
                    Area area = new Area();
                    areas.add(area);
                    area.setAreaId(cursor.getString(0));
                    area.setName(cursor.getString(1));
                }
                cursor.close();
            }
            db.close();
        }
        return areas;
    }

    /**
     * 获取所有收藏区域
     *
     * @param context 上下文
     * @return 收藏区域集合
     */
    public static ArrayList<Area> getFavoriteAreas(Context context) {
        ArrayList<Area> areas = null;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(getDatabaseFile(context).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        if (db != null) {
            // Favorites are rows whose favorite column is 1, ordered by the sort column ascending.
            // As in getAreas, only id and name are filled.
            Cursor cursor = db.query(TABLE_NAME, PROJECTION_ID_NAME, FAVORITE + "=1", null,
                    null, null, SORT + " ASC");
            if (cursor != null) {
                areas = new ArrayList<>();
                while (cursor.moveToNext()) {
                    Area area = new Area();
                    areas.add(area);
                    area.setAreaId(cursor.getString(0));
                    area.setName(cursor.getString(1));
                }
                cursor.close();
            }
            db.close();
        }
        return areas;
    }

    /**
     * The column order fixes the cursor indexes: 0 is areaId and 1 is name. It is built from
     * compile-time constants when the class loads, before any method can run.
     */
    private static final String[] PROJECTION_ID_NAME = new String[]{AREA_ID, NAME};
}
