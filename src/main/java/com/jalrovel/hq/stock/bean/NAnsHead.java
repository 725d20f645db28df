/*
 * Header fields; sizeof returns 37, the sum of the field widths at 4 bytes per int and 1 per byte.
 */
package com.jalrovel.hq.stock.bean;

public class NAnsHead {
	public int RawLen;
	public byte Version;
	public byte Compressed;
	public int AssisID;
	public int MainID;
	public byte Priority;
	public int PacketLen;
	public int Separator;
	public int req;
	public int cookie;
	public int dwcrc;
	public byte Encrypted;
	public byte Reserved;
	
	public static int sizeof()
	{
		return 37;
	}
}
