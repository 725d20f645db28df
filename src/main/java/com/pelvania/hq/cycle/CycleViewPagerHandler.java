/*
 * An Android Handler subclass that only keeps the Context passed to its constructor and overrides
 * no message handling.
 */
package com.pelvania.hq.cycle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

@SuppressLint("HandlerLeak")
public class CycleViewPagerHandler extends Handler {

	Context context;

	public CycleViewPagerHandler(Context context) {
		this.context = context;
	}

}
