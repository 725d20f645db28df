/*
 * Lists SelfSec entries in list_item_click_remove rows with a name, a label and a remove button,
 * recycling views through a ViewHolder tag. A press on the button is passed to a
 * TQWindow.OnPopupWindowClickListener with the row position. The adapter itself never removes
 * anything from the list.
 */
package com.pelvania.hq.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelvania.hq.R;
import com.pelvania.hq.views.TQWindow;
import com.jalrovel.hq.entity.SelfSec;

import java.util.List;

public class DragListAdapter extends BaseAdapter {

	private List<SelfSec> selfSecs;
	private TQWindow.OnPopupWindowClickListener listener;
	private Context context;

	/**
	 * Keeps the caller's list object, so changes the caller makes appear after
	 * notifyDataSetChanged.
	 */
	public DragListAdapter(Context context, List<SelfSec> selfSecs) {
		this.context = context;
		this.selfSecs = selfSecs;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_click_remove, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SelfSec item = selfSecs.get(position);

		if (null != item) {
			viewHolder.nameView.setText(selfSecs.get(position).getName());
			viewHolder.codeView.setText(selfSecs.get(position).getSzLable());
			// A new listener is attached on every bind, so a recycled button reports the position
			// of the row it now shows, not the row it was created for.
			viewHolder.delBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Presses are ignored until a listener is given through
					// setOnPopupWindowClickListener.
					if (null != listener) {
						listener.onPopupWindowItemClick(position);
					}
				}
			});
		}
		return convertView;
	}

	public void setOnPopupWindowClickListener(TQWindow.OnPopupWindowClickListener l) {

		this.listener = l;
	}

	@Override
	public int getCount() {
		// selfSecs must not be null; size is read without a check.
		return selfSecs.size();
	}

	@Override
	public SelfSec getItem(int position) {
		return selfSecs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView nameView;
		TextView codeView;
		Button delBtn;

		public ViewHolder(View view) {
			nameView = (TextView) view.findViewById(R.id.text_name);
			codeView = (TextView) view.findViewById(R.id.text_code);
			delBtn = (Button) view.findViewById(R.id.click_remove);
		}
	}
}
