/*
 * Shows search results as list_item_search rows with name, code and an add button, inflating a
 * fresh view for every row. The button is hidden and the add text shown when UIHelper reports the
 * code as already added, or once the button is pressed. A press sends an add request for the
 * logged-in user through FinalHttpReq, passing along the adapter's Handler.
 */
package com.pelvania.hq.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelvania.hq.AppContext;
import com.pelvania.hq.R;
import com.pelvania.hq.manager.FinalHttpReq;
import com.pelvania.hq.utils.UIHelper;
import com.jalrovel.hq.entity.StockCode;

import java.util.ArrayList;
import java.util.List;

public class SearchStockListAdapter extends BaseAdapter {
	private List<StockCode> itemData;

	private LayoutInflater inflater;
	/**
	 * Created without arguments, so it is tied to the Looper of the thread that builds the
	 * adapter.
	 */
	private Handler handler = new Handler();

	public SearchStockListAdapter(Context context, List<StockCode> itemDate) {
		inflater = LayoutInflater.from(context);
		// A null or empty list is replaced by a new ArrayList, so getCount and clearList work when
		// there are no results.
		if (itemDate != null && itemDate.size() > 0) {
			itemData = itemDate;
		} else {
			itemData = new ArrayList<StockCode>();
		}
	}

	/**
	 * Unlike the constructor, this does no null check, so itemData must not be null for later
	 * calls; the list is not notified.
	 */
	public void setItemData(List<StockCode> itemData) {
		this.itemData = itemData;
	}

	public void clearList() {
		itemData.clear();
	}

	@Override
	public int getCount() {
		return itemData.size();
	}

	@Override
	public Object getItem(int position) {
		return itemData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final StockCode stockCode = (StockCode) getItem(position);
		// Inflated anew on each call, so the visibility set below never carries over from another
		// row.
		convertView = inflater.inflate(R.layout.list_item_search, null);
		TextView name = (TextView) convertView.findViewById(R.id.search_name);
		TextView code = (TextView) convertView.findViewById(R.id.search_code);
		final Button addLayout = (Button) convertView
				.findViewById(R.id.add_position);
		final TextView addText = (TextView) convertView
				.findViewById(R.id.add_text);
		boolean isAdd = UIHelper.isAddOptional(stockCode.getCode().trim(),
				(short) stockCode.getSetcode());
		if (isAdd) {
			addLayout.setVisibility(View.GONE);
			addText.setVisibility(View.VISIBLE);
		}
		addLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addOptional(stockCode.getCode().trim(),
						(short) stockCode.getSetcode());
				// The switch happens at once, whatever the request's reply, and even when
				// addOptional sends nothing.
				addLayout.setVisibility(View.GONE);
				addText.setVisibility(View.VISIBLE);
			}
		});
		name.setText(stockCode.getName().trim());
		code.setText(stockCode.getCode().trim());
		return convertView;
	}

	private void addOptional(String stockcode, short stockSetCode) {
		// Builds and sends a request only when AppContext holds a login response with a user name;
		// otherwise the press sends nothing.
		if (AppContext.userLoginRsp != null
				&& AppContext.userLoginRsp.getName() != null) {
			String uri = "http://" + AppContext.host("203.0.113.10") + ":8008/statistic/addOptionalStock.do?userid="
					+ AppContext.userLoginRsp.getName() + "&stockcode="
					+ stockcode + "&setcode=" + stockSetCode
					+ "&zdycode=custom&zdyname=自选股";
			FinalHttpReq.HttpReqData(uri, handler);
		}
	}
}
