/*
 * Eagerly built singleton that runs requests on one of two executors: a single thread that handles
 * queued requests one at a time in submission order, or a fixed pool that runs up to eight at
 * once. Each entry point links the request and its response, counts the attempt and stores the
 * task's Future, then returns the response, which the task fills in later.
 */
package com.taldelor.live.core.web.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestExcutor {

	final class RequestTask<R extends Response> implements Callable {
		private Request<R> request;

		public RequestTask(Request<R> request) {
			this.request = request;
		}

		@Override
		public final Object call() {
			return request.execute();
		}

	}
	private static RequestExcutor instance = new RequestExcutor();
	
	public static RequestExcutor getInstance() {
		return instance;
	}
	private ExecutorService singleThreadExecutor;
	private ExecutorService threadPoolExecutor;

	private Handler mainHandler;

	private RequestExcutor() {
		singleThreadExecutor = Executors.newSingleThreadScheduledExecutor();
		threadPoolExecutor = Executors.newFixedThreadPool(8);
		mainHandler = new Handler(Looper.getMainLooper());
	}

	private <R extends Response>  Response executeRequest(
			ExecutorService excutor, Request<R> request, R response) {
		synchronized (request) {
			synchronized (response) {
				request.setResponse(response);
				response.setRequest(request);
				// Counts attempts: 0 becomes 1 on the first submit and 2 when the same request is
				// resubmitted.
				request.setExcuteTimes(request.getExcuteTimes() + 1);
				request.setRequestFuture(excutor.submit(new RequestTask<R>(
						request)));
				return response;
			}
		}
	}

	public <R extends Response>  Response excuteInPool(Request<R> request, R response) {
		return executeRequest(threadPoolExecutor, request, response);
	}

	public <R extends Response> Response excuteInQueue(Request<R> request, R response) {
		return executeRequest(singleThreadExecutor, request, response);
	}
	public void postOnUI(Runnable runAble) {
		mainHandler.post(runAble);
	}
	
	/**
	 * The executors are never recreated, so the singleton rejects submissions after this call.
	 */
	public void shutdown(){
		threadPoolExecutor.shutdown();
		singleThreadExecutor.shutdown();
	}
	

}
