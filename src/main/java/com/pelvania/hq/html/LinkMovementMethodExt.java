package com.pelvania.hq.html;

import android.os.Handler;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * LinkMovementMethod that also reports taps on spans of one class (e.g. the article's images):
 * a tap on such spans sends message 200 with a MessageSpan holding them to the handler.
 */
public class LinkMovementMethodExt extends LinkMovementMethod {

	private Handler handler;
	private Class<?> spanClass;

	private LinkMovementMethodExt(Handler handler, Class<?> spanClass) {
		this.handler = handler;
		this.spanClass = spanClass;
	}

	/**
	 * A new instance on each call, because each caller needs its own handler and span class.
	 */
	public static MovementMethod getInstance(Handler handler, Class<?> spanClass) {
		return new LinkMovementMethodExt(handler, spanClass);
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		// Only the up event is checked. Down and move still go to the superclass, so link
		// highlighting keeps working.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The touch point is turned into layout coordinates: padding is removed and scroll is
			// added.
			int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
			int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
			Layout layout = widget.getLayout();
			// A tap past a line's end maps to the nearest offset on that line.
			int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
			Object[] spans = buffer.getSpans(off, off, spanClass);
			if (spans.length != 0) {
				handler.obtainMessage(200, new MessageSpan(spans)).sendToTarget();
				// The tap is consumed, so a link at the same offset does not also open.
				return true;
			}
		}
		return super.onTouchEvent(widget, buffer, event);
	}

}
