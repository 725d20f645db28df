/*
 * Serializable value for one saved security row, as SelfDatabaseHelper fills and writes it. equals
 * and hashCode use market id, status, label and time_t but leave name out, so two rows differing
 * only in name compare equal.
 */
package com.jalrovel.hq.entity;

import java.io.Serializable;

public class SelfSec implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 股票市场
	 */
	private short iMarketID;
	/**
	 * 股票代码
	 */
	private String szLable;
	/**
	 * 股票名称
	 */
	private String name;
	
	/**
	 * Filled from the time_t column, which the database helper writes in seconds.
	 */
	private long time_t;
	private short status;

	public short getiMarketID() {
		return iMarketID;
	}

	public void setiMarketID(short iMarketID) {
		this.iMarketID = iMarketID;
	}

	public String getSzLable() {
		return szLable;
	}

	public void setSzLable(String szLable) {
		this.szLable = szLable;
	}

	public long getTime_T() {
		return time_t;
	}

	public void setTime_T(long time_T) {
		this.time_t = time_T;
	}

	/**
	 * Returns the short status widened to int.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + iMarketID;
		result = prime * result + status;
		result = prime * result + ((szLable == null) ? 0 : szLable.hashCode());
		// Folds the long into an int by XORing its high and low 32 bits.
		result = prime * result + (int) (time_t ^ (time_t >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SelfSec other = (SelfSec) obj;
		if (iMarketID != other.iMarketID)
			return false;
		if (status != other.status)
			return false;
		if (szLable == null) {
			if (other.szLable != null)
				return false;
		} else if (!szLable.equals(other.szLable))
			return false;
		if (time_t != other.time_t)
			return false;
		return true;
	}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
