/*
 * Four shorts; sizeof returns 8, two bytes for each field.
 */
package com.jalrovel.hq.stock.bean;

public class emb_code_req {
	public short req;
	public short setcode;
	public short startxh;
	public short wantnum;
	public int sizeof(){
		return 8;
	}
}
