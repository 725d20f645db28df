/*
 * Binds CommonExpert items to list_expert_item rows, reusing convertView when one is offered and
 * looking up both TextViews on each bind.
 */
package com.pelvania.hq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvania.hq.R;
import com.pelvania.hq.entity.CommonExpert;

import java.util.List;

/**
 * Rows of a column's article list: title and time. The list is the owner's and shows its
 * changes after notifyDataSetChanged.
 */
public class CommonExpertAdapter extends BaseAdapter {

	private List<CommonExpert> list;
	private LayoutInflater inflater;

	public CommonExpertAdapter(Context context, List<CommonExpert> list) {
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
		// The row position doubles as the id, so an id does not stay with its item when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled view is offered; recycled rows get both
		// texts overwritten, so no stale title or time remains.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_expert_item, null);
		}
		CommonExpert expert = list.get(position);
		((TextView) convertView.findViewById(R.id.expert_title)).setText(expert.getTitle());
		((TextView) convertView.findViewById(R.id.expert_time)).setText(expert.getTime());
		return convertView;
	}

}
