/*
 * Delivers the chat server url from a session API response to a thread blocked in
 * GLChatManager.fetchServerUrl: it wakes waiters on the shared lock and adds the url to the shared
 * list.
 */
package com.taldelor.live.chat;

import com.taldelor.live.core.ApiCallback;
import com.taldelor.live.core.utils.TaldelorLog;
import com.taldelor.live.core.web.response.GetServerUrlResponse;

import java.util.List;

public class GetServerUrlCallback implements ApiCallback<GetServerUrlResponse> {
	private Object lock;
	private List<String> result;
	public GetServerUrlCallback(Object lock){
		this.lock=lock;
	}
	public GetServerUrlCallback(Object lock,List<String> result){
		this.lock=lock;
		this.result=result;
	}
	@Override
	public void onCallback(GetServerUrlResponse response) {
		TaldelorLog.d("", "get server url");
		synchronized(lock){
			lock.notifyAll();
			// Adding after notifyAll is still seen, because the waiter cannot resume until this
			// block releases the lock.
			result.add(response.getChatWebServerUrl());
		}
	}

}
