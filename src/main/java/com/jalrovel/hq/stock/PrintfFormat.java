package com.jalrovel.hq.stock;

import java.util.Locale;

/**
 * C sprintf of one value, e.g. new PrintfFormat("%7.2f").sprintf(x). Numbers always use '.'.
 */
public class PrintfFormat {
	private String fmt;

	public PrintfFormat(String fmt) {
		// C ignores a '0' flag that has no width ("%0.2f" prints like "%.2f"); java.util.Formatter
		// would reject it.
		this.fmt = fmt.replaceAll("%([-+ #]*)0+(?=[.a-zA-Z])", "%$1");
	}

	/**
	 * The format must accept the argument type. For example, %d with a double throws
	 * IllegalFormatConversionException.
	 */
	public String sprintf(String x) {
		return String.format(Locale.US, fmt, x);
	}

	public String sprintf(long x) {
		return String.format(Locale.US, fmt, x);
	}

	public String sprintf(double x) {
		return String.format(Locale.US, fmt, x);
	}
}
