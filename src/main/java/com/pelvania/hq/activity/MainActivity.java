/*
 * Hosts five tab activities in one TabHost through the ActivityGroup's LocalActivityManager and
 * draws its own tab bar: clicking tab layout i selects tab i and recolors all five. A receiver
 * registered in onCreate and unregistered in onDestroy handles the tab-switch and forced-logout
 * broadcasts. onCreate also starts Baidu push with the api_key from the manifest. The three arrays
 * below are parallel and must keep the same length and order.
 */
package com.pelvania.hq.activity;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelvania.hq.R;
import com.pelvania.hq.utils.UIHelper;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;

/**
 * 主界面：底部五个标签，每个标签的内容是一个完整的Activity（TabHost + Intent）。
 * 首页通过"MAIN_TAB_INDEX_RECEIVER"广播切换标签，栏目号以"COLUMN_INDEX_RECEIVER_<标签>"广播转给该标签；
 * DetectionService强制登出后发出"ACCOUNT_EXIT_RECEIVER"，此时回到登录界面。
 */
public class MainActivity extends ActivityGroup implements View.OnClickListener {

	/**
	 * Index i ties together TAB_ACTIVITIES[i], TAB_LAYOUT_IDS[i] and TAB_TEXT_IDS[i]; the
	 * MAIN_TAB_INDEX_RECEIVER extra uses the same index, with 0 being HomePageActivity.
	 */
	private static final Class<?>[] TAB_ACTIVITIES = { HomePageActivity.class, CommonActivity.class,
			AuthorityActivity.class, TechActivity.class, SettingActivity.class };
	private static final int[] TAB_LAYOUT_IDS = { R.id.tab_layout1, R.id.tab_layout2, R.id.tab_layout3,
			R.id.tab_layout4, R.id.tab_layout5 };
	private static final int[] TAB_TEXT_IDS = { R.id.tab_text1, R.id.tab_text2, R.id.tab_text3,
			R.id.tab_text4, R.id.tab_text5 };

	private TabHost tabHost;
	private LinearLayout[] tabLayouts = new LinearLayout[TAB_ACTIVITIES.length];
	private TextView[] tabTexts = new TextView[TAB_ACTIVITIES.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		UIHelper.activities.add(this);

		tabHost = (TabHost) findViewById(R.id.tabhost);
		// setup must receive the LocalActivityManager before any tab whose content is an Intent is
		// added.
		tabHost.setup(getLocalActivityManager());
		for (int i = 0; i < TAB_ACTIVITIES.length; i++) {
			// Tags run from "tab0" to "tab4"; tabs are switched by index through setTab, not by
			// tag.
			tabHost.addTab(tabHost.newTabSpec("tab" + i).setIndicator("tab" + i)
					.setContent(new Intent(this, TAB_ACTIVITIES[i])));
			tabLayouts[i] = (LinearLayout) findViewById(TAB_LAYOUT_IDS[i]);
			tabLayouts[i].setOnClickListener(this);
			tabTexts[i] = (TextView) findViewById(TAB_TEXT_IDS[i]);
		}
		// Also gives the bar its initial colors.
		setTab(0);

		IntentFilter filter = new IntentFilter("MAIN_TAB_INDEX_RECEIVER");
		filter.addAction("ACCOUNT_EXIT_RECEIVER");
		registerReceiver(receiver, filter);

		// 启动百度推送，api_key在manifest的meta-data中
		PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY,
				UIHelper.getMetaValue(this, "api_key"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_LAYOUT_IDS.length; i++) {
			if (v.getId() == TAB_LAYOUT_IDS[i]) {
				setTab(i);
			}
		}
	}

	/**
	 * 切换到第index个标签，并更新底部标签栏的选中状态
	 */
	private void setTab(int index) {
		// The selected tab gets the select colors and the other four get the unselect ones, with
		// colors looked up through getResources on each call.
		tabHost.setCurrentTab(index);
		for (int i = 0; i < tabLayouts.length; i++) {
			tabLayouts[i].setBackgroundColor(getResources().getColor(
					i == index ? R.color.main_tab_bg_select_color : R.color.main_tab_bg_unselect_color));
			tabTexts[i].setTextColor(getResources().getColor(
					i == index ? R.color.main_tab_text_select_color : R.color.main_tab_text_unselect_color));
		}
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("MAIN_TAB_INDEX_RECEIVER".equals(action)) {
				// Both extras default to 0, so a broadcast without them shows the home tab and
				// column 0. For example, index 3 and column 2 select TechActivity and send
				// COLUMN_INDEX_RECEIVER_3 with value 2 under the key COLUMN_INDEX_RECEIVER_3.
				int index = intent.getIntExtra("MAIN_TAB_INDEX_RECEIVER", 0);
				int column = intent.getIntExtra("COLUMN_INDEX_RECEIVER", 0);
				setTab(index);
				// 标签页切换后，把栏目号转给该标签页
				sendBroadcast(new Intent("COLUMN_INDEX_RECEIVER_" + index).putExtra("COLUMN_INDEX_RECEIVER_" + index, column));
			} else if ("ACCOUNT_EXIT_RECEIVER".equals(action)) {
				// 账号被强制登出：关闭所有界面，回到登录界面
				UIHelper.exitApp();
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
				finish();
			}
		}
	};
}
