package com.taldelor.live.player;

/**
 * 播放器回调监听
 *
 */
public interface PlayerListener {
    /**
     * 播放器开始播放
     *
     * @param roomId 直播间Id
     */
    public void onPlayerStart(String roomId);

    /**
     * 播放器尝试重新播放
     *
     * @param roomId 直播间Id
     */
    public void onPlayerReconnect(String roomId);

    /**
     * 播放器放弃重试
     *
     * @param roomId 直播间Id
     */
    public void onPlayerDisconnect(String roomId);

    /**
     * 播放器发生错误
     *
     * @param roomId 直播间Id
     * @param error  错误码
     */
    public void onPlayerError(String roomId, int error);

    /**
     * 直播状态发生变化
     *
     * @param roomId 直播间Id
     * @param state  直播状态
     */
    public void onLiveStateChange(String roomId, GLPlayer.LiveState state);
}
