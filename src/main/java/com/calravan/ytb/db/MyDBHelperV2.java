/*
 * Keeps one shared helper that makes sure a SQLite file exists under the app's files directory in
 * db/cyk_v40, copying it from a bundled raw resource on first construction if missing, then opens
 * it lazily and offers static insert, update, delete, query, count and table-check helpers. Every
 * static helper reaches the database through getInstance().getDb(), so the first call anywhere
 * triggers the copy and the open. Written values pass through convertToContentValues and leave as
 * strings, and read rows come back through cursorToMap as column-name maps of strings. Failures
 * are logged and turned into -1, 0, null, an empty list or nothing, never thrown to the caller.
 */
package com.calravan.ytb.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.util.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 数据库操作工具类 V2 - 支持从raw资源自动复制数据库
 * 
 * 数据库配置：
 * - 文件名: cyk_v40
 * - 复制路径: <filesDir>/db/cyk_v40
 * - 源文件: R.raw.cyk_v40
 * 
 * 使用方式：
 * 1. 应用首次运行时会自动从raw资源复制到私有目录
 * 2. 之后的数据库操作都在私有目录中进行
 */
public class MyDBHelperV2 {

    /**
     * Chunk size for the raw-resource copy loop, so the file is streamed 4096 bytes per read
     * instead of loaded whole.
     */
    private static final int BUFFER_SIZE = 4096;
    private static final String TAG = "MyDBHelperV2";
    
    // 数据库文件路径（从raw资源复制到此路径）
    private final String dbPath;
    
    // 数据库实例
    private SQLiteDatabase db;
    
    // 单例静态内部类
    private static class InstanceHolder {
        /**
         * The instance is created when InstanceHolder is first initialized, that is on the first
         * getInstance call, and JVM class initialization guarantees this runs once even under
         * concurrent calls; that first call also performs the file check and possible copy on the
         * calling thread.
         */
        static final MyDBHelperV2 instance = new MyDBHelperV2();
    }
    
    public static MyDBHelperV2 getInstance() {
        return InstanceHolder.instance;
    }
    
    /**
     * 构造函数 - 初始化数据库路径并自动复制
     */
    private MyDBHelperV2() {
        // 数据库名称（无扩展名）
        String dbName = "cyk_v40";
        
        // 应用私有文件目录下的数据库路径
        dbPath = YTBApplication.getAppContext().getFilesDir().getPath() + "/db/" + dbName;
        
        // 初始化数据库：如果不存在则复制
        initializeDatabase();
    }
    
    /**
     * 初始化数据库：检查是否存在，不存在则从raw目录复制
     */
    private void initializeDatabase() {
        try {
            // Only the file's presence is checked, so an existing file is kept untouched and the
            // raw resource is never copied over it again.
            File dbFile = new File(dbPath);
            
            // 如果数据库已存在，直接返回
            if (dbFile.exists()) {
                return;
            }
            
            // 创建数据库目录
            File dbDir = dbFile.getParentFile();
            if (dbDir != null && !dbDir.exists()) {
                // The result of mkdirs is ignored; if the directory still does not exist, new
                // FileOutputStream throws FileNotFoundException, which the copy method catches as
                // an IOException.
                dbDir.mkdirs();
            }
            
            // 从raw目录复制数据库
            copyDatabaseFromAssets(dbFile);
            
        } catch (Exception e) {
            // Any failure is only logged and construction still completes; getDb later calls
            // openOrCreateDatabase on the same path, which then creates an empty database instead
            // of the bundled one.
            android.util.Log.e(TAG, "Failed to initialize database", e);
        }
    }
    
