/*
 * Hosts four tabbed fragments in one container. Switching tabs hides every fragment that exists,
 * then shows the chosen one, or creates and adds it the first time. The tab index comes either
 * from the TabPageIndicator or from a broadcast with action COLUMN_INDEX_RECEIVER_1. That receiver
 * is registered in onCreate and unregistered in onDestroy. Fragments carry the tags "0" to "3" and
 * are looked up by tag in onCreate, so after the activity is recreated the existing ones are
 * reused rather than added again. A call button opens a confirmation dialog that leads to the
 * phone dialer.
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
import com.pelvania.hq.fragment.CExpertFragment;
import com.pelvania.hq.fragment.CLiveFragemnt;
import com.pelvania.hq.fragment.CRestAssuredFragment;
import com.pelvania.hq.fragment.CommonInfoFragemnt;
import com.pelvania.hq.utils.UIHelper;
import com.pelvania.hq.views.TabPageIndicator;
import com.pelvania.hq.views.TabView;

public class CommonActivity extends FragmentActivity implements View.OnClickListener {
	private FragmentManager fragmentManager;
	/**
	 * Tab index 0 uses expertFragment, 1 assuredFragment, 2 goldenSockFragemnt (a CLiveFragemnt)
	 * and 3 infoFragemnt.
	 */
	private Fragment expertFragment,goldenSockFragemnt,assuredFragment,infoFragemnt;
	private TabPageIndicator slideNaviBarPeriod;

	BroadcastReceiver MyReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// The index defaults to 0 when the broadcast carries no index extra.
			if (intent.getAction().equals("COLUMN_INDEX_RECEIVER_1")) {
				int index = intent.getIntExtra("COLUMN_INDEX_RECEIVER_1", 0);
				setTabSelection(index);
			}
		}
	};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		UIHelper.activities.add(this);
		fragmentManager = getSupportFragmentManager();
		// These tags must match the ones passed to transaction.add in setTabSelection, or
		// recreated fragments would be added a second time.
		expertFragment = fragmentManager.findFragmentByTag("0");
		assuredFragment = fragmentManager.findFragmentByTag("1");
		goldenSockFragemnt = fragmentManager.findFragmentByTag("2");
		infoFragemnt = fragmentManager.findFragmentByTag("3");
		registerReceiver(MyReceiver, new IntentFilter("COLUMN_INDEX_RECEIVER_1"));
		initView();
		
	}
	
	private void initView(){
		findViewById(R.id.tel_btn).setOnClickListener(this);
		slideNaviBarPeriod = (TabPageIndicator) findViewById(R.id.slide_bar_period);
		slideNaviBarPeriod.initTab(getResources().getStringArray(
				R.array.common_column));
		slideNaviBarPeriod.setOnTabChangeListener(new TabPageIndicator.OnTabChangeListener() {
			@Override
			public void tabChange(TabView tabView) {
				int index = tabView.getIndex();
				setTabSelection(index);
			}
		});
		// Opens on the first tab.
		setTabSelection(0);
	}
	
	
    private void setTabSelection(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding everything first leaves only the selected fragment visible. A fragment added in
        // this same transaction was null here, so it is not hidden.
        hideFragments(transaction);
        // Keeps the indicator in step when the selection came from a broadcast rather than a tap.
        slideNaviBarPeriod.setCurrentItem(index);
        switch (index) {
            case 0:
                if (expertFragment == null) {
                    expertFragment = new CExpertFragment();
                    transaction.add(R.id.fragment_container,expertFragment, "0");
                } else {
                    transaction.show(expertFragment);
                }
                break;
            case 1:
                if (assuredFragment == null) {
                	assuredFragment = new CRestAssuredFragment();
                    transaction.add(R.id.fragment_container,assuredFragment, "1");
                } else {
                    transaction.show(assuredFragment);
                }
                break;
            case 2:
            	  if (goldenSockFragemnt == null) {
            		  goldenSockFragemnt = new CLiveFragemnt();
                      transaction.add(R.id.fragment_container, goldenSockFragemnt, "2");
                  } else {
                      transaction.show(goldenSockFragemnt);
                  }
                break;
            case 3:
            	 if (infoFragemnt == null) {
            		 infoFragemnt = new CommonInfoFragemnt();
                     transaction.add(R.id.fragment_container, infoFragemnt, "3");
                 } else {
                     transaction.show(infoFragemnt);
                 }
                break;
            // An index outside 0 to 3 still commits the transaction with every fragment hidden.
            default:
                break;
        }
        // Allows the commit after the state is saved, for example when a broadcast arrives while
        // the activity is in the background. In that case the change may be lost if the activity
        // is recreated.
        transaction.commitAllowingStateLoss();
    }
    
	 private void hideFragments(FragmentTransaction transaction) {
	        if (expertFragment != null) {
	            transaction.hide(expertFragment);
	        }
	        if (goldenSockFragemnt != null) {
	            transaction.hide(goldenSockFragemnt);
	        }
	        if (assuredFragment != null) {
	            transaction.hide(assuredFragment);
	        }
	        if (infoFragemnt != null) {
	            transaction.hide(infoFragemnt);
	        }
	}
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tel_btn:
			getTel();
			break;
		default:
			break;
		}
	}
    
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Balances the registerReceiver call in onCreate.
    	unregisterReceiver(MyReceiver);
    }
    
  
	
    
    private void getTel(){
    	final AlertDialog dialog = new AlertDialog.Builder(this).create();
		Window window = dialog.getWindow();
		// The dialog is shown before its window content is set; AlertDialog installs its own
		// layout when it is first shown, which would otherwise replace this one.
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
			public void onClick(View arg0) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				dialog.dismiss();
			  //未获取手机号 直接打电话
			  Intent intent = new Intent();
			  intent.setAction(Intent.ACTION_DIAL);
			  intent.setData(Uri.parse("tel:"+"010-55500100"));
			  startActivity(intent);
			}
		});
    }

	
}
