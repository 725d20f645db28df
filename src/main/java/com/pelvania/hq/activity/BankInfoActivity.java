/*
 * Shows payment details for one of five fixed payee accounts, chosen by the int extra
 * "banknumber", with a back button that closes the screen.
 */
package com.pelvania.hq.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvania.hq.R;
import com.pelvania.hq.utils.UIHelper;

public class BankInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankinfo);
		UIHelper.activities.add(this);

		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView bankTitle = (TextView) findViewById(R.id.bank_title);
		TextView bankAccount = (TextView) findViewById(R.id.bank_account);
		TextView bankNumber = (TextView) findViewById(R.id.bank_number);
		TextView receiptText = (TextView) findViewById(R.id.receipt_text);

		// A missing extra selects case 0; any value outside 0 to 4 leaves the four text views with
		// their layout defaults.
		int type = getIntent().getIntExtra("banknumber", 0);
		switch (type) {
		case 0:

			bankTitle.setText("中国建设银行北京北环支行");
			bankAccount.setText("0000 0000 0000 0000 0001");
			bankNumber.setText("105100001044");
			receiptText.setText("示例收款单位");
			break;
		case 1:
			bankTitle.setText("中国农业银行北京新外支行");
			bankAccount.setText("0000 0000 0000 00002");
			bankNumber.setText("");
			receiptText.setText("示例收款单位");
			break;
		case 2:
			bankTitle.setText("中国工商银行北京北太平庄支行");
			bankAccount.setText("0000 0000 0000 0000 003 ");
			bankNumber.setText("100");
			receiptText.setText("示例收款单位");
			break;
		case 3:
			bankTitle.setText("中国光大银行北京宣武支行");
			bankAccount.setText("0000 0000 0000 00004");
			bankNumber.setText("674");
			receiptText.setText("示例收款单位");
			break;
		case 4:
			bankTitle.setText("招商银行北京西客站支行");
			bankAccount.setText("0000 0000 0000 005");
			bankNumber.setText("3081 0000 5842");
			receiptText.setText("示例收款单位");
			break;
		}
	}
}
