/*
 * Holds stknum and a sim_codeinfo array that starts null.
 */
package com.jalrovel.hq.stock.bean;

public class emb_code_ans {
	public short stknum;//实际接受的数量
	public sim_codeinfo[] list=null;
}
