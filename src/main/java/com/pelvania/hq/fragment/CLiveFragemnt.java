/*
 * Shows a fixed page from the app's host on port 8088 in a WebView, with JavaScript on and
 * built-in zoom controls off. The page loads once, when the view is created.
 */
package com.pelvania.hq.fragment;

import com.pelvania.hq.AppContext;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelvania.hq.R;
import com.pelvania.hq.views.LoadingDialog;

public class CLiveFragemnt extends Fragment {
	private Activity context;
	private WebView web_view;
	private LoadingDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_common_live, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Taken before initView because the loading dialog is built with it.
		context = getActivity();
		initView(view);
	}

	private void initView(final View view) {
		web_view = (WebView) view.findViewById(R.id.web_view);
		dialog = new LoadingDialog(context, R.style.CustomProgressDialog);
		// The URL is built from the same host lookup and port as the list screens, with type=1 as
		// its only parameter.
		String url = "http://" + AppContext.host("203.0.113.10") + ":8088/"
				+ "clientshow/live!specialIntellPhone.action?type=1";
		web_view.getSettings().setBuiltInZoomControls(false);
		web_view.getSettings().setJavaScriptEnabled(true);
		web_view.loadUrl(url);
	}
}
