/*
 * Holds the database's table names and a set of static methods, one per table, that each build a
 * CREATE TABLE statement and run it. Every create method first asks MyDBHelperV2.isTable for the
 * table and treats any nonzero result as "already exists". Only when the result is 0 does it run
 * the CREATE TABLE and then any CREATE INDEX statements for that table. Calling a create method
 * again is therefore harmless, but its indexes are only ever built in the same call that creates
 * the table.
 */
package com.calravan.ytb.db;

public class MyTable {

    // 数据库中表名
    public static final String TEST_HANDBOOK = "t_test_handbook";
    public static final String FABULOUS = "t_fabulous";
    public static final String VIDEO_RECORD = "t_video_record";
    /**
     * Read by DownloadVideoA, which selects and deletes rows here by userNo and videoNo; those are
     * the two columns indexed in createDownloadVideoRecordTable.
     */
    public static final String  DOWNLOAD_VIDEO_RECORD = "a_download_video_record";
    public static final String APP_LOCAL_NOTICE = "t_app_local_notice";
    public static final String VIDEO_NOTE = "a_video_note2";
    public static final String GLOBAL_ROAMING = "a_global_roaming";
    public static final String DOCTOR_INFO = "a_doctor_info";
    public static final String AD_RECORD = "a_ad_record";

    public static final String ADVERTISEMENT = "t_advertisement";
    public static final String DIFFERENTIAL_DAGNOSIS = "t_differential_dagnosis";

    public static final String DATABASE_NAME = "cyk_v40";

    /*
        数据库中表创建
     */

    // 应用通知
    public static void createLocalNoticeTable() {
        // Every CHAR column is NOT NULL with no DEFAULT, so an insert must supply all twelve of
        // them. Only notice_status, remarks1_int and remarks2_int may be left out.
        String create_table = "CREATE TABLE " + MyTable.APP_LOCAL_NOTICE + "(" +
                "made_time CHAR(50) NOT NULL, " +
                "update_time CHAR(50) NOT NULL, " +
                "owner_account CHAR(50) NOT NULL, " +
                "sender_name CHAR(50) NOT NULL, " +
                "receive_name CHAR(50) NOT NULL, " +
                "notice_type CHAR(1) NOT NULL, " +
                "group_id CHAR(30) NOT NULL, " +
                "handle_type CHAR(50) NOT NULL, " +
                "reason CHAR(500) NOT NULL, " +
                "notice_status INTEGER NULL, " +
                "remarks1_int INTEGER NULL, " +
                "remarks2_int INTEGER NULL, " +
                "remarks1 CHAR(10) NOT NULL, " +
                "remarks2 CHAR(100) NOT NULL, " +
                "remarks3 CHAR(500) NOT NULL)";
        // The same existence test is used by every create method: isTable returns a number, and
        // only 0 leads to creation.
        boolean isTableExit = MyDBHelperV2.isTable(MyTable.APP_LOCAL_NOTICE) != 0;
        if (!isTableExit) {
            // Because the statement runs only when the table is absent, editing the column list
            // changes nothing on a device whose table already exists.
            MyDBHelperV2.execSQL(create_table);
        }
    }

    public static void createFabulousTable() {
        // ID is the primary key with no auto-increment, so the caller must choose it. Every other
        // column has a DEFAULT, so an insert can supply just ID and get, for example, mader_dist =
        // 'A' and r1 = 0.
        String create_table = "CREATE TABLE " + MyTable.FABULOUS + " ( "+
        "ID INT(11) PRIMARY KEY NOT NULL, "+
        "dataType VARCHAR ( 10 ) NOT NULL DEFAULT '', "+
        "dataNo VARCHAR ( 30 ) NOT NULL DEFAULT '', "+
        "askId VARCHAR ( 50 ) NOT NULL DEFAULT '', "+
        "r1 INT ( 10 ) NOT NULL DEFAULT 0, "+
        "r2 VARCHAR ( 10 ) NOT NULL DEFAULT '', "+
        "mader VARCHAR ( 50 ) NOT NULL DEFAULT '', "+
        "mader_time datetime ( 0 ) NULL DEFAULT NULL, "+
        "mader_dist VARCHAR ( 1 ) NOT NULL DEFAULT 'A', "+
        "updater VARCHAR ( 50 ) NOT NULL DEFAULT '', "+
        "updater_time datetime ( 0 ) NULL DEFAULT NULL )";
        boolean isTableExit = MyDBHelperV2.isTable(MyTable.FABULOUS) != 0;
        if (!isTableExit) {
            MyDBHelperV2.execSQL(create_table);
        }
    }

