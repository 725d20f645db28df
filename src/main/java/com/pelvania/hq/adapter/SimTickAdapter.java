/*
 * Shows tick entries as time, price and volume rows, skipping any entry whose Minute and Now are
 * both zero. The constructor packs the remaining ticks at the front of tmptick and counts them.
 * getItem and getView read only that packed array.
 */
package com.pelvania.hq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelvania.hq.R;
import com.jalrovel.hq.stock.Public;
import com.jalrovel.hq.stock.bean.sim_tick;

import java.text.DecimalFormat;

public class SimTickAdapter extends ArrayAdapter<sim_tick> {

	private LayoutInflater inflater;
	DecimalFormat dfprice;
	private int count = 0;
	private sim_tick[] tmptick;

	public SimTickAdapter(Context context, sim_tick[] objects,
			DecimalFormat dfprice) {
		// The unfiltered array goes to ArrayAdapter, but the overrides below read tmptick.
		super(context, 0, objects);
		count = 0;
		this.dfprice = dfprice;
		inflater = LayoutInflater.from(context);
		if (objects != null) {
			// Sized to the full input, so slots past count stay null. Example: 5 ticks with 2
			// empty ones give count 3, with tmptick[3] and tmptick[4] null.
			tmptick = new sim_tick[objects.length];
			for (sim_tick tick : objects) {
				if (tick.Minute == 0 && tick.Now == 0.0) {
					continue;
				}
				tmptick[count] = tick;
				count++;
			}
		}
	}

	/**
	 * 返回有效的分时明细数量
	 * */
	@Override
	public int getCount() {
		// Count of valid ticks; rows show the first count items of the filtered array.
		return count;
	}

	@Override
	public sim_tick getItem(int position) {
		return tmptick[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		sim_tick st = getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sim_tick_item, null);
		}
		// Positions past the packed ticks get blank text; getCount keeps the list within count.
		if (position > count - 1) {
			TextView tv_min = (TextView) convertView.findViewById(R.id.tv_min);
			TextView tv_now = (TextView) convertView.findViewById(R.id.tv_now);
			TextView tv_nowvol = (TextView) convertView
					.findViewById(R.id.tv_nowvol);
			tv_min.setText("");
			tv_now.setText("");
			tv_nowvol.setText("");

		} else {
			TextView tv_min = (TextView) convertView.findViewById(R.id.tv_min);
			TextView tv_now = (TextView) convertView.findViewById(R.id.tv_now);
			TextView tv_nowvol = (TextView) convertView
					.findViewById(R.id.tv_nowvol);
			// Minute is formatted by Public.getTdxTimeStr, the price by the caller's dfprice, and
			// the volume as a plain number.
			tv_min.setText(Public.getTdxTimeStr(st.Minute));
			tv_now.setText(dfprice.format(st.Now));
			tv_nowvol.setText(st.NowVol + "");
		}

		return convertView;
	}
}
