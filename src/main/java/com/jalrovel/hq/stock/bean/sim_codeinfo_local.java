/*
 * Serializable wrapper for a sim_codeinfo array, whose elements are Serializable too.
 */
package com.jalrovel.hq.stock.bean;

import java.io.Serializable;

public class sim_codeinfo_local implements Serializable{
	private static final long serialVersionUID = 1L;
	public sim_codeinfo[] codes;
	
}
