/*
 * Renders quote rows into list_stock_item views with code, GBK-decoded name, last price and
 * percentage change, coloured by direction. In type 0 mode, getView looks up code info through
 * EGetData, derives the change zd and the ratio zf from a reference price, picks price decimals
 * from xsflag and sets the colours. In any other type, the row is filled from mSimcodeinfo, zf and
 * df as an earlier call left them, since these fields persist across getView calls. setDate swaps
 * both the array and the type without notifying the list, and the sort settings are static and
 * shared by every instance.
 */
package com.pelvania.hq.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvania.hq.R;
import com.jalrovel.hq.stock.CONST;
import com.jalrovel.hq.stock.EGetData;
import com.jalrovel.hq.stock.bean.sim_codeinfo;
import com.jalrovel.hq.stock.bean.sim_hqinfo;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

public class OpStockAdapter extends BaseAdapter {
	public static final int SORT_TYPE_ASC = 0x01;
	public static final int SORT_TYPE_DESC = 0x00;
	private sim_hqinfo[] hqinfo;
	private LayoutInflater inflater;
	private int type;
	public static final int SORT_TIME = 1;
	private static int sortColumn;
	private static int sortType;
	/**
	 * Text colours from CONST for rising and falling rows; a change of exactly zero uses black.
	 */
	private int upColor = CONST.REDCOLOR; // 上升股票颜色
	private int downColor = CONST.GREENCOLOR; // 下跌股票颜色
	private sim_hqinfo m_Hq;
	private DecimalFormat df = new DecimalFormat("#0.00");
	/**
	 * Fixed two-decimal pattern for the percentage, unlike df, which follows xsflag.
	 */
	private DecimalFormat dfzf = new DecimalFormat("#0.00");
	private EGetData mEgetData = new EGetData();
	private sim_codeinfo mSimcodeinfo;
	private short xsflag = 2;

	/**
	 * Scratch values written by each type 0 bind and read by later binds.
	 */
	private float zd;
	private float zf;

	public OpStockAdapter(Context context, sim_hqinfo[] hqinfo) {
		this.hqinfo = hqinfo;
		this.inflater = LayoutInflater.from(context);
	}

	public static int getSortType() {
		return sortType;
	}

	public static void setSortType(int sortType) {
		OpStockAdapter.sortType = sortType;
	}

	public static int getSortColumn() {
		return sortColumn;
	}

	public static void setSortColumn(int sortColumn) {
		OpStockAdapter.sortColumn = sortColumn;
	}

	@Override
	public int getCount() {
		return hqinfo == null ? 0 : hqinfo.length;
	}

	@Override
	public Object getItem(int position) {
		return hqinfo == null ? null : hqinfo[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clearData() {
		// Leaves one null slot, so getCount becomes 1 and that row comes back unfilled.
		hqinfo = new sim_hqinfo[1];
	}

	/**
	 * Only swaps data and mode; the list redraws on the next notifyDataSetChanged or layout pass.
	 */
	public void setDate(sim_hqinfo[] hqinfo, int type) {
		this.hqinfo = hqinfo;
		this.type = type;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextViewColumn textViewColumn;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_stock_item, null);
			textViewColumn = new TextViewColumn();
			textViewColumn.name = (TextView) convertView
					.findViewById(R.id.stock_name);
			textViewColumn.code = (TextView) convertView
					.findViewById(R.id.stock_code);
			textViewColumn.price = (TextView) convertView
					.findViewById(R.id.stock_price);
			textViewColumn.amout = (TextView) convertView
					.findViewById(R.id.stock_amout);
			convertView.setTag(textViewColumn);
		} else {
			textViewColumn = (TextViewColumn) convertView.getTag();
		}
		if (hqinfo != null) {
			m_Hq = hqinfo[position];
			if (m_Hq != null) {
				if (type == 0) {
					textViewColumn.hg = m_Hq;
					mSimcodeinfo = mEgetData.GetMemStkInfo(m_Hq.setcode,
							new String(m_Hq.code));
					xsflag = mEgetData.GetXSFlag(mSimcodeinfo);
					// Uses Sellp[4] as the reference when setcode is above 1, and Close otherwise.
					// Example: Now 10.5 and Close 10.0 give zd 0.5 and zf 5.0, shown as "5.00%" in
					// upColor.
					if (m_Hq.setcode > 1) {
						zd = m_Hq.Now - m_Hq.Sellp[4];
						// Divides only by a positive Sellp[4]; a zero or negative value gives zf
						// 0.
						if (m_Hq.Sellp[4] * 100 > 0) {
							zf = (zd / m_Hq.Sellp[4]) * 100;
						} else {
							zf = 0;
						}
					} else {
						zd = m_Hq.Now - m_Hq.Close;
						zf = (zd / m_Hq.Close) * 100;
					}
					// Same decimal mapping as the other quote adapters: xsflag 0 to 3 give 0 to 3
					// decimals, and other values keep the last pattern.
					if (xsflag == 0) {
						df = new DecimalFormat("#0");
					} else if (xsflag == 1) {
						df = new DecimalFormat("#0.0");
					} else if (xsflag == 2) {
						df = new DecimalFormat("#0.00");
					} else if (xsflag == 3) {
						df = new DecimalFormat("#0.000");
					}

					if (zd > 0) {
						textViewColumn.price.setTextColor(upColor);
						textViewColumn.amout.setTextColor(upColor);
					} else if (zd < 0) {

						textViewColumn.price.setTextColor(downColor);
						textViewColumn.amout.setTextColor(downColor);
					} else {
						textViewColumn.price.setTextColor(Color.BLACK);
						textViewColumn.amout.setTextColor(Color.BLACK);
					}
					// Get symbol
					String s = new String(m_Hq.code);
					textViewColumn.code.setText(s);
					try {
						// Decodes the name bytes as GBK; if that charset is unsupported, the stack
						// trace is printed and the name view keeps its old text.
						String name = new String(mSimcodeinfo.Name, "GBK");
						textViewColumn.name.setText(name);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// A zero Now shows "--" in both columns instead of a computed change.
					if (m_Hq.Now == 0) {
						textViewColumn.amout.setText("--");
						textViewColumn.price.setText("--");
					} else {
						textViewColumn.amout.setText((dfzf.format(zf)) + "%");
						textViewColumn.price.setText(df.format(m_Hq.Now));
					}
				} else {
					// Get symbol
					String s = new String(m_Hq.code);
					textViewColumn.code.setText(s);
					try {
						String name = new String(mSimcodeinfo.Name, "GBK");
						textViewColumn.name.setText(name);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if (m_Hq.Now == 0) {
						textViewColumn.amout.setText("--");
						textViewColumn.price.setText("--");
					} else {
						textViewColumn.amout.setText((dfzf.format(zf)) + "%");
						textViewColumn.price.setText(df.format(m_Hq.Now));
					}
				}
			}
		}
		return convertView;
	}

	public class TextViewColumn {
		public sim_hqinfo hg;
		TextView code;
		TextView name;
		TextView price;
		TextView amout;
	}
}
