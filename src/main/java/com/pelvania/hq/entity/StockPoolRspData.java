/*
 * A response holder that extends BaseHttpRspData with a date string, a list of StockPool entries
 * and two string flags, nextflag and lastflag.
 */
package com.pelvania.hq.entity;

import java.util.List;

public class StockPoolRspData extends BaseHttpRspData {

	private String date;
	/**
	 * setList stores the caller's reference, so later changes to that list show through getList.
	 */
	private List<StockPool> list;
	private String nextflag;
	private String lastflag;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<StockPool> getList() {
		return list;
	}

	public void setList(List<StockPool> list) {
		this.list = list;
	}

	public String getNextflag() {
		return nextflag;
	}

	public void setNextflag(String nextflag) {
		this.nextflag = nextflag;
	}

	public String getLastflag() {
		return lastflag;
	}

	public void setLastflag(String lastflag) {
		this.lastflag = lastflag;
	}

}
