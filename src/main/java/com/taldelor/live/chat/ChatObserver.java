/*
 * Callbacks that GLChatManager posts to the main thread for connection events and incoming
 * messages; each receives the session's room id.
 */
package com.taldelor.live.chat;

public interface ChatObserver {
	public void onForceLogout(String roomId);
	public void onDisconnected(String roomId);
	public void onReloginSuccess(String roomId);
	public void onReloginFailed(String roomId);
	public void onReceiveMessage(String roomId, Message msg);
	public void onRelogining(String roomId);
}
