/*
 * Turns prices and volumes into short display strings in 万 (10^4) and 亿 (10^8) units, with
 * overloads for float, long and double. Each call builds its own DecimalFormat objects, so no
 * state is shared between calls. Values at or below 10000, including negatives, skip unit scaling
 * and fall through to a plain rendering.
 */
package com.jalrovel.hq.service;

import java.text.DecimalFormat;

/**
 * 应用程序UI工具包：封装UI相关的一些操作
 * 
 */
public class UIHelper {
	public static String formatPrice(float price){

		DecimalFormat df = new DecimalFormat("#0.00");
		DecimalFormat dfint = new DecimalFormat("#");  
		// Fallback text from string concatenation, returned unchanged for values up to 10000, e.g.
		// 9999.5f gives "9999.5".
		String str_price = price + "";

			if (price > 100000000) {
				// Above 100亿 the quotient is shown with no decimals (DecimalFormat rounds
				// half-even), e.g. 2.5e10 gives "250亿"; otherwise two decimals, e.g. 123456789
				// gives "1.23亿".
				if (price / 100000000 > 100) {
					str_price = dfint.format((price / 100000000.0)) + "亿";
				}
				else 
					str_price = df.format((price / 100000000.0)) + "亿";
			} else if (price > 10000) {
				str_price = df.format((price / 10000.0)) + "万";
			} 

		return str_price;
	}
	/**
	 * Same scaling as formatPrice(float), but values up to 10000 are forced to two decimals, e.g.
	 * 12.5f gives "12.50", and above 100亿 the amount is given in 十亿 (10^9) units, e.g. 2e10 gives
	 * "20十亿".
	 */
	public static String formatPriceN(float price){

		DecimalFormat df = new DecimalFormat("#0.00");
		DecimalFormat dfint = new DecimalFormat("#");  
		String str_price = price + "";

			if (price > 100000000) {
				if (price / 100000000 > 100) {
					str_price = dfint.format((price / 1000000000.0)) + "十亿";
				}
				else 
					str_price = df.format((price / 100000000.0)) + "亿";
			} else if (price > 10000) {
				str_price = df.format((price / 10000.0)) + "万";
			} else
                str_price = df.format(price);

		return str_price;
	}
	public static String formatPrice(long price){
		DecimalFormat df = new DecimalFormat("#0.00");
		DecimalFormat dfint = new DecimalFormat("#");  
		String str_price = price + "";

			if (price > 100000000) {
				// Integer division truncates here, so 10099999999 yields 100, takes the
				// two-decimal branch and prints "101.00亿".
				if (price / 100000000 > 100) {
					str_price = dfint.format((price / 100000000.0)) + "亿";
				}
				else 
					str_price = df.format((price / 100000000.0)) + "亿";
			} else if (price > 10000) {
				str_price = df.format((price / 10000.0)) + "万";
			} 

		return str_price;
	}
	public static String formatPriceN(long price){

		DecimalFormat df = new DecimalFormat("#0.00");
		DecimalFormat dfint = new DecimalFormat("#");  
		String str_price = price + "";

			if (price > 100000000) {
				if (price / 100000000 > 100) {
					str_price = dfint.format((price / 1000000000.0)) + "十亿";
				}
				else 
					str_price = df.format((price / 100000000.0)) + "亿";
			} else if (price > 10000) {
				str_price = df.format((price / 10000.0)) + "万";
			} 

		return str_price;
	}
	public static String formatVolumn(long vol){

		DecimalFormat df = new DecimalFormat("#0.00");
		DecimalFormat dfint = new DecimalFormat("#");  
		String str_vol = vol + "";

			if (vol > 100000000) {
				if (vol / 100000000 > 100) {
					str_vol = dfint.format((vol / 100000000.0)) + "亿";
				}
				else 
					str_vol = df.format((vol / 100000000.0)) + "亿";
			} else if (vol > 10000) {
				str_vol = df.format((vol / 10000.0)) + "万";
			} else
			    str_vol = dfint.format(vol);

		return str_vol;
	}
	public static String formatTradeVolumn(double vol){

		DecimalFormat df = new DecimalFormat("#0.00");
		DecimalFormat dfint = new DecimalFormat("#");  
		String str_vol = vol + "";

			if (vol > 100000000) {
				if (vol / 100000000 > 100) {
					str_vol = dfint.format((vol / 100000000.0)) + "亿";
				}
				else 
					str_vol = df.format((vol / 100000000.0)) + "亿";
			} else if (vol > 10000) {
				// Differs from formatVolumn(double) by dropping decimals in the 万 range: 56789.0
				// gives "6万" where formatVolumn gives "5.68万".
				str_vol = dfint.format((vol / 10000.0)) + "万";
			} else
			    str_vol = dfint.format(vol);

		return str_vol;
	}
	public static String formatVolumn(double vol){

		DecimalFormat df = new DecimalFormat("#0.00");
		DecimalFormat dfint = new DecimalFormat("#");  
		String str_vol = vol + "";

			if (vol > 100000000) {
				if (vol / 100000000 > 100) {
					str_vol = dfint.format((vol / 100000000.0)) + "亿";
				}
				else 
					str_vol = df.format((vol / 100000000.0)) + "亿";
			} else if (vol > 10000) {
				str_vol = df.format((vol / 10000.0)) + "万";
			} else
                str_vol = dfint.format(vol);

		return str_vol;
	}
}
