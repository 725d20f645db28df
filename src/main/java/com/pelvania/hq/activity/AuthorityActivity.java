/*
 * Hosts six tabbed sections in a single container. Each section's fragment is created on its first
 * selection, added under a fixed tag, and afterwards only hidden or shown. Selection comes either
 * from the tab indicator or from a "COLUMN_INDEX_RECEIVER_2" broadcast carrying a tab index, and
 * both paths end in setTabSelection. The receiver is registered in onCreate and unregistered in
 * onDestroy. A header button opens a confirmation dialog that leads to the phone dialer.
 */
package com.pelvania.hq.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.pelvania.hq.AppContext;
import com.pelvania.hq.R;
import com.pelvania.hq.fragment.AMatatsuFragment;
import com.pelvania.hq.fragment.ARestStockFragment;
import com.pelvania.hq.fragment.ATraderFragment;
import com.pelvania.hq.fragment.AuthInfoFragment;
import com.pelvania.hq.fragment.StockNPoolFragment;
import com.pelvania.hq.utils.UIHelper;
import com.pelvania.hq.views.TabPageIndicator;
import com.pelvania.hq.views.TabView;

public class AuthorityActivity extends FragmentActivity implements View.OnClickListener {

	private Fragment aTraderFragment;

	private Fragment aRestStockFragment;

	private Fragment aMatatsuFragment;

	private Fragment authInfoFragment;
	
	private Fragment stockPoolFragment1;
	private Fragment stockPoolFragment2;
	private FragmentManager fragmentManager;
	/** 栏目标签指示器 */
	private TabPageIndicator slideNaviBarPeriod;
	/**
	 * Lets other components switch the visible tab by broadcasting an index; a missing extra
	 * selects tab 0.
	 */
	BroadcastReceiver MyReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("COLUMN_INDEX_RECEIVER_2")) {
				int index = intent.getIntExtra("COLUMN_INDEX_RECEIVER_2", 0);
				setTabSelection(index);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authority);
		UIHelper.activities.add(this);

		fragmentManager = getSupportFragmentManager();
		// After recreation the FragmentManager has restored the earlier fragments, so they are
		// looked up by the same tags used in add. Without this lookup, fresh copies would be added
		// on top of the restored ones.
		if (savedInstanceState != null) {
			aTraderFragment = fragmentManager.findFragmentByTag("aTraderFragment");
			aRestStockFragment = fragmentManager.findFragmentByTag("aRestStockFragment");
			aMatatsuFragment = fragmentManager.findFragmentByTag("aMatatsuFragment");
			authInfoFragment = fragmentManager.findFragmentByTag("authInfoFragment");
			stockPoolFragment1 = fragmentManager.findFragmentByTag("stockPoolFragment1");
			stockPoolFragment2 = fragmentManager.findFragmentByTag("stockPoolFragment2");
		}
		registerReceiver(MyReceiver, new IntentFilter("COLUMN_INDEX_RECEIVER_2"));
		slideNaviBarPeriod = (TabPageIndicator) findViewById(R.id.slide_bar_period);
		String[] tabText = getResources().getStringArray(R.array.authority_column);
		slideNaviBarPeriod.initTab(tabText);
		initView();
	}

	private void initView() {
		findViewById(R.id.tel_btn).setOnClickListener(this);

		slideNaviBarPeriod.setOnTabChangeListener(new TabChangeListener());

		// Shows the first tab on every creation, including after a restore.
		setTabSelection(0);
	}

	private class TabChangeListener implements TabPageIndicator.OnTabChangeListener {

		@Override
		public void tabChange(TabView tabView) {
			int index = tabView.getIndex();
			setTabSelection(index);
		}
	}

	/**
	 * 切换到指定栏目
	 */
	private void setTabSelection(int index) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hides every existing fragment so only the selected one stays visible; an index outside 0
		// to 5 therefore leaves the container empty.
		hideFragments(transaction);
		// Keeps the indicator in step when the selection comes from the broadcast rather than from
		// a tab tap.
		slideNaviBarPeriod.setCurrentItem(index);
		switch (index) {
		case 0:
			if (aTraderFragment == null) {
				aTraderFragment = new ATraderFragment();
				transaction.add(R.id.fragment_container, aTraderFragment, "aTraderFragment");
			} else {
				transaction.show(aTraderFragment);
			}
			break;
		case 1:
			if (aRestStockFragment == null) {
				aRestStockFragment = new ARestStockFragment();
				transaction.add(R.id.fragment_container, aRestStockFragment, "aRestStockFragment");
			} else {
				transaction.show(aRestStockFragment);
			}
			break;
		case 2:
			if (aMatatsuFragment == null) {
				aMatatsuFragment = new AMatatsuFragment();
				transaction.add(R.id.fragment_container, aMatatsuFragment, "aMatatsuFragment");
			} else {
				transaction.show(aMatatsuFragment);
			}
			break;
		case 3:
			if (authInfoFragment == null) {
				authInfoFragment = new AuthInfoFragment();
				transaction.add(R.id.fragment_container, authInfoFragment, "authInfoFragment");
			} else {
				transaction.show(authInfoFragment);
			}
			break;
		case 4:
			if(stockPoolFragment1==null){
				stockPoolFragment1=new StockNPoolFragment();
				transaction.add(R.id.fragment_container, stockPoolFragment1, "stockPoolFragment1");
			}else{
				transaction.show(stockPoolFragment1);
			}
			// Tabs 4 and 5 use two separate StockNPoolFragment instances; the static
			// AppContext.stockPoolType records which of them was selected last, as 1 or 2.
			AppContext.stockPoolType=1;
			break;
		case 5:
			if(stockPoolFragment2==null){
				stockPoolFragment2=new StockNPoolFragment();
				transaction.add(R.id.fragment_container, stockPoolFragment2, "stockPoolFragment2");
			}else{
				transaction.show(stockPoolFragment2);
			}
			AppContext.stockPoolType=2;
			break;
		}
		// Unlike commit, this does not throw if the state was already saved, for example when a
		// broadcast arrives late; the change may then be lost on restore.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 隐藏所有的Fragment,避免fragment混乱.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (aTraderFragment != null) {
			transaction.hide(aTraderFragment);
		}
		if (aRestStockFragment != null) {
			transaction.hide(aRestStockFragment);
		}
		if (aMatatsuFragment != null) {
			transaction.hide(aMatatsuFragment);
		}
		if (authInfoFragment != null) {
			transaction.hide(authInfoFragment);
		}
		if(stockPoolFragment1!=null){
			transaction.hide(stockPoolFragment1);
		}
		if(stockPoolFragment2!=null){
			transaction.hide(stockPoolFragment2);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tel_btn:
			// 弹出拨号框
			getTel();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(MyReceiver);
	}

	/** 拨号 */
	private void getTel() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		Window window = dialog.getWindow();

		// The AlertDialog builds its own content when first shown, so the custom layout is set
		// only after show(); setting it earlier would be replaced.
		dialog.show();

		window.setContentView(R.layout.activity_alret_tel);
		Button cancel = (Button) window.findViewById(R.id.cancel_btn);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		Button sure = (Button) window.findViewById(R.id.sure_btn);
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent();
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call.
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + "010-00000000"));// 设置要拨打的电话号码
				startActivity(intent);// 打开手机的拨打电话
			}
		});
	}
}
