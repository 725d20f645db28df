/*
 * Holds num and a sim_tick array that starts null.
 */
package com.jalrovel.hq.stock.bean;

public class emb_tick_ans {
	public short num;
	public sim_tick[] list = null;
}
