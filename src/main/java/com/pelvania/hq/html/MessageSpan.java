package com.pelvania.hq.html;

/**
 * Carries the spans found under a tap (an Object[]) to the handler of LinkMovementMethodExt.
 */
public class MessageSpan {

	/**
	 * An Object[] of the tapped spans, which callers cast back.
	 */
	private Object obj;

	public MessageSpan(Object obj) {
		this.obj = obj;
	}

	public Object getObj() {
		return obj;
	}

}
