/*
 * Holds two shorts, req and stknum, and a 6-byte buffer.
 */
package com.jalrovel.hq.stock.bean;

public class autobase_req {
	public short req;
	public short stknum;
	public byte [] buf=new byte[6];
}
