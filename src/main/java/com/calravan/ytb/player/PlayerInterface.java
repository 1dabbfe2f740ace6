/*
 * Namespace class grouping the callback interfaces that the player views use to report clicks,
 * selections, playback state, progress and quality choices to their owner.
 */
package com.calravan.ytb.player;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.nativeclass.TrackInfo;

public class PlayerInterface {

    public interface PlayerViewOnClickListener {
        /**
         * tag identifies the pressed control, as set in each view's onClick, and view is the view
         * that produced the event.
         */
        void onClick(int tag, View view);
    }

    public interface CourseOnClickListener {
        void selectCourse(JSONObject jsonObject);
    }

    public interface NodeOnClickListener {
        void selectNode(JSONObject jsonObject);
    }

    public interface StartPlayListener {
        void startPlayListener(AliPlayer aliPlayer, int progress);
    }

    public interface OnStateChangedListener {
        void onStateChanged(AliPlayer aliPlayer, int state);
    }

    public interface DownVideoListener {
        void selectedQuality(TrackInfo trackInfo);
    }

    public interface PlayChangedListener {
        void onChangedProgress(String positon, long position);
    }

    public interface VideoAdListener {
        void onChanged(int sec);
    }

}
