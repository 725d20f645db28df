// Stand-in for eguan's com.eguan.drivermonitor.manager.ServiceManager (SDK not served by Maven
// Central). The monitoring service is not rebuilt: startProgress does nothing.
package com.eguan.drivermonitor.manager;

import android.content.Context;

public class ServiceManager {
	private static final ServiceManager INSTANCE = new ServiceManager();

	public static ServiceManager getInstance() {
		return INSTANCE;
	}

	public void startProgress(Context context, String appKey, String channel) {
	}
}
