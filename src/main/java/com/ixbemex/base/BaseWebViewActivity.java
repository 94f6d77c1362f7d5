/*
 * Base activity for pages that show a web view with JavaScript on. A progress dialog stays up from
 * loadUrl until the first page finishes, and the back key steps back through the page history.
 */
package com.ixbemex.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixbemex.R;
import com.ixbemex.activity.AdjBaseActivity;
import com.ixbemex.api.AlertChromeClient;

/**
 * 网页页面基类：子类 setContentView（布局中有 web_view）并设置 url 后调用 setupWebView
 */
public class BaseWebViewActivity extends AdjBaseActivity {

	protected WebView mWebView;
	protected String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Must be called after setContentView and after url is set, or findViewById returns null or an
	 * empty url is loaded.
	 */
	protected void setupWebView() {
		mWebView = (WebView) findViewById(R.id.web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new AlertChromeClient());
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Closes the dialog opened just before loadUrl; this runs again for each later
				// page, even when no dialog is showing.
				dismissProgressDialog();
			}
		});
		// Shown before loadUrl, so it is already up when onPageFinished can fire.
		showProgressDialog("加载中");
		mWebView.loadUrl(url);
	}

	/** 返回键先在网页中后退 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The null check covers the time before setupWebView has run; without a history entry, the
		// back key falls through to the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
