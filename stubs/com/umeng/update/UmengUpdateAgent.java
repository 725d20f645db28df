// Stand-in for Umeng's com.umeng.update.UmengUpdateAgent (SDK not served by Maven Central). An
// app store's update service is not rebuilt: update() always reports "no update" (status 1).
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		listener.onUpdateReturned(1, null);
	}

	/** There is never an update to show. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
