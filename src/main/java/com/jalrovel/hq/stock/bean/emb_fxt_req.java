/*
 * Holds setcode and a 6-byte code plus the startxh, wantnum, mulnum and linetype shorts.
 */
package com.jalrovel.hq.stock.bean;

public class emb_fxt_req {
	public short req;
	public short setcode;
	public byte[] code=new byte[6];
	public short startxh;
	public short wantnum;
	public short mulnum;
	public short linetype;
}
