/*
 * Plain holder: seven fields from da_year to ti_hund, single-byte flags, two groups of two ints
 * plus an eight-short array (sz and sh), and byte arrays of 21, 8 and 92 bytes allocated per
 * instance.
 */
package com.jalrovel.hq.stock.bean;

public class hostmore_ans {
		public short da_year;
		public byte da_mon;
		public byte da_day; 
		public byte ti_hour;
		public byte ti_min;
		public byte ti_sec;
		public byte ti_hund;
		
		public byte hasBakHostFile;
		public byte webpage;
		public byte bserv1;
		public byte bserv2;
		public byte bbigjbm;
		public byte bserv3;
		public byte b5mmp;
		public byte bcanuserurgent;
		public byte linuxcheck;
		public byte byesterday;
		public int szinfdate;
		public int szinfhms;
		public short[] sz=new short[8];
		public int shinfdate;
		public int shinfhms;
		public short[] sh=new short[8];
		public byte nUrgentNum;
		public  byte errflag;
		public  byte[] hostname=new byte[21];
		public  byte[] byesterdays=new byte[8];
		public  byte[] url=new byte[92];




}
