/*
 * Hosts a tabbed screen whose four fragments share one container. Switching tabs hides every
 * fragment, then shows the chosen one, or adds it the first time. The tab strip's change callback
 * and an index broadcast both go through setTabSelection, so the indicator highlight and the
 * visible fragment stay in step. Fragments are tagged "0" to "3" by index, which lets onCreate
 * pick up instances the fragment manager restored. A separate button opens a custom dialog that
 * can start the dial action.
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

import com.pelvania.hq.R;
import com.pelvania.hq.fragment.TLiveFragment;
import com.pelvania.hq.fragment.TVipFragment;
import com.pelvania.hq.fragment.TWeekFragment;
import com.pelvania.hq.fragment.TechInfoFragment;
import com.pelvania.hq.utils.UIHelper;
import com.pelvania.hq.views.TabPageIndicator;
import com.pelvania.hq.views.TabView;

/**
 * 科技版
 * @ClassName: TechActivity 
 *
 */
public class TechActivity extends FragmentActivity implements View.OnClickListener{
	
	private FragmentManager fragmentManager;
	
	/**
	 * Each field stays null until its tab is first selected or a restored fragment is found by
	 * tag. A non-null value means the fragment is already in the container and only needs show or
	 * hide.
	 */
	private Fragment tWeekFragment,tVipFragment,tLiveFragment,techInfoFragment;
	
	private TabPageIndicator slideNaviBarPeriod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tech);
		UIHelper.activities.add(this);
		fragmentManager=getSupportFragmentManager();
		// Looking fragments up by their index tags finds ones the system re-created after
		// recreation. Without this, setTabSelection would add a second copy on top of the restored
		// one.
		tWeekFragment=fragmentManager.findFragmentByTag("0");
		tVipFragment=fragmentManager.findFragmentByTag("1");
		tLiveFragment=fragmentManager.findFragmentByTag("2");
		techInfoFragment=fragmentManager.findFragmentByTag("3");
		// The action name doubles as the extra key read in onReceive. This registration is paired
		// with the unregister in onDestroy.
		registerReceiver(MyReceiver, new IntentFilter("COLUMN_INDEX_RECEIVER_3"));
		initView();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		slideNaviBarPeriod=(TabPageIndicator) findViewById(R.id.slide_bar_period);
		// Tab positions in the string array must line up with the switch cases 0 to 3 in
		// setTabSelection.
		slideNaviBarPeriod.initTab(getResources().getStringArray(R.array.tech_column));
		slideNaviBarPeriod.setOnTabChangeListener(new TabPageIndicator.OnTabChangeListener() {
			@Override
			public void tabChange(TabView tab_item) {
				int index=tab_item.getIndex();
				setTabSelection(index);
			}
		});
		findViewById(R.id.tel_btn).setOnClickListener(this);
		// Shows the first tab at startup; this also adds that fragment when none was restored.
		setTabSelection(0);
	}
	
	/**
	 * 根据传入的index 设置显示Fragment界面
	 */
	private void setTabSelection(int index){
		// All hides, the show or add, and the commit happen in one transaction. Example: moving
		// from tab 0 to tab 2 for the first time hides the week fragment, adds a new TLiveFragment
		// tagged "2", then commits. An index outside 0 to 3 hides everything and shows nothing,
		// though the indicator is still moved.
		FragmentTransaction transaction=fragmentManager.beginTransaction();
		hideFragments(transaction);
		slideNaviBarPeriod.setCurrentItem(index);
		switch (index) {
			case 0:
				if (tWeekFragment==null) {
					tWeekFragment=new TWeekFragment();
					transaction.add(R.id.fragment_container, tWeekFragment, "0");
				}else {
					transaction.show(tWeekFragment);
				}
				break;
			case 1:
				if (tVipFragment==null) {
					tVipFragment=new TVipFragment();
					transaction.add(R.id.fragment_container, tVipFragment, "1");
				}else {
					transaction.show(tVipFragment);
				}
				break;
			case 2:
				if (tLiveFragment==null) {
					tLiveFragment=new TLiveFragment();
					transaction.add(R.id.fragment_container, tLiveFragment, "2");
				}else {
					transaction.show(tLiveFragment);
				}
				break;
			case 3:
				if (techInfoFragment==null) {
					techInfoFragment=new TechInfoFragment();
					transaction.add(R.id.fragment_container, techInfoFragment, "3");
				}else {
					transaction.show(techInfoFragment);
				}
				break;

		}
		// Allowing state loss lets a switch triggered by the broadcast commit even after the
		// activity state was saved. Such a change may not survive a restore.
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * 隐藏所有的 Fragment
	 */
	private void hideFragments(FragmentTransaction transaction){
		// Only fragments already created are hidden, since hide needs a fragment that was added.
		if (tWeekFragment!=null) {
			transaction.hide(tWeekFragment);
		}
		if (tVipFragment!=null) {
			transaction.hide(tVipFragment);
		}
		if (tLiveFragment!=null) {
			transaction.hide(tLiveFragment);
		}
		if (techInfoFragment!=null) {
			transaction.hide(techInfoFragment);
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tel_btn:
			getTel();
			break;
		}
	}
	
	// 接收器
	BroadcastReceiver MyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("COLUMN_INDEX_RECEIVER_3")) {
				// A broadcast without the extra falls back to tab 0.
				int index=intent.getIntExtra("COLUMN_INDEX_RECEIVER_3", 0);
				setTabSelection(index);
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here balances the registerReceiver call in onCreate, so the receiver does
		// not outlive the activity.
		unregisterReceiver(MyReceiver);
	}
	
	private void getTel() {
		 // The dialog is shown before its window gets the custom layout, which replaces the
		 // default dialog content.
		 final AlertDialog dialog = new AlertDialog.Builder(this).create();
		 Window window = dialog.getWindow();  
         dialog.show();  
         window.setContentView(R.layout.activity_alret_tel);
         Button cancelBtn=(Button) window.findViewById(R.id.cancel_btn);
         cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
         Button sureBtn=(Button) window.findViewById(R.id.sure_btn);
         sureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				// Confirming first dismisses the dialog, then starts the dial action with the
				// intent's data URI.
				Intent intent=new Intent();
				intent.setAction("android.intent.action.DIAL");
				intent.setData(Uri.parse(""));
				startActivity(intent);
			}
		});
	}

}
