package com.pelvania.hq.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvania.hq.R;
import com.pelvania.hq.adapter.SimTickAdapter;
import com.jalrovel.hq.stock.bean.sim_hqinfo;
import com.jalrovel.hq.stock.bean.sim_tick;

import java.text.DecimalFormat;

/**
 * The tape tab of the stock screen (layout pager_tape): the five-level book, sell five to sell
 * one above buy one to buy five (rows tape_five_item), the outer/inner volume bars and the tick
 * list (SimTickAdapter). Prices are red above the previous close, green below it.
 */
public class PagerViewTape extends LinearLayout {

	/**
	 * Two decimals by default. setFormat replaces it for rows set afterwards and for tick adapters
	 * created afterwards.
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");
	private View[] sellRows = new View[5];
	private View[] buyRows = new View[5];
	private ProgressBar redBar;
	private ProgressBar greenBar;
	private ListView tickList;

	public PagerViewTape(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.pager_tape, this, true);
		LinearLayout sellList = (LinearLayout) findViewById(R.id.sell_list);
		LinearLayout buyList = (LinearLayout) findViewById(R.id.buy_list);
		// tape_sell_num runs 卖五..卖一 from the top, tape_buy_num 买一..买五
		String[] sellNames = getResources().getStringArray(R.array.tape_sell_num);
		String[] buyNames = getResources().getStringArray(R.array.tape_buy_num);
		// The five-level book needs at least five names in each array and five entries in each
		// price and volume array.
		for (int i = 0; i < 5; i++) {
			// Inflated against the list so the row's own layout params apply, but attached only by
			// the addView that follows.
			sellRows[i] = inflater.inflate(R.layout.tape_five_item, sellList, false);
			((TextView) sellRows[i].findViewById(R.id.tv_min)).setText(sellNames[i]);
			sellList.addView(sellRows[i]);
			buyRows[i] = inflater.inflate(R.layout.tape_five_item, buyList, false);
			((TextView) buyRows[i].findViewById(R.id.tv_min)).setText(buyNames[i]);
			buyList.addView(buyRows[i]);
		}
		redBar = (ProgressBar) findViewById(R.id.pb_vol_red);
		greenBar = (ProgressBar) findViewById(R.id.pb_vol_green);
		tickList = (ListView) findViewById(R.id.listView1);
	}

	public void setFormat(DecimalFormat df) {
		this.df = df;
	}

	public void setHqData(sim_hqinfo hq) {
		for (int i = 0; i < 5; i++) {
			// top row is sell five
			setRow(sellRows[i], hq.Sellp[4 - i], hq.Sellv[4 - i], hq.Close);
			// Buy rows run top to bottom from buy one, so they use the same index as the data.
			setRow(buyRows[i], hq.Buyp[i], hq.Buyv[i], hq.Close);
		}
		// shares of outer (red) and inner (green) volume in percent
		long total = hq.Inside + hq.Outside;
		// Each share is truncated on its own: Outside 2 and Inside 1 give 66 and 33. With no
		// volume both bars show 0.
		redBar.setProgress(total > 0 ? (int) (hq.Outside * 100 / total) : 0);
		greenBar.setProgress(total > 0 ? (int) (hq.Inside * 100 / total) : 0);
	}

	private void setRow(View row, float price, long vol, float close) {
		TextView priceText = (TextView) row.findViewById(R.id.tv_now);
		TextView volText = (TextView) row.findViewById(R.id.tv_nowvol);
		// A zero price marks an empty level; its price and volume both show "--".
		if (price == 0) {
			priceText.setText("--");
			volText.setText("--");
		} else {
			priceText.setText(df.format(price));
			volText.setText(String.valueOf(vol));
		}
		int color = R.color.black;
		// A price equal to the close, or a zero price, stays black.
		if (price > 0 && price > close) {
			color = R.color.red;
		} else if (price > 0 && price < close) {
			color = R.color.green;
		}
		priceText.setTextColor(getResources().getColor(color));
	}

	public void setTick(sim_tick[] ticks) {
		// A new adapter on every call replaces the previous ticks and picks up the current format.
		tickList.setAdapter(new SimTickAdapter(getContext(), ticks, df));
	}

}
