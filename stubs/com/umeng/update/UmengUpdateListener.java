// Stand-in for Umeng's com.umeng.update.UmengUpdateListener (SDK not served by Maven Central).
// Status: 0 update available, 1 no update, 2 no Wi-Fi, 3 time-out.
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
