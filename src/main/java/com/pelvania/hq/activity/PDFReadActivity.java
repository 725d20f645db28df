package com.pelvania.hq.activity;

import android.app.Activity;
import android.os.Bundle;

import com.pelvania.hq.R;
import com.pelvania.hq.utils.UIHelper;
import com.joanzapata.pdfview.PDFView;

import java.io.File;

/**
 * PDF阅读
 */
public class PDFReadActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_pdf);
		UIHelper.activities.add(this);
		// filePath is the absolute path built by PDFActivity from the storage root and the URL's
		// last segment.
		String filePath = getIntent().getStringExtra("filePath");
		PDFView pdfView = (PDFView) findViewById(R.id.pdfView);
		// the PDF is downloaded to external storage, not bundled as an asset
		pdfView.fromFile(new File(filePath)).load();
	}
}
