/*
 * Holds stknum and a remote_baseinfo array that stays null until assigned.
 */
package com.jalrovel.hq.stock.bean;

public class autobase_ans {
	public int stknum;
	public remote_baseinfo[] basep=null;
}
