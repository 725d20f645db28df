/*
 * Plain holder of Type, setcode, a 10-byte Content buffer and the descre string.
 */
package com.jalrovel.hq.stock.bean;

/**
 * 精灵盯盘 内容
 */
public class KeyGuyContent {
	public int Type;
	public  int setcode;
	public  byte[] Content=new byte[10];
	public String  descre;	
}
