package com.pelvania.hq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvania.hq.R;
import com.jalrovel.hq.entity.StockHotItem;

import java.util.List;

/**
 * Cells of a plate grid: plate name and change, then its leading stock's name, price and change.
 * A null item (a slot not loaded yet) shows an empty cell. Changes are red when rising, green
 * when falling.
 */
public class StockHotAdapter extends BaseAdapter {

	private List<StockHotItem> list;
	private LayoutInflater inflater;
	private Context context;

	public StockHotAdapter(Context context, List<StockHotItem> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(List<StockHotItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as no cells, so setData(null) empties the grid.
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
			convertView = inflater.inflate(R.layout.stock_hot_item, null);
		}
		TextView bkName = (TextView) convertView.findViewById(R.id.bk_name);
		TextView bkZdf = (TextView) convertView.findViewById(R.id.bk_zdf);
		TextView gpName = (TextView) convertView.findViewById(R.id.gp_name);
		TextView gpPrice = (TextView) convertView.findViewById(R.id.gp_price);
		TextView gpZdf = (TextView) convertView.findViewById(R.id.gp_zdf);
		// A null item is a slot whose data has not arrived yet.
		StockHotItem item = list.get(position);
		// The text colors are left as they were, but with empty text they do not show.
		if (item == null) {
			bkName.setText("");
			bkZdf.setText("");
			gpName.setText("");
			gpPrice.setText("");
			gpZdf.setText("");
		} else {
			bkName.setText(item.getBkname());
			bkZdf.setText(item.getBkzdf());
			bkZdf.setTextColor(color(item.getBkzdf()));
			gpName.setText(item.getGpname());
			gpPrice.setText(item.getGpprice());
			gpZdf.setText(item.getGpzdf());
			gpZdf.setTextColor(color(item.getGpzdf()));
		}
		return convertView;
	}

	/** Red for a rise, green for a fall ("-1.23%"), black for none or "--%". */
	private int color(String zdf) {
		int id = R.color.black;
		// The "--" test must come before the "-" test. Otherwise the placeholder "--%" would start
		// with "-" and turn green.
		if (zdf != null && !zdf.startsWith("--")) {
			if (zdf.startsWith("-")) {
				id = R.color.green;
			} else if (!zdf.startsWith("0.00")) {
				id = R.color.red;
			}
		}
		// The color resource is resolved on every bind.
		return context.getResources().getColor(id);
	}

}
