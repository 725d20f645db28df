package com.jalrovel.hq.async;

import android.os.Handler;
import android.os.Message;

import com.jalrovel.hq.AppContext;
import com.jalrovel.hq.service.PersistentHelper;

/**
 * Reads the locally stored Shanghai code table ("<data_file>_1.dat") and hands it to the handler
 * as what 1, obj the sim_codeinfo_local (null when there is none).
 */
public class AsyncReadSHCode extends BaseAsyncTask {
	private Handler handler;

	public AsyncReadSHCode(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return PersistentHelper.getInstance().readObject(AppContext.data_file + "_1.dat");
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		handler.sendMessage(msg);
	}
}
