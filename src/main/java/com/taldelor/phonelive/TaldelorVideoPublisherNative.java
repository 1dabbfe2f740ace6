/*
 * Connects Java to a native audio and video encoding library, which a static block loads when the
 * class is first used, and hands out one shared instance. Callers follow the numbered steps:
 * initEncoder, prepareEncoder with the output file path, startEncoder, then frames through
 * captureVideoData and captureAudioData, and finally stopEncoder and releaseEncoder. When encoding
 * stops abnormally, the native code calls TaldelorLiveExceptionStop, which passes the stop on to
 * the registered InterruptedCallback on the main thread.
 */
package com.taldelor.phonelive;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Java层对底层编码库的接口
 */
public class TaldelorVideoPublisherNative {
	private static TaldelorVideoPublisherNative mInstance = null;

	/**
	 * Creates the instance on the first call; later calls return that same object.
	 */
	public static TaldelorVideoPublisherNative getInstance() {
		if (null == mInstance) {
			mInstance = new TaldelorVideoPublisherNative();
		}
		return mInstance;
	}
	private TaldelorVideoPublisherNative(){}

	public static interface InterruptedCallback{
		public void onInterrupted();
	}
	
	public void setCallback(InterruptedCallback cb){
		callback = cb;
	}
	
	/**
	 * 编码器第一步,初始化编码器
	 * 
	 *            ,rotate_angle:摄像头采集画面的旋转角度
	 */
	public native int initEncoder(int width, int height, int fps,
			int bitrate, int gop_size,int rotate_angle,int record_type,int audio_channel,int audio_bitrate,int audio_samplerate,int min_cap_size,int audio_use_software,int normal_bitrate);

	/**
	 * 编码器第二步,准备编码器
	 * @param filename 录制文件的路径
	 */
	public native int prepareEncoder(String filename);
	
	/**
	 * 编码器第三步,开始编码
	 */
	public native void startEncoder();
	
	/**
	 * 编码器第四步,停止编码
	 */
	public native void stopEncoder();
	
	/**
	 * 编码器第五步,释放编码器
	 */
	public native void releaseEncoder();
	
	/**
	 * 摄像头把采集到的视频帧放入编码器
	 * @param srcData 摄像头采集的原始数据
	 */
	public native void captureVideoData(byte[] srcData);
	
	/**
	 * 音频数据放入编码器
	 * @param buffer 音频采集的原始数据
	 */
	public native void captureAudioData(byte[] buffer);
	
	// 由底层编码库调用
	private void TaldelorLiveExceptionStop()
	{
		Log.i("PublisherNative", " TaldelorLiveExceptionStop");
		// Posting through the main-looper handler runs the callback on the UI thread, whatever
		// thread the native library calls from.
		uiHandler.post(new Runnable() {
			public void run() {
				// 异常性停止的回调
				if (callback != null) {
					callback.onInterrupted();
				}
			}
		});
	}
	private Handler uiHandler = new Handler(Looper.getMainLooper());


	private InterruptedCallback callback;
	
	static{
		// Runs once when the class loads, before any native method can be called; a missing
		// library fails here with UnsatisfiedLinkError.
		System.loadLibrary("TaldelorNativeVideoPublisher");
	}
	
	private int mNativeAVMuxer;
	private Bitmap thumbnail;
}
