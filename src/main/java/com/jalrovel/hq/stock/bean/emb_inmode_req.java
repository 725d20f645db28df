/*
 * Holds the fields; sizeof returns 22, matching 2+1+11+4+4 bytes.
 */
package com.jalrovel.hq.stock.bean;

public class emb_inmode_req {
	    public short req;
	    public byte inmode;
	    public  byte[] qs_Id=new byte[11];
	    public  int clientver;
	    public  int unused;
	    public int sizeof()
		{
			return 22;
		}
	
}
