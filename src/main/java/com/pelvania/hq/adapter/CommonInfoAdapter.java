/*
 * Feeds a ListView from the caller's CommonInfo list, inflating list_common_info_item only when no
 * recycled row is offered and refilling its text views on every bind. The list is read live on
 * each call, so the caller must notify the adapter after changing it.
 */
package com.pelvania.hq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvania.hq.R;
import com.pelvania.hq.entity.CommonInfo;

import java.util.List;

/**
 * Rows of the market-info column: title, time and the two intro paragraphs.
 */
public class CommonInfoAdapter extends BaseAdapter {

	private List<CommonInfo> list;
	private LayoutInflater inflater;

	public CommonInfoAdapter(Context context, List<CommonInfo> list) {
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
			// Inflated without a parent because the ListView attaches the row itself; later binds
			// reuse this view.
			convertView = inflater.inflate(R.layout.list_common_info_item, null);
		}
		CommonInfo info = list.get(position);
		((TextView) convertView.findViewById(R.id.info_title)).setText(info.getTitle());
		((TextView) convertView.findViewById(R.id.info_time)).setText(info.getTime());
		TextView intro1 = (TextView) convertView.findViewById(R.id.intro1);
		TextView intro2 = (TextView) convertView.findViewById(R.id.intro2);
		intro1.setText(info.getIntro1());
		// the second paragraph is absent for a one-paragraph item
		intro2.setText(info.getIntro2());
		// Visibility is set on every bind, not only when hiding, because a recycled row may still
		// be hidden from an earlier item. Only null hides the paragraph; an empty string keeps the
		// view visible.
		intro2.setVisibility(info.getIntro2() == null ? View.GONE : View.VISIBLE);
		return convertView;
	}

}
