/*
 * Builds its WebView in code, with no layout file, and makes it the whole content of the screen; a
 * back press finishes the screen as for any Activity.
 */
package com.pelvania.hq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvania.hq.utils.UIHelper;

/**
 * 首页广告详情：在WebView中打开广告链接（extra "urlStr"）
 */
public class AdvertiseDetailActivity extends Activity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIHelper.activities.add(this);

		WebView webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页内打开，不跳到浏览器
		webView.setWebViewClient(new WebViewClient());
		// The WebViewClient is set before loading, so even the first page and its redirects stay
		// inside this view.
		webView.loadUrl(getIntent().getStringExtra("urlStr"));
	}
}
