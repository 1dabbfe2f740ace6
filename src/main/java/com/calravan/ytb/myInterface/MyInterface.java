/*
 * Declares a callback interface that hands back two values once content is set.
 */
package com.calravan.ytb.myInterface;

/**
 * 暴露外部方法接口
 */
public class MyInterface {

	/**
	 * 设置内容后的回调事件，返回设置的值
	 */
	public interface completeBack {
		public void complete(Object obj0, Object obj1);
	}

}
