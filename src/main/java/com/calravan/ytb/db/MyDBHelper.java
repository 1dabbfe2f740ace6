/*
 * Copies a bundled SQLite database from the raw resources into the app's files directory the first
 * time the singleton is built, then gives static helpers that all run against the one database
 * returned by getDb. The holder class makes the copy happen once, on the first getInstance call.
 * Insert and update turn every value into a string before writing, and queries return rows as maps
 * from column name to string. Each helper catches its own exceptions and returns -1, an empty list
 * or null instead of throwing.
 */
package com.calravan.ytb.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.util.MyLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * sqlite 数据库操作
 * </p>
 * 
 */

public class MyDBHelper {

    // 数据库文件路径
    private final String dbPath = YTBApplication.getAppContext().getFilesDir().getPath()
            + "/db/cyk_v40";
    /**
     * Opened lazily by getDb and opened again if found closed.
     */
    private SQLiteDatabase db;

    /**
     * Private and run only by InstanceHolder, so the copy below runs once per process.
     */
    private MyDBHelper() {
        try {
            // 尝试读取数据库是否存在，如果不存在才创建数据库
            File f = new File(dbPath);
            // Copies only when the file is missing, so rows already written to an existing copy
            // are kept.
            if (!f.exists()) {
                // 找到raw文件夹下的db
                InputStream is = YTBApplication.getAppContext().getResources()
                        .openRawResource(R.raw.cyk_v40);
                // Creates the db directory first if it does not exist yet.
                f.getParentFile().mkdirs();
                // Copies in 1024-byte chunks until read returns -1; a 2500-byte resource is
                // written as 1024, 1024 and 452 bytes.
                FileOutputStream fos = new FileOutputStream(dbPath);
                byte[] buffer = new byte[1024];
                int count = 0;
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            }
        } catch (FileNotFoundException e) {
            // Unlike an IO failure, this case deletes nothing and only logs.
            Log.e("Database", "File not found");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("Database", "IO exception");
            e.printStackTrace();
            // A copy that failed partway is removed so the next start copies again.
            new File(dbPath).delete();
        }
    }

    /**
     * The JVM initialises this class once, on the first getInstance call, so the constructor and
     * its file copy run lazily and only once.
     */
    private static class InstanceHolder {
        /**
         * 注意这里用final来修饰，就要求在final里面必须进行初始化 否则编译不通过,保证了在调用该对象予以初始化值
         */
        static final MyDBHelper globalObject = new MyDBHelper();
    }

    public static MyDBHelper getInstance() {
        // 自动实例化静态内部类
        return InstanceHolder.globalObject;
    }

    /**
     * openOrCreateDatabase makes an empty database at dbPath if no file is there.
     */
    public SQLiteDatabase getDb() {
        if (db == null || !db.isOpen()) {
            db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        }
        return db;
    }

