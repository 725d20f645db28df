/*
 * Builds a row of equal-width text tabs with a sliding bar under the selected one. initTab
 * replaces the tabs and places the bar under the first tab without animation. A tap or
 * setCurrentItem moves currIndex, recolours the tabs and slides the bar, then calls the listener
 * with the index and the tab's view. onSizeChanged places the bar again, because the bar's width
 * and offset both come from the view's width divided by the tab count.
 */
package com.pelvania.hq.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvania.hq.R;

/**
 * Row of equal-width text tabs with a bar under the selected one that slides to a newly
 * selected tab (layout animation_tab_widget). Selecting a tab, by tap or setCurrentItem, reports
 * it to the listener.
 */
public class AnimationTab extends LinearLayout {

	private LinearLayout tabLayout;
	private View indicator;
	private OnTabChangeListener listener;
	/**
	 * Index of the selected tab. showSelection reads it, so it must be set before that call.
	 */
	private int currIndex = 0;

	public AnimationTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.animation_tab_widget, this, true);
		tabLayout = (LinearLayout) findViewById(R.id.widget_main);
		indicator = findViewById(R.id.image_indicator);
	}

	public interface OnTabChangeListener {
		public void tabChange(int index, View v);
	}

	public void setOnTabChangeListener(OnTabChangeListener listener) {
		this.listener = listener;
	}

	public void initTab(String[] titles) {
		tabLayout.removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(titles[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, 12, 0, 12);
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the row.
			tabLayout.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		currIndex = 0;
		showSelection(false);
	}

	public void setCurrentItem(int index) {
		// Out-of-range indices, including any index while there are no tabs, are ignored and the
		// listener is not told.
		if (index < 0 || index >= tabLayout.getChildCount()) {
			return;
		}
		currIndex = index;
		showSelection(true);
		if (listener != null) {
			listener.tabChange(index, tabLayout.getChildAt(index));
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Posted so the bar is sized once the new width is in place. If initTab ran before layout,
		// getWidth() was 0 there and the bar got zero width.
		post(new Runnable() {
			@Override
			public void run() {
				showSelection(false);
			}
		});
	}

	/** Colours the selected tab and puts the bar, one tab wide, under it. */
	private void showSelection(boolean animate) {
		int count = tabLayout.getChildCount();
		if (count == 0) {
			return;
		}
		for (int i = 0; i < count; i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			tab.setTextColor(getResources().getColor(i == currIndex ? R.color.red : R.color.black));
		}
		// Example: a 300-pixel-wide view with 3 tabs gives a 100-pixel bar, moved to x 200 for the
		// third tab. Integer division drops any remainder.
		int width = getWidth() / count;
		if (indicator.getLayoutParams().width != width) {
			indicator.getLayoutParams().width = width;
			indicator.requestLayout();
		}
		if (animate) {
			indicator.animate().translationX(width * currIndex).setDuration(200);
		} else {
			indicator.setTranslationX(width * currIndex);
		}
	}

}
