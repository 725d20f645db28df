// Stand-in for Baidu Push's com.baidu.android.pushservice.PushConstants (Baidu push SDK, not served by Maven Central).
package com.baidu.android.pushservice;

public class PushConstants {

	/** PushManager.startWork login type: authenticate with the manifest's api_key. */
	public static final int LOGIN_TYPE_API_KEY = 0;
}
