/*
 * A mutable holder for an integer setCode and a string code, each with plain accessors.
 */
package com.pelvania.hq.entity;

public class OptionalData {

	private int setCode;
	private String code;

	public int getSetCode() {
		return setCode;
	}

	public void setSetCode(int setCode) {
		this.setCode = setCode;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
