/*
 * Renders quote rows into list_stock_item views with code, name, last price and percentage change,
 * colouring the change red or green from resource colours. getView looks up code info through
 * EGetData for the decimal count, then works out the change zd and ratio zf from a reference price
 * chosen by setcode. setDate swaps the array and calls notifyDataSetChanged, while clearData
 * leaves a single null slot. Sort column and order are static and shared across all instances.
 */
package com.pelvania.hq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvania.hq.R;
import com.jalrovel.hq.stock.EGetData;
import com.jalrovel.hq.stock.bean.sim_codeinfo;
import com.jalrovel.hq.stock.bean.sim_hqinfo;

import java.text.DecimalFormat;

public class StockAdapter extends BaseAdapter {
	public static final int SORT_TYPE_ASC = 0x01;
	public static final int SORT_TYPE_DESC = 0x00;
	private sim_hqinfo[] hqinfo;
	private LayoutInflater inflater;
	/**
	 * Kept so that getView can read colour resources.
	 */
	private Context context;

	public static final int SORT_TIME = 1;
	private static int sortColumn;
	private static int sortType;

	private sim_hqinfo m_Hq;
	private DecimalFormat df = new DecimalFormat("#0.00");
	/**
	 * The percentage always has two decimals, while df follows xsflag.
	 */
	private DecimalFormat dfzf = new DecimalFormat("#0.00");
	private EGetData mEgetData = new EGetData();
	private sim_codeinfo mSimcodeinfo;
	private short xsflag = 2;
	/**
	 * Rewritten on every bind of a non-null row.
	 */
	private float zd;
	private float zf;

	public StockAdapter(Context context, sim_hqinfo[] hqinfo) {
		this.hqinfo = hqinfo;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public static int getSortType() {
		return sortType;
	}

	public static void setSortType(int sortType) {
		StockAdapter.sortType = sortType;
	}

	public static int getSortColumn() {
		return sortColumn;
	}

	public static void setSortColumn(int sortColumn) {
		StockAdapter.sortColumn = sortColumn;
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
		// Leaves one null slot, so getCount becomes 1 and that row stays unfilled; no notify is
		// sent.
		hqinfo = new sim_hqinfo[1];
	}

	public void setDate(sim_hqinfo[] hqinfo) {
		this.hqinfo = hqinfo;
		notifyDataSetChanged();
	}

	/**
	 * The suppression covers the int-only getColor call used for the change colours.
	 */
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
				textViewColumn.hg = m_Hq;
				mSimcodeinfo = mEgetData.GetMemStkInfo(m_Hq.setcode, new String(
						m_Hq.code));
				xsflag = mEgetData.GetXSFlag(mSimcodeinfo);
				// Uses Sellp[4] as the reference when setcode is above 1, and Close otherwise.
				// Example: Sellp[4] 20 and Now 19 give zd -1 and zf -5, shown as "-5.00%" in
				// green.
				if (m_Hq.setcode > 1) {
					zd = m_Hq.Now - m_Hq.Sellp[4];
					// A zero or negative Sellp[4] gives zf 0 instead of a division.
					if (m_Hq.Sellp[4] * 100 > 0) {
						zf = (zd / m_Hq.Sellp[4]) * 100;
					} else {
						zf = 0;
					}
				} else {
					zd = m_Hq.Now - m_Hq.Close;
					zf = (zd / m_Hq.Close) * 100;
				}
				// xsflag 0 to 3 map to 0 to 3 price decimals; for example, xsflag 3 and Now 8.5
				// print "8.500".
				if (xsflag == 0) {
					df = new DecimalFormat("#0");
				} else if (xsflag == 1) {
					df = new DecimalFormat("#0.0");
				} else if (xsflag == 2) {
					df = new DecimalFormat("#0.00");
				} else if (xsflag == 3) {
					df = new DecimalFormat("#0.000");
				}
				// Only the change column gets a colour here; the price view keeps whatever colour
				// it had.
				if (zd > 0) {
					textViewColumn.amout.setTextColor(context.getResources()
							.getColor(R.color.red));
				} else if (zd < 0) {
					textViewColumn.amout.setTextColor(context.getResources()
							.getColor(R.color.green));
				}
				// Get symbol
				String s = new String(m_Hq.code);
				textViewColumn.code.setText(s);
				textViewColumn.name
						.setText((m_Hq.codeName == null) ? "" : m_Hq.codeName);
				// A zero Now shows "--" in both columns.
				if (m_Hq.Now == 0) {
					textViewColumn.amout.setText("--");
					textViewColumn.price.setText("--");
				} else {
					textViewColumn.amout.setText(dfzf.format(zf) + "%");
					textViewColumn.price.setText(df.format(m_Hq.Now));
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
