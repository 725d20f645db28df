/*
 * Holds seven short fields, from req to nfileds.
 */
package com.jalrovel.hq.stock.bean;

public class emb_multihq_req {
	public short req;
	public short setDomain;
	public short coltype;
	public short sorttype;
	public short startxh;
	public short wantnum;
	public short nfileds;
}
