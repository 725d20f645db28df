/*
 * Plain mutable holder with getters and setters for five strings, a byte-array code, an order, a
 * long index and a short setcode, with no validation or logic.
 */
package com.jalrovel.hq.entity;

public class StockHotItem {
	/**
	 * All five strings stay null until their setters are called.
	 */
	private String bkname, gpname ,gpprice,bkzdf,gpzdf;
	private byte[] code;
	private int order;
	private long index;
	private short setcode;
	public short getSetcode() {
		return setcode;
	}
	public void setSetcode(short setcode) {
		this.setcode = setcode;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public long getIndex() {
		return index;
	}
	public void setIndex(long index) {
		this.index = index;
	}
	public String getBkname() {
		return bkname;
	}
	public void setBkname(String bkname) {
		this.bkname = bkname;
	}
	public String getBkzdf() {
		return bkzdf;
	}
	public void setBkzdf(String bkzdf) {
		this.bkzdf = bkzdf;
	}
	public String getGpname() {
		return gpname;
	}
	public void setGpname(String gpname) {
		this.gpname = gpname;
	}
	public String getGpzdf() {
		return gpzdf;
	}
	public void setGpzdf(String gpzdf) {
		this.gpzdf = gpzdf;
	}
	public String getGpprice() {
		return gpprice;
	}
	public void setGpprice(String gpprice) {
		this.gpprice = gpprice;
	}
	public byte[] getCode() {
		return code;
	}
	/**
	 * Keeps the array reference as passed, so later writes to the caller's array show through
	 * getCode.
	 */
	public void setCode(byte[] code) {
		this.code = code;
	}

}
