/*
 * Feeds an array of quote rows into list_stock_item views, showing each row's code, name, last
 * price and a formatted Amount. For each row, getView looks up code info through EGetData to pick
 * the number of price decimals, and reuses TextViewColumn holders kept in each view's tag. setDate
 * swaps the backing array and triggers a redraw, while clearData replaces it. Sort column and
 * order live in static fields, so every instance of the class shares them.
 */
package com.pelvania.hq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvania.hq.R;
import com.pelvania.hq.utils.UIHelper;
import com.jalrovel.hq.stock.EGetData;
import com.jalrovel.hq.stock.bean.sim_codeinfo;
import com.jalrovel.hq.stock.bean.sim_hqinfo;

import java.text.DecimalFormat;

public class AmountAdapter extends BaseAdapter {
	public static final int SORT_TYPE_ASC = 0x01;
	public static final int SORT_TYPE_DESC = 0x00;
	/**
	 * May be null, in which case getCount reports 0 and getItem returns null; null elements give
	 * rows that getView leaves unfilled.
	 */
	private sim_hqinfo[] hqinfo;
	private LayoutInflater inflater;

	public static final int SORT_TIME = 1;
	/**
	 * Static, so a value set through one adapter is seen by all AmountAdapter instances.
	 */
	private static int sortColumn;
	private static int sortType;

	private sim_hqinfo m_Hq;
	/**
	 * Replaced on each bind, so its pattern follows the xsflag of the last row drawn.
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");
	private EGetData mEgetData = new EGetData();
	private sim_codeinfo mSimcodeinfo;
	private short xsflag = 2;

	public AmountAdapter(Context context, sim_hqinfo[] hqinfo) {
		this.hqinfo = hqinfo;
		this.inflater = LayoutInflater.from(context);
	}

	public static int getSortType() {
		return sortType;
	}

	public static void setSortType(int sortType) {
		AmountAdapter.sortType = sortType;
	}

	public static int getSortColumn() {
		return sortColumn;
	}

	public static void setSortColumn(int sortColumn) {
		AmountAdapter.sortColumn = sortColumn;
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
		// Leaves one null slot, so getCount becomes 1 and getView returns that row's view without
		// filling it; no notifyDataSetChanged is sent here.
		hqinfo = new sim_hqinfo[1];
	}

	public void setDate(sim_hqinfo[] hqinfo) {
		this.hqinfo = hqinfo;
		notifyDataSetChanged();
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
				textViewColumn.hg = m_Hq;
				mSimcodeinfo = mEgetData.GetMemStkInfo(m_Hq.setcode, new String(
						m_Hq.code));
				// xsflag sets the price decimals: 0 gives "#0", 1 "#0.0", 2 "#0.00" and 3
				// "#0.000", while any other value keeps the previous row's pattern. Example:
				// xsflag 1 and Now 12.34 print "12.3".
				xsflag = mEgetData.GetXSFlag(mSimcodeinfo);
				if (xsflag == 0) {
					df = new DecimalFormat("#0");
				} else if (xsflag == 1) {
					df = new DecimalFormat("#0.0");
				} else if (xsflag == 2) {
					df = new DecimalFormat("#0.00");
				} else if (xsflag == 3) {
					df = new DecimalFormat("#0.000");
				}
				// Get symbol
				String s = new String(m_Hq.code);
				textViewColumn.code.setText(s);
				textViewColumn.name
						.setText((m_Hq.codeName == null) ? "" : m_Hq.codeName);
				// A zero Now shows "--" for the price, but the amount is still filled in.
				if (m_Hq.Now == 0) {
					textViewColumn.amout.setText(UIHelper
							.formatPrice(m_Hq.Amount));
					textViewColumn.price.setText("--");
				} else {
					textViewColumn.amout.setText(UIHelper
							.formatPrice(m_Hq.Amount));
					textViewColumn.price.setText(df.format(m_Hq.Now));
				}

			}
		}
		return convertView;
	}

	/**
	 * View holder stored in the row's tag so that recycled rows skip findViewById; hg records the
	 * quote last bound to the row.
	 */
	public class TextViewColumn {
		public sim_hqinfo hg;
		TextView code;
		TextView name;
		TextView price;
		TextView amout;
	}
}