    /**
     * 从 raw 资源目录复制数据库文件到应用私有目录
     * @param destinationFile 目标文件
     */
    private void copyDatabaseFromAssets(File destinationFile) {
        // Declared outside the try so the finally block can close whichever of the two streams was
        // actually opened.
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        
        try {
            // 从 raw 目录读取数据库文件（使用resource ID）
            inputStream = YTBApplication.getAppContext().getResources()
                    .openRawResource(com.calravan.ytb.R.raw.cyk_v40);
            
            // 创建输出流
            outputStream = new FileOutputStream(destinationFile);
            
            // 复制文件
            byte[] buffer = new byte[BUFFER_SIZE];
            int length;
            // With a 4096-byte buffer read never returns 0, so the loop ends exactly when read
            // returns -1 at end of stream.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            
            outputStream.flush();
            android.util.Log.i(TAG, "Database copied successfully to: " + destinationFile.getAbsolutePath());
            
        } catch (IOException e) {
            android.util.Log.e(TAG, "Failed to copy database from assets", e);
            // The output stream is closed before delete so the partly written file can be removed;
            // with no file left, the existence check copies again the next time the helper is
            // constructed. The second close in finally has no effect, because closing an already
            // closed Closeable does nothing.
            closeQuietly(outputStream);
            destinationFile.delete();
        } finally {
            // 关闭流
            closeQuietly(outputStream);
            closeQuietly(inputStream);
        }
    }
    
