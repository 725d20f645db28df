/*
 * Binds MessageData rows for a ListView, reusing recycled row views. It reads the caller's list
 * directly, so getCount and getItem reflect the list as it is at each call.
 */
package com.pelvania.hq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvania.hq.R;
import com.pelvania.hq.entity.MessageData;

import java.util.List;

/**
 * Rows of the message box (layout list_expert_item): title and time; a new message (state 0)
 * carries the new_msg_img mark.
 */
public class MessageAdapter extends BaseAdapter {

	private List<MessageData> list;
	private LayoutInflater inflater;

	public MessageAdapter(Context context, List<MessageData> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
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
			convertView = inflater.inflate(R.layout.list_expert_item, null);
		}
		MessageData data = list.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.expert_title);
		title.setText(data.getTitle());
		// The right drawable is set on every bind, with 0 clearing it, so a recycled row that
		// showed a new message drops the mark when it shows another state. Only state 0 gets the
		// mark; any other value shows none.
		title.setCompoundDrawablesWithIntrinsicBounds(0, 0, data.getState() == 0 ? R.drawable.new_msg_img : 0, 0);
		((TextView) convertView.findViewById(R.id.expert_time)).setText(data.getTime());
		return convertView;
	}

}
