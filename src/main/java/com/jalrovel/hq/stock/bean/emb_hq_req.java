/*
 * Holds the result of Util.BufToDouble: count of bytes consumed and the decoded value temp.
 */
package com.jalrovel.hq.stock.bean;

public class emb_hq_req {
	public short count;
	public double temp;
}
