/*
 * Reads and writes video notes and like records through MyDBHelperV2. updateNote and saveNote copy
 * a fixed set of note columns into a fresh map, turning every value into text except is_open, then
 * update by id or insert. The list queries assemble SQL with ? placeholders, always skip rows
 * whose made_dist is 'D', filter by maker, and add video and title filters only when those are
 * given. getVideoNoteList2 runs one grouped query and then one query per video to attach that
 * video's notes. A like is replaced by deleting it and inserting it again.
 */
package com.calravan.ytb.db;

import com.calravan.ytb.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库操作方法
 */
public class DbMethod {
    
    /**
     * 修改笔记
     */
    public static long updateNote(Map<String, Object> map) {
        // Only the listed columns are copied; String.valueOf turns a missing key or null value
        // into the text "null", and is_open falls back to 0 when toInt cannot read it.
        Map<String, Object> values = new HashMap<>();
        values.put("id", String.valueOf(map.get("id")));
        values.put("copy_from_id", String.valueOf(map.get("copy_from_id")));
        values.put("video_id", String.valueOf(map.get("video_id")));
        values.put("video_type", String.valueOf(map.get("video_type")));
        values.put("video_title", String.valueOf(map.get("video_title")));
        values.put("video_image", String.valueOf(map.get("video_image")));
        values.put("note_title", String.valueOf(map.get("note_title")));
        values.put("note_content", String.valueOf(map.get("note_content")));
        values.put("note_video_time", String.valueOf(map.get("note_video_time")));
        values.put("note_image", String.valueOf(map.get("note_image")));
        values.put("note_images", String.valueOf(map.get("note_images")));
        values.put("original_mader", String.valueOf(map.get("original_mader")));
        values.put("mader", String.valueOf(map.get("mader")));
        values.put("made_dist", String.valueOf(map.get("made_dist")));
        values.put("made_time", String.valueOf(map.get("made_time")));
        values.put("update_time", String.valueOf(map.get("update_time")));
        values.put("is_open", StringUtil.toInt(map.get("is_open"), 0));

        // Rows are matched on id alone, so the incoming map must carry the id of an existing note;
        // the result is whatever the helper's update returns.
        String selection = "id = ? ";
        String[] selectionArgs = new String[]{String.valueOf(values.get("id"))};
        return MyDBHelperV2.update("a_video_note2", values, selection, selectionArgs);
    }

    /**
     * 保存笔记
     */
    public static Boolean saveNote(Map<String, Object> map) {
        Map<String, Object> values = new HashMap<>();
        values.put("id", String.valueOf(map.get("id")));
        values.put("copy_from_id", String.valueOf(map.get("copy_from_id")));
        values.put("video_id", String.valueOf(map.get("video_id")));
        values.put("video_type", String.valueOf(map.get("video_type")));
        values.put("video_title", String.valueOf(map.get("video_title")));
        values.put("video_image", String.valueOf(map.get("video_image")));
        values.put("note_title", String.valueOf(map.get("note_title")));
        values.put("note_content", String.valueOf(map.get("note_content")));
        values.put("note_video_time", String.valueOf(map.get("note_video_time")));
        values.put("note_image", String.valueOf(map.get("note_image")));
        values.put("note_images", String.valueOf(map.get("note_images")));
        values.put("original_mader", String.valueOf(map.get("original_mader")));
        values.put("mader", String.valueOf(map.get("mader")));
        values.put("made_dist", String.valueOf(map.get("made_dist")));
        values.put("made_time", String.valueOf(map.get("made_time")));
        values.put("update_time", String.valueOf(map.get("update_time")));
        values.put("is_open", StringUtil.toInt(map.get("is_open"), 0));
        
        // A positive row id counts as success.
        long rowId = MyDBHelperV2.insert("a_video_note2", values);
        return rowId > 0;
    }

    /**
     * 获取视频笔记
     */
    public static List<Map<String, Object>> getVideoNoteList(String mader, String videoId, String noteTitle) {
        StringBuilder sql = new StringBuilder();
        List<String> args = new ArrayList<>();
        sql.append("SELECT * ");
        sql.append("FROM ").append("a_video_note2").append(" ");
        sql.append("WHERE ");
        // Rows marked 'D' are excluded from every note query here.
        sql.append(" made_dist != 'D' ");
        sql.append(" AND mader = ? ");
        // String.valueOf means a null maker is searched as the text "null" rather than skipped.
        args.add(String.valueOf(mader));
        // Null and empty strings both leave the filter out, so passing neither returns every note
        // of the maker.
        if (videoId != null && videoId.length() > 0) {
            sql.append(" AND video_id = ? ");
            args.add(videoId);
        }
        if (noteTitle != null && noteTitle.length() > 0) {
            sql.append(" AND note_title = ? ");
            args.add(noteTitle);
        }
        // Newest notes by made_time come first.
        sql.append("ORDER BY made_time DESC ");

        return MyDBHelperV2.select(sql.toString(), args.toArray(new String[0]));
    }

