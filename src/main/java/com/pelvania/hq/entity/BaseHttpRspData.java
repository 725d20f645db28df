package com.pelvania.hq.entity;

/**
 * Common part of the HTTP responses: the state code and its message.
 */
public class BaseHttpRspData {

	/**
	 * The state defaults to 0 when the response does not set it.
	 */
	private int state;
	private String describe;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

}
