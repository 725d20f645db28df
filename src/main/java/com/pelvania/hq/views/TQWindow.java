/*
 * Shows a list of PopTypeData in a focusable popup. An inline adapter fills list_popwindow_item
 * rows with each item's name. A tap closes the popup and then passes the tapped position to the
 * listener, if one is set. The width comes from a dimension resource and the height wraps the
 * content.
 */
package com.pelvania.hq.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvania.hq.R;
import com.jalrovel.hq.entity.PopTypeData;

import java.util.List;

/**
 * Drop-down list of choices (the price-adjustment menu): shows each item's name and reports the
 * tapped position, then closes.
 */
public class TQWindow extends PopupWindow {

	private OnPopupWindowClickListener listener;

	/**
	 * The adapter reads datas directly on every call, so the list's size and order decide both the
	 * rows and the positions reported.
	 */
	public TQWindow(Context context, final List<PopTypeData> datas) {
		super(context);
		final LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.activity_time_window, null);
		ListView listView = (ListView) view.findViewById(R.id.pop_lsit);
		listView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return datas.size();
			}

			@Override
			public Object getItem(int position) {
				return datas.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused. The name is set on every call, so a reused row never
				// keeps an old name.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.list_popwindow_item, null);
				}
				TextView name = (TextView) convertView.findViewById(R.id.pop_name);
				name.setText(datas.get(position).getName());
				return convertView;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Dismissed first, so the popup is already closed when the listener runs.
				dismiss();
				if (listener != null) {
					listener.onPopupWindowItemClick(position);
				}
			}
		});
		setContentView(view);
		setWidth(context.getResources().getDimensionPixelSize(R.dimen.popup_window_width));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_time));
		setFocusable(true);
		// Together with focusable and the background drawable, a touch outside the popup dismisses
		// it.
		setOutsideTouchable(true);
	}

	public interface OnPopupWindowClickListener {
		public void onPopupWindowItemClick(int position);
	}

	public void setOnPopupWindowClickListener(OnPopupWindowClickListener listener) {
		this.listener = listener;
	}

}
