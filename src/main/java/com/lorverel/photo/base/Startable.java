package com.lorverel.photo.base;

/**
 * Startable
 * Startable is an interface of class which can start.
 * startAble 是一个接口， 有实现就可以开始了。
 */

public interface Startable {

	/**
	 * start method
	 */
	public void start();
}
