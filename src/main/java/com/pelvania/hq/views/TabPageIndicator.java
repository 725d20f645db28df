/*
 * Fills a scrollable row with TabView tabs inflated from vpi_tab, each holding its position.
 * setCurrentItem marks one tab selected and coloured, then posts a scroll that centres it. Only a
 * tap calls the listener, and only after selecting, so a listener can call setCurrentItem without
 * looping back into itself.
 */
package com.pelvania.hq.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.pelvania.hq.R;

/**
 * Horizontally scrolling row of text tabs. A tap selects the tab and reports it to the
 * listener; setCurrentItem only selects (it reports nothing, so a listener may call it).
 */
public class TabPageIndicator extends HorizontalScrollView {

	private LinearLayout tabLayout;
	private OnTabChangeListener listener;
	/**
	 * Selected position, returned by getCurrIndex. initTab resets it to 0 through setCurrentItem.
	 */
	private int currIndex = 0;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public interface OnTabChangeListener {
		public void tabChange(TabView tabView);
	}

	public void setOnTabChangeListener(OnTabChangeListener listener) {
		this.listener = listener;
	}

	public void initTab(String[] titles) {
		tabLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < titles.length; i++) {
			TabView tabView = (TabView) inflater.inflate(R.layout.vpi_tab, tabLayout, false);
			tabView.setIndex(i);
			tabView.setText(titles[i]);
			tabView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TabView tab = (TabView) v;
					setCurrentItem(tab.getIndex());
					if (listener != null) {
						listener.tabChange(tab);
					}
				}
			});
			tabLayout.addView(tabView);
		}
		// With an empty titles array this call returns early, and currIndex keeps its old value.
		setCurrentItem(0);
	}

	public void setCurrentItem(int index) {
		if (index < 0 || index >= tabLayout.getChildCount()) {
			return;
		}
		currIndex = index;
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TabView tab = (TabView) tabLayout.getChildAt(i);
			tab.setSelected(i == index);
			tab.setTextColor(getResources().getColor(i == index ? R.color.red : R.color.tab_unselect_color));
		}
		final View selected = tabLayout.getChildAt(index);
		// Posted so the tab's left edge and width are read after layout.
		post(new Runnable() {
			@Override
			public void run() {
				// Example: a tab at left 500 with width 100, in a 300-wide view, scrolls to 400
				// and so sits in the middle. HorizontalScrollView clamps out-of-range targets,
				// such as the negative one for the first tab.
				smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
			}
		});
	}

	public int getCurrIndex() {
		return currIndex;
	}

}
