/*
 * Supplies images for Html.fromHtml by downloading each img source URL and sizing it to the screen
 * width. Any failure, including a stream that yields no drawable, is caught and null is returned.
 */
package com.pelvania.hq.html;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.InputStream;
import java.net.URL;

public class MImageGetter implements Html.ImageGetter {

	Context context;

	public MImageGetter(Context context) {
		this.context = context;
	}

	@Override
	public Drawable getDrawable(String source) {
		Drawable drawable = null;
		URL url;
		try {
			url = new URL(source);
			// 不按资源密度缩放图片
			TypedValue typedValue = new TypedValue();
			typedValue.density = 0;
			drawable = Drawable.createFromResourceStream(null, typedValue,
					(InputStream) url.getContent(), "src");

			DisplayMetrics dm = context.getResources().getDisplayMetrics();

			// Width is the screen width less 10 pixels, and height keeps the aspect ratio,
			// rounded: on a 1080-pixel screen a 500x300 image becomes 1070 wide and 300*1070/500 =
			// 642 high.
			int dwidth = dm.widthPixels - 10;
			float f = ((float) drawable.getIntrinsicHeight() * dwidth / (drawable
					.getIntrinsicWidth()));
			int dh = (int) (f + 0.5);
			int wid = dwidth;
			int hei = dh;
			drawable.setBounds(0, 0, wid, hei);

		} catch (Exception e) {
			e.printStackTrace();
			drawable = null;
		}
		return drawable;
	}
};
