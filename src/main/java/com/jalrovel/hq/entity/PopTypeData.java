package com.jalrovel.hq.entity;

/**
 * One entry of a pop-up menu: the name shown and the type it selects.
 */
public class PopTypeData {
	private String name;
	/**
	 * Both fields are set once, in the constructor.
	 */
	private int type;

	public PopTypeData(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
}
