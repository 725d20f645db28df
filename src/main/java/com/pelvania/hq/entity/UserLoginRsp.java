/*
 * Holds the login reply fields, each set one by one through a setter. getResult and getUnique box
 * int fields, so they never return null, and a field that is never set reads 0.
 */
package com.pelvania.hq.entity;

import java.io.Serializable;

/**
 * Login reply read from auth.do. result 1 means success; info lists the paid columns as
 * "num,from,to|..."; unique is the session re-check period in seconds.
 */
public class UserLoginRsp implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private int lvl;
	private String online;
	private String id;
	/**
	 * Stored as int although its accessors use Integer. Passing null to setResult, or to any
	 * Integer setter here, throws NullPointerException when the value is unboxed.
	 */
	private int result;
	private int mobile;
	private int usertype;
	private String info;
	private String reason;
	/**
	 * Left at 0 when the reply never sets it.
	 */
	private int unique;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLvl(Integer lvl) {
		this.lvl = lvl;
	}

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getResult() {
		return result;
	}

	public void setResult(Integer result) {
		this.result = result;
	}

	public void setMobile(Integer mobile) {
		this.mobile = mobile;
	}

	public void setUsertype(Integer usertype) {
		this.usertype = usertype;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public Integer getUnique() {
		return unique;
	}

	public void setUnique(Integer unique) {
		this.unique = unique;
	}

}
