package com.jalrovel.hq.async;

import android.os.Handler;
import android.os.Message;

import com.jalrovel.hq.AppContext;
import com.jalrovel.hq.service.PersistentHelper;

/**
 * Reads the locally stored Shenzhen code table ("<data_file>_0.dat") and hands it to the handler
 * as what 0, obj the sim_codeinfo_local (null when there is none).
 */
public class AsyncReadSZCode extends BaseAsyncTask {
	private Handler handler;
	private int market;

	public AsyncReadSZCode(Handler handler) {
		this(handler, 0);
	}

	/**
	 * Only subclasses in this package pick another market. market is both the file suffix and
	 * msg.what.
	 */
	AsyncReadSZCode(Handler handler, int market) {
		this.handler = handler;
		this.market = market;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return PersistentHelper.getInstance().readObject(AppContext.data_file + "_" + market + ".dat");
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Runs on the main thread after doInBackground. The message is sent even when no table was
		// read and result is null.
		Message msg = new Message();
		msg.what = market;
		msg.obj = result;
		handler.sendMessage(msg);
	}
}
