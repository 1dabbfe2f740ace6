/*
 * Process-wide registry of the DownloadVideoEntity objects currently downloading, held in a
 * singleton list and reached only through static methods. Entities are added by downloadVideo and
 * looked up by videoNo to avoid duplicates and to bind list rows. They are removed, with their
 * downloader released, on error, completion or restart. rootPath is the shared save directory for
 * all downloads.
 */
package com.calravan.ytb.downloadVideo;

import com.calravan.ytb.YTBApplication;

import java.util.ArrayList;
import java.util.List;

public class DownloadVideoManager {

    public static final String rootPath = YTBApplication.getAppContext().getFilesDir().getPath() + "/aliVideo";

    private final List<DownloadVideoEntity> downloadList = new ArrayList<>();

    /**
     * Holder class: the singleton is built when getInstance first touches GlobalObject.
     */
    private static class GlobalObject{
        static final DownloadVideoManager globalObject = new DownloadVideoManager();
    }

    private DownloadVideoManager(){

    }

    public static DownloadVideoManager getInstance(){
        return GlobalObject.globalObject;
    }

    public static void add(DownloadVideoEntity manager){
        getInstance().downloadList.add(manager);
    }

    public static DownloadVideoEntity get(String videoNo){
        DownloadVideoEntity manager = null;
        for(DownloadVideoEntity rm: getInstance().downloadList){
            // The first match wins; videoNo must be non-null because equals is called on it.
            if(videoNo.equals(rm.getVideoNo())){
                manager = rm;
                break;
            }
        }
        return manager;
    }

    /**
     * Releases the entity's downloader before dropping it from the list.
     */
    public static void remove(DownloadVideoEntity manager){
        if(manager != null){
            manager.release();
            getInstance().downloadList.remove(manager);
        }
    }

    public static void remove(String videoNo){
        DownloadVideoEntity manager = null;
        for(DownloadVideoEntity rm: getInstance().downloadList){
            if(videoNo.equals(rm.getVideoNo())){
                manager = rm;
                break;
            }
        }
        if(manager != null){
            manager.release();
            getInstance().downloadList.remove(manager);
        }
    }

    /**
     * Builds a quoted, comma-separated list, for example entities V1 and V2 give 'V1','V2'; an
     * empty list gives an empty string, and lastIndexOf strips the trailing comma.
     */
    public static String getDownloadVideoNoSet(){
        StringBuilder videoNoSet = new StringBuilder();
        for(DownloadVideoEntity rm: getInstance().downloadList){
            videoNoSet.append("'").append(rm.getVideoNo()).append("',");
        }
        if(videoNoSet.length() > 0){
            videoNoSet.deleteCharAt(videoNoSet.lastIndexOf(","));
        }
        return videoNoSet.toString();
    }
}
