/*
 * Contract for a touch handler that reports recognised gestures to a listener.
 */
package com.pelvania.hq.photoview;

import android.view.MotionEvent;

public interface GestureDetector {
	boolean onTouchEvent(MotionEvent ev);
	boolean isScaling();
	public void setOnGestureListener(OnGestureListener listener);
}
