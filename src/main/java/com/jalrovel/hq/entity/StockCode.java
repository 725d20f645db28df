/*
 * Holds one stock search result and carries it between screens in an Intent or Bundle through
 * Parcelable. writeToParcel and CREATOR must handle the same fields in the same order: code, name,
 * then setcode.
 */
package com.jalrovel.hq.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A stock search result: code, name and market (setcode).
 */
public class StockCode implements Parcelable {
	private String code;
	private String name;
	private int setcode;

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

	public int getSetcode() {
		return setcode;
	}

	public void setSetcode(int setcode) {
		this.setcode = setcode;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order must match the read order in createFromParcel; swapping the two strings
		// would silently swap code and name on the receiving side.
		dest.writeString(code);
		dest.writeString(name);
		dest.writeInt(setcode);
	}

	public static final Parcelable.Creator<StockCode> CREATOR = new Parcelable.Creator<StockCode>() {
		@Override
		public StockCode createFromParcel(Parcel source) {
			StockCode stock = new StockCode();
			stock.code = source.readString();
			stock.name = source.readString();
			stock.setcode = source.readInt();
			return stock;
		}

		@Override
		public StockCode[] newArray(int size) {
			return new StockCode[size];
		}
	};
}
