/*
 * Getter/setter bean pairing a short setcode and a code string with four int counters ending in
 * peeks. The fields are also public, so direct writes skip the setters, which add no logic; each
 * getter returns the stored value unchanged.
 */
package com.jalrovel.hq.stock.bean;

public class hqinfodb {
	public short setcode;
	public String code;
	public int cwpeeks;
	public int gbpeeks;
	public int dypeeks;
	public int hypeeks;
	public short getSetcode() {
		return setcode;
	}
	public void setSetcode(short setcode) {
		this.setcode = setcode;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public int getCwpeeks() {
		return cwpeeks;
	}
	public void setCwpeeks(int cwpeeks) {
		this.cwpeeks = cwpeeks;
	}
	public int getGbpeeks() {
		return gbpeeks;
	}
	public void setGbpeeks(int gbpeeks) {
		this.gbpeeks = gbpeeks;
	}
	public int getDypeeks() {
		return dypeeks;
	}
	public void setDypeeks(int dypeeks) {
		this.dypeeks = dypeeks;
	}
	public int getHypeeks() {
		return hypeeks;
	}
	public void setHypeeks(int hypeeks) {
		this.hypeeks = hypeeks;
	}
	

}