    /**
     * 安静地关闭流（不抛出异常）
     */
    private void closeQuietly(java.io.Closeable closeable) {
        // Null is expected here when openRawResource or the FileOutputStream constructor failed
        // before the stream was assigned.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                android.util.Log.e(TAG, "Failed to close resource", e);
            }
        }
    }
    
    // ================ 数据库操作方法 ================
    
    /**
     * 打开或创建数据库
     * @return SQLiteDatabase实例
     */
    public synchronized SQLiteDatabase getDb() {
        // Synchronized so concurrent callers don't both open a connection; a closed or
        // never-opened handle is reopened, so callers may use getDb again after closeDatabase. On
        // failure the exception is only logged and the field's earlier value is returned, which is
        // null if no open ever succeeded.
        if (db == null || !db.isOpen()) {
            try {
                // 使用CursorFactory为空（或指定已注册的CursorFactory）
                db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
                android.util.Log.d(TAG, "Database opened successfully");
            } catch (Exception e) {
                android.util.Log.e(TAG, "Failed to open database", e);
            }
        }
        return db;
    }
    
    /**
     * 关闭数据库
     */
    public synchronized void closeDatabase() {
        // Resetting the field to null makes the next getDb open a fresh connection; the static
        // helpers never close the connection themselves, so it stays open until this is called.
        if (db != null && db.isOpen()) {
            db.close();
            db = null;
            android.util.Log.d(TAG, "Database closed");
        }
    }
    
    /**
     * 判断表是否存在
     * @param tableName 表名
     * @return 1=存在, 0=不存在
     */
    public static int isTable(String tableName) {
        // Returns the count of matching rows in sqlite_master; table names are unique there, so
        // the result is 1 when the table exists and 0 otherwise. For example isTable("orders")
        // with that table present reads count(*) = 1. The name is bound as a ? parameter rather
        // than concatenated into the SQL.
        if (tableName == null || tableName.isEmpty()) {
            android.util.Log.w(TAG, "isTable called with null or empty tableName");
            return 0;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getInstance().getDb();
            if (db == null) {
                android.util.Log.e(TAG, "Database not available for table check");
                return 0;
            }
            
            String sql = "SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?";
            cursor = db.rawQuery(sql, new String[]{tableName});
            
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            android.util.Log.e(TAG, "Failed to check table existence: " + tableName, e);
        } finally {
            closeCursor(cursor);
        }
        return 0;
    }
    
    /**
     * 插入数据到指定表
     * @param tableName 表名
     * @param values 字段名到值的Map
     * @return 行ID，-1表示失败
     */
    public static long insert(String tableName, Map<String, Object> values) {
        // -1 for bad input matches the -1 that SQLiteDatabase.insert itself returns on error, so
        // callers see one failure value.
        if (tableName == null || tableName.isEmpty() || values == null || values.isEmpty()) {
            android.util.Log.w(TAG, "Invalid parameters for insert");
            return -1;
        }
        try {
            ContentValues cv = convertToContentValues(values);
            SQLiteDatabase db = getInstance().getDb();
            if (db == null) {
                android.util.Log.e(TAG, "Database not available for insert");
                return -1;
            }
            // A null nullColumnHack is acceptable because the map was checked to be non-empty
            // above, so the INSERT always names at least one column.
            long rowId = db.insert(tableName, null, cv);
            if (rowId > 0) {
                android.util.Log.d(TAG, "Insert successful, rowId: " + rowId);
            }
            return rowId;
        } catch (Exception e) {
            android.util.Log.e(TAG, "Failed to insert data into " + tableName, e);
            return -1;
        }

    }

    /**
     * 向指定表插入数据（带参数验证）
     * @param tableName 表名
     * @param dataToInsert 要插入的数据Map
     * @return 行ID（-1表示失败）
     */
    public static long insertDataToTable(String tableName, Map<String, Object> dataToInsert) {
        // The three keys are removed from the caller's own map, so the caller sees them gone after
        // the call; table name and emptiness are validated later inside insert.
        if (dataToInsert == null) {
            return -1;
        }
        // 移除不需要插入的特殊字段
        dataToInsert.remove("ChangeTracker");
        dataToInsert.remove("EntityKey");
        dataToInsert.remove("EntityState");

        return insert(tableName, dataToInsert);
    }

    /**
     * 批量插入数据到指定表（防SQL注入）
     * @param tableName 表名
     * @param values 要插入的数据列表
     * @return 成功插入的行数
     */
    public static long insertBatch(String tableName, List<Map<String, Object>> values) {
        // SQLiteDatabase.insert catches SQL errors and returns -1, so a failing row does not abort
        // the batch: with three maps of which one breaks a constraint, the other two are committed
        // and 2 is returned.
        if (tableName == null || tableName.isEmpty() || values == null || values.isEmpty()) {
            android.util.Log.w(TAG, "Invalid parameters for batch insert");
            return -1;
        }
        
        long successCount = 0;
        SQLiteDatabase db = getInstance().getDb();
        if (db == null) {
            android.util.Log.e(TAG, "Database not available for batch insert");
            return -1;
        }
        
    
        // All inserts share one transaction, which commits only if setTransactionSuccessful is
        // reached; an exception thrown outside insert (for example a null map in the list) rolls
        // every row back, and the finally block still ends the transaction before -1 is returned.
        db.beginTransaction();
        try {
            for (Map<String, Object> value : values) {
                ContentValues cv = convertToContentValues(value);
                long rowId = db.insert(tableName, null, cv);
                if (rowId > 0) {
                    successCount++;
                }
            }
            db.setTransactionSuccessful();
            android.util.Log.d(TAG, "Batch insert completed: " + successCount + "/" + values.size() + " rows");
        } catch (Exception e) {
            android.util.Log.e(TAG, "Failed to batch insert into " + tableName, e);
            return -1;
        } finally {
            db.endTransaction();
        }
        
        return successCount;
    }

    /**
     * 从指定表删除数据（防SQL注入）
     * @param tableName 表名
     * @param whereClause WHERE子句（使用?占位符）
     * @param whereArgs WHERE参数数组
     * @return 删除的行数
     */
    public static long delete(String tableName, String whereClause, String[] whereArgs) {
        // A null whereClause makes SQLiteDatabase.delete remove every row of the table; the result
        // is the number of rows deleted, or -1 on failure.
        if (tableName == null || tableName.isEmpty()) {
            android.util.Log.w(TAG, "Invalid table name for delete");
            return -1;
        }
        
        try {
            SQLiteDatabase db = getInstance().getDb();
            if (db == null) {
                android.util.Log.e(TAG, "Database not available for delete");
                return -1;
            }
            long rowsDeleted = db.delete(tableName, whereClause, whereArgs);
            android.util.Log.d(TAG, "Deleted " + rowsDeleted + " rows from " + tableName);
            return rowsDeleted;
        } catch (Exception e) {
            android.util.Log.e(TAG, "Failed to delete from " + tableName, e);
            return -1;
        }
    }

    /**
     * 批量删除数据（使用事务）
     * @param tableName 表名
     * @param whereClauses WHERE子句列表
     * @param whereArgsList WHERE参数列表
     * @return 删除的总行数
     */
    public static long deleteBatch(String tableName, List<String> whereClauses, List<String[]> whereArgsList) {
        // Clause i is paired with argument array i, so the two lists must be the same length; an
        // entry in whereArgsList may be null for a clause without placeholders.
        if (tableName == null || tableName.isEmpty() || whereClauses == null || whereClauses.isEmpty() 
                || whereArgsList == null || whereClauses.size() != whereArgsList.size()) {
            android.util.Log.w(TAG, "Invalid parameters for batch delete");
            return -1;
        }
        
        long totalDeleted = 0;
        SQLiteDatabase db = getInstance().getDb();
        if (db == null) {
            android.util.Log.e(TAG, "Database not available for batch delete");
            return -1;
        }
        
        db.beginTransaction();
        try {
            for (int i = 0; i < whereClauses.size(); i++) {
                String whereClause = whereClauses.get(i);
                String[] whereArgs = whereArgsList.get(i);
                // Counts add up across clauses, e.g. clauses removing 3 and 2 rows return 5; a SQL
                // error throws here, is caught below, rolls back all earlier deletes of the batch
                // and yields -1.
                long rowsDeleted = db.delete(tableName, whereClause, whereArgs);
                if (rowsDeleted >= 0) {
                    totalDeleted += rowsDeleted;
                } else {
                    android.util.Log.w(TAG, "Failed to delete with condition: " + whereClause);
                }
            }
            db.setTransactionSuccessful();
            android.util.Log.d(TAG, "Batch delete completed: " + totalDeleted + " rows from " + tableName);
        } catch (Exception e) {
            android.util.Log.e(TAG, "Failed to batch delete from " + tableName, e);
            return -1;
        } finally {
            db.endTransaction();
        }
        
        return totalDeleted;
    }

    /**
     * 从指定表删除数据（带WHERE子句）（防SQL注入）
     * @param tableName 表名
     * @param whereClause WHERE子句（使用?占位符）
     * @return 删除的行数
     */
    public static long delete(String tableName, String whereClause) {
        // Passes null arguments, so whereClause must carry no ? placeholders; a null whereClause
        // deletes every row.
        return delete(tableName, whereClause, null);
    }
    
    /**
     * 更新指定表的数据（防SQL注入）
     * @param tableName 表名
     * @param values 更新的数据
     * @param whereClause WHERE子句（使用?占位符）
     * @param whereArgs WHERE参数数组
     * @return 更新的行数
     */
    public static long update(String tableName, Map<String, Object> values, String whereClause, String[] whereArgs) {
        // Values are stringified the same way as for insert, and a null whereClause updates every
        // row of the table.
        if (tableName == null || tableName.isEmpty() || values == null || values.isEmpty()) {
            android.util.Log.w(TAG, "Invalid parameters for update");
            return -1;
        }
        
        try {
            ContentValues cv = convertToContentValues(values);
            SQLiteDatabase db = getInstance().getDb();
            if (db == null) {
                android.util.Log.e(TAG, "Database not available for update");
                return -1;
            }
            long rowsUpdated = db.update(tableName, cv, whereClause, whereArgs);
            android.util.Log.d(TAG, "Updated " + rowsUpdated + " rows in " + tableName);
            return rowsUpdated;
        } catch (Exception e) {
            android.util.Log.e(TAG, "Failed to update " + tableName, e);
            return -1;
        }
    }
    
    /**
     * 更新指定表的数据（带WHERE子句）（防SQL注入）
     * @param tableName 表名
     * @param values 更新的数据
     * @param whereClause WHERE子句（使用?占位符）
     * @return 更新的行数
     */
    public static long update(String tableName, Map<String, Object> values, String whereClause) {
        // Passes null arguments, so whereClause must carry no ? placeholders.
        return update(tableName, values, whereClause, null);
    }
    
    /**
     * 执行SQL查询（带参数）返回List
     * @param sql SQL语句（使用?占位符）
     * @param selectionArgs 查询参数
     * @return 查询结果列表
     */
    public static List<Map<String, Object>> select(String sql, String[] selectionArgs) {
        // Invalid SQL, an unavailable database, a query error and a query with no rows all return
        // an empty list, so an empty result cannot tell these apart.
        if (sql == null || sql.isEmpty()) {
            android.util.Log.w(TAG, "Invalid SQL query");
            return new ArrayList<>();
        }
        
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getInstance().getDb();
            if (db == null) {
                android.util.Log.e(TAG, "Database not available for select");
                return new ArrayList<>();
            }
            cursor = db.rawQuery(sql, selectionArgs);
            // The cursor is read completely into the list before the finally block closes it, so
            // the returned maps stay usable after the cursor is gone.
            return cursorToList(cursor);
        } catch (Exception e) {
            android.util.Log.e(TAG, "Failed to execute query: " + sql, e);
            // The failure is reported a second time through MyLog.e, in addition to the Android
            // log line above.
            MyLog.e("MyDBHelperV2", "Query error: " + e.getMessage());
            return new ArrayList<>();
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * 执行SQL查询（无参数）返回List
     * @param sql SQL语句
     * @return 查询结果列表
     */
    public static List<Map<String, Object>> select(String sql) {
        return select(sql, null);
    }
    
    /**
     * 执行SQL查询（带参数）返回第一行
     * @param sql SQL语句（使用?占位符）
     * @param selectionArgs 查询参数
     * @return 第一行数据Map，不存在则返回null
     */
    public static Map<String, Object> selectFirst(String sql, String[] selectionArgs) {
        // null stands for invalid SQL, an unavailable database, a query error or a result with no
        // rows.
        if (sql == null || sql.isEmpty()) {
            android.util.Log.w(TAG, "Invalid SQL query for selectFirst");
            return null;
        }
        
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getInstance().getDb();
            if (db == null) {
                android.util.Log.e(TAG, "Database not available for selectFirst");
                return null;
            }
            cursor = db.rawQuery(sql, selectionArgs);
            // Only the first row is turned into a map; any further rows are left unread and
            // discarded when the cursor closes.
            return cursorFirst(cursor);
        } catch (Exception e) {
            android.util.Log.e(TAG, "Failed to execute first query: " + sql, e);
            return null;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * 执行SQL查询（无参数）返回第一行
     * @param sql SQL语句
     * @return 第一行数据Map
     */
    public static Map<String, Object> selectFirst(String sql) {
        return selectFirst(sql, null);
    }
    
    /**
     * 执行SQL查询（带参数）返回单个值
     * @param sql SQL语句（使用?占位符）
     * @param selectionArgs 查询参数
     * @return 第一个字段的值
     */
    public static Object selectFirstSingleColumn(String sql, String[] selectionArgs) {
        Map<String, Object> result = selectFirst(sql, selectionArgs);
        if (result != null && !result.isEmpty()) {
            // The row map is a HashMap, whose iteration order does not follow column order, so the
            // value is well defined only when the query selects exactly one column; it is a String
            // or null, e.g. "42" for a count.
            return result.values().iterator().next();
        }
        return null;
    }
    
    /**
     * 执行SQL查询（无参数）返回单个值
     * @param sql SQL语句
     * @return 第一个字段的值
     */
    public static Object selectFirstSingleColumn(String sql) {
        return selectFirstSingleColumn(sql, null);
    }
    
    /**
     * 执行SQL语句
     * @param sql SQL语句（使用?占位符）
     * @param bindArgs 参数数组
     */
    public static void execSQL(String sql, Object[] bindArgs) {
        // Returns nothing, so a failed or skipped statement (including an unavailable database) is
        // visible only in the log.
        if (sql == null || sql.isEmpty()) {
            android.util.Log.w(TAG, "Invalid SQL statement for execSQL");
            return;
        }
        
        try {
            SQLiteDatabase db = getInstance().getDb();
            if (db != null) {
                // With null arguments the plain execSQL overload is used instead of passing an
                // empty array.
                if (bindArgs != null) {
                    db.execSQL(sql, bindArgs);
                } else {
                    db.execSQL(sql);
                }
                android.util.Log.d(TAG, "SQL executed successfully");
            }
        } catch (Exception e) {
            android.util.Log.e(TAG, "Failed to execute SQL: " + sql, e);
            MyLog.e("MyDBHelperV2", "SQL execution error: " + e.getMessage());
        }
    }
    
    /**
     * 执行SQL语句（无参数）
     * @param sql SQL语句
     */
    public static void execSQL(String sql) {
        execSQL(sql, null);
    }
    
    /**
     * 查询记录总数
     * @param sql SQL SELECT COUNT(*) 语句（使用?占位符）
     * @param selectionArgs 查询参数
     * @return 记录数
     */
    public static int count(String sql, String[] selectionArgs) {
        // cursorToMap stores each value via getString, so a result of "SELECT COUNT(*) FROM t"
        // arrives as the map {"COUNT(*)": "42"} and parseInt turns it into 42. A SQL NULL becomes
        // the text "null" through String.valueOf and, like "3.5", fails parsing and gives 0, as do
        // no row and any query error.
        Map<String, Object> result = selectFirst(sql, selectionArgs);
        if (result != null && !result.isEmpty()) {
            Object value = result.values().iterator().next();
            if (value instanceof Number) {
                return ((Number) value).intValue();
            }
            try {
                return Integer.parseInt(String.valueOf(value));
            } catch (NumberFormatException e) {
                android.util.Log.e(TAG, "Failed to parse count result: " + value, e);
                return 0;
            }
        }
        return 0;
    }
    
    /**
     * 查询记录总数（无参数）
     * @param sql SQL SELECT COUNT(*) 语句
     * @return 记录数
     */
    public static int count(String sql) {
        return count(sql, null);
    }
    
    // ================ 内部辅助方法 ================
    
    /**
     * 将Map<String, Object>转换为ContentValues
     */
    private static ContentValues convertToContentValues(Map<String, Object> values) {
        // Each non-null value is stored as its String.valueOf text, e.g. Integer 5 as "5" and
        // Boolean true as "true"; SQLite's type affinity then decides the stored type, so "5" in
        // an INTEGER-affinity column is kept as the integer 5. Java null becomes SQL NULL.
        ContentValues cv = new ContentValues();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            
            if (value == null) {
                cv.putNull(key);
            } else {
                // 所有值统一转为字符串存入
                cv.put(key, String.valueOf(value));
            }
        }
        return cv;
    }
    
    /**
     * 将Cursor转换为List<Map<String, Object>>
     */
    private static List<Map<String, Object>> cursorToList(Cursor cursor) {
        // A fresh rawQuery cursor sits before the first row, so moveToNext visits every row. Rows
        // whose conversion returns null are skipped, and an exception midway returns the rows
        // collected so far instead of failing.
        List<Map<String, Object>> list = new ArrayList<>();
        if (cursor == null) {
            return list;
        }
        
        try {
            while (cursor.moveToNext()) {
                Map<String, Object> map = cursorToMap(cursor);
                if (map != null) {
                    list.add(map);
                }
            }
            android.util.Log.d(TAG, "Cursor converted to list, size: " + list.size());
        } catch (Exception e) {
            android.util.Log.e(TAG, "Failed to convert cursor to list", e);
        }
        return list;
    }
    
    /**
     * 将Cursor第一行转换为Map<String, Object>
     */
    private static Map<String, Object> cursorFirst(Cursor cursor) {
        // moveToFirst returns false on an empty result, which yields null, the same as a
        // conversion failure.
        if (cursor == null) {
            return null;
        }
        
        try {
            if (cursor.moveToFirst()) {
                return cursorToMap(cursor);
            }
        } catch (Exception e) {
            android.util.Log.e(TAG, "Failed to get first row from cursor", e);
        }
        return null;
    }
    
    /**
     * 将Cursor当前行转换为Map<String, Object>
     */
    private static Map<String, Object> cursorToMap(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        
        try {
            String[] columnNames = cursor.getColumnNames();
            Map<String, Object> map = new java.util.HashMap<>(columnNames.length);
            
            for (String columnName : columnNames) {
                // Each column is read as text, and a SQL NULL becomes a null map value; result
                // columns that share a name collapse into a single key.
                int columnIndex = cursor.getColumnIndex(columnName);
                if (columnIndex >= 0) {
                    // 使用getString()获取所有类型值，自动转换
                    map.put(columnName, cursor.getString(columnIndex));
                }
            }
            return map;
        } catch (Exception e) {
            android.util.Log.e(TAG, "Failed to convert cursor row to map", e);
            return null;
        }
    }
    
    /**
     * 关闭Cursor
     */
    private static void closeCursor(Cursor cursor) {
        // The isClosed check lets this run in every finally block whether or not the query got as
        // far as creating a cursor.
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception e) {
                android.util.Log.e(TAG, "Failed to close cursor", e);
            }
        }
    }
    
    /**
     * 检查数据库是否已打开
     * @return true 如果数据库已打开
     */
    public boolean isDatabaseOpen() {
        // Not synchronized, so it reports the field as last seen: true only between a successful
        // getDb and the next closeDatabase.
        return db != null && db.isOpen();
    }
    
    /**
     * 获取数据库文件路径
     * @return 数据库路径
     */
    public String getDatabasePath() {
        // The path is fixed when the instance is built: the files directory, then db/cyk_v40.
        return dbPath;
    }
}
