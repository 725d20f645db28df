/*
 * Serializable record of one code: setcode, byte arrays of 6, 8 and 6 bytes for Code, Name and
 * SpellCode, then precise, Unit, Close, two refresh counters, VolBase and index.
 */
package com.jalrovel.hq.stock.bean;

import java.io.Serializable;

public  class sim_codeinfo implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 股票代码信息 
	 */
	public short setcode;
	public  byte[] Code=new byte[6];                //000001
	public  byte[] Name=new byte[8];                //平安银行
	public  byte[]SpellCode=new byte[6];         //工行 GH
	public  byte precise;                    //价格精度
	public  short Unit;                        //交易单位
	public  float Close;                //昨收
	public  short BaseFreshCount;                    //基本资料刷新版本
	public  short GbbqFreshCount;                    //股本除权刷新本版本
	public int VolBase;                        //单位成交量
	public  int index;
	
}
