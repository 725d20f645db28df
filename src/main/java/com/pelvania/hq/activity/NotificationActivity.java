/*
 * Handles a notification tap: if UIHelper.activities already holds any activity, it registers
 * itself and closes at once; otherwise it starts StartActivity in a new task and closes.
 */
package com.pelvania.hq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelvania.hq.utils.UIHelper;

/**
 * 消息推送页面
 *
 */
public class NotificationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(UIHelper.activities != null && UIHelper.activities.size() > 0){
			UIHelper.activities.add(this);
			this.finish();
			return ;
		}
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(this, StartActivity.class);
		startActivity(intent);
		this.finish();
	}
}
