/*
 * Holds setcode, a code string, freshnum and a cwdata array that starts null.
 */
package com.jalrovel.hq.stock.bean;

public class gqbq_data {
	public short setcode;
    public String code;
    public short freshnum;
    public cwdata[] cw=null;
}
