/*
 * Pairs an NReqHead with a 4096-byte buffer allocated per instance.
 */
package com.jalrovel.hq.stock.bean;

public class REQBUFFER {
	public NReqHead NReqHeader=new NReqHead();
	public byte[] ReqBuffer=new byte[4096];
}
