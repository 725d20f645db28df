package com.pelvania.hq.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One text tab of a TabPageIndicator (layout vpi_tab); knows its position.
 */
public class TabView extends TextView {

	private int index;

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Package-private; TabPageIndicator sets it while building the tabs. It is 0 until then.
	 */
	void setIndex(int index) {
		this.index = index;
	}

}
