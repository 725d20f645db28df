/*
 * Handles push-service broadcasts. On bind it stores the returned user and channel ids in
 * preferences. On a custom message it parses a JSON payload into a MessageData, stores it for the
 * saved user and sets a new-message flag. It then tells open screens by broadcast and posts a
 * status-bar notification. onMessage stops early when no user name is saved, when message
 * receiving is switched off, or when the payload is empty; the other callbacks do nothing.
 */
package com.pelvania.hq.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.pelvania.hq.R;
import com.pelvania.hq.activity.NotificationActivity;
import com.pelvania.hq.dao.MessageDao;
import com.pelvania.hq.entity.MessageData;
import com.pelvania.hq.utils.UIHelper;
import com.jalrovel.hq.service.PreferencesUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 推送消息的广播接收器，用来接收客户端SDK中PushManager发出的各种广播，处理各种状态。
 */
public class MyPushMessageReceiver extends PushMessageReceiver {

	/**
	 * Rebuilt on each onMessage call from the user name read at that moment, so each message is
	 * stored under whichever user is saved when it arrives.
	 */
	private MessageDao messageDao;

	/**
	 * Overwrites any earlier ids under the BAIDU_USERID and BAIDU_CHANNELID keys, so other code
	 * can read the latest binding back.
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		// 保存userId，channelId
		PreferencesUtil.setPreferenceStringData("BAIDU_USERID", userId);
		PreferencesUtil.setPreferenceStringData("BAIDU_CHANNELID", channelId);
		
	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> successTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
	}

	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		// An empty default means no user is saved; messages arriving then are dropped, not stored.
		String userName = PreferencesUtil.getPreferenceStringData(
				"USER_NAME_KEY", "");
		if (userName == null || userName.length() <= 0) {
			return;
		}
		messageDao = new MessageDao(userName);
		// Defaults to true, so receiving stays on until it is explicitly switched off.
		boolean isCheck = PreferencesUtil.getPreferenceBooleanData(
				"MESSAGE_RECEIVER_KEY", true);
		if (!isCheck) {// 消息是否开启
			return;
		}
		if (message == null || message.length() <= 0) {
			return;
		}
		try {
			// getString and getInt throw when title, content, createTime or type is missing or of
			// the wrong kind; the catch below then drops the message before anything is inserted
			// or shown.
			JSONObject jsonObject = new JSONObject(message);
			MessageData messageData = new MessageData();
			messageData.setTitle(jsonObject.getString("title"));
			messageData.setBz("");
			messageData.setContent(jsonObject.getString("content"));
			messageData.setState(0);
			messageData.setTime(jsonObject.getString("createTime"));
			messageData.setType(jsonObject.getInt("type"));
			messageDao.insert(messageData);
			// This MESSAGE_RECEIVER flag is a separate preference from the MESSAGE_RECEIVER_KEY
			// switch read above.
			PreferencesUtil.setPreferenceBooleanData(
					"MESSAGE_RECEIVER", true);
			// Broadcasts only when UIHelper holds at least one activity, so open screens can react
			// to the new content; the notification is posted either way.
			if (UIHelper.activities != null && UIHelper.activities.size() > 0) {
				context.sendBroadcast(new Intent("MESSAGE_RECEIVER")
						.putExtra("content", messageData.getContent()));
			}
			showNotification(context, messageData);// 创建statusbar通知栏
		} catch (Exception e) {
			// Any failure while parsing, inserting or notifying lands here and is only printed.
			e.printStackTrace();
		}

	}

	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContent) {
	}

	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContent) {
	}

	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
	}

	/** 自定义通知栏 */
	private void showNotification(Context context, MessageData messageData) {
		NotificationManager mNotification = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context);
		mBuilder.setContentTitle(messageData.getTitle())
				.setContentText(messageData.getContent())
				.setDefaults(Notification.DEFAULT_VIBRATE)
				.setSmallIcon(R.drawable.app_logo).setAutoCancel(true);
		// Tapping the notification opens NotificationActivity; SINGLE_TOP reuses it when it is
		// already on top instead of stacking another copy.
		Intent resultIntent = new Intent(context, NotificationActivity.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT means every message shares one PendingIntent,
		// which is updated rather than duplicated.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);
		// The id is always 0, so each new message replaces the previous notification instead of
		// adding another; auto-cancel removes it once tapped.
		mNotification.notify(0, mBuilder.getNotification());

	}

}
