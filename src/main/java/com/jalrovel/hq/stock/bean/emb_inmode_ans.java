/*
 * Plain holder: ten short counts ending in stocknum, two groups of two ints plus an eight-short
 * array (sz and sh), then status bytes and ints. Only the ten counts have getters; the other
 * fields are read and written directly.
 */
package com.jalrovel.hq.stock.bean;

public class emb_inmode_ans {
	public  short szstocknum;
    public  short sfstocknum;
    public  short scstocknum;
    public  short sjstocknum;
    public  short ldjstocknum;
    public  short tjstocknum;
    public  short  dcstocknum;
    public  short zcstocknum;
    public  short bhstocknum;
    public  short shstocknum;
    public  int szinfdate;
    public  int szinfhms;
    public  short[] sz=new short[8];
    public  int shinfdate;
    public  int shinfhms;
    public  short[] sh=new short[8];
    public  byte nUrgentNum;
    public  int err_no;
    public  byte byesterday;
    public  int date;
    public  int  time;
    public  byte  ch;
    public  int unused;
    
    
	/**
	 * Getters return public fields unchanged; with no setters, writes go straight to the fields.
	 */
	public short getSzstocknum() {
		return szstocknum;
	}
	public short getSfstocknum() {
		return sfstocknum;
	}
	public short getScstocknum() {
		return scstocknum;
	}
	public short getSjstocknum() {
		return sjstocknum;
	}
	public short getLdjstocknum() {
		return ldjstocknum;
	}
	public short getTjstocknum() {
		return tjstocknum;
	}
	public short getDcstocknum() {
		return dcstocknum;
	}
	public short getZcstocknum() {
		return zcstocknum;
	}
	public short getBhstocknum() {
		return bhstocknum;
	}
	public short getShstocknum() {
		return shstocknum;
	}
	/**
	 * Returns a fixed 71 that is not a sum of the fields, so adding or removing fields leaves it
	 * unchanged.
	 */
	public static int sizeof(){
		return 71;
	}
   
    
}
