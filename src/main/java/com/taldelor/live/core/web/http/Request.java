/*
 * Base request holding a URL, its typed response, a callback, a count of executions and the Future
 * of its running task. The executor fills in the response, the count and the Future, and abort and
 * isCancel act on that Future.
 */
package com.taldelor.live.core.web.http;

import com.taldelor.live.core.ApiCallback;

import java.util.concurrent.Future;

public abstract class Request<T extends Response> {
	private int excuteTimes;
	private String url;
	private T response;
	private ApiCallback<T> callback;
	private Future<T> future;
	public Request(String url) {
		this.url = url;
	}
	/**
	 * Runs the subclass hook first, then cancels the Future with interruption; before submission
	 * the Future is null, so only the hook runs.
	 */
	public void abort() {
		onAbort();
		synchronized (this) {
			if(getmRequestFuture()!=null){				
				getmRequestFuture().cancel(true);
			}
		}
	}
	public abstract Response execute();
	public ApiCallback<T> getCallback() {
		return callback;
	}
	public int getExcuteTimes() {
		return excuteTimes;
	}
	public T getResponse() {
		return response;
	}
	public String getUrl() {
		return url;
	}
	public synchronized Future<T> getmRequestFuture() {
		return future;
	}
	public boolean isCancel(){
		synchronized (this) {
			return getmRequestFuture()!=null&&getmRequestFuture().isCancelled();
		}
	}
	public abstract void onAbort();
	public void setCallback(ApiCallback<T> callback) {
		this.callback = callback;
	}
	public void setExcuteTimes(int excuteTimes) {
		this.excuteTimes = excuteTimes;
	}
	public void setRequestFuture(Future<T> future) {
		this.future = future;
	}
	public void setResponse(T response) {
		this.response = response;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}
