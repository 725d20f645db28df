/*
 * Holds num and a sim_hqinfo array that starts null.
 */
package com.jalrovel.hq.stock.bean;

public class emb_combhq_ans {
	public short num;
	public sim_hqinfo[] list = null;
}
