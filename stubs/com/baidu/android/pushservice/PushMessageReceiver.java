// Stand-in for Baidu push's com.baidu.android.pushservice.PushMessageReceiver (SDK not served by
// Maven Central). The push service is not rebuilt: this is a plain BroadcastReceiver base that
// hands the broadcasts it receives to the callbacks the app overrides. Broadcasts:
//   com.baidu.android.pushservice.action.MESSAGE            extras "message_string", "custom_content"
//       -> onMessage(context, message_string, custom_content)
//   com.baidu.android.pushservice.action.RECEIVE            extra "method" = "method_bind" with
//       "error_msg" (int), "appid", "user_id", "channel_id", "request_id" -> onBind;
//       "method" = "method_unbind" with "error_msg", "request_id" -> onUnbind
//   com.baidu.android.pushservice.action.notification.CLICK extras "notification_title",
//       "notification_content", "custom_content" -> onNotificationClicked
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String ACTION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra("message_string"),
					intent.getStringExtra("custom_content"));
		} else if (ACTION_RECEIVE.equals(action)) {
			String method = intent.getStringExtra("method");
			int errorCode = intent.getIntExtra("error_msg", 0);
			if ("method_bind".equals(method)) {
				onBind(context, errorCode, intent.getStringExtra("appid"),
						intent.getStringExtra("user_id"), intent.getStringExtra("channel_id"),
						intent.getStringExtra("request_id"));
			} else if ("method_unbind".equals(method)) {
				onUnbind(context, errorCode, intent.getStringExtra("request_id"));
			}
		} else if (ACTION_CLICK.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra("notification_title"),
					intent.getStringExtra("notification_content"),
					intent.getStringExtra("custom_content"));
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags,
			String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description,
			String customContent);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContent);
}
