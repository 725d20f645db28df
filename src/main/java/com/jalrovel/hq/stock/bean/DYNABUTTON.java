/*
 * Plain holder; the constructor narrows f to a byte and id to a short, so higher bits are dropped.
 */
package com.jalrovel.hq.stock.bean;

public class DYNABUTTON {
	public String str;
	public byte flag;
	public short nID;
	public int wParam;
	public int lParam;
	public DYNABUTTON(String s,int f,int id,int wp,int lp){
		str=s;
		flag=(byte) f;
		nID=(short) id;
		wParam=wp;
		lParam=lp;
	}
}
