/*
 * Checked exception, built bare or with a detail message passed to Exception.
 */
package com.jalrovel.hq.stock;

public class ConnectLostException  extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * 构造方法
	 */
	public ConnectLostException(){
		super();
	}

	/**
	 * 构造方法
	 */
	public ConnectLostException(String message){
		super(message);
	}
}
