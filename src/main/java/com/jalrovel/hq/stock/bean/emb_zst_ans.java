/*
 * Holds num and a sim_zst array that starts null.
 */
package com.jalrovel.hq.stock.bean;

public class emb_zst_ans {
	public short num;
	public sim_zst[] list = null;
}
