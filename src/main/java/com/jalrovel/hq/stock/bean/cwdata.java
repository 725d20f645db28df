/*
 * One record keyed by Setcode and a 7-byte Code, with Type, a long Date and four floats.
 */
package com.jalrovel.hq.stock.bean;

public class cwdata {
	public  short Setcode;
	public  byte[] Code=new byte[7];
	public  short Type;
	public  long Date;
	public  float B01;
	public  float B02;
	public  float B03;
	public  float B04;
}
