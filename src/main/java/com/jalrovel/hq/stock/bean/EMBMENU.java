/*
 * Plain holder; the constructor narrows m and p from int to short.
 */
package com.jalrovel.hq.stock.bean;

/**
 * 邮商通用菜单结构？这个没有搞懂怎么回事。
 */
public class EMBMENU {
	public String str;
	public short nMsg;
	public short nParam;
	public EMBMENU(String s,int m,int p){
		str=s;
		nMsg=(short) m;
		nParam=(short) p;
	}
}
