/*
 * Holds req, setcode, a 6-byte code, startxh and wantnum.
 */
package com.jalrovel.hq.stock.bean;

public class emb_tick_req {
	public short req;
	public short setcode;
	public byte[] code = new byte[6];
	public short startxh;
	public short wantnum;
}
