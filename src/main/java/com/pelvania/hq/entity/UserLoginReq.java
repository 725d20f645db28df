/*
 * A login request holder with an account, a password field named passMD5 and a mac string, each
 * set and read through plain accessors.
 */
package com.pelvania.hq.entity;

public class UserLoginReq {

	private String account;
	private String passMD5;
	private String mac;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassMD5() {
		return passMD5;
	}

	public void setPassMD5(String passMD5) {
		this.passMD5 = passMD5;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

}
