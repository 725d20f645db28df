/*
 * One click handler serves the back button and all five bank rows, telling them apart by view id.
 * The index of a row's id in BANK_LAYOUT_IDS is the banknumber that BankInfoActivity receives.
 */
package com.pelvania.hq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelvania.hq.R;
import com.pelvania.hq.utils.UIHelper;

/**
 * 付款方式：五个银行账户，点击进入BankInfoActivity（banknumber 0~4）
 */
public class AlipayActivity extends Activity implements View.OnClickListener {

	/**
	 * Order matters: position i here becomes banknumber i, so bank1_layout sends 0 and
	 * bank5_layout sends 4.
	 */
	private static final int[] BANK_LAYOUT_IDS = { R.id.bank1_layout, R.id.bank2_layout, R.id.bank3_layout,
			R.id.bank4_layout, R.id.bank5_layout };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply);
		UIHelper.activities.add(this);

		findViewById(R.id.back_btn).setOnClickListener(this);
		for (int id : BANK_LAYOUT_IDS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			finish();
			return;
		}
		for (int i = 0; i < BANK_LAYOUT_IDS.length; i++) {
			if (v.getId() == BANK_LAYOUT_IDS[i]) {
				startActivity(new Intent(this, BankInfoActivity.class).putExtra("banknumber", i));
			}
		}
	}
}
