/*
 * Lists StockPool entries under a header row by shifting every data position by one. Position 0 is
 * the header view type, and position n shows list entry n-1. Declaring two view types keeps the
 * ListView from recycling a header view into an item row, or the reverse.
 */
package com.pelvania.hq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvania.hq.R;
import com.pelvania.hq.entity.StockPool;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The stock pool table: a column head (list_stock_pool_head) as row 0 while there are entries,
 * then one row per stock with name, code, market range and chosen price.
 */
public class StockPoolAdapter extends BaseAdapter {

	private static final int TYPE_HEAD = 0;
	private static final int TYPE_ITEM = 1;

	private List<StockPool> list;
	private LayoutInflater inflater;
	/**
	 * Prices show with two decimals and at least one integer digit, e.g. 0.5 as "0.50" and 12 as
	 * "12.00".
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");

	public StockPoolAdapter(Context context, List<StockPool> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// An empty list gives 0 rows, header included; three entries give 4 rows. The list must
		// not be null.
		return list.isEmpty() ? 0 : list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The header carries no data, so getItem(0) returns null.
		return position == 0 ? null : list.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_HEAD : TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			// Any recycled view here can only be a header, since getItemViewType keeps the two
			// types apart.
			return convertView != null ? convertView : inflater.inflate(R.layout.list_stock_pool_head, null);
		}
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_stock_pool_item, null);
		}
		StockPool pool = list.get(position - 1);
		((TextView) convertView.findViewById(R.id.stock_name)).setText(pool.getName());
		((TextView) convertView.findViewById(R.id.stock_code)).setText(pool.getCode());
		((TextView) convertView.findViewById(R.id.stock_mode)).setText(pool.getMode());
		((TextView) convertView.findViewById(R.id.stock_price)).setText(df.format(pool.getPrice()));
		return convertView;
	}

}
