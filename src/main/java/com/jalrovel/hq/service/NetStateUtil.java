/*
 * Reports whether the device has a connected active network, through AppContext.context, so it can
 * only be called after the application's onCreate has set that field.
 */
package com.jalrovel.hq.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalrovel.hq.AppContext;

public class NetStateUtil {

	/** True when the active network is connected. */
	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) AppContext.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
