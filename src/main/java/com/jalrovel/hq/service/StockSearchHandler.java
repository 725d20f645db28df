package com.jalrovel.hq.service;

import android.content.Context;
import android.util.Log;

import com.jalrovel.hq.entity.StockCode;
import com.jalrovel.hq.stock.EGetData;
import com.jalrovel.hq.stock.EPKeyguy;
import com.jalrovel.hq.stock.bean.KeyGuyContent;
import com.jalrovel.hq.stock.bean.sim_codeinfo;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class StockSearchHandler {

	private Context context;
	/**
	 * This is final and null, so the else branch never runs and every call returns a new instance.
	 */
	private final static StockSearchHandler searchHandler = null; 

	private static HashMap<String, StockCode> stockTable = null;

	private StockSearchHandler(Context context) {
		this.context = context;
	}

	/**
	 * Returns a new handler on every call; the instance holds the given context, while stockTable
	 * is static and shared.
	 */
	public static StockSearchHandler getInstance(Context context) {
		if(searchHandler==null){
			return new StockSearchHandler(context);
		} else {
			return searchHandler;
		}
	}
	
	public static HashMap<String, StockCode> getStockTable() {
		return stockTable;
	}
	
	
	
	/**
	 * 
	  * @Title: searchStock
	  * @Description:查找股票代码
	  * @param code 查询条件，拼音或代码
	  * @return ArrayList<StockCode>  返回结果
	 */
	public ArrayList<StockCode> searchStock(String code) {
		
		// The table is built from the code table in memory: each key is a stock's code and its
		// pinyin initials.
		stockTable = new HashMap<String, StockCode>();
		for (sim_codeinfo[] codes : EGetData.head) {
			if (codes == null) {
				continue;
			}
			for (sim_codeinfo c : codes) {
				if (c == null) {
					continue;
				}
				StockCode st = new StockCode();
				st.setCode(new String(c.Code).trim());
				st.setName(new String(c.Name, Charset.forName("GBK")).trim());
				st.setSetcode(c.setcode);
				stockTable.put((st.getCode() + " " + new String(c.SpellCode).trim())
						.toLowerCase(Locale.getDefault()), st);
			}
		}
		ArrayList<StockCode> list = new ArrayList<StockCode>();
		
		Set<String> keys = stockTable.keySet();
		// Keys are matched by substring after lower-casing, so they are stored in lower case,
		// for example "600" matches every key containing "600".
		String s = code.toLowerCase(Locale.getDefault());
		for (String k: keys) {
			if(k.contains(s)){
				list.add(stockTable.get(k));
			}
		}
		
		return list;

	}
	
	/**
	 * 
	  * @Title: searchStockByMemery
	  * @Description: 内存中查找股票
	  * @param code 查询条件
	  * @return KeyGuyContent[]  返回类型
	 */
	public KeyGuyContent[] searchStockByMemery(String code) {
		EPKeyguy ek = new EPKeyguy();
		// The bytes use the platform default charset while inputnum counts chars, so the two
		// differ for non-ASCII input.
		byte[] inputstr = code.getBytes();
		int inputnum = code.length();
		long curtime = System.currentTimeMillis();
		
		KeyGuyContent[] ret = ek.SetInputStr(inputstr, inputnum);
		Log.i("tag", "******************搜索耗时：：："+(System.currentTimeMillis()-curtime));
		return ret;
		

	}
}