    // 视频记录表
    public static void createVideoRecordTable() {
        // There is no primary key and every column has a DEFAULT, so duplicate data_no rows are
        // accepted.
        String create_table = "CREATE TABLE " + MyTable.VIDEO_RECORD + " ( " +
                "content VARCHAR ( 15000 ) NOT NULL DEFAULT '', " +
                "data_no VARCHAR ( 30 ) NOT NULL DEFAULT '', " +
                "r1 INT ( 10 ) NOT NULL DEFAULT 0, " +
                "r2 VARCHAR ( 20 ) NOT NULL DEFAULT '', " +
                "mader VARCHAR ( 50 ) NOT NULL DEFAULT '', " +
                "mader_time datetime ( 0 ) NULL DEFAULT NULL )";
        boolean isTableExit = MyDBHelperV2.isTable(MyTable.VIDEO_RECORD) != 0;
        if (!isTableExit) {
            MyDBHelperV2.execSQL(create_table);
        }
    }

    // 下载视频记录表
    public static void createDownloadVideoRecordTable() {
        // id uses SQLite's INTEGER PRIMARY KEY AUTOINCREMENT, so callers leave it out. isCompleted
        // and state default to 0, and DownloadVideoA sorts on state. Sizes, progress and dates are
        // stored as strings.
        String create_table = "CREATE TABLE `"+MyTable.DOWNLOAD_VIDEO_RECORD+"` ( " +
                " `id` INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "`userNo` VARCHAR ( 50 ) DEFAULT NULL, " +
                " `videoNo` VARCHAR ( 30 ) NOT NULL DEFAULT '', "+
                " `videoVid` VARCHAR ( 100 ) DEFAULT NULL, "+
                " `qualityValue` VARCHAR ( 10 ) DEFAULT NULL, "+
                " `totalTime` VARCHAR ( 20 ) DEFAULT NULL, "+
                " `filePath` VARCHAR ( 100 ) DEFAULT NULL, "+
                " `title` VARCHAR ( 100 ) DEFAULT NULL, "+
                " `imageURL` VARCHAR ( 100 ) DEFAULT NULL, "+
                " `isCompleted` INT ( 2 ) NOT NULL DEFAULT 0, "+
                " `state` INT ( 2 ) NOT NULL DEFAULT 0, "+
                " `totalSize` VARCHAR ( 100 ) DEFAULT NULL, "+
                " `curSize` VARCHAR ( 100 ) DEFAULT NULL, "+
                " `downloadProgress` VARCHAR ( 100 ) DEFAULT NULL, "+
                " `downloadBeginDate` VARCHAR ( 50 ) DEFAULT NULL, "+
                " `downloadLastDate` VARCHAR ( 50 ) DEFAULT NULL, "+
                " `downloadFinishDate` VARCHAR ( 50 ) DEFAULT NULL, "+
                " `format` VARCHAR ( 20 ) DEFAULT NULL, "+
                " `trackIndex` VARCHAR ( 2 ) DEFAULT NULL "+
                ")";
        boolean isTableExit = MyDBHelperV2.isTable(MyTable.DOWNLOAD_VIDEO_RECORD) != 0;
        if (!isTableExit) {
            MyDBHelperV2.execSQL(create_table);
            // These indexes match the userNo and videoNo filters in DownloadVideoA's select and
            // delete statements.
            MyDBHelperV2.execSQL("CREATE INDEX index_user_no ON "+MyTable.DOWNLOAD_VIDEO_RECORD+" (userNo)");
            MyDBHelperV2.execSQL("CREATE INDEX index_video_no ON "+MyTable.DOWNLOAD_VIDEO_RECORD+" (videoNo)");
        }
    }

