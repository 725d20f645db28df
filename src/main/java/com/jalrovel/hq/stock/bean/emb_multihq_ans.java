/*
 * Holds an int num and a sim_hqinfo array that starts null.
 */
package com.jalrovel.hq.stock.bean;

public class emb_multihq_ans {
	public int num;//接受的报价数量
	public sim_hqinfo[] list=null;
}
