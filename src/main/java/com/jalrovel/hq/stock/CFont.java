package com.jalrovel.hq.stock;

import android.graphics.Typeface;

/**
 * A drawing font: typeface family and style, and the text size.
 */
public class CFont {
	private Typeface font;
	private int size;

	public CFont(Typeface family, int style, int size) {
		// The style is applied to the family once, here. The size is kept as given.
		this.font = Typeface.create(family, style);
		this.size = size;
	}

	public Typeface getFont() {
		return font;
	}

	public int getSize() {
		return size;
	}
}
