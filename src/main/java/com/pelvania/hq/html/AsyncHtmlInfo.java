/*
 * Converts an HTML string to a Spanned on a background thread and reports progress to a Handler.
 * execute takes the HTML string, then a Context. STATE_INVOKE_BEGINNING is sent before parsing;
 * afterwards either STATE_INVOKE_OK, with the Spanned in obj, or STATE_INVOKE_ERROR follows.
 */
package com.pelvania.hq.html;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;

import com.jalrovel.hq.async.BaseAsyncTask;

public class AsyncHtmlInfo extends BaseAsyncTask {

	public static final int STATE_INVOKE_BEGINNING = 4;
	public static final int STATE_INVOKE_OK = 5;
	public static final int STATE_INVOKE_ERROR = 6;
	protected Handler handler = null;
	private Spanned spanned;
	public AsyncHtmlInfo(Handler handler) {
		super();
		this.handler = handler;
	}
	
	@Override
	protected Boolean doInBackground(Object... param) {
		try {
			// A wrong argument type or count throws inside the try and ends as false, which
			// becomes STATE_INVOKE_ERROR.
			String htmlString = (String) param[0];
			Context context = (Context) param[1];
			Html.ImageGetter imageGetter = new MImageGetter(context);
			Html.TagHandler mTagHandler = new MTagHandler();
			// Runs off the main thread, where MImageGetter can read each image from the network
			// while Html.fromHtml walks the tags.
			spanned = Html.fromHtml(htmlString, imageGetter, mTagHandler);
			if (spanned != null) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Message m = new Message();
		m.what = STATE_INVOKE_BEGINNING;
		handler.sendMessage(m);
	}

	@Override
	protected void onPostExecute(Object isResult) {
		super.onPostExecute(isResult);
		Message resultMessage = new Message();
		boolean result = (Boolean) isResult;
		if (result == true) {
			resultMessage.what = STATE_INVOKE_OK;
			resultMessage.obj = spanned;
		} else {
			resultMessage.what = STATE_INVOKE_ERROR;
		}
		handler.sendMessage(resultMessage);
	}
}
