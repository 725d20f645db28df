/*
 * Lets the user type a stock code on an in-app keyboard, lists matching stocks and opens the one
 * tapped. Each text change is upper-cased and handed to CommonService as a task of type 3, with
 * this activity passed as the UIListener; refreshUI replaces the adapter's list with the ArrayList
 * it receives. A tap on a row copies the StockCode into a sim_hqinfo and hands it to IntentUtil.
 */
package com.pelvania.hq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvania.hq.R;
import com.pelvania.hq.adapter.SearchStockListAdapter;
import com.pelvania.hq.utils.IntentUtil;
import com.pelvania.hq.utils.KeyboardUtil;
import com.pelvania.hq.utils.UIHelper;
import com.jalrovel.hq.entity.StockCode;
import com.jalrovel.hq.service.CommonService;
import com.jalrovel.hq.service.UIListener;
import com.jalrovel.hq.stock.bean.sim_hqinfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @category 搜索界面
 * @className SearchActivity.java
 */
public class SearchActivity extends Activity implements UIListener {

	private Activity activity;
	private EditText searchEt;
	private ListView listView;
	private SearchStockListAdapter adapter;
	/**
	 * Latest list received in refreshUI; null until the first result arrives.
	 */
	private ArrayList<StockCode> itemData;
	private StockCode mStockCode;
	private boolean isNumber = true;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		UIHelper.activities.add(this);
		isNumber = true;
		activity = this;
		findViewById(R.id.calcel_text).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		searchEt = (EditText) findViewById(R.id.search_et);
		searchEt.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		listView = (ListView) findViewById(R.id.search_list);
		adapter = new SearchStockListAdapter(SearchActivity.this, itemData);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				sim_hqinfo info = new sim_hqinfo();
				mStockCode = (StockCode) listView.getItemAtPosition(position);
				info.setcode = (short) mStockCode.getSetcode();
				// Only the first six characters of the code are kept, so each listed code must
				// have at least six characters or substring throws.
				info.code = mStockCode.getCode().substring(0, 6).getBytes();
				IntentUtil.toActivity(info, SearchActivity.this);

			}
		});

		searchEt.setFilters(new InputFilter[] { new InputFilter() {
			// 输入总长度超过10时拒绝输入并提示
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Rejects any insertion whose length added to the current text passes 10: with 8
				// characters present, pasting 3 gives 11, so the toast shows and the empty return
				// discards the insert. Deletions pass because their source is empty.
				int destNum = dest.toString().length();
				int sourceNum = source.toString().length();
				if (destNum + sourceNum > 10) {
					UIHelper.showToast(activity, R.string.search_input_length_exceed);
					return "";
				}
				return source;
			}
		} });

		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Upper-casing lets lower-case input match codes; an empty field clears the list
				// locally instead of sending a query.
				String filterName = searchEt.getText().toString().toUpperCase();
				if ((filterName == null) || TextUtils.isEmpty(filterName)) {
					adapter.clearList();
					adapter.notifyDataSetChanged();
				} else {
					HashMap<String, String> prams = new HashMap<String, String>();
					prams.put("code", filterName);
					CommonService.addTaskToExecute(SearchActivity.this, prams, 3);

				}
			}
		});

		// TYPE_NULL keeps the system soft keyboard closed while the cursor stays visible, so text
		// comes only from the KeyboardUtil keyboard.
		searchEt.setInputType(InputType.TYPE_NULL);
		searchEt.setCursorVisible(true);
		searchEt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KeyboardUtil keyboardUtil = new KeyboardUtil(activity, activity, searchEt, isNumber);
				keyboardUtil.showKeyboard();
				// Returning false lets the EditText still handle the touch itself, so it keeps
				// focus and cursor placement.
				return false;
			}
		});

		// Opens the custom keyboard at once so typing can start without a first tap.
		KeyboardUtil keyboardUtil = new KeyboardUtil(activity, activity, searchEt, isNumber);
		keyboardUtil.showKeyboard();

	}

	@Override
	public void refreshUI(Object... params) {
		// params[0] must be an ArrayList; its element type is not checked by this cast.
		itemData = (ArrayList<StockCode>) params[0];
		adapter.clearList();
		adapter.setItemData(itemData);
		adapter.notifyDataSetChanged();

	}

}