    /**
     * 获取视频笔记列表2
     */
    public static List<Map<String, Object>> getVideoNoteList2(String mader, String noteTitle) {
        StringBuilder sql = new StringBuilder();
        List<String> args = new ArrayList<>();
        sql.append("SELECT video_id, video_title, video_image ");
        sql.append("FROM ").append("a_video_note2").append(" ");
        sql.append("WHERE ");
        sql.append(" made_dist != 'D' ");
        sql.append(" AND mader = ? ");
        args.add(String.valueOf(mader));
        if (noteTitle != null && noteTitle.length() > 0) {
            sql.append(" AND note_title = ? ");
            args.add(noteTitle);
        }
        // Grouping by video_id yields one row per video, carrying video_title and video_image from
        // one of that video's notes.
        sql.append("GROUP BY video_id ");

        List<Map<String, Object>> videoList = MyDBHelperV2.select(sql.toString(), args.toArray(new String[0]));
        
        // Issues one more query per video, so N videos cost N + 1 queries; each reuses the maker
        // and title filters so the nested list matches the outer one.
        for (Map<String, Object> video : videoList) {
            StringBuilder itemSql = new StringBuilder();
            List<String> itemArgs = new ArrayList<>();
            itemSql.append("SELECT * ");
            itemSql.append("FROM ").append("a_video_note2").append(" ");
            itemSql.append("WHERE ");
            itemSql.append(" made_dist != 'D' ");
            itemSql.append(" AND mader = ? ");
            itemArgs.add(String.valueOf(mader));
            itemSql.append(" AND video_id = ? ");
            itemArgs.add(String.valueOf(video.get("video_id")));
            if (noteTitle != null && noteTitle.length() > 0) {
                itemSql.append(" AND note_title = ? ");
                itemArgs.add(noteTitle);
            }
            itemSql.append("ORDER BY made_time DESC ");
            
            List<Map<String, Object>> items = MyDBHelperV2.select(itemSql.toString(), itemArgs.toArray(new String[0]));
            // Each video row gains a note_items list holding its notes, newest first.
            video.put("note_items", items);
        }

        return videoList;
    }

    /**
     * 获取视频笔记类列表
     */
    public static List<Map<String, Object>> getVideoNoteClassList(String mader, String videoId, String noteTitle) {
        StringBuilder sql = new StringBuilder();
        List<String> args = new ArrayList<>();
        sql.append("SELECT * ");
        sql.append("FROM ").append("a_video_note2").append(" ");
        sql.append("WHERE ");
        sql.append(" made_dist != 'D' ");
        sql.append(" AND mader = ? ");
        args.add(String.valueOf(mader));
        if (videoId != null && videoId.length() > 0) {
            sql.append(" AND video_id = ? ");
            args.add(videoId);
        }
        if (noteTitle != null && noteTitle.length() > 0) {
            // Title matching here is a substring search: "abc" becomes "%abc%", and any % or _ in
            // the title also acts as a LIKE wildcard.
            sql.append(" AND note_title LIKE ? ");
            args.add("%" + noteTitle + "%");
        }
        // Grouping by note_title returns one row per distinct title.
        sql.append("GROUP BY note_title ");
        sql.append("ORDER BY made_time DESC ");
        
        return MyDBHelperV2.select(sql.toString(), args.toArray(new String[0]));
    }

    /**
     * 检查是否点赞过
     */
    public static boolean isFabulous(String dataType, String dataNo, String askId, String mader) {
        // A like counts only when all four fields match and mader_dist is not 'D'.
        String sql = "SELECT COUNT(*) FROM t_fabulous WHERE mader_dist != 'D'  AND dataType = ? AND dataNo = ? AND askId = ? AND mader = ?";
        long count = MyDBHelperV2.count(sql, new String[]{dataType, dataNo, askId, mader});
        return count > 0;
    }

    /**
     * 更新点赞信息
     */
    public static void updataFabulous(Map<String, Object> favorites, String mader) {
        // A null map or maker returns without touching the table.
        if (favorites == null || mader == null) {
            return;
        }
        
        // 删除已存在的点赞记录
        String deleteSelection = "ID = ? AND mader = ?";
        String[] deleteSelectionArgs = new String[]{String.valueOf(favorites.get("ID")), mader};
        // Removes any existing row with this ID for this maker first, so the insert below cannot
        // add a second copy.
        MyDBHelperV2.delete("t_fabulous", deleteSelection, deleteSelectionArgs);
        
        // 如果不是删除状态，则重新插入
        if (!"D".equals(String.valueOf(favorites.get("mader_dist")))) {
            MyDBHelperV2.insert("t_fabulous", favorites);
        }
    }
}
