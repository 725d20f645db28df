/*
 * reloadFType splits fshort into 16 bits, lowest first, and copies bits 0 to 7 into the inner
 * ftype flags; call it after changing fshort, since nothing else here refreshes ftype.
 */
package com.jalrovel.hq.stock.bean;

import com.jalrovel.hq.stock.Util;

public class FType {
	public short fshort;
	public FlType ftype=new FlType();
	private byte[] b;
	public void reloadFType(){
		b = Util.shortToByteBit(fshort);
		ftype.astk=b[0];
		ftype.bstk=b[1];
		ftype.jj=b[2];
		ftype.gz=b[3];
		ftype.qiz=b[4];
		ftype.qz=b[5];
		ftype.qtstk=b[6];
		ftype.cystk=b[7];
	}
	
	
	
	public class FlType{
		public byte unused;
		public byte qz;	
		public byte astk;
		public byte bstk;
		public byte jj;
		public byte gz;
		public byte qiz;
		public byte qtstk;
		public byte cystk;
	}
}
