/*
 * Pairs a setcode and 6-byte code with one sim_hqinfo, null until set.
 */
package com.jalrovel.hq.stock.bean;

public class emb_gghq_ans {
	public  short setcode;
	public  byte[] code=new byte[6];
    public  sim_hqinfo hq;
}
