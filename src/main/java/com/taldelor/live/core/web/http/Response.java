/*
 * Base reply that keeps a status and a back-link to its request, set by the executor, and reads
 * that request's Future to tell whether it was cancelled.
 */
package com.taldelor.live.core.web.http;

import java.util.concurrent.Future;

public abstract class   Response{

	public int getStatus() {
		return status;
	}


	private Request request;
	private int status;
 
	public Future<Response> getReqestFuture(){
		return getRequest().getmRequestFuture();
	}
	
	public Request getRequest() {
		return request;
	}
	

	public boolean isAbort(){
		return getReqestFuture().isCancelled();
	}

	public void setRequest(Request request) {
		this.request = request;
	}

	public void setStatus(int status){
		this.status = status;
	}
}