    /**
     * 判断数据库中是否存在该表
     * 
     * @param tableName 表名
     * @return 该名称的表的数量
     */
    public static int isTable(String tableName) {
        // Stays 0 when the table is missing or the query throws; a match gives 1.
        int count = 0;
        try {
            Cursor cursor = getInstance()
                    .getDb().rawQuery("SELECT count(*)  FROM sqlite_master WHERE type ='table'  AND name = ? ",
                            new String[]{tableName});
            while (cursor.moveToNext()) {
                // The column is read by the name "count(*)", which matches the select expression
                // exactly.
                count = cursor.getInt(cursor.getColumnIndex("count(*)"));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }


    /**
     * 将数据插入表中
     * 
     * @param tableName 表名
     * @param data 要插入的数据
     * @return 新行的ID，出错时为-1
     */
    public static long insert(String tableName, Map<String, Object> data) {
        // Each non-null value is stored as its String.valueOf text and each null as SQL NULL, so
        // an Integer 5 is written as "5".
        try {
            ContentValues values = new ContentValues();
            Set<String> set = data.keySet();
            Iterator<String> iterator = set.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                values.put(key, data.get(key) != null ? String.valueOf(data.get(key))
                        : null);
            }
            Log.i("MyDBHelper",
                    values.toString());
            // SQLiteDatabase.insert gives the new row id, or -1 when the insert fails.
            return getInstance().getDb().insert(tableName, null, values);

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Delete操作 参数是数组
     * 
     * @param tableName
     *            表名
     * @param whereClause
     *            whereClause : 检索的条件
     * @param whereArgs
     *            whereArgs : 检索的条件参数。
     */
    public static long delete(String tableName, String whereClause,
            String[] whereArgs) {
        // The log shows the where clause with its ? placeholders, not the bound arguments.
        MyLog.i("DBManager", "DELETE FROM " +
                tableName + " WHERE " + whereClause);
        long result = -1;
        try {
            // Gives the number of deleted rows; -1 stays only if the call throws.
            result = getInstance().getDb().delete(tableName,
                    whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 更新方法
     * 
     * @param tableName
     *            表名
     * @param values
     *            更新的数据
     * @param whereClause
     *            : 检索的条件 (传null会更新所有)
     * @param whereArgs
     *            : 检索的条件参数
     */
    public static long update(String tableName, Map<String, Object> values,
            String whereClause, String[] whereArgs) {
        // -1 marks an exception; otherwise it becomes the number of rows changed.
        long result = -1;
        try {
            ContentValues contentValues = new ContentValues();
            Set<String> set = values.keySet();
            Iterator<String> iterator = set.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // As in insert, a null value stays null, not the text "null".
                contentValues.put(key, values.get(key) != null ? String.valueOf(values.get(key))
                        : null);
            }
            result = getInstance().getDb().update(tableName, contentValues,
                    whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 执行查询语句，返回所有结果
     *
     */
    public static List<Map<String, Object>> select(String sqlString) {
        // The SQL runs with no bound arguments, so any values must already be in the string.
        MyLog.i("MyDBHelper", "selectData sqlString: " +
                sqlString);
        Cursor cursor = null;
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {
            cursor = getInstance().getDb().rawQuery(sqlString, null);
            // cursorToList also closes the cursor before this close runs.
            list = cursorToList(cursor);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.i("getDataForDb", "e:" + e);
        }
        // Empty both when no row matches and when the query throws.
        return list;

    }

    /**
     * 查询第一条数据
     */
    public static Map<String, Object> selectFrist(String sqlString) {
        MyLog.i("DBManager", "selectFrist sqlString: " +
                sqlString);
        Cursor cursor = null;
        // Stays null when the query has no rows or throws.
        Map<String, Object> map = null;
        try {
            cursor = getInstance().getDb().rawQuery(sqlString, null);
            map = cursorFrist(cursor);
            MyLog.i("DBManager",
                    "selectFrist map: " + map);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 得到第一条数据的第一个返回的查询数据
     * 
     * @param sqlString 查询语句
     */
    public static Object selectFristSingleColumn(String sqlString) {
        // Only a one-column query gives a predictable value, since the row map is a HashMap whose
        // key order need not match the column order.
        Map<String, Object> map = null;
        try {
            Cursor cursor = getInstance().getDb().rawQuery(sqlString, null);
            map = cursorFrist(cursor);
            cursor.close();
            if (map != null) {
                Set<String> keySet = map.keySet();
                Iterator<String> iterator = keySet.iterator();
                if (iterator.hasNext()) {
                    return map.get(iterator.next());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null covers no rows, no columns and a thrown exception alike.
        return null;
    }

    /**
     * 执行 sql语句
     * 
     * @param sql 要执行的语句
     */
    public static void execSQL(String sql) {
        MyLog.i("DBManager", sql);
        try {
            getInstance().getDb().execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.i("DBManager", "e:" + e.getMessage());
        }
    }

    /**
     * 将Cursor转为List<Map<String,Object>>对象
     *
     * @param cursor 需要转换的cursor
     */
    private static List<Map<String, Object>> cursorToList(Cursor cursor) {

        // Every column is read with getString, so numbers come back as text and SQL NULL as null.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {
            while (cursor.moveToNext()) {
                String[] columnNames = cursor.getColumnNames(); // 获取所有列名
                Map<String, Object> map = new HashMap<String, Object>();
                for (String columnName : columnNames) {
                    map.put(
                            columnName,
                            cursor.getString(cursor
                                    .getColumnIndex(columnName)));
                }
                list.add(map);
            }
            // The cursor is closed here, so callers must not read it afterwards.
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 将Cursor的第一条数据转为Map<String,Object>对象
     * 
     * @param cursor 需要转换的cursor
     */
    public static Map<String, Object> cursorFrist(Cursor cursor) {
        // A null cursor gives null; otherwise the first moveToNext moves from before the first row
        // onto it, and the cursor is closed after the read.
        Map<String, Object> map = null;
        if (cursor != null) {

            try {
                if (cursor.moveToNext()) {
                    String[] columnNames = cursor.getColumnNames(); // 获取所有列名
                    map = new HashMap<String, Object>();
                    for (String columnName : columnNames) {
                        map.put(
                                columnName,
                                cursor.getString(cursor
                                        .getColumnIndex(columnName)));
                    }
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