    // 视频笔记表
    public static void createVideoNoteTable() {
        // The table name is written literally instead of using VIDEO_NOTE, so renaming the
        // constant also means editing this string. id is NOT NULL with no default and must be
        // supplied; is_open defaults to 0.
        String create_table = "CREATE TABLE `a_video_note2` " +
                " (" +
                "    `id` bigint(30) NOT NULL ," +
                "    `video_id` varchar(100) ," +
                "    `video_type` varchar(10) ," +
                "    `video_title` varchar(255) ," +
                "    `video_image` varchar(255) ," +
                "    `note_title` varchar(255) ," +
                "    `note_content` text   '笔记内容'," +
                "    `note_image` varchar(255)," +
                "   `note_images` varchar(5000)," +
                "   `note_video_time` varchar(11)," +
                "   `made_time` datetime," +
                "    `update_time` datetime," +
                "    `mader` varchar(50)," +
                "    `original_mader` varchar(50)," +
                "   `made_dist` varchar(2)," +
                "    `copy_from_id` varchar(30)," +
                "    `is_open` INT ( 1 ) NOT NULL DEFAULT 0 " +
                ")";
        boolean isTableExit = MyDBHelperV2.isTable(MyTable.VIDEO_NOTE) != 0;
        if (!isTableExit) {
            MyDBHelperV2.execSQL(create_table);
            // In SQLite, index names share one namespace for the whole database. A new index on
            // another table must not reuse any of these ten names, or its CREATE INDEX will fail.
            MyDBHelperV2.execSQL("CREATE INDEX index_video_id ON " + MyTable.VIDEO_NOTE + " (video_id)");
            MyDBHelperV2.execSQL("CREATE INDEX index_video_type ON " + MyTable.VIDEO_NOTE + " (video_type)");
            MyDBHelperV2.execSQL("CREATE INDEX index_video_title ON " + MyTable.VIDEO_NOTE + " (video_title)");
            MyDBHelperV2.execSQL("CREATE INDEX index_note_title ON " + MyTable.VIDEO_NOTE + " (note_title)");
            MyDBHelperV2.execSQL("CREATE INDEX index_made_time ON " + MyTable.VIDEO_NOTE + " (made_time)");
            MyDBHelperV2.execSQL("CREATE INDEX index_update_time ON " + MyTable.VIDEO_NOTE + " (update_time)");
            MyDBHelperV2.execSQL("CREATE INDEX index_mader ON " + MyTable.VIDEO_NOTE + " (mader)");
            MyDBHelperV2.execSQL("CREATE INDEX index_original_mader ON " + MyTable.VIDEO_NOTE + " (original_mader)");
            MyDBHelperV2.execSQL("CREATE INDEX index_made_dist ON " + MyTable.VIDEO_NOTE + " (made_dist)");
            MyDBHelperV2.execSQL("CREATE INDEX index_copy_from_id ON " + MyTable.VIDEO_NOTE + " (copy_from_id)");
        }
    }

    // 环球漫游
    public static void createGlobalRoamingTable() {
        // The name is again written literally rather than taken from GLOBAL_ROAMING. ID is NOT
        // NULL with no default, so inserts must provide it.
        String create_table = "CREATE TABLE `a_global_roaming` " +
                " (\n" +
                "  `ID` bigint(50) NOT NULL,\n" +
                "  `name` varchar(100) ,\n" +
                "  `english_name` ,\n" +
                "  `area_code` int(10) ,\n" +
                "  `domain_name` varchar(10) \n" +
                ") ";
        boolean isTableExit = MyDBHelperV2.isTable(MyTable.GLOBAL_ROAMING) != 0;
        if (!isTableExit) {
            MyDBHelperV2.execSQL(create_table);
        }
    }

    // 医生信息
    public static void createDoctorInfoTable() {
        // There is no primary key and the index on key is not UNIQUE, so several rows may share
        // one key. A reader must choose among them, for example by create_time.
        String create_table = "CREATE TABLE `a_doctor_info` " +
                " (" +
                "    `key` varchar(128) ," +
                "   `info` text ," +
                "   `create_time` datetime " +
                ")";
        boolean isTableExit = MyDBHelperV2.isTable(MyTable.DOCTOR_INFO) != 0;
        if (!isTableExit) {
            MyDBHelperV2.execSQL(create_table);
            MyDBHelperV2.execSQL("CREATE INDEX index_key ON " + MyTable.DOCTOR_INFO + " (key)");
        }
    }

    // 广告记录
    public static void createAdRecordTable() {
        // All six columns have defaults, so a row can be inserted with only position and ad_no.
        // weight, show_count and touch_count start at 0.
        String create_table = "CREATE TABLE `" + AD_RECORD + "` " +
                "(`position` VARCHAR(10) NOT NULL DEFAULT '', `ad_no` VARCHAR(50) NOT NULL DEFAULT '', " +
                "`weight` INT(10) NOT NULL DEFAULT 0, `show_count` INT(10) NOT NULL DEFAULT 0, `touch_count` INT(10) NOT NULL DEFAULT 0, `user_no` VARCHAR(50) NOT NULL DEFAULT '')";
        boolean isTableExit = MyDBHelperV2.isTable(MyTable.AD_RECORD) != 0;
        if (!isTableExit) {
            MyDBHelperV2.execSQL(create_table);
            // Both indexes are created only together with the table; they are not added to a table
            // that already exists.
            MyDBHelperV2.execSQL("CREATE INDEX index_ad_no ON " + MyTable.AD_RECORD + " (ad_no)");
            MyDBHelperV2.execSQL("CREATE INDEX index_position ON " + MyTable.AD_RECORD + " (position)");
        }
    }

}
