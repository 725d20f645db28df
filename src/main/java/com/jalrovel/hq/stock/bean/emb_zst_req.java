/*
 * Holds req, setcode and a 6-byte code.
 */
package com.jalrovel.hq.stock.bean;

public class emb_zst_req {
	public short req;
	public short setcode;
	public byte[] code = new byte[6];
}
