/*
 * Callbacks for timer ticks and for received data of a type.
 */
package com.jalrovel.hq.stock;

public interface IController {
	public int OnTimer(int lID, int nType);

	public int onReceiveData(short type);
}
