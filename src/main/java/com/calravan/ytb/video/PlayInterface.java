/*
 * Holder for the callback interfaces used by the video screens. It has no state of its own; each
 * nested interface declares one method, which callers implement to receive progress, click,
 * quality, ad-carousel, play-start and player-state events.
 */
package com.calravan.ytb.video;

import android.view.View;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.nativeclass.TrackInfo;

public class PlayInterface {
    //播放进度改变监听 --视频
    public interface PlayChangedListener{
        /**
         * Receives both a text form of the time and a numeric progress value.
         */
        void onChangedProgress(String time, long progress);
    }

    //底部按钮点击监听
    public interface PlayerBottomOnClickListener{
        void bottomOnClick(View view);
    }

    //返回按钮点击监听
    public interface NavOnClickListener{
        void navOnClick(View view);
    }

    //手势事件处理控制器
    public interface ControllerViewOnClickListener{
        void controllerOnClick(View view);

    }

    //PlayInfoView信息展示工具类点击事件
    public interface PlayInfoViewOnClickListener{
        void onClick(View view);
    }

    //中间播放按钮点击监听
    public interface PlayerControllerOnClickListener{
        void controllerOnClick(View view);
    }

    //投屏选取切换质量
    public interface VideoQualityListener{
        /**
         * The item arrives as a plain Object together with its position, so the implementer must
         * know its real type and cast it.
         */
        void selectItem(int position, Object object);
    }

    //下载选取切换质量
    public interface DownVideoListener{
        /**
         * Receives the TrackInfo chosen for download.
         */
        void selectedQuality(TrackInfo trackInfo);
    }

    //广告轮播监听
    public interface VideoAdListener{
        void onChanged(int position);
    }

    //播放记录，播放日志本监听
    public interface StartPlayListener{
        /**
         * Receives the player instance itself plus a position.
         */
        void startPlayListener(AliPlayer path,int position);
    }

    //播放状态返回监听
    public interface OnStateChangedListener{
        /**
         * Passes the player's raw state code unchanged, along with the player that reported it.
         */
        void onStateChanged(AliPlayer aliPlayer, int newState);
    }
}
