/*
 * On each socket connect, sends a login message on the msg event: JSON with protocalId 1001, the
 * next value of the index counter it shares with GLPlayer.send(), and the room token under data,
 * all Base64-encoded. The server's reply goes to AuthAckCallback, which uses this listener's
 * socket and player fields. Any failure while building or emitting the message is swallowed.
 */
package com.taldelor.live.player;

import android.util.Base64;

import com.taldelor.live.core.socketIO.nkzawa.emitter.Emitter;
import com.taldelor.live.core.socketIO.nkzawa.socketio.client.Socket;
import com.taldelor.live.core.utils.StringUtil;

import org.json.JSONObject;

final class ConnectListener implements Emitter.Listener {

	private String token;
	final Socket socket;
	final GLPlayer player;
	ConnectListener(GLPlayer player, String token, Socket socket){
		this.player = player;
		this.token = token;
		this.socket = socket;
	}
	@Override
	public void call(Object... arg0) {
		try {
			JSONObject json = new JSONObject();
			json.put("protocalId", 1001);
			json.put("index", player.index ++);
			JSONObject data = new JSONObject();
			json.put("data", data);
			data.put("token", token);
			String body = Base64.encodeToString(StringUtil.getBytes(json.toString()), Base64.DEFAULT);
			socket.emit("msg", new Object[]{body}, new AuthAckCallback(ConnectListener.this));
		} catch (Exception e) {
		}

	}
}
