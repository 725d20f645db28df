/*
 * Holds num and a sim_fxt array that starts null.
 */
package com.jalrovel.hq.stock.bean;

public class emb_fxt_ans{
	public short num;
	public sim_fxt[] list=null;
}
