// Stand-in for Baidu Push's com.baidu.android.pushservice.PushManager (Baidu push SDK, not served by Maven Central).
// A push service is not rebuilt: starting the push work does nothing; messages reach the app only as
// intents sent to its PushMessageReceiver.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
