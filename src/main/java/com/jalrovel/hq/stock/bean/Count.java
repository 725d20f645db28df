package com.jalrovel.hq.stock.bean;

/**
 * Request sequence number. Replies are matched on the low 16 bits only, so it runs 1..0xFFFF and
 * then starts again at 1.
 */
public class Count {
	private static long count = 0;

	public static synchronized long getSynCount() {
		// Sequence: 0 → 1, 0xFFFE → 0xFFFF, 0xFFFF → 1. It never returns 0.
		count = count % 0xFFFF + 1;
		return count;
	}
}
