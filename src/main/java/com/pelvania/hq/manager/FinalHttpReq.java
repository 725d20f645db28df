/*
 * Posts to a URL with no parameters and a 15-second timeout, then reports to the given handler:
 * what 10000 with the response in obj on success, or 10001 on failure.
 */
package com.pelvania.hq.manager;

import android.os.Handler;
import android.os.Message;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class FinalHttpReq {
	public static void HttpReqData(final String url,final Handler handler){
		final Message message=new Message();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(15000);
		finalHttp.post(url, new AjaxCallBack<Object>() {
			
			@Override
			public void onSuccess(Object t) {
				message.what=10000;
				message.obj=t;
				handler.sendMessage(message);
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				message.what=10001;
				handler.sendMessage(message);
			}
		});
	}
}
