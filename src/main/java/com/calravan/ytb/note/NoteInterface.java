/*
 * Groups the callback interfaces that note views use to report results: an operation with its type
 * code and note map, a like result map, and a request to play a video from a seek position.
 */
package com.calravan.ytb.note;

import java.util.Map;

/**
 * 笔记相关接口
 */
public class NoteInterface{

    /**
     * 笔记操作回调接口
     */
    public interface NoteOperationListener{
        public void operation(int type, Map<String, Object> noteInfo);
    }

    /**
     * 笔记点赞回调接口
     */
    public interface NoteFabulousListener{
        public void fabulousListener(Map fabulousMap);
    }
    /**
     * 点击笔记播放视频回调接口
     */
    public interface NotePlayTimeListener{
        public void playTimeListener(String videoNo, long seek);
    }
}
