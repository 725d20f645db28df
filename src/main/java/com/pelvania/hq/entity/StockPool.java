package com.pelvania.hq.entity;

/**
 * One stock of the stock pool: code, name, market range (mode) and the price it was chosen at.
 */
public class StockPool {

	private String code;
	private String name;
	private String mode;
	/**
	 * Kept as a double. StockPoolAdapter shows it with two decimals, so 12.5 appears as "12.50".
	 */
	private double price;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

}
