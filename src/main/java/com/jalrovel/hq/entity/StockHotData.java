/*
 * Public-field holder pairing a byte-array code and a short set code with a sim_hqinfo.
 */
package com.jalrovel.hq.entity;

import com.jalrovel.hq.stock.bean.sim_hqinfo;

/**
 * 类描述：个股热点数据类
 */
public class StockHotData {
	public byte[] lzCode;
	public short lzSetCode;
	public sim_hqinfo hqinfo;

}
