/*
 * Events that TaldelorIM posts on the main thread for connection state and incoming messages.
 */
package com.taldelor.im.lightly;

public interface IMCallback {
    // 断线
    void onDisconnected();
    // 收到消息
    void onReceiveMessage(Message message);
    // 重新登录中
    void onRelogining();
    // 重新登录成功
    void onReloginSuccess();
    // 重新登录失败，请手动调用login方法重新登录
    void onReloginFailed();
    // 被挤掉线
    void onForceLogout();
}
