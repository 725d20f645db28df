/*
 * Shows one push message passed as the Serializable "messageData" extra. When an unread message
 * (state 0) is opened by a logged-in user, it is saved as read (state 1) through a MessageDao
 * created with that user's name.
 */
package com.pelvania.hq.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvania.hq.AppContext;
import com.pelvania.hq.R;
import com.pelvania.hq.dao.MessageDao;
import com.pelvania.hq.entity.MessageData;
import com.pelvania.hq.utils.UIHelper;

/**
 * 推送消息详情（extra "messageData"）
 */
public class MsgDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		UIHelper.activities.add(this);

		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Without this extra, only the empty layout and the back button are shown.
		MessageData messageData = (MessageData) getIntent().getSerializableExtra("messageData");
		if (messageData != null) {
			((TextView) findViewById(R.id.title_text)).setText(messageData.getTitle());
			((TextView) findViewById(R.id.time_text)).setText(messageData.getTime());
			((TextView) findViewById(R.id.content_text)).setText(messageData.getContent());
			// 标记为已读
			if (messageData.getState() == 0 && AppContext.userLoginRsp != null) {
				// Only reached with a logged-in user, whose name selects the MessageDao.
				messageData.setState(1);
				new MessageDao(AppContext.userLoginRsp.getName()).updateMessage(messageData);
			}
		}
	}
}
