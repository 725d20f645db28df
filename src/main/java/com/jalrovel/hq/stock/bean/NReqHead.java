/*
 * Header fields; sizeof returns a fixed 29 that is not computed from the fields.
 */
package com.jalrovel.hq.stock.bean;

public class NReqHead {
	public int PackLeten;
	public int RawLen;
	public byte Version;
	public byte Compressed;
	public int AssisID;
	public int MainID;
	public byte Priority;
	public byte Encrypted;
	public byte Reserved;
	public int oldAssisID; 
	public int cookie; 
	public int dwcrc;
	public static int sizeof(){
		return 29; 
	}
}
