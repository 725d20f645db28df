/*
 * Holds a short urgentnum and a four-int array named unused.
 */
package com.jalrovel.hq.stock.bean;

public class emb_alive_ans {
	public short urgentnum;
	public int[] unused=new int[4];
}
