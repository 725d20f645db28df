/*
 * Opens the detail screen for a quote or code record. Codes starting with 39 or 99, or with 000
 * when setcode is 1, go to ZSPortraitActivity, and all others to StockPortraitActivity. Both
 * overloads pass code and setcode as extras, but only the quote version also passes the name. A
 * null record does nothing.
 */
package com.pelvania.hq.utils;

import android.content.Context;
import android.content.Intent;

import com.pelvania.hq.activity.StockPortraitActivity;
import com.pelvania.hq.activity.ZSPortraitActivity;
import com.jalrovel.hq.stock.bean.sim_codeinfo;
import com.jalrovel.hq.stock.bean.sim_hqinfo;

public class IntentUtil {
	/**
	 * 股票页面跳转
	 * @param hqinfo
	 * @param context
	 */
	public static void toActivity(sim_hqinfo hqinfo, Context context) {
		if (hqinfo != null) {
			Intent intent;
			String code = new String(hqinfo.code);
			// For example, code 000001 with setcode 1 opens ZSPortraitActivity, while the same
			// code with setcode 0 opens StockPortraitActivity.
			if (code.startsWith("39") || code.startsWith("99") || (code.startsWith("000") && hqinfo.setcode == 1)) {
				intent = new Intent(context, ZSPortraitActivity.class);
			} else {
				intent = new Intent(context, StockPortraitActivity.class);
			}
			intent.putExtra("code", new String(hqinfo.code));
			intent.putExtra("setcode", hqinfo.setcode);
			intent.putExtra("name", hqinfo.codeName);
			context.startActivity(intent);
		}
	}
	
	/**
	 * 股票页面跳转
	 * @param codeinfo
	 * @param context
	 */
	public static void toActivity(sim_codeinfo codeinfo, Context context) {
		if (codeinfo != null) {
			Intent intent;
			String code = new String(codeinfo.Code);
			// Same routing rule as the quote overload, so a change to one test must be made in
			// both.
			if (code.startsWith("39") || code.startsWith("99") || (code.startsWith("000") && codeinfo.setcode == 1)) {
				intent = new Intent(context, ZSPortraitActivity.class);
			} else {
				intent = new Intent(context, StockPortraitActivity.class);
			}
			intent.putExtra("code", new String(codeinfo.Code));
			intent.putExtra("setcode", codeinfo.setcode);
			context.startActivity(intent);
		}
	}
}
