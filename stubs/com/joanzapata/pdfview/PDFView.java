// Stand-in for android-pdfview's com.joanzapata.pdfview.PDFView (library not served by Maven
// Central). A PDF renderer is not rebuilt: the view takes the file it is given and shows its name
// and size (also set as the view's content description).
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

public class PDFView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		paint.setTextSize(32);
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getContentDescription() != null) {
			canvas.drawText(getContentDescription().toString(), 16, 48, paint);
		}
	}

	public class Configurator {
		private final File file;

		private Configurator(File file) {
			this.file = file;
		}

		public void load() {
			setContentDescription(file.getName() + " (" + file.length() + " bytes)");
			invalidate();
		}
	}
}
