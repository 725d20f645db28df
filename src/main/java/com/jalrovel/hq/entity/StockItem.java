/*
 * Plain holder for a code, an int setcode, a float zdf and four display strings, with getters and
 * setters and no logic.
 */
package com.jalrovel.hq.entity;

public class StockItem {
	private String code;
	private int setcode;
	/**
	 * Defaults to 0 until setZdf is called.
	 */
	private float zdf;

	/**
	 * These four strings are public as well as having accessors, so code can set them either
	 * directly or through the setters.
	 */
	public String stockNameTv, stockPriceTv, stockChaTv, stockZfTv;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getSetcode() {
		return setcode;
	}

	public void setSetcode(int setcode) {
		this.setcode = setcode;
	}

	public String getStockNameTv() {
		return stockNameTv;
	}

	public void setStockNameTv(String stockNameTv) {
		this.stockNameTv = stockNameTv;
	}

	public String getStockPriceTv() {
		return stockPriceTv;
	}

	public void setStockPriceTv(String stockPriceTv) {
		this.stockPriceTv = stockPriceTv;
	}

	public String getStockChaTv() {
		return stockChaTv;
	}

	public void setStockChaTv(String stockChaTv) {
		this.stockChaTv = stockChaTv;
	}

	public String getStockZfTv() {
		return stockZfTv;
	}

	public void setStockZfTv(String stockZfTv) {
		this.stockZfTv = stockZfTv;
	}

	public float getZdf() {
		return zdf;
	}

	public void setZdf(float zdf) {
		this.zdf = zdf;
	}

}
