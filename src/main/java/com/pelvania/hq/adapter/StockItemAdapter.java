/*
 * Fills grid cells from a list of StockItem that setData can replace; notifyDataSetChanged then
 * makes the grid rebind. Each cell shows the item's preformatted texts, and its background follows
 * the numeric zdf rather than the change text.
 */
package com.pelvania.hq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvania.hq.R;
import com.jalrovel.hq.entity.StockItem;

import java.util.List;

/**
 * Cells of the index grid: name, price, change and change percent on a red (rising) or green
 * (falling) background. A null item (not loaded yet) shows an empty cell.
 */
public class StockItemAdapter extends BaseAdapter {

	private List<StockItem> list;
	private LayoutInflater inflater;

	public StockItemAdapter(Context context, List<StockItem> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the given list itself, so later changes to it show at the next rebind. A null list is
	 * allowed and empties the grid.
	 */
	public void setData(List<StockItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.stock_zs_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.stock_name);
		TextView price = (TextView) convertView.findViewById(R.id.stock_price);
		TextView cha = (TextView) convertView.findViewById(R.id.stock_cha);
		TextView zf = (TextView) convertView.findViewById(R.id.stock_zf);
		StockItem item = list.get(position);
		if (item == null) {
			name.setText("");
			price.setText("");
			cha.setText("");
			zf.setText("");
		} else {
			name.setText(item.getStockNameTv());
			price.setText(item.getStockPriceTv());
			cha.setText(item.getStockChaTv());
			zf.setText(item.getStockZfTv());
			// Any zdf of zero or above gives the red background, so an unchanged value of 0 shows
			// red. Only a negative value, such as -0.5, gives green.
			convertView.setBackgroundResource(item.getZdf() < 0 ? R.drawable.bg_green_style : R.drawable.bg_red_style);
		}
		return convertView;
	}

}
