package com.pelvania.hq.views;

import android.app.Dialog;
import android.content.Context;

import com.pelvania.hq.R;

/**
 * Loading spinner dialog (layout dialog_loading) shown while a request runs.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		// Content is set in the constructor, so the dialog is ready to show as soon as it is
		// built.
		setContentView(R.layout.dialog_loading);
	}

	/**
	 * Closes the dialog if it is showing. Called from request callbacks, possibly after the
	 * screen has gone, so a failing dismiss is ignored.
	 */
	public void setDismiss() {
		try {
			if (isShowing()) {
				dismiss();
			}
		} catch (Exception e) {
			// The failure is only logged; the caller gets no sign of it.
			e.printStackTrace();
		}
	}

}
