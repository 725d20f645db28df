/*
 * Shows the static disclaimer page from activity_mzsm; the back button only finishes this screen.
 */
package com.pelvania.hq.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.pelvania.hq.R;
import com.pelvania.hq.utils.UIHelper;

/**
 * 免责声明
 */
public class MzActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mzsm);
		// Added to UIHelper.activities, as every other screen does in onCreate.
		UIHelper.activities.add(this);

		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
